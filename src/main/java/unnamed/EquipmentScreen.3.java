package unnamed;

public class EquipmentScreen extends HudPanel {
    public static final int[][] slotCoords = {
            {64, 370},
            {113, 370},
            {162, 370},
            {211, 370},
            {64, 430},
            {113, 430},
            {162, 430},
            {211, 430},
            {287, 365},
            {20, 365},
            {280, 570},
            {20, 570}};
    private byte wobbleOffset;
    int columnLeft;
    public int mode = 0;
    int originX = 103;
    int originY = 100;
    public final int frameSize;
    int scrollOffset;
    int iconSize;
    int itemCount;
    int pageIndex;
    int columnWidth;
    int layoutHeight;
    int contentHeight;
    int buttonWidth;
    private short[][] animState;
    private int listBoxHeight;
    int rowSpacing;
    private boolean expanded;
    private byte actionBarRow;
    private short actionBarWidth;

    @Override
    public void onLayout() {
        int x = screenWidth / 4;
        int y = screenHeight / 2 + 40;
        int top = y - 110;
        drawFrame(x - 50, top, 100, 150, false);
        drawTextAligned("当前", x, y - 100, 16777215, 0, 17);
        if (GameState.appliedLook.effectId > 0) {
            y -= 10;
            Rasterizer.drawEffect(GameState.getEffect(GameState.appliedLook.effectId + 9009), x, y + 3);
        }

        GameState.player.drawAvatar(x, y, GameState.player.bodyType, GameState.appliedLook.parts);

        Image arrow = GameState.getUiImage(20);
        // blink alternates 0 and 1 every 3 frames, nudging the arrow by one pixel.
        int blink = GameState.tick / 3 % 2;
        drawSpriteStrip(GameState.canvasWidth / 2 + blink, screenHeight / 2, 3, 0, arrow, '0');

        int previewX = x + screenWidth / 2;
        int previewY = screenHeight / 2 + 40;
        drawFrame(previewX - 50, top, 100, 150, false);
        drawTextAligned("预览", previewX, previewY - 100, 16777215, 0, 17);

        if (GameState.player.previewEffectId > 0) {
            previewY -= 10;
            Rasterizer.drawEffect(GameState.getEffect(GameState.player.previewEffectId + 9009), previewX, previewY + 3);
        }

        GameState.player.drawAvatar(previewX, previewY, GameState.player.bodyType, GameState.player.previewParts);

        Rasterizer.applyPalette(Rasterizer.palettes[GameState.player.previewParts[1]], GameState.player.bodyType);
    }

    @Override
    public void onDraw() {
        drawPanel(Resources.colorPanelTops[0]);

        int pitch = slotSize + 4;
        int columns = (GameState.viewWidth - 60) / columnWidth;
        // The highlight starts one pixel up and left of the current colour cell. Example:
        // colorIndex 7 with 5 columns is column 2, row 1.
        checkClick(GameState.player.style.colorIndex % columns * pitch + 30 - 1, GameState.player.style.colorIndex / columns * pitch + 95 - 1, slotSize + 1, slotSize + 1);

        for (int index = 0; index < colorCodes.length; ++index) {
            int cellX = index % columns * pitch + 30;
            int cellY = index / columns * pitch + 95;
            drawColorBox(cellX, cellY, slotSize, slotSize, colorOfCode(colorCodes[index]));
            if (GameState.isTapped(cellX, cellY, slotSize, slotSize, false)) {
                GameState.player.style.colorIndex = (byte) index;
            }
        }

        drawButtonPair("确定", "返回");
    }

    @Override
    public void onInit() {
        // With no choices there is nothing to show, so the choice overlay is closed.
        if (GameState.player.choices == null) {
            GameState.choiceOpen = false;
        } else if (GameState.promptTitle != null) {
            String title = "[" + GameState.promptTitle + "]";
            GameState.player.choiceIndex = drawNamedRows(title, GameState.player.choices, GameState.player.choiceIndex, GameState.player.choices);
        } else {
            int left = (GameState.canvasWidth - 300) / 2;
            drawCountBar(0, 0, GameState.canvasWidth, GameState.canvasHeight);
            // Input is cleared before the rows are drawn, so only a tap in this frame can set it
            // again.
            GameState.pendingAction = 0;
            drawBorders(left, 30, 300, GameState.getImage(921), GameState.getImage(922));
            int rowY = 39;
            overlayColor = 723723;
            int rowX = left + 40;
            // At most five rows are shown at once.
            int visible = Math.min(5, GameState.player.choices.length);
            // scroll so that the selected choice stays inside the visible rows
            int first;
            if (GameState.player.choiceIndex > visible - 1) {
                // Example: with 8 choices and choiceIndex 6, first is 2 and rows 2 to 6 are shown.
                first = GameState.player.choiceIndex - visible + 1;
            } else {
                first = 0;
            }

            for (byte row = 0; row < visible; row++) {
                Image leftImage;
                Image rightImage;
                int color;
                if (row + first == GameState.player.choiceIndex) {
                    leftImage = GameState.getUiImage(135);
                    rightImage = GameState.getUiImage(136);
                    color = 8070656;
                } else {
                    leftImage = GameState.getUiImage(131);
                    rightImage = GameState.getUiImage(132);
                    color = 143676;
                }
                drawBorders(rowX, rowY, 220, leftImage, rightImage);
                drawText(GameState.player.choices[row + first], rowX + 10, rowY + 10, color);
                if (GameState.isTapped(rowX, rowY, 220, leftImage.getHeight(), false)) {
                    // Tapping another row only moves the selection. Tapping the already selected
                    // row sets the key value that drawButton also sets when pressed.
                    if (GameState.player.choiceIndex != row + first) {
                        GameState.player.choiceIndex = row + first;
                    } else {
                        GameState.pendingAction = 131072;
                    }
                }
                rowY += leftImage.getHeight() + 8;
            }

            drawNavButtons(GameState.canvasWidth - 65, 70, 80);

            drawBackButton(true);
            overlayColor = 1;
        }
    }

    // map tile under the pointer, or 0 when the pointer is over the interface
    @Override
    public int computeGridSize() {
        int cell = 0;
        // Leaves out the top strip (except a middle band), the right edge, and the bottom strip
        // (except its left 185 pixels while collapsed). While expanded it also leaves out a
        // lower-left block whose width follows layoutHeight.
        if ((GameState.pointerY >= 50 || GameState.pointerX >= 175 && GameState.pointerX <= GameState.canvasWidth - 252) && GameState.pointerX <= GameState.canvasWidth - 105 && (GameState.pointerY <= GameState.viewHeight - 90 || !expanded && GameState.pointerX <= 185) && (!expanded || GameState.pointerX >= layoutHeight / 3 + 150 || GameState.pointerY <= GameState.viewHeight - 150)) {
            // The tile index is column + row * map columns. Example: tileSize 16, no scroll,
            // pointer at (40, 70) and 20 columns give 2 + 4 * 20 = 82.
            cell = (GameState.pointerX + Scale.offsetX) / Scale.tileSize + (GameState.pointerY + Scale.offsetY) / Scale.tileSize * GameState.map.columns;
        }

        return cell;
    }

    public void drawWallpaper() {
        Image image = GameState.getImage(0);
        ImageUtil.drawImage(GameState.graphics, image, GameState.canvasWidth / 2, GameState.canvasHeight, 33);

        image = GameState.getImage(19);
        ImageUtil.drawImage(GameState.graphics, image, screenWidth / 2 + 100, 30, 17);

        FrameSet2 mascot = GameState.getFrameSet(530);
        Rasterizer.drawAnimation(mascot, (screenWidth >> 1) + wobbleOffset, (screenHeight >> 1) + 30, animState[0], false);
        // The mascot advances one frame every 8 frames. Each time its animation finishes, it takes
        // a new random horizontal offset.
        if (GameState.tick % 8 == 0) {
            Rasterizer.stepAnimation(mascot, animState[0]);
            if (Rasterizer.isAnimationFinished(mascot, animState[0])) {
                wobbleOffset = (byte) MathUtil.randomBetween(-200, 200);
            }

        }
        image = GameState.getImage(8);
        for (int cloud = 0; cloud < 3; ++cloud) {
            // Each cloud wraps after crossing the canvas plus its own margin, so the three drift
            // out of step. The second row moves right to left.
            ImageUtil.drawImage(GameState.graphics, image, GameState.tick % (GameState.canvasWidth + cloud * 100) - 100, cloud * 20 + 30, 20);
            ImageUtil.drawImage(GameState.graphics, image, GameState.canvasWidth - GameState.tick % (GameState.canvasWidth + cloud * 130) - 130, cloud * 30 + 40, 20);
        }

        GameState.player.setStatus("主题图:");
    }

    public void drawActionBar() {
        int left = layoutHeight / 6 + 20;
        // catalogType starts at 1, because catalogType - 1 indexes catalogPanelTops.
        drawPanel(Resources.catalogPanelTops[GameState.player.catalogType - 1]);
        drawPanelAt(left, actionBarRow, 0, false);
        // Index of the entry across all pages: page * cellSize + pageSlot.
        int index = GameState.player.page * cellSize + GameState.player.pageSlot;
        String name = "";
        String description = "";
        if (GameState.player.entries != null && index < GameState.player.entries.length) {
            name = GameState.player.entries[index].title;
            description = GameState.player.entries[index].description;
        } else if (GameState.player.catalogType == 3 && index < Resources.defaultCatalog.length) {
            name = Resources.defaultCatalog[index][0];
            description = Resources.defaultCatalog[index][1];
        }

        drawTextAnchored(left + actionBarWidth / 2 - 10, GameState.canvasHeight - 50, name, 17);
        drawDescription(description, false);
        drawButtonPair("确定", null);
    }

    public int drawPanel(int top) {
        drawBorders(60, top, GameState.canvasWidth - 120, GameState.getUiImage(7), GameState.getUiImage(8));
        // Returns 266 whatever top is.
        return 266;
    }

    @Override
    public int drawItemSlotWithBadge(int x, int y, int width, int height, int item, boolean selected, int badge) {
        return super.drawItemSlotWithBadge(x + 1, y + 2, width, height, item, selected, badge);
    }

    @Override
    public int drawChoiceRow(int x, int y, int selected, String[] labels) {
        return drawNamedRows(null, labels, selected, labels);
    }

    /**
     * Returns the height the message used. A null item, empty text or an unknown prefix letter
     * returns 0 and draws nothing.
     */
    public int drawMessageEntry(OptionMenu menu, MenuItem item, int left, int top, boolean selected) {
        int height = 0;
        if (item != null) {
            String text = item.text;
            if (text.length() >= 1) {
                char kind = text.charAt(0);
                // a prefix such as "A:" selects a special layout for the rest of the text
                if (text.length() >= 2 && text.charAt(1) == ':') {
                    switch (kind) {
                        case 'A':
                            {
                                drawWrappedText(text, left, top, (GameState.viewHeight - 60) / GameState.lineHeight, textColor);
                                height = 40;
                                break;
                            }
                        case 'B':
                            {
                                // 'B' text must read "B:current/total" (47 is '/'). A missing
                                // slash or a non-numeric part makes parseInt throw.
                                int current = Integer.parseInt(text.substring(2, text.indexOf(47)));
                                int total = Integer.parseInt(text.substring(text.indexOf(47) + 1));
                                drawGauge(left, top, GameState.canvasWidth - 70, current, total, true);
                                height = GameState.lineHeight + 4;
                                break;
                            }
                        case 'C':
                            {
                                drawBox(GameState.graphics, left, top, iconSize, iconSize, textColor, textColor);
                                drawSpriteCount(left, top, 2, item.iconIndex, 20);
                                drawText(text.substring(2), iconSize + left + 2, top, textColor);
                                height = GameState.lineHeight + 4;
                                break;
                            }
                        case 'D':
                            {
                                int boxWidth = GameState.canvasWidth - left * 2;
                                int boxHeight = GameState.viewHeight - 30 - top;
                                menu.scrollMax = (byte) TextUtil.wrapText(text.substring(2), GameState.viewWidth - left * 2 - 16).length;
                                // When the wrapped text needs less room than is left below top,
                                // the box shrinks to its line count plus 20 pixels.
                                if (boxHeight > menu.scrollMax * GameState.lineHeight) {
                                    boxHeight = menu.scrollMax * GameState.lineHeight + 20;
                                }
                                // The line count stored above only sizes the box; scrollMax is
                                // replaced by what drawTextCell returns.
                                menu.scrollMax = drawTextCell(left + 8, top + 8, boxWidth, boxHeight, TextUtil.wrapText(text.substring(2), GameState.viewWidth - left * 2 - 16), menu.scrollPos, textColor);
                                height = boxHeight + 10;
                                break;
                            }
                        case 'E':
                            {
                                int boxWidth = GameState.canvasWidth - left * 2 - 50;
                                int boxHeight = GameState.viewHeight - 5 - top;
                                drawFrame(left, top, boxWidth, boxHeight, true);
                                menu.scrollMax = drawTextCell(left + 8, top + 8, boxWidth, boxHeight, TextUtil.wrapText(text.substring(2), boxWidth - 16), menu.scrollPos, textColor);
                                height = boxHeight + 10;
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    String[] lines = TextUtil.wrapText(text, GameState.viewWidth - 30);
                    drawSplitLines(lines, left, top, (GameState.viewHeight - 60) / GameState.lineHeight, textColor);
                    height = lines.length * (GameState.lineHeight + 2);
                }
            }
        }

        return height;
    }

    @Override
    public int measureText(String title) {
        return drawMessageBox(title, true);
    }

    /**
     * Draws text in which "|" followed by two digits switches the colour of what follows, and
     * returns the width without those markers. Example: "ab|05cd" draws "ab" in the given colour
     * and "cd" in colour code 5, and returns width("ab|05cd") minus width("|00").
     */
    @Override
    public int drawTextAt(String text, int x, int y, int anchor, int color) {
        setDrawColor(color);
        int width = TextUtil.stringWidth(text);
        // "|NN" switches the colour of the text that follows it
        int marker = text.indexOf(124);
        int segmentStart = 0;

        // A "|" needs two more characters after it to count as a marker, so a trailing "|" or "|5"
        // is drawn as plain text.
        while (marker != -1 && text.length() > marker + 2) {
            int code;
            int markerWidth;
            try {
                code = Integer.parseInt(text.substring(marker + 1, marker + 3));
                markerWidth = TextUtil.stringWidth("|00");
            } catch (Exception e) {
                ++marker;
                marker = text.indexOf(124, marker);
                continue;
            }

            width -= markerWidth;
            if (marker > segmentStart) {
                // x moves right by each drawn segment so the next segment starts where this one
                // ended.
                x += drawTextSegment(text.substring(segmentStart, marker), x, y, anchor);
            }

            int segmentColor = colorOfCode((byte) code);
            // Marked text never uses this one colour; it is swapped for another.
            if (segmentColor == 1877247) {
                segmentColor = 16776192;
            }

            setDrawColor(segmentColor);
            // Skipping the three marker characters keeps them out of the drawn text.
            segmentStart = marker + 3;
            marker += 3;
            marker = text.indexOf(124, marker);
        }

        // With no accepted marker, segmentStart is still 0 and the whole string is drawn in one
        // piece.
        drawTextWith(GameState.graphics, segmentStart > 0 ? text.substring(segmentStart) : text, x, y, anchor);

        return width;
    }

    public int drawMessageBox(String title, boolean showBack) {
        resetLayout();
        drawTitleText(title, (GameState.canvasWidth - TextUtil.stringWidth(title)) / 2, 10);
        drawBackButton(showBack);
        return headerHeight;
    }

    @Override
    public int drawNamedRows(String title, String[] names, int selected, String[] states) {
        int top = contentHeight / 2 + 40;
        int width = GameState.canvasWidth - 120;
        int gap = layoutHeight / 6 + 10;
        int columnPitch = layoutHeight / 3 + 110;
        int inset = (width - columnPitch * 2 - buttonWidth - gap / 2) / 2;
        drawCountBar(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        GameState.pendingAction = 0;
        drawBackButton(true);
        drawBorders(60, top, width, GameState.getUiImage(161), GameState.getUiImage(162));
        if (title != null && !title.equals("")) {
            drawTitleText(title, width / 2 + 60 - TextUtil.stringWidth(title) / 2, top - 10);
        }

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 3; ++column) {
                int index = row * 3 + column;
                drawOption(names != null && index < names.length ? names[index] : null, column * columnPitch + (60 + inset), row * 60 + (top + 35), columnPitch - gap, selected == index, states != null && index < states.length && states[index].equals(""));
                if (names != null && index < names.length && GameState.isTapped(60 + inset + column * columnPitch, top + 35 + row * 60 - 2, columnPitch - gap, 40, false)) {
                    if (selected == index) {
                        GameState.pendingAction = 131072;
                    } else {
                        selected = index;
                    }
                }
            }
        }

        return selected;
    }

    /**
     * Returns the y at which list rows start.
     */
    public int drawListPanel(String mainText, String[] listItems, boolean autoRefresh, boolean noSelection) {
        int startX = 15;
        measureText(mainText);
        int outerY = headerHeight + 0;
        if (autoRefresh) {
            startX = 65;
        }

        int listW = GameState.canvasWidth - 70 - startX;
        drawTopPanel(startX, outerY, listW);
        int innerY = outerY + 15;
        int boxH = GameState.viewHeight - 80;
        listBoxHeight = boxH;
        if (listItems != null) {
            innerY += drawTriLabels(listItems, startX, innerY - 3, listW) - 2;
            boxH -= 30;
        }

        startX += 15;
        if (!noSelection) {
            GameState.graphics.setColor(610661);
            GameState.graphics.fillRect(startX, innerY - 5, listW - 30, boxH);
            // One separator line is drawn for every full 40 pixels of box height.
            int gridRowCount = boxH / 40;
            int lineX = startX + 10;

            for (int row = 0; row < gridRowCount; ++row) {
                GameState.graphics.setColor(867404);
                GameState.graphics.drawLine(lineX, innerY - 5 + (row + 1) * 40, lineX + listW - 50, innerY - 5 + (row + 1) * 40);
            }
        }

        drawNavButtons(GameState.canvasWidth - 65, 70, 80);
        return innerY;
    }

    public int drawSelectableList(String[] items, int selectedIndex, int startY) {
        // An out-of-range selection falls back to the first item.
        if (selectedIndex >= items.length) {
            selectedIndex = 0;
        }

        int itemSpacing = contentHeight / 8 + 40;
        int yPos = startY + 15;
        int hitOffset;
        // Four items or fewer are spaced wider, and their hit areas start higher.
        if (items.length <= 4) {
            yPos += 25;
            itemSpacing += 15;
            hitOffset = 20;
        } else {
            hitOffset = 10;
        }

        for (int i = 0; i < items.length; ++i) {
            if (i == selectedIndex) {
                drawLabelBox(items[i], -15, yPos + i * itemSpacing, 30, true, false);
            } else {
                drawLabelBox(items[i], -35, yPos + i * itemSpacing, 18, false, false);
            }

            // The hit area is an itemSpacing square from x 0, starting hitOffset above the row.
            if (GameState.isPressed(0, yPos - hitOffset + i * itemSpacing, itemSpacing, itemSpacing)) {
                selectedIndex = i;
            }
        }

        return selectedIndex;
    }

    /**
     * With one label it is drawn at both ends, and the middle label appears only when there are
     * exactly three. Returns 35 when something was drawn, else 0.
     */
    public int drawTriLabels(String[] labels, int startX, int y, int totalWidth) {
        int height = 0;
        if (labels != null && labels.length >= 1) {
            drawLabel(labels[0], startX + 15, y);
            drawLabel(labels[labels.length - 1], startX + totalWidth - 95, y);
            if (labels.length == 3) {
                int centerOffset = (totalWidth - TextUtil.stringWidth(labels[1])) / 2;
                drawLabel(labels[1], startX + centerOffset, y);
            }

            height = 35;
        }

        return height;
    }

    @Override
    public void drawLoadingScreen() {
        GameState.graphics.setColor(1776411);
        GameState.graphics.fillRect(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        Image logo = GameState.getImage(9);
        ImageUtil.drawImage(GameState.graphics, logo, GameState.canvasWidth / 2, GameState.canvasHeight / 2, 3);
        drawWrappedText(Loader.loadingTitle, 30, 35, 4, 16776960);
        int barY = 35 + (GameState.viewHeight - 30);
        drawProgressRow(barY, GameState.tick % 100, 100);
        int textY = barY - 90;
        String message = Loader.loadingText;
        // Shows 0 to 3 dots, changing every 4 frames.
        for (int dot = 0; dot < GameState.tick / 4 % 4; ++dot) {
            message = message + ".";
        }

        TextUtil.drawScaledString(GameState.graphics, message, GameState.canvasWidth / 2 - 180, textY, 16776960, 0, 20);
    }

    @Override
    public void drawButton(int left, int y, int width) {
        drawColorBox(left, y, width, 40, 1675686);
        if (GameState.isPressed(left, y, width, 40)) {
            GameState.pendingAction = 131072;
        }
    }

    public void drawCountBar(int left, int y, int width, int height) {
        Image backdrop = GameState.getUiImage(102);
        if (backdrop != null) {
            drawImageAt(backdrop, left, y, width, height);
        }
    }

    public void drawNumberedBar(int x, int y, int width, int value, int max) {
        Image strip = GameState.getUiImage(21);
        drawSpriteStrip(x + width, y, 24, 0, strip, '0');
        drawSpriteStrip(x, y, 20, 2, strip, '0');

        setDrawColor(textColor);
        drawTextSegment(value + " / " + max, width / 2 + x, y - 2, 17);
    }

    public void drawProgressBar(int x, int y, int width, int value, int limit, byte style, boolean showText) {
        // limit is forced to at least 1 so the divisions below never divide by zero. value is
        // clamped into 0..limit so the fill is never wider than its image.
        if (limit <= 0) {
            limit = 1;
        }

        if (value < 0) {
            value = 0;
        }

        if (value > limit) {
            value = limit;
        }

        Image back = GameState.getUiImage(183);
        ImageUtil.drawImage(GameState.graphics, back, x, y, 0);

        Image fill = null;

        switch (style) {
            case 0:
                fill = GameState.getUiImage(184);
                break;
            case 1:
                fill = GameState.getUiImage(185);
                break;
            case 2:
                fill = GameState.getUiImage(186);
                // This style shifts its fill and its text 2 pixels up and to the left of the
                // others.
                x -= 2;
                y -= 2;
                break;
            default:
                break;
        }

        // Fill width scales with value: a 60-pixel fill at 3 of 4 shows 45 pixels.
        ImageUtil.drawRegion(GameState.graphics, fill, 0, 0, fill.getWidth() * value / limit, fill.getHeight(), 0, x + 2, y + 2, 0);
        if (showText) {
            int textX = x + 30;
            int textY = y - 2;
            if (style == 2) {
                textY -= 6;
                // A full bar maps to 10000, so 3 of 4 gives 7500. The product is computed in long
                // so a large value cannot overflow int before the division.
                drawPercent(textX - 10, textY - 2, (int) (value * 10000L / limit));
            } else {
                int numberY = textY - 2;
                if (style == 2) {
                    drawPercent(textX, numberY - 6, (int) (value * 10000L / limit));
                } else {
                    Image digits = GameState.getUiImage(40);
                    drawCharAt('/', textX, numberY, 33);
                    // Each digit is a tenth of the strip's width, so the strip has to hold ten
                    // equal-width digit glyphs.
                    ImageUtil.drawNumber(GameState.graphics, digits, value, textX - 3, numberY, digits.getWidth() / 10, 40);
                    ImageUtil.drawNumber(GameState.graphics, digits, limit, textX + 3, numberY, digits.getWidth() / 10, 36);
                }
            }

        }
    }

    /**
     * Each value and limit pair is clamped as in drawProgressBar. The second bar is drawn 10
     * pixels below the first.
     */
    public void drawDualProgressBar(int x, int y, int width, int value1, int limit1, int value2, int limit2) {
        if (limit1 <= 0) {
            limit1 = 1;
        }

        if (value1 < 0) {
            value1 = 0;
        }

        int shown1 = value1 > limit1 ? limit1 : value1;

        if (limit2 <= 0) {
            limit2 = 1;
        }

        if (value2 < 0) {
            value2 = 0;
        }

        int shown2 = value2 > limit2 ? limit2 : value2;

        Image frame = GameState.getUiImage(174);
        ImageUtil.drawImage(GameState.graphics, frame, x, y, 0);
        int barX = x + 17;
        int barY = y + 4;
        Image track = GameState.getUiImage(180);
        ImageUtil.drawImage(GameState.graphics, track, barX, barY, 0);
        Image firstFill = GameState.getUiImage(181);
        ImageUtil.drawRegion(GameState.graphics, firstFill, 0, 0, shown1 * firstFill.getWidth() / limit1, firstFill.getHeight(), 0, barX + 1, barY + 2, 0);
        ImageUtil.drawImage(GameState.graphics, track, barX, barY + 10, 0);
        Image secondFill = GameState.getUiImage(182);
        ImageUtil.drawRegion(GameState.graphics, secondFill, 0, 0, secondFill.getWidth() * shown2 / limit2, secondFill.getHeight(), 0, barX + 1, barY + 12, 0);
    }

    @Override
    public void drawFrame(int x, int y, int width, int height, boolean filled) {
        Image cornerImage = GameState.getImage(146);
        Image edgeImage = GameState.getImage(148);
        Image centerImage = GameState.getImage(149);
        // Height is never below 80.
        drawFramedPanel(x, y, width, Math.max(80, height), cornerImage, edgeImage, centerImage);
    }

    public void drawCaption(int x, int y, String text, boolean highlighted) {
        drawCountBar(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        GameState.pendingAction = 0;
        drawCaptionText(text, x - 15, y - 2);
    }

    public void drawLabeledRow(int y, String key, String value, boolean focused) {
        drawTextAligned(key, 20, y, 16777215, 0, 20);
        Image left = GameState.getUiImage(153);
        Image right = GameState.getUiImage(154);
        int barWidth = GameState.canvasWidth * 3 / 4;
        drawBorders(90, y - 6, barWidth - 20 - 50, left, right);
        // blinking caret while the row has focus
        drawText(focused && GameState.tick / 3 % 2 == 1 ? value + "|" : value, 102, y, textColor);
    }

    @Override
    public void drawScrollableText(OptionMenu menu) {
        if (menu.lines != null) {
            int top = measureText(menu.title);
            int left = 10;

            if (menu.tabs != null) {
                // The tab list is drawn even while tabs are locked, but its choice is kept only
                // when they are not.
                byte tab = (byte) drawSelectableList(menu.tabs, menu.tabState.index, top);
                if (!menu.tabsLocked) {
                    menu.tabState.index = tab;
                }

                left = 60;
            }

            drawSidePanel(left, top, GameState.canvasWidth - left - 60);
            int textTop = top + 10;
            int visibleRows = (GameState.viewHeight - textTop - footerHeight) / (GameState.lineHeight + 2);
            int rowCount = menu.lines.length > visibleRows ? visibleRows : menu.lines.length;
            // scrollMax is the number of scroll positions. With 12 lines and 8 visible it is 5, so
            // scrollPos 0..4 keeps scrollPos + row at most 11. When every line fits it is 1,
            // leaving 0 as the only position. scrollPos must stay below this value or the line
            // lookup runs past the array.
            menu.scrollMax = (byte) (menu.lines.length > visibleRows ? menu.lines.length - visibleRows + 1 : 1);
            int rowPitch = GameState.lineHeight + 2;
            int color = textColor;

            for (int row = 0; row < rowCount; ++row) {
                drawText(menu.lines[menu.scrollPos + row], left + 5, row * rowPitch + textTop, color);
                // the next line continues in the colour this one ended with
                color = GameState.graphics.getColor();
            }

            if (menu.lines.length > visibleRows) {
                drawCenteredIcon(GameState.canvasWidth / 2, screenHeight - 20);
            }

            drawCornerButton();

            menu.setRendered(true);
        }

    }
}
