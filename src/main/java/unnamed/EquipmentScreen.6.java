package unnamed;
import java.util.Enumeration;

public class EquipmentScreen extends HudPanel {
    int frameIndex;
    private short[][] octagonPoints = {{146, 243, 275, 242, 146, 47, 10, 47}, {149, 183, 283, 376, 421, 376, 283, 183}};
    public int mode = 0;
    int contentTop = 103;
    int baseY = 100;
    public final int variant;
    int gap;
    int margin;
    int extraWidth;
    int contentHeight;
    int buttonWidth;
    int spriteGridAlt;
    private short[][] layoutTable;
    private byte backButtonY;

    // -----------------------------------------------------------------
    // drawConfirmDialog
    // 确认对话框：标题、数值条、三个图标按钮以及"确定/取消"
    // -----------------------------------------------------------------
    @Override
    public void drawConfirmDialog()
    {
        drawBackdrop(0, 0, GameState.viewWidth, GameState.canvasHeight);
        // Cleared at the start so no flag from an earlier draw carries into this frame.
        GameState.pendingAction = 0;

        int barW = extraWidth + 240;
        int bx = GameState.viewWidth / 2 - barW / 2;
        // Spacing between the three buttons. With extraWidth 0, barW is 240 and the buttons sit at
        // bx, bx + 100 and bx + 200.
        int y5 = barW / 2 - 20;

        int y1 = drawPanel(30);

        drawCenteredText(GameState.playerData.dialogTitle, bx, 39, 4, 65310);

        drawBorderedSprite(bx, 100, barW, GameState.getSprite(90), GameState.getSprite(901));

        drawTextSized(GameState.playerData.currentCount + " / " + GameState.playerData.maxCount, GameState.viewWidth / 2, 123, 33, defaultColor2);
        // pendingState is written before setState, so it holds the screen that was active when the
        // bar was hit.
        if (GameState.hitTest(bx, 100, barW, 24, false)) {
            GameState.pendingState = GameState.screenState;
            GameState.playerData.setState((byte) 31);
        }

        drawButton(GameState.getIcon(88), bx, 150, 8192, 0);
        drawButton(GameState.getIcon(87), bx + y5, 150, 0, 0);
        if (GameState.hitTest(bx + y5, 150, 48, 48, false)) {
            GameState.pendingState = GameState.screenState;
            GameState.playerData.setState((byte) 31);
        }
        drawButton(GameState.getIcon(89), bx + y5 * 2, 150, 16384, 0);

        drawTitleBar("确定", GameState.viewWidth / 2 - 120, y1 - 40);
        drawTitleBar("取消", GameState.viewWidth / 2 + 20, y1 - 40);
    }

    // -----------------------------------------------------------------
    // drawPlayerStatus
    // 渲染玩家信息区域：头像、两条数值条、等级及下方的条目列表
    //
    // 参数:
    //   topX  - 左上角 X
    //   topY  - 左上角 Y
    // -----------------------------------------------------------------
    @Override
    public void drawPlayerStatus(int topX, int topY)
    {
        Image iconPortrait = GameState.getIcon(60);
        int curY = topY + 4;        // 当前行 Y

        ImageUtil.drawImageAt(GameState.canvas, iconPortrait, topX, curY, 20);
        // Zeroing the press coordinates after a hit consumes the press. The menu opens only if the
        // hero has item 11.
        if (GameState.screenState == 4 && GameState.inside(topX + 4, curY + 2, iconPortrait.getWidth(), iconPortrait.getHeight())) {
            GameState.pointerX = 0;
            GameState.pointerY = 0;
            if (GameState.hero.hasItem(11)) {
                GameState.playerData.menu.open();
            }
        }

        if (GameState.hero.portrait != null) {
            // The portrait offset depends on stats[1]: (topX + 8, curY + 4) when it is 0, and
            // (topX + 9, curY) otherwise.
            ImageUtil.drawImageAt(GameState.canvas, GameState.hero.portrait,
                    GameState.hero.stats[1] == 0 ? topX + 8 : topX + 9,
                    GameState.hero.stats[1] == 0 ? curY + 4 : curY, 20);
        }

        // 两条数值条：从 topX+44 开始
        drawGauge(topX + 44, curY + 3, 45,
                GameState.hero.hp, GameState.hero.mp, (byte) 0, false);
        drawGauge(topX + 44, curY + 14, 45,
                GameState.hero.exp, GameState.hero.expMax, (byte) 1, false);

        // 等级数字
        curY += 20;
        Image numIcon = GameState.getIcon(40);
        // The digit strip's width is split into ten equal cells, so a 100 px strip gives 10 px
        // digits.
        ImageUtil.drawNumber(GameState.canvas, numIcon, GameState.hero.level,
                topX + 8, curY + 12, numIcon.getWidth() / 10, 17);

        GameState.hero.drawFace(topX + 36, curY + 15);

        if (GameState.hero.hasItem(1) && GameState.playerData.itemCount > 0) {
            int itemX = topX + 3;
            int rowY = curY + 12;
            for (int i = 0; i < GameState.playerData.itemCount; i++) {
                // labelY holds an X position: itemX + 7, plus 8 on the first row when the hero
                // lacks item 2. That is the same row that gets the selection frame below.
                int labelY = itemX + 4;
                if (i == 0 && !GameState.hero.hasItem(2)) {
                    labelY += 8;
                }
                // Antialiasing is off only for the label and is switched back on right after.
                GameState.setAntialias(false);
                String label = GameState.playerData.itemNames[i];
                int tw = 3;
                labelY += tw;
                GameState.drawText(label, labelY, rowY + 36, 0xFFFFFF, 0, 36, true);
                GameState.setAntialias(true);

                // Each row advances 2 + 45 = 47 px.
                rowY += 2;
                if (GameState.playerData.itemQty[i] > 0) {
                    drawGauge(itemX, rowY + 11 + TextUtil.lineOffset(), 30,
                            GameState.playerData.itemIcons[i], GameState.playerData.itemQty[i],
                            GameState.playerData.itemX[i], GameState.playerData.itemY[i]);
                }
                ImageUtil.drawNumber(GameState.canvas, numIcon, GameState.playerData.itemSprites[i],
                        itemX + 4, rowY + 20 + TextUtil.lineOffset(), numIcon.getWidth() / 10, 20);

                if (!GameState.hero.hasItem(2) && i == 0) {
                    Image selImg = GameState.getFrame(0, 11);
                    ImageUtil.drawImageAt(GameState.canvas, selImg, itemX + 3, rowY + 16, 20);
                }
                rowY += 45;
            }
        }
    }

    // -----------------------------------------------------------------
    // drawFramedSprite
    // 以精灵 #91 绘制边框
    // -----------------------------------------------------------------
    @Override
    public void drawFramedSprite(int cx, int cy, int w, int frameIdx)
    {
        Image sp = GameState.getSprite(91);
        drawFrame(sp, cx, cy, w, frameIdx);
    }

    // -----------------------------------------------------------------
    // drawHoverBar
    // 绘制选中高亮条，被点中时置按键标志
    //
    // 参数:
    //   x      - 矩形左边 X
    //   y      - 基准 Y（矩形上边为 y - 14）
    //   w      - 宽度
    //   h      - 高度
    //   color  - 填充颜色
    // -----------------------------------------------------------------
    public void drawHoverBar(int x, int y, int w, int h, int color)
    {
        // The rectangle's top is y - 14. The flag is set whenever the press falls inside, whether
        // or not the row was already selected.
        fillBox(x, y - 14, w, h, color);
        if (GameState.inside(x, y - 14, w, h)) {
            GameState.pendingAction = 131072;
        }
    }

    // -----------------------------------------------------------------
    // drawMessageList
    // 列表界面渲染：标题、描述、平铺背景、选中高亮、可滚动的条目列表
    // -----------------------------------------------------------------
    @Override
    public void drawMessageList(OptionMenu btn)
    {
        MenuItem gameMenuItem;

        GameState.dirty = false;
        int panelW = GameState.viewWidth / 2;
        int sx = 25;
        int sy1 = drawTitle(btn.title);

        // ---- 选项区 ----
        if (btn.options != null) {
            // The hit result is written back to the owner's cursor only outside a submenu.
            byte hit = (byte) drawSelectableList(btn.options, btn.owner.cursor, sy1);
            if (!btn.inSubmenu) {
                btn.owner.cursor = hit;
            }
            // With options shown, the list moves 50 px right and loses 50 px of width: sx 25 ->
            // 75, panelW viewWidth / 2 - 50.
            sx = 75;
            panelW -= 50;
        }

        // ---- 描述 ----
        int sy2 = sy1;
        if (!btn.description.equals("")) {
            sy2 = sy1 + drawCenteredText(btn.description, sx, sy2, 3, defaultColor2) * GameState.lineH;
        }

        // ---- 列表区 ----
        int visibleRows = contentHeight / 40 + 5;
        int totalRows = btn.allItems.size();
        int y5 = sy2 + 12;
        int fontSize1 = 50;
        int count2 = visibleRows;
        Image tileImg = GameState.getSprite(41);

        // 绘制列表背景平铺
        for (int i = 0; i < visibleRows; i++) {
            drawSprite(tileImg, frameIndex, sx, y5 + i * fontSize1, panelW, true);
        }
        y5 -= 5;

        // 计算可见行偏移（支持滚动）
        int scrollBase = 0;
        // Keeps the selected row on the last visible line once it passes the window. For example,
        // with 10 visible rows and selectedRow 12, scrollBase is 3 and items 3..12 are shown. With
        // fewer items than rows, all items are drawn and nothing scrolls.
        if (visibleRows <= totalRows) {
            if (btn.selectedRow > visibleRows - 1) {
                scrollBase = btn.selectedRow - visibleRows + 1;
                count2 = visibleRows;
            } else {
                scrollBase = 0;
                count2 = visibleRows;
            }
        } else {
            count2 = totalRows;
        }

        // 选中高亮条
        if (totalRows > 0) {
            // Clamped to the last visible row to match the scroll above, where the selection sits
            // at the bottom.
            int selRow = btn.selectedRow > visibleRows - 1 ? visibleRows - 1 : btn.selectedRow;
            drawHoverBar(sx, y5 + selRow * fontSize1 + 20, panelW, 35, 79178);
        }
        // 滚动提示
        if (visibleRows < totalRows) {
            drawCenteredIcon(GameState.viewWidth / 3, rowHeight - 25);
        }

        // ---- 渲染列表项 ----
        String captionText = "";
        // Clipping to the list column keeps horizontally scrolled text from spilling past it. The
        // full-canvas clip is restored after the loop.
        GameState.canvas.setClip(sx, 0, panelW, GameState.viewHeight);
        for (int i = 0; i < count2; i++) {
            gameMenuItem = (MenuItem) btn.allItems.elementAt(i + scrollBase);
            int textW = TextUtil.stringWidth(gameMenuItem.textStr);
            // 过长的选中行横向滚动显示
            if (i == btn.selectedRow && textW > panelW - 15) {
                // scrollStep runs from -10 up to textW - panelW / 2 and then wraps. While it is
                // negative the text is drawn unshifted, which holds the start still for about ten
                // frames.
                btn.scrollStep++;
                if (btn.scrollStep > textW - panelW / 2) {
                    btn.scrollStep = -10;
                }
                drawString(gameMenuItem.textStr,
                        sx - (btn.scrollStep > 0 ? btn.scrollStep : (short) 0),
                        i * fontSize1 + y5 + 15, highlightColor);
            } else {
                if (i + scrollBase == btn.selectedRow) {
                    GameState.canvas.setColor(highlightColor);
                }
                drawString(gameMenuItem.textStr, sx + 10, i * fontSize1 + y5 + 10, defaultColor2);
            }
            // 记录当前选中条目的说明文字
            if (i + scrollBase == btn.selectedRow) {
                captionText = gameMenuItem.cellTitle;
            }
            // 触摸检测
            if (!btn.inSubmenu && GameState.inside(sx, (i > visibleRows - 1 ? visibleRows - 1 : i) * fontSize1 + y5 + 5, panelW, 42)) {
                // The first tap on a row only selects it. A tap on the row that is already
                // selected sets hoverFlags 0x40000.
                if (btn.selectedRow == i) {
                    GameState.pendingAction = 0x40000;
                } else {
                    btn.selectedRow = (byte) i;
                }
            }
        }
        // 恢复裁剪
        GameState.canvas.setClip(0, 0, GameState.viewWidth, GameState.canvasHeight);
        drawCaption(captionText, visibleRows < totalRows);

        btn.drawFooter(true);

        if (GameState.showHelp) {
            isInButton(backButtonY);
        }
    }

    // -----------------------------------------------------------------
    // drawSaveDialog
    // 绘制说明文字并显示"保存"按键
    // -----------------------------------------------------------------
    public void drawSaveDialog(String title)
    {
        drawCaption(title, true);
        drawSoftKeys("保存", null);
    }

    // -----------------------------------------------------------------
    // drawBannerText
    // 绘制横幅条及其上的居中文字
    //
    // 参数:
    //   captionText   - 显示文字（可为 null）
    //   centerY       - Y 坐标
    // -----------------------------------------------------------------
    public void drawBannerText(String captionText, int centerY, int size)
    {
        Image titleBarImg = GameState.getIcon(6);
        ImageUtil.drawImageAt(GameState.canvas, titleBarImg, GameState.viewWidth / 2,
                centerY, 24);
        ImageUtil.drawImageAligned(GameState.canvas, titleBarImg,
                2, GameState.viewWidth / 2, centerY, 20);
        drawPanel(centerY - 2 + titleBarImg.getHeight());
        if (captionText != null) {
            drawString(captionText,
                    ImageUtil.alignX(GameState.viewWidth / 2,
                            TextUtil.stringWidth(captionText), 17),
                    centerY + 2, 16776192);
        }
    }

    // -----------------------------------------------------------------
    // drawCaptionOption
    // 选项条：背景图与文字
    //
    // 参数:
    //   label    - 选项文字
    //   cx       - 背景 X
    //   cy       - 背景 Y
    //   textX    - 文字 X 位置
    //   via      - 是否选中（不同背景与颜色）
    //   dimmed   - 是否灰色
    // -----------------------------------------------------------------
    public void drawCaptionOption(String label, int cx, int cy, int textX, boolean via, boolean dimmed)
    {
        Image selImg = GameState.getSprite((via == true) ? 77 : 76);
        if (label == null || label.equals("")) {
            return;
        }
        int color = via == true ? 16776192 : 14013909;
        // Dimmed overrides the selected colour.
        if (dimmed) {
            color = GameMenuScreen.colorAt(9);
        }
        ImageUtil.drawImageAt(GameState.canvas, selImg, cx, cy + 34 - 2, 36);
        TextUtil.drawText(label, textX, cy + 23, 33, color);
    }

    // -----------------------------------------------------------------
    // isInButton
    // 在屏幕水平中央、给定 Y 处绘制按钮并返回其结果
    // -----------------------------------------------------------------
    public boolean isInButton(int spacing)
    {
        return drawSellGrid(GameState.viewWidth / 2, spacing,
                0, false);
    }

    @Override
    public void drawHelpDialog()
    {
        if (GameState.playerData.hintLines != null)
        {
            // Y offset of the countdown below the hint lines. For example, 4 lines at lineH 16
            // gives 4 * 18 + 70 = 142.
            int totalPage = GameState.playerData.hintLines.length * (GameState.lineH + 2) + 70;
            int y1 = GameState.viewHeight / 2 - 133;
            int y2 = drawPanel(y1 - 5);
            drawListRows(GameState.playerData.hintLines, 70, y1 + 15, GameState.playerData.hintLines.length, defaultColor2);
            int x1 = GameState.viewWidth / 2;
            // Two buttons when dialogMode is non-zero: the first ends 50 px left of centre and
            // cancel starts 50 px right of it. Otherwise the single button is centred.
            if (GameState.playerData.dialogMode != 0)
            {
                x1 -= buttonWidth + 50;
            }
            else
            {
                x1 -= buttonWidth / 2;
            }
            String title = GameState.playerData.dialogMode == 7 ? "帮助" : "确定";
            drawTitleBar(title, x1, y1 + y2 - 60);
            if (GameState.playerData.dialogMode == 10)
            {
                // Frames converted to seconds. For example, countdown 40 at 50 ms per frame shows
                // "2 S".
                int second = GameState.playerData.countdown * GameState.frameMillis / 1000;
                drawTextSized(second + " S", screenWidth / 2, totalPage + y1, 17, defaultColor2);
                if (GameState.playerData.countdown == 1)
                {
                    // Both paths return, so on the final count the cancel button is not drawn and
                    // any exception from shutdown is dropped.
                    try
                    {
                        GameState.network.shutdown(0);
                        return;
                    }
                    catch (Exception e)
                    {
                        return;
                    }
                }
            }
            if (GameState.playerData.dialogMode != 0)
            {
                drawTitleBar("取消", GameState.viewWidth / 2 + 50, y1 + y2 - 60);
            }
        }
    }

    // -----------------------------------------------------------------
    // drawSpritePair
    // 以图标 #93 绘制上下一对箭头按钮
    //
    // 参数:
    //   cx      - X
    //   cy      - 第一个箭头的 Y
    //   spacing - 两箭头之间的间距
    // -----------------------------------------------------------------
    public void drawSpritePair(int cx, int cy, int spacing)
    {
        Image arrowImg = GameState.getIcon(93);
        drawButton(arrowImg, cx, cy, 8192, 0);
        drawButton(arrowImg, cx, cy + spacing, 16384, 1);
    }

    // -----------------------------------------------------------------
    // drawPanelBorder
    // 圆角面板：黑色外框加浅色底
    //
    // 参数:
    //   x, y   - 左上角坐标
    //   w, h   - 宽度、高度
    // -----------------------------------------------------------------
    @Override
    public void drawPanelBorder(int x, int y, int w, int h)
    {
        GameState.canvas.setColor(0);
        GameState.canvas.fillRoundRect(x, y, w, h, 5, 5);
        // Starts one pixel in but runs to the far edges, so it fills the rounded bottom-right
        // corner of the black shape. The light fill then leaves a 1 px dark edge.
        GameState.canvas.fillRect(x + 1, y + 1, w - 1, h - 1);
        GameState.canvas.setColor(15921649);
        GameState.canvas.fillRoundRect(x + 1, y + 1, w - 2, h - 2,
                5, 5);
    }

    @Override
    public void drawInfoLayout(OptionMenu btn)
    {
        drawTitle(btn.title);
        boolean lockMode = drawCharacterPanel(btn, true);

        // allItems must not be empty, since lastElement throws on an empty Vector.
        MenuItem gameMenuItem = (MenuItem) btn.allItems.lastElement();
        // Used as the box's left X. At viewWidth 480 the box starts at 260, is 215 wide, and text
        // wraps at 185 px.
        int y2 = GameState.viewWidth / 2 + 20;
        int x2 = GameState.viewWidth - y2 - 5;
        drawBox(y2, 50, x2, GameState.viewHeight - 50 - 10, false);
        int textX = y2 + 30;
        btn.visibleCount = drawWrappedTextBox(textX, 63,
                GameState.maxWidth - textX - 20, GameState.viewHeight - 55 - 10 -
                        GameMenuScreen.bottomMargin, TextUtil.wrapText(gameMenuItem.textStr,
                        x2 - 30), btn.pageOffset, defaultColor2);
        drawCenteredIcon(x2 / 2 + textX - 50, rowHeight - 25);

        drawSpritePair(GameState.viewWidth / 2 - 30 - extraWidth / 10, 110, 80);

        btn.drawFooter(lockMode);
    }

    // -----------------------------------------------------------------
    // drawNamedTitle
    // 绘制带左右装饰的居中标题
    //
    // 参数:
    //   title    - 标题文字
    //   cx       - 中心 X
    //   cy       - Y
    // -----------------------------------------------------------------
    public void drawNamedTitle(String title, int cx, int cy)
    {
        Image iconL = GameState.getSprite(734);
        Image iconR = GameState.getSprite(735);
        int fw = TextUtil.stringWidth(title);
        // The box is at least 120 px wide. For example, a 60 px title gives width 120, and the box
        // starts 30 px left of cx.
        int width = Math.max(fw + 40, 120);
        drawBorderedSprite(cx - (width - fw) / 2, cy - 2,
                width, iconL, iconR);
        drawColoredTitle(title, cx, cy, 0xFFFF00,
                16989, 0);
    }

    // -----------------------------------------------------------------
    // drawTabButtons
    // 提示文字加可点选的选项列表
    // -----------------------------------------------------------------
    @Override
    public void drawTabButtons()
    {
        int lh = GameState.lineH;
        int totalPage = 5;
        if (GameState.playerData.hintLines != null)
        {
            totalPage += GameState.playerData.hintLines.length * (lh + 2);
        }
        int y1 = totalPage;
        y1 += GameState.playerData.tabNames.length * (lh + 4) + 20;

        int barW = GameState.viewWidth - 120;
        int y2 = 30;
        // Subtraction binds tighter than >>, so this is (viewWidth - barW) / 2, which is always
        // 60.
        int x1 = GameState.viewWidth - barW >> 1;

        drawPanel(25);
        if (GameState.playerData.hintLines != null)
        {
            drawListRows(GameState.playerData.hintLines, x1 + 40, 38, GameState.playerData.hintLines.length, defaultColor2);
            y2 = 30 + GameState.playerData.hintLines.length * (lh + 2);
        }
        y2 += 23;

        int altH = lineSpacing + 10;
        for (int i = 0; i < GameState.playerData.tabNames.length; i++)
        {
            if (GameState.playerData.tabIndex == i)
            {
                drawHoverBar(x1 + 4, i * altH + y2 + 5, barW - 8, altH, 1674917);
            }
            int color = GameState.playerData.tabIndex == i ? highlightColor : defaultColor2;
            drawTextSized(GameState.playerData.tabNames[i], x1 + 20,
                    y2 + i * altH, 20, color);

            // The hit area starts 10 px above the text line, 1 px above the highlight bar's top (y
            // + 5 - 14).
            if (!GameState.hitTest(x1 + 4, i * altH + y2 - 10, barW - 8, altH, false))
            {
                continue;
            }
            // The first tap selects a tab. A tap on the selected tab sets hoverFlags 131072, the
            // same flag drawHoverBar sets.
            if (GameState.playerData.tabIndex != i)
            {
                GameState.playerData.tabIndex = (byte) i;
            }
            else
            {
                GameState.pendingAction = 131072;
                continue;
            }
        }
    }

    // -----------------------------------------------------------------
    // drawSpriteColumn
    // 以图标 #93 绘制上下排列的两个按钮
    //
    // 参数:
    //   cx    - X
    //   y     - Y 起始
    //   step  - 两个按钮间的额外间隔
    // -----------------------------------------------------------------
    public void drawSpriteColumn(int cx, int y, int step)
    {
        y -= 2;
        // The lower button is drawn first, at y - 2 + spriteGridAlt + step. The upper button is
        // drawn at y - 2.
        Image btnSprite = GameState.getIcon(93);
        // 下方按钮
        drawButton(btnSprite, cx, y + spriteGridAlt + step, 16384, 1);
        // 上方按钮
        drawButton(btnSprite, cx, y, 8192, 0);
    }

    // ============================================================
    // drawMinimapView
    //   渲染右上角小地图区域：
    //     1) 右上角图标，点击在三种显示模式间切换
    //     2) 地图缩略图或底板，点击发送指令
    //     3) 标记点、实体、其他角色及自身位置
    //     4) 地图名称滚动条与坐标数字
    // ============================================================
    @Override
    public void drawMinimapView(int x1, int y1, boolean showPlayerDots)
    {
        if (GameState.hero == null)
        {
            return;
        }

        int minimapH;
        if (GameState.mapImage != null)
        {
            minimapH = GameState.mapImage.getHeight();
        }
        else
        {
            minimapH = baseY;
        }
        int panelLeft = GameState.viewWidth - this.contentTop;
        int panelTop = y1 + 21;
        int panelWidth = this.contentTop;
        // The visible map height is capped at baseY even when mapImage is taller.
        if (baseY <= minimapH)
        {
            minimapH = baseY;
        }

        Image cornerImg = GameState.getIcon(166);
        Image bannerImg = GameState.getIcon(167);
        GameState.canvas.drawImage(cornerImg, GameState.viewWidth - cornerImg.getWidth(), 0, 0);

        if (GameState.screenState == 4 && GameState.inside(
                GameState.viewWidth - cornerImg.getWidth(), 0,
                cornerImg.getWidth(), cornerImg.getHeight()))
        {
            GameState.pointerX = 0;
            GameState.pointerY = 0;
            // Cycles cfgBytes[4] 2 -> 1 -> 0 -> 2; any other value also goes to 2. rightColumnX
            // moves to viewWidth - 185 for mode 1 and viewWidth - 250 for modes 0 and 2.
            if (SaveStore.cfgBytes[4] == 2)
            {
                SaveStore.cfgBytes[4] = 1;
                rightColumnX = GameState.viewWidth - 185 - extraWidth / 10;
            }
            else if (SaveStore.cfgBytes[4] == 1)
            {
                SaveStore.cfgBytes[4] = 0;
                rightColumnX = GameState.viewWidth - 250 - extraWidth / 10;
            }
            else
            {
                rightColumnX = GameState.viewWidth - 250 - extraWidth / 10;
                SaveStore.cfgBytes[4] = 2;
            }
            // Called only after cfgBytes[4] has changed, never on frames without a corner tap.
            SaveStore.restoreState(1, true);
        }

        int bottomY;
        if (showPlayerDots)
        {
            int tileX = GameState.hero.posX / Config.tileSize;
            int tileY = GameState.hero.posY / Config.tileSize;

            int mapLeft = x1 - (GameState.minimap.cellW * 3 + 3);
            int mapTop = y1 + 3;

            // 每格放大为 3 像素
            int mapPixelW = GameState.minimap.cellW * 3;
            int mapPixelH = GameState.minimap.cellH * 3;
            // Places the hero's tile 30 px in from the panel's top-left, with each tile shown as 3
            // px. The clamps below then keep the map covering the panel. The max clamps run after
            // the min clamps, so a map smaller than the panel ends up pinned to the top-left. For
            // example, with cellW 20 the map is 60 px wide, below the 103 px panel; originX is
            // first pushed to panelLeft + 43 and then pulled back to panelLeft.
            int originX = panelLeft + 30 - tileX * 3;
            int originY = panelTop + 30 - tileY * 3;

            // 边界裁剪
            if (originX < panelLeft + panelWidth - mapPixelW)
            {
                originX = panelLeft + panelWidth - mapPixelW;
            }
            if (originY < panelTop + minimapH - mapPixelH)
            {
                originY = panelTop + minimapH - mapPixelH;
            }
            if (originY > panelTop)
            {
                originY = panelTop;
            }
            if (originX > panelLeft)
            {
                originX = panelLeft;
            }

            // Mode 2 draws mapImage when it exists, otherwise a dark panel, as mode 0 does. Mode 1
            // draws no background and the tap that sends the command is ignored.
            if (SaveStore.cfgBytes[4] == 0 || SaveStore.cfgBytes[4] == 2)
            {
                if (SaveStore.cfgBytes[4] == 2 && GameState.mapImage != null)
                {
                    // 绘制地图缩略图
                    ImageUtil.drawRegion(GameState.canvas, GameState.mapImage,
                            panelLeft + 1 - originX,
                            panelTop + 1 - originY,
                            panelWidth - 2, minimapH - 1,
                            0, panelLeft + 1, panelTop + 1, 20);
                }
                else
                {
                    drawDarkPanel(panelLeft, panelTop, cornerImg.getWidth(), minimapH + 1);
                }

                if (GameState.inside(panelLeft + 1, panelTop + 1, panelWidth - 2, minimapH - 1) && GameState.screenState == 4)
                {
                    GameState.pointerX = 0;
                    GameState.pointerY = 0;
                    GameState.network.send(GameState.network, "S:13015&0&1");
                }
            }

            // ---- 闪烁标记 ----
            for (int i = 0; i < GameState.minimap.markerCount; i++)
            {
                int mx = originX + GameState.minimap.markerIndex[i] % GameState.minimap.cellW * 3;
                // The row index here has +1, so these markers sit 3 px lower than the map markers
                // below, which use the same index layout without it.
                int my = originY + (GameState.minimap.markerIndex[i] / GameState.minimap.cellW + 1) * 3;
                if (mx >= panelLeft && my >= panelTop &&
                        mx <= panelLeft + panelWidth &&
                        my <= panelTop + minimapH)
                {
                    // tick / 3 % 2 flips every three ticks, so the marker alternates colour at
                    // that rate.
                    fillBox(mx, my, 3, 3, GameState.tick / 3 % 2 == 0 ? 65279 : 16777215);
                }
            }

            // ---- 地图标记点 ----
            if (GameState.markers != null)
            {
                for (int i = 0; i < GameState.markers.length; i++)
                {
                    if (GameState.markers[i] == null ||
                            GameState.markers[i].state == 1 ||
                            !GameState.markers[i].visible)
                    {
                        continue;
                    }
                    // Only types 0 and 2 change the colour from 255. Frame icons exist only for
                    // types 0..3, using frame type + 3.
                    int mx = originX + GameState.markers[i].tile % GameState.minimap.cellW * 3;
                    int my = originY + GameState.markers[i].tile / GameState.minimap.cellW * 3;
                    if (mx >= panelLeft && my >= panelTop &&
                            mx <= panelLeft + panelWidth &&
                            my <= panelTop + minimapH)
                    {
                        int mColor = 255;
                        switch (GameState.markers[i].type)
                        {
                            case 0:
                                mColor = 16776960;
                                break;
                            case 2:
                                mColor = 16711935;
                                break;
                            default:
                                break;
                        }
                        GameState.canvas.setColor(mColor);
                        GameState.canvas.fillRect(mx, my, 3, 3);

                        if (GameState.markers[i].type >= 0 && GameState.markers[i].type <= 3)
                        {
                            Image fIcon = GameState.getFrame(0,
                                    GameState.markers[i].type + 3);
                            ImageUtil.drawImageAt(GameState.canvas, fIcon,
                                    mx, my, 3);
                        }
                    }
                }
            }

            // ---- 实体位置（红色点）----
            if (EntityList.slots != null)
            {
                for (int i = 0; i < EntityList.slots.length; i++)
                {
                    if (EntityList.slots[i] == null ||
                            EntityList.slots[i].kind == 1 ||
                            !EntityList.slots[i].active ||
                            EntityList.slots[i].count <= 0)
                    {
                        continue;
                    }
                    // Multiplying by 3 before dividing keeps sub-tile precision. With tileSize 16
                    // and posX 40 this gives 7, while 40 / 16 * 3 gives 6.
                    int mx = EntityList.slots[i].posX * 3 / Config.tileSize + originX;
                    int my = EntityList.slots[i].posY * 3 / Config.tileSize + originY;
                    if (mx >= panelLeft && my >= panelTop &&
                            mx <= panelLeft + panelWidth &&
                            my <= panelTop + minimapH)
                    {
                        GameState.canvas.setColor(16711680);
                        GameState.canvas.fillRect(mx, my, 3, 3);
                    }
                }
            }

            // ---- 其他角色位置 ----
            Enumeration playerEnum = GameState.mobs.elements();
            while (playerEnum.hasMoreElements())
            {
                PlayerCharacter pc = (PlayerCharacter) playerEnum.nextElement();
                // Characters with no hp or owner -1 are not plotted.
                if (pc.hp <= 0 || pc.owner == -1)
                {
                    continue;
                }
                int mx = pc.posX * 3 / Config.tileSize + originX;
                int my = pc.posY * 3 / Config.tileSize + originY;
                if (mx >= panelLeft && my >= panelTop &&
                        mx <= panelLeft + panelWidth &&
                        my <= panelTop + minimapH)
                {
                    int nameColor = GameState.hero.colorOf(pc);
                    GameState.canvas.setColor(nameColor);
                    GameState.canvas.fillRect(mx, my, 3, 3);
                }
            }

            // ---- 自身位置（黑白闪烁点）----
            GameState.canvas.setColor(GameState.tick / 3 % 2 == 0 ? 0 : 16777215);
            // Drawn after every other dot and 4x4 rather than 3x3, so the hero's own position is
            // never hidden by another dot.
            GameState.canvas.fillRect(
                    tileX * 3 + originX,
                    tileY * 3 + originY, 4, 4);

            // ---- 地图边框 ----
            GameState.canvas.setColor(3652503);
            GameState.canvas.drawRect(GameState.viewWidth - this.contentTop, cornerImg.getHeight(),
                    this.contentTop - 1, baseY);
            GameState.canvas.drawRect(GameState.viewWidth - this.contentTop + 1, cornerImg.getHeight() + 1,
                    this.contentTop - 3, baseY - 2);
            bottomY = panelTop + minimapH;
        }
        else
        {
            bottomY = panelTop + 10;
        }

        if (!GameState.paused)
        {
            // ---- 地图名称滚动条 ----
            if (GameState.minimap.tileImage != null)
            {
                int mapIconW = GameState.minimap.tileImage.getWidth();
                // The name strip must be more than 50 px wide, since at exactly 50 the modulus is
                // zero and throws. The -10 with the clamp to 0 holds the strip still for the first
                // 10 ticks of each cycle. For example, a 150 px strip gives a 100-tick cycle:
                // offset 0 for ten ticks, then 0..89 through a 55 px window.
                int scroll = GameState.tick % (mapIconW - 50) - 10;
                if (scroll < 0)
                {
                    scroll = 0;
                }
                else if (scroll > mapIconW - 50)
                {
                    scroll = mapIconW - 55;
                }
                ImageUtil.drawRegion(GameState.canvas,
                        GameState.minimap.tileImage,
                        scroll, 0, 55, GameState.lineH,
                        0, GameState.viewWidth - 25, 0, 24);
                bottomY += GameState.lineH;
            }

            // ---- 坐标文字 ----
            int x = GameState.viewWidth - this.contentTop + 15;
            int textY = bottomY + 1;
            if (showPlayerDots)
            {
                Image numIcon = GameState.getIcon(40);
                int digitW = numIcon.getWidth() / 10;
                int rowY = cornerImg.getHeight() + baseY - 15;

                ImageUtil.drawRegion(GameState.canvas, bannerImg, 0, 0,
                        bannerImg.getWidth() / 3, bannerImg.getHeight(), 0, x, rowY, 0);
                x += bannerImg.getWidth() / 3;

                ImageUtil.drawRegion(GameState.canvas, bannerImg,
                        bannerImg.getWidth() / 3 * 2, 0,
                        bannerImg.getWidth() / 3, bannerImg.getHeight(),
                        0, x, rowY, 0);
                // The strip is treated as three equal slices: the first and third frame the x
                // value, and the middle and third precede the y value.
                x += bannerImg.getWidth();

                // x 坐标
                ImageUtil.drawNumber(GameState.canvas, numIcon,
                        GameState.hero.posX / Config.tileSize + 1, x - digitW * 2, rowY,
                        digitW, 20);
                // x is shown as tile + 1, while y below is the raw tile index.
                x += bannerImg.getWidth();

                ImageUtil.drawRegion(GameState.canvas, bannerImg,
                        bannerImg.getWidth() / 3, 0, bannerImg.getWidth() / 3, bannerImg.getHeight(), 0, x, rowY, 0);
                x += bannerImg.getWidth() / 3;

                ImageUtil.drawRegion(GameState.canvas, bannerImg,
                        bannerImg.getWidth() / 3 * 2, 0, bannerImg.getWidth() / 3, bannerImg.getHeight(), 0, x, rowY, 0);
                x += bannerImg.getWidth() / 3;

                // y 坐标
                ImageUtil.drawNumber(GameState.canvas, numIcon,
                        GameState.hero.posY / Config.tileSize, x, rowY, digitW, 20);
            }
            // The shortcuts are drawn only in screen state 4, 15 px above bottomY.
            int shortcutY = textY - 20;
            if (GameState.screenState == 4)
            {
                shortcutY += 5;
                GameState.playerData.drawShortcuts(50, shortcutY);
            }
        }

        GameState.drawCornerButton(GameState.viewWidth - 25, 22);
    }

    // -----------------------------------------------------------------
    // drawBagScreen
    // 背包界面：标题（数量/容量）、角色面板、物品栏与物品提示
    // -----------------------------------------------------------------
    @Override
    public void drawBagScreen(OptionMenu btn)
    {
        // The title is the label followed by "(columnCount/rowCount)".
        drawTitle(GameState.textBuffer().append("\u80cc\u5305").append("(")
    .append(btn.columnCount).append("/")
    .append(btn.rowCount).append(")").toString());

        drawCharacterPanel(btn, false);
        drawItemPanel(btn, 12, 3, true, true);

        drawItemTooltip(btn);
    }

}
