/*
 * Tests CopyImage by writing an 8×5 BMP of 40 distinct colours into a temporary folder, reading it
 * with readImage, then writing PCX to a stream and checking the result. The tests cover a
 * pixel-exact round trip, a failed read leaving the held image and info untouched, and PCX
 * compression taken from the map returned by getParam.
 */
package cz.talvolix.bmptopcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.pcx.PcxConstants;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyImageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final CopyImage ci = new CopyImage();

	/** A BMP of 40 colours that the test writes and reads. */
	private BufferedImage read() throws Exception {
		BufferedImage picture = new BufferedImage(8, 5, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 40; i++) {
			// Each pixel gets a distinct colour below 0xFFFFFF, so the alpha byte stays clear; for
			// example, i = 9 goes to (1, 1) as 0x362D1B.
			picture.setRGB(i % 8, i / 8, i * 0x060503);
		}
		// newFile throws if the name exists, so read() and write() each run at most once per test.
		File bmp = folder.newFile("in.bmp");
		ImageIO.write(picture, "bmp", bmp);
		ci.readImage(bmp);
		return picture;
	}

	private File write() throws Exception {
		File pcx = folder.newFile("out.pcx");
		try (FileOutputStream out = new FileOutputStream(pcx)) {
			ci.writeImage(out);
		}
		return pcx;
	}

	@Test
	public void convertsBmpToPcxWithSamePixels() throws Exception {
		BufferedImage picture = read();
		BufferedImage back = Imaging.getBufferedImage(write());
		assertEquals(ImageFormats.BMP, ci.getImageInfo().getFormat());
		assertEquals(8, back.getWidth());
		assertEquals(5, back.getHeight());
		for (int i = 0; i < 40; i++) {
			// Exact equality means the PCX round trip must be lossless for all 40 colours.
			assertEquals(picture.getRGB(i % 8, i / 8), back.getRGB(i % 8, i / 8));
		}
	}

	@Test
	public void failedReadKeepsLastGoodOne() throws Exception {
		read();
		BufferedImage image = ci.getImage();
		ImageInfo info = ci.getImageInfo();
		// For the test to pass, this read of an absent file must not throw.
		ci.readImage(new File(folder.getRoot(), "missing.bmp"));
		assertSame(image, ci.getImage());
		assertSame(info, ci.getImageInfo());
	}

	@Test
	public void writerTakesParamMap() throws Exception {
		read();
		ci.getParam().put(PcxConstants.PARAM_KEY_PCX_COMPRESSION, PcxConstants.PCX_COMPRESSION_UNCOMPRESSED);
		// Byte 2 of a PCX header is the encoding, where 0 means no run-length compression.
		assertEquals(0, Files.readAllBytes(write().toPath())[2]);
	}
}
