/*
 * Loads an image file through Apache Commons Imaging into three held fields (metadata, info and
 * decoded pixels), then encodes the held pixels as PCX onto a caller-supplied stream. readImage
 * must run before writeImage, which encodes whatever image is currently held; one shared parameter
 * map feeds both the info read and the PCX writer.
 */
package cz.talvolix.bmptopcx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.pcx.PcxImageParser;

public class CopyImage {

	private BufferedImage image;
	
	private ImageInfo imageInfo;
	
	private ImageMetadata imageMetadata;
	
	private Map<String, Object> param;
	
    /**
     * Lazily creates an empty map, so this never returns null, even after setParam(null).
     */
    public Map<String, Object> getParam() {
		if (param == null) {
			param = new HashMap<>();
		}
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	public ImageMetadata getImageMetadata() {
		return imageMetadata;
	}

	public void setImageMetadata(ImageMetadata imageMetadata) {
		this.imageMetadata = imageMetadata;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public void readImage(File imageFile) {

		try {

        	// Each step reads the file separately; an exception stops the later steps, leaving
        	// earlier fields set, and is only printed.
        	setImageMetadata(Imaging.getMetadata(imageFile));
        	
		    setImageInfo(Imaging.getImageInfo(imageFile, getParam()));

		    setImage(Imaging.getBufferedImage(imageFile));
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }

    public void writeImage(FileOutputStream imageFile) {

        try {

            PcxImageParser parser = new PcxImageParser();

            // The stream is left open here; the caller owns and closes it.
            parser.writeImage(getImage(), imageFile, getParam());
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        CopyImage ci = new CopyImage();
        
        try {
        	ci.readImage(new File("/home/someuser/dos_sw/IKARIES/Predator.bmp"));
        	// Try-with-resources closes the output file after writing, even on failure.
        	try (FileOutputStream out = new FileOutputStream(new File("/home/someuser/dos_sw/IKARIES/xx.pcx"))) {
        		ci.writeImage(out);
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
