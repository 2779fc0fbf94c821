/*
 * Models a non-player character placed on the tile map. readFrom parses its fields from a stream
 * and converts its tile index into pixel coordinates. update draws its frames and turns a touch
 * into an action request, and draw adds its name and an optional mark icon. Both drawing paths
 * skip the character while state is 1, and loaded is set only at the end of a successful readFrom.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class Npc extends MapObject {
    public short tileIndex;
    public byte kind;
    public byte state;
    private Image nameImage;
    public short pictureId;
    public byte icon;
    public byte type;

    public Npc() {
        // draw shows a mark icon only for icon values 0 to 3, so none appears while icon is -1.
        this.icon = -1;
        this.pictureId = -1;
        this.type = 0;
        unload();
    }

    public static void reset() {
    }

    /**
     * x and y are the screen position of the foot point. The touch box is width + 10 wide, centred
     * on x, and runs from height + 5 above y to 5 below it.
     */
    public void drawAndHandleTouch(int x, int y) {
        int drawY = y + 5;
        GameState.setCamera(x, drawY - 5);
        FrameSet2 frames = GameState.getFrameSet(this.pictureId);
        if (frames != null) {
            Rasterizer.drawFrameAt(frames, x, drawY - 5, this.type);
        } else {
            // Without a frame set, icon 70 is drawn 5 pixels lower instead.
            Image fallbackIcon = GameState.getIcon(70);
            ImageUtil.drawImageAt(GameState.canvas, fallbackIcon, x, drawY, 33);
        }
        if (GameState.inputMode == 4 && GameState.isTouched(x - (this.width / 2) - 5, (drawY - this.height) - 10, this.width + 10, this.height + 10)) {
            // If this action is already active, only pendingAction is set. Otherwise targetType is
            // cleared and the action is sent.
            if (Selection.isActive((byte) 4, this.spriteId)) {
                GameState.pendingAction = 131072;
            } else {
                Selection.targetType = 0;
                GameState.localPlayer.sendAction((byte) 4, this.spriteId, this.pixelX, this.pixelY);
            }
        }
    }

    public void drawName(int x, int y, int anchor, boolean force) {
        // Draws only when cfgBytes[11] is 0 or force is true. While the scene has an overlay, the
        // text is drawn scaled on every call and the cached image is dropped, so it is rebuilt
        // once the overlay is gone.
        if (SaveStore.cfgBytes[11] == 0 || force) {
            if (this.scene.overlay != null) {
                if (this.nameImage != null) {
                    this.nameImage = null;
                }
                GameState.setClipping(true);
                TextUtil.drawScaledString(GameState.canvas, this.name, x, y, 65279, 7453, anchor);
                return;
            }
            // The image is built on the first call and drawn from that call on.
            if (this.nameImage == null) {
                this.nameImage = ImageUtil.createTextImage(this.name, 65279, 7453);
            }
            ImageUtil.drawImageAt(GameState.canvas, this.nameImage, x, y, anchor);
        }
    }

    public void readFrom(DataInputStream reader, byte id) throws IOException {
        this.spriteId = id;
        this.uid = reader.readShort();
        this.name = reader.readUTF();
        // One byte between the name and kind is read and discarded so that the fields after it
        // line up.
        reader.readByte();
        this.kind = reader.readByte();
        this.tileIndex = reader.readShort();
        // With tileSize 24, 40 columns and tileIndex 85, the column is 5 and the row is 2, giving
        // pixelX = 12 + 120 = 132 and pixelY = 24 + 48 = 72, the bottom centre of the tile. With
        // no columns, the old pixel position is kept.
        if (GameState.scale.columns > 0) {
            this.pixelX = (short) ((Scale.tileSize / 2) + ((this.tileIndex % GameState.scale.columns) * Scale.tileSize));
            this.pixelY = (short) (Scale.tileSize + ((this.tileIndex / GameState.scale.columns) * Scale.tileSize));
        }
        // The sizes are unsigned bytes (0 to 255); below 20 they are raised to the minimum of 20.
        this.width = (short) reader.readUnsignedByte();
        if (this.width < 20) {
            this.width = 20;
        }
        this.height = (short) reader.readUnsignedByte();
        if (this.height < 20) {
            this.height = 20;
        }
        // pictureId holds the byte plus 5000. This is the picture id that drawAndHandleTouch passes to
        // getFrameSet.
        this.pictureId = (short) (reader.readUnsignedByte() + 5000);
        this.state = reader.readByte();
        this.type = reader.readByte();
        this.loaded = true;
        GameState.log("NPC：　" + this.name + ", " + ((int) this.tileIndex) + ", " + ((int) this.pictureId));
    }

    public void unload() {
        this.loaded = false;
    }

    @Override
    public void draw(boolean show) {
        if (this.state != 1 && show) {
            drawName(this.pixelX - Scale.offsetX, (this.pixelY - this.height) - Scale.offsetY, 33, false);
            // Icon values 0 to 3 use sprites 3 to 6, drawn two line heights above the top of the
            // character.
            if (this.icon >= 0 && this.icon <= 3) {
                Image markIcon = GameState.getSprite(0, this.icon + 3);
                int y = (this.pixelY - Scale.offsetY) - this.height;
                ImageUtil.drawImageAt(GameState.canvas, markIcon, (this.pixelX - Scale.offsetX) + 4, y - (GameState.lineHeight << 1), 24);
            }
        }
    }

    @Override
    public void update() {
        // Touch handling happens inside drawAndHandleTouch, so a character that is hidden, off
        // screen or drawn while clickEnabled is false cannot be touched.
        if (this.state != 1 && GameState.clickEnabled && GameState.isVisible(this.pixelX, this.pixelY, this.width, this.height)) {
            drawAndHandleTouch(this.pixelX - Scale.offsetX, this.pixelY - Scale.offsetY);
        }
    }

    // ---- EquipmentScreen (the minimap) ----
    /** Whether the NPC is plotted on the minimap (nothing here clears it). */
    public boolean visible = true;
}
