/*
 * Holds one character's server-sent state and draws its body. The gender byte of appearance picks
 * a FrameSet2 from Rasterizer.models, animFrames carries the animation position that
 * Rasterizer.startAction sets, and the effects vector holds Animation layers that drawLayer
 * advances and drops once they end. Server moves reach the actor through setFacing, then
 * setPosition, which also restarts timer.
 */
package unnamed;

/**
 * A character on the map: a player (type 1), a monster (type 2) or the hero. It holds what the
 * server sends about it and draws its body from the frame set of its gender with the parts of
 * its appearance.
 */
public class Actor extends MapObject {
    /** Updates since the server last placed it; -1 once it is no longer drawn. */
    public int timer;
    /** The target type this actor is selected under (Selection.targetType): 1 player, 2 monster. */
    public byte targetType;
    /**
     * Set to true by reset.
     */
    public boolean needsRefresh;
    /** [0] job, [1] gender, [2] weapon, [3] costume (0 none), [4] weapon glow. */
    public byte[] appearance = new byte[5];
    public byte faction;
    public byte mountLevel;
    /** 1 flag icon, 2 the flag icon 11 instead of 12, 4 guild leader. */
    public byte flag;
    public byte vip;
    public byte effectCount;
    public byte mirror;
    /** The transform the body is drawn with (2 = mirrored). */
    public byte drawMode;
    public short level;
    public int hp;
    public int mp;
    public long coins;
    public short hitWidth;
    public short hitHeight;
    /** 0 standing, 1 moving. */
    public int mode;
    /** {action, step, tick} of the body's animation. */
    public short[] animFrames = new short[3];

    public Actor(byte type) {
        this.targetType = type;
    }

    /**
     * Returns the actor to a blank state for reuse. Fresh appearance and animFrames arrays replace
     * the old ones, so a reference kept to the old arrays no longer follows this actor. uid, the
     * position, targetType, effects and the target-panel fields keep their values.
     */
    public void reset() {
        this.timer = 0;
        this.needsRefresh = true;
        this.appearance = new byte[5];
        this.faction = 0;
        this.mountLevel = 0;
        this.flag = 0;
        this.vip = 0;
        this.effectCount = 0;
        this.mirror = 0;
        this.drawMode = 0;
        this.level = 0;
        this.hp = 0;
        this.mp = 0;
        this.coins = 0;
        this.mode = 0;
        this.animFrames = new short[3];
    }

    /** What is drawn with the labels besides them; nothing is. */
    public void drawBase(boolean show) {
    }

    /** Marks this actor when it is the current target; no marker is drawn. */
    public void updateTarget() {
    }

    /** The pose for the current move; it stays as it is. */
    public void updatePose() {
    }

    public void setWeapon(byte weapon) {
        this.appearance[2] = weapon;
    }

    public void setCostume(byte costume) {
        this.appearance[3] = costume;
    }

    /** The server placed the actor: it is drawn again for another 60 updates (PlayerCharacter.update). */
    public void setPosition(short x, short y) {
        this.pixelX = x;
        this.pixelY = y;
        // Restarting timer is what keeps a placed actor drawn.
        this.timer = 0;
    }

    /** Sets the move state: 0 stands still, 1 moves (update picks the action from it). */
    public void setFacing(int facing) {
        this.mode = facing;
    }

    public void setFrame(int action) {
        // Restarts the body's animation on the given action, in the frame set that the gender
        // selects.
        Rasterizer.startAction(getFrames(), this.animFrames, (short) action);
    }

    /** The body's frame set: the model of this actor's gender. */
    public FrameSet2 getFrames() {
        int gender = this.appearance[1];
        // A gender outside the models table gives null instead of an index failure, for example
        // -1, or 2 when two models are loaded. Callers such as drawAt check for null.
        if (gender < 0 || gender >= Rasterizer.models.length) {
            return null;
        }
        return Rasterizer.models[gender];
    }

    /** Red-named; the server sends nothing that makes an actor so. */
    public boolean isDisabled() {
        return false;
    }

    /** Green-named; the server sends nothing that makes an actor so. */
    public boolean isFriendly() {
        return false;
    }

    public boolean hasFlag(int mask) {
        // True when any bit of mask is set. For example hasFlag(4) tests the guild-leader bit, and
        // hasFlag(3) tests either flag-icon bit.
        return (this.flag & mask) != 0;
    }

    public boolean isMe() {
        // Compares by uid only, so any Actor object that carries the hero's uid counts as the
        // local player. It is false before the hero exists.
        return Game.localPlayer != null && this.uid == Game.localPlayer.uid;
    }

    public boolean canClick() {
        // The hero itself is not clickable.
        return !isMe();
    }

    /** The shadow under the feet; none is drawn. */
    public void drawShadow(int x, int y) {
    }

    /** Draws the chat bubble above (x, y) if there is one; true when one was drawn. */
    public boolean hasBubble(int x, int y) {
        return false;
    }

    /** The effects shown on the actor (a skill's result, Game.SKILL_RESULT), each until it ends. */
    public java.util.Vector effects = new java.util.Vector();

    /**
     * The layers under (over false) and over (over true) the body: the effects go over it, lifted
     * while mounted; one that has ended is dropped.
     */
    public void drawLayer(int x, int y, boolean over) {
        // Only the over pass does anything: with over false the loop condition fails at once. i
        // advances only when an effect is kept, because removeElementAt shifts the next effect
        // into slot i.
        for (int i = 0; over && i < this.effects.size();) {
            // A true result from Animation.update means the effect has ended.
            if (((Animation) this.effects.elementAt(i)).update(x, y, this.mountLevel)) {
                this.effects.removeElementAt(i);
            } else {
                i++;
            }
        }
    }

    /** The body at screen point (x, y) without moving its animation on (target panel). */
    public void drawAt(int x, int y) {
        FrameSet2 frames = getFrames();
        // With no frame set for the gender, nothing is drawn.
        if (frames != null) {
            frames.drawFrame(Game.graphics, x, y, this.animFrames, false, this.appearance);
        }
    }

    // ---- EquipmentScreen (the target panel and the minimap) ----
    /** Whether the actor is shown: the target panel and the minimap skip it when false. */
    public boolean active = true;
    /** The target panel's bar: shownHp over shownMaxHp, sent with the target. */
    public int shownHp;
    public int shownMaxHp;
    /** The digit the target panel draws beside the bar. */
    public short shownLevel;
}
