package unnamed;

/**
 * One entry of the item chooser that auto-hang's slots are filled from.
 */
public class ListEntry {

	public int uid;
	public byte typeCode;
	public String name;
}
