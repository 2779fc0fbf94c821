/*
 * Reads stored records into streams, recolours decoded PNG pictures pixel by pixel, and replaces
 * text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Helpers that build images and streams from stored bytes.
 */
public class FrameBuilder {

	/**
	 * The record as a stream, or null when the store or the record is absent.
	 */
	public static DataInputStream openRecord(String name, int id) {
		try {
			// The store is closed before the stream is built, since the record's bytes are already
			// in memory. Any exception, such as a missing store or record, gives null.
			RecordFile store = RecordFile.open(name, false);
			byte[] data = store.getRecord(id);
			store.close();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * One colour variant of a picture: the PNG decoded, then every pixel of colour from[j]
	 * (0xRRGGBB) recoloured to to[j], keeping its alpha. Null when the PNG cannot be decoded.
	 */
	public static Image createFrame(byte[] png, int[] from, int[] to) {
		Image image = Image.createImage(png, 0, png.length);
		if (image.getBitmap() == null) {
			return null;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		// Pixels are compared on their RGB only, the first matching from[j] wins, and pairs beyond
		// the shorter array are ignored. For example from {0xFF0000} and to {0x00FF00} turn
		// 0x80FF0000 into 0x8000FF00.
		for (int i = 0; i < pixels.length; i++) {
			int rgb = pixels[i] & 0xFFFFFF;
			for (int j = 0; j < from.length && j < to.length; j++) {
				if (rgb == (from[j] & 0xFFFFFF)) {
					pixels[i] = (pixels[i] & 0xFF000000) | (to[j] & 0xFFFFFF);
					break;
				}
			}
		}
		// true keeps the alpha channel in the new image.
		return Image.createRGBImage(pixels, width, height, true);
	}

	/** text with every occurrence of target replaced by replacement. */
	public static String replace(String text, String target, String replacement) {
		return text.replace(target, replacement);
	}
}
