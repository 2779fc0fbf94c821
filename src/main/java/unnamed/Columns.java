/*
 * A shared table of column widths, null until a screen assigns it.
 */
package unnamed;

/** Column widths of the screens' tables; EquipmentScreen sets them with its layout. */
public class Columns {
    public static int[] widths;
}
