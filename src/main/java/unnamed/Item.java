/*
 * Holds one item's display, shop and bag data. The two-argument constructor sets only name and
 * spriteId and leaves the rest at zero for readers to fill.
 */
package unnamed;

/** An item held in the inventory: its name and the sprite (icon) id it is shown with. */
public class Item {
    public String name;
    public int spriteId;
    /** Shop and bag data: id, bag slot, how many, quality, price, badge count, kind (category), colour, icon and level. */
    public int id;
    public short slot;
    public int count;
    public short quality;
    public int price;
    public int badge;
    public int kind;
    public int color;
    public int icon;
    public int level;

    public Item() {
    }

    public Item(String name, int spriteId) {
        this.name = name;
        this.spriteId = spriteId;
    }

    /** Items above the plain quality are drawn with the tinted slot frame. */
    public boolean getTint() {
        // A quality of 0 or below draws the plain frame.
        return this.quality > 0;
    }
}
