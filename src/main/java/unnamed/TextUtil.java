/*
 * Measures and draws with FontMetrics. The draw methods set it before every string, so the drawn
 * width matches stringWidth. wrapText splits text to a width, and splitText and replaceToken do
 * plain string work. The drawText forms draw on Game.graphics and leave its colour changed.
 */
package unnamed;

import java.util.Vector;

/**
 * Measures, wraps and draws text in the game's font on the screen Graphics.
 */
public class TextUtil implements GameConstants {

	public static int stringWidth(String text) {
		return FontMetrics.stringWidth(text);
	}

	/**
	 * Vertical offset that centres a 12-pixel glyph row on a text line.
	 */
	public static int lineOffset() {
		// Example: a 16-pixel line gives (16 - 12) / 2 = 2.
		return (FontMetrics.getHeight() - 12) / 2;
	}

	/**
	 * Breaks the text into lines no wider than width; a '\n' always breaks, and so do the two
	 * characters "/n" that the game's own texts break lines with.
	 */
	public static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		if (text == null) {
			text = "";
		}
		int start = 0;
		// Example: "ab/ncd" gives "ab" and "cd". A trailing break leaves an empty last line, and
		// empty or null text gives one empty line.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (text.startsWith("/n", i)) {
				lines.addElement(text.substring(start, i));
				start = i + 2;
				// Skips the "n" of the two-character break.
				i++;
			} else if (i > start && stringWidth(text.substring(start, i + 1)) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static String[] splitText(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		// Example: "a,,b" with "," gives "a", "" and "b"; text without the separator gives one
		// element.
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static String replaceToken(String text, String token, int value) {
		int i = text.indexOf(token);
		// Only the first token is replaced: replaceToken("x%dy%d", "%d", 5) gives "x5y%d".
		return i < 0 ? text : text.substring(0, i) + value + text.substring(i + token.length());
	}

	public static void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(FontMetrics);
		g.drawString(text, x, y, anchor);
	}

	public static void drawText(String text, int x, int y, int anchor) {
		drawString(Game.graphics, text, x, y, anchor);
	}

	public static void drawText(String text, int x, int y, int anchor, int color) {
		Game.graphics.setColor(color);
		drawText(text, x, y, anchor);
	}

	/**
	 * Draws the text in color over four copies in the outline colour; an outline of 1 means none.
	 */
	public static void drawScaledString(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		// The outline copies are drawn first so the main text lies on top; because 1 means none,
		// colour 1 cannot be used as an outline.
		if (outline != 1) {
			g.setColor(outline);
			drawString(g, text, x - 1, y, anchor);
			drawString(g, text, x + 1, y, anchor);
			drawString(g, text, x, y - 1, anchor);
			drawString(g, text, x, y + 1, anchor);
		}
		g.setColor(color);
		drawString(g, text, x, y, anchor);
	}

	// EquipmentScreen: the first token in text replaced by a string.
	public static String replaceToken(String text, String token, String value) {
		int i = text.indexOf(token);
		return i < 0 ? text : text.substring(0, i) + value + text.substring(i + token.length());
	}
}
