/*
 * Keeps the state of a settings screen that has five item slots, a list of monsters that can each
 * be switched on or off, and ten option indexes, and exchanges that state with the server.
 * requestSettings sends an empty request. readFrom fills every field from the reply and switches
 * mainGame to HANG_STATE. The getOption* methods turn list row numbers into text, and handleKey
 * moves the cursor, edits values and triggers sendStart or sendSave, which serialize through
 * writeTo. The cursor is shared by all of them: 0 to 4 selects a slot, and 5 and up selects list
 * row cursor - 4. startHang reads a monster slot index and walks toward that monster through
 * selectTarget.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class AutoHangSettings {
    /**
     * These are parallel arrays of five slots, where index i in each array describes slot i.
     * handleKey, prepareKey and the menu commands index them with cursor, so cursor must be 0 to 4
     * whenever they are reached.
     */
    short[] itemIds;
    byte[] itemTypes;
    String[] itemNames;
    short[] itemLevels;
    short[] itemCounts;
    short[] itemPrices;
    /**
     * The number of rows in the settings list. ensureDefaults and readFrom both set it to the
     * monster count plus the 10 option indexes plus 6, so 4 monsters give 20. Stored as a byte, it
     * keeps its value only while there are at most 111 monsters.
     */
    byte optionCount;
    /**
     * monsterNames, monsterIds and monsterEnabled are parallel. readFrom allocates all three with
     * the same length, and writeTo walks them by monsterEnabled.length.
     */
    String[] monsterNames;
    short[] monsterIds;
    boolean[] monsterEnabled;
    /**
     * For each option, the index of its chosen value in Resources.optionValues[option]. handleKey
     * steps it and wraps it within that row's length.
     */
    byte[] optionIndexes;
    byte visibleRows;
    byte scrollOffset;
    /**
     * Values 0 to 4 pick an item slot. Values of 5 and up pick list row cursor - 4 as the
     * getOption* methods number it, so cursor 5 is the first monster row.
     */
    byte cursor;
    /**
     * While this is true, the next key does nothing except close the hint.
     */
    boolean hintOpen;

    public AutoHangSettings() {
        this.itemIds = new short[5];
        this.itemTypes = new byte[5];
        this.itemNames = new String[5];
        this.itemLevels = new short[5];
        this.itemCounts = new short[5];
        this.itemPrices = new short[5];
        this.optionIndexes = new byte[10];
        this.scrollOffset = (byte) 0;
    }

    /**
     * Fills in four default monsters with their flags and puts the cursor on slot 1. It does
     * nothing once readFrom (or an earlier call) has set monsterNames.
     */
    public void ensureDefaults() {
        if (this.monsterNames == null) {
            this.monsterNames = new String[]{"小丽丽", "ZZH(任务)", "大浴缸", "大师兄"};
            this.monsterEnabled = new boolean[]{true, false, false, true};
            this.optionCount = (byte) (this.monsterNames.length + this.optionIndexes.length + 6);
            this.cursor = (byte) 1;
        }
    }

    public void selectTarget(int targetId) {
        // Nothing happens while the player is locked or before slots exist. targetId is used as an
        // index into Monster.slots.
        if (!GameState.localPlayer.locked && Monster.slots != null) {
            Monster target = Monster.slots[targetId];
            if (GameState.localPlayer.walkPath == null || GameState.localPlayer.walkPath.length != 1) {
                // walkPath is kept as one row of two ints: the pending target id and the target's
                // tile index.
                GameState.localPlayer.walkPath = (int[][]) Array.newInstance(Integer.TYPE, new int[]{1, 2});
            }
            GameState.localPlayer.walkPath[0][0] = GameState.pendingTargetId;
            // The tile index is the column plus the row times the map width. With tileSize 24, 40
            // columns and a target at pixel (100, 50), this gives 4 + 2 * 40 = 84.
            GameState.localPlayer.walkPath[0][1] = (short) ((target.pixelX / Scale.tileSize) + ((target.pixelY / Scale.tileSize) * GameState.scale.columns));
            GameState.localPlayer.refresh(false);
            GameState.selectedTarget = target.uid;
            GameState.localPlayer.sendMove();
        }
    }

    /**
     * Body layout: five slot ids as shorts, then a monster count byte, then each monster's id as a
     * short with enabled written as 1 or 0, then the ten option index bytes.
     */
    public void writeTo(ByteArrayOutputStream writer) {
        for (int i = 0; i < this.itemIds.length; i++) {
            GameState.connection.writeShort(writer, this.itemIds[i]);
        }
        GameState.connection.writeByte(writer, this.monsterEnabled.length);
        for (int i = 0; i < this.monsterEnabled.length; i++) {
            GameState.connection.writeShort(writer, this.monsterIds[i]);
            GameState.connection.writeByte(writer, this.monsterEnabled[i] ? 1 : 0);
        }
        for (int i = 0; i < this.optionIndexes.length; i++) {
            GameState.connection.writeByte(writer, this.optionIndexes[i]);
        }
    }

    public void startHang(DataInputStream reader) throws IOException {
        GameState.log("开始执行挂机操作");
        // The short is passed straight to selectTarget, which uses it as an index into
        // Monster.slots.
        int monsterId = reader.readShort();
        selectTarget(monsterId);
    }

    /**
     * List rows: row 0 is the first header, rows 1 to n are monsters, and row n + 1 is the second
     * header. With the 4 default monsters, rows 1 to 4 are names and row 5 is the second header.
     */
    public String getOptionText(int index) {
        if (index == 0) {
            return "|00请选择目标怪物:";
        }
        if (index == this.monsterNames.length + 1) {
            return "|00请设置挂机选项:";
        }
        if (index >= 1 && index <= this.monsterNames.length) {
            return "|00" + this.monsterNames[index - 1];
        }
        // Rows n + 2 through optionCount - 6 map to option name index - 2 - n. With 4 monsters,
        // rows 6 to 14 give names 0 to 8, and every row from 15 up is blank.
        if (index < this.monsterNames.length + 2 || index >= this.optionCount - 5) {
            return "";
        }
        return Resources.optionNames[(index - 2) - this.monsterNames.length];
    }

    public void requestSettings() {
        // The packet has a type of 2131 and no body.
        ByteArrayOutputStream writer = GameState.connection.createPacket(2131);
        GameState.connection.send(writer);
    }

    /**
     * Stream layout: for each of the five slots a short id, a byte type, a UTF name, a short level
     * and a short price; then a count byte; then for each monster a short id, a UTF name and a
     * byte where only 1 means enabled; then the ten option bytes.
     */
    public void readFrom(DataInputStream reader) throws IOException {
        GameState.settingsOpen = false;
        for (int i = 0; i < this.itemTypes.length; i++) {
            this.itemIds[i] = reader.readShort();
            this.itemTypes[i] = reader.readByte();
            this.itemNames[i] = reader.readUTF();
            this.itemLevels[i] = reader.readShort();
            this.itemPrices[i] = reader.readShort();
        }
        // A count byte above 127 reads as negative, and the array allocation on the next line then
        // throws NegativeArraySizeException.
        byte monsterCount = reader.readByte();
        this.monsterNames = new String[monsterCount];
        this.monsterEnabled = new boolean[monsterCount];
        this.monsterIds = new short[monsterCount];
        for (int i = 0; i < this.monsterNames.length; i++) {
            this.monsterIds[i] = reader.readShort();
            this.monsterNames[i] = reader.readUTF();
            this.monsterEnabled[i] = reader.readByte() == 1;
        }
        for (int i = 0; i < this.optionIndexes.length; i++) {
            this.optionIndexes[i] = reader.readByte();
        }
        this.optionCount = (byte) (this.monsterNames.length + this.optionIndexes.length + 6);
        // Cursor 5 is list row 1, the first monster. The picker depth is reset before the state
        // change so that handleKey takes its normal path.
        this.cursor = (byte) 5;
        this.scrollOffset = (byte) 0;
        GameState.mainGame.modalDepth = (byte) 0;
        GameState.mainGame.setState(Game.HANG_STATE);
    }

    public String getOptionValue(int index) {
        String value = null;
        // Negative rows and the second header have no value. Row 0 and every row past the options
        // fall through both branches and also return null.
        if (index < 0 || index == this.monsterNames.length + 1) {
            return null;
        }
        if (index > 0 && index <= this.monsterNames.length) {
            // Monster rows show "开" when enabled and "关" otherwise.
            value = this.monsterEnabled[index - 1] ? "开" : "关";
        } else if (index >= this.monsterNames.length + 2 && index < this.optionCount - 5) {
            int optionIdx = (index - 2) - this.monsterNames.length;
            // The option row's current value is looked up by the stored index. With 4 monsters,
            // row 6 is option 0, which shows optionValues[0][optionIndexes[0]].
            value = Resources.optionValues[optionIdx][this.optionIndexes[optionIdx]];
        }
        return value;
    }

    public void requestStop() {
        // This sets the flag that readFrom clears, and the packet has a type of 2134 and no body.
        GameState.settingsOpen = true;
        ByteArrayOutputStream writer = GameState.connection.createPacket(2134);
        GameState.connection.send(writer);
    }

    public String getOptionHint(int index) {
        // Every monster row shares one fixed hint.
        if (index > 0 && index <= this.monsterNames.length) {
            return "设置在挂机中是否击杀这种怪物,<开>为击杀,<关>为不杀.标注(任务)的怪物为任务目标怪.";
        }
        // Unlike getOptionText, the upper bound here is optionCount itself. A null result is what
        // handleKey uses to decide whether a hint can open.
        if (index < this.monsterNames.length + 2 || index >= this.optionCount) {
            return null;
        }
        return Resources.optionHints[(index - 2) - this.monsterNames.length];
    }

    public void sendStart() {
        // The move is sent before the 2130 packet that carries the writeTo body.
        GameState.localPlayer.sendMove();
        ByteArrayOutputStream writer = GameState.connection.createPacket(2130);
        writeTo(writer);
        GameState.connection.send(writer);
    }

    public void sendSave() {
        // Carries the same body as sendStart under type 2135, without sending a move first.
        ByteArrayOutputStream writer = GameState.connection.createPacket(2135);
        writeTo(writer);
        GameState.connection.send(writer);
    }

    public void handleKey(int key) {
        // Checks run in order: an open hint is closed, then an open picker (modalDepth > 0) gets
        // the key through prepareKey, and only then is the key code dispatched.
        if (this.hintOpen) {
            this.hintOpen = false;
        } else if (GameState.mainGame.modalDepth > 0) {
            prepareKey(key);
        } else {
            switch (key) {
                case 8192:
                    // This key moves only within the list, so from cursor 5 it goes to slot 4.
                    // Each move also lowers scrollOffset by one while it is above zero.
                    if (this.cursor > 4) {
                        this.cursor = (byte) (this.cursor - 1);
                        if (this.cursor <= 0) {
                            this.cursor = (byte) 0;
                        }
                        if (this.scrollOffset > 0) {
                            this.scrollOffset--;
                            if (this.scrollOffset <= 0) {
                                this.scrollOffset = (byte) 0;
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case 16384:
                    // This key jumps from the slots to row 5 and stops at optionCount - 2.
                    // Scrolling starts once cursor - 4 reaches visibleRows and is capped at
                    // optionCount - visibleRows - 5.
                    this.cursor = (byte) (this.cursor + 1);
                    if (this.cursor <= 4) {
                        this.cursor = (byte) 5;
                    }
                    if (this.cursor >= this.optionCount - 1) {
                        this.cursor = (byte) (this.optionCount - 2);
                        return;
                    } else if (this.cursor - 4 >= this.visibleRows) {
                        this.scrollOffset = (byte) (this.scrollOffset + 1);
                        if (this.scrollOffset >= ((this.optionCount - this.visibleRows) - 4) - 1) {
                            this.scrollOffset = (byte) (((this.optionCount - this.visibleRows) - 4) - 1);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case 32768:
                    // On slots, key 32768 moves to the previous slot. On header rows it does
                    // nothing. On a monster row it toggles that monster, and on an option row it
                    // steps the value down.
                    if (this.cursor <= 4 && this.cursor > 0) {
                        this.cursor = (byte) (this.cursor - 1);
                        return;
                    } else if (this.cursor - 4 == 0 || this.cursor - 4 == this.monsterNames.length + 1) {
                        return;
                    } else {
                        if (this.cursor - 4 <= 0 || this.cursor - 4 > this.monsterNames.length) {
                            if (this.cursor - 4 >= this.monsterNames.length + 2 && this.cursor < this.optionCount) {
                                int optionIdx = (this.cursor - 2) - 4 - this.monsterNames.length;
                                // Options 0 to 4 are open to all players, options 5 to 7 need vip
                                // of at least 1, and options 8 and up need vip of at least 2.
                                if (optionIdx >= 8 && GameState.localPlayer.vip < 2) {
                                    GameState.mainGame.showMessage("对不起，你不是高级vip，没有使用该设置的权限", true);
                                    return;
                                } else if (optionIdx < 5 || GameState.localPlayer.vip >= 1) {
                                    byte[] indexes = this.optionIndexes;
                                    indexes[optionIdx] = (byte) (indexes[optionIdx] - 1);
                                    // The value wraps backward: for an option with three values,
                                    // stepping down from 0 gives 2.
                                    if (this.optionIndexes[optionIdx] < 0) {
                                        this.optionIndexes[optionIdx] = (byte) (Resources.optionValues[optionIdx].length - 1);
                                        return;
                                    }
                                    return;
                                } else {
                                    GameState.mainGame.showMessage("对不起，你不是vip，没有使用该设置的权限", true);
                                    return;
                                }
                            }
                            return;
                        }
                        boolean[] enabled = this.monsterEnabled;
                        // row - 4 equals cursor - 5, which is monster index (cursor - 4) - 1, so
                        // cursor 5 toggles monster 0.
                        int row = this.cursor - 1;
                        enabled[row - 4] = !this.monsterEnabled[row + -4];
                        return;
                    }
                case 65536:
                    // Key 65536 mirrors key 32768: on slots it moves to the next slot up to 4, it
                    // toggles monster rows the same way, and it steps option values up.
                    if (this.cursor < 4 && this.cursor >= 0) {
                        this.cursor = (byte) (this.cursor + 1);
                        return;
                    } else if (this.cursor - 4 == 0 || this.cursor - 4 == this.monsterNames.length + 1) {
                        return;
                    } else {
                        if (this.cursor - 4 <= 0 || this.cursor - 4 > this.monsterNames.length) {
                            if (this.cursor - 4 >= this.monsterNames.length + 2 && this.cursor < this.optionCount) {
                                int optionIdx = (this.cursor - 2) - 4 - this.monsterNames.length;
                                if (optionIdx >= 8 && GameState.localPlayer.vip < 2) {
                                    GameState.mainGame.showMessage("对不起，你不是高级vip，没有使用该设置的权限", true);
                                    return;
                                } else if (optionIdx < 5 || GameState.localPlayer.vip >= 1) {
                                    byte[] indexes = this.optionIndexes;
                                    indexes[optionIdx] = (byte) (indexes[optionIdx] + 1);
                                    // The value wraps forward: stepping up from the last value
                                    // goes back to 0.
                                    if (this.optionIndexes[optionIdx] >= Resources.optionValues[optionIdx].length) {
                                        this.optionIndexes[optionIdx] = 0;
                                        return;
                                    }
                                    return;
                                } else {
                                    GameState.mainGame.showMessage("对不起，你不是vip，没有使用该设置的权限", true);
                                    return;
                                }
                            }
                            return;
                        }
                        boolean[] enabled = this.monsterEnabled;
                        int row = this.cursor - 1;
                        enabled[row - 4] = !this.monsterEnabled[row + -4];
                        return;
                    }
                case 131072:
                    // Key 131072 leaves the switch and runs the code after it. With a menu open,
                    // that code repeats the menu commands of 262144; with no menu open, it toggles
                    // the hint instead of opening a menu.
                    break;
                case 262144:
                    // With a menu open, whichever entry isOption finds decides the command.
                    // Otherwise a slot opens a menu, and a list row starts hanging at once.
                    if (GameState.menuOpen) {
                        GameState.menuOpen = false;
                        if (GameState.mainGame.isOption("查看")) {
                            // The slot commands act on the item id in the slot under the cursor.
                            GameState.connection.send(GameState.connection, "S:12215&3&" + this.itemIds[this.cursor]);
                            return;
                        } else if (GameState.mainGame.isOption("设置")) {
                            GameState.connection.send(GameState.connection, "S:13451&1");
                            return;
                        } else if (GameState.mainGame.isOption("挂机")) {
                            sendStart();
                            GameState.mainGame.closeMenu();
                            return;
                        } else if (GameState.mainGame.isOption("保存")) {
                            sendSave();
                            return;
                        } else {
                            return;
                        }
                    } else if (this.cursor < 5) {
                        GameState.menuOpen = true;
                        // A slot whose type is -1 or lower gets only the two entries "设置" and
                        // "保存".
                        if (this.itemTypes[this.cursor] > -1) {
                            GameState.mainGame.showOptions(new String[]{"设置", "查看", "挂机"}, this.itemIds[this.cursor]);
                            return;
                        } else {
                            GameState.mainGame.showOptions(new String[]{"设置", "保存"}, this.itemIds[this.cursor]);
                            return;
                        }
                    } else {
                        sendStart();
                        GameState.mainGame.closeMenu();
                        return;
                    }
                case 524288:
                    GameState.mainGame.closeMenu();
                    return;
                default:
                    return;
            }
            if (GameState.menuOpen) {
                GameState.menuOpen = false;
                if (GameState.mainGame.isOption("查看")) {
                    GameState.connection.send(GameState.connection, "S:12215&3&" + this.itemIds[this.cursor]);
                } else if (GameState.mainGame.isOption("设置")) {
                    GameState.connection.send(GameState.connection, "S:13451&1");
                } else if (GameState.mainGame.isOption("挂机")) {
                    sendStart();
                    GameState.mainGame.closeMenu();
                } else if (GameState.mainGame.isOption("保存")) {
                    sendSave();
                }
            } else if (getOptionHint(this.cursor - 4) != null) {
                this.hintOpen = !this.hintOpen;
            }
        }
    }

    public void prepareKey(int key) {
        // Runs while the item picker is open. The four move keys are passed on to
        // mainGame.sendKey. The two confirm keys close the picker and store the chosen entry into
        // the slot under the cursor.
        switch (key) {
            case 8192:
            case 16384:
            case 32768:
            case 65536:
                GameState.mainGame.sendKey(key);
                return;
            case 131072:
            case 262144:
                GameState.mainGame.modalDepth = (byte) 0;
                // The entry index is selectedRow * columnCount + selectedCol: row 2, 4 columns and
                // column 1 give 9. If that index is at or past the end of listEntries, the slot is
                // cleared to 0, 0 and "".
                if ((GameState.mainGame.selectedRow * GameState.mainGame.screen.columnCount) + GameState.mainGame.selectedCol < GameState.mainGame.listEntries.length) {
                    // The entry's uid is narrowed to a short to fit the slot array.
                    this.itemIds[this.cursor] = (short) GameState.mainGame.listEntries[(GameState.mainGame.selectedRow * GameState.mainGame.screen.columnCount) + GameState.mainGame.selectedCol].uid;
                    this.itemTypes[this.cursor] = GameState.mainGame.listEntries[(GameState.mainGame.selectedRow * GameState.mainGame.screen.columnCount) + GameState.mainGame.selectedCol].typeCode;
                    this.itemNames[this.cursor] = GameState.mainGame.listEntries[(GameState.mainGame.selectedRow * GameState.mainGame.screen.columnCount) + GameState.mainGame.selectedCol].name;
                    return;
                }
                this.itemIds[this.cursor] = 0;
                this.itemTypes[this.cursor] = 0;
                this.itemNames[this.cursor] = "";
                return;
            case 524288:
                GameState.mainGame.modalDepth = (byte) 0;
                return;
            default:
                return;
        }
    }

    /**
     * Returns true as soon as one slot has a positive id, is not held according to hasItem, and
     * passes canUse. Slots with id 0 still reach the hasItem call before the id check rejects
     * them.
     */
    public boolean hasActiveTarget() {
        boolean found = false;
        for (int i = 0; i < this.itemIds.length; i++) {
            if (!GameState.localPlayer.hasItem(this.itemIds[i]) && this.itemIds[i] > 0 && GameState.localPlayer.canUse(this.itemIds[i])) {
                found = true;
                break;
            }
        }
        return found;
    }
}
