package unnamed;

public class EquipmentScreen extends HudPanel {
    public static final int[][] buttonPositions2 = {
            {64, 370}, {113, 370}, {162, 370}, {211, 370},
            {64, 430}, {113, 430}, {162, 430}, {211, 430},
            {287, 365}, {20, 365},
            {280, 570}, {20, 570}
    };
    public int state = 0;
    int contentTop = 103;
    int baseY = 100;
    int iconSize3;
    private short[][] frameCoords = {
            {146, 243, 275, 242, 146, 47, 10, 47},
            {149, 183, 283, 376, 421, 376, 283, 183}
    };
    int columnLeft;
    int buttonY;
    int contentHeight;
    private short[][] frameSprites;
    private byte cursorIndex;
    private byte titleY;
    int buttonWidth;
    int cellSize;
    int screenHeight;
    int columnWidth;
    int buttonHeight2;
    int buttonHeight3;
    private short baseX;

    @Override
    public void onShow() {
        int barY = this.contentHeight / 2 + 115;
        int textColor = 16776960;
        int nameY = barY + 48;
        short slotFrame;
        int barValue;
        int barFlags;
        String valueText;
        // Any input type other than 1, 2, 4 or 5 returns before anything is drawn.
        switch (InputState.inputType) {
            case 1: {
                // Characters are keyed by the decimal string of the index.
                PlayerCharacter character = (PlayerCharacter) Game.characters.get("" + InputState.inputIndex);
                if (character != null && character.active) {
                    valueText = character.name;
                    barFlags = character.offsetX;
                    barValue = character.offsetY;
                    slotFrame = character.frame;
                    character.drawAt(nameY, 50);
                } else {
                    valueText = null;
                    slotFrame = 1;
                    barValue = 1;
                    barFlags = 1;
                }
                break;
            }
            case 2:
                if (Slot.slots != null && InputState.inputIndex < Slot.slots.length && Slot.slots[InputState.inputIndex] != null) {
                    Slot slot = Slot.slots[InputState.inputIndex];
                    slot.drawPortrait(nameY, 23, 36);
                    valueText = slot.name;
                    barFlags = slot.offsetX;
                    barValue = slot.offsetY;
                    slotFrame = slot.frame;
                    textColor = 16711680;
                    slot.drawAt(nameY, 50);
                } else {
                    valueText = null;
                    slotFrame = 1;
                    barValue = 1;
                    barFlags = 1;
                }
                break;
            // NPCs and inventory items have no bar data, so the bar and icon use the defaults of
            // 1.
            case 4:
                if (Game.npcs != null && InputState.inputIndex < Game.npcs.length && Game.npcs[InputState.inputIndex] != null) {
                    Npc npc = Game.npcs[InputState.inputIndex];
                    npc.drawSprite(nameY, 23, 36, true);
                    valueText = npc.name;
                } else {
                    valueText = null;
                }
                slotFrame = 1;
                barValue = 1;
                barFlags = 1;
                break;
            case 5: {
                valueText = null;
                // The first inventory item whose spriteId matches wins. If none matches, valueText
                // stays null.
                for (int index = 0; index < Game.player.inventory.size(); index++) {
                    Item item = (Item) Game.player.inventory.elementAt(index);
                    if (item.spriteId == InputState.inputIndex) {
                        valueText = item.name;
                        break;
                    }
                }
                slotFrame = 1;
                barValue = 1;
                barFlags = 1;
                break;
            }
            default:
                return;
        }

        // With no name found, nothing else is drawn, including the bar and icon.
        if (valueText != null) {
            nameY += 9;
            // Types 2 and 4 already drew a portrait or sprite, so only types 1 and 5 draw the name
            // text.
            if (InputState.inputType != 4 && InputState.inputType != 2) {
                this.drawItemName(valueText, nameY - 5, 20, textColor, 0, 36);
            }

            this.drawDualProgressBar(nameY, 20, 40, barFlags, barValue, 1, 1);
            this.drawIcon(nameY + 8, 29, slotFrame, 17);
        }
    }

    @Override
    public void onHide() {
        this.drawMessageBox("抽奖", false);
        Image image = Game.getImage(52);
        int imgX = (this.screenWidth - image.getWidth()) / 2;
        int imgY = this.screenHeight / 3 + 50;
        ImageUtil.drawImageAt(Game.graphics, image, imgX, imgY, 0);
        int tabY = imgY + 20;
        // The eight positions form a ring. Positions 0 to 3 run down the right column and 4 to 7
        // run back up the left. Each pair shares an x or y value, and the initial array contents
        // are overwritten on every call.
        this.frameCoords[0][0] = this.frameCoords[0][3] = (short) (Game.width / 2 + 30);
        this.frameCoords[0][1] = this.frameCoords[0][2] = (short) (Game.width / 2 + 90);
        this.frameCoords[0][4] = this.frameCoords[0][7] = (short) (Game.width / 2 - 60);
        this.frameCoords[0][5] = this.frameCoords[0][6] = (short) (Game.width / 2 - 120);
        this.frameCoords[1][0] = this.frameCoords[1][7] = (short) (tabY + 60);
        this.frameCoords[1][1] = this.frameCoords[1][6] = (short) (tabY + 120);
        this.frameCoords[1][2] = this.frameCoords[1][5] = (short) (tabY + 200);
        this.frameCoords[1][3] = this.frameCoords[1][4] = (short) (tabY + 260);
        int slotCount = 8;
        // Extra slots reduce the count handed to drawItem below the eight positions that are
        // always drawn.
        if (Game.player.extraSlots > 0) {
            slotCount = 8 - Game.player.extraSlots;
        }

        int filled = -1;

        // At each findSlot call, filled equals the number of earlier positions that found a slot.
        // It goes up every pass and back down when the result is -1.
        for (int position = 0; position < 8; position++) {
            filled++;
            int slot = Game.player.findSlot(position, filled);
            if (slot == -1) {
                filled--;
            }

            Game.player.drawItem(position, slot, slotCount, this.frameCoords[0][position] - 20, this.frameCoords[1][position] - 85, 19);
        }

        this.drawTitle(!Game.confirmed ? "抽奖" : "确定", "领奖");
    }

    @Override
    public void onReset() {
        this.measureText("分配方式");
        int rowY = this.viewHeight / 4;

        for (int tab = 0; tab < Resources.tabNames.length; tab++) {
            int textX = this.screenWidth / 4;
            String suffix = "";
            if (Game.player.currentPage == tab) {
                suffix = "(当前)";
            }

            if (Game.player.selectedSlot == tab) {
                Game.graphics.setColor(685446);
                Game.graphics.fillRect(20, rowY - 5, this.screenWidth - 40, 40);
                this.drawTextSized(Resources.tabNames[tab] + suffix, textX, rowY, 20, 16776960);
                this.drawTabBorder(textX - 60, rowY - 5);
                Image marker = Game.getImage(141);
                Graphics graphics = Game.graphics;
                textX -= 60;
                ImageUtil.drawImageAt(graphics, marker, textX, rowY, 0);
            } else {
                Game.graphics.setColor(1675686);
                Game.graphics.fillRect(20, rowY - 5, this.screenWidth - 40, 40);
                Game.graphics.setColor(this.defaultColor2);
                this.drawTextSized(Resources.tabNames[tab] + suffix, textX, rowY, 20, this.defaultColor2);
                this.drawTabBorder(textX - 60, rowY - 5);
            }

            // The first tap on a row selects it, and a tap on the row that is already selected
            // sets the pending action.
            if (Game.hitTest(20, rowY - 10, this.screenWidth - 40, 50)) {
                if (Game.player.selectedSlot != tab) {
                    // The byte cast wraps indices above 127.
                    Game.player.selectedSlot = (short) (byte) tab;
                } else {
                    Game.pendingAction = 131072;
                }
            }

            rowY += 70;
        }

        this.drawTitle("确定", "返回");
    }

    @Override
    public void onUpdate() {
        int top = this.measureText(Resources.headerLabels[0]);
        if (Game.player.selectedSlot == 0) {
            this.drawLabelBox(10, top + 14, 270, this.dropdownHeight, 1674917);
        }

        Game.player.drawSlot(0, Resources.headerLabels[1], 18, top + 3, 45, this.defaultColor2, "");
        int rowHeight = Game.lineHeight + 13;
        if (Game.hitTest(10, top - 2, Game.width / 2 + 10, rowHeight)) {
            Game.player.selectedSlot = 0;
        }

        int headerY = top + (rowHeight + 5);
        this.drawTextSized("等级", 15, headerY, 20, this.defaultColor2);
        this.drawTextSized("效果", 165, headerY, 17, this.defaultColor2);
        int level = 0;
        int rowY = headerY + rowHeight;

        while (level < 5) {
            if (Game.player.selectedSlot == level + 1) {
                this.drawLabelBox(10, rowY + 10, 270, rowHeight, 1674917);
            } else if (!Game.inputLocked && Game.player.slotNames != null && Game.player.slotNames[level + 1] != null && Game.hitTest(10, rowY - 2, 270, rowHeight)
                    && !Game.player.slotNames[level + 1].equals(Resources.emptyText[0])) {
                Game.player.selectedSlot = (short) (byte) (level + 1);
            }

            this.drawTextSized(level + 1 + "级", 21, rowY + 1, 20, this.defaultColor2);
            // A null name is shown as "--".
            this.drawTextSized(Game.player.slotNames[level + 1] == null ? "--" : Game.player.slotNames[level + 1], 165, rowY + 1, 17, this.defaultColor2);
            level++;
            rowY += rowHeight;
        }

        this.drawBackButton(Game.player.selectedSlot == 0 ? Resources.headerLabels[2] : Game.player.slotValues[Game.player.selectedSlot], false);
        String action = "添加";
        // The action label only changes when slotCounts[0] is positive; otherwise it stays "添加".
        if (Game.player.slotCounts[0] > 0) {
            if (Game.player.slotNames[Game.player.selectedSlot].equals(Resources.emptyText[1])) {
                action = "锤炼";
            } else if (Game.player.slotNames[Game.player.selectedSlot].equals(Resources.emptyText[0])) {
                action = null;
            } else if (Game.player.selectedSlot != 0) {
                action = "重铸";
            }
        }

        boolean menuShown = false;
        // While input is locked, the popup menu is drawn and the selection is forced back to 0 on
        // every call.
        if (Game.inputLocked) {
            menuShown = this.showPopupMenu(this.titleY);
            Game.player.selectedSlot = 0;
        }

        if (action != null) {
            this.drawTitle(menuShown ? "菜单" : action, null);
        }
    }

    @Override
    public void onClick() {
        this.measureText("装备进阶");
        byte top = this.rowHeight2;
        int labelWidth = Game.width / 2;
        int rowStep = this.dropdownHeight + 4;
        if (Game.player.selectedSlot == 0) {
            this.drawLabelBox(13, Game.player.selectedSlot * rowStep + (top + 14), labelWidth, this.dropdownHeight, 1674917);
        }

        // Only row 0 gets a hit area; rows 1 to 3 are drawn as text only.
        for (int row = 0; row < 4; row++) {
            if (row == 0) {
                Game.player.drawSlot(row, Resources.slotLabels[row], 15, top + row * rowStep, rowStep, this.defaultColor2, "");
            } else if (Game.player.selectedSlot != 2) {
                this.drawTextAt(Game.player.slotNames[row] != null && !Game.player.slotNames[1].equals("") ? Game.player.slotNames[row] : Resources.slotLabels[row], 25, row * rowStep + top, this.defaultColor2);
            } else if (Game.player.selectedSlot == 2 && row < 2) {
                this.drawTextAt(Game.player.slotNames[row] != null && !Game.player.slotNames[4].equals("") ? Game.player.slotNames[4] : Resources.slotLabels[row], 25, row * rowStep + top, this.defaultColor2);
            }

            if (row == 0) {
                int hitY = row == 2 ? (rowStep << 1) + top : top;
                if (!Game.inputLocked && Game.hitTest(15, hitY + row * rowStep, labelWidth, this.buttonHeight3)) {
                    if (Game.player.selectedSlot == row) {
                        Game.pendingAction = 131072;
                    } else {
                        Game.player.selectedSlot = (short) (byte) row;
                    }
                }
            }
        }

        // The cost line sits below the three label rows.
        int costY = top + (rowStep * 3 + 1);
        this.drawTextSized(Resources.labelPrefixes[1] + Game.player.cost, 15, costY, 36, this.defaultColor2);
        int buttonRowY = costY + rowStep;
        this.drawLabelAt("进阶", 15, buttonRowY, Game.player.selectedSlot == 1, 0);
        if (!Game.inputLocked && Game.hitTest(15, buttonRowY, this.buttonWidth, this.buttonHeight2)) {
            if (Game.player.selectedSlot != 1) {
                Game.player.selectedSlot = 1;
            } else {
                Game.pendingAction = 131072;
            }
        }

        this.drawLabelAt("炼魂", 135, buttonRowY, Game.player.selectedSlot == 2, 0);
        if (!Game.inputLocked && Game.hitTest(135, buttonRowY, this.buttonWidth, this.buttonHeight2)) {
            if (Game.player.selectedSlot != 2) {
                Game.player.selectedSlot = 2;
            } else {
                Game.pendingAction = 131072;
            }
        }

        int hintY = rowStep + 3 + buttonRowY;
        String hint;
        if (Game.player.selectedSlot != 2) {
            hint = Game.player.slotNames[5] != null && !Game.player.slotNames[5].equals("") ? Game.player.slotNames[5] : Resources.fallbackLabels[0];
        } else {
            hint = Game.player.slotNames[6] != null && !Game.player.slotNames[6].equals("") ? Game.player.slotNames[6] : Resources.fallbackLabels[1];
        }

        this.drawBackButton(hint, false);
        if (Game.inputLocked) {
            this.showPopupMenu(this.titleY);
        }

        this.drawTitle(Game.player.selectedSlot == 2 ? "添加" : "确定", null);
    }

    @Override
    public void onFocus() {
        int top = this.measureText("装备炼化");
        int rowStep = this.dropdownHeight + 5;
        // The highlight box is drawn only when row 0 or 1 is selected.
        if (Game.player.selectedSlot < 2) {
            this.drawLabelBox(18, Game.player.selectedSlot * rowStep + (top + 14), 80, this.dropdownHeight, 1674917);
        }

        for (int row = 0; row < 4; row++) {
            Game.player.drawSlot(row, Resources.attrLabels[row], 20, top + row * rowStep, rowStep, this.defaultColor2, "");
            // Rows 0 to 2 respond to taps; row 3 is drawn but never selected this way.
            if (row < 3 && Game.hitTest(20, (row == 2 ? (rowStep << 1) + top : top) + row * rowStep, 80, this.buttonHeight3) && !Game.inputLocked) {
                if (Game.player.selectedSlot == row) {
                    Game.pendingAction = 131072;
                } else {
                    Game.player.selectedSlot = (short) (byte) row;
                }
            }
        }

        int costY = top + rowStep * 4;
        this.drawTextSized("消耗银两: : " + Game.player.cost, 100, costY, 20, this.defaultColor2);
        this.drawText(Game.getAsset(84), 20, costY, 0, 0);
        this.drawTextSized("效果: " + Game.player.effectText, 100, costY + rowStep, 20, this.defaultColor2);
        int hintY = rowStep + 20 + costY;
        // hintTexts is indexed by selectedSlot, so it needs an entry for every row that can be
        // selected.
        this.drawBackButton(Resources.hintTexts[Game.player.selectedSlot], false);
        this.drawLabelAt(Game.player.selectedSlot == 2 ? "炼化" : "添加", Game.width - 135, this.viewHeight - 65, false, 262144);
        if (Game.inputLocked) {
            this.showPopupMenu(this.titleY);
        }
    }

    @Override
    public void onBlur() {
        AutoHangSettings settings = Game.player.autoHang;
        // While the cooldown is positive, only the action bar is drawn and the settings grid is
        // skipped.
        if (Game.player.cooldown > 0) {
            this.drawActionBar();
        } else {
            int top = this.measureText("挂机设置");
            int left = this.contentHeight / 10 + 15;
            int cellStep = this.screenHeight / 5 + 60;
            Game.graphics.setColor(0);
            this.drawTextSized(Resources.hangLabels[0], left, top, 20, BasePanel.defaultColor2);
            int gridTop = top + (Game.lineHeight + 23);

            // Item slots laid out two per row
            for (byte slot = 0; slot < settings.itemIds.length; slot++) {
                // Two cells per row: slot % 2 gives the column and slot / 2 gives the row, each
                // cellStep apart.
                this.drawTabBorder(slot % 2 * cellStep + left, slot / 2 * cellStep + gridTop);
                if (Game.player.autoHang.itemIds != null && settings.itemIds[slot] > 0) {
                    this.drawIconAt(left + 1 + slot % 2 * cellStep + 1, slot / 2 * cellStep + (gridTop + 2), 4, settings.itemTypes[slot], 20);
                    if (slot == settings.cursor) {
                        this.drawTooltip(left + 10 + 1 + slot % 2 * cellStep, gridTop - 30 + slot / 2 * cellStep, settings.itemNames[settings.cursor], 20);
                    }
                }

                if (slot == settings.cursor) {
                    this.drawCenteredIcon(left - 1 + slot % 2 * cellStep, slot / 2 * cellStep + gridTop);
                }

                // Selecting a different item slot resets the option list to its top.
                if (Game.hitTest(slot % 2 * cellStep + left, slot / 2 * cellStep + gridTop, this.dropdownHeight, this.dropdownHeight) && slot != settings.cursor) {
                    settings.cursor = slot;
                    settings.scrollOffset = 0;
                }
            }

            int listWidth = Game.width * 3 / 4 - 100 - this.contentHeight / 3;
            int rowY = 90;
            int listX = Game.width / 2 - 100;
            int rowStep = this.screenHeight / 5 + 45;
            // freeCount is the number of option rows that fit below an 80 pixel margin. Example:
            // height 480 and rowStep 141 give 2.
            settings.freeCount = (byte) ((Game.height - 80) / rowStep);

            // Option rows follow the four item slots in the cursor numbering
            for (int option = settings.scrollOffset; option < settings.scrollOffset + settings.freeCount; option++) {
                String text = settings.getOptionText(option);
                String value = settings.getOptionValue(option);
                if (value != null) {
                    // Option n is highlighted when the cursor equals n + 4.
                    this.drawOptionRow(text, value, listX, rowY, option == settings.cursor - 4);
                } else {
                    this.drawText(text, listX + 5, rowY, 20, BasePanel.defaultColor2);
                }

                if (Game.hitTest(listX + 5, rowY - 23, listWidth, rowStep, Game.flag) && option != settings.cursor - 4) {
                    settings.cursor = (byte) (option + 4);
                }

                rowY += rowStep;
            }

            this.drawBottomPanel(Game.width * 3 / 4, this.viewHeight - 20);
            // The label reads "菜单" for cursor values below 5 and "挂机" otherwise.
            this.drawLabelAt(settings.cursor < 5 ? "菜单" : "挂机", 15, this.viewHeight - 60, false, 262144);
            if (settings.pendingKey) {
                // The second part of the hint is dropped on every tenth tick, which makes it
                // blink.
                Game.player.showMessage(settings.getOptionHint(settings.cursor - 4) + "/n    "
                        + (Game.tick % 10 != 0 ? "|01" + Resources.hangLabels[1] : ""), true);
            }

            int cornerX = Game.width - 55;
            int cornerY = this.viewHeight / 2 + 20;
            this.drawCornerButton();
        }
    }

    @Override
    public void onOpen() {
        int y = this.drawHeaderLabelsMeasure("聊天记录", null, true, true);
        int rowHeight = Game.lineHeight + 10;
        Game.setClip(false);
        int selectedTab = this.drawTabBar(Resources.chatTabNames, Game.player.chat.tabIndex, this.rowHeight2);
        // The tab only changes when Game.flag is false; otherwise the stored tab is kept.
        if (!Game.flag) {
            Game.player.chat.tabIndex = selectedTab;
        }

        // One row less than fits between y and the bottom margin, so the last row is left free.
        int visibleRows = (Game.height - 10 - y) / rowHeight - 1;
        int count = Game.player.chat.tabs[Game.player.chat.tabIndex].size();
        int first;
        // Picks the first visible row so the selection stays in view. Example: 6 visible rows and
        // selected 9 give first 4 and rows 4 to 9, with the selection in the last row.
        if (visibleRows >= count) {
            first = 0;
        } else if (Game.player.chat.selectedIndex > visibleRows - 1) {
            first = Game.player.chat.selectedIndex - visibleRows + 1;
            count = visibleRows;
        } else {
            first = 0;
            count = visibleRows;
        }

        // Scroll further when the selected message is the last visible one and spans several lines
        if (Game.player.chat.selectedIndex == count - 1 + first && Game.player.chat.selectedIndex < Game.player.chat.tabs[Game.player.chat.tabIndex].size()) {
            ChatMessage message = (ChatMessage) Game.player.chat.tabs[Game.player.chat.tabIndex].elementAt(Game.player.chat.selectedIndex);
            int selected = Game.player.chat.selectedIndex;
            // Shifts the window down by half the lines that the selected message would push past
            // the bottom. Example: first 0, count 5, selected 4 with 4 lines gives 4 + 4 - 1 - 5 -
            // 0 = 2, so first becomes 1.
            int overflow = message.lines.length + selected - 1 - count - first;
            if (overflow > 0) {
                first += overflow / 2;
            }
        }

        int listWidth = Game.width - 100 - 80;

        // The list also stops when y passes height - 30, because the selected entry takes several
        // lines and can push rows off the screen.
        for (int row = 0; row < count && y <= Game.height - 30 && row + first < Game.player.chat.tabs[Game.player.chat.tabIndex].size(); row++) {
            ChatMessage message = (ChatMessage) Game.player.chat.tabs[Game.player.chat.tabIndex].elementAt(row + first);
            if (row + first == Game.player.chat.selectedIndex) {
                int boxHeight = Game.lineHeight * message.lines.length + 4;
                // Pulse flips between 0 and 1 every 3 ticks, so the box grows by one pixel on each
                // side on alternate phases.
                int pulse = Game.tick / 3 % 2;
                this.drawSelectedBox(Game.graphics, 80 - pulse, y - 2 - pulse, pulse * 2 + listWidth + 16, boxHeight + pulse * 2, 0, this.defaultColor2);
                if (Game.hitTest(80 - pulse, y - 2 - pulse, pulse * 2 + listWidth + 16, pulse * 2 + boxHeight)) {
                    Game.pendingAction = 131072;
                }

                this.drawMessageEntry(message.lines, 85, y, message.lines.length, Game.lineHeight);
                y += boxHeight;
            } else {
                String text = message.lines[0];
                if (message.lines.length > 1) {
                    // A first line that continues in later lines loses its last character to
                    // "..."; an empty first line would make substring throw.
                    text = text.substring(0, text.length() - 1) + "...";
                }

                this.drawTextAt(text, 85, y, this.defaultColor2);
                if (Game.hitTest(80, y, listWidth, rowHeight)) {
                    if (row + first == Game.player.chat.selectedIndex) {
                        Game.pendingAction = 131072;
                    } else {
                        Game.player.chat.selectedIndex = row + first;
                    }
                }

                y += rowHeight;
            }
        }

        Game.setClip(true);
        int buttonX = Game.width - 40;
        this.drawSplitText("发言", buttonX, 210);
        // The touch area starts 30 pixels left of where the label is drawn.
        if (Game.hitTest(buttonX - 30, 210, this.buttonWidth, this.buttonHeight2, false)) {
            Game.pendingAction = 2;
        }

        this.drawSplitText("菜单", buttonX, 260);
        buttonX -= 30;
        if (Game.hitTest(buttonX, 260, this.buttonWidth, this.buttonHeight2, false)) {
            Game.pendingAction = 262144;
        }
    }

    @Override
    public void onClose() {
        // The two addText calls bracket the chat drawing that happens between them.
        Game.player.addText("聊天前 ");
        Game.player.chat.drawList(140, this.viewHeight - 50 - this.screenHeight / 10);
        Game.player.drawAt(10, 125 - Game.lineHeight);
        Game.player.chat.setWidth(125);
        Game.player.addText("聊天后 ");
    }

    @Override
    public void onRefresh() {
        this.measureText(Resources.labels[9]);
        // Columns is 0 when Game.width - 30 is less than columnWidth, and the modulo and division
        // on the next lines would then throw.
        Game.player.chat.columns = (byte) ((Game.width - 30) / this.columnWidth);
        // Half of the leftover width, plus 5, becomes the left margin. Example: width 240 and
        // columnWidth 50 give (210 % 50 + 10) / 2 = 10.
        int marginX = ((Game.width - 30) % this.columnWidth + 10) / 2;
        // Rounds 20 / columns up to get the number of rows. Example: 6 columns give 3 full rows
        // plus 1 partial row, so 4.
        int rowCount = 20 / Game.player.chat.columns + (20 % Game.player.chat.columns > 0 ? 1 : 0);
        int visibleRows = (Game.height - 30) / this.columnWidth;
        int cursorRow = Game.player.chat.selectedIndex;
        int firstRow;
        // Scrolls like the chat list, so the cursor row stays the last visible row once the
        // selection passes the window.
        if (Game.player.chat.selectedIndex >= Math.min(rowCount, visibleRows)) {
            firstRow = Game.player.chat.selectedIndex - Math.min(rowCount, visibleRows) + 1;
            cursorRow = Math.min(rowCount, visibleRows) - 1;
        } else {
            firstRow = 0;
        }

        this.drawItemSlotRow(marginX + 12 + Game.player.chat.tabIndex * this.columnWidth, cursorRow * this.columnWidth + 89, this.cellSize, this.cellSize);

        for (int row = 0; row < Math.min(rowCount, visibleRows); row++) {
            for (int column = 0; column < Game.player.chat.columns; column++) {
                // The last row can be partial, so cells at index 20 or above get no icon.
                if ((firstRow + row) * Game.player.chat.columns + column < 20) {
                    this.drawIconAt(this.columnWidth * column + (marginX + 15), this.columnWidth * row + 92, 3, column + (firstRow + row) * Game.player.chat.columns, 20);
                }

                if (Game.hitTest(marginX + 15 + this.columnWidth * column, this.columnWidth * row + 92, this.cellSize, this.cellSize)) {
                    // Column and row of the tapped cell are kept in the chat tabIndex and
                    // selectedIndex fields. The cursor on the next pass is drawn from these
                    // values.
                    Game.player.chat.tabIndex = (byte) column;
                    Game.player.chat.selectedIndex = (byte) row;
                }
            }
        }

        this.drawTitle("确定", "返回");
    }
}
