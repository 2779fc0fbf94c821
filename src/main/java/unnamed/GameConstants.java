/*
 * Gives every class that implements it one shared Font constant.
 */
package unnamed;

public interface GameConstants {
    public static final Font FontMetrics = Font.create(32, 0, 18);
}
