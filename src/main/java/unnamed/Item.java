package unnamed;

/** An item held in the inventory: its name and the sprite (icon) id it is shown with. */
public class Item {
    public String name;
    public int spriteId;

    public Item(String name, int spriteId) {
        this.name = name;
        this.spriteId = spriteId;
    }
}
