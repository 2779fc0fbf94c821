/*
 * Answers only while the pointer is down or the frame has a tap, rejects points outside the
 * circle, then picks the axis with the larger offset.
 */
package unnamed;

/**
 * The on-screen direction pad: which arrow a touch at (x, y) presses on a pad centred at
 * (centerX, centerY).
 */
public class DirectionPad {

    /**
     * The arrow's key code (8192 up, 16384 down, 32768 left, 65536 right), taken from the larger
     * of the two distances from the centre; 0 when there is no touch or it lies farther than
     * radius from the centre.
     */
    public static int direction(int x, int y, int centerX, int centerY, int radius) {
        if (!Game.isTouching() && Game.inputMode != 4) {
            return 0;
        }
        int dx = x - centerX;
        int dy = y - centerY;
        if (dx * dx + dy * dy > radius * radius) {
            return 0;
        }
        // Ties go vertical: dx = dy = 5 gives down (16384).
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? 32768 : 65536;
        }
        return dy < 0 ? 8192 : 16384;
    }
}
