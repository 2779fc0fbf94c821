/*
 * Data holder for one menu entry: its display text, icon attributes, flags, and either a fixed
 * actionCode or a dynamicArgs array. The two full constructors differ only in the action data they
 * take. Both copy textStr into text as well and narrow type, iconType and iconIndex to bytes.
 */
package unnamed;

public class MenuItem
{
	public byte index;
	public String actionCode = "";
	public byte type;
	public String textStr;
	/** EquipmentScreen's name of textStr (set with it). */
	public String text;
	public byte iconType;
	public byte iconIndex;
	public int iconValue;
	public String[] dynamicArgs;
	public String cellTitle;
	public int menuFlags;
	public byte iconGroup;
	public boolean hasFlag;

	public MenuItem() {
	}

	public MenuItem(int type, String cellTitle, String textStr, String actionCode, int iconType, int iconIndex, int iconValue, int menuFlags) {
		this.type = ((byte) type);
		this.textStr = textStr;
		this.text = textStr;
		this.actionCode = actionCode;
		this.iconType = ((byte) iconType);
		this.iconIndex = ((byte) iconIndex);
		this.iconValue = iconValue;
		this.menuFlags = menuFlags;
		this.cellTitle = cellTitle;
	}

	/**
	 * actionCode keeps its empty default here; PageManager.addDynamicButton sets it once the item
	 * is built.
	 */
	public MenuItem(int type, String cellTitle, String textStr, String[] dynamicArgs, int iconType, int iconIndex, int iconValue, int menuFlags) {
		this.type = ((byte) type);
		this.textStr = textStr;
		this.text = textStr;
		this.dynamicArgs = dynamicArgs;
		this.iconType = ((byte) iconType);
		this.iconIndex = ((byte) iconIndex);
		this.iconValue = iconValue;
		this.menuFlags = ((byte) menuFlags);
		this.cellTitle = cellTitle;
	}
}
