/*
 * Represents another player in the scene, built on Actor. readFrom fills it from a stream. update
 * draws its body, shadow, party marker and effect icons for a limited run of frames. draw renders
 * its name block and calls drawBase. update counts timer up to 61 and then sets it to -1, after
 * which neither update nor draw does anything. SaveStore.cfgBytes settings decide which names,
 * guild lines and titles appear, and drawName picks the name colour from level and the isFriendly
 * and isDisabled checks of both this player and the local player.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class PlayerCharacter extends Actor {
    public String guildName;
    public byte guildRank;
    public String title = "";
    public boolean ready;

    public PlayerCharacter() {
        // Passes 1 to Actor, then clears this class's fields through reset.
        super((byte) 1);
        reset();
    }

    @Override
    public void draw(boolean show) {
        // cfgBytes[7] set to 2 hides other players. Set to 1, it shows every name. Otherwise only
        // the player matching targetType and targetId shows a name. A timer of -1 means the
        // player is no longer drawn.
        if (SaveStore.cfgBytes[7] != 2 && this.timer != -1) {
            if (show) {
                if (SaveStore.cfgBytes[7] == 1 || (Selection.targetType == this.targetType && Selection.targetId == this.uid)) {
                    drawName();
                }
                updateTarget();
                updatePose();
            }
            // drawBase runs even when show is false, while updateTarget and updatePose run only
            // when it is true.
            drawBase(show);
        }
    }

    /**
     * False when the stream fails. On IOException the trace is printed, fields read before the
     * failure keep their new values, and the rest keep their old ones.
     */
    public boolean readFrom(DataInputStream reader) {
        try {
            // These flags are set before reading; a failed read clears ready again.
            this.needsRefresh = false;
            this.ready = true;
            // Stream order: name, appearance[1], appearance[0], faction, level, hp, mp,
            // mountLevel, flag, title, guild name, guild rank, weapon, armor, packed position,
            // appearance[4], vip, coins as a long, then effectCount.
            this.name = reader.readUTF();
            this.appearance[1] = reader.readByte();
            this.appearance[0] = reader.readByte();
            this.faction = reader.readByte();
            this.level = reader.readShort();
            this.hp = reader.readInt();
            this.mp = reader.readInt();
            this.mountLevel = reader.readByte();
            this.flag = reader.readByte();
            this.title = reader.readUTF();
            this.guildName = reader.readUTF();
            this.guildRank = reader.readByte();
            byte weapon = reader.readByte();
            byte armor = reader.readByte();
            setWeapon(weapon);
            setCostume(armor);
            int posData = reader.readInt();
            this.appearance[4] = reader.readByte();
            this.vip = reader.readByte();
            this.coins = reader.readLong();
            this.effectCount = reader.readByte();
            // posData packs tileX in bits 0 to 11, tileY in bits 12 to 23 and mirror in bits 24 to
            // 31. For 16797706, these give tileX 10, tileY 5 and mirror 1.
            short tileX = (short) (posData & 4095);
            short tileY = (short) ((posData >> 12) & 4095);
            short centreX = Scale.decodeCoord(tileX);
            short centreY = Scale.decodeCoord(tileY);
            setPosition(centreX, centreY);
            this.mirror = (byte) ((posData >> 24) & 255);
            // The hit box is not in the stream; it is copied from the local player.
            this.hitWidth = GameState.localPlayer.hitWidth;
            this.hitHeight = GameState.localPlayer.hitHeight;
            setFacing(0);
            GameState.log("初始化其他玩家对象: " + this.name + ", 性别:" + ((int) this.appearance[1]) + ",门派:" + ((int) this.appearance[0]) + ",VIP:" + ((int) this.vip) + "ID:" + this.uid + "武器: " + ((int) weapon) + "时装:" + ((int) armor) + "帮会: " + this.guildName + "," + ((int) this.guildRank) + ",,, " + ((int) centreX) + "," + ((int) centreY) + "," + System.currentTimeMillis() + ",");
        } catch (IOException e) {
            e.printStackTrace();
            this.ready = false;
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        // Actor's reset runs first, so the values set here replace whatever it leaves. hp is set
        // to 1, not 0.
        super.reset();
        this.uid = 0;
        this.name = "";
        this.pixelX = (short) 0;
        this.pixelY = (short) 0;
        this.ready = false;
        this.hp = 1;
    }

    public void drawName() {
        int adjustedHitHeight = this.hitHeight + 10;
        // With pixelY 300, offsetY 100 and hitHeight 60, y is 130 and the name line is at 120, or
        // at 100 when mounted.
        int y = (this.pixelY - adjustedHitHeight) - Scale.offsetY;
        int lineY = y - 10;
        if (this.mountLevel > 0) {
            lineY -= 20;
        }
        if (this.name != null) {
            boolean bold = true;
            int textColor = 16769565;
            // The colour is chosen in steps, and each later check can override an earlier one.
            // Below level 21 the name is 65279, a friendly player gets 7864064, and a disabled
            // player, or a player of level 21 or more while the local player is disabled, gets
            // 16711680 in plain weight.
            if (isDisabled() || (GameState.localPlayer.isDisabled() && this.level >= 21)) {
                bold = false;
                textColor = 16711680;
            } else if (this.level < 21) {
                textColor = 65279;
            } else if (isFriendly()) {
                textColor = 7864064;
            }
            // When the local player is friendly, eligible players of level 21 or more switch to
            // 7864064. A local player below level 21 also forces bold for them.
            if (GameState.localPlayer.isFriendly()) {
                if (GameState.localPlayer.level >= 21 && this.level >= 21 && !isDisabled() && !GameState.localPlayer.isDisabled()) {
                    textColor = 7864064;
                }
                if (GameState.localPlayer.level < 21 && this.level >= 21) {
                    textColor = 7864064;
                    bold = true;
                }
            }
            // In mode 3, and only when the local player has flag 1, a name ending with any of the
            // first targetCount target names turns 7864064. Any other player who is neither
            // friendly nor disabled turns 16769565.
            if (SaveStore.cfgBytes[1] == 3) {
                if (GameState.localPlayer.hasFlag(1)) {
                    for (int t = 0; t < GameState.mainGame.targetCount; t++) {
                        if (this.name.endsWith(GameState.mainGame.targetNames[t])) {
                            textColor = 7864064;
                            break;
                        }
                    }
                }
                if (textColor != 7864064 && !isFriendly() && !isDisabled()) {
                    textColor = 16769565;
                }
            }
            // In mode 4, a player whose guild name equals the local player's non-empty title turns
            // 7864064.
            if (SaveStore.cfgBytes[1] == 4) {
                if (GameState.localPlayer.title != null && !GameState.localPlayer.title.equals("") && GameState.localPlayer.title.equals(this.guildName)) {
                    textColor = 7864064;
                }
                if (textColor != 7864064 && !isFriendly() && !isDisabled()) {
                    textColor = 16769565;
                }
            }
            // This check runs last, so it overrides every earlier colour choice.
            if (GameState.scale.showGrid && isFriendly() && GameState.localPlayer.isDisabled()) {
                textColor = 65279;
            }
            // Clipping is off while the name block is drawn and is turned back on after the title.
            GameState.setClipping(false);
            GameState.drawText(this.name, this.pixelX - Scale.offsetX, lineY, textColor, 0, 33, bold);
            // Flag 1 adds an icon to the right of the name: sprite 11 if flag 2 is also set,
            // otherwise sprite 12.
            if (hasFlag(1)) {
                Image flagIcon;
                if (hasFlag(2)) {
                    flagIcon = GameState.getSprite(0, 11);
                } else {
                    flagIcon = GameState.getSprite(0, 12);
                }
                ImageUtil.drawRegion(GameState.canvas, flagIcon, 0, 0, flagIcon.getWidth(), flagIcon.getHeight(), 0, (this.pixelX - Scale.offsetX) + (TextUtil.stringWidth(this.name) / 2) + 5, lineY - 14, 20);
            }
            // A vip of 1 uses sprite 17 and any higher vip uses sprite 18, drawn to the left of
            // the name.
            if (this.vip > 0) {
                Image vipIcon;
                if (this.vip == 1) {
                    vipIcon = GameState.getSprite(0, 17);
                } else {
                    vipIcon = GameState.getSprite(0, 18);
                }
                ImageUtil.drawImageAt(GameState.canvas, vipIcon, ((this.pixelX - Scale.offsetX) - (TextUtil.stringWidth(this.name) >> 1)) - vipIcon.getWidth() - 2, (lineY - vipIcon.getHeight()) - 3, 20);
            }
            // Each drawn line moves lineY up so the guild line and the title stack above the name.
            lineY -= GameState.lineHeight - 2;
        }
        if (SaveStore.cfgBytes[19] == 0 && this.guildName != null && !this.guildName.equals("")) {
            // The guild line appears only when cfgBytes[19] is 0. Flag 4 appends "的会长", and a
            // positive rank draws a rank icon to the left of the text.
            String guildText = this.guildName + (hasFlag(4) ? "的会长" : "");
            GameState.drawText(guildText, this.pixelX - Scale.offsetX, lineY, 16101403, 0, 33, true);
            if (this.guildRank > 0) {
                this.scene.equipScreen.drawItemIcon((this.pixelX - Scale.offsetX) - (TextUtil.stringWidth(guildText) / 2) + -6, lineY - 3, 6, this.guildRank, 40);
            }
            lineY -= GameState.lineHeight;
        }
        // The title "无" counts as no title. textScale is 0 only for this call and is set back to 1
        // afterwards.
        if (this.title != null && !this.title.equals("") && !this.title.equals("无") && SaveStore.cfgBytes != null && SaveStore.cfgBytes[10] == 0) {
            EquipmentScreen.textScale = (byte) 0;
            this.scene.equipScreen.drawString(this.title, this.pixelX - Scale.offsetX, lineY, 33, HudPanel.colorAt(11));
            EquipmentScreen.textScale = (byte) 1;
        }
        GameState.setClipping(true);
    }

    public void resetBase() {
        // Resets only Actor's state, leaving uid, name, position, ready and hp as they are, unlike
        // reset.
        super.reset();
    }

    @Override
    public void update() {
        if (this.timer != -1) {
            // Starting from 0, the player is updated 61 times. On the next call timer is 61, so it
            // becomes -1 and both update and draw stop.
            if (this.timer <= 60) {
                this.timer++;
                if (SaveStore.cfgBytes[7] != 2) {
                    switch (this.mode) {
                        // Mode 0 uses frame 0. Mode 1 uses frame 3, or frame 0 when mounted. Other
                        // modes keep the current frame.
                        case 0:
                            setFrame(0);
                            break;
                        case 1:
                            setFrame(this.mountLevel > 0 ? 0 : 3);
                            break;
                    }
                    if (GameState.isVisible(this.pixelX, this.pixelY, this.hitWidth, this.hitHeight)) {
                        int sx = this.pixelX - Scale.offsetX;
                        int sy = this.pixelY - Scale.offsetY;
                        GameState.setCamera(sx, sy);
                        // The local player gets only frame set 3504 here, with no body, shadow or
                        // effect icons.
                        if (isMe()) {
                            FrameSet2 frames = GameState.getFrameSet(3504);
                            Rasterizer.drawFrameAt(frames, sx, sy);
                        } else {
                            if (this.uid == GameState.localPlayer.partyId) {
                                // One image is drawn four times, with alignment variants 0 to 3,
                                // as quadrants of a marker around the party member.
                                Image partyIcon = GameState.getEffect(56);
                                ImageUtil.drawImageAt(GameState.canvas, partyIcon, sx - 25, sy - 20, 20);
                                ImageUtil.drawImageAligned(GameState.canvas, partyIcon, 2, (sx - 25) + partyIcon.getWidth(), sy - 20, 20);
                                ImageUtil.drawImageAligned(GameState.canvas, partyIcon, 1, sx - 25, (sy - 20) + partyIcon.getHeight(), 20);
                                ImageUtil.drawImageAligned(GameState.canvas, partyIcon, 3, (sx - 25) + partyIcon.getWidth(), (sy - 20) + partyIcon.getHeight(), 20);
                            }
                            // mirror 1 draws the body with drawMode 2, and anything else with
                            // drawMode 0.
                            this.drawMode = this.mirror == 1 ? (byte) 2 : (byte) 0;
                            drawShadow(sx, sy);
                            // When hasBubble accepts the raised point, the body and its layers are
                            // drawn 20 pixels higher.
                            if (hasBubble(sx, sy - 20)) {
                                sy -= 20;
                            }
                            drawLayer(sx, sy, false);
                            Rasterizer.drawFrame(getFrames(), sx, sy, this.animFrames, this.mirror == 1, this.appearance);
                            drawLayer(sx, sy, true);
                            Rasterizer.drawOutline(getFrames(), this.animFrames);
                            if (this.effectCount > 0) {
                                // Every 5 effects move to the next icon, up to sprite 56, and the
                                // icons in the current group are centred above the head. For
                                // example, 7 effects give tier 1 (sprite 55) with 2 icons, and 16
                                // effects give tier 2 (sprite 56) with 1 icon.
                                int iconTier = (this.effectCount - 1) / 5;
                                if (iconTier > 2) {
                                    iconTier = 2;
                                }
                                int spriteIndex = iconTier + 54;
                                int nextColumn = 0;
                                Image enchantIcon = GameState.getSprite(0, spriteIndex);
                                int iconWidth = enchantIcon.getWidth();
                                int count = ((this.effectCount - 1) % 5) + 1;
                                while (true) {
                                    int col = nextColumn;
                                    if (col >= count) {
                                        break;
                                    }
                                    ImageUtil.drawImageAt(GameState.canvas, enchantIcon, (sx - (((iconWidth + 3) * count) / 2)) + ((iconWidth + 3) * col) + 2, sy - 65, 20);
                                    nextColumn = col + 1;
                                }
                            }
                        }
                        // A touch inside the hit box, widened 4 pixels downward, only sets
                        // pendingAction and only when canClick allows it.
                        if (GameState.inputMode == 4 && GameState.isTouched(sx - (this.hitWidth / 2), (sy - this.hitHeight) - 10, this.hitWidth, this.hitHeight + 14) && canClick()) {
                            GameState.pendingAction = 131072;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            this.timer = -1;
        }
    }

    // ---- EquipmentScreen (the minimap) ----
    /** The id this character belongs to; -1 keeps it off the minimap. */
    public int owner;
}
