/*
 * Draws ints from one shared Random; max must not be below min.
 */
package unnamed;

import java.util.Random;

public class MathUtil {
    private static final Random random = new Random();

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
