/*
 * Holds four shared byte tables, each one longer than Resources.settingItems.
 */
package unnamed;

/**
 * Byte tables shared by the screens; table 3 keeps a copy of the settings.
 */
public class ByteTables {

	public static byte[][] byteTables = new byte[4][Resources.settingItems.length + 1];
}
