/*
 * Draws the HUD: static layout sizes and a palette, text helpers that understand inline "|NN"
 * colour tags and "#NNN" icon tags, auto-scrolling text lists, tiled image strips and framed
 * panels, bars, tooltips and touch buttons, plus many empty hook methods. Text flows drawString →
 * drawTextWithIcons, which cuts out icon tags and passes each run to drawColoredText, which cuts
 * out colour tags and hands each plain run to drawTextLine for TextUtil to render. Game.graphics
 * is shared state: its current colour is the active tag colour, and the list helpers read it back
 * after each row so a tag carries on to later rows. Every scrolling list shares the one static
 * scrollOffset. The sizes taken from Game are computed once, when the class loads.
 */
package unnamed;

public class HudPanel implements GameHook, DimensionConstants, EmptyBytes {

    public static byte state;
    /**
     * First row drawScrollList shows. One static value serves every scroll list: it resets to 0
     * when the window would run past the end of the list, and it advances by one every 20 ticks
     * when the list has more rows than fit.
     */
    public static byte scrollOffset;
    public static byte headerHeight = 25;
    public static byte footerHeight = 25;
    public static byte tabHeight = 25;
    public static byte buttonHeight = 26;
    public static byte ROW_HEIGHT = 18;
    public static byte arrowSize = 13;
    public static int listItemHeight = 40;
    public static int listItemGap = 30;
    /**
     * Static initialisers run once, so this and the other sizes derived from Game here keep the
     * values Game had when the class loaded.
     */
    public static int contentWidth = Game.viewWidth - 46;
    public static int fullWidth = Game.viewWidth;
    public static byte scrollStep = 30;
    public static byte edgeMargin = 5;
    public static short dialogMinHeight = 40;
    public static short dialogHeight = 50;
    public static byte dialogOffset = 0;
    public static short dialogWidth = (short) (Game.viewWidth - 81);
    public static int canvasWidth = Game.screenWidth;
    public static int canvasHeight = Game.screenHeight;
    public static byte focusIndex = 0;
    public static final int[][] gradientColors = {{15899236, 16001291}, {6610431, 1934820}, {15787865, 15967751}};
    public static final byte[] tabColorIndices = {11, 3, 2, 9, 6, 4, 8};
    public static int defaultTextColor = 0;
    public static int highlightColor = 11208197;
    /**
     * Index 0 holds the value defaultTextColor had when the class loaded; colorAt never reads that
     * slot and returns the current defaultTextColor instead.
     */
    public static int[] colorPalette = {HudPanel.defaultTextColor, 16740864, 1877247, 16776960, 640000, 12189951, 16693504, 16101403, 0, 9868950,
            16720596, 16777214, 16711778, 16732438, 2695703, 3419426, 14614272, 16711680};
    /**
     * Palette indices that colorOfIndex reads through colorAt; entry 5 holds 1, so colorOfIndex(5)
     * gives colorPalette[1].
     */
    public static final byte[] itemColorIndices = {9, 9, 4, 2, 5, 1, 12};
    /**
     * When this is not 1, drawTextLine draws through TextUtil.drawScaledString at this scale and
     * drawLabel passes it to the bitmap font; the widths returned stay unscaled.
     */
    public static int textScale = 1;
    /**
     * Font height plus a 2-pixel gap, fixed at class load; drawOptionList computes the same pitch
     * inline from the current Game.fontHeight.
     */
    public static byte lineHeight = (byte) (Game.fontHeight + 2);
    /**
     * The order matches the cells of icon 39: drawSymbol splits that image into
     * operatorSymbols.length equal-width cells and draws the cell at the symbol's position, so ','
     * is the sixth cell.
     */
    public static final char[] operatorSymbols = {'+', '-', '*', '#', '/', ',', '%', ':'};
    public static final int[][] rectTable = (int[][]) null;
    public static final int[][] offsetTable = (int[][]) null;

    public void update() {
    }
    SpecialUi scene;
    /** The same SpecialUi under the names the role (rolePanel) and stats (statePanel) screens use; set with scene. */
    SpecialUi rolePanel, statePanel;
    public final byte baseHeight = 18;
    int panelHeight = 60;
    int panelWidth = 60;
    byte paddingLarge = 8;
    /**
     * Copies paddingLarge's value (8) when the object is built; after that the two fields change
     * independently.
     */
    byte paddingSmall = paddingLarge;
    byte minGridRows = (byte) 3;
    byte gapMedium = (byte) 2;
    byte gapLarge = (byte) 2;
    int columnCount = 4;
    public boolean visible = true;
    public byte tabIndex = 0;
    /** Names EquipmentScreen uses for values above; each is set where its value is set. */
    public static int textColor;
    /**
     * Refers to the same array object as colorPalette, so a write through either name is seen by
     * colorAt.
     */
    public static int[] colors = colorPalette;
    /**
     * These four copy Game's screen size at class load and do not follow later changes.
     */
    public static int screenWidth = Game.screenWidth;
    public static int viewHeight = Game.screenHeight;
    public static int bottomY = Game.screenHeight;
    public static int bottom = Game.screenHeight;
    /** The top of the content below the header: headerHeight, set with it. */
    public static byte headerBottom = headerHeight;
    /**
     * Wrap-width margins of the option pages: every page, the icon column of item pages (type 1)
     * and the extra margin of type 22.
     */
    public static int pageMargin = 30;
    public static int iconColumnWidth = 38;
    public static int selectedIndex;
    /** The list sort order that OptionMenu resets and the item list scrolls with. */
    public static byte sortMode;
    /** The item slot's side (the EquipmentScreen constructor sets 38), under the names EquipmentScreen uses. */
    byte slotSize;
    byte dropdownHeight;
    byte iconSize;
    byte inset;
    /** Layout sizes the EquipmentScreen constructor and layout() set. */
    int margin;
    int listWidth;
    int listHeight;
    int rowWidth;
    int rowHeight;
    int iconWidth;
    int topY;
    int padding;
    int scrollRange;
    int borderWidth;
    int rows;
    short panelX;
    int detailX;
    int infoX;
    int rightColumnX;
    int pageWidth;
    int lineSpacing;
    byte maxVisibleRows;
    /** Slot rows per exchange side: 6 slots, 3 a focus row. */
    int slotsPerRow = 2;
    /** Rows the current menu page shows; drawPage sets it every frame. */
    byte rowsPerPage;
    /** The trade page's grid row base (drawSellGrid's rowBase); never set, so 0. */
    int tradeRowBase;
    byte layer;
    /** The colour picker's cells: the palette's codes 1 to 17, read by colorOfCode. */
    static final String[] colorCodes = {"|01", "|02", "|03", "|04", "|05", "|06", "|07", "|08", "|09", "|10", "|11", "|12", "|13", "|14", "|15", "|16", "|17"};
    boolean scrollBarVisible;

    // "|NN" inside the text switches to palette colour NN
    public static int drawColoredText(Graphics graphics, String str, int x, int y, int anchor, int defaultColor) {
        // Setting the colour first makes any text before the first tag use defaultColor.
        graphics.setColor(defaultColor);
        int start = 0;
        int index = str.indexOf('|');
        // A tag needs two characters after '|', so a '|' among the last two characters ends the
        // scan and is drawn as plain text.
        while (index != -1 && str.length() > index + 2) {
            int code;
            try {
                // Integer.parseInt also accepts a leading minus sign, so "|-1" counts as a tag and
                // selects defaultTextColor through colorAt.
                code = Integer.parseInt(str.substring(index + 1, index + 3));
            } catch (Exception e) {
                // A '|' not followed by a number is not a tag: the scan moves to the next '|' and
                // start stays put, so the characters are drawn as ordinary text.
                index = str.indexOf('|', index + 1);
                continue;
            }
            // The run before the tag is drawn and x moves past it; two adjacent tags leave an
            // empty run, which is skipped. Example: "ab|03cd" draws "ab" in defaultColor, then
            // "cd" in colorAt(3).
            if (index > start) {
                x += drawTextLine(graphics, str.substring(start, index), x, y, anchor);
            }
            graphics.setColor(colorAt(code));
            start = index + 3;
            index = str.indexOf('|', index + 3);
        }
        // The tail after the last tag, or the whole string when no tag was found, uses the colour
        // the last tag set. That colour is left on the graphics for callers to read back. The
        // return value is the tag-free width, not the x advance.
        drawTextLine(graphics, start > 0 ? str.substring(start) : str, x, y, anchor);
        return shownWidth(str);
    }

    /** The width str shows: its "|NN" tags take no room. */
    public static int shownWidth(String str) {
        return TextUtil.stringWidth(str.replaceAll("\\|\\d\\d", ""));
    }

    /**
     * The row pitch is exactly Game.fontHeight, so rows have no extra gap; the visible count and
     * start colour go on to drawScrollList.
     */
    public static int drawListRows(String[] lines, int x, int y, int visibleCount, int defaultColor) {
        return drawScrollList(lines, x, y, Game.fontHeight, visibleCount, defaultColor);
    }

    /**
     * rowPitch is the row pitch in pixels; returns the number of rows shown, at most lines.length.
     */
    public static int drawScrollList(String[] lines, int x, int y, int rowPitch, int visibleCount, int color) {

        // The shared scrollOffset may be left over from a longer list. It is reset so the window
        // always starts inside lines. Example: offset 4, 3 visible and 6 lines gives 7 > 6, so the
        // offset becomes 0.
        if (scrollOffset + visibleCount > lines.length) {
            scrollOffset = 0;
        }
        // The list scrolls itself when rows overflow: the offset goes up by one on ticks where
        // Game.tick % 20 is 19. The reset above wraps it to the top once the last row has been
        // shown. Example: with 5 lines and 3 visible, offsets run 0, 1, 2, then 3 is reset to 0 on
        // the next call.
        if (lines.length > visibleCount && Game.tick % (1000 / 50) == (1000 / 50) - 1) {
            scrollOffset++;
        }
        setDrawColor(color);
        for (int i = 0; i < visibleCount && scrollOffset + i < lines.length; i++) {
            drawString(lines[scrollOffset + i], x, (rowPitch * i) + y, color);
            // Reading the colour back lets a "|NN" tag on one row keep colouring the rows after
            // it.
            color = Game.graphics.getColor();
        }
        return Math.min(lines.length, visibleCount);
    }

    public static void drawTiledRow(Graphics graphics, Image image, int transform, int x, int y, int length, boolean partial) {
        if (image != null) {
            // With partial true, tiles step by the image width and the last one has its width cut.
            // With partial false, they step by the image height and the last one has its height
            // cut. Either way the image needs a nonzero step, or the loop never advances.
            int step = partial ? image.getWidth() : image.getHeight();
            // Tiles repeat from x; the last one is cut so the strip ends exactly at x + length.
            // Example: length 50 with step 20 draws 20, 20, 10.
            for (int i = x; i < x + length; i += step) {
                if (i + step > x + length) {
                    if (partial) {
                        ImageUtil.drawRegion(graphics, image, 0, 0, (x + length) - i, image.getHeight(), transform, i, y, 20);
                    } else {
                        ImageUtil.drawRegion(graphics, image, 0, 0, image.getWidth(), (x + length) - i, transform, i, y, 20);
                    }
                } else {
                    ImageUtil.drawImageAligned(graphics, image, transform, i, y, 20);
                }
            }
        }
    }

    public static void drawSprite(Image image, int transform, int x, int y, int length, boolean partial) {
        // The same strip drawn on Game.graphics.
        drawTiledRow(Game.graphics, image, transform, x, y, length, partial);
    }

    // "#NNN" inside the text draws the icon of category NNN / 100, index NNN % 100
    public static void drawTextWithIcons(Graphics graphics, String str, int x, int y, int color) {
        // A null string draws nothing.
        if (str != null) {
            int start = 0;
            int index = str.indexOf('#');
            // An icon tag is '#' followed by exactly three characters read as one number. For
            // example "#205" gives category 2 and index 5, following the tag rule stated above.
            while (index != -1 && index + 4 <= str.length()) {
                if (index >= start) {
                    Image image;
                    try {
                        int id = Integer.parseInt(str.substring(index + 1, index + 4));
                        image = Game.getItemIcon(id / 100, id % 100);
                        // When no icon exists for the id or the characters are not a number, the
                        // tag stays in the text and is drawn as characters by a later run.
                        if (image == null) {
                            index = str.indexOf('#', index + 1);
                            continue;
                        }
                    } catch (Exception e) {
                        index = str.indexOf('#', index + 1);
                        continue;
                    }
                    // The text before the icon goes through drawColoredText, so "|NN" tags work
                    // inside it, and the colour it ends with carries on past the icon.
                    x += drawColoredText(graphics, str.substring(start, index), x, y, 20, color);
                    color = graphics.getColor();
                    if (image != null) {
                        // The icon is centred vertically on the font height. A 10-pixel icon with
                        // a 14-pixel font sits 2 pixels below y. x then moves past the icon plus a
                        // 1-pixel gap.
                        ImageUtil.drawImageAt(graphics, image, x, ((Game.fontHeight - image.getHeight()) / 2) + y, 20);
                        x += image.getWidth() + 1;
                    }
                }
                start = index + 4;
                index = str.indexOf('#', index + 4);
            }
            drawColoredText(graphics, start > 0 ? str.substring(start) : str, x, y, 20, color);
        }
    }

    public static void drawString(String str, int x, int y, int color) {
        drawTextWithIcons(Game.graphics, str, x, y, color);
    }

    /**
     * Returns TextUtil.stringWidth(str), the unscaled width, even when textScale enlarges what is
     * drawn.
     */
    public static int drawTextLine(Graphics g, String str, int x, int y, int anchor) {
        if (textScale != 1) {
            g.getColor();
            TextUtil.drawScaledString(g, str, x, y, g.getColor(), textScale, anchor);
        } else {
            TextUtil.drawString(g, str, x, y, anchor);
        }
        return TextUtil.stringWidth(str);
    }

    public static int drawCenteredText(String str, int margin, int y, int visibleCount, int color) {
        // Wraps to the view width minus margin on both sides; visibleCount is passed on as the visible
        // row count and color as the start colour.
        return drawListRows(TextUtil.wrapText(str, Game.viewWidth - (margin * 2)), margin, y, visibleCount, color);
    }

    public static int drawTextRows(String[] lines, int x, int y, int rowPitch, int count, int color) {
        setDrawColor(color);
        // count must not exceed lines.length; the loop does not check it.
        for (int i = 0; i < count; i++) {
            drawString(lines[i], x, (rowPitch * i) + y, color);
            color = Game.graphics.getColor();
        }
        return Math.min(lines.length, count);
    }

    /**
     * Tiles run down from y for length pixels. With partial true they step by the image height and
     * the last tile's height is cut; with partial false they step by the width and the last tile's
     * width is cut.
     */
    public static void drawTiledColumn(Graphics g, Image src, int transform, int x, int y, int length, boolean partial) {
        if (src != null) {
            int step = partial ? src.getHeight() : src.getWidth();
            for (int p = y; p < y + length; p += step) {
                if (p + step > y + length) {
                    if (partial) {
                        ImageUtil.drawRegion(g, src, 0, 0, src.getWidth(), (y + length) - p, transform, x, p, 20);
                    } else {
                        ImageUtil.drawRegion(g, src, 0, 0, (y + length) - p, src.getHeight(), transform, x, p, 20);
                    }
                } else {
                    ImageUtil.drawImageAligned(g, src, transform, x, p, 20);
                }
            }
        }
    }

    /**
     * Covers the rectangle with copies of the image from its top-left corner, always with
     * transform 0, cutting the right column and the bottom row to fit. Example: a 50×30 area with
     * a 20×20 tile draws widths 20, 20, 10 over heights 20, 10.
     */
    public static void fillTiled(Image image, int x, int y, int width, int height) {
        if (image != null) {
            int tileW = image.getWidth();
            int tileH = image.getHeight();
            for (int ty = y; ty < y + height; ty += tileH) {
                for (int tx = x; tx < x + width; tx += tileW) {
                    int w = Math.min((x + width) - tx, tileW);
                    int h = Math.min((y + height) - ty, tileH);
                    ImageUtil.drawRegion(Game.graphics, image, 0, 0, w, h, 0, tx, ty, 20);
                }
            }
        }
    }

    public static void tileSprite(Image image, int transform, int x, int y, int length, boolean partial) {
        // The column strip drawn on Game.graphics.
        drawTiledColumn(Game.graphics, image, transform, x, y, length, partial);
    }

    public static int colorAt(int index) {
        // Zero, negative and out-of-range indices all give defaultTextColor.
        return (index >= colorPalette.length || index <= 0) ? defaultTextColor : colorPalette[index];
    }

    public static int colorOfCode(String code) {
        // A "|NN" code selects palette entry NN, so "|05" gives colorPalette[5]. Any string not
        // starting with '|' falls back to entry 11. A '|' code shorter than three characters
        // throws from substring, and one without a number after it throws from parseInt.
        return colorAt(code.startsWith("|") ? Integer.parseInt(code.substring(1, 3)) : 11);
    }

    /**
     * Draws the one corner image at (x, y), (x+width, y), (x, y+height) and (x+width, y+height),
     * each copy with its own transform and anchor, so a single image serves all four corners.
     */
    public static void drawFrame(Image src, int x, int y, int width, int height) {
        if (src != null) {
            ImageUtil.drawImageAt(Game.graphics, src, x, y, 20);
            ImageUtil.drawImageAligned(Game.graphics, src, 2, x + width, y, 24);
            ImageUtil.drawImageAligned(Game.graphics, src, 1, x, y + height, 36);
            ImageUtil.drawImageAligned(Game.graphics, src, 3, x + width, y + height, 40);
        }
    }

    public static int colorOfIndex(int i) {
        // i must be 0 to 6, since itemColorIndices has seven entries.
        return colorAt(itemColorIndices[i]);
    }

    public static Image renderTextImage(String text) {
        Image image;
        // With a native font, ImageUtil.createTextImage builds the image. Otherwise the font is
        // initialised, an image exactly the text's width and font height is filled with a
        // background colour, and the text is drawn with the bitmap font when one is loaded, else
        // through TextUtil.
        if (Game.hasNativeFont()) {
            image = ImageUtil.createTextImage(text, 16777214, 1776411);
        } else {
            Game.initFont(true);
            int w = TextUtil.stringWidth(text);
            int h = Game.fontHeight;
            image = Image.createImage(w, h);
            Graphics g = image.getGraphics();
            g.setColor(8090721);
            g.fillRect(0, 0, w, h);
            if (Game.resources.bitmapFont != null) {
                Game.resources.bitmapFont.drawChars(g, text.toCharArray(), 0, 0, 16777214, 1776411, 20, false);
            } else {
                TextUtil.drawScaledString(g, text, 0, 0, 16777215, 0, 20);
            }
        }
        return image;
    }

    public static String encodeColorTag(int index) {
        // Builds the tag drawColoredText reads, padding one-digit indices: 7 gives "|07" and 12
        // gives "|12". An index of 100 or more yields three digits; the parser takes only the
        // first two, and the third is drawn as text.
        return new StringBuilder().append("|").append(index < 10 ? "0" : "").append(index)
                .toString();
    }

    public static void setDrawColor(int rgb) {
        Game.graphics.setColor(rgb);
    }

    public void init() {
    }

    public void paint(Graphics graphics) {
    }

    public void clear() {
    }

    public void close() {
    }

    public void onHover() {
    }

    public void drawMenuItem(Graphics graphics, OptionMenu optionMenu, String str, int y) {
    }

    public int currentTileIndex() {
        // Row-major index of the tile under the pointer. Pointer plus scroll offset, divided by
        // the tile size, gives the column and row, and the index is column + row × columns.
        // Example: tile size 16, pointer (40, 20), offset (0, 12) and 10 columns give column 2,
        // row 2, index 22.
        return (Game.pointerX + Scale.offsetX) / Scale.tileSize
                + (Game.pointerY + Scale.offsetY) / Scale.tileSize * Game.scale.columns;
    }

    public void onDestroy() {
    }

    public void onMenuSelect(OptionMenu optionMenu) {
    }

    public void onMenuCancel(OptionMenu optionMenu) {
    }

    public void onMenuItem(OptionMenu optionMenu, int previousX, int previousY) {
    }

    public void onMenuScroll(OptionMenu optionMenu) {
    }

    public void onMenuOpen(OptionMenu optionMenu) {
    }

    public void onMenuClose(OptionMenu optionMenu) {
    }

    public void onMenuRefresh(OptionMenu optionMenu) {
    }

    public void onMenuKey(OptionMenu optionMenu, int keyCode) {
    }

    public void onMenuText(OptionMenu optionMenu, String text) {
    }

    public void onMenuToggle(OptionMenu optionMenu, boolean left, boolean middle) {
    }

    public void onSave() {
    }

    public void onLoad() {
    }

    public void onLoadValue(String key, String value) {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onFocus() {
    }

    public void onBlur() {
    }

    public void onOpen() {
    }

    public void onTick() {
    }

    public void onReset() {
    }

    public void onRefresh() {
    }

    public void onBack() {
    }

    public void onSelect() {
    }

    public void onTimer() {
    }

    public void onIdle() {
    }

    public void onResume() {
    }

    public byte drawOptionList(int x, int y, int width, int height, String[] options, int firstIndex, int color) {
        // The returned count is the number of distinct firstIndex values that still fill the box:
        // options.length − visible + 1 when the options overflow, else 1. Example: height 64 and a
        // 14-pixel font give 4 visible rows, so 10 options return 7. A null array draws nothing
        // and returns 1.
        byte pageCount = 1;
        if (options != null) {
            int visibleItemCount = height / (Game.fontHeight + 2);
            if (visibleItemCount < options.length) {
                pageCount = (byte) (((options.length - visibleItemCount) / 1) + 1);
            }
            Game.graphics.setColor(color);
            // firstIndex is the index of the first option shown.
            for (int i = 0; i < visibleItemCount && i + firstIndex < options.length; i++) {
                drawString(options[i + firstIndex], x, ((Game.fontHeight + 2) * i) + y, color);
                // The colour is read back so a tag on one option carries to the next.
                color = Game.graphics.getColor();
            }
        }
        return pageCount;
    }

    public int drawItemIcon(int x, int y, int category, int itemId, int fillColor, boolean bordered) {
        // A slot with no count badge: overlay −1.
        return drawItemSlotWithBadge(x, y, category, itemId, fillColor, bordered, -1);
    }

    /**
     * The fillColor argument is a fill colour drawn behind the icon; -1 skips it. Returns icon width
     * + 2, or 0 when there is no icon.
     */
    public int drawItemSlotWithBadge(int x, int y, int category, int itemId, int fillColor, boolean bordered, int overlay) {
        // The icon sits 1 pixel inside x and y; with the +2 in the returned width, this leaves a
        // 1-pixel margin on each side.
        int iconX = x + 1;
        int iconY = y + 1;
        int spriteWidth = 0;
        Image sprite = Game.getItemIcon(category, itemId);
        if (sprite != null) {
            spriteWidth = sprite.getWidth();
            if (fillColor != -1) {
                Game.graphics.setColor(fillColor);
                Game.graphics.fillRect(iconX, iconY, sprite.getWidth(), sprite.getHeight());
            }
            ImageUtil.drawImageAt(Game.graphics, sprite, iconX, iconY, 20);
            if (bordered) {
                // The border is icon 40 of category 0, placed at iconY + spriteWidth, which uses
                // the icon's width as its height.
                Image border = Game.getItemIcon(0, 40);
                ImageUtil.drawImageAt(Game.graphics, border, iconX, iconY + spriteWidth, 36);
            }
            // A positive overlay n draws frame n − 1 of frame set 3042 at the icon's horizontal
            // middle, level with the border. Icons exactly 32 pixels tall push it 3 pixels lower.
            if (overlay > 0) {
                FrameSet2 counter = Game.getFrameSet(3042);
                int badgeY = iconY;
                if (sprite.getHeight() == 32) {
                    badgeY += 3;
                }
                Rasterizer.drawFrameAt(counter, iconX + (spriteWidth / 2), badgeY + spriteWidth, overlay - 1, 0);
            }
            spriteWidth = sprite.getWidth() + 2;
        }
        return (int) spriteWidth;
    }

    public int drawChoiceRow(int x, int y, int width, String[] text) {
        return 0;
    }

    public int drawNamedRows(String title, String[] text, int index, String[] values) {
        return 0;
    }

    public int drawPageHeader(String text) {
        return 0;
    }

    public int drawString(String text, int x, int y, int anchor, int color) {
        // The instance overload handles only "|NN" colour tags, not "#NNN" icons, and returns the
        // tag-free width.
        return drawColoredText(Game.graphics, text, x, y, anchor, color);
    }

    public int drawTextScaled(String str, int x, int y, int rowPitch, int visibleCount, int color) {
        // Wraps to the screen width less x on both sides, then scrolls with the shared
        // scrollOffset like any other list.
        return drawScrollList(TextUtil.wrapText(str, Game.screenWidth - (x * 2)), x, y, rowPitch, visibleCount, color);
    }

    public int drawTextWrapped(String str, int x, int y, int width, int rowPitch, int visibleCount, int color) {
        // Same as drawTextScaled, but the wrap width is given directly.
        return drawScrollList(TextUtil.wrapText(str, width), x, y, rowPitch, visibleCount, color);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void redraw() {
    }

    public void onDown() {
    }

    public void onRelease() {
    }

    public void drawSymbol(char symbol, int x, int y, int anchor) {
        // A character not in operatorSymbols draws nothing. For a match, cell index of icon 39 is
        // drawn: '%' is index 6, so the region from 6w to 7w. Icon 39 must be loaded.
        for (int index = 0; index < operatorSymbols.length; index++) {
            if (symbol == operatorSymbols[index]) {
                Image image = Game.getIcon(39);
                int w = image.getWidth() / operatorSymbols.length;
                ImageUtil.drawRegion(Game.graphics, image, index * w, 0, w, image.getHeight(), 0, x, y, anchor);
                break;
            }
        }
    }

    public void onPointer(int x, int y, int type) {
    }

    public void drawSpriteStrip(int x, int y, int anchor, int buttonType, Image icon, char symbolChar) {
        // The button image is drawn 2 pixels above y. The optional symbol is centred on it, one
        // pixel lower, moved left by the image width plus 2 for anchors 40 and 24, and moved 2
        // right for buttonType 2.
        int dy = y - 2;
        ImageUtil.drawImageAligned(Game.graphics, icon, buttonType, x, dy, anchor);
        if (symbolChar != 0) {
            int icx = x + (icon.getWidth() / 2);
            int icy = dy + (icon.getHeight() / 2) + 1;
            if (anchor == 40 || anchor == 24) {
                icx -= icon.getWidth() + 2;
            }
            if (buttonType == 2) {
                icx += 2;
            }
            drawSymbol(symbolChar, icx, icy, 3);
        }
        // The touch box is the image's top-left, found from x, dy and the anchor through
        // ImageUtil.alignX/alignY. The symbols '*' and '#' take priority over buttonType. Types 2
        // and 0 each set their own action, and any other type with another symbol sets nothing.
        if (Game.isTouched(ImageUtil.alignX(x, icon.getWidth(), anchor), ImageUtil.alignY(dy, icon.getHeight(), anchor), icon.getWidth(), icon.getHeight())) {
            if (symbolChar == '*') {
                Game.pendingAction = 2048;
            } else if (symbolChar == '#') {
                Game.pendingAction = 4096;
            } else if (buttonType == 2) {
                Game.pendingAction = 32768;
            } else if (buttonType == 0) {
                Game.pendingAction = 65536;
            }
        }
    }

    public void drawFramedPanel(int originX, int originY, int width, int height, Image cornerSprite, Image borderSprite, Image fillSprite) {
        // Builds a nine-part panel: fillSprite tiled in the middle, borderSprite tiled along the
        // top and bottom and down the sides under other transforms, then the four corners drawn
        // last on top. All three sprites are needed or nothing is drawn.
        if (cornerSprite != null && borderSprite != null && fillSprite != null) {
            int cornerWidth = cornerSprite.getWidth();
            int cornerHeight = cornerSprite.getHeight();
            // Edge runs are what the corners leave. Example: width 100 with 8-pixel corners leaves
            // 84 pixels of edge. A run of zero or less skips that edge and, with it, the middle
            // fill.
            int edgeWidth = width - (cornerWidth * 2);
            int edgeHeight = height - (cornerHeight * 2);
            if (edgeWidth > 0 && edgeHeight > 0) {
                fillTiled(fillSprite, originX + cornerWidth, originY + cornerHeight, edgeWidth, edgeHeight);
            }
            if (edgeWidth > 0) {
                drawSprite(borderSprite, 0, originX + cornerWidth, originY, edgeWidth, true);
                drawSprite(borderSprite, 1, originX + cornerWidth, (originY + height) - borderSprite.getHeight(), edgeWidth, true);
            }
            if (edgeHeight > 0) {
                tileSprite(borderSprite, 6, originX, originY + cornerHeight, edgeHeight, false);
                // The right side starts the border sprite's height in from the right edge, so the
                // sprite's height serves as the side's thickness, as it does for the bottom edge.
                tileSprite(borderSprite, 5, (originX + width) - borderSprite.getHeight(), originY + cornerHeight, edgeHeight, false);
            }
            drawFrame(cornerSprite, originX, originY, width, height);
        }
    }

    public void drawIndicator(int x, int y, int width, int height, boolean active) {
    }

    public void drawBorderedSprite(int x, int y, int width, Image edge, Image fill) {
        // A one-row bar: the left cap from edge, fill tiled across width less two cap widths, then
        // edge again with transform 2 at the right end. Example: width 80 with a 6-pixel cap gives
        // a 68-pixel fill.
        if (edge != null && fill != null) {
            int edgeWidth = edge.getWidth();
            int edgeHeight = edge.getHeight();
            ImageUtil.drawImageAt(Game.graphics, edge, x, y, 20);
            int spanWidth = (width - (edgeWidth * 2)) + 0;
            drawSprite(fill, 0, x + edgeWidth, y, spanWidth, true);
            ImageUtil.drawRegion(Game.graphics, edge, 0, 0, edgeWidth, edgeHeight, 2, (x + width) - edge.getWidth(), y, 20);
        }
    }

    public void drawLabelBox(int x, int y, String label, int anchor) {
        // A null or empty label draws nothing. The box is the text width plus 5 pixels each side
        // and fontHeight + 4 tall, placed by the anchor; the text starts at the box's left plus 5
        // and 2 pixels down.
        if (label != null && label.length() >= 1) {
            int w = TextUtil.stringWidth(label);
            int h = Game.fontHeight + 4;
            int boxX = ImageUtil.alignX(x, w, anchor);
            int boxY = ImageUtil.alignY(y, h, anchor);
            drawDarkPanel(boxX - 5, boxY, w + 10, h);
            drawString(label, boxX, boxY + 2, 16777215);
        }
    }

    public void drawPanelBorder(int originX, int originY, int width, int height) {
        // The dark rounded outline and fill come first, then a lighter rounded outline 1 pixel
        // inside it, so the panel shows a double edge.
        Game.graphics.setColor(0);
        Game.graphics.drawRoundRect(originX, originY, width, height, 5, 5);
        Game.graphics.fillRect(originX + 1, originY + 1, width - 1, height - 1);
        Game.graphics.setColor(15921649);
        Game.graphics.drawRoundRect(originX + 1, originY + 1, width - 2, height - 2, 5, 5);
    }

    public void drawRect(Graphics graphics, int x, int y, int width, int height, int fill, int border) {
        graphics.setColor(fill);
        graphics.fillRect(x, y, width, height);
        // A border of −1 skips the outline; otherwise the outline uses width − 1 and height − 1 so
        // it lies on the filled area's last pixels.
        if (border != -1) {
            graphics.setColor(border);
            graphics.drawRect(x, y, width - 1, height - 1);
        }
    }

    public void drawCheckBox(boolean checked, int x, int y, int anchor) {
    }

    public int drawTextCentered(String text, int x, int y, int anchor) {
        // Draws in the graphics' current colour with whatever anchor is given and returns the
        // unscaled width.
        return drawTextLine(Game.graphics, text, x, y, anchor);
    }

    public int drawTextSized(String text, int x, int y, int anchor, int color) {
        // TextUtil.drawText takes no Graphics argument; the colour is set on Game.graphics first,
        // and the return value is the unscaled width.
        Game.graphics.setColor(color);
        TextUtil.drawText(text, x, y, anchor);
        return TextUtil.stringWidth(text);
    }

    public void drawLabelText(String text, int x, int y, int color, int scale, int anchor) {
        TextUtil.drawScaledString(Game.graphics, text, x, y, color, scale, anchor);
    }

    // a leading "#NNN" draws the icon of category N, index NN before the text
    public void drawLabel(String text, int x, int y, int anchor, int color) {
        // With a bitmap font, a leading '#' tag draws the icon 20 pixels left of x and moves the
        // text 6 pixels right. The tag must be '#' plus three digits, or substring or parseInt
        // throws. Without a bitmap font, the text and its tags go through drawString, with the
        // anchor turned into a top-left position because drawString takes only a position.
        if (Game.resources.bitmapFont != null) {
            String shown;
            if (text.startsWith("#")) {
                String rest = text.substring(1);
                // This five-argument call is the anchored overload, so 36 is the anchor, not a
                // fill colour.
                drawItemIcon(x - 20, y, Integer.parseInt(rest.substring(0, 1)), Integer.parseInt(rest.substring(1, 3)), 36);
                shown = rest.substring(3);
                x += 6;
            } else {
                shown = text;
            }
            Game.resources.bitmapFont.drawString(Game.graphics, shown, x, y, color, textScale, anchor);
        } else {
            drawString(text, ImageUtil.alignX(x, TextUtil.stringWidth(text), anchor), ImageUtil.alignY(y, Game.fontHeight, anchor), color);
        }
    }

    public int drawItemIcon(int x, int y, int category, int index, int anchor) {
        Image icon = Game.getItemIcon(category, index);
        ImageUtil.drawImageAt(Game.graphics, icon, x, y, anchor);
        // Returns 0 for a missing icon; otherwise the width plus 2, matching
        // drawItemSlotWithBadge's spacing.
        return icon == null ? 0 : icon.getWidth() + 2;
    }

    public void onLeft() {
    }

    public void onRight() {
    }

    public void onUp() {
    }

    public void setActive(boolean active) {
        return;
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onTouchDown() {
    }

    public void onTouchUp() {
    }

    public void onKey() {
    }

    public void freePointerReference() {
    }

    public void onPause() {
    }

    public void onScroll(int dx, int dy) {
    }

    public void onDrag(int startX, int startY, int endX, int endY) {
    }

    public void drawFullBar(int x, int y, int value, int max, boolean showPercent) {
        // The bar spans the screen width less x on each side.
        drawProgressBar(x, y, Game.screenWidth - (x * 2), value, max, showPercent);
    }

    public void drawProgressBar(int x, int y, int width, int value, int max, boolean showValue) {
        // A max of 0 becomes 1, so the division below cannot fail; the label then shows 1 as the
        // max.
        if (max == 0) {
            max = 1;
        }
        int height = Game.fontHeight + 4;
        // The fill is value × width / max, less 6 pixels of frame. A full bar is set to exactly
        // width − 6 so rounding leaves no gap. Example: width 100, value 1, max 3 gives 33 − 6 =
        // 27.
        int barWidth = ((value * width) / max) - 6;
        if (max == value) {
            barWidth = width - 6;
        }
        Game.graphics.setColor(0);
        Game.graphics.fillRect(x + 1, y + 1, width - 1, height - 1);
        Game.graphics.setColor(8555646);
        Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
        Game.graphics.setColor(16777215);
        Game.graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
        Game.graphics.setColor(1298145);
        Game.graphics.fillRect(x + 3, y + 3, barWidth, height - 5);
        if (showValue) {
            setDrawColor(16777215);
            // The "value / max" label is placed with anchor 17 at the bar's horizontal middle, 2
            // pixels below its top.
            drawTextCentered(new StringBuilder().append(value).append(" / ").append(max).toString(), ((width / 2) + x), y + 2, 17);
        }
    }

    public void drawCoin(int x, int y) {
        // Icon 34 is drawn one pixel left of x.
        Image image = Game.getIcon(34);
        ImageUtil.drawImageAt(Game.graphics, image, x - 1, y, 20);
    }

    public void drawPercent(int x, int y, int price) {
        // price is in hundredths: 1205 draws "12" ending at x, the ',' symbol at x, "05" and then
        // '%'.
        Image image = Game.getIcon(41);
        int w = image.getWidth() / 10;
        int cx = x;
        // drawNumber returns the width it drew, so cx moves past each number. The whole part uses
        // anchor 24 so it ends at x, and the fraction begins 8 pixels after x.
        ImageUtil.drawNumber(Game.graphics, image, price / 100, cx, y, w, 24);
        drawSymbol(',', cx, y, 20);
        cx += 8;
        // A fraction under 10 gets a zero digit first, so 1205 shows "05" rather than "5".
        if (price % 100 < 10) {
            cx += ImageUtil.drawNumber(Game.graphics, image, 0, cx, y, w, 20);
        }
        cx += ImageUtil.drawNumber(Game.graphics, image, price % 100, cx, y, w, 20);
        drawSymbol('%', cx, y - 1, 20);
    }

    int drawDigit(int x, int y, int digit, int anchor) {
        Image img = Game.getIcon(41);
        int digitWidth = img.getWidth() / 10;
        // A single digit is drawn 2 pixels right of x. The returned advance is 12 either way,
        // whatever the digit count.
        if (digit < 10) {
            ImageUtil.drawNumber(Game.graphics, img, digit, x + 2, y, digitWidth, anchor);
            return 12;
        }
        ImageUtil.drawNumber(Game.graphics, img, digit, x, y, digitWidth, anchor);
        return 12;
    }

    public void drawTooltip(Graphics g, String[] lines, int centerX, int y, int color) {
        if (lines != null) {
            // lines must have at least one entry. The box is the widest line plus 10 wide and
            // lines × fontHeight + 6 tall.
            int dw = TextUtil.stringWidth(lines[0]) + 10;
            for (int row = 0; row < lines.length; row++) {
                if (dw < TextUtil.stringWidth(lines[row]) + 10) {
                    dw = TextUtil.stringWidth(lines[row]) + 10;
                }
            }
            int dh = (lines.length * Game.fontHeight) + 6;
            // Centred on centerX and clamped to the screen horizontally; when the box is wider
            // than the screen, dx ends up negative.
            int dx = centerX - (dw / 2);
            if (dx + dw > Game.screenWidth) {
                dx = Game.screenWidth - dw;
            } else if (dx < 0) {
                dx = 0;
            }
            int dy = y - dh;
            // When the box would leave the top, it moves below y instead, ROW_HEIGHT down.
            // Example: dh 34 and y 20 give dy −14, then −14 + 18 + 34 = 38, which is y +
            // ROW_HEIGHT.
            if (dy < 0) {
                dy += ROW_HEIGHT + dh;
            }
            drawDarkPanel(dx, dy, dw, dh);
            for (int row = 0; row < lines.length; row++) {
                // With -1 the lines go through drawString and keep their "|NN" and "#NNN" tags;
                // otherwise they are drawn plainly in color.
                if (color == -1) {
                    drawString(lines[row], dx + 5, dy + 2 + (Game.fontHeight * row), color);
                } else {
                    drawTextSized(lines[row], dx + 5, (Game.fontHeight * row) + (dy + 2), 20, color);
                }
            }
        }
    }

    public void drawMarker(int x, int y, boolean positive) {
    }

    public void drawTimerBar(int progress, int max) {
        try {
            int width = 60;
            // Fill length in pixels out of 60; a max of 0 is treated as 1. Any exception while
            // drawing is ignored.
            int w = (width * progress) / (max == 0 ? 1 : max);
            // A 60-pixel bar centred on the screen, buttonHeight + 75 pixels above the view's
            // bottom: a dark oval behind two coloured lines of length w.
            int originX = Game.screenWidth / 2 - 30;
            int originY = Game.viewHeight - buttonHeight - 75;
            Game.graphics.setColor(0, 26, 64);
            Game.graphics.fillArc(originX - 1, originY - 1, width + 3, 4, 0, 360);
            Game.graphics.setColor(9, 171, 246);
            Game.graphics.drawLine(originX, originY, originX + w, originY);
            Game.graphics.setColor(22, 107, 233);
            Game.graphics.drawLine(originX, originY + 1, originX + w, originY + 1);
        } catch (Exception e) {
        }
    }

    public void fillRect(int x, int y, int width, int height, int color) {
        Game.graphics.setColor(color);
        Game.graphics.fillRect(x, y, width, height);
    }

    public void drawDarkPanel(int originX, int originY, int width, int height) {
        // Icon 100 is tiled as the background when loaded; the outline is drawn either way.
        Image background = Game.getIcon(100);
        if (background != null) {
            fillTiled(background, originX, originY, width, height);
        }
        Game.graphics.setColor(13420203);
        Game.graphics.drawRect(originX, originY, width, height);
    }

    public void drawLightPanel(int originX, int originY, int width, int height) {
        // Same as drawDarkPanel, with icon 101 and another outline colour.
        Image background = Game.getIcon(101);
        if (background != null) {
            fillTiled(background, originX, originY, width, height);
        }
        Game.graphics.setColor(-891361065);
        Game.graphics.drawRect(originX, originY, width, height);
    }

}
