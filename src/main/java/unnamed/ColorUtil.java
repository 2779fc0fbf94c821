/*
 * Forces full alpha onto a 0xRRGGBB colour; for example 0x00FF00 becomes 0xFF00FF00.
 */
package unnamed;

/**
 * The game's colours are 0xRRGGBB; Android's are ARGB.
 */
public class ColorUtil {

	public static int toArgb(int color) {
		return 0xFF000000 | (color & 0xFFFFFF);
	}
}
