/*
 * Draws onto a Bitmap through one Canvas and one shared Paint, using integer coordinates and an
 * anchor bit set that chooses which point of a text or image sits at x, y. Colour, font and fill
 * or stroke style all live on the shared Paint, so a draw call works with whatever an earlier call
 * left there unless it saves and restores it. The clip starts as the whole bitmap, and that state
 * is saved once so setClip can return to it when a new clip reaches past the current one.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

	private Canvas canvas;

	private Rect clipRect;

	private Bitmap buffer;

	private int width;

	private int height;

	private Paint paint;

	private Rect srcRect;

	private Rect dstRect;

	private RectF dstRectF;

	private Matrix transform;

	final int offValue = 0;

	final int onValue = 1;

	/**
	 * Starts as the shared default; setFont replaces it, and drawString and drawChar measure text
	 * with its Paint.
	 */
	Font font = Font.getDefault();

	public Graphics(Bitmap buffer) {
		super();
		this.buffer = buffer;
		this.canvas = new Canvas(this.buffer);
		this.width = this.canvas.getWidth();
		this.height = this.canvas.getHeight();

		// Clips to the full bitmap, records those bounds, and saves that state; setClip's restore
		// returns to it.
		this.canvas.clipRect(0, 0, width, height);
		this.clipRect = this.canvas.getClipBounds();

		this.canvas.save(Canvas.CLIP_SAVE_FLAG);

		if (this.paint == null) {
			this.paint = new Paint();
			this.setColor(0xFF000000);
			this.setFont(font);
			this.paint.setAntiAlias(true);
			// setFlags replaces every flag with anti-aliasing alone.
			this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		if (this.srcRect == null)
			this.srcRect = new Rect();
		if (this.dstRect == null)
			this.dstRect = new Rect();
		if (this.dstRectF == null)
			this.dstRectF = new RectF();

		if (this.transform == null)
			this.transform = new Matrix();

	}

	public int getColor() {
		return this.paint.getColor();
	}

	public void drawChar(char character, int x, int y, int anchor) {
		// The flags are saved and restored so this call's anti-alias setting does not carry into
		// later draws.
		int savedFlags = this.paint.getFlags();
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Placed as drawString places a one-char string.
		if (anchor == 0)
			anchor = 20;
		// A top anchor moves y down by the negative ascent so the glyph's top sits at y; a bottom
		// anchor moves y up by the descent.
		if ((anchor & 16) != 0)
			y -= this.font.getFontMetrics().ascent;
		else if ((anchor & 32) != 0)
			y -= this.font.getFontMetrics().descent;
		if ((anchor & 1) != 0)
			x -= this.font.getPaint().measureText(Character.toString(character)) / 2;
		else if ((anchor & 8) != 0)
			x -= this.font.getPaint().measureText(Character.toString(character));
		canvas.drawText(Character.toString(character), x, y, paint);
		this.paint.setFlags(savedFlags);
	}

	public void setColor(int color) {
		this.paint.setColor(ColorUtil.toArgb(color));
	}

	public void setColor(int r, int g, int b) {
		// Packs the parts into an opaque ARGB value; r=255, g=128, b=0 gives 0xFFFF8000, and a
		// part above 255 spills into the next byte.
		this.paint.setColor(0xFF000000 + (r << 16) + (g << 8) + b);
	}

	/**
	 * Does nothing when the rectangle equals the current clip. Canvas clips can only shrink, so
	 * when the new rectangle reaches outside the current one, the saved full-bitmap clip is
	 * restored and saved again first. Example: with a clip of 0,0 to 100,100,
	 * setClip(50,50,100,100) restores, then clips to 50,50 to 150,150 within the bitmap.
	 */
	public void setClip(int x, int y, int width, int height) {

		if (x != this.clipRect.left || x + width != this.clipRect.right
				|| y != this.clipRect.top || y + height != this.clipRect.bottom) {

			if (x < this.clipRect.left || x + width > this.clipRect.right
					|| y < this.clipRect.top
					|| y + height > this.clipRect.bottom) {
				this.canvas.restore();
				this.canvas.save(Canvas.CLIP_SAVE_FLAG);
				

			}
			
			
			this.clipRect.left = x;
			this.clipRect.top = y;
			this.clipRect.right = x + width;
			this.clipRect.bottom = y + height;
			
			this.canvas.clipRect(clipRect);
			// applyClip reads the bounds back from the canvas, so clipRect ends up as the area
			// drawing is really limited to.
			this.applyClip(x, y, width, height);
		}
			}

	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		// Leaves the shared Paint in FILL style for later calls.
		this.paint.setStyle(Paint.Style.FILL);
		this.dstRectF.set(x, y, x + width, y + height);
		canvas.drawRoundRect(dstRectF, arcWidth, arcHeight,
				paint);

	}

	/**
	 * Takes only the typeface from the font's Paint; the text size comes from getSize, which is 16
	 * for the default.
	 */
	public void setFont(Font font) {
		this.font = font;
		this.paint.setTypeface(font.getPaint().getTypeface());
		this.paint.setTextSize(font.getSize());
	}

	// anchor bits: 1 horizontal center, 2 vertical center, 4 left, 8 right,
	// 16 top, 32 bottom, 64 baseline; 0 means top left
	public void drawImage(Image image, int x, int y, int anchor) {
		if (image == null)
			return;

		int newPositionX = x;
		int newPositionY = y;

		// 0 is treated as 20, which is top plus left.
		if (anchor == 0)
			anchor = 20;

		// Example: anchor 40 (bottom plus right) with a 30x20 image at 100,100 draws it from
		// 70,80; vertical bits other than 32 and 2 leave y as the top.
		if ((anchor & 8) != 0)
			newPositionX -= image.getWidth();
		else if ((anchor & 1) != 0)
			newPositionX -= image.getWidth() / 2;

		if ((anchor & 32) != 0)
			newPositionY -= image.getHeight();
		else if ((anchor & 2) != 0)
			newPositionY -= image.getHeight() / 2;

		canvas.drawBitmap(image.getBitmap(), newPositionX, newPositionY,
				paint);

	}

	/**
	 * Copies a source rectangle of the image, mirrored or turned according to transform 0 to 7,
	 * and places it by anchor. The matrix turns the whole bitmap about the origin, srcTrans shifts
	 * it so the chosen region lands at the destination corner, and a clip limits the drawing to
	 * the region's size.
	 */
	public void drawRegion(Image image, int x_src, int y_src, int width,
			int height, int transform, int x, int y, int anchor) {

		if (image == null)
			return;

		this.transform.reset();
		int srcTransX = 0;
		int srcTransY = 0;
		int swap;
		switch (transform) {
		case 0:
			// Example: x_src 10 and y_src 5 shift the bitmap by -10,-5, so source pixel 10,5 lands
			// on the destination corner.
			srcTransX = -x_src;
			srcTransY = -y_src;
			break;
		case 1:
			this.transform.preScale(-1, 1);
			this.transform.preRotate(-180);

			srcTransX = -x_src;
			srcTransY = y_src + height;

			break;
		case 2:

			this.transform.preScale(-1, 1);

			srcTransX = x_src + width;
			srcTransY = -y_src;
			break;
		case 3:
			this.transform.preRotate(180);

			srcTransX = x_src + width;
			srcTransY = y_src + height;
			break;
		case 4:
			this.transform.preScale(-1, 1);
			this.transform.preRotate(-270);

			srcTransX = -y_src;
			srcTransY = -x_src;
			// Transforms 4 to 7 turn by a quarter, so the destination's width and height swap; the
			// anchor steps below use the swapped values.
			swap = width;
			width = height;
			height = swap;
			break;
		case 5:
			this.transform.preRotate(90);

			srcTransX = y_src + height;
			srcTransY = -x_src;
			swap = width;
			width = height;
			height = swap;
			break;
		case 6:
			this.transform.preRotate(270);

			srcTransX = -y_src;
			srcTransY = x_src + width;
			swap = width;
			width = height;
			height = swap;
			break;
		case 7:
			this.transform.preScale(-1, 1);
			this.transform.preRotate(-90);

			srcTransX = y_src + height;
			srcTransY = x_src + width;
			swap = width;
			width = height;
			height = swap;
			break;
		default:
			throw new IllegalArgumentException("Bad transform");
		}
		int newPositionX = x;
		int newPositionY = y;

		boolean error = false;

		if (anchor == 0)
			anchor = 20;
		// Baseline is rejected for images, and each axis needs exactly one of its bits set.
		if ((anchor & 64) != 0) {
			error = true;
		}
		if ((anchor & 16) != 0) {
			if ((anchor & (32 | 2)) != 0) {
				error = true;
			}
		} else if ((anchor & 32) != 0) {
			if ((anchor & 2) != 0) {
				error = true;
			} else {
				// A bottom anchor moves up by height-1; height 20 at y=100 gives a top of 81.
				newPositionY -= height - 1;
			}
		} else if ((anchor & 2) != 0) {
			// Shifting right by one halves and rounds down; height 20 moves up by 9.
			newPositionY -= (height - 1) >>> 1;
		} else {
			// An anchor with no vertical bit, such as 4 alone, is rejected.
			error = true;
		}
		if ((anchor & 4) != 0) {
			if ((anchor & (8 | 1)) != 0) {
				error = true;
			}
		} else if ((anchor & 8) != 0) {
			if ((anchor & 1) != 0) {
				error = true;
			} else {
				newPositionX -= width - 1;
			}
		} else if ((anchor & 1) != 0) {
			newPositionX -= (width - 1) >>> 1;
		} else {
			error = true;
		}
		if (error) {
			throw new IllegalArgumentException("Bad Anchor");
		} else {

			// Save and restore wrap the clip and translate so neither stays on the canvas for
			// later draws.
			this.canvas.save();
			this.canvas.clipRect(newPositionX, newPositionY, newPositionX
					+ width, newPositionY + height);
			this.canvas.translate(newPositionX + srcTransX, newPositionY
					+ srcTransY);
			this.canvas.drawBitmap(image.getBitmap(), this.transform,
					this.paint);
			this.canvas.restore();
		}
	}

	/**
	 * Anchors with neither top nor bottom, such as baseline 64, leave y on the text baseline,
	 * which is where drawText places the text.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		int newPositionX = x;
		int newPositionY = y;

		if (anchor == 0)
			anchor = 20;

		if ((anchor & 16) != 0) {
			newPositionY -= this.font.getFontMetrics().ascent;
		} else if ((anchor & 32) != 0) {
			newPositionY -= this.font.getFontMetrics().descent;
		}

		if ((anchor & 1) != 0) {
			// Centring subtracts half the measured width; a 40-pixel string at x=100 starts at 80.
			newPositionX -= this.font.getPaint().measureText(str) / 2;
		} else if ((anchor & 8) != 0) {
			newPositionX -= this.font.getPaint().measureText(str);
		}
		int savedFlags = this.paint.getFlags();
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(str, newPositionX, newPositionY, paint);
		this.paint.setFlags(savedFlags);
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x,
			int y, int width, int height, boolean processAlpha) {

		canvas.drawBitmap(rgbData, offset, scanlength, x, y, width, height,
				processAlpha, paint);

	}

	/**
	 * Intersects the canvas clip with the rectangle and reads the result back into clipRect.
	 */
	public void applyClip(int x, int y, int width, int height) {

		this.canvas.clipRect(x, y, x + width, y + height);
		this.clipRect = this.canvas.getClipBounds();
	}

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		Paint.Style oldStyle = this.paint.getStyle();
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);

		this.dstRectF.set(x, y, x + width, y + height);
		// The angles here count counter-clockwise from 3 o'clock while the canvas counts
		// clockwise, so the arc starts at 360 minus its end; start 0 with arc 90 draws canvas
		// angles 270 to 360, the upper-right quarter.
		this.canvas.drawArc(dstRectF, 360 - (startAngle + arcAngle), arcAngle,
				true, paint);
		// Restores the caller's Paint style after the fill.
		this.paint.setStyle(oldStyle);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		// Adds one to the larger x and the larger y, the second one when they are equal;
		// (0,0)-(10,0) is drawn as (0,0)-(11,1).
		if (x1 > x2)
			x1++;
		else
			x2++;

		if (y1 > y2)
			y1++;
		else
			y2++;

		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		// Leaves the shared Paint in STROKE style for later calls.
		this.paint.setStyle(Paint.Style.STROKE);
		this.dstRectF.set(x, y, x + width, y + height);
		canvas.drawRoundRect(dstRectF, arcWidth, arcHeight,
				paint);
	}

	public void fillRect(int x, int y, int width, int height) {
		// Leaves the shared Paint in FILL style, as fillRoundRect does.
		this.paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		// Unlike fillRect, this restores the caller's style afterwards.
		Paint.Style oldStyle = this.paint.getStyle();
		this.paint.setStyle(Paint.Style.STROKE);

		canvas.drawRect(x, y, x + width, y + height, paint);

		this.paint.setStyle(oldStyle);
	}

}
