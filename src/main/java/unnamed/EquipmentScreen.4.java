package unnamed;

/**
 * Draws menu pages and the in-game HUD. The draw methods also read taps and queue actions in
 * GameState.pendingAction.
 */
public class EquipmentScreen extends HudPanel {
    private String[] optionNames;
    int frameIndex;
    public int pageIndex = 0;
    int contentTop = 103;
    int baseY = 100;
    public final int maxItems;
    int contentHeight;
    int screenWidth;
    int screenHeight;
    int buttonWidth;
    private short[][] frameSprites;

    @Override
    public void drawPage(OptionMenu menu, int id) {
        int top = y;
        if (id == 0x1a) {
            // The countdown ticks once every 12 frames and never goes below 0. pendingAction
            // 0x20000 fires on the tick that leaves 1, unless input is locked.
            if (GameState.tick % 12 == 0) {
                if (menu.secondaryIndex == 1 && !GameState.inputLocked) {
                    GameState.pendingAction = 0x20000;
                }
                menu.secondaryIndex = menu.secondaryIndex <= 0 ? 0 : menu.secondaryIndex - 1;
            }
            // The "(n秒)" suffix is shown only while the countdown is positive.
            drawMessageBox(menu.title + (menu.secondaryIndex <= 0 ? "" : "(" + menu.secondaryIndex + "秒)"), false);
            if (menu.subLabels != null) {
                drawListRows(menu.subLabels, 10, top, 4, textColor);
            }
            if (!menu.upCommand.equals("")) {
                drawTextCentered(Resources.hintTexts[1], GameState.viewWidth / 2, GameState.canvasHeight - 70, 1 | 0x20);
            }
        } else {
            drawMessageBox(Resources.hintTexts[0], id != 0x1a);
            if (menu.options != null) {
                // Page count for four options per page, rounded up. For example, 9 options give 3
                // pages.
                menu.visibleCount = (byte) ((menu.options.length % 4 > 0) ? (menu.options.length / 4 + 1) : (menu.options.length / 4));
                setDrawColor(textColor);
                for (int row = 0; row < 4; row++) {
                    // The last page may be partial. With 9 options and selectedRow 2, only option
                    // 8 is drawn.
                    if (menu.selectedRow * 4 + row < menu.options.length) {
                        drawString(menu.options[menu.selectedRow * 4 + row], 20, top + (GameState.lineHeight * row), GameState.graphics.getColor());
                    }
                }
            }
            drawSidePanel(GameState.canvasWidth - 156, GameState.canvasHeight / 2 + 40, 60);
        }
        int startY = top + (GameState.lineHeight * 4 + 2);
        if ((id != 0x1a) && (menu.visibleCount > 1)) {
            drawNumberedBar(GameState.viewWidth / 4, startY, GameState.viewWidth / 2, menu.selectedRow + 1, menu.visibleCount);
        }
        startY += 16;
        Graphics g = GameState.graphics;
        g.setColor(textColor);
        Graphics lineGfx = GameState.graphics;
        lineGfx.fillRect(3, startY, GameState.canvasWidth + 6 - 13, 1);

        startY += 5;

        int line;

        // Rows that fit between startY and 25 px above the canvas bottom, each lineHeight + 2
        // tall. For example, (320 - 25 - 100) / 22 gives 8.
        rowsPerPage = (byte) ((GameState.canvasHeight - 25 - startY) / (GameState.lineHeight + 2));

        int rowsDrawn = 0;

        if ((id != 0x1a) && (menu.subLabels != null)) {
            byte labelOffset = menu.pageOffset;
            setDrawColor(textColor);
            for (line = 0; line < menu.subLabels.length && line + labelOffset < menu.subLabels.length; line++) {
                drawString(menu.subLabels[line + labelOffset], 20, startY, GameState.graphics.getColor());
                rowsDrawn++;
                startY += GameState.lineHeight + 2;
            }
        } else {
            startY += 10;
            // Page 0x1a does not list labels here. It only adds a gap and counts four rows as
            // used.
            rowsDrawn = 4;
        }
        int size = menu.allItems.size();
        int labelCount = 0;
        if (menu.subLabels != null) {
            labelCount = menu.subLabels.length;
        }
        if (size > 0) {
            int first = 0;
            if (id == 0x1a) {
                first = menu.pageOffset;
                if (first > menu.allItems.size() - size) {
                    first = menu.allItems.size() - size;
                }
                size += first;
            }
            // In page 0x1a every item is drawn. Otherwise drawing stops once labels plus items
            // reach rowsPerPage.
            for (int index = first; index < size && (id == 0x1a || rowsDrawn < rowsPerPage); index++) {
                MenuItem item = (MenuItem) menu.allItems.elementAt(index);
                // The highlighted index depends on whether labels plus items overflow the page.
                // When everything fits, or in page 0x1a, it is pageOffset itself.
                int talPage = labelCount - menu.pageOffset - (rowsPerPage - 1);
                if (id == 0x1a || (labelCount + size <= rowsPerPage)) {
                    talPage = menu.pageOffset;
                }
                if (index == talPage) {
                    drawRowHighlight(8, startY, GameState.canvasWidth / 2);
                }
                drawString(item.textStr, 20, startY + 10, textColor);
                // A tap stores the row in pageOffset. When the list overflows it stores index + 1,
                // matching the offset arithmetic used for the highlight.
                if (GameState.isClicked(8, startY, GameState.canvasWidth / 2, 40)) {
                    if (id != 0x1a && (labelCount + size) > rowsPerPage) {
                        menu.pageOffset = (byte) (index + 1);
                    } else {
                        menu.pageOffset = (byte) index;
                    }
                }
                if (id != 0x1a) {
                    rowsDrawn++;
                }
                // Item rows are 40 px tall, the same height as the tap area above.
                startY += 40;
            }
        }
        if ((labelCount + size) > rowsPerPage) {
            int overflow = (labelCount + size) - rowsPerPage;
        }
        menu.markDrawn(true);
        if ((id == 19) && menu.allItems.size() > 0) {
            drawTextSized(Resources.hintTexts[2], GameState.canvasWidth / 2, GameState.canvasHeight - 2, 1 | 0x20, textColor);
        }
    }

    @Override
    public void drawMenuEntries(OptionMenu menu, int left, int top) {
        // An empty list shows only the confirm and back title and leaves the submenu.
        if (menu.visibleItems.size() <= 0) {
            drawTitle("确定", "返回");
            menu.inSubmenu = false;
            return;
        } else {
            // The array is reused across frames and reallocated only when the item count changes.
            if (optionNames == null || optionNames.length != menu.visibleItems.size()) {
                optionNames = new String[menu.visibleItems.size()];
            }
            for (int index = 0; index < menu.visibleItems.size(); index++) {
                MenuItem item = (MenuItem) menu.visibleItems.elementAt(index);
                optionNames[index] = item.textStr;
            }
            menu.focusIndex = (byte) drawNamedRows(null, optionNames, menu.focusIndex, optionNames);
        }
    }

    @Override
    public void drawDetailPanel(OptionMenu menu, String scrollText) {
        int arrowX = GameState.canvasWidth - 120;
        GameState.needsRefresh = false;
        int detailY = y + 20;
        drawListPanel(menu.title, menu.subLabels, menu.options != null, false);

        // The first test reads scrollText, the other two read menu.title.
        if (scrollText.trim().startsWith("商品列表") || menu.title.trim().startsWith("我的挂售品") || menu.title.trim().startsWith("我的竞拍品")) {
            int e_width = TextUtil.stringWidth(menu.title);
            drawBorders(true, GameState.viewWidth - e_width - 30, 2, e_width);
        }

        int rowH;
        if (menu.options == null) {
            rowH = 30;
        } else {
            // With options shown, the list moves right to x 80 and loses 50 px of width.
            menu.owner.selected = (byte) drawSelectableList(menu.options, menu.owner.selected, y);
            rowH = 80;
            arrowX -= 50;
        }
        int visibleRows;

        int descLines = 0;
        if (!menu.description.equals("")) {
            descLines = drawTextScaled(menu.description, 40, detailY + 2, 40, 4, textColor);
            // Each description line takes 40 px.
            detailY += descLines * 40;
        }

        Graphics g = GameState.graphics;
        // The clip keeps sideways-scrolling row text inside the list area. It is reset to the full
        // canvas after the loop.
        g.setClip(rowH, detailY - 30, arrowX + 2, GameState.canvasHeight);
        // Rows of 40 px between detailY and bottom - 20, plus one, minus the description lines.
        // For example, (300 - 120 - 20) / 40 + 1 - 0 gives 5.
        byte maxDetailRows = (byte) ((bottom - detailY - 20) / 40 + 1 - descLines);
        byte itemCount = (byte) menu.allItems.size();
        byte firstRow = 0;

        // When the items do not all fit, the window scrolls so selectedRow is the last visible
        // row. With 5 rows and selectedRow 7, rows 3 to 7 are shown.
        if (maxDetailRows > itemCount) {
            visibleRows = itemCount;
        } else {
            if (menu.selectedRow > maxDetailRows - 1) {
                firstRow = (byte) (menu.selectedRow - maxDetailRows + 1);
                visibleRows = maxDetailRows;
            } else {
                visibleRows = maxDetailRows;
            }
        }

        int startDetailY = detailY - 5;
        for (int row = 0; row < visibleRows; row++) {
            MenuItem item = (MenuItem) menu.allItems.elementAt(row + firstRow);
            if (menu.selectedRow == (row + firstRow)) {
                drawRowHighlight(rowH, (row * 40) + startDetailY, arrowX);
            }
            Graphics g2 = GameState.graphics;
            g2.setColor(menu.selectedRow == (row + firstRow) ? highlightColor : textColor);
            int textWidth = TextUtil.stringWidth(item.textStr);

            // long text of the selected row scrolls sideways
            if (row + firstRow == menu.selectedRow && textWidth > arrowX - 35) {
                // scrollStep grows by one each frame. Once it passes textWidth - arrowX/2 it drops
                // to -10, and the text is drawn unshifted until the step is positive again. That
                // gives about ten frames of pause before each new scroll.
                if (++menu.scrollStep > (textWidth - arrowX / 2)) {
                    menu.scrollStep = -10;
                }
                drawString(item.textStr, rowH + 5 - (menu.scrollStep > 0 ? menu.scrollStep : (short) 0), (row * 40) + startDetailY + 4, textColor);
            } else {
                drawString(item.textStr, rowH + 5, (row * 40) + startDetailY + 10, textColor);
            }
            if (GameState.isClicked(rowH, (row * 40) + startDetailY, arrowX, 40)) {
                if (menu.selectedRow != row + firstRow) {
                    menu.selectedRow = (byte) (row + firstRow);
                }
            }
        }

        Graphics g22 = GameState.graphics;
        g22.setClip(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        // This icon is drawn only when some items are cut off below.
        if (maxDetailRows < itemCount) {
            drawCenteredIcon(GameState.canvasWidth / 2, bottom - 20);
        }
        menu.markDrawn(true);
    }

    @Override
    public void drawItemGrid(OptionMenu menu, boolean showPreview, boolean captionOnlyWithNote) {
        int maxY = GameState.canvasWidth - 120;
        // This always comes to 60, since maxY is the canvas width less 120.
        int cellSize = (GameState.canvasWidth - maxY) / 2;
        int startY = (GameState.canvasHeight / 10) + 3;
        int listSpacing = GameState.lineHeight + 15;

        drawCaption(startY, maxY, menu.title, !captionOnlyWithNote || menu.note != null && !menu.note.equals(""));

        drawBackButton(true);
        // Nothing past the caption is drawn when a needed preview is missing or there are no
        // options.
        if ((showPreview && GameState.previewSprites == null) || menu.options == null) {
            GameState.player.reset();
            return;
        }
        int yStart = startY + 30;

        int xStart = cellSize;
        int textX;
        // pageOffset is range-checked before it indexes previewSprites. With a preview the text
        // starts at x 50 instead of 0.
        if (showPreview && menu.pageOffset >= 0 && menu.pageOffset < GameState.previewSprites.length) {
            GameState.previewSprites[menu.pageOffset].draw(xStart + 45, yStart + 60);
            textX = xStart - 10;
        } else {
            textX = xStart - 60;
        }
        // Page count for three options per page, rounded up.
        menu.visibleCount = (byte) ((menu.options.length % 3 > 0) ? (menu.options.length / 3 + 1) : (menu.options.length / 3));
        for (int line = 0; line < 3; line++) {
            if (menu.selectedRow * 3 + line >= 0 && menu.selectedRow * 3 + line < menu.options.length) {
                drawString(menu.options[menu.selectedRow * 3 + line], textX + 80, yStart + (GameState.lineHeight * line), textColor);
            }
        }
        int startX = (GameState.canvasWidth - maxY) / 2;
        int barY = yStart + (GameState.lineHeight * 3 + 10);
        drawNumberedBar(GameState.canvasWidth / 4, barY, GameState.canvasWidth / 2, menu.selectedRow + 1, menu.visibleCount);
        int barY2 = barY + GameState.lineHeight;

        Graphics lineGfx = GameState.graphics;
        lineGfx.setColor(12974335);
        // A light line with a black line one pixel below it.
        lineGfx.drawLine(startX + 25, barY2 + 2, maxY - 19, barY2 + 2);
        Graphics shadowGfx = GameState.graphics;
        shadowGfx.setColor(0);
        shadowGfx.drawLine(startX + 25, barY2 + 3, maxY - 19, barY2 + 3);

        barY2 += 10;
        int bw = 100;
        if (menu.rootItems.size() > 0) {
            int maxVisibleListItems = 3;
            // Shows three rows ending at focusIndex. For example, focusIndex 5 shows rows 3 to 5.
            int firstVisible = Math.max(0, menu.focusIndex - maxVisibleListItems + 1);
            for (int row = 0; row < 3; row++) {
                if (firstVisible + row == menu.focusIndex) {
                    drawHighlightBar(startX + 20, (row * listSpacing) + barY2 + 12, maxY - bw, inset, 1674917);
                }
                if (firstVisible + row < menu.rootItems.size()) {
                    drawString(((MenuItem) menu.rootItems.elementAt(firstVisible + row)).textStr, startX + 35, barY2 + 5 + (row * listSpacing), textColor);

                    if (firstVisible + row != menu.focusIndex && GameState.isClicked(startX + 20, (row * listSpacing) + barY2, maxY - bw, listSpacing)) {
                        menu.focusIndex = (byte) (firstVisible + row);
                    }
                }
            }
            if (menu.rootItems.size() > 3) {
                drawScrollMarker(GameState.canvasWidth - 120, barY2, 33);
                drawCenteredIcon(GameState.canvasWidth / 2, barY2 + 124);
            }
        }
    }

    @Override
    public void drawHud(Graphics g) {
        if (GameState.task != null && GameState.task.progressMax > 0) {
            Image progressBar = GameState.getImage(130);
            // The multiplication is done in long so that progress times the bar width cannot
            // overflow int. For example, progress 50 of 200 on a 120 px bar draws 30 px.
            // progressMax is checked above to be positive before the division.
            ImageUtil.drawRegion(GameState.graphics, progressBar, 0, 0, (int) ((((long) GameState.task.progress) * ((long) progressBar.getWidth())) / ((long) GameState.task.progressMax)), progressBar.getHeight(), 0, 0, bottom - 7, 0);
        }

        Image slotBg = GameState.getImage(169);
        int cellW = screenWidth / 10 + 55;
        int cellH = screenHeight / 8 + 50;
        // Picks slot bank 0 or 8. All per-slot arrays are read at itemBase + slot, so they reach
        // index 15 when bank 8 is active.
        byte itemBase = (byte) (SaveStore.cfgBytes[0] == 0 ? 0 : 8);
        int selX = 0;
        int selY = 0;
        int startX = (screenWidth / 12);
        for (int slot = 0; slot < 8; slot++) {
            int rowY;
            int colX;
            // Slots 0 to 3 form one column when cfgBytes[4] is 1, or a 2x2 grid otherwise. Slots 4
            // to 7 form a row along the bottom.
            if (slot < 4) {
                if (SaveStore.cfgBytes[4] == 1) {
                    colX = (GameState.canvasWidth - cellW + 10);
                    rowY = (bottom - cellH * 4 - (48) + (cellH + 10) * slot) - 30;
                } else {
                    colX = (GameState.canvasWidth - cellW * 2) + (slot % 2) * cellW;
                    rowY = (bottom - cellH * 2 - 48) + (slot / 2) * (cellH + 10) - 10;
                }
            } else {
                colX = (GameState.canvasWidth - cellW * 5) - 48 + (slot % 4) * cellW - 5;
                rowY = bottom - cellH;
            }
            g.drawImage(slotBg, colX + startX, rowY, 0);
            int cellPadX = 0;
            // Slot 4's tap area reaches further left by screenWidth / 10 + 10.
            if (slot == 4) {
                cellPadX = (screenWidth / 10) + 10;
            }
            // Slot taps count only in input mode 4. A tap queues that slot's key from
            // KeyMap.slotKeys.
            if (GameState.inputMode == 4 && GameState.isClicked(colX - 5 - cellPadX, rowY - 10, cellW + cellPadX, cellH + 10)) {
                GameState.pendingAction = KeyMap.slotKeys[slot];
            }
            // A slot with an id of 0 or less is empty and draws only its background.
            if (GameState.player.slotIds[itemBase + slot] > 0) {
                // Type -1 takes its icon through the Resources.itemIcons table.
                if (GameState.player.slotTypes[itemBase + slot] == -1) {
                    drawItemIcon(colX + 6 + startX, rowY + 6, 0, Resources.itemIcons[GameState.player.slotIcons[itemBase + slot]], 20);
                } else {
                    drawItemIcon(colX + 6 + startX, rowY + 6, GameState.player.slotTypes[itemBase + slot], GameState.player.slotIcons[itemBase + slot], 20);
                }
                if (GameState.player.cooldownTotal[itemBase + slot] > 0 && GameState.player.cooldownLeft[itemBase + slot] > 0) {
                    GameState.player.drawCooldown(g, colX + 6 + startX, rowY + 6, GameState.player.cooldownTotal[itemBase + slot], GameState.player.cooldownLeft[itemBase + slot]);
                }
                // No count is drawn for type 4 or type -1.
                if (GameState.player.slotTypes[itemBase + slot] != 4 && GameState.player.slotTypes[itemBase + slot] != -1) {
                    Image numImg = GameState.getImage(40);
                    // The digit image holds 10 glyphs side by side.
                    ImageUtil.drawNumber(g, numImg, GameState.player.slotCounts[itemBase + slot], colX + inset + startX, rowY + inset, numImg.getWidth() / 10, 40);
                }
            }
            // Records the pressed slot so its frame is drawn after the loop, on top of all slots.
            // A position of 0,0 means no slot is pressed.
            if (GameState.inputMode == 4 && GameState.isPressed(colX - 5 - cellPadX, rowY - 10, cellW + cellPadX, cellH + 10)) {
                selX = colX + startX;
                selY = rowY;
            }
        }
        if (selX > 0 && selY > 0) {
            ImageUtil.drawImageAt(GameState.graphics, GameState.getImage(145), selX - 8, selY - 8, 0);
        }
        drawButton(GameState.getImage(151), 120, 0, 0x40000, 0);
        drawButton(GameState.getImage(152), GameState.canvasWidth - 48 - 100, 0, 0x80000, 0);

        Image sortUp = itemBase == 0 ? GameState.getImage(175) : GameState.getImage(176);
        drawButton(GameState.inputMode == 4 && GameState.isPressed(GameState.canvasWidth - 48 - 10, bottom - 48, 58, 48) ? GameState.getImage(177) : sortUp,
                GameState.canvasWidth - 48 - 5, bottom - 48, 0x400, 0);
        Image btnDropDown = GameState.getImage(142);
        if (GameState.inputMode == 4 && GameState.isPressed(GameState.canvasWidth - 48 - cellW - 10, bottom - 48, 78, 48)) {
            btnDropDown = GameState.getImage(143);
        }
        // 0x800 is also queued from this wider tap area, not only from the button's own 48x48
        // area.
        if (GameState.inputMode == 4 && GameState.isClicked(GameState.canvasWidth - 48 - cellW - 10, bottom - 48, 78, 48)) {
            GameState.pendingAction = 0x800;
        }
        drawButton(btnDropDown, GameState.canvasWidth - 96 - 10 - (screenWidth / 15), bottom - 48, 0x800, 0);

        // Event code 0 keeps drawButton from queuing anything. The tap below toggles the
        // controller by task state 11 and then clears the touch point.
        drawButton(GameState.getImage(149), GameState.canvasWidth - 144 - 100, 0, 0x0, 0);
        if (GameState.inputMode == 4 && GameState.isClicked(GameState.canvasWidth - 144 - 100, 0, 48, 48)) {
            if (GameState.task.hasState(11)) {
                GameState.player.controller.enable();
            } else {
                GameState.player.controller.disable();
            }
            GameState.pointerX = 0;
            GameState.pointerY = 0;
        }
        drawButton(GameState.getImage(150), GameState.canvasWidth - 96 - 100, 0, 0x2, 0);

        int profileX = (GameState.canvasWidth - cellW * 2 - 100) - 5;
        // In the single-column layout the profile button moves right by one cell.
        if (SaveStore.cfgBytes[4] == 1) {
            profileX += (cellW + 10);
        }
        Image btnBg = GameState.getImage(78);
        if (GameState.isClickedAt(profileX, (bottom - cellH - 100) - 10, 100, 100, false)) {
            GameState.pendingAction = 0x20000;
        }
        drawCenteredSprite(GameState.isPressed(profileX, (bottom - cellH - 100) - 10, 100, 100) ? GameState.getImage(79) : btnBg, GameState.getImage(82), profileX + 20, ((bottom + 20) - cellH - 100) - 10, frameIndex);
        drawEffectIcons(70, bottom - 80);
    }

    @Override
    public void drawItemDetail(Graphics g, OptionMenu menu, String label, int offset) {
        int rowH = 30;

        int currentY = drawListPanel(menu.title, menu.subLabels, menu.options != null, false);

        if (menu.options != null) {
            byte picked = (byte) drawSelectableList(menu.options, menu.owner.selected, y);
            // The picked option is applied only while no submenu is open.
            if (!menu.inSubmenu) {
                menu.owner.selected = picked;
            }
            rowH = 80;
        }
        if (!label.equals("")) {
            drawTextSized(label, rowH, currentY + 5, 4 | 0x10, textColor);
            currentY += 40;
        }
        int listWidth = GameState.canvasWidth - 85 - rowH;
        int listHeight = bottom - currentY - footerHeight;
        // selectedItem is set only when selectedRow is in range. A cell title adds a hint bar and
        // takes 40 px from the list.
        if (menu.selectedRow < menu.allItems.size()) {
            OptionMenu.selectedItem = (MenuItem) menu.allItems.elementAt(menu.selectedRow);
            if (OptionMenu.selectedItem != null && OptionMenu.selectedItem.cellTitle.length() > 0) {
                int hintY = GameState.canvasHeight - 70;

                drawBorderedSprite(rowH, hintY, listWidth, GameState.getFrameImage(420), GameState.getFrameImage(421));
                drawCenteredText(OptionMenu.selectedItem.cellTitle, rowH + 13, hintY + 7, 2, textColor);
                listHeight -= 40;
            }
        }

        int maxDetailRows = (int) (listHeight / 40);
        byte firstRow = 0;
        if (maxDetailRows > menu.allItems.size()) {
            maxDetailRows = menu.allItems.size();
        } else {
            if (menu.selectedRow > maxDetailRows - 1) {
                firstRow = (byte) (menu.selectedRow - maxDetailRows + 1);
            }
        }
        // The highlight sits on selectedRow while that row fits. Otherwise it sits on the last
        // visible row, matching the firstRow scroll below.
        drawRowHighlight(rowH, (menu.allItems.size() <= 0 || menu.selectedRow <= maxDetailRows - 1 ? (int) menu.selectedRow : maxDetailRows - 1) * 40 + currentY - 8, listWidth);
        int indent = 15;
        rowH += indent;
        int visibleRows = maxDetailRows;

        for (int row = 0; row < visibleRows; row++) {
            MenuItem item = (MenuItem) menu.allItems.elementAt(row + firstRow);

            // String concatenation turns a null textStr into "null".
            String text = "" + item.textStr;

            if (menu.title.startsWith("选择服务器") && menu.extractLabel(item.textStr).equals(SaveStore.playerToken)) {
                // mark the previously used server
                text = FrameBuilder.replace(text, menu.extractLabel(item.textStr), menu.extractLabel(item.textStr) + "[上次]");
            }

            drawSplitText(text, rowH, currentY + 3, listWidth, textColor);
            // Taps are ignored while a submenu is open. Tapping the selected row fires 0x40000,
            // and tapping any other row selects it. The x position undoes the indent.
            if (!menu.inSubmenu && GameState.isClicked(rowH - indent, currentY - 8, listWidth, 40)) {
                if (menu.selectedRow == (row + firstRow)) {
                    GameState.pendingAction = 0x40000;
                } else {
                    menu.selectedRow = (byte) (row + firstRow);
                }
            }
            {
                currentY += 40;
            }
        }
        if (maxDetailRows < menu.allItems.size()) {
            drawCenteredIcon(GameState.canvasWidth / 2, bottom - 25);
        }
        menu.markDrawn(true);
    }

    public void drawSpriteFrame(Image sprite, int startX, int startY, int tone) {
        if (sprite == null) {
            return;
        }
        Image bg = GameState.getImage(137);
        Image label = GameState.getImage(138);

        drawBorderedSprite(startX, startY, buttonWidth, bg, label);

        // The sprite is a vertical strip of 7 frames, and tone picks one. A strip 140 px tall has
        // 20 px frames, so tone 3 starts at y 60.
        ImageUtil.drawRegion(GameState.graphics, sprite, 0, sprite.getHeight() / 7 * tone, sprite.getWidth(), sprite.getHeight() / 7, 0, startX + (buttonWidth - sprite.getWidth()) / 2, ((bg.getHeight() - (sprite.getHeight() / 7)) / 2) + startY + 1, 0);
    }

    public void drawButton(Image icon, int x, int y, int eventCode, int tone) {
        Image bg = GameState.getImage(178);
        // Event code 0 makes this a drawing-only button.
        if (eventCode != 0 && GameState.isClickedAt(x, y, 48, 48, false)) {
            GameState.pendingAction = eventCode;
        }
        drawCenteredSprite(bg, icon, x, y, tone);
    }

    public void drawCenteredSprite(Image bg, Image icon, int x, int y, int tone) {
        ImageUtil.drawImageAt(GameState.graphics, bg, x, y, 0);
        if (icon != null) {
            ImageUtil.drawImageAligned(GameState.graphics, icon, tone, x + ((bg.getWidth() - icon.getWidth()) / 2), y + ((bg.getHeight() - icon.getHeight()) / 2), 0);
        }
    }

    public void drawTitleBar(String title, int x, int y) {
        Image bg = GameState.getImage(137);
        Image label = GameState.getImage(138);
        drawBorderedSprite(x, y, buttonWidth, bg, label);

        if (GameState.isClickedAt(x, y, buttonWidth, bg.getHeight(), false)) {
            // The action depends on which side of the view centre x lies. Exactly at the centre it
            // fires 0x20000.
            if (x < GameState.viewWidth / 2) {
                GameState.pendingAction = 0x40000;
            } else if (x > GameState.viewWidth / 2) {
                GameState.pendingAction = 0x80000;
            } else {
                GameState.pendingAction = 0x20000;
            }
        }
        GameState.drawOutlinedText(title, x + (buttonWidth - TextUtil.stringWidth(title)) / 2, y + 10, 0xFFFF00, 0x1, 0x0, true);
    }

    public void drawOption(String name, int x, int y, int width, boolean isHighlight, boolean isColorMode) {
        Image currentBg;
        Image currentLabel;
        int currentTextColor;
        int currentStrokeColor;
        if (isColorMode) {
            currentBg = GameState.getImage(133);
            currentLabel = GameState.getImage(134);
            currentTextColor = 7382713;
            currentStrokeColor = 343632;
        } else {
            currentBg = GameState.getImage(131);
            currentLabel = GameState.getImage(132);
            currentTextColor = 14013909;
            currentStrokeColor = 723723;
        }
        // The highlight images replace the normal ones, but colour mode still takes its own images
        // and colours. Otherwise the highlight lifts the text 2 px and turns it yellow.
        if (isHighlight) {
            currentBg = GameState.getImage(135);
            currentLabel = GameState.getImage(136);
            if (isColorMode) {
                currentBg = GameState.getImage(133);
                currentLabel = GameState.getImage(134);
                currentStrokeColor = 343632;
                currentTextColor = 7382713;
            } else {
                y -= 2;
                currentStrokeColor = 723723;
                currentTextColor = 16776192;
            }
        }
        if (name != null && !name.equals("")) {
            drawBorderedSprite(x, y - 5, width, currentBg, currentLabel);

            String cleanName = name;
            int rankColor = 0;

            // "#" prefix: one digit and two digits select an icon, the rest is the text
            if (name.startsWith("#")) {
                // For example, "#312Sword" gives rank 3, icon 12 and the text "Sword". Fewer than
                // three characters after "#" or non-digit characters make these calls throw.
                String tmp = name.substring(1);
                rankColor = Integer.parseInt(tmp.substring(0, 1));
                int cx = Integer.parseInt(tmp.substring(1, 3));
                drawItemIcon(x + 15, y + 8, rankColor, cx, 0);
                cleanName = tmp.substring(3);
                x += 2;
            }

            drawOutlinedString(cleanName, x + width / 2, y + 27, currentTextColor, currentStrokeColor, 33);
        }

    }

    public void drawLabelAt(String text, int x, int y, boolean isHighlight, int eventCode) {
        drawLabel(text, x, y, isHighlight, eventCode, buttonWidth);
    }

    public void drawLabel(String text, int x, int y, boolean isHighlight, int eventCode, int labelWidth) {
        Image bg = GameState.getImage(isHighlight ? 139 : 137);
        Image label = GameState.getImage(isHighlight ? 140 : 138);
        drawBorderedSprite(x, y, labelWidth, bg, label);

        if (GameState.isClicked(x, y, labelWidth, bg.getHeight())) {
            GameState.pendingAction = eventCode;
        }

        // Highlighted labels use the light colour, and normal ones use yellow.
        int currentTextColor = isHighlight ? 14013909 : 16776192;
        GameState.drawOutlinedText(text, x + (labelWidth - TextUtil.stringWidth(text)) / 2, y + 10, currentTextColor, 723723, 0, true);
    }

}
