/*
 * Adds a uid and a type code to Item; nothing else changes.
 */
package unnamed;

/**
 * One entry of the item chooser that auto-hang's slots are filled from; the chooser's grid draws
 * it as an item.
 */
public class ListEntry extends Item {

	public int uid;
	public byte typeCode;
}
