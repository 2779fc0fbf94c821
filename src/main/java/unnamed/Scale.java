package unnamed;

/**
 * The current map and the camera. The map is tileSize-pixel tiles, columns to a row; offsetX and
 * offsetY are the world pixel at the screen's top left.
 */
public class Scale {
    public static int tileSize;
    public static int offsetX;
    public static int offsetY;

    /** Map width in tiles. */
    public int columns;
    /** Set while the map is a battle map (names of friendly players turn blue). */
    public boolean showGrid;

    /** A tile coordinate from the server as the pixel at the tile's centre. */
    public static short decodeCoord(short c) {
        return (short) (c * tileSize + tileSize / 2);
    }

    /**
     * Draws tile id at screen point (x, y); layer and state choose the picture. The tile pictures
     * come with the map (world, a later issue).
     */
    public void drawTile(Graphics g, int id, int x, int y, int layer, short state) {
    }

    /** True when tile (tx, ty) may be stood on; the map's blocks come with the map (later). */
    public boolean isWalkable(int tx, int ty) {
        return true;
    }
}
