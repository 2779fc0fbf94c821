package unnamed;

/**
 * A monster on the map (target type 2). slots holds the monsters of the current map, indexed
 * as the server numbers them.
 */
public class Slot extends Actor {
    public static Slot[] slots;
    /** The monster's kind as the server sends it (kind 1 is left off the minimap). */
    public byte kind;

    public Slot() {
        super((byte) 2);
    }

    /** The monster's name at (x, y) in red, for the target panel. */
    public void drawPortrait(int x, int y, int anchor) {
        if (this.name != null) {
            TextUtil.drawScaledString(Game.canvas, this.name, x, y, 16711680, 0, anchor);
        }
    }

    // ---- EquipmentScreen (the minimap) ----
    /** How many monsters this entry stands for; the minimap skips it at 0 or less (issue 6). */
    public int count = 1;
}
