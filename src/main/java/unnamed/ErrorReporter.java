/*
 * Writes missing-sprite notices to the game log through Game.log; nothing is thrown.
 */
package unnamed;

/**
 * Logs sprites that could not be found.
 */
public class ErrorReporter {
    public static void report() {
        Game.log("sprite variant out of range");
    }

    public static void report(Object name) {
        Game.log("sprite missing: " + name);
    }
}
