/*
 * Base for objects placed on the map. It holds an id, name, sprite id, size and pixel position,
 * has an empty draw hook, and has an update that draws loaded objects whose names start with
 * "_TS_" as tiles shifted by the scroll offset.
 */
package unnamed;

public class MapObject implements GameConstants {
    Game scene  = GameState.mainGame ;
    int uid;
    boolean loaded;
    String name;
    short spriteId;
    short width;
    short height;
    short pixelX;
    short pixelY;

    public void draw(boolean show) {
    }

    public void update() {
        if (this.name.startsWith("_TS_") && this.loaded) {
            // Sizes held as negative shorts are mapped back into 0 to 255, so -56 becomes 200.
            int actualWidth = this.width < 0 ? this.width + 256 : this.width;
            int actualHeight = this.height < 0 ? this.height + 256 : this.height;
            int screenX = this.pixelX - Scale.offsetX;
            // y is the top edge: pixelY is the bottom of the object, so height is subtracted.
            int y = (this.pixelY - actualHeight) - Scale.offsetY;
            int id = this.uid;
            short state = this.spriteId;
            int visible = screenX >= (-actualWidth) ? 1 : 0;
            visible = screenX <= actualWidth + GameState.screenWidth ? 1 : visible;
            visible = y >= (-actualHeight) ? 1 : visible;
            if ((y <= GameState.screenHeight ? 1 : visible) != 0) {
                GameState.scale.drawTile(GameState.canvas, id, screenX, y, 1, state);
            }
        }
    }
}
