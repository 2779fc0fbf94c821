package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a Bitmap and offers factories that build one blank, from a region of another image, or
 * from a stream, an asset name, encoded bytes or an ARGB int array. getGraphics hands out one
 * Graphics per image, created on first use, so drawing through it changes this image's own bitmap.
 */
public class Image {

	private Bitmap bitmap;

	private Graphics graphics = null;

	public Image(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
	}

	public static Image createImage(int width, int height) {

		Bitmap b;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		b = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		return new Image(b);
	}

	public static Image createRegionImage(Image image, int x, int y, int width,
			int height, int transform) {

		Bitmap b;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		// width and height give the region's size in pixels from x, y; the region must lie inside the
		// source.
		b = Bitmap.createBitmap(image.bitmap, x, y, width, height);
		// transform turns or mirrors the region as drawRegion does; 4 to 7 swap width and height.
		if (transform != 0) {
			// For a turn, the copied region is replaced by a blank bitmap of the turned size, and
			// the region is drawn into it from the original image at 0,0 top-left (anchor 20); a
			// 30x20 region with transform 5 gives a 20x30 bitmap.
			b = Bitmap.createBitmap(transform < 4 ? width : height, transform < 4 ? height : width, Bitmap.Config.ARGB_8888);
			new Graphics(b).drawRegion(image, x, y, width, height, transform, 0, 0, 20);
		}

		return new Image(b);
	}

	public static Image createImage(InputStream inputStream) {

		Bitmap b;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		b = BitmapFactory.decodeStream(inputStream);

		return new Image(b);
	}

	public static Image createImage(String filename) throws IOException {
		Bitmap b;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		Context context = ActivityHolder.getContext();
		AssetManager assets = context.getAssets();

		// Maps the name to its path inside the app's assets; assets.open throws IOException if the
		// asset is absent.
		filename = AssetPaths.toAssetPath(filename);

		InputStream stream = assets.open(filename);

		b = BitmapFactory.decodeStream(stream);
		// The stream is closed once decoding returns.
		stream.close();

		return new Image(b);
	}

	public static Image createImage(byte[] imageData, int imageOffset,
			int imageLength) {
		Bitmap b;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		b = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		return new Image(b);
	}

	public static Image createRGBImage(int rgb[], int width, int height,
			boolean processAlpha) {

		Bitmap newBitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		// Without processAlpha every pixel is opaque, whatever its alpha byte.
		if (!processAlpha) {
			// Copied so the caller's array keeps its own alpha bytes.
			rgb = rgb.clone();
			// Example: 0x00336699 becomes 0xFF336699.
			for (int n = 0; n < rgb.length; n++)
				rgb[n] |= 0xFF000000;
		}
		newBitmap = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
		
		return new Image(newBitmap);

	}

	public Graphics getGraphics() {
		// The same Graphics is returned on every call, so its clip, colour and font carry over
		// between callers.
		if (graphics == null) {
			graphics = new Graphics(bitmap);
		}
		return graphics;
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y,
			int width, int height) {
		// Copies pixels into rgbData starting at offset, with scanlength ints per row; nothing
		// happens when there is no bitmap.
		if (bitmap != null)
			bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
