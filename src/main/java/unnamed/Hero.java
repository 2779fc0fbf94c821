/*
 * Extends PlayerCharacter with the local hero's walking, skills and bag. A tap (sendAction), a map
 * tile (walkTo) or an arrow key (stepKey) puts a one-row walkPath in place and sends it with
 * sendMove. Each call of walk() then moves the hero one tile towards that row's tile, every
 * STEP_TIME frames, until it arrives or is blocked. The static Selection fields are shared with
 * the monsters, which call sendAction on Game.localPlayer. updateSkill writes straight into
 * Game.game's HUD slot arrays, each of which must be at least as long as hudSlotIds.
 */
package unnamed;

import java.util.Vector;

/**
 * The player's own character (Game.player, Game.hero and Game.localPlayer). Besides what every
 * player has, it holds the role's numbers, its bag and its way to the selected target.
 */
public class Hero extends PlayerCharacter {
    /** The role id chosen at login. */
    public int roleId;
    /** The party leader's uid; party members get the party corners. */
    public int partyId;
    /** While true the hero takes no new target (auto-hang waits). */
    public boolean locked;
    /** The way to walk: rows of {target id, tile index}. */
    public int[][] walkPath;
    public int maxHp;
    public int maxMp;
    public int exp;
    public int maxExp;
    /** Items in the bag (Item). */
    public Vector inventory = new Vector();
    /** The head shown in the status panel, and the mark of the current map on the world map. */
    public Image portrait;
    public Image selectionImage;
    /** Where the status bars start below the portrait. */
    public int barY;

    /** The hero's skills (SkillUpdate), one per skill id. */
    public Vector skills = new Vector();

    /**
     * A skill from the server joins the list, or replaces the one with its id. With a HUD slot
     * (0-15, -1 none) it goes on that shortcut slot as type 4, which shows its icon and no count.
     */
    public void updateSkill(SkillUpdate skill, int slot) {
        int i = 0;
        // Linear search by skillId; i ends at size() when the id is new.
        while (i < this.skills.size() && ((SkillUpdate) this.skills.elementAt(i)).skillId != skill.skillId) {
            i++;
        }
        // A known id is replaced in place, so its list position is kept; a new one goes to the
        // end.
        if (i < this.skills.size()) {
            this.skills.setElementAt(skill, i);
        } else {
            this.skills.addElement(skill);
        }
        Game game = Game.game;
        // Slot -1, or any index past hudSlotIds, fails this test, so the skill is only stored and
        // not placed on the HUD.
        if (slot >= 0 && slot < game.hudSlotIds.length) {
            game.hudSlotIds[slot] = skill.skillId;
            game.slotTypes[slot] = 4;
            game.slotIcons[slot] = skill.skillIconBase;
            game.cooldownTotal[slot] = skill.skillCooldown;
            // Cooldown left starts at 0, so the slot is usable at once; a skill with skillCooldown
            // 30 shows 30 as the total and 0 remaining.
            game.cooldownLeft[slot] = 0;
        }
    }

    public Hero() {
        // The hero's hit box is 40 wide and 60 high, taller than a monster's 40 by 40.
        this.hitWidth = 40;
        this.hitHeight = 60;
    }

    /**
     * The hero's marker, then its body and the effects on it as other players' are drawn. The
     * hero's own position is always known, so it never times out.
     */
    @Override
    public void update() {
        // Reset before super.update runs, so the superclass sees 0 on every call.
        this.timer = 0;
        super.update();
        if (Game.isVisible(this.pixelX, this.pixelY, this.hitWidth, this.hitHeight)) {
            // World pixels minus the camera offset give screen coordinates.
            int sx = this.pixelX - Scale.offsetX;
            int sy = this.pixelY - Scale.offsetY;
            // Drawn back to front: shadow, the layer behind (false), the body, then the layer in
            // front (true); Rasterizer.drawFrame also moves the animation on one tick.
            drawShadow(sx, sy);
            drawLayer(sx, sy, false);
            Rasterizer.drawFrame(getFrames(), sx, sy, this.animFrames, this.mirror == 1, this.appearance);
            drawLayer(sx, sy, true);
        }
    }

    /** The hero's labels (name, guild, title) are always shown. */
    @Override
    public void draw(boolean show) {
        if (show) {
            drawName();
        }
        // drawBase gets show as well, so only the name is skipped when show is false.
        drawBase(show);
    }

    /**
     * Selects what was tapped (type as in Selection: 1 player, 2 monster, 4 NPC) and walks to its
     * tile.
     */
    public void sendAction(byte type, short id, short x, short y) {
        // Selection is static, so this replaces whatever target was chosen before, of any type.
        Selection.targetType = type;
        Selection.targetId = id;
        if (type == 4) {
            // Only NPC taps (type 4) set initialIndex; other types leave its old value.
            Selection.initialIndex = id;
        }
        int tile = 0;
        // Without a tile size or a map the tile stays 0. Example: tileSize 24 and 50 columns, a
        // tap at (100, 60) gives 100/24 = 4 and 60/24 = 2, so tile 4 + 2*50 = 104.
        if (Scale.tileSize > 0 && Game.scale != null) {
            tile = x / Scale.tileSize + (y / Scale.tileSize) * Game.scale.columns;
        }
        // One row: the tapped target's id and its tile; walk() heads for the last row's tile.
        this.walkPath = new int[][] { { id, tile } };
        refresh(false);
        sendMove();
    }

    /** Redraws the hero's panels; the HUD draws them every frame, so nothing is done here. */
    public void refresh(boolean all) {
    }

    /**
     * Sends the walk along walkPath to the server (request 1010): the target type
     * (Selection.targetType, 0 none), the row count, then each row's target id and tile index.
     */
    public void sendMove() {
        // With no path or no connection nothing is sent.
        if (this.walkPath == null || Game.connection == null) {
            return;
        }
        java.io.ByteArrayOutputStream packet = Game.connection.createPacket(1010);
        Game.connection.writeByte(packet, Selection.targetType);
        // The row count goes out as a single byte.
        Game.connection.writeByte(packet, this.walkPath.length);
        for (int i = 0; i < this.walkPath.length; i++) {
            Game.connection.writeInt(packet, this.walkPath[i][0]);
            // Target ids go out as ints, tile indexes as shorts.
            Game.connection.writeShort(packet, this.walkPath[i][1]);
        }
        Game.connection.send(packet);
    }

    /** Frames a walk takes for one tile. */
    static final int STEP_TIME = 3;

    /** Walks to tile (tx, ty) of the map, dropping the target; the server is told. */
    public void walkTo(int tx, int ty) {
        Selection.targetType = 0;
        // Needs Game.scale set. Row id 0 means no target; tile (7, 3) on a 20-column map is 7 +
        // 3*20 = 67.
        this.walkPath = new int[][] { { 0, tx + ty * Game.scale.columns } };
        sendMove();
    }

    /**
     * One step of the walk towards the last tile of walkPath, every STEP_TIME frames: across,
     * else up or down, onto a tile that may be stood on. The walk ends on the tile or at a wall;
     * the camera follows the hero.
     */
    public void walk() {
        Scale map = Game.scale;
        // No path, no tile size or a map without columns stops the hero where it stands.
        if (this.walkPath == null || this.walkPath.length == 0 || Scale.tileSize <= 0 || map.columns <= 0) {
            setFacing(0);
            return;
        }
        // Only the last row's tile is the goal; earlier rows are not walked through.
        int tile = this.walkPath[this.walkPath.length - 1][1];
        int tx = this.pixelX / Scale.tileSize;
        int ty = this.pixelY / Scale.tileSize;
        // The signs give the step on each axis. Example: with 20 columns, goal tile 107 is (7, 5);
        // from (3, 5), dx = 1 and dy = 0.
        int dx = Integer.signum(tile % map.columns - tx);
        int dy = Integer.signum(tile / map.columns - ty);
        // Across is tried first, and up or down only when across is zero or blocked, so each step
        // moves on one axis.
        if (dx != 0 && map.isWalkable(tx + dx, ty)) {
            dy = 0;
        } else if (dy != 0 && map.isWalkable(tx, ty + dy)) {
            dx = 0;
        } else {
            // Standing on the goal (dx = dy = 0) or being blocked on both axes lands here, which
            // ends the walk.
            this.walkPath = null;
            setFacing(0);
            return;
        }
        setFacing(1);
        // setFacing(1) is called on every call, but the tile changes only when Game.tick is a
        // multiple of STEP_TIME, so every third frame.
        if (Game.tick % STEP_TIME != 0) {
            return;
        }
        if (dx != 0) {
            // The mirror changes only on a sideways step, so a vertical step keeps the last
            // facing; a step left sets 1.
            this.mirror = (byte) (dx < 0 ? 1 : 0);
        }
        // The new tile coordinates go through Scale.decodeCoord, just as Monster.readFrom does
        // with its tile place.
        setPosition(Scale.decodeCoord((short) (tx + dx)), Scale.decodeCoord((short) (ty + dy)));
        // The camera is re-centred after each step, so Scale.offsetX and offsetY follow the hero.
        map.centreOn(this.pixelX, this.pixelY);
    }

    /** An arrow key: one tile that way when it may be stood on (8192 up, 16384 down, 32768 left, 65536 right). */
    public void stepKey(int key) {
        int tx = this.pixelX / Scale.tileSize;
        int ty = this.pixelY / Scale.tileSize;
        // Any other key leaves the tile unchanged, so a walk to the tile the hero already stands
        // on is sent when that tile is walkable.
        switch (key) {
        case 8192: ty--; break;
        case 16384: ty++; break;
        case 32768: tx--; break;
        case 65536: tx++; break;
        }
        // A blocked tile sends nothing and leaves walkPath as it was.
        if (Game.scale.isWalkable(tx, ty)) {
            walkTo(tx, ty);
        }
    }

    /** True when the bag holds an item with this id. */
    public boolean hasItem(int id) {
        for (int i = 0; i < this.inventory.size(); i++) {
            // Matches against Item.spriteId, not Item.id.
            if (((Item) this.inventory.elementAt(i)).spriteId == id) {
                return true;
            }
        }
        return false;
    }

    /** True when the hero may use the item; the server decides, so every item passes here. */
    public boolean canUse(int id) {
        return true;
    }

    /** The hero's face on the status panel; nothing is drawn. */
    public void drawFace(int x, int y) {
    }

    /** The colour another player's dot has on the minimap: the colour of its name. */
    public int colorOf(PlayerCharacter other) {
        // Disabled is checked before friendly, and friendly before level; an unfriendly player at
        // level 20 gets 65279, and one at level 21 or above gets 16769565.
        if (other.isDisabled()) {
            return 16711680;
        }
        if (other.isFriendly()) {
            return 7864064;
        }
        return other.level < 21 ? 65279 : 16769565;
    }

    // ---- EquipmentScreen (the HUD) ----
    /** The hero's stat bytes from the server; [1] picks the HUD portrait's offset. */
    public byte[] stats = new byte[2];
}
