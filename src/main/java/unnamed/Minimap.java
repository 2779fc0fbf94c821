/*
 * Plain data; markerIndex starts as an empty array, not null.
 */
package unnamed;

/** The minimap of the current map: its size in cells, the marked cells and the tile picture. */
public class Minimap {
    public int cellW;
    public int cellH;
    public int markerCount;
    public int[] markerIndex = new int[0];
    public Image tileImage;
}
