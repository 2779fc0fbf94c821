package unnamed;

/**
 * HUD panel that draws the map selector, settings list, shop, warehouse, character sheet, shortcut
 * grid and an options form. Each draw method also handles the taps on what it draws.
 */
public class EquipmentScreen extends HudPanel {

    /**
     * Each entry is an {x, y} pair.
     */
    public static final int[][] buttonPositions2 = {{64, 370}, {113, 370}, {162, 370}, {211, 370}, {64, 430}, {113, 430}, {162, 430},
            {211, 430}, {287, 365}, {20, 365}, {280, 570}, {20, 570}};

    public int pageIndex = 0;

    int contentTop = 103;

    int baseY = 100;

    int buttonY;

    int iconSize3;

    int columnLeft;

    int cellSize;

    int columnWidth;

    int bottomMargin;

    int buttonHeight3;

    int contentHeight;

    int screenHeight;

    int buttonWidth;

    int buttonHeight2;

    private short[][] frameSprites;

    int rowSpacing;

    private byte titleY;

    private short baseX;

    @Override
    public void drawMapGrid() {
        Game.graphics.setColor(0);
        Game.graphics.fillRect(0, 0, Game.viewWidth, Game.viewHeight);

        int x = Game.viewWidth / 2;
        int y = 0;

        Image bg = Game.loadImage(50);
        ImageUtil.drawImageAt(Game.graphics, bg, x, y, 17);

        // mark the slot of the current map
        for (int i = 0; i < itemSlots.length; ++i) {
            // Stops at the first match, so only one slot is marked even if two share a map id.
            if (Game.selectedMapId == itemSlots[i][2]) {
                Image br = Game.player.selectionImage;
                ImageUtil.drawImageAt(Game.graphics, br, itemSlots[i][0] + x, itemSlots[i][1] + y, 17);
                break;
            }
        }

        // a second tap on the selected slot confirms it
        for (int i = 0; i < itemSlots.length; ++i) {
            // The hit box is 50 by 50 and starts 16 px left of and above the slot's anchor point.
            if (Game.isTapped(itemSlots[i][0] + x - 16, itemSlots[i][1] + y - 16, 50, 50)) {
                if (statePanel.selectedIndex == i) {
                    Game.pendingAction = 131072;
                } else {
                    statePanel.selectedIndex = i;
                }
            }
        }

        Image sel = Game.loadImage(51);
        // The marker bobs by 0 or 3 px, switching every 3 frames.
        ImageUtil.drawImageAt(Game.graphics, sel, x + itemSlots[statePanel.selectedIndex][0],
                itemSlots[statePanel.selectedIndex][1] + y + Game.tick / 3 % 2 * 3 - 25, 17);

        drawBackButton(true);
        drawLabelAt("\u83dc\u5355", Game.viewWidth / 2 + 120, bottomY - 40, false, 262144);
    }

    @Override
    public void drawSettingsList() {
        int titleBottom = measureText("\u6e38\u620f\u8bbe\u7f6e");
        int baseY = this.screenHeight / 6 + 15 + titleBottom;
        this.rowSpacing = this.screenHeight / 6 + 52;
        byte maxVisible;
        // Only state 2 lists every setting option. Any other state shows a single row.
        if (Game.screenState == 2) {
            maxVisible = maxVisibleRows;
        } else {
            maxVisible = 12;
        }
        int itemCount;
        if (Game.screenState == 2) {
            itemCount = Resources.settingOptions.length;
        } else {
            itemCount = 1;
        }
        int itemEnd = Math.min(itemCount, maxVisible);
        // Scrolls so the cursor row stays the last visible row. For example, cursorRow 14 with
        // maxVisible 12 gives itemStart 3, so rows 3 to 14 are drawn.
        int itemStart = Math.max(0, Game.session.cursorRow - maxVisible + 1);
        int rowY = baseY + 10;
        for (byte i = 0; i < itemEnd; ++i) {
            Game.graphics.setColor(16777215);
            String description = Resources.settingOptions[i + itemStart][SaveStore.cfgBytes[i + itemStart + 1]];
            if (drawLabelButton(Resources.settingNames[i + itemStart], description, 10, rowY, Game.session.cursorRow == i + itemStart)) {
                Game.session.cursorRow = (short) (i + itemStart);
            }
            rowY += this.rowSpacing;
        }
        String subText = "";
        if (Game.screenState == 2) {
            // Rows 0 and 1 replace the generic description with one that matches their current
            // value.
            subText = Resources.settingDescriptions[Game.session.cursorRow];
            if (Game.session.cursorRow == 1) {
                subText = Resources.secondSettingDescriptions[SaveStore.cfgBytes[2]];
            }
            if (Game.session.cursorRow == 0) {
                subText = Resources.firstSettingDescriptions[SaveStore.cfgBytes[1]];
            }
        }
        // The scroll hint appears only when some rows do not fit.
        if (maxVisible < itemCount) {
            drawCenteredIcon(Game.viewWidth / 4, bottomY - 10);
        }
        drawStatus(subText);
    }

    @Override
    public void drawShop() {
        String title = "";
        if (Game.session.shopType == 0) {
            title = "\u5546\u5e97";
        } else if (Game.session.shopType == 1) {
            title = "\u5546\u57ce";
        } else if (Game.session.shopType == 2) {
            title = "\u7ed1\u5b9a\u5546\u57ce";
        } else if (Game.session.shopType == 4) {
            title = "\u5fbd\u7ae0\u5546\u57ce";
        } else if (Game.session.shopType == 21) {
            title = "\u795e\u79d8\u5546\u5e97";
        }
        measureText(title);
        int fullRows = Game.session.gridItems.length / paddingSmall;
        // Rows rounded up. For example, 10 items with paddingSmall 4 give 2 full rows plus 1
        // partial row, so 3.
        byte rows = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + fullRows);
        // The shop always shows at least gapSmall2 rows, even when it has fewer items.
        byte shownRows = rows < gapSmall2 ? gapSmall2 : rows;
        drawItemGrid(rowHeight2 + 10, false);
        int x = Game.viewWidth / 2;
        drawSellGrid(x, 45, Game.session.shopType == 21 ? 3 : (int) shownRows, true);
        int posY = bottomY - 65;
        drawButton("\u83dc\u5355", x, posY, false, 262144, 75);
        drawButton("\u8d2d\u4e70", x + 75, posY, false, 0, 75);
        if (Game.isTapped(x + 75, posY, 75, buttonHeight2)) {
            // Flattens the cursor to a shop slot. For example, row 2, column 1 with paddingSmall 4
            // is slot 9.
            int slot = Game.session.gridRow * paddingSmall + Game.session.gridColumn;
            if (slot < Game.session.gridItems.length && Game.session.gridItems[slot] > 0) {
                Game.session.purchaseIndex = slot;
                int n = 0;
                // how many the player can afford with the currency of this shop
                switch (Game.session.shopType) {
                    case 0:
                        // Integer division, so the count rounds down. For example, 250 coins at
                        // price 100 allows 2. Other shop types leave n at 0.
                        n = Game.session.coins / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    case 1:
                        n = Game.session.gems / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    case 2:
                        n = Game.session.boundGems / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    case 4:
                        n = Game.session.badges / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    default:
                        break;
                }
                // Caps the buy quantity at 99.
                int affordable = n > 99 ? 99 : n;
                Game.session.openBuyDialog(Resources.dialogTitles[3], "\u60a8\u8eab\u4e0a\u7684\u4f59\u989d\u4e0d\u8db3.", affordable);
            }
        }

        drawButton("\u67e5\u770b", x + 150, posY, false, 0, 75);
        if (Game.isTapped(x + 150, posY, 75, buttonHeight2)) {
            // Rows taken up by the bag, rounded up. For example, 23 bag items with paddingLarge 5
            // give 4 + 1 = 5 rows.
            int numPages = Game.session.bagItems.length / paddingLarge
                    + (Game.session.bagItems.length % paddingLarge > 0 ? 1 : 0);
            int gridFullRows = Game.session.gridItems.length / paddingSmall;
            byte gridRows = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + gridFullRows);
            byte rows2 = (byte) Math.max(gapSmall2, gridRows);
            int source = 2;
            int rowStart = Game.session.gridRow * paddingSmall;
            int pos = Game.session.gridColumn + rowStart;
            int itemId = 0;
            // rows below the shop grid belong to the bag
            if (Game.session.gridRow < numPages + rows2 && Game.session.gridRow >= rows2 && Game.session.bagItems != null) {
                source = 1;
                // Bag rows come after the rows2 shop rows and are paddingLarge wide. With rows2 3,
                // gridRow 4, gridColumn 2 and paddingLarge 5, pos is 1 * 5 + 2 = 7.
                int bagRowStart = (Game.session.gridRow - rows2) * paddingLarge;
                pos = Game.session.gridColumn + bagRowStart;
                itemId = Game.session.bagItems[pos].id;
            } else if (pos < Game.session.gridItems.length) {
                itemId = Game.session.gridItems[pos];
            }
            if (itemId != 0) {
                Game.connection.send(Game.connection, "S:12215&0&" + source + "&" + itemId + "&" + (int) Game.session.bagItems[pos].slot);
            }
        }

        Game.session.drawItemDetail(bottomY - 18, true);
    }

    @Override
    public void drawWarehouse() {
        measureText("\u4ed3\u5e93(" + Game.session.countItems(true) + "/" + Game.session.gridItems.length + ")");

        int fullRows = Game.session.gridItems.length / paddingSmall;
        // Warehouse rows rounded up, with at least gapSmall2 rows so the bag section starts at a
        // fixed row.
        byte personalMax = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + fullRows);
        if (personalMax < gapSmall2) {
            personalMax = gapSmall2;
        }

        drawItemGrid(rowHeight2 + 15, true);

        int x = Game.viewWidth / 2;

        drawSellGrid(x, titleY, personalMax, true);
        String title = "\u80cc\u5305(" + Game.session.countItems(false) + "/" + (int) Game.session.bagCapacity + ")";
        // Centers the bag title over a width of at least 120 px.
        drawTitleLabel(title, baseX / 2 + x + 10 - Math.max(TextUtil.stringWidth(title) + 40, 120) / 2, titleY - 15);

        int posY = bottomY - 60;
        drawButton("\u83dc\u5355", x, posY, false, 262144, 75);
        drawButton(Game.session.gridRow < personalMax ? "\u53d6\u51fa" : "\u5b58\u653e", x + 75, posY, false, 0, 75);
        if (Game.isTapped(x + 75, posY, 75, buttonHeight2)) {
            // Rows above personalMax are warehouse cells and rows below are bag cells. The button
            // label on the line above switches on the same test.
            if (Game.session.gridRow < personalMax) {
                // take an item out of the warehouse
                int slotIdx = Game.session.gridRow * paddingSmall + Game.session.gridColumn;
                if (slotIdx < Game.session.gridItems.length && Game.session.gridItems[slotIdx] > 0) {
                    String request = "S:16003&" + Game.session.gridItems[slotIdx] + "&" + slotIdx;
                    Game.connection.send(Game.connection, request);
                }
            } else {
                // put a bag item into the warehouse
                int slotIdx = (Game.session.gridRow - personalMax) * paddingLarge + Game.session.gridColumn;
                if (slotIdx < Game.session.bagItems.length && Game.session.bagItems[slotIdx] != null && Game.session.bagItems[slotIdx].id > 0) {
                    String request = "S:16002&" + Game.session.bagItems[slotIdx].id + "&" + (int) Game.session.bagItems[slotIdx].slot;
                    Game.connection.send(Game.connection, request);
                }
            }
        }

        drawButton("\u67e5\u770b", x + 150, posY, false, 0, 75);
        if (Game.isTapped(x + 150, posY, 75, buttonHeight2)) {
            // Same item lookup as the view button in drawShop.
            int numPages = Game.session.bagItems.length / paddingLarge
                    + (Game.session.bagItems.length % paddingLarge > 0 ? 1 : 0);
            int gridFullRows = Game.session.gridItems.length / paddingSmall;
            byte gridRows = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + gridFullRows);
            byte rows2 = (byte) Math.max(gapSmall2, gridRows);
            int source = 2;
            int rowStart = Game.session.gridRow * paddingSmall;
            int pos = Game.session.gridColumn + rowStart;
            int itemId = 0;
            if (Game.session.gridRow < numPages + rows2 && Game.session.gridRow >= rows2 && Game.session.bagItems != null) {
                source = 1;
                int bagRowStart = (Game.session.gridRow - rows2) * paddingLarge;
                pos = Game.session.gridColumn + bagRowStart;
                itemId = Game.session.bagItems[pos].id;
            } else if (pos < Game.session.gridItems.length) {
                itemId = Game.session.gridItems[pos];
            }
            if (itemId != 0) {
                Game.connection.send(Game.connection, "S:12215&0&" + source + "&" + itemId + "&" + (int) Game.session.bagItems[pos].slot);
            }
        }

        Game.session.drawItemDetail(bottomY - 18, false);
    }

    @Override
    public void drawCharacterPanel2() {
        byte titleTop = rowHeight2;
        measureText("\u89d2\u8272");
        drawSidePanel(70, rowHeight2, Game.viewWidth - 70 - 10);
        int sel = drawSelectableList(Resources.roleTabs, statePanel.selectedTab, titleTop);
        // While tabLocked is set, the list is drawn but the selection does not change.
        if (!statePanel.tabLocked) {
            statePanel.selectedTab = sel;
        }
        // Tab 0 is this panel. Any other tab opens panel 21 and hands it the chosen tab.
        if (statePanel.selectedTab > 0) {
            Game.session.openPanel(21);
            Game.session.roleState.tab = (byte) statePanel.selectedTab;
        }

        int barWidth = (contentWidth - 40) / 2;
        int textY = titleTop + 10;

        Game.drawString(Resources.roleLabels[0], 80, textY, 16776192, 1, 0, true);
        Game.drawString(Game.player.name, TextUtil.stringWidth(Resources.roleLabels[0]) + 80, textY, 16777215, 0, 0, true);

        drawProgressBar(Game.viewWidth / 2 + 80, textY + 10 + screenHeight / 8, barWidth, Game.player.exp, Game.player.maxExp, (byte) 2, true);

        int levelY = textY + Game.fontHeight;
        Game.drawString("LV:" + (int) Game.player.level, 80, levelY, 16776192, 7, 0, true);

        int barX = contentHeight / 4 + 180;
        int hpY = rowHeight2 + 45;
        drawProgressBar(barX, hpY, barWidth, Game.player.hp, Game.player.maxHp, (byte) 0, true);
        int bonus = statePanel.bonus(4);
        if (bonus > 0) {
            statePanel.drawBonus(barX + 70, hpY - 14, bonus);
        }
        int mpY = hpY + (screenHeight / 5 + 25);
        drawProgressBar(barX, mpY, barWidth, Game.player.mp, Game.player.maxMp, (byte) 1, true);
        int mpBonus = statePanel.bonus(5);
        if (mpBonus > 0) {
            statePanel.drawBonus(barX + 70, mpY - 14, mpBonus);
        }

        int equipY = levelY + 60;
        Game.session.drawEquipment(150, equipY + screenHeight / 4, false);

        // Attribute rows are at least 30 px apart, even with a small font.
        int rowStep = Math.max(30, Game.fontHeight);
        int y2 = screenHeight / 5 + 90;
        int x2 = Game.viewWidth / 2 - 30;
        drawBorderedSprite(x2 + 100, y2, 80, Game.loadImage(90), Game.loadImage(901));
        Image icon = Game.loadIcon(41);

        ImageUtil.drawNumber(Game.graphics, icon, statePanel.attributeValues[4], x2 + 140, y2 + 5, icon.getWidth() / 10, 17);
        drawImageButton(Game.loadIcon(84), x2 + 190, y2 - 20, -1, 0);
        if (Game.isPressed(x2 + 190, y2 - 20, 48, 48, false)) {
            statePanel.detailRequested = true;
            Game.pendingAction = 262144;
        }

        drawRows(x2, y2 + 40, statePanel.attributeIds, statePanel.attributeValues, 0, Math.max(30, Game.fontHeight) + 15 + screenHeight / 5);

        int listY = screenHeight / 2 + 140;
        int s2 = contentHeight / 4 + 80;
        int x3 = contentHeight / 6 + 80;
        for (int i = 0; i < Resources.attributeNames[0].length; ++i) {
            Game.graphics.setColor(16776192);
            drawIconLabel(Resources.attributeNames[1][i], x3 - 20 + 20, listY + 20 + rowStep * i, 20);
            drawBorderedSprite(x3 - 20 + 70, rowStep * i + listY + 20, s2, Game.loadImage(90), Game.loadImage(901));
            int bonus2;
            // Stat 3 gets no bonus, and stat 4 takes bonus 3, so bonus slots are not indexed
            // one-to-one with rows.
            if (i == 3) {
                bonus2 = 0;
            } else {
                bonus2 = statePanel.bonus(i == 4 ? 3 : i);
            }
            // These two rows show a tenth of the bonus, truncated. For example, a bonus of 35 adds
            // 3.
            if (i == 2 || i == 4) {
                bonus2 /= 10;
            }
            // The first two stats are drawn with the digit image. The rest are drawn through
            // drawNumberCell.
            if (i < 2) {
                ImageUtil.drawNumber(Game.graphics, icon, statePanel.baseStats[i] + bonus2, x3 - 20 + 75 + s2 / 2, rowStep * i + listY + 26, icon.getWidth() / 10, 24);
            } else {
                drawNumberCell(x3 - 20 + 42 + s2 / 2 + 20, rowStep * i + listY + 26, statePanel.baseStats[i] + bonus2);
            }
            if (bonus2 > 0) {
                Image im = Game.loadFrame(0, 15);
                ImageUtil.drawImageAt(Game.graphics, im, x3 - 20 + 80, rowStep * i + listY + 26, 20);
            }
        }

        drawImageButton(Game.loadImage(152), Game.viewWidth - 80 - 48, 0, -1, 0);
        if (Game.isPressed(Game.viewWidth - 80 - 48, 0, 48, 48, false)) {
            Game.connection.send(Game.connection, "S:12811&0");
        }
        drawImageButton(Game.loadImage(95), 80, 0, -1, 0);
        if (Game.isPressed(80, 0, 48, 48, false)) {
            Game.connection.send(Game.connection, "S:13304");
        }
    }

    @Override
    public void drawShortcutConfig() {
        // While a shortcut is being assigned, the action bar replaces this screen, except in state
        // 310.
        if (Game.session.pendingShortcut > 0 && Game.screenState != 310) {
            drawActionBar();
        } else {
            int y8 = measureText("\u5feb\u6377\u952e\u914d\u7f6e") + 20;
            byte rowHeight = slotSize;
            int cellSize = slotSize + 15 + contentHeight / 8;
            Image numsImage = Game.loadIcon(44);
            // two rows of eight shortcut slots
            for (byte i = 0; i < 2; ++i) {
                for (byte j = 0; j < 8; ++j) {
                    if (i == 0 && j != 8) {
                        ImageUtil.drawNumber(Game.graphics, numsImage, j + 1, j * cellSize + 25 + 16, y8 - 3, numsImage.getWidth() / 10, 33);
                    }
                    // Slot index is row * 8 + column. For example, row 1, column 3 is index 11 in
                    // the shortcut arrays.
                    drawSlotAt(j * cellSize + 25, i * cellSize + y8);
                    // Tapping a slot other than the cursor's moves the cursor and posts key 512.
                    // Re-tapping the current slot does nothing, and taps are ignored while
                    // dragging.
                    if (j != 8 && !Game.isDragging && Game.isTapped(j * cellSize + 25, i * cellSize + y8, rowHeight, rowHeight)
                            && (Game.session.cursorColumn != j || Game.session.cursorRow != i)) {
                        Game.session.cursorColumn = (short) j;
                        Game.session.cursorRow = (short) i;
                        Game.pendingAction = 512;
                    }
                    if (j != 8 && Game.session.shortcutFlags[i * 8 + j] > 0) {
                        // Type -1 marks a skill. Its id is used directly as an index into
                        // skillIconIds.
                        if (Game.session.shortcutTypes[i * 8 + j] == -1) {
                            drawItemIcon(j * cellSize + 27, i * cellSize + y8 + 3, 0, Resources.skillIconIds[Game.session.shortcutIds[i * 8 + j]], 20);
                        } else {
                            drawItemIcon(j * cellSize + 25 + 2, i * cellSize + y8 + 3, Game.session.shortcutTypes[i * 8 + j], Game.session.shortcutIds[i * 8 + j], 20);
                        }
                        // Skills and type 4 entries show no count.
                        if (Game.session.shortcutTypes[i * 8 + j] != 4 && Game.session.shortcutTypes[i * 8 + j] != -1) {
                            Image numbersImage = Game.loadIcon(40);
                            ImageUtil.drawNumber(Game.graphics, numbersImage, Game.session.shortcutCounts[i * 8 + j], j * cellSize + 25 + slotSize - 4,
                                    i * cellSize + y8 + slotSize - 4, numbersImage.getWidth() / 10, 40);
                        }
                    }
                }
                ImageUtil.drawNumber(Game.graphics, numsImage, i + 1, cellSize * 8 + 25, i * cellSize + y8 + 25, numsImage.getWidth() / 10, 33);
            }

            hitTest(Game.session.cursorColumn * cellSize + 25, Game.session.cursorRow * cellSize + y8);
            int infoY = y8 + (screenHeight / 3 + 120);
            int x2 = Game.viewWidth * 3 / 4 + 10 + contentHeight / 3;
            int y2 = screenHeight * 2 / 3 + 120;
            drawFrame(10, infoY, x2, y2, false);

            if (Game.session.shortcutFlags[Game.session.cursorRow * 8 + Game.session.cursorColumn] > 0) {
                // For skills, the skillInfo row is id - 1, so skill ids used here start at 1.
                // Column 0 holds the name and column 1 the description.
                drawTextLine(Game.session.shortcutTypes[Game.session.cursorRow * 8 + Game.session.cursorColumn] == -1
                                ? Resources.skillInfo[Game.session.shortcutIds[Game.session.cursorRow * 8 + Game.session.cursorColumn] - 1][0]
                                : Game.session.names[Game.session.cursorRow * 8 + Game.session.cursorColumn],
                        90, infoY + 8, 17, textColor);

                String infoText = Game.session.shortcutTypes[Game.session.cursorRow * 8 + Game.session.cursorColumn] == -1
                        ? Resources.skillInfo[Game.session.shortcutIds[Game.session.cursorRow * 8 + Game.session.cursorColumn] - 1][1]
                        : Game.session.descriptions[Game.session.cursorRow * 8 + Game.session.cursorColumn];
                int textY = infoY + 30;
                int textWidth = x2 - 15;
                // The line limit is the frame height divided by font height. For example, y2 215
                // with fontHeight 18 allows 10 lines.
                drawWrappedText(infoText, 20, textY, textWidth, Game.fontHeight, (y2 - 35) / Game.fontHeight, textColor);
            }
            drawTitle(Game.session.pendingShortcut == 0 ? "\u83dc\u5355" : "\u786e\u5b9a", "\u53d6\u6d88");
        }
    }

    public void drawCornerButton() {
        drawCornerPanel(Game.viewWidth - 56, screenHeight + 100, 80);
    }

    @Override
    public void drawOptions() {
        // State 37 selects label 1 instead of 0, and the same switch picks labels 3 or 4 below.
        int rowY = measureText(Resources.mailLabels[Game.screenState == 37 ? 1 : 0]) + 10;
        int rowHeightV = Math.min(35, Game.fontHeight + 20) + screenHeight / 4;
        int rowWidthV = Game.viewWidth * 3 / 4;
        drawLabeledRow(rowY, Resources.mailLabels[2], Game.session.names[0], Game.session.selectedField == 0);
        // The first tap focuses the field and a second tap posts key 131072. The last two fields
        // (3 and 4) post 262144 instead.
        if (Game.isTapped(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 0) {
                Game.session.selectedField = 0;
            } else {
                Game.pendingAction = 131072;
            }
        }
        rowY += rowHeightV;
        String itemName = Resources.mailLabels[Game.screenState == 37 ? 4 : 3];
        drawLabeledRow(rowY, itemName, Game.session.names[1], Game.session.selectedField == 1);
        if (Game.isTapped(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 1) {
                Game.session.selectedField = 1;
            } else {
                Game.pendingAction = 131072;
            }
        }
        rowY += rowHeightV - 5;
        drawBorderedSprite(90, rowY, Game.viewWidth * 3 / 4 - 70, Game.loadImage(153), Game.loadImage(154));
        if (Game.session.selectedField == 2) {
            Game.graphics.setColor(highlightColor);
            // blinking focus frame
            int blink = Game.tick / 3 % 2;
            // Each alternate 3-frame span the rectangle moves in by 1 px on each side, which makes
            // it pulse.
            Game.graphics.drawRect(20 + blink - 2, rowY + blink - 2, rowWidthV + 12 - blink * 2, 110 - blink * 2);
        }
        if (Game.isTapped(20, rowY, rowWidthV, 110)) {
            if (Game.session.selectedField != 2) {
                Game.session.selectedField = 2;
            } else {
                Game.pendingAction = 131072;
            }
        }
        Game.session.scrollOffset = drawItemSlotWithBadge(100, rowY + 15, rowWidthV - 30, 90, Game.session.messageLines, Game.session.messageScroll, textColor);
        // The scroll hint appears only when there are more than 3 message lines.
        if (Game.session.messageLines != null && 3 < Game.session.messageLines.length) {
            drawCenteredIcon(Game.viewWidth / 2, rowY + 110 - 15);
        }
        rowY += 125;
        drawLabeledRow(rowY, Resources.mailLabels[7], "" + Game.session.goldAmounts[0], Game.session.selectedField == 3);
        if (Game.isTapped(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 3) {
                Game.session.selectedField = 3;
            } else {
                Game.pendingAction = 262144;
            }
        }
        rowY += rowHeightV;
        // The label is "#" + type * 100 + index. For example, type 2, index 7 gives "#207". The
        // count is appended only in state 37.
        String val = Game.session.attachmentIds[0] > 0
                ? "#" + (Game.session.attachmentTypes[0] * 100 + Game.session.attachmentIndices[0]) + Game.session.names[3]
                + (Game.screenState == 37 ? "*" + (int) Game.session.attachmentCounts[0] : "") : "\u65e0";
        drawLabeledRow(rowY, Resources.mailLabels[8], val, Game.session.selectedField == 4);
        if (Game.isTapped(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 4) {
                Game.session.selectedField = 4;
            } else {
                Game.pendingAction = 262144;
            }
        }
        if (Game.touchEnabled) {
            drawReturnButton(titleY);
        } else {
            drawCornerPanel(Game.viewWidth - 75, 110, 70);
        }
        drawTitle(Game.touchEnabled ? "\u6dfb\u52a0" : "\u83dc\u5355", "\u8fd4\u56de");
    }
}
