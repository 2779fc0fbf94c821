package unnamed;

import java.lang.reflect.Array;

public class EquipmentScreen extends Screen {
    public static final int[][] buttonPositions2 = {new int[]{64, 370}, new int[]{113, 370}, new int[]{162, 370}, new int[]{211, 370}, new int[]{64, 430}, new int[]{113, 430}, new int[]{162, 430}, new int[]{211, 430}, new int[]{287, 365}, new int[]{20, 365}, new int[]{280, 570}, new int[]{20, 570}};
    public static final String[] menuLabels = new String[]{Resources.tabNames[0], Resources.tabNames[1], Resources.tabNames[2], Resources.moreTabNames[0], Resources.moreTabNames[1]};
    private byte pendingTab;
    private byte selectedTab;
    private int[][] menuPoints;
    private byte fadeCounter;
    private byte cursorIndex;
    private String[] optionNames;
    int frameIndex;
    public final int maxItems = 40;
    int buttonY = 32;
    int iconSize3 = 38;
    int columnLeft = 40;
    int cellSize = 32;
    int columnWidth = 38;
    int bottomMargin = 60;
    int buttonHeight3 = 100;
    final short[][] itemSlots = {new short[]{158, 150, 10001}, new short[]{71, 167, 10002}, new short[]{85, 102, 10003}, new short[]{40, 86, 10004}, new short[]{-4, 68, 10005}, new short[]{29, 30, 10006}, new short[]{-27, 150, 10007}, new short[]{-110, 113, 10008}, new short[]{-196, 123, 10009}, new short[]{-158, 172, 10010}, new short[]{-89, 195, 10011}, new short[]{-60, 234, 10012}, new short[]{25, 257, 10013}, new short[]{100, 235, 10014}, new short[]{100, 273, 10015}, new short[]{100, 312, 10016}, new short[]{156, 100, 10017}, new short[]{-36, 100, 10018}, new short[]{-43, 63, 10019}};
    final short[][] itemLayout = {new short[]{-1, -1, 1, -1}, new short[]{2, 13, 6, 0}, new short[]{-1, 1, 3, 16}, new short[]{4, 2, -1, -1}, new short[]{5, 3, -1, -1}, new short[]{-1, 4, -1, -1}, new short[]{17, -1, 7, 1}, new short[]{-1, 8, -1, 6}, new short[]{7, 9, -1, -1}, new short[]{8, 10, -1, -1}, new short[]{9, 11, -1, -1}, new short[]{10, -1, -1, 12}, new short[]{13, -1, 11, -1}, new short[]{1, 14, 12, -1}, new short[]{13, 15, -1, -1}, new short[]{14, -1, -1, -1}, new short[]{-1, -1, 2, -1}, new short[]{13, 15, -1, -1}, new short[]{14, -1, -1, -1}, new short[]{18, 6, -1, -1}, new short[]{-1, 17, -1, -1}};
    private short[][] frameCoords = {new short[]{146, 243, 275, 242, 146, 47, 10, 47}, new short[]{149, 183, 283, 376, 421, 376, 283, 183}};
    public int pageIndex = 0;
    int contentTop = 103;
    int baseY = 100;
    int contentHeight = 0;
    int screenHeight = 0;
    private int[][] frameIndexes = {new int[]{1, 2, 3, 4, 5}, new int[]{5, 6, 7, 8, 9}, new int[]{9, 7, 5, 3, 1}};
    int buttonWidth = 100;
    int buttonHeight2 = 40;
    int pressState = 0;
    int hoverState = 0;
    private short[][] iconSheets;
    private short[][] frameSprites;
    private int anchorX = 240;
    private short[][] iconFrames;
    int rowSpacing = 52;
    private boolean compact = true;
    int columnGap = 455;
    private short[][] buttonPositions;
    private byte titleY = 55;
    private short baseX = 240;

    /**
     * Sizes the sprite tables, puts Game into menu mode and lays the screen out before the style
     * fields are set. iconSize3 ends at 32 even though its initializer gives 38.
     */
    public EquipmentScreen() {
        int[] dims = {3, 3};
        this.iconSheets = (short[][]) Array.newInstance(short.class, dims);
        int[] dims2 = {3, 3};
        this.frameSprites = (short[][]) Array.newInstance(short.class, dims2);
        int[] dims3 = {3, 3};
        this.iconFrames = (short[][]) Array.newInstance(short.class, dims3);
        int[] dims4 = {12, 2};
        this.buttonPositions = (short[][]) Array.newInstance(short.class, dims4);
        Game.menuMode = true;
        Scale.tileSize = 32;

        // the layout is designed for 480 x 320 and grows with the real screen
        this.layout(ActivityHolder.width() - 480, ActivityHolder.height() - 320);

        this.textColor = 16777215;
        this.colors[0] = this.textColor;
        this.colors[2] = 58094;
        this.colors[4] = 8912744;
        this.margin = 20;
        this.listWidth = 140;
        this.listHeight = 140;
        this.rowWidth = 100;
        this.rowHeight = 60;
        this.slotSize = 38;
        this.iconSize3 = 32;
        this.iconWidth = 80;
        this.topY = 50;
        this.padding = 10;
        this.scrollRange = 100;
        this.borderWidth = 3;
        this.columns = 4;
        this.rows = 4;
        Game.cellSize = 32;
        this.colors[9] = 16777215;
    }

    private void drawTopBar() {
        Image leftPart = Game.image(731);
        Image rightPart = Game.image(732);
        this.drawSpriteBar(0, 0, Game.width, leftPart, rightPart);
        // taller screens get a second row below the bar
        if (this.screenHeight == 40 && leftPart != null) {
            // The second row starts 50 px above the bottom of the first bar's left part.
            int dy = 0 + (leftPart.height() - 50);
            Image lowerLeft = Game.image(737);
            Image lowerRight = Game.image(738);
            this.drawSpriteBar(0, dy, Game.width, lowerLeft, lowerRight);
        }
    }

    private void drawHeaderBars() {
        drawTopBar();
        this.drawSpriteBar(0, 0, Game.width, Game.image(730), Game.image(733));
    }

    private void drawMainMenuButtons() {
        int quarterWidth = this.screenWidth / 4;
        int middleY = Game.height - this.viewHeight / 2;
        int firstX = this.screenWidth / 2 + 150;
        int firstY = Game.height - 100;
        Image firstBack = Game.image(132);
        Renderer.draw(Game.graphics, firstBack, firstX + 6, firstY - 12, 3);
        Image firstIcon = Game.image(135);
        Renderer.draw(Game.graphics, firstIcon, firstX, firstY, 3);
        // The first two buttons are drawn with anchor 3 and hit-tested on a 100 px square centred
        // on their point. The other three use anchor 20 and a square that starts at the drawn
        // corner.
        if (Game.isTouched(firstX - 50, firstY - 50, 100, 100)) {
            // Each button sets both page and selection before posting key code 131072, so that key
            // is handled with this entry already chosen.
            MenuState.page = 0;
            MenuState.selection = 1;
            Game.pendingAction = 131072;
        }
        int secondX = this.screenWidth / 2 - 20;
        int secondY = Game.height - 80;
        Image secondBack = Game.image(112);
        Renderer.draw(Game.graphics, secondBack, secondX + 10, secondY - 3, 3);
        Image secondIcon = Game.image(115);
        Renderer.draw(Game.graphics, secondIcon, secondX, secondY, 3);
        if (Game.isTouched(secondX - 50, secondY - 50, 100, 100)) {
            MenuState.page = 0;
            MenuState.selection = 0;
            Game.pendingAction = 131072;
        }
        // This button moves right by a third of the extra width.
        int thirdX = Game.width / 2 + 130 + this.contentHeight / 3;
        int thirdY = Game.height / 2 - 130;
        Image thirdBack = Game.image(132);
        Renderer.drawTransformed(Game.graphics, thirdBack, 2, thirdX, thirdY, 20);
        Image thirdIcon = Game.image(11);
        Renderer.draw(Game.graphics, thirdIcon, thirdX + 32, thirdY + 45, 20);
        if (Game.isTouched(thirdX, thirdY, 100, 100)) {
            MenuState.page = 1;
            MenuState.selection = 0;
            Game.pendingAction = 131072;
        }
        int fourthX = Game.width / 2 - 230;
        int fourthY = Game.height - 280;
        Image fourthBack = Game.image(132);
        Renderer.draw(Game.graphics, fourthBack, fourthX, fourthY, 20);
        Image fourthIcon = Game.image(14);
        Renderer.draw(Game.graphics, fourthIcon, fourthX + 22, fourthY + 48, 20);
        if (Game.isTouched(fourthX, fourthY, 100, 100)) {
            MenuState.page = 1;
            MenuState.selection = 3;
            Game.pendingAction = 131072;
        }
        int fifthY = Game.height - 130;
        Image fifthBack = Game.image(112);
        Renderer.drawTransformed(Game.graphics, fifthBack, 1, 17, fifthY, 20);
        Image fifthIcon = Game.image(15);
        Renderer.draw(Game.graphics, fifthIcon, 36, fifthY + 38, 20);
        if (Game.isTouched(17, fifthY, 100, 100)) {
            MenuState.page = 1;
            MenuState.selection = 4;
            Game.pendingAction = 131072;
        }
    }

    private void drawStatRows(int x, int y, short[] values, short[] changes, int firstIndex, int lineHeight) {
        Image digits = Game.sprite(41);
        // On an 800 px wide screen barWidth is 350. The right button then sits at x + 350, and the
        // track spans 250 px starting at x + 100.
        int barWidth = Game.width / 2 - 50;
        // Exactly four rows are drawn, so values and changes need at least four entries.
        for (int row = 0; row < 4; row++) {
            this.setTextColor(16776192);
            this.drawLabel(Resources.statNames[0][row], x + 15, y + 12 + lineHeight * row, 20);
            // Touching a row selects entry row + firstIndex, so several calls can share one
            // selection range.
            if (!Game.dialogOpen && Game.isTouched(x + 55, y + 1 + lineHeight * row, barWidth, lineHeight)) {
                MenuState.confirmed = true;
                MenuState.selection = row + firstIndex;
            }
            drawGaugeTrack(x + 100, y + 10 + lineHeight * row, barWidth - 100);
            Image buttonFrame = Game.image(150);
            Renderer.draw(Game.graphics, buttonFrame, x + 60, y + 1 + lineHeight * row, 20);
            Renderer.draw(Game.graphics, buttonFrame, x + barWidth, y + 1 + lineHeight * row, 20);
            Image leftArrow = Game.sprite(89);
            Renderer.draw(Game.graphics, leftArrow, x + 60 + 9, y + 17 + lineHeight * row, 20);
            // The arrow touches post the key codes that the direction pad uses for its left
            // (32768) and right (65536) arrows.
            if (!Game.dialogOpen && Game.isTouched(x + 54, y + 2 + lineHeight * row, 45, 41)) {
                Game.pendingAction = 32768;
            }
            Image rightArrow = Game.sprite(88);
            Renderer.draw(Game.graphics, rightArrow, x + barWidth + 10, y + 10 + lineHeight * row, 20);
            if (Game.isTouched(x + barWidth, y + 2 + lineHeight * row, 45, 41)) {
                Game.pendingAction = 65536;
            }
            Renderer.drawNumber(Game.graphics, digits, values[row], x + 140, y + 17 + lineHeight * row, digits.width() / 10, 24);
            if (changes[row] > 0) {
                MenuState.drawChange(x + 140, y + 17 + lineHeight * row, MenuState.changes[row]);
            }
        }
    }

    /**
     * total must not be zero. The product is taken before dividing so small fractions keep their
     * precision. With a fill 200 px wide, progress 50 and total 100, cut is 100, and only the part
     * of the fill from x 100 onward is drawn, at frameX + 188. That is where that part would sit
     * if the whole fill were drawn from frameX + 88.
     */
    public static int drawLoadingBar(int bottom, int progress, int total) {
        int frameY = bottom - 70;
        Image frame = Game.image(6);
        int frameX = (Game.width - frame.width()) / 2;
        Renderer.draw(Game.graphics, frame, frameX, frameY, 20);
        int fillY = frameY + 21;
        Image fill = Game.image(7);
        int cut = fill.width() * progress / total;
        int fillX = frameX + 88 + cut;
        Renderer.drawRegion(Game.graphics, fill, cut, 0, fill.width() - cut, fill.height(), 0, fillX, fillY, 20);
        Image marker = Game.image(5);
        // The marker sits 40 px left of the cut, cycles through 8 transforms and shifts 1 px on
        // alternate frames.
        Renderer.drawTransformed(Game.graphics, marker, Game.tick % 8, fillX - 40, fillY - 28 + Game.tick % 2, 20);
        // The returned y ignores bottom and depends only on the canvas height.
        return Game.canvasHeight - 20;
    }

    private void drawSpeechPanel(String text, boolean withButton) {
        int panelWidth = this.contentHeight / 2 + 180;
        int left = Game.width - panelWidth + 4;
        byte titleY = this.titleY;
        drawTitleBar(left - 10, titleY, panelWidth);
        // When the screen is exactly 40 px taller than 320, seven wrapped lines are allowed
        // instead of five.
        this.drawWrapped(text, left + 5, titleY + 8, panelWidth - 20, Game.fontHeight, this.screenHeight == 40 ? 7 : 5, this.textColor);
        Image box = Game.image(41);
        for (int pass = 0; pass < 3; pass++) {
            this.drawFrameBox(box, left - 6, Game.canvasHeight - 120, panelWidth - 6, 108);
        }
        if (withButton) {
            drawOkButton(Game.width - 150 - this.contentHeight / 3, Game.canvasHeight - 115, 55);
        }
    }

    private void drawCornerButtons(boolean showClose) {
        if (showClose && this.closable) {
            this.drawButton(Game.sprite(85), Game.width - 48 - 3, 0, 0, 0);
            // Closing needs the touch held inside the corner box and then released. It returns to
            // scene 0 and closes the exchange.
            if (Game.isTouchHeld(Game.width - 48 - 3, 0, 58, 48, false) && Game.touchReleased) {
                Game.scene = 0;
                Game.subScene = 0;
                Game.exchange.close();
            }
        }
        // The left corner button is always drawn. showClose and closable only control the right
        // one.
        this.drawButton(Game.sprite(86), 2, 0, 524288, 0);
    }

    private void drawTextButton(String label, int centerX, int y, int width) {
        Image leftPart = Game.sprite(131);
        Image rightPart = Game.sprite(132);
        this.drawSpriteBar(centerX - width / 2, y, width, leftPart, rightPart);
        this.drawOutlined(label, centerX, y + (leftPart.height() - Game.fontHeight) / 2, 16776192, 723723, 17);
        if (Game.isTouched(centerX - width / 2, y, width, leftPart.height())) {
            Game.pendingAction = 262144;
        }
    }

    /**
     * Keeps the size beyond 480 x 320 in contentHeight and screenHeight, then writes the full size
     * into Game. For an 800 x 480 screen this gives contentHeight 320, screenHeight 160 and width
     * 800, with panelX 510, detailX 630 and infoX 518 (583 when Toggles.flags[4] is 1).
     */
    private void layout(int extraWidth, int extraHeight) {
        this.contentHeight = extraWidth;
        this.screenHeight = extraHeight;
        int width = this.contentHeight + 480;
        this.screenWidth = width;
        Game.canvasWidth = width;
        Game.width = width;
        int height = this.screenHeight + 320;
        this.viewHeight = height;
        Game.canvasHeight = height;
        Game.height = height;
        this.headerHeight = 80;
        this.panelX = (short) (Game.width * 3 / 4 - 90);
        this.detailX = Game.width - 170;
        this.infoX = Game.width - 250 - this.contentHeight / 10;
        if (Toggles.flags[4] == 1) {
            this.infoX += 65;
        }
        Columns.widths = new int[]{0, 80, 120, 80, 100, 100};
        // All three points are offsets from the canvas centre, so they follow the screen size.
        this.menuPoints = new int[][]{new int[]{Game.width / 2 - 10, Game.canvasHeight / 2 + 100}, new int[]{Game.width / 2 + 175, Game.canvasHeight / 2 + 40}, new int[]{Game.width / 2 - 168, Game.canvasHeight / 2 + 0}};
    }

    private void drawAutoTextButton(String label, int centerX, int y) {
        drawTextButton(label, centerX, y, TextUtil.stringWidth(label) + 20);
    }

    // Parts are separated by '&': the second part is centred, the last one right-aligned.
    private void drawSplitRow(String text, int x, int y, int width, int color) {
        int separator = text.indexOf(38);
        int start = 0;
        int part = 0;
        int partX = x;
        // The index is moved past each '&' before the next search, so two adjacent separators give
        // an empty part instead of finding the same one again. For "A&B&C", "A" is drawn at x, "B"
        // is centred in width and "C" is right-aligned 40 px inside the right edge. Parts after
        // the second, except the last, reuse the centred part's x. Text without '&' is drawn
        // right-aligned as a whole.
        for (; separator != -1; separator++, separator = text.indexOf(38, separator)) {
            if (part == 1) {
                partX = width / 2 + x - TextUtil.stringWidth(text.substring(start, separator)) / 2;
            }
            this.drawTextColored(text.substring(start, separator), partX, y + 2, color);
            start = separator + 1;
            part++;
        }
        drawTextAnchored(text.substring(start), x + width - 40, y, 24, color);
    }

    private void drawDirectionPad(int x, int y) {
        Renderer.drawTransformed(Game.graphics, Game.sprite(73), this.compact ? 0 : 3, 0, this.viewHeight, 36);
        // Only input mode 4 can fold or unfold the pad. The corner sprite's transform follows
        // compact.
        if (Game.inputMode == 4 && Game.isTouched(0, this.viewHeight - 35, 35, 35)) {
            this.compact = !this.compact;
        }
        if (this.compact) {
            Image arrow = Game.sprite(71);
            Image pressedArrow = Game.sprite(72);
            // The pad reports its pressed direction as a key code. A touch is ignored while
            // inputMode is not 4.
            int direction = DirectionPad.direction(Game.pointerX, Game.pointerY, x, y, 70);
            if (Game.inputMode != 4 && Game.isTouching()) {
                direction = 0;
            }
            // A key already set this frame takes priority over the pad.
            if (Game.pendingAction == 0) {
                Game.pendingAction = direction;
            }
            // Each arrow switches to the pressed sprite only when the pad reports that arrow's own
            // key code.
            Renderer.draw(Game.graphics, direction == 8192 ? pressedArrow : arrow, x, y - 10, 33);
            Renderer.drawTransformed(Game.graphics, direction == 32768 ? pressedArrow : arrow, 6, x - 10, y - 50, 24);
            Renderer.drawTransformed(Game.graphics, direction == 16384 ? pressedArrow : arrow, 1, x, y + 10, 17);
            Renderer.drawTransformed(Game.graphics, direction == 65536 ? pressedArrow : arrow, 5, x + 10, y - 50, 20);
        }
    }

    private void drawListBar(int x, int y, int width) {
        Image leftPart = Game.image(73);
        this.drawSpriteBar(x, y, width, leftPart, Game.image(74));
        if (this.screenHeight == 40 && leftPart != null) {
            this.drawSpriteBar(x, y + (leftPart.height() - 50), width, Game.image(70), Game.image(71));
        }
    }

    private void drawSidePanel(int side) {
        // Side 1 sits screenHeight / 3 + 132 below side 0. With topY 50 and screenHeight 160, side
        // 0 is at 100 and side 1 at 285.
        int panelY = this.topY - 3 + (this.screenHeight / 3 + 132) * side + this.screenHeight / 3;
        int panelLeft = this.contentHeight / 4 + 2;
        Renderer.draw(Game.graphics, Game.image(43), panelLeft, panelY, 0);
        int textX = panelLeft + 18;
        int textY = panelY + 6;
        int statusColor = this.textColor;
        String status = Resources.readyLabels[1];
        // readyFlags keeps side 0 in its units digit and side 1 in its tens digit. A value of 10
        // marks only side 1 as ready, and 11 marks both.
        if (side == 0 && Game.exchange.readyFlags % 10 == 1 || side == 1 && Game.exchange.readyFlags / 10 == 1) {
            statusColor = 16776192;
            status = Resources.readyLabels[2];
        }
        Game.graphics.setColor(statusColor);
        this.drawString(side == 0 ? Game.hero.name : Game.exchange.partnerName, textX, textY - 3, 0, this.textColor);
        this.drawString(status, textX + 160, textY + 1, 17, statusColor);
        int rowY = textY + 24;
        Image digits = Game.sprite(41);
        int digitWidth = digits.width() / 10;
        Image upperIcon = Game.icon(0, 10);
        Renderer.draw(Game.graphics, upperIcon, textX + 5, rowY + 3, 20);
        Renderer.drawNumber(Game.graphics, digits, Game.exchange.amounts[side], textX + 30, rowY + 5, digitWidth, 20);
        if (!Game.inputLocked && Game.isTouched(textX - 7, rowY - 5, 100, 27)) {
            Game.exchange.focusArea = 0;
            Game.pendingAction = 131072;
        }
        rowY += 33;
        Image lowerIcon = Game.icon(0, 9);
        Renderer.draw(Game.graphics, lowerIcon, textX + 5, rowY, 20);
        Renderer.drawNumber(Game.graphics, digits, Game.exchange.amounts[side + 2], textX + 30, rowY + 2, digitWidth, 20);
        if (!Game.inputLocked && Game.isTouched(textX - 7, rowY - 7, 100, 27)) {
            Game.exchange.focusArea = 1;
            Game.pendingAction = 131072;
        }
        rowY -= 23;
        // slotsPerRow must not be zero. perRow is how many of the 6 slots one focus row covers.
        int perRow = 6 / this.slotsPerRow;
        int spacing = this.slotSize + 15;
        for (byte slot = 0; slot < 6; slot++) {
            // The exchange arrays hold 12 entries: side 0 in 0 to 5 and side 1 in 6 to 11.
            int index = side * 6 + slot;
            int slotX;
            // Slots 0 and 1 form an upper row to the right of the amounts, and slots 2 to 5 form a
            // row 45 px lower. With slotSize 38 the spacing is 53, so slot 0 is at textX + 105,
            // slot 2 at textX - 1 and slot 5 at textX + 158.
            if (slot < 2) {
                slotX = spacing * slot + textX + 105;
            } else {
                slotX = spacing * slot + textX - 107;
            }
            int slotY;
            if (slot < 2) {
                slotY = rowY;
            } else {
                slotY = rowY + 45;
            }
            this.drawSlot(slotX, slotY);
            // A slot stays empty unless both its id and its count are positive. itemIds may be
            // null.
            if (Game.exchange.itemIds != null && Game.exchange.itemIds[index] > 0 && Game.exchange.counts[index] > 0) {
                this.drawItem(slotX, slotY, Game.exchange.sprites[index], Game.exchange.frames[index], ItemIcons.lookup(Game.exchange.items[index]), false);
                // Counts are drawn only for ids below 30000.
                if (Game.exchange.itemIds[index] < 30000) {
                    Image countDigits = Game.sprite(40);
                    Renderer.drawNumber(Game.graphics, countDigits, Game.exchange.counts[index], Game.cellSize + slotX - 2, Game.cellSize + slotY - 2, countDigits.width() / 10, 40);
                }
                if (Game.exchange.focusArea > 1 && Game.exchange.focusArea < perRow + 2 && index == Game.exchange.focusIndex / perRow * 6 + Game.exchange.focusIndex % perRow + (Game.exchange.focusArea - 2) * perRow) {
                    Game.exchange.drawTooltip(Game.exchange.items[index], this.iconSize3 / 2 + slotX, slotY);
                }
            }
            if ((Game.exchange.focusArea == 2 || Game.exchange.focusArea == 3) && (Game.exchange.focusIndex < 3 && side == 0 && slot == (Game.exchange.focusArea - 2) * 3 + Game.exchange.focusIndex
                    || Game.exchange.focusIndex >= 3 && side == 1 && slot == (Game.exchange.focusArea - 2) * 3 + Game.exchange.focusIndex % 3) && this.isCursorAt(slotX, slotY) && side == 1) {
                Game.pendingAction = 262144;
            }
            if (!Game.inputLocked && Game.isTouched(slotX, slotY, this.iconSize3, this.iconSize3)) {
                // A touch turns the slot into a focus area and index. On side 0, slots past 2 move
                // to the next area with the index lowered by perRow. On side 1, slots below perRow
                // move to the previous area with the index raised by perRow.
                Game.exchange.focusArea = (byte) (side + 2);
                Game.exchange.focusIndex = slot;
                Game.cooldown = 30;
                if (slot > 2 && side == 0) {
                    Game.exchange.focusArea = (byte) (side + 2 + 1);
                    Game.exchange.focusIndex -= perRow;
                } else if (side == 1 && slot < perRow) {
                    Game.exchange.focusArea = (byte) (side + 2 - 1);
                    Game.exchange.focusIndex += perRow;
                }
            }
        }
        // The highlight uses the same per-side ready test as the status text above.
        if (side == 0 && Game.exchange.readyFlags % 10 == 1 || side == 1 && Game.exchange.readyFlags / 10 == 1) {
            this.drawHighlight(panelLeft, panelY, 226, 132);
        }
    }

    private void drawNextArrow(int centerX, int y) {
        Image arrow = Game.image(120);
        // bob the arrow every few frames
        if (Game.tick % 10 == 1) {
            y--;
        }
        Renderer.draw(Game.graphics, arrow, centerX - arrow.width() / 2, y, 0);
        if (Game.isTouched(centerX - 40, y - 20, 80, 40)) {
            Game.pendingAction = 16384;
        }
    }

    private void drawTitleBar(int x, int y, int width) {
        Image leftPart = Game.image(921);
        this.drawSpriteBar(x, y, width, leftPart, Game.image(922));
        if (this.screenHeight == 40 && leftPart != null) {
            this.drawSpriteBar(x, y + (leftPart.height() - 50), width, Game.image(923), Game.image(924));
        }
    }

    private void drawInfoBar(int x, int y, int width) {
        Image leftPart = Game.image(981);
        this.drawSpriteBar(x, y, width, leftPart, Game.image(982));
        if (this.screenHeight == 40 && leftPart != null) {
            this.drawSpriteBar(x, y + (leftPart.height() - 50), width, Game.image(983), Game.image(984));
        }
    }

    private void drawStatusBar(int x, int y, int width) {
        Image leftPart = Game.image(991);
        this.drawSpriteBar(x, y, width, leftPart, Game.image(992));
        if (this.screenHeight == 40 && leftPart != null) {
            this.drawSpriteBar(x, y + (leftPart.height() - 50), width, Game.image(993), Game.image(994));
        }
    }

    private void drawGaugeTrack(int x, int y, int width) {
        this.drawSpriteBar(x, y, width, Game.image(59), Game.image(60));
    }
}
