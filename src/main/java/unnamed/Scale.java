/*
 * Holds one map's walkable grid and a camera whose position and tile size live in static fields
 * shared by all code. readMap fills the grid and sets the tile size, and centreOn moves the camera
 * within the map. draw, isWalkable and decodeCoord all use that tile size, so readMap must run
 * before them.
 */
package unnamed;

/**
 * The current map and the camera. The map is tileSize-pixel tiles, columns to a row; offsetX and
 * offsetY are the world pixel at the screen's top left.
 */
public class Scale {
    /**
     * Static, so reading any map changes the tile size that every other user of Scale sees.
     */
    public static int tileSize;
    public static int offsetX;
    public static int offsetY;

    /** Map width in tiles. */
    public int columns;
    /** Set while the map is a battle map (names of friendly players turn blue). */
    public boolean showGrid;

    /** A tile coordinate from the server as the pixel at the tile's centre. */
    public static short decodeCoord(short c) {
        // Example: with tileSize 16, tile 3 becomes 3 * 16 + 8 = 56, cast back to short.
        return (short) (c * tileSize + tileSize / 2);
    }

    /**
     * Draws tile id at screen point (x, y); layer and state would choose the picture. No tile
     * picture is drawn: draw paints the tiles in two plain colours.
     */
    public void drawTile(Graphics g, int id, int x, int y, int layer, short state) {
    }

    /** True when tile (tx, ty) is on the map and not a wall. */
    public boolean isWalkable(int tx, int ty) {
        // The bounds tests run first, so an off-map tile never indexes the array.
        return tx >= 0 && ty >= 0 && tx < this.columns && ty < this.rows && this.tiles[ty * this.columns + tx] == 0;
    }

    /** Map height in tiles. */
    public int rows;
    /** The tiles row by row: 0 ground, 1 wall. */
    public byte[] tiles = new byte[0];

    /** The map packet: short columns, short rows, short tileSize, then a byte a tile. */
    public void readMap(java.io.DataInputStream in) throws java.io.IOException {
        this.columns = in.readShort();
        this.rows = in.readShort();
        tileSize = in.readShort();
        this.tiles = new byte[this.columns * this.rows];
        in.readFully(this.tiles);
    }

    /** Puts the camera so that world point (x, y) is at the middle of the screen, inside the map. */
    public void centreOn(int x, int y) {
        // Clamped so the view never passes the map's right edge, and set to 0 when the map is
        // narrower than the screen. Example: map 640 wide, screen 240, x 630 gives min(510, 400) =
        // 400.
        offsetX = Math.max(0, Math.min(x - Game.width / 2, this.columns * tileSize - Game.width));
        offsetY = Math.max(0, Math.min(y - Game.height / 2, this.rows * tileSize - Game.height));
    }

    /** The tiles on screen: ground and walls in two plain colours. */
    public void draw(Graphics g) {
        for (int ty = 0; ty < this.rows; ty++) {
            for (int tx = 0; tx < this.columns; tx++) {
                int x = tx * tileSize - offsetX;
                int y = ty * tileSize - offsetY;
                // Tiles wholly off screen are skipped, though every tile is still visited.
                if (x > -tileSize && y > -tileSize && x < Game.width && y < Game.height) {
                    g.setColor(this.tiles[ty * this.columns + tx] == 0 ? 0x3A6B35 : 0x5A5A5A);
                    g.fillRect(x, y, tileSize, tileSize);
                }
            }
        }
    }
}
