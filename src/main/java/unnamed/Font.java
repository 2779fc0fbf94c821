/*
 * Turns a face, a style bit set and a size into an Android Typeface and a Paint used to measure
 * text. Plain style with face 0 or 64 takes the shared typeface from ActivityHolder; otherwise the
 * bold and italic bits pick a style on the platform default. A default font of size 16 is created
 * on first request and shared through getDefault.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {

	private static Font defaultFont;

	private Typeface typeface;
	private Paint paint;
	private int face;
	private int style;
	private int size;

	private Font(int face, int style) {

		this.face = face;
		this.style = style;

		// style bits: 1 bold, 2 italic, 4 underlined
		if ((style == 0)
				&& ((face == 0) || (face == 64))) {
			this.typeface = ActivityHolder.getTypeface();
		} else {
			int typefaceStyle = Typeface.NORMAL;

			// Example: style 3 gives BOLD_ITALIC, style 2 ITALIC, and style 4 NORMAL, since
			// underline is applied on the Paint instead.
			if ((style & 1) == 1) {
				if ((style & 2) == 2)
					typefaceStyle = Typeface.BOLD_ITALIC;
				else
					typefaceStyle = Typeface.BOLD;
			} else
				typefaceStyle = (style & 2) == 2 ? Typeface.ITALIC
						: Typeface.NORMAL;
			this.typeface = Typeface.create(Typeface.DEFAULT, typefaceStyle);
		}
			}

	private Font(int face, int style, int size) {
		this(face, style);
		this.size = size;
		setPaint(new Paint());
	}

	public static Font create(int face, int style, int size) {
		return new Font(face, style, size);
	}

	/**
	 * Created on the first call and reused; if construction throws, a message is printed, null is
	 * returned, and the next call tries again.
	 */
	public static Font getDefault() {
		if (defaultFont == null)
			try {
				defaultFont = new Font(0, 0, 16);
			} catch (Exception e) {
				System.out.println("Unable to create a default font");
			}
		return defaultFont;
	}

	public int charWidth(char ch) {
		return (int) paint.measureText("" + ch);
	}

	public int stringWidth(String str) {
		return (int) paint.measureText(str);
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		this.paint.setTypeface(typeface);
		this.paint.setUnderlineText(this.isUnderlined());
		if (this.isItalic()) {
			// Italic is also drawn as a horizontal skew on the Paint, which leans the glyphs to
			// the right.
			this.paint.setTextSkewX(-0.25f);
		} else
			this.paint.setTextSkewX(0.0f);
		this.paint.setTextSize(18);
	}

	public int getHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The height spans ascent to descent, and the ascent is negative; for example, ascent
		// -14.2 and descent 3.6 give ceil(17.8) = 18.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public int getSize() {
		return size;
	}


	public boolean isItalic() {
		return (style & 2) == 2;
	}

	public boolean isUnderlined() {
		return (style & 4) == 4;
	}

	public Paint.FontMetrics getFontMetrics() {
		return paint.getFontMetrics();
	}
}
