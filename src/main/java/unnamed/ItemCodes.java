/*
 * Fixed table of nine short item codes, shared as an interface constant.
 */
package unnamed;

public abstract interface ItemCodes
{
  public static final short[] itemCodes = { 3030, 3038, 6003, 3044, 6004, 6001, 630, 3504, 9009 };
}
