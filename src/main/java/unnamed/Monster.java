/*
 * readFrom fills a Monster from the server packet; update() then draws it each frame and handles
 * touches, and draw() adds its name. The frame set is picked by kind. In input mode 4 a touch
 * either fires at the monster or makes it the target through Game.localPlayer.sendAction. The
 * static slots array is shared by all monsters of the map.
 */
package unnamed;

/**
 * A monster on the map (target type 2). slots holds the monsters of the current map, indexed
 * as the server numbers them.
 */
public class Monster extends Actor {
    public static Monster[] slots;
    /** The monster's kind as the server sends it (kind 1 is left off the minimap). */
    public byte kind;

    public Monster() {
        // Actor type 2, the same code Selection uses for monsters.
        super((byte) 2);
        this.hitWidth = 40;
        this.hitHeight = 40;
    }

    /**
     * The server's monster (packet 14, after its number): int uid, byte kind, UTF name, short
     * level, int hp, int max hp, int place (x | y << 12, tiles). The target panel's bar is hp over
     * max hp and its digit the level. number is the monster's target id (spriteId).
     */
    public void readFrom(java.io.DataInputStream in, byte number) throws java.io.IOException {
        this.spriteId = number;
        this.uid = in.readInt();
        this.kind = in.readByte();
        this.name = in.readUTF();
        this.level = in.readShort();
        // hp and the shown hp start equal, and the level is copied to shownLevel too.
        this.hp = this.shownHp = in.readInt();
        this.shownMaxHp = in.readInt();
        this.shownLevel = this.level;
        int place = in.readInt();
        // x is the low 12 bits and y the next 12, each 0-4095. Example: place 36869 is 5 | 9 <<
        // 12, so tile (5, 9).
        setPosition(Scale.decodeCoord((short) (place & 4095)), Scale.decodeCoord((short) ((place >> 12) & 4095)));
    }

    /**
     * Its body where it stands, with the effects on it; a tap selects it and walks there
     * (Hero.sendAction), a tap on the selected monster is fire.
     */
    @Override
    public void update() {
        if (Game.isVisible(this.pixelX, this.pixelY, this.hitWidth, this.hitHeight)) {
            int sx = this.pixelX - Scale.offsetX;
            int sy = this.pixelY - Scale.offsetY;
            drawShadow(sx, sy);
            drawLayer(sx, sy, false);
            Rasterizer.drawFrame(getFrames(), sx, sy, this.animFrames, this.mirror == 1, this.appearance);
            drawLayer(sx, sy, true);
            // The touch box is hitWidth wide, centred on sx, and runs from 10 px above the body to
            // 4 px below its base.
            if (Game.inputMode == 4 && Game.isTouched(sx - this.hitWidth / 2, sy - this.hitHeight - 10, this.hitWidth, this.hitHeight + 14)) {
                if (Selection.isActive((byte) 2, this.spriteId)) {
                    // Only a monster that is already selected fires.
                    Game.pendingAction = 131072;
                } else {
                    Selection.targetType = 0;
                    Game.localPlayer.sendAction((byte) 2, this.spriteId, this.pixelX, this.pixelY);
                }
            }
        }
    }

    /** The monster's frame set: the one of its kind, 7000 + kind. */
    @Override
    public FrameSet2 getFrames() {
        // Kind 3 gives frame set 7003.
        return Game.getFrameSet(7000 + this.kind);
    }

    /** The name above it. */
    @Override
    public void draw(boolean show) {
        if (show) {
            // The name sits at the top of the hit box.
            drawPortrait(this.pixelX - Scale.offsetX, this.pixelY - Scale.offsetY - this.hitHeight, 33);
        }
    }

    /** The monster's name at (x, y) in red, for the target panel. */
    public void drawPortrait(int x, int y, int anchor) {
        if (this.name != null) {
            TextUtil.drawScaledString(Game.canvas, this.name, x, y, 16711680, 0, anchor);
        }
    }

    // ---- EquipmentScreen (the minimap) ----
    /** How many monsters this entry stands for; the minimap skips it at 0 or less. */
    public int count = 1;
}
