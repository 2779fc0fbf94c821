/*
 * Holds a single selected target in static fields; isActive tests a type and id against it.
 */
package unnamed;

/**
 * The selected target: its type (1 player, 2 monster, 4 NPC, 5 item) and its id.
 */
public class Selection {
    public static byte targetType;
    public static int targetId;
    /** The entry a type-1 menu page opens at. */
    public static int initialIndex;

    public static boolean isActive(byte type, int id) {
        return targetType == type && targetId == id;
    }
}
