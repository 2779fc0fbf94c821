/*
 * Draws the game's touch screens into the shared graphics context and reads taps in the same pass.
 * Each page method paints its widgets and, when the hit test on a widget's rectangle succeeds,
 * writes a selection into shared state (Game.player, Game.session, Game.shopState, Game.data,
 * scene, rolePanel or an OptionMenu) or a code into Game.pendingAction for other code to act on.
 * The constructor calls layout first, which stores how far the screen exceeds 480 x 320 in
 * extraWidth and extraHeight; most positions below are derived from those two values, so layout
 * must run before any draw method. Pages are assembled from shared helpers such as drawPageHeader,
 * drawHintPanel, drawTitleBar, drawButton, drawSellGrid and drawSelectableList, and list pages
 * recompute their first visible row from the stored selection every frame. Some buttons also send
 * request strings through Game.connection or GameState.network when touched.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Enumeration;

public class EquipmentScreen extends HudPanel {
    /**
     * Twelve fixed x, y pairs: two rows of four points 49 apart starting at x 64, at y 370 and
     * 430, followed by four single points near the sides. The positions do not follow extraWidth
     * or extraHeight.
     */
    public static final int[][] buttonPositions2 = {new int[]{64, 370}, new int[]{113, 370}, new int[]{162, 370}, new int[]{211, 370}, new int[]{64, 430}, new int[]{113, 430}, new int[]{162, 430}, new int[]{211, 430}, new int[]{287, 365}, new int[]{20, 365}, new int[]{280, 570}, new int[]{20, 570}};
    /**
     * Five labels: entries 0 to 2 are the job names for the three job tabs in drawSelectMenu, and
     * entries 3 and 4 label the two buttons there whose index is stored in scene.selectedSub.
     */
    public static final String[] menuLabels = new String[]{Resources.jobNames[0], Resources.jobNames[1], Resources.jobNames[2], Resources.moreTabNames[0], Resources.moreTabNames[1]};
    /**
     * Frames left in the current turn of the three-slot role carousel. drawSelectMenu and
     * drawCharacterPanel() take one off per frame while it is positive, and a turn is started as
     * slot steps times five frames.
     */
    private byte turnFramesLeft;
    /**
     * How many slot steps the role carousel is rotated, 0 to 2. The role shown in slot s is (s + 3
     * - carouselTurn) % 3, and the highlighted slot is (selected + carouselTurn) % 3.
     */
    private byte carouselTurn;
    /**
     * Screen points of the three carousel slots, rebuilt by layout from the screen centre. A slot
     * slides from its own point towards the next slot's point while a turn is in progress.
     */
    private int[][] carouselPoints;
    /**
     * Counts frames up to 100 in drawLoadingProgress while no load is running; it is put back to 0
     * when a load starts and on every frame a load is in progress.
     */
    private byte fadeCounter;
    /**
     * Horizontal offset of the title-screen mascot from the screen centre; drawWallpaper picks a
     * new value from -200 to 200 each time the mascot's animation reaches its last frame.
     */
    private short mascotOffsetX;
    /**
     * Text buffer for drawMenuEntries, reused across frames and only reallocated when the number
     * of visible items changes.
     */
    private String[] optionNames;
    int frameIndex;
    public final int maxItems = 40;
    /**
     * Extra vertical gap drawSpriteColumn puts between its two arrow buttons, on top of the step
     * argument; with step 80 the lower arrow sits 112 pixels below the upper one.
     */
    int buttonY = 32;
    int iconCellSize = 38;
    int columnLeft = 40;
    /**
     * Cell size for the selection frame in onRefresh; drawItemChooser also uses it as the number
     * of entries per page when turning page and pageSlot into a catalogue index.
     */
    int cellSize = 32;
    /**
     * Grid pitch in onRefresh and onDraw: the number of columns there is the usable width divided
     * by this value, and the rows use the same pitch in onRefresh.
     */
    int columnWidth = 38;
    /**
     * Space kept free below the wrapped text in drawInfoLayout; it is subtracted from the text box
     * height passed to drawOptionList.
     */
    int bottomMargin = 60;
    /**
     * Height of the touch boxes of the rows in onClick and onFocus; at 100 it is taller than the
     * drawn rows, so a box also covers rows drawn below its own.
     */
    int rowHitHeight = 100;
    /** The world map's spots: x from the map's top centre, y, and the map id. */
    final short[][] mapSpots = {new short[]{158, 150, 10001}, new short[]{71, 167, 10002}, new short[]{85, 102, 10003}, new short[]{40, 86, 10004}, new short[]{-4, 68, 10005}, new short[]{29, 30, 10006}, new short[]{-27, 150, 10007}, new short[]{-110, 113, 10008}, new short[]{-196, 123, 10009}, new short[]{-158, 172, 10010}, new short[]{-89, 195, 10011}, new short[]{-60, 234, 10012}, new short[]{25, 257, 10013}, new short[]{100, 235, 10014}, new short[]{100, 273, 10015}, new short[]{100, 312, 10016}, new short[]{156, 100, 10017}, new short[]{-36, 100, 10018}, new short[]{-43, 63, 10019}};
    /** For each spot in mapSpots, the spot reached by up, down, left and right (-1: none). */
    final short[][] mapSpotNeighbours = {new short[]{-1, -1, 1, -1}, new short[]{2, 13, 6, 0}, new short[]{-1, 1, 3, 16}, new short[]{4, 2, -1, -1}, new short[]{5, 3, -1, -1}, new short[]{-1, 4, -1, -1}, new short[]{17, -1, 7, 1}, new short[]{-1, 8, -1, 6}, new short[]{7, 9, -1, -1}, new short[]{8, 10, -1, -1}, new short[]{9, 11, -1, -1}, new short[]{10, -1, -1, 12}, new short[]{13, -1, 11, -1}, new short[]{1, 14, 12, -1}, new short[]{13, 15, -1, -1}, new short[]{14, -1, -1, -1}, new short[]{-1, -1, 2, -1}, new short[]{13, 15, -1, -1}, new short[]{14, -1, -1, -1}, new short[]{18, 6, -1, -1}, new short[]{-1, 17, -1, -1}};
    /**
     * Eight x values (row 0) and eight y values (row 1) of the prize ring; onHide rewrites every
     * entry from the screen width and its tab y each call, so the initial numbers only hold until
     * the first call.
     */
    private short[][] prizeRingCoords = {new short[]{146, 243, 275, 242, 146, 47, 10, 47}, new short[]{149, 183, 283, 376, 421, 376, 283, 183}};
    public int pageIndex = 0;
    /**
     * Width of the minimap panel at the right edge in drawMinimapView; the panel starts at
     * viewWidth - minimapWidth.
     */
    int minimapWidth = 103;
    /**
     * Height of the minimap's drawn map area; a taller map image is still cut to this height, and
     * the frame and coordinate row are placed from it.
     */
    int minimapHeight = 100;
    /** The full height, set with canvasHeight in layout. */
    int listBottom;
    /** The width beyond 480, set in layout(). */
    int extraWidth;
    int extraHeight = 0;
    /**
     * Sprite ids, less 200, for the three carousel slots, indexed by slot and then by animation
     * step 0 to 4; slot 2 runs its row backwards from 9 to 1.
     */
    private int[][] frameIndexes = {new int[]{1, 2, 3, 4, 5}, new int[]{5, 6, 7, 8, 9}, new int[]{9, 7, 5, 3, 1}};
    /**
     * Default width of text buttons and of the touch box of drawSpriteFrame buttons and label
     * buttons.
     */
    int buttonWidth = 100;
    /**
     * Height of the touch boxes of text buttons; the drawn sprite may be shorter or taller.
     */
    int buttonHitHeight = 40;
    int pressState = 0;
    int hoverState = 0;
    private short[][] animStates;
    private short[][] otherAnimStates;
    /**
     * Height of the list box last drawn by drawListPanel: the view height less 80, before any
     * label line is taken off.
     */
    private int listBoxHeight = 240;
    private short[][] roleAnimStates;
    /**
     * Row pitch of drawContent's settings rows; drawSettingsList overwrites it with extraHeight /
     * 6 + 52 whenever it runs, which is 78 on a screen 160 pixels taller than the base.
     */
    int rowSpacing = 52;
    /**
     * Whether the direction pad is unfolded. Only a tap on the corner in input mode 4 flips it;
     * tileUnderPointer leaves out a larger lower-left area while it is set.
     */
    private boolean padShown = true;
    int columnGap = 455;
    /**
     * Twelve (x, y) button points, rewritten by drawCharacterPanel(OptionMenu, boolean) on every
     * call and then read for its 3 x 4 equipment grid and the cursor.
     */
    private short[][] buttonPositions;
    /**
     * Top y shared by the hint panel's title bar and by the grids that drawSellGridFromMiddle and
     * the shop, warehouse and trade pages draw.
     */
    private byte titleY = 55;
    /**
     * Base width of drawSellGrid's title bar, widened by half of extraWidth; drawItemChooser and
     * drawWarehouse also use half of it to centre text over the grid.
     */
    private short gridPanelWidth = 240;

    /**
     * Sizes the sprite tables, puts Game into menu mode and lays the screen out before the style
     * fields are set. iconCellSize ends at 32 even though its initializer gives 38.
     */
    public EquipmentScreen() {
        // Array.newInstance with dimensions {3, 3} builds a 3 x 3 short table, the same shape as
        // new short[3][3]; each row is the animation state of one sprite, and drawLoadingProgress
        // writes the row number into column 0 of each row every frame.
        int[] sheetDims = {3, 3};
        this.animStates = (short[][]) Array.newInstance(short.class, sheetDims);
        int[] spriteDims = {3, 3};
        this.otherAnimStates = (short[][]) Array.newInstance(short.class, spriteDims);
        int[] frameDims = {3, 3};
        this.roleAnimStates = (short[][]) Array.newInstance(short.class, frameDims);
        // Twelve rows of (x, y) so that drawCharacterPanel can fill indices 0 to 11 before reading
        // them for its equipment grid.
        int[] positionDims = {12, 2};
        this.buttonPositions = (short[][]) Array.newInstance(short.class, positionDims);
        Game.menuMode = true;
        // A 32-pixel tile is what tileUnderPointer and the minimap divide pixel positions by, so
        // the world map math below depends on this value.
        Scale.tileSize = 32;

        // the layout is designed for 480 x 320 and grows with the real screen
        this.layout(ActivityHolder.width() - 480, ActivityHolder.height() - 320);

        this.textColor = 16777215;
        defaultTextColor = this.textColor;
        this.colors[0] = this.textColor;
        this.colors[2] = 58094;
        this.colors[4] = 8912744;
        this.margin = 20;
        this.listWidth = 140;
        this.listHeight = 140;
        this.rowWidth = 100;
        this.rowHeight = 60;
        this.slotSize = 38;
        // The single slotSize of 38 is copied into dropdownHeight, iconSize and inset, so grid
        // cells, their touch boxes, cursor frames and count positions all share one size.
        this.dropdownHeight = this.iconSize = this.inset = this.slotSize;
        this.iconCellSize = 32;
        this.iconWidth = 80;
        this.topY = 50;
        this.padding = 10;
        this.scrollRange = 100;
        this.borderWidth = 3;
        // The grids are drawn paddingLarge cells wide, and their keys count columns in columnCount.
        this.columnCount = this.paddingLarge;
        this.rows = 4;
        // Game.cellSize is where drawSidePanel places an item's count inside its cell, 2 pixels in
        // from the bottom-right corner of a 32-pixel cell.
        Game.cellSize = 32;
        this.colors[9] = 16777215;
    }

    /**
     * Draws the top bar across the full width from sprites 731 and 732; on a screen exactly 40
     * pixels taller than the base a second strip from 737 and 738 is added below it.
     */
    private void drawTopBar() {
        Image leftPart = Game.getImage(731);
        Image rightPart = Game.getImage(732);
        this.drawBorderedSprite(0, 0, Game.width, leftPart, rightPart);
        // taller screens get a second row below the bar
        if (this.extraHeight == 40 && leftPart != null) {
            // The second strip starts the left sprite's height less 50 below the bar, so a
            // 90-pixel sprite puts it 40 pixels down, the same 40 as extraHeight; a missing left
            // sprite skips the strip.
            int dy = 0 + (leftPart.getHeight() - 50);
            Image lowerLeft = Game.getImage(737);
            Image lowerRight = Game.getImage(738);
            this.drawBorderedSprite(0, dy, Game.width, lowerLeft, lowerRight);
        }
    }

    /**
     * Draws the top bar first and then the 730/733 bar at the same origin, so the second bar is
     * painted over the first one.
     */
    private void drawHeaderBars() {
        drawTopBar();
        this.drawBorderedSprite(0, 0, Game.width, Game.getImage(730), Game.getImage(733));
    }

    /**
     * Draws the five buttons of the main menu. A tap on one writes the chosen pair into
     * scene.selectedSub and scene.selected and queues 131072. The first two use hit boxes centred
     * on the icon point, the last three boxes that start at the drawn point.
     */
    private void drawMainMenuButtons() {
        int quarterWidth = this.screenWidth / 4;
        int middleY = Game.height - this.viewHeight / 2;
        int firstX = this.screenWidth / 2 + 150;
        int firstY = Game.height - 100;
        Image firstBack = Game.getImage(132);
        ImageUtil.drawImageAt(Game.graphics, firstBack, firstX + 6, firstY - 12, 3);
        Image firstIcon = Game.getImage(135);
        ImageUtil.drawImageAt(Game.graphics, firstIcon, firstX, firstY, 3);
        // The 100 x 100 hit box is centred on (firstX, firstY), the same point the icon is drawn
        // at with anchor 3.
        if (Game.isTouched(firstX - 50, firstY - 50, 100, 100)) {
            scene.selectedSub = 0;
            scene.selected = 1;
            Game.pendingAction = 131072;
        }
        int secondX = this.screenWidth / 2 - 20;
        int secondY = Game.height - 80;
        Image secondBack = Game.getImage(112);
        ImageUtil.drawImageAt(Game.graphics, secondBack, secondX + 10, secondY - 3, 3);
        Image secondIcon = Game.getImage(115);
        ImageUtil.drawImageAt(Game.graphics, secondIcon, secondX, secondY, 3);
        if (Game.isTouched(secondX - 50, secondY - 50, 100, 100)) {
            scene.selectedSub = 0;
            scene.selected = 0;
            Game.pendingAction = 131072;
        }
        // The third button moves right with a third of extraWidth; on an 800-wide screen it sits
        // at 400 + 130 + 106 = 636.
        int thirdX = Game.width / 2 + 130 + this.extraWidth / 3;
        int thirdY = Game.height / 2 - 130;
        Image thirdBack = Game.getImage(132);
        ImageUtil.drawImageAligned(Game.graphics, thirdBack, 2, thirdX, thirdY, 20);
        Image thirdIcon = Game.getImage(11);
        ImageUtil.drawImageAt(Game.graphics, thirdIcon, thirdX + 32, thirdY + 45, 20);
        // From here on the hit boxes start at the button's drawn corner and span 100 x 100 to the
        // right and down.
        if (Game.isTouched(thirdX, thirdY, 100, 100)) {
            scene.selectedSub = 1;
            scene.selected = 0;
            Game.pendingAction = 131072;
        }
        int fourthX = Game.width / 2 - 230;
        int fourthY = Game.height - 280;
        Image fourthBack = Game.getImage(132);
        ImageUtil.drawImageAt(Game.graphics, fourthBack, fourthX, fourthY, 20);
        Image fourthIcon = Game.getImage(14);
        ImageUtil.drawImageAt(Game.graphics, fourthIcon, fourthX + 22, fourthY + 48, 20);
        if (Game.isTouched(fourthX, fourthY, 100, 100)) {
            scene.selectedSub = 1;
            scene.selected = 3;
            Game.pendingAction = 131072;
        }
        int fifthY = Game.height - 130;
        Image fifthBack = Game.getImage(112);
        ImageUtil.drawImageAligned(Game.graphics, fifthBack, 1, 17, fifthY, 20);
        Image fifthIcon = Game.getImage(15);
        ImageUtil.drawImageAt(Game.graphics, fifthIcon, 36, fifthY + 38, 20);
        if (Game.isTouched(17, fifthY, 100, 100)) {
            scene.selectedSub = 1;
            scene.selected = 4;
            Game.pendingAction = 131072;
        }
    }

    /**
     * Draws four stat rows lineHeight apart: a name, a gauge track, left and right arrow frames,
     * the value and any bonus. Touching a row's band sets scene.allocating and scene.selected =
     * row + firstIndex; the arrow boxes queue 32768 on the left and 65536 on the right. No input
     * is read while Game.dialogOpen is set.
     */
    private void drawStatRows(int x, int y, short[] values, short[] changes, int firstIndex, int lineHeight) {
        Image digits = Game.getIcon(41);
        // The bar spans half the screen less 50; on an 800-wide screen barWidth is 350 and the
        // track between the arrows is 250 wide.
        int barWidth = Game.width / 2 - 50;
        for (int row = 0; row < 4; row++) {
            this.setDrawColor(16776192);
            this.drawTextCentered(Resources.statNames[0][row], x + 15, y + 12 + lineHeight * row, 20);
            // The row band starts at x + 55 and is barWidth wide, so it covers the left arrow box
            // (from x + 54, 45 wide) and part of the right one; a tap on an arrow also selects the
            // row on the same frame.
            if (!Game.dialogOpen && Game.isTouched(x + 55, y + 1 + lineHeight * row, barWidth, lineHeight)) {
                scene.allocating = true;
                scene.selected = row + firstIndex;
            }
            drawGaugeTrack(x + 100, y + 10 + lineHeight * row, barWidth - 100);
            Image buttonFrame = Game.getImage(150);
            ImageUtil.drawImageAt(Game.graphics, buttonFrame, x + 60, y + 1 + lineHeight * row, 20);
            ImageUtil.drawImageAt(Game.graphics, buttonFrame, x + barWidth, y + 1 + lineHeight * row, 20);
            Image leftArrow = Game.getIcon(89);
            ImageUtil.drawImageAt(Game.graphics, leftArrow, x + 60 + 9, y + 17 + lineHeight * row, 20);
            if (!Game.dialogOpen && Game.isTouched(x + 54, y + 2 + lineHeight * row, 45, 41)) {
                Game.pendingAction = 32768;
            }
            Image rightArrow = Game.getIcon(88);
            ImageUtil.drawImageAt(Game.graphics, rightArrow, x + barWidth + 10, y + 10 + lineHeight * row, 20);
            if (!Game.dialogOpen && Game.isTouched(x + barWidth, y + 2 + lineHeight * row, 45, 41)) {
                Game.pendingAction = 65536;
            }
            // The glyph width passed is a tenth of the digit sheet's width, which matches a sheet
            // of ten digits side by side.
            ImageUtil.drawNumber(Game.graphics, digits, values[row], x + 140, y + 17 + lineHeight * row, digits.getWidth() / 10, 24);
            // A bonus is drawn only for a positive entry in changes, and the amount shown is read
            // from scene.points; both callers pass scene.points as changes.
            if (changes[row] > 0) {
                scene.drawBonus(x + 140, y + 17 + lineHeight * row, scene.points[row]);
            }
        }
    }

    /**
     * Draws a framed loading bar 70 pixels above bottom and returns canvasHeight - 20 whatever the
     * arguments. total must not be 0, and progress is expected from 0 to total.
     */
    public static int drawLoadingBar(int bottom, int progress, int total) {
        int frameY = bottom - 70;
        Image frame = Game.getImage(6);
        int frameX = (Game.width - frame.getWidth()) / 2;
        ImageUtil.drawImageAt(Game.graphics, frame, frameX, frameY, 20);
        int fillY = frameY + 21;
        Image fill = Game.getImage(7);
        // The part of the fill left of cut is skipped and the rest is drawn starting at frameX +
        // 88 + cut, so its right end stays fixed. With a 200-wide fill, progress 25 of 100 gives
        // cut 50 and a 150-wide piece at frameX + 138.
        int cut = fill.getWidth() * progress / total;
        int fillX = frameX + 88 + cut;
        ImageUtil.drawRegion(Game.graphics, fill, cut, 0, fill.getWidth() - cut, fill.getHeight(), 0, fillX, fillY, 20);
        Image marker = Game.getImage(5);
        // The marker rides 40 pixels left of the fill's start; its frame is Game.tick % 8 and it
        // sits one pixel lower on odd ticks.
        ImageUtil.drawImageAligned(Game.graphics, marker, Game.tick % 8, fillX - 40, fillY - 28 + Game.tick % 2, 20);
        return Game.canvasHeight - 20;
    }

    /**
     * Draws the right-hand hint panel: a title bar at titleY, the wrapped text, a frame near the
     * bottom and, when withButton is set, the up/down arrow column. The panel is extraWidth / 2 +
     * 180 wide, 340 on an 800-wide screen.
     */
    private void drawHintPanel(String text, boolean withButton) {
        int panelWidth = this.extraWidth / 2 + 180;
        int left = Game.width - panelWidth + 4;
        byte titleY = this.titleY;
        drawTitleBar(left - 10, titleY, panelWidth);
        // The text gets 7 lines on a screen exactly 40 pixels taller than the base and 5 lines
        // otherwise; longer text is cut by drawTextWrapped's line limit.
        this.drawTextWrapped(text, left + 5, titleY + 8, panelWidth - 20, Game.fontHeight, this.extraHeight == 40 ? 7 : 5, this.textColor);
        Image box = Game.getImage(41);
        for (int pass = 0; pass < 3; pass++) {
            this.drawFrame(box, left - 6, Game.canvasHeight - 120, panelWidth - 6, 108);
        }
        if (withButton) {
            // The arrow column moves left by a third of extraWidth; the step 55 plus buttonY
            // separates its two arrows by 87 pixels.
            drawSpriteColumn(Game.width - 150 - this.extraWidth / 3, Game.canvasHeight - 115, 55);
        }
    }

    /**
     * With showClose and visible set, draws a close icon at the top right; a touch released on it
     * sends Game back to scene 0 and subScene 0 and closes Game.exchange. Icon 86 at the top left
     * is always drawn and queues 524288 through drawButton.
     */
    private void drawBackButton(boolean showClose) {
        if (showClose && this.visible) {
            this.drawButton(Game.getIcon(85), Game.width - 48 - 3, 0, 0, 0);
            // The hit test is passed false and also needs Game.touchReleased, so the close only
            // acts when the finger is lifted.
            if (Game.isTouched(Game.width - 48 - 3, 0, 58, 48, false) && Game.touchReleased) {
                Game.scene = 0;
                Game.subScene = 0;
                Game.exchange.close();
            }
        }
        this.drawButton(Game.getIcon(86), 2, 0, 524288, 0);
    }

    /**
     * Draws a pill of the given width centred on centerX, with the label centred in the height of
     * the left sprite; any touch on the pill queues 262144.
     */
    private void drawTextButton(String label, int centerX, int y, int width) {
        Image leftPart = Game.getIcon(131);
        Image rightPart = Game.getIcon(132);
        this.drawBorderedSprite(centerX - width / 2, y, width, leftPart, rightPart);
        this.drawLabelText(label, centerX, y + (leftPart.getHeight() - Game.fontHeight) / 2, 16776192, 723723, 17);
        if (Game.isTouched(centerX - width / 2, y, width, leftPart.getHeight())) {
            Game.pendingAction = 262144;
        }
    }

    /**
     * Keeps the size beyond 480 x 320 in extraWidth and extraHeight, then writes the full size
     * into Game. For an 800 x 480 screen this gives extraWidth 320, extraHeight 160 and width
     * 800, with panelX 510, detailX 630 and infoX 518 (583 when SaveStore.cfgBytes[4] is 1).
     */
    private void layout(int extraWidth, int extraHeight) {
        this.extraWidth = extraWidth;
        this.extraHeight = extraHeight;
        int width = this.extraWidth + 480;
        this.screenWidth = width;
        Game.canvasWidth = width;
        Game.width = width;
        int height = this.extraHeight + 320;
        this.viewHeight = height;
        // bottomY, bottom and listBottom all start at the full height; the grids and button rows
        // place themselves relative to bottomY, and drawItemList stops 50 pixels above listBottom.
        bottomY = bottom = listBottom = height;
        Game.canvasHeight = height;
        Game.height = height;
        this.headerHeight = 80;
        // The choice's rows (drawTabButtons) are lineSpacing + 10 = 40 px, as the lists' rows are.
        this.lineSpacing = 30;
        headerBottom = this.headerHeight;
        this.panelX = (short) (Game.width * 3 / 4 - 90);
        this.detailX = Game.width - 170;
        this.infoX = Game.width - 250 - this.extraWidth / 10;
        if (SaveStore.cfgBytes[4] == 1) {
            this.infoX += 65;
        }
        // The column widths are fixed and do not grow with the screen.
        Columns.widths = new int[]{0, 80, 120, 80, 100, 100};
        // The front slot 0 sits 10 left of centre and 100 below; slot 1 is to the right and 40
        // below; slot 2 to the left at centre height. On 800 x 480 the points are (390, 340),
        // (575, 280) and (232, 240).
        this.carouselPoints = new int[][]{new int[]{Game.width / 2 - 10, Game.canvasHeight / 2 + 100}, new int[]{Game.width / 2 + 175, Game.canvasHeight / 2 + 40}, new int[]{Game.width / 2 - 168, Game.canvasHeight / 2 + 0}};
    }

    /**
     * The button is 20 pixels wider than the label text, leaving 10 pixels on each side.
     */
    private void drawFittedButton(String label, int centerX, int y) {
        drawTextButton(label, centerX, y, TextUtil.stringWidth(label) + 20);
    }

    // Parts are separated by '&': the second part is centred, the last one right-aligned.
    private void drawSplitRow(String text, int x, int y, int width, int color) {
        // 38 is the character code of '&'. With "A&B&C", A is drawn at x, B centred in width, and
        // C drawn by the last call near the right edge.
        int separator = text.indexOf(38);
        int start = 0;
        int part = 0;
        int partX = x;
        // For each '&', the text before it is drawn; only the second part recomputes partX, so any
        // further middle parts are drawn at the second part's x.
        for (; separator != -1; separator++, separator = text.indexOf(38, separator)) {
            if (part == 1) {
                partX = width / 2 + x - TextUtil.stringWidth(text.substring(start, separator)) / 2;
            }
            this.drawString(text.substring(start, separator), partX, y + 2, color);
            start = separator + 1;
            part++;
        }
        // The text after the last '&', or the whole text when there is none, is drawn with anchor
        // 24 at x + width - 40.
        drawString(text.substring(start), x + width - 40, y, 24, color);
    }

    /**
     * Draws the corner toggle and, while padShown, four arrows around (x, y); the arrow matching
     * the current direction is drawn pressed. The direction from DirectionPad.direction becomes
     * Game.pendingAction only when nothing else was queued earlier in the frame.
     */
    private void drawDirectionPad(int x, int y) {
        ImageUtil.drawImageAligned(Game.graphics, Game.getIcon(73), this.padShown ? 0 : 3, 0, this.viewHeight, 36);
        // Only input mode 4 can fold or unfold the pad. The corner sprite's transform follows
        // padShown.
        if (Game.inputMode == 4 && Game.isTouched(0, this.viewHeight - 35, 35, 35)) {
            this.padShown = !this.padShown;
        }
        if (this.padShown) {
            Image arrow = Game.getIcon(71);
            Image pressedArrow = Game.getIcon(72);
            int direction = DirectionPad.direction(Game.pointerX, Game.pointerY, x, y, 70);
            // Outside input mode 4 any touch in progress clears the direction, so the pad only
            // reports a direction from the pointer in mode 4 or while nothing touches the screen.
            if (Game.inputMode != 4 && Game.isTouching()) {
                direction = 0;
            }
            // Widgets drawn earlier in the frame win: the pad only fills an empty pendingAction
            // and never overwrites another code.
            if (Game.pendingAction == 0) {
                Game.pendingAction = direction;
            }
            // The pressed image goes to the arrow whose code matches: 8192 and 16384 are the same
            // codes the upper and lower arrow buttons use, 32768 and 65536 the same as the left
            // and right stat arrows.
            ImageUtil.drawImageAt(Game.graphics, direction == 8192 ? pressedArrow : arrow, x, y - 10, 33);
            ImageUtil.drawImageAligned(Game.graphics, direction == 32768 ? pressedArrow : arrow, 6, x - 10, y - 50, 24);
            ImageUtil.drawImageAligned(Game.graphics, direction == 16384 ? pressedArrow : arrow, 1, x, y + 10, 17);
            ImageUtil.drawImageAligned(Game.graphics, direction == 65536 ? pressedArrow : arrow, 5, x + 10, y - 50, 20);
        }
    }

    /**
     * Same two-strip bar as drawTopBar at (x, y, width), built from sprites 73/74 with a second
     * strip from 70/71 on a screen exactly 40 pixels taller.
     */
    private void drawListBar(int x, int y, int width) {
        Image leftPart = Game.getImage(73);
        this.drawBorderedSprite(x, y, width, leftPart, Game.getImage(74));
        if (this.extraHeight == 40 && leftPart != null) {
            this.drawBorderedSprite(x, y + (leftPart.getHeight() - 50), width, Game.getImage(70), Game.getImage(71));
        }
    }

    /**
     * Draws one side of a trade: side 0 for the hero and side 1 for Game.exchange.partnerName. It
     * shows the ready status, two currency amounts from amounts[side] and amounts[side + 2], and
     * six item slots indexed side * 6 + slot; touches move Game.exchange.focusArea (0 and 1 for
     * the amounts, 2 and 3 for slots) and focusIndex.
     */
    private void drawSidePanel(int side) {
        // Side 1 sits extraHeight / 3 + 132 below side 0. With topY 50 and extraHeight 160, side
        // 0 is at 100 and side 1 at 285.
        int panelY = this.topY - 3 + (this.extraHeight / 3 + 132) * side + this.extraHeight / 3;
        // The panel moves right by a quarter of extraWidth: 82 on an 800-wide screen.
        int panelLeft = this.extraWidth / 4 + 2;
        ImageUtil.drawImageAt(Game.graphics, Game.getImage(43), panelLeft, panelY, 0);
        int textX = panelLeft + 18;
        int textY = panelY + 6;
        int statusColor = this.textColor;
        String status = Resources.readyLabels[1];
        // readyFlags packs both sides: its units digit is side 0 and its tens digit side 1, so 10
        // means only the partner is ready and 11 both.
        if (side == 0 && Game.exchange.readyFlags % 10 == 1 || side == 1 && Game.exchange.readyFlags / 10 == 1) {
            statusColor = 16776192;
            status = Resources.readyLabels[2];
        }
        Game.graphics.setColor(statusColor);
        this.drawString(side == 0 ? Game.hero.name : Game.exchange.partnerName, textX, textY - 3, 0, this.textColor);
        this.drawString(status, textX + 160, textY + 1, 17, statusColor);
        int rowY = textY + 24;
        Image digits = Game.getIcon(41);
        int digitWidth = digits.getWidth() / 10;
        Image upperIcon = Game.getItemIcon(0, 10);
        ImageUtil.drawImageAt(Game.graphics, upperIcon, textX + 5, rowY + 3, 20);
        ImageUtil.drawNumber(Game.graphics, digits, Game.exchange.amounts[side], textX + 30, rowY + 5, digitWidth, 20);
        // Amount rows select focus area 0 or 1 and queue 131072, unless Game.inputLocked is set.
        if (!Game.inputLocked && Game.isTouched(textX - 7, rowY - 5, 100, 27)) {
            Game.exchange.focusArea = 0;
            Game.pendingAction = 131072;
        }
        rowY += 33;
        Image lowerIcon = Game.getItemIcon(0, 9);
        ImageUtil.drawImageAt(Game.graphics, lowerIcon, textX + 5, rowY, 20);
        ImageUtil.drawNumber(Game.graphics, digits, Game.exchange.amounts[side + 2], textX + 30, rowY + 2, digitWidth, 20);
        if (!Game.inputLocked && Game.isTouched(textX - 7, rowY - 7, 100, 27)) {
            Game.exchange.focusArea = 1;
            Game.pendingAction = 131072;
        }
        rowY -= 23;
        // perRow is 6 divided by slotsPerRow, so slotsPerRow must not be 0; with slotsPerRow 2 it
        // is 3.
        int perRow = 6 / this.slotsPerRow;
        int spacing = this.slotSize + 15;
        for (byte slot = 0; slot < 6; slot++) {
            int index = side * 6 + slot;
            int slotX;
            // Slots 0 and 1 sit on the upper row at textX + 105 and textX + 158. Slots 2 to 5 go
            // on the row 45 lower from textX - 107 + spacing * slot, so with spacing 53 slot 2
            // starts at textX - 1 and slot 5 at textX + 158, under slot 1.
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
            this.drawCoin(slotX, slotY);
            // An item is drawn only when the id table exists and both the id and the count are
            // positive; ids of 30000 and above get no count.
            if (Game.exchange.itemIds != null && Game.exchange.itemIds[index] > 0 && Game.exchange.counts[index] > 0) {
                this.drawItemIcon(slotX, slotY, Game.exchange.sprites[index], Game.exchange.frames[index], HudPanel.colorOfCode(Game.exchange.tradeItems[index]), false);
                if (Game.exchange.itemIds[index] < 30000) {
                    Image countDigits = Game.getIcon(40);
                    ImageUtil.drawNumber(Game.graphics, countDigits, Game.exchange.counts[index], Game.cellSize + slotX - 2, Game.cellSize + slotY - 2, countDigits.getWidth() / 10, 40);
                }
                // The tooltip shows on the cell whose index matches focusIndex spread over rows of
                // six; with perRow 3, focusArea 2 and focusIndex 4 that is 4 / 3 * 6 + 4 % 3 = 7.
                if (Game.exchange.focusArea > 1 && Game.exchange.focusArea < perRow + 2 && index == Game.exchange.focusIndex / perRow * 6 + Game.exchange.focusIndex % perRow + (Game.exchange.focusArea - 2) * perRow) {
                    Game.exchange.drawTooltip(Game.exchange.tradeItems[index], this.iconCellSize / 2 + slotX, slotY);
                }
            }
            // Only side 1 can queue 262144 here: the focus area must be 2 or 3, the slot must
            // match focusIndex as written, and hitTest must report a touch on this cell.
            if ((Game.exchange.focusArea == 2 || Game.exchange.focusArea == 3) && (Game.exchange.focusIndex < 3 && side == 0 && slot == (Game.exchange.focusArea - 2) * 3 + Game.exchange.focusIndex
                    || Game.exchange.focusIndex >= 3 && side == 1 && slot == (Game.exchange.focusArea - 2) * 3 + Game.exchange.focusIndex % 3) && this.hitTest(slotX, slotY) && side == 1) {
                Game.pendingAction = 262144;
            }
            // A tap moves focus to this cell and starts a 30-frame Game.cooldown. Side 0 slots
            // past 2 move to area 3 with focusIndex less perRow; side 1 slots below perRow move to
            // area 2 with focusIndex plus perRow.
            if (!Game.inputLocked && Game.isTouched(slotX, slotY, this.iconCellSize, this.iconCellSize)) {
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
        // A ready side is covered with frame 91 over the whole 226 x 132 panel after its contents
        // are drawn.
        if (side == 0 && Game.exchange.readyFlags % 10 == 1 || side == 1 && Game.exchange.readyFlags / 10 == 1) {
            this.drawFramedSprite(panelLeft, panelY, 226, 132);
        }
    }

    /**
     * Draws arrow sprite 120 centred on centerX; touching an 80 x 40 box around it queues 16384,
     * the code of the lower arrow button.
     */
    private void drawCenteredIcon(int centerX, int y) {
        Image arrow = Game.getImage(120);
        // bob the arrow every few frames
        if (Game.tick % 10 == 1) {
            y--;
        }
        ImageUtil.drawImageAt(Game.graphics, arrow, centerX - arrow.getWidth() / 2, y, 0);
        if (Game.isTouched(centerX - 40, y - 20, 80, 40)) {
            Game.pendingAction = 16384;
        }
    }

    /**
     * Same two-strip bar as drawTopBar at (x, y, width), from sprites 921/922 with a second strip
     * from 923/924 on a screen exactly 40 pixels taller.
     */
    private void drawTitleBar(int x, int y, int width) {
        Image leftPart = Game.getImage(921);
        this.drawBorderedSprite(x, y, width, leftPart, Game.getImage(922));
        if (this.extraHeight == 40 && leftPart != null) {
            this.drawBorderedSprite(x, y + (leftPart.getHeight() - 50), width, Game.getImage(923), Game.getImage(924));
        }
    }

    /**
     * Same two-strip bar as drawTopBar at (x, y, width), from sprites 981/982 with a second strip
     * from 983/984 on a screen exactly 40 pixels taller.
     */
    private void drawInfoBar(int x, int y, int width) {
        Image leftPart = Game.getImage(981);
        this.drawBorderedSprite(x, y, width, leftPart, Game.getImage(982));
        if (this.extraHeight == 40 && leftPart != null) {
            this.drawBorderedSprite(x, y + (leftPart.getHeight() - 50), width, Game.getImage(983), Game.getImage(984));
        }
    }

    /**
     * Same two-strip bar as drawTopBar at (x, y, width), from sprites 991/992 with a second strip
     * from 993/994 on a screen exactly 40 pixels taller.
     */
    private void drawStatusBar(int x, int y, int width) {
        Image leftPart = Game.getImage(991);
        this.drawBorderedSprite(x, y, width, leftPart, Game.getImage(992));
        if (this.extraHeight == 40 && leftPart != null) {
            this.drawBorderedSprite(x, y + (leftPart.getHeight() - 50), width, Game.getImage(993), Game.getImage(994));
        }
    }

    /**
     * A single bordered strip from sprites 59 and 60, used as the background track of
     * drawStatRows' bars.
     */
    private void drawGaugeTrack(int x, int y, int width) {
        this.drawBorderedSprite(x, y, width, Game.getImage(59), Game.getImage(60));
    }

    /**
     * Draws the panel for the current Selection target. By Selection.targetType it reads a player
     * character (1), a monster slot (2), an NPC (4) or an inventory item found by sprite id (5),
     * and then draws the name, two bars and a level digit. Any other type returns without drawing.
     */
    @Override
    public void onShow() {
        int barY = this.extraWidth / 2 + 115;
        int textColor = 16776960;
        // nameY is extraWidth / 2 + 163 and serves as the horizontal position of everything below:
        // drawDualProgressBar takes it as x. With extraWidth 320 it is 323.
        int nameY = barY + 48;
        short slotFrame;
        int barValue;
        int barFlags;
        String valueText;
        switch (Selection.targetType) {
            case 1: {
                // Characters are looked up by the target id turned into a string; an absent or
                // inactive one leaves valueText null and the 1 / 1 defaults.
                PlayerCharacter character = (PlayerCharacter) Game.characters.get("" + Selection.targetId);
                if (character != null && character.active) {
                    valueText = character.name;
                    // barFlags holds the current hp and barValue its maximum; they become value1
                    // and limit1 of drawDualProgressBar, whose second bar is always fixed at 1 of
                    // 1.
                    barFlags = character.shownHp;
                    barValue = character.shownMaxHp;
                    slotFrame = character.shownLevel;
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
                // Bounds and null checks on the monster slot table; a failed check gives no name,
                // so only the bars' defaults remain and nothing is drawn below.
                if (Monster.slots != null && Selection.targetId < Monster.slots.length && Monster.slots[Selection.targetId] != null) {
                    Monster slot = Monster.slots[Selection.targetId];
                    slot.drawPortrait(nameY, 23, 36);
                    valueText = slot.name;
                    barFlags = slot.shownHp;
                    barValue = slot.shownMaxHp;
                    slotFrame = slot.shownLevel;
                    textColor = 16711680;
                    slot.drawAt(nameY, 50);
                } else {
                    valueText = null;
                    slotFrame = 1;
                    barValue = 1;
                    barFlags = 1;
                }
                break;
            case 4:
                if (Game.npcs != null && Selection.targetId < Game.npcs.length && Game.npcs[Selection.targetId] != null) {
                    Npc npc = Game.npcs[Selection.targetId];
                    npc.drawName(nameY, 23, 36, true);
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
                // Linear search for the first inventory item whose spriteId equals targetId; no
                // match leaves valueText null.
                for (int index = 0; index < Game.player.inventory.size(); index++) {
                    Item item = (Item) Game.player.inventory.elementAt(index);
                    if (item.spriteId == Selection.targetId) {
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

        // Without a name nothing more is drawn; the portraits drawn inside the cases stay.
        if (valueText != null) {
            nameY += 9;
            // Monsters and NPCs get no name label here, while characters and items do.
            if (Selection.targetType != 4 && Selection.targetType != 2) {
                this.drawLabelText(valueText, nameY - 5, 20, textColor, 0, 36);
            }

            this.drawDualProgressBar(nameY, 20, 40, barFlags, barValue, 1, 1);
            this.drawDigit(nameY + 8, 29, slotFrame, 17);
        }
    }

    /**
     * Draws the prize draw page: a message box, a centred background image, and eight prize cells
     * on a ring whose coordinates are rebuilt from the screen width on every call. The title
     * button shows one label before Game.confirmed is set and another after.
     */
    @Override
    public void onHide() {
        this.drawMessageBox("抽奖", false);
        Image image = Game.getImage(52);
        int imgX = (this.screenWidth - image.getWidth()) / 2;
        int imgY = this.extraHeight / 3 + 50;
        ImageUtil.drawImageAt(Game.graphics, image, imgX, imgY, 0);
        int tabY = imgY + 20;
        // Ring x values: positions 0 and 3 at centre + 30, 1 and 2 at centre + 90, 4 and 7 at
        // centre - 60, 5 and 6 at centre - 120; positions 0 to 3 form the right side and 4 to 7
        // the left.
        this.prizeRingCoords[0][0] = this.prizeRingCoords[0][3] = (short) (Game.width / 2 + 30);
        this.prizeRingCoords[0][1] = this.prizeRingCoords[0][2] = (short) (Game.width / 2 + 90);
        this.prizeRingCoords[0][4] = this.prizeRingCoords[0][7] = (short) (Game.width / 2 - 60);
        this.prizeRingCoords[0][5] = this.prizeRingCoords[0][6] = (short) (Game.width / 2 - 120);
        // Ring y values pair positions 0/7, 1/6, 2/5 and 3/4 at tabY + 60, 120, 200 and 260, so
        // both sides run top to bottom in mirror order. On an 800-wide screen position 1 is at
        // (490, tabY + 120).
        this.prizeRingCoords[1][0] = this.prizeRingCoords[1][7] = (short) (tabY + 60);
        this.prizeRingCoords[1][1] = this.prizeRingCoords[1][6] = (short) (tabY + 120);
        this.prizeRingCoords[1][2] = this.prizeRingCoords[1][5] = (short) (tabY + 200);
        this.prizeRingCoords[1][3] = this.prizeRingCoords[1][4] = (short) (tabY + 260);
        // slotCount is 8 less Game.player.extraSlots when that is positive; it is passed along to
        // drawItem for every position.
        int slotCount = 8;
        if (Game.player.extraSlots > 0) {
            slotCount = 8 - Game.player.extraSlots;
        }

        // filled ends each step equal to the number of earlier positions that found a prize, so
        // findSlot is always asked for the next prize. If positions 0 and 2 find one and 1 does
        // not, position 2 asks for prize 1.
        int filled = -1;

        for (int position = 0; position < 8; position++) {
            filled++;
            int slot = Game.player.findSlot(position, filled);
            if (slot == -1) {
                filled--;
            }

            // Each cell is drawn 20 left of and 85 above its ring point; positions without a prize
            // pass slot -1 to drawItem.
            Game.player.drawItem(position, slot, slotCount, this.prizeRingCoords[0][position] - 20, this.prizeRingCoords[1][position] - 85, 19);
        }

        this.drawTitle(!Game.confirmed ? "抽奖" : "确定", "领奖");
    }

    /**
     * Draws one row per Resources.tabNames entry, 70 pixels apart from a quarter of the view
     * height. The row equal to Game.player.currentPage gets a suffix and the row equal to
     * selectedSlot is highlighted with a marker; a first tap selects a row and a second tap on the
     * selected row queues 131072.
     */
    @Override
    public void onReset() {
        this.drawPageHeader("分配方式");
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
                this.drawCoin(textX - 60, rowY - 5);
                Image marker = Game.getImage(141);
                Graphics graphics = Game.graphics;
                textX -= 60;
                ImageUtil.drawImageAt(graphics, marker, textX, rowY, 0);
            } else {
                Game.graphics.setColor(1675686);
                Game.graphics.fillRect(20, rowY - 5, this.screenWidth - 40, 40);
                Game.graphics.setColor(this.defaultTextColor);
                this.drawTextSized(Resources.tabNames[tab] + suffix, textX, rowY, 20, this.defaultTextColor);
                this.drawCoin(textX - 60, rowY - 5);
            }

            if (Game.isTouched(20, rowY - 10, this.screenWidth - 40, 50)) {
                if (Game.player.selectedSlot != tab) {
                    // The tab index is narrowed to a byte before being stored, so only indices up
                    // to 127 keep their value.
                    Game.player.selectedSlot = (short) (byte) tab;
                } else {
                    Game.pendingAction = 131072;
                }
            }

            rowY += 70;
        }

        this.drawTitle("确定", "返回");
    }

    /**
     * Draws a header item row and five level rows named from Game.player.slotNames[1..5]. The hint
     * panel shows headerLabels[2] for row 0 or the selected row's slotValues entry, and the action
     * label follows the selected row's name and slotCounts[0].
     */
    public void onUpdate() {
        int top = this.drawPageHeader(Resources.headerLabels[0]);
        if (Game.player.selectedSlot == 0) {
            this.drawLabelBox(10, top + 14, 270, this.dropdownHeight, 1674917);
        }

        Game.player.drawSlot(0, Resources.headerLabels[1], 18, top + 3, 45, this.defaultTextColor, "");
        // Rows are the line height plus 13 apart; with a 20-pixel line they are 33 apart, and the
        // touch box of row 0 spans half the width plus 10.
        int rowHeight = Game.lineHeight + 13;
        if (Game.isTouched(10, top - 2, Game.width / 2 + 10, rowHeight)) {
            Game.player.selectedSlot = 0;
        }

        int headerY = top + (rowHeight + 5);
        this.drawTextSized("等级", 15, headerY, 20, this.defaultTextColor);
        this.drawTextSized("效果", 165, headerY, 17, this.defaultTextColor);
        int level = 0;
        int rowY = headerY + rowHeight;

        while (level < 5) {
            if (Game.player.selectedSlot == level + 1) {
                this.drawLabelBox(10, rowY + 10, 270, rowHeight, 1674917);
            } else if (!Game.inputLocked && Game.player.slotNames != null && Game.player.slotNames[level + 1] != null && Game.isTouched(10, rowY - 2, 270, rowHeight)
                    && !Game.player.slotNames[level + 1].equals(Resources.emptyText[0])) {
                Game.player.selectedSlot = (short) (byte) (level + 1);
            }

            this.drawTextSized(level + 1 + "级", 21, rowY + 1, 20, this.defaultTextColor);
            // A row without a name shows "--".
            this.drawTextSized(Game.player.slotNames[level + 1] == null ? "--" : Game.player.slotNames[level + 1], 165, rowY + 1, 17, this.defaultTextColor);
            level++;
            rowY += rowHeight;
        }

        this.drawHintPanel(Game.player.selectedSlot == 0 ? Resources.headerLabels[2] : Game.player.slotValues[Game.player.selectedSlot], false);
        String action = "添加";
        // The default label stays unless slotCounts[0] is positive. Then emptyText[1] as the
        // selected row's name picks one label, emptyText[0] hides the button (null), any other
        // name on rows 1 to 5 picks a third label, and row 0 keeps the default.
        if (Game.player.slotCounts[0] > 0) {
            if (Game.player.slotNames[Game.player.selectedSlot].equals(Resources.emptyText[1])) {
                action = "锤炼";
            } else if (Game.player.slotNames[Game.player.selectedSlot].equals(Resources.emptyText[0])) {
                action = null;
            } else if (Game.player.selectedSlot != 0) {
                action = "重铸";
            }
        }

        boolean selectedRowShown = false;
        // While input is locked, the sell grid is drawn and the selection is forced back to 0 on
        // every call.
        if (Game.inputLocked) {
            selectedRowShown = this.drawSellGridFromMiddle(this.titleY);
            Game.player.selectedSlot = 0;
        }

        // selectedRowShown is only true when the locked-input grid reported its selection visible;
        // then the menu label replaces the action label.
        if (action != null) {
            this.drawTitle(selectedRowShown ? "菜单" : action, null);
        }
    }

    /**
     * Equipment advance page: row 0 is an item slot drawn by Game.player.drawSlot, the next rows
     * show slotNames or fallback labels, then a cost line and two buttons that pick slot 1 or 2.
     * The hint uses slotNames[5] or slotNames[6] depending on whether slot 2 is selected.
     */
    public void onClick() {
        this.drawPageHeader("装备进阶");
        byte top = this.headerBottom;
        int labelWidth = Game.width / 2;
        // Rows are the dropdown height plus 4 apart, 42 pixels with the constructor's values.
        int rowStep = this.dropdownHeight + 4;
        if (Game.player.selectedSlot == 0) {
            this.drawLabelBox(13, Game.player.selectedSlot * rowStep + (top + 14), labelWidth, this.dropdownHeight, 1674917);
        }

        for (int row = 0; row < 4; row++) {
            if (row == 0) {
                Game.player.drawSlot(row, Resources.slotLabels[row], 15, top + row * rowStep, rowStep, this.defaultTextColor, "");
            } else if (Game.player.selectedSlot != 2) {
                this.drawString(Game.player.slotNames[row] != null && !Game.player.slotNames[row].equals("") ? Game.player.slotNames[row] : Resources.slotLabels[row], 25, row * rowStep + top, this.defaultTextColor);
            } else if (Game.player.selectedSlot == 2 && row < 2) {
                this.drawString(Game.player.slotNames[row] != null && !Game.player.slotNames[4].equals("") ? Game.player.slotNames[4] : Resources.slotLabels[row], 25, row * rowStep + top, this.defaultTextColor);
            }

            // Only row 0 is touchable, with a box rowHitHeight tall from top; a first tap selects
            // it and a second queues 131072.
            if (row == 0) {
                int hitY = row == 2 ? (rowStep << 1) + top : top;
                if (!Game.inputLocked && Game.isTouched(15, hitY + row * rowStep, labelWidth, this.rowHitHeight)) {
                    if (Game.player.selectedSlot == row) {
                        Game.pendingAction = 131072;
                    } else {
                        Game.player.selectedSlot = (short) (byte) row;
                    }
                }
            }
        }

        // The cost line sits three rows and one pixel below top, and the buttons one row lower.
        int costY = top + (rowStep * 3 + 1);
        this.drawTextSized(Resources.labelPrefixes[1] + Game.player.cost, 15, costY, 36, this.defaultTextColor);
        int buttonRowY = costY + rowStep;
        // The two buttons act as a radio pair on selectedSlot 1 and 2: a first tap selects, a
        // second tap on the selected one queues 131072.
        this.drawLabelAt("进阶", 15, buttonRowY, Game.player.selectedSlot == 1, 0);
        if (!Game.inputLocked && Game.isTouched(15, buttonRowY, this.buttonWidth, this.buttonHitHeight)) {
            if (Game.player.selectedSlot != 1) {
                Game.player.selectedSlot = 1;
            } else {
                Game.pendingAction = 131072;
            }
        }

        this.drawLabelAt("炼魂", 135, buttonRowY, Game.player.selectedSlot == 2, 0);
        if (!Game.inputLocked && Game.isTouched(135, buttonRowY, this.buttonWidth, this.buttonHitHeight)) {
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

        this.drawHintPanel(hint, false);
        if (Game.inputLocked) {
            this.drawSellGridFromMiddle(this.titleY);
        }

        this.drawTitle(Game.player.selectedSlot == 2 ? "添加" : "确定", null);
    }

    @Override
    public void onFocus() {
        int top = this.drawPageHeader("装备炼化");
        int rowStep = this.dropdownHeight + 5;
        // Only slots 0 and 1 get the highlight box; slot 2 is shown by the action label instead.
        if (Game.player.selectedSlot < 2) {
            this.drawLabelBox(18, Game.player.selectedSlot * rowStep + (top + 14), 80, this.dropdownHeight, 1674917);
        }

        for (int row = 0; row < 4; row++) {
            Game.player.drawSlot(row, Resources.attrLabels[row], 20, top + row * rowStep, rowStep, this.defaultTextColor, "");
            if (row < 3 && Game.isTouched(20, top + row * rowStep, 80, this.rowHitHeight) && !Game.inputLocked) {
                if (Game.player.selectedSlot == row) {
                    Game.pendingAction = 131072;
                } else {
                    Game.player.selectedSlot = (short) (byte) row;
                }
            }
        }

        int costY = top + rowStep * 4;
        this.drawTextSized("消耗银两: : " + Game.player.cost, 100, costY, 20, this.defaultTextColor);
        this.drawButton(Game.getIcon(84), 20, costY, 0, 0);
        this.drawTextSized("效果: " + Game.player.effectText, 100, costY + rowStep, 20, this.defaultTextColor);
        int hintY = rowStep + 20 + costY;
        // hintTexts is indexed by selectedSlot, so it needs an entry for each selectable row 0 to
        // 2.
        this.drawHintPanel(Resources.hintTexts[Game.player.selectedSlot], false);
        this.drawLabelAt(Game.player.selectedSlot == 2 ? "炼化" : "添加", Game.width - 135, this.viewHeight - 65, false, 262144);
        if (Game.inputLocked) {
            this.drawSellGridFromMiddle(this.titleY);
        }
    }

    /**
     * Auto-hang settings page. settings.cursor numbers the four item slots 0 to 3 and the option
     * rows from 4, and the option rows are a window of visibleRows entries starting at
     * settings.scrollOffset.
     */
    @Override
    public void onBlur() {
        AutoHangSettings settings = Game.player.autoHang;
        // While the item chooser is open (modalDepth above 0), only the chooser is drawn and the
        // settings grid is skipped.
        if (Game.player.modalDepth > 0) {
            this.drawItemChooser();
        } else {
            int top = this.drawPageHeader("挂机设置");
            int left = this.extraWidth / 10 + 15;
            // cellStep is both the column and the row pitch of the item slots: 92 pixels on a
            // screen 160 pixels taller than the base.
            int cellStep = this.extraHeight / 5 + 60;
            Game.graphics.setColor(0);
            this.drawTextSized(Resources.hangLabels[0], left, top, 20, HudPanel.defaultTextColor);
            int gridTop = top + (Game.lineHeight + 23);

            // Item slots laid out two per row
            for (byte slot = 0; slot < settings.itemIds.length; slot++) {
                // slot % 2 picks the column and slot / 2 the row, so slots 0 and 1 share the first
                // row.
                this.drawCoin(slot % 2 * cellStep + left, slot / 2 * cellStep + gridTop);
                // Icons show only for ids above 0; the slot under the cursor also gets its name in
                // a label box 30 pixels above.
                if (Game.player.autoHang.itemIds != null && settings.itemIds[slot] > 0) {
                    this.drawItemIcon(left + 1 + slot % 2 * cellStep + 1, slot / 2 * cellStep + (gridTop + 2), 4, settings.itemTypes[slot], 20);
                    if (slot == settings.cursor) {
                        this.drawLabelBox(left + 10 + 1 + slot % 2 * cellStep, gridTop - 30 + slot / 2 * cellStep, settings.itemNames[settings.cursor], 20);
                    }
                }

                if (slot == settings.cursor) {
                    this.hitTest(left - 1 + slot % 2 * cellStep, slot / 2 * cellStep + gridTop);
                }

                // Touching another slot moves the cursor there and puts the option scroll back to
                // 0.
                if (Game.isTouched(slot % 2 * cellStep + left, slot / 2 * cellStep + gridTop, this.dropdownHeight, this.dropdownHeight) && slot != settings.cursor) {
                    settings.cursor = slot;
                    settings.scrollOffset = 0;
                }
            }

            // On an 800-wide screen 320 pixels wider than the base, the option hit width is 600 -
            // 100 - 106 = 394.
            int listWidth = Game.width * 3 / 4 - 100 - this.extraWidth / 3;
            int rowY = 90;
            int listX = Game.width / 2 - 100;
            int rowStep = this.extraHeight / 5 + 45;
            // visibleRows is the number of option rows that fit below an 80 pixel margin. Example:
            // height 480 and rowStep 141 give 2.
            settings.visibleRows = (byte) ((Game.height - 80) / rowStep);

            // Option rows follow the four item slots in the cursor numbering
            for (int option = settings.scrollOffset; option < settings.scrollOffset + settings.visibleRows; option++) {
                String text = settings.getOptionText(option);
                String value = settings.getOptionValue(option);
                // Rows with a value are drawn as label buttons, highlighted when option equals
                // cursor - 4; rows without a value are plain text.
                if (value != null) {
                    this.drawLabelButton(text, value, listX, rowY, option == settings.cursor - 4);
                } else {
                    this.drawString(text, listX + 5, rowY, 20, HudPanel.defaultTextColor);
                }

                // The hit test is passed Game.touchHeld and only moves the cursor when the row is
                // not already current.
                if (Game.isTouched(listX + 5, rowY - 23, listWidth, rowStep, Game.touchHeld) && option != settings.cursor - 4) {
                    settings.cursor = (byte) (option + 4);
                }

                rowY += rowStep;
            }

            this.drawCenteredIcon(Game.width * 3 / 4, this.viewHeight - 20);
            // A cursor below 5 (the slots and option 0) shows one label and higher cursors
            // another; both queue 262144.
            this.drawLabelAt(settings.cursor < 5 ? "菜单" : "挂机", 15, this.viewHeight - 60, false, 262144);
            // While hintOpen is set, the current option's hint goes to showMessage every frame; on
            // ticks not divisible by 10 a tagged line is appended, so that line disappears one
            // frame in ten.
            if (settings.hintOpen) {
                Game.player.showMessage(settings.getOptionHint(settings.cursor - 4) + "/n    "
                        + (Game.tick % 10 != 0 ? "|01" + Resources.hangLabels[1] : ""), true);
            }

            int cornerX = Game.width - 55;
            int cornerY = this.viewHeight / 2 + 20;
            this.drawCornerButton();
        }
    }

    /**
     * Chat log: a header, the tab list on the left, then the messages of the selected tab. The
     * selected message is drawn in full inside a pulsing box and the others show their first line.
     * A tap on an unselected row selects it and a tap on the selected one queues 131072; two
     * buttons on the right queue 2 and 262144.
     */
    @Override
    public void onOpen() {
        int y = this.drawListPanel("聊天记录", null, true, true);
        int rowHeight = Game.lineHeight + 10;
        Game.setClip(false);
        int selectedTab = this.drawSelectableList(Resources.chatTabNames, Game.player.chat.tabIndex, this.headerBottom);
        // The tab only changes when Game.touchHeld is false; otherwise the stored tab is kept.
        if (!Game.touchHeld) {
            Game.player.chat.tabIndex = selectedTab;
        }

        // With height 480, y 95 and a 30-pixel row, (480 - 10 - 95) / 30 - 1 = 11 rows fit.
        int visibleRows = (Game.height - 10 - y) / rowHeight - 1;
        int count = Game.player.chat.tabs[Game.player.chat.tabIndex].size();
        int first;
        // count becomes the window length; once the selection passes the window, first makes it
        // the last visible row. With 11 rows and selectedIndex 15, first is 5.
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
            // overflow is the number of extra lines the last visible message needs, and half of it
            // is added to first. With 4 lines, selected 15, count 11 and first 5: 4 + 15 - 1 - 11
            // - 5 = 2, so first becomes 6.
            int overflow = message.lines.length + selected - 1 - count - first;
            if (overflow > 0) {
                first += overflow / 2;
            }
        }

        int listWidth = Game.width - 100 - 80;

        // Drawing also stops once y passes height - 30, so a tall selected message can end the
        // list early.
        for (int row = 0; row < count && y <= Game.height - 30 && row + first < Game.player.chat.tabs[Game.player.chat.tabIndex].size(); row++) {
            ChatMessage message = (ChatMessage) Game.player.chat.tabs[Game.player.chat.tabIndex].elementAt(row + first);
            if (row + first == Game.player.chat.selectedIndex) {
                int boxHeight = Game.lineHeight * message.lines.length + 4;
                // pulse alternates 0 and 1 every three ticks and grows the box by one pixel on
                // every side.
                int pulse = Game.tick / 3 % 2;
                this.drawRect(Game.graphics, 80 - pulse, y - 2 - pulse, pulse * 2 + listWidth + 16, boxHeight + pulse * 2, 0, this.defaultTextColor);
                if (Game.isTouched(80 - pulse, y - 2 - pulse, pulse * 2 + listWidth + 16, pulse * 2 + boxHeight)) {
                    Game.pendingAction = 131072;
                }

                this.drawMessageEntry(message.lines, 85, y, message.lines.length, Game.lineHeight);
                y += boxHeight;
            } else {
                String text = message.lines[0];
                if (message.lines.length > 1) {
                    // A message longer than one line has the last character of its first line
                    // replaced by "...".
                    text = text.substring(0, text.length() - 1) + "...";
                }

                this.drawString(text, 85, y, this.defaultTextColor);
                if (Game.isTouched(80, y, listWidth, rowHeight)) {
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
        this.drawFittedButton("发言", buttonX, 210);
        // The touch box starts 30 left of buttonX with the default button size; the hit test is
        // passed false here.
        if (Game.isTouched(buttonX - 30, 210, this.buttonWidth, this.buttonHitHeight, false)) {
            Game.pendingAction = 2;
        }

        this.drawFittedButton("菜单", buttonX, 260);
        buttonX -= 30;
        if (Game.isTouched(buttonX, 260, this.buttonWidth, this.buttonHitHeight, false)) {
            Game.pendingAction = 262144;
        }
    }

    /**
     * Calls into Game.player in a fixed order: it adds one text, draws the chat list at x 140
     * above the bottom, draws the player, sets the chat width to 125 and adds a second text.
     */
    public void onClose() {
        Game.player.addText("聊天前 ");
        Game.player.chat.drawList(140, this.viewHeight - 50 - this.extraHeight / 10);
        Game.player.drawAt(10, 125 - Game.lineHeight);
        Game.player.chat.setWidth(125);
        Game.player.addText("聊天后 ");
    }

    /**
     * Icon picker of 20 entries laid out as many per row as fit. Game.player.chat.selectedIndex is
     * used as the row and chat.tabIndex as the column, the rows scroll so the selected row stays
     * visible, and a tap sets both.
     */
    @Override
    public void onRefresh() {
        this.drawPageHeader(Resources.labels[9]);
        // With width 800 and columnWidth 38, columns is 770 / 38 = 20, so all 20 icons fit in one
        // row, and marginX is (770 % 38 + 10) / 2 = 10.
        Game.player.chat.columns = (byte) ((Game.width - 30) / this.columnWidth);
        int marginX = ((Game.width - 30) % this.columnWidth + 10) / 2;
        // rowCount is 20 divided by columns, rounded up: 4 columns give 5 rows and 6 columns give
        // 4.
        int rowCount = 20 / Game.player.chat.columns + (20 % Game.player.chat.columns > 0 ? 1 : 0);
        int visibleRows = (Game.height - 30) / this.columnWidth;
        int cursorRow = Game.player.chat.selectedIndex;
        int firstRow;
        // The window shows min(rowCount, visibleRows) rows; past it, firstRow makes the selection
        // the last visible row and cursorRow is held on that row.
        if (Game.player.chat.selectedIndex >= Math.min(rowCount, visibleRows)) {
            firstRow = Game.player.chat.selectedIndex - Math.min(rowCount, visibleRows) + 1;
            cursorRow = Math.min(rowCount, visibleRows) - 1;
        } else {
            firstRow = 0;
        }

        // The frame is drawn 3 pixels up and left of the cell at column tabIndex on the visible
        // row cursorRow.
        this.checkClick(marginX + 12 + Game.player.chat.tabIndex * this.columnWidth, cursorRow * this.columnWidth + 89, this.cellSize, this.cellSize);

        for (int row = 0; row < Math.min(rowCount, visibleRows); row++) {
            for (int column = 0; column < Game.player.chat.columns; column++) {
                // Cells past the 20th get no icon; the index is row * columns + column counted
                // from firstRow.
                if ((firstRow + row) * Game.player.chat.columns + column < 20) {
                    this.drawItemIcon(this.columnWidth * column + (marginX + 15), this.columnWidth * row + 92, 3, column + (firstRow + row) * Game.player.chat.columns, 20);
                }

                if (Game.isTouched(marginX + 15 + this.columnWidth * column, this.columnWidth * row + 92, this.cellSize, this.cellSize)) {
                    Game.player.chat.tabIndex = (byte) column;
                    Game.player.chat.selectedIndex = (byte) (firstRow + row);
                }
            }
        }

        this.drawTitle("确定", "返回");
    }

    /**
     * Appearance preview: two framed avatars side by side, the left from GameState.appliedLook and
     * the right from the player's preview parts, each with an optional effect behind it and a
     * blinking arrow between them. It ends by applying the palette chosen by preview part 1.
     */
    public void onLayout() {
        int x = screenWidth / 4;
        int y = canvasHeight / 2 + 40;
        int top = y - 110;
        drawFrame(x - 50, top, 100, 150, false);
        drawLabelText("当前", x, y - 100, 16777215, 0, 17);
        // Effect ids map to frame sets at id + 9009; an id of 0 or less draws no effect and leaves
        // the avatar 10 pixels lower.
        if (GameState.appliedLook.effectId > 0) {
            y -= 10;
            Rasterizer.drawEffect(GameState.getFrameSet(GameState.appliedLook.effectId + 9009), x, y + 3);
        }

        GameState.player.drawAvatar(x, y, GameState.player.bodyType, GameState.appliedLook.parts);

        Image arrow = GameState.getIcon(20);
        // blink alternates 0 and 1 every three ticks, nudging the arrow one pixel sideways.
        int blink = GameState.tick / 3 % 2;
        drawSpriteStrip(GameState.canvasWidth / 2 + blink, canvasHeight / 2, 3, 0, arrow, '0');

        int previewX = x + screenWidth / 2;
        int previewY = canvasHeight / 2 + 40;
        drawFrame(previewX - 50, top, 100, 150, false);
        drawLabelText("预览", previewX, previewY - 100, 16777215, 0, 17);

        if (GameState.player.previewEffectId > 0) {
            previewY -= 10;
            Rasterizer.drawEffect(GameState.getFrameSet(GameState.player.previewEffectId + 9009), previewX, previewY + 3);
        }

        GameState.player.drawAvatar(previewX, previewY, GameState.player.bodyType, GameState.player.previewParts);

        Rasterizer.applyPalette(Rasterizer.palettes[GameState.player.previewParts[1]], GameState.player.bodyType);
    }

    /**
     * Colour picker: a grid of filled cells for colorCodes with style.colorIndex framed, and a tap
     * sets colorIndex. Columns are (viewWidth - 60) / columnWidth, but cells are slotSize + 4
     * apart.
     */
    public void onDraw() {
        drawPanel(Constants.colorPanelTops[0]);

        int pitch = slotSize + 4;
        int columns = (GameState.viewWidth - 60) / columnWidth;
        // With viewWidth 800 there are 740 / 38 = 19 columns and a 42-pixel pitch, so index 20
        // sits at column 1, row 1, at (72, 137); the frame is one pixel up and left of it.
        checkClick(GameState.player.style.colorIndex % columns * pitch + 30 - 1, GameState.player.style.colorIndex / columns * pitch + 95 - 1, slotSize + 1, slotSize + 1);

        for (int index = 0; index < colorCodes.length; ++index) {
            int cellX = index % columns * pitch + 30;
            int cellY = index / columns * pitch + 95;
            fillRect(cellX, cellY, slotSize, slotSize, colorOfCode(colorCodes[index]));
            if (GameState.isTouched(cellX, cellY, slotSize, slotSize, false)) {
                GameState.player.style.colorIndex = (byte) index;
            }
        }

        drawTitle("确定", "返回");
    }

    /**
     * Choice prompt for GameState.player.choices. Without choices it clears GameState.choiceOpen;
     * with a promptTitle the choices go to the 3 x 3 named grid; otherwise up to five rows are
     * listed with the selection scrolled into view. A first tap selects a row and a second queues
     * 131072.
     */
    public void onInit() {
        if (GameState.player.choices == null) {
            GameState.choiceOpen = false;
        } else if (GameState.promptTitle != null) {
            String title = "[" + GameState.promptTitle + "]";
            // The choices are passed as their own states, so an empty choice string is drawn in
            // drawOption's colour mode.
            GameState.player.choiceIndex = drawNamedRows(title, GameState.player.choices, GameState.player.choiceIndex, GameState.player.choices);
        } else {
            int left = (GameState.canvasWidth - 300) / 2;
            drawBackdrop(0, 0, GameState.canvasWidth, GameState.canvasHeight);
            // pendingAction is cleared before the rows are drawn, so only this prompt's rows and
            // back buttons can set an action on this frame.
            GameState.pendingAction = 0;
            drawBorderedSprite(left, 30, 300, GameState.getImage(921), GameState.getImage(922));
            int rowY = 39;
            // textScale holds 723723 while the rows are drawn and is set back to 1 at the end.
            textScale = 723723;
            int rowX = left + 40;
            int visible = Math.min(5, GameState.player.choices.length);
            // scroll so that the selected choice stays inside the visible rows
            int first;
            if (GameState.player.choiceIndex > visible - 1) {
                first = GameState.player.choiceIndex - visible + 1;
            } else {
                first = 0;
            }

            for (byte row = 0; row < visible; row++) {
                Image leftImage;
                Image rightImage;
                int color;
                if (row + first == GameState.player.choiceIndex) {
                    leftImage = GameState.getIcon(135);
                    rightImage = GameState.getIcon(136);
                    color = 8070656;
                } else {
                    leftImage = GameState.getIcon(131);
                    rightImage = GameState.getIcon(132);
                    color = 143676;
                }
                drawBorderedSprite(rowX, rowY, 220, leftImage, rightImage);
                drawString(GameState.player.choices[row + first], rowX + 10, rowY + 10, color);
                if (GameState.isTouched(rowX, rowY, 220, leftImage.getHeight(), false)) {
                    if (GameState.player.choiceIndex != row + first) {
                        GameState.player.choiceIndex = row + first;
                    } else {
                        GameState.pendingAction = 131072;
                    }
                }
                // Rows are the left sprite's height plus 8 apart.
                rowY += leftImage.getHeight() + 8;
            }

            drawSpriteColumn(GameState.canvasWidth - 65, 70, 80);

            drawBackButton(true);
            textScale = 1;
        }
    }

    // map tile under the pointer, or 0 when the pointer is over the interface
    public int tileUnderPointer() {
        int cell = 0;
        // Leaves out the top strip (except a middle band), the right edge, and the bottom strip
        // (except its left 185 pixels while collapsed). While expanded it also leaves out a
        // lower-left block whose width follows extraWidth.
        if ((GameState.pointerY >= 50 || GameState.pointerX >= 175 && GameState.pointerX <= GameState.canvasWidth - 252) && GameState.pointerX <= GameState.canvasWidth - 105 && (GameState.pointerY <= GameState.viewHeight - 90 || !padShown && GameState.pointerX <= 185) && (!padShown || GameState.pointerX >= extraWidth / 3 + 150 || GameState.pointerY <= GameState.viewHeight - 150)) {
            // Adds the scroll offset, divides by the tile size and flattens row and column; with
            // offsets 0, tile 32 and 50 columns, pointer (100, 70) gives 3 + 2 * 50 = 103. Tile 0
            // and the excluded areas both return 0.
            cell = (GameState.pointerX + Scale.offsetX) / Scale.tileSize + (GameState.pointerY + Scale.offsetY) / Scale.tileSize * GameState.scale.columns;
        }

        return cell;
    }

    /**
     * Title background: image 0 at the bottom centre, image 19 near the top, an animated mascot
     * stepped every 8 ticks, and three pairs of clouds drifting in opposite directions.
     */
    public void drawWallpaper() {
        Image image = GameState.getImage(0);
        ImageUtil.drawImageAt(GameState.graphics, image, GameState.canvasWidth / 2, GameState.canvasHeight, 33);

        image = GameState.getImage(19);
        ImageUtil.drawImageAt(GameState.graphics, image, screenWidth / 2 + 100, 30, 17);

        FrameSet2 mascot = GameState.getFrameSet(530);
        Rasterizer.drawAnimation(mascot, (screenWidth >> 1) + mascotOffsetX, (canvasHeight >> 1) + 30, animStates[0], false);
        if (GameState.tick % 8 == 0) {
            Rasterizer.stepAnimation(mascot, animStates[0]);
            // When the mascot's animation ends, it moves to a new random offset, so it reappears
            // elsewhere for the next loop.
            if (Rasterizer.isLastFrame(mascot, animStates[0])) {
                mascotOffsetX = (short) MathUtil.randomInt(-200, 200);
            }

        }
        image = GameState.getImage(8);
        for (int cloud = 0; cloud < 3; ++cloud) {
            // Each cloud wraps with its own period, canvasWidth + cloud * 100 going right and
            // canvasWidth + cloud * 130 going left, so the clouds drift apart.
            ImageUtil.drawImageAt(GameState.graphics, image, GameState.tick % (GameState.canvasWidth + cloud * 100) - 100, cloud * 20 + 30, 20);
            ImageUtil.drawImageAt(GameState.graphics, image, GameState.canvasWidth - GameState.tick % (GameState.canvasWidth + cloud * 130) - 130, cloud * 30 + 40, 20);
        }

        GameState.player.setStatus("主题图:");
    }

    /**
     * Catalogue chooser: a panel chosen by catalogType, the sell grid at the left, and a name box
     * and hint for the selected entry. catalogType must be at least 1, since it indexes
     * Constants.catalogPanelTops less one.
     */
    public void drawItemChooser() {
        int left = extraWidth / 6 + 20;
        drawPanel(Constants.catalogPanelTops[GameState.player.catalogType - 1]);
        drawSellGrid(left, titleY, 0, false);
        // The entry index is page * cellSize + pageSlot: page 1 and pageSlot 5 give 37. Player
        // entries are used first; catalogType 3 falls back to Resources.defaultCatalog, and any
        // other miss leaves both texts empty.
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

        drawLabelBox(left + gridPanelWidth / 2 - 10, GameState.canvasHeight - 50, name, 17);
        drawHintPanel(description, false);
        drawTitle("确定", null);
    }

    /**
     * Draws a bar from x 60 to 60 from the right edge at top and returns 266 whatever the input;
     * drawHelpDialog and drawConfirmDialog use the return as the panel's height.
     */
    public int drawPanel(int top) {
        drawBorderedSprite(60, top, GameState.canvasWidth - 120, GameState.getIcon(7), GameState.getIcon(8));
        return 266;
    }

    /**
     * Shifts the slot one pixel right and two pixels down before the base class draws it and
     * returns its result.
     */
    @Override
    public int drawItemSlotWithBadge(int x, int y, int width, int height, int item, boolean selected, int badge) {
        return super.drawItemSlotWithBadge(x + 1, y + 2, width, height, item, selected, badge);
    }

    /**
     * Routes to the 3 x 3 grid of drawNamedRows with no title and the labels as their own states.
     */
    @Override
    public int drawChoiceRow(int x, int y, int selected, String[] labels) {
        return drawNamedRows(null, labels, selected, labels);
    }

    /** The chat log's selected message: count of its lines from (x, y), lineHeight apart. */
    public void drawMessageEntry(String[] lines, int x, int y, int count, int lineHeight) {
        for (int i = 0; i < count && i < lines.length; i++) {
            drawString(lines[i], x, y + i * lineHeight, this.defaultTextColor);
        }
    }

    /**
     * The HUD portrait's tap (when the bag holds item 11) opens the game's menu: state 24, which
     * the stats screen, the world map and the artifact go back to. No code draws that menu or
     * names its entries (Game.step turns state 24 into the world), so there is nothing to open.
     */
    public void open() {
    }

    /**
     * Draws one rich-text menu item and returns the height it used. A text starting with a letter
     * and ':' picks a layout: A centred text, B a progress bar from "current/total", C an icon
     * with text, D a wrapped box sized to its lines, E a full-height framed box. Other texts wrap
     * to viewWidth - 30. Null items, empty text and unknown letters return 0.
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
                                drawCenteredText(text.substring(2), left, top, (GameState.viewHeight - 60) / GameState.lineHeight, textColor);
                                height = 40;
                                break;
                            }
                        case 'B':
                            {
                                // "B:30/120" draws a bar at 30 of 120; without a '/' the substring
                                // call throws, and non-digits make parseInt throw.
                                int current = Integer.parseInt(text.substring(2, text.indexOf(47)));
                                int total = Integer.parseInt(text.substring(text.indexOf(47) + 1));
                                drawProgressBar(left, top, GameState.canvasWidth - 70, current, total, true);
                                height = GameState.lineHeight + 4;
                                break;
                            }
                        case 'C':
                            {
                                drawRect(GameState.graphics, left, top, iconCellSize, iconCellSize, textColor, textColor);
                                drawItemIcon(left, top, 2, item.iconIndex, 20);
                                drawString(text.substring(2), iconCellSize + left + 2, top, textColor);
                                height = GameState.lineHeight + 4;
                                break;
                            }
                        case 'D':
                            {
                                int boxWidth = GameState.canvasWidth - left * 2;
                                int boxHeight = GameState.viewHeight - 30 - top;
                                // The wrapped line count is stored first so the box can shrink to
                                // count * lineHeight + 20 when that is less than the space left;
                                // drawOptionList then overwrites visibleCount with its own return.
                                menu.visibleCount = (byte) TextUtil.wrapText(text.substring(2), GameState.viewWidth - left * 2 - 16).length;
                                if (boxHeight > menu.visibleCount * GameState.lineHeight) {
                                    boxHeight = menu.visibleCount * GameState.lineHeight + 20;
                                }
                                menu.visibleCount = drawOptionList(left + 8, top + 8, boxWidth, boxHeight, TextUtil.wrapText(text.substring(2), GameState.viewWidth - left * 2 - 16), menu.selectedRow, textColor);
                                height = boxHeight + 10;
                                break;
                            }
                        case 'E':
                            {
                                int boxWidth = GameState.canvasWidth - left * 2 - 50;
                                int boxHeight = GameState.viewHeight - 5 - top;
                                drawFrame(left, top, boxWidth, boxHeight, true);
                                menu.visibleCount = drawOptionList(left + 8, top + 8, boxWidth, boxHeight, TextUtil.wrapText(text.substring(2), boxWidth - 16), menu.selectedRow, textColor);
                                height = boxHeight + 10;
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // Plain text reserves lineHeight + 2 per wrapped line in the returned height.
                    String[] lines = TextUtil.wrapText(text, GameState.viewWidth - 30);
                    drawListRows(lines, left, top, (GameState.viewHeight - 60) / GameState.lineHeight, textColor);
                    height = lines.length * (GameState.lineHeight + 2);
                }
            }
        }

        return height;
    }

    /**
     * Page header with the back and close icons: delegates to drawMessageBox with showBack set and
     * returns headerHeight as the content top.
     */
    @Override
    public int drawPageHeader(String title) {
        return drawMessageBox(title, true);
    }

    /**
     * Draws text with inline colour codes: each '|' followed by two digits ends the current
     * segment, which is drawn and advances x, and switches the colour to colorAt(code). A '|'
     * without two digits after it is left as plain text. Returns the full text width less one
     * "|00" width per code; "ab|01cd" draws "ab", switches colour, then draws "cd".
     */
    @Override
    public int drawString(String text, int x, int y, int anchor, int color) {
        setDrawColor(color);
        int width = TextUtil.stringWidth(text);
        // "|NN" switches the colour of the text that follows it
        int marker = text.indexOf(124);
        int segmentStart = 0;

        // A code needs two characters after the '|'; a '|' in the last two positions ends the loop
        // and is drawn as text.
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
                // x advances by what drawTextCentered returns for the segment, so the next segment
                // continues after it.
                x += drawTextCentered(text.substring(segmentStart, marker), x, y, anchor);
            }

            int segmentColor = colorAt((byte) code);
            if (segmentColor == 1877247) {
                segmentColor = 16776192;
            }

            setDrawColor(segmentColor);
            segmentStart = marker + 3;
            marker += 3;
            marker = text.indexOf(124, marker);
        }

        // The text after the last code, or the whole text when none was found, is drawn in the
        // colour now set; drawScrollableText reads that colour back to continue it on the next
        // line.
        drawTextLine(GameState.graphics, segmentStart > 0 ? text.substring(segmentStart) : text, x, y, anchor);

        return width;
    }

    /**
     * Draws both header bars, the title centred on the canvas and the back buttons, and returns
     * headerHeight (80 after layout) as the y where content starts.
     */
    public int drawMessageBox(String title, boolean showBack) {
        drawHeaderBars();
        drawNamedTitle(title, (GameState.canvasWidth - TextUtil.stringWidth(title)) / 2, 10);
        drawBackButton(showBack);
        return headerHeight;
    }

    /**
     * Draws a modal 3 x 3 grid of option buttons over a tiled backdrop and returns the selected
     * index. A tap on another entry selects it and a tap on the selected one queues 131072;
     * positions past names.length draw nothing and ignore taps. pendingAction is cleared first, so
     * only the grid and back buttons set it this frame.
     */
    @Override
    public int drawNamedRows(String title, String[] names, int selected, String[] states) {
        int top = extraHeight / 2 + 40;
        int width = GameState.canvasWidth - 120;
        int gap = extraWidth / 6 + 10;
        int columnPitch = extraWidth / 3 + 110;
        // Centres the two column pitches plus one button in width: with canvas 800 and extraWidth
        // 320, width 680, gap 63 and pitch 216 give (680 - 432 - 100 - 31) / 2 = 58.
        int inset = (width - columnPitch * 2 - buttonWidth - gap / 2) / 2;
        drawBackdrop(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        GameState.pendingAction = 0;
        drawBackButton(true);
        drawBorderedSprite(60, top, width, GameState.getIcon(161), GameState.getIcon(162));
        if (title != null && !title.equals("")) {
            drawNamedTitle(title, width / 2 + 60 - TextUtil.stringWidth(title) / 2, top - 10);
        }

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 3; ++column) {
                int index = row * 3 + column;
                // An empty states string at a valid index draws that entry in drawOption's colour
                // mode; rows are 60 pixels apart from top + 35.
                drawOption(names != null && index < names.length ? names[index] : null, column * columnPitch + (60 + inset), row * 60 + (top + 35), columnPitch - gap, selected == index, states != null && index < states.length && states[index].equals(""));
                if (names != null && index < names.length && GameState.isTouched(60 + inset + column * columnPitch, top + 35 + row * 60 - 2, columnPitch - gap, 40, false)) {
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
     * Draws a page header and a list frame and returns the y where rows start. autoRefresh moves
     * the frame right to x 65 to leave room for a tab list; listItems add a three-part label line
     * and shorten the box by 30; unless noSelection is set, the box is filled and ruled every 40
     * pixels. The arrow column at the right is always drawn.
     */
    public int drawListPanel(String mainText, String[] listItems, boolean autoRefresh, boolean noSelection) {
        int startX = 15;
        drawPageHeader(mainText);
        int outerY = headerHeight + 0;
        if (autoRefresh) {
            startX = 65;
        }

        int listW = GameState.canvasWidth - 70 - startX;
        drawTitleBar(startX, outerY, listW);
        int innerY = outerY + 15;
        int boxH = GameState.viewHeight - 80;
        listBoxHeight = boxH;
        if (listItems != null) {
            // The label line adds its height less 2 (33 pixels) to the row start.
            innerY += drawTriLabels(listItems, startX, innerY - 3, listW) - 2;
            boxH -= 30;
        }

        startX += 15;
        if (!noSelection) {
            GameState.graphics.setColor(610661);
            GameState.graphics.fillRect(startX, innerY - 5, listW - 30, boxH);
            // One rule per 40 pixels of box height: a 400-pixel box gets ten rules.
            int gridRowCount = boxH / 40;
            int lineX = startX + 10;

            for (int row = 0; row < gridRowCount; ++row) {
                GameState.graphics.setColor(867404);
                GameState.graphics.drawLine(lineX, innerY - 5 + (row + 1) * 40, lineX + listW - 50, innerY - 5 + (row + 1) * 40);
            }
        }

        drawSpriteColumn(GameState.canvasWidth - 65, 70, 80);
        return innerY;
    }

    /**
     * Draws a vertical tab list on the left and returns the index picked this frame, or the passed
     * index when nothing was pressed. An index past the end becomes 0. Lists of four or fewer
     * items start 25 lower with 15 more spacing.
     */
    public int drawSelectableList(String[] items, int selectedIndex, int startY) {
        if (selectedIndex >= items.length) {
            selectedIndex = 0;
        }

        // Item spacing grows with extraHeight: 60 on a screen 160 pixels taller than the base, 75
        // for four items or fewer.
        int itemSpacing = extraHeight / 8 + 40;
        int yPos = startY + 15;
        int hitOffset;
        if (items.length <= 4) {
            yPos += 25;
            itemSpacing += 15;
            hitOffset = 20;
        } else {
            hitOffset = 10;
        }

        for (int i = 0; i < items.length; ++i) {
            if (i == selectedIndex) {
                drawCaptionOption(items[i], -15, yPos + i * itemSpacing, 30, true, false);
            } else {
                drawCaptionOption(items[i], -35, yPos + i * itemSpacing, 18, false, false);
            }

            // The hit test uses isPressed, so a held touch keeps selecting; each box is
            // itemSpacing square at x 0 and starts hitOffset above its row.
            if (GameState.isPressed(0, yPos - hitOffset + i * itemSpacing, itemSpacing, itemSpacing)) {
                selectedIndex = i;
            }
        }

        return selectedIndex;
    }

    /**
     * Draws the first label at the left, the last at the right and, with exactly three labels, the
     * middle one centred; returns 35 when anything was drawn and 0 for null or empty input. A
     * single label is drawn at both ends.
     */
    public int drawTriLabels(String[] labels, int startX, int y, int totalWidth) {
        int height = 0;
        if (labels != null && labels.length >= 1) {
            drawLabelBox(labels[0], startX + 15, y);
            drawLabelBox(labels[labels.length - 1], startX + totalWidth - 95, y);
            if (labels.length == 3) {
                int centerOffset = (totalWidth - TextUtil.stringWidth(labels[1])) / 2;
                drawLabelBox(labels[1], startX + centerOffset, y);
            }

            height = 35;
        }

        return height;
    }

    /**
     * Full-screen loading view: a fill, the logo at the centre, the title, a looping bar driven by
     * Game.tick % 100, and the loading text with 0 to 3 trailing dots that change every 4 ticks.
     */
    public void drawLoadingScreen() {
        GameState.graphics.setColor(1776411);
        GameState.graphics.fillRect(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        Image logo = GameState.getImage(9);
        ImageUtil.drawImageAt(GameState.graphics, logo, GameState.canvasWidth / 2, GameState.canvasHeight / 2, 3);
        drawCenteredText(Loader.loadingTitle, 30, 35, 4, 16776960);
        // barY is viewHeight + 5, and drawLoadingBar places its frame 70 pixels above that.
        int barY = 35 + (GameState.viewHeight - 30);
        drawLoadingBar(barY, GameState.tick % 100, 100);
        int textY = barY - 90;
        String message = Loader.loadingText;
        for (int dot = 0; dot < GameState.tick / 4 % 4; ++dot) {
            message = message + ".";
        }

        TextUtil.drawScaledString(GameState.graphics, message, GameState.canvasWidth / 2 - 180, textY, 16776960, 0, 20);
    }

    /**
     * Fills a 40-pixel bar as the highlight of a selected row and queues 131072 while it is
     * pressed.
     */
    public void drawButton(int left, int y, int width) {
        fillRect(left, y, width, 40, 1675686);
        if (GameState.isPressed(left, y, width, 40)) {
            GameState.pendingAction = 131072;
        }
    }

    /**
     * Tiles icon 102 over the area; a missing icon leaves the area undrawn.
     */
    public void drawBackdrop(int left, int y, int width, int height) {
        Image backdrop = GameState.getIcon(102);
        if (backdrop != null) {
            fillTiled(backdrop, left, y, width, height);
        }
    }

    /**
     * Draws the two end caps of strip 21 at x and x + width and "value / max" centred between
     * them; drawPage and drawItemGrid use it as a page counter.
     */
    public void drawNumberedBar(int x, int y, int width, int value, int max) {
        Image strip = GameState.getIcon(21);
        drawSpriteStrip(x + width, y, 24, 0, strip, '0');
        drawSpriteStrip(x, y, 20, 2, strip, '0');

        setDrawColor(textColor);
        drawTextCentered(value + " / " + max, width / 2 + x, y - 2, 17);
    }

    /**
     * Draws a bar on background icon 183 with the fill for style 0, 1 or 2 cropped to value /
     * limit of its width. A limit below 1 becomes 1 and value is clamped to 0..limit, so the crop
     * stays within the fill. With showText, style 2 shows a percentage and the others show
     * "value/limit" in digit sprites.
     */
    public void drawProgressBar(int x, int y, int width, int value, int limit, byte style, boolean showText) {
        if (limit <= 0) {
            limit = 1;
        }

        if (value < 0) {
            value = 0;
        }

        if (value > limit) {
            value = limit;
        }

        Image back = GameState.getIcon(183);
        ImageUtil.drawImageAt(GameState.graphics, back, x, y, 0);

        Image fill = null;

        switch (style) {
            case 0:
                fill = GameState.getIcon(184);
                break;
            case 1:
                fill = GameState.getIcon(185);
                break;
            case 2:
                fill = GameState.getIcon(186);
                x -= 2;
                y -= 2;
                break;
            default:
                break;
        }

        // With a 100-wide fill, 30 of 120 draws 25 pixels.
        ImageUtil.drawRegion(GameState.graphics, fill, 0, 0, fill.getWidth() * value / limit, fill.getHeight(), 0, x + 2, y + 2, 0);
        if (showText) {
            int textX = x + 30;
            int textY = y - 2;
            if (style == 2) {
                textY -= 6;
                // The product is taken in long so a large value does not overflow before the
                // division; 30 of 120 passes 2500.
                drawPercent(textX - 10, textY - 2, (int) (value * 10000L / limit));
            } else {
                int numberY = textY - 2;
                if (style == 2) {
                    drawPercent(textX, numberY - 6, (int) (value * 10000L / limit));
                } else {
                    Image digits = GameState.getIcon(40);
                    drawSymbol('/', textX, numberY, 33);
                    ImageUtil.drawNumber(GameState.graphics, digits, value, textX - 3, numberY, digits.getWidth() / 10, 40);
                    ImageUtil.drawNumber(GameState.graphics, digits, limit, textX + 3, numberY, digits.getWidth() / 10, 36);
                }
            }

        }
    }

    /**
     * Draws frame 174 and two tracks 10 pixels apart, each filled in proportion to its value and
     * limit after the same clamping as drawProgressBar. With a 60-wide fill, 50 of 200 fills 15
     * pixels.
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

        Image frame = GameState.getIcon(174);
        ImageUtil.drawImageAt(GameState.graphics, frame, x, y, 0);
        int barX = x + 17;
        int barY = y + 4;
        Image track = GameState.getIcon(180);
        ImageUtil.drawImageAt(GameState.graphics, track, barX, barY, 0);
        Image firstFill = GameState.getIcon(181);
        ImageUtil.drawRegion(GameState.graphics, firstFill, 0, 0, shown1 * firstFill.getWidth() / limit1, firstFill.getHeight(), 0, barX + 1, barY + 2, 0);
        ImageUtil.drawImageAt(GameState.graphics, track, barX, barY + 10, 0);
        Image secondFill = GameState.getIcon(182);
        ImageUtil.drawRegion(GameState.graphics, secondFill, 0, 0, secondFill.getWidth() * shown2 / limit2, secondFill.getHeight(), 0, barX + 1, barY + 12, 0);
    }

    /**
     * Draws a panel from images 146, 148 and 149; a height below 80 is raised to 80.
     */
    public void drawFrame(int x, int y, int width, int height, boolean filled) {
        Image cornerImage = GameState.getImage(146);
        Image edgeImage = GameState.getImage(148);
        Image centerImage = GameState.getImage(149);
        drawFramedPanel(x, y, width, Math.max(80, height), cornerImage, edgeImage, centerImage);
    }

    /**
     * Clears pendingAction over a tiled backdrop and draws the banner 15 pixels above top with
     * size less 2.
     */
    public void drawCaption(int top, int size, String text, boolean highlighted) {
        drawBackdrop(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        GameState.pendingAction = 0;
        drawBannerText(text, top - 15, size - 2);
    }

    /**
     * Draws a key at x 20 and the value inside an input bar from x 90; the bar is three quarters
     * of the canvas width less 70.
     */
    public void drawLabeledRow(int y, String key, String value, boolean focused) {
        drawLabelText(key, 20, y, 16777215, 0, 20);
        Image left = GameState.getIcon(153);
        Image right = GameState.getIcon(154);
        int barWidth = GameState.canvasWidth * 3 / 4;
        drawBorderedSprite(90, y - 6, barWidth - 20 - 50, left, right);
        // blinking caret while the row has focus
        drawString(focused && GameState.tick / 3 % 2 == 1 ? value + "|" : value, 102, y, textColor);
    }

    /**
     * Scrollable text page: an optional tab list (which moves the text to x 60), then as many
     * lines as fit, starting at menu.selectedRow. visibleCount becomes the number of scroll
     * positions: 30 lines with 20 visible give 11, so selectedRow must stay between 0 and 10.
     */
    public void drawScrollableText(OptionMenu menu) {
        if (menu.lines != null) {
            int top = drawPageHeader(menu.title);
            int left = 10;

            if (menu.tabs != null) {
                byte tab = (byte) drawSelectableList(menu.tabs, menu.owner.selected, top);
                // Tab changes are only stored while no submenu is open.
                if (!menu.inSubmenu) {
                    menu.owner.selected = tab;
                }

                left = 60;
            }

            drawTitleBar(left, top, GameState.canvasWidth - left - 60);
            int textTop = top + 10;
            int visibleRows = (GameState.viewHeight - textTop - footerHeight) / (GameState.lineHeight + 2);
            int rowCount = menu.lines.length > visibleRows ? visibleRows : menu.lines.length;
            menu.visibleCount = (byte) (menu.lines.length > visibleRows ? menu.lines.length - visibleRows + 1 : 1);
            int rowPitch = GameState.lineHeight + 2;
            int color = textColor;

            for (int row = 0; row < rowCount; ++row) {
                drawString(menu.lines[menu.selectedRow + row], left + 5, row * rowPitch + textTop, color);
                // the next line continues in the colour this one ended with
                color = GameState.graphics.getColor();
            }

            // The down arrow shows only when the text has more lines than fit.
            if (menu.lines.length > visibleRows) {
                drawCenteredIcon(GameState.canvasWidth / 2, canvasHeight - 20);
            }

            drawCornerButton();

            menu.drawFooter(true);
        }

    }

    /**
     * Paged list with two modes. id 0x1a is a countdown page: every 12 ticks secondaryIndex drops
     * by one and the title shows the count. Other ids show four options per page with a page
     * counter, sub labels from pageOffset and the menu items as 40-pixel rows whose taps move
     * pageOffset.
     */
    public void drawPage(OptionMenu menu, int id) {
        int top = headerHeight;
        if (id == 0x1a) {
            if (GameState.tick % 12 == 0) {
                // The action fires on the 12-tick step where the count goes from 1 to 0, and only
                // if input is unlocked at that moment.
                if (menu.secondaryIndex == 1 && !GameState.inputLocked) {
                    GameState.pendingAction = 0x20000;
                }
                menu.secondaryIndex = menu.secondaryIndex <= 0 ? 0 : menu.secondaryIndex - 1;
            }
            drawMessageBox(menu.title + (menu.secondaryIndex <= 0 ? "" : "(" + menu.secondaryIndex + "秒)"), false);
            if (menu.subLabels != null) {
                drawListRows(menu.subLabels, 10, top, 4, textColor);
            }
            if (!menu.upCommand.equals("")) {
                drawTextCentered(Resources.pageHints[1], GameState.viewWidth / 2, GameState.canvasHeight - 70, 1 | 0x20);
            }
        } else {
            drawMessageBox(Resources.pageHints[0], id != 0x1a);
            if (menu.options != null) {
                // visibleCount is the number of 4-option pages, rounded up: 9 options give 3.
                menu.visibleCount = (byte) ((menu.options.length % 4 > 0) ? (menu.options.length / 4 + 1) : (menu.options.length / 4));
                setDrawColor(textColor);
                for (int row = 0; row < 4; row++) {
                    if (menu.selectedRow * 4 + row < menu.options.length) {
                        drawString(menu.options[menu.selectedRow * 4 + row], 20, top + (GameState.lineHeight * row), GameState.graphics.getColor());
                    }
                }
            }
            drawTitleBar(GameState.canvasWidth - 156, GameState.canvasHeight / 2 + 40, 60);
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

        // With top 80 and a 20-pixel line, rows start at 183, so a 480-high canvas holds (480 - 25
        // - 183) / 22 = 12 rows.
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
            // Without sub labels (or in countdown mode) rowsDrawn starts at 4, leaving four fewer
            // rows for items in paged mode.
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
            for (int index = first; index < size && (id == 0x1a || rowsDrawn < rowsPerPage); index++) {
                MenuItem item = (MenuItem) menu.allItems.elementAt(index);
                // The highlighted row is pageOffset, or, when labels and items overflow a paged
                // list, pageOffset + rowsPerPage - 1 - labelCount.
                int talPage = menu.pageOffset + (rowsPerPage - 1) - labelCount;
                if (id == 0x1a || (labelCount + size <= rowsPerPage)) {
                    talPage = menu.pageOffset;
                }
                if (index == talPage) {
                    drawButton(8, startY, GameState.canvasWidth / 2);
                }
                drawString(item.textStr, 20, startY + 10, textColor);
                if (GameState.isTouched(8, startY, GameState.canvasWidth / 2, 40)) {
                    // In an overflowing paged list a tap stores index + 1; otherwise it stores the
                    // index itself.
                    if (id != 0x1a && (labelCount + size) > rowsPerPage) {
                        menu.pageOffset = (byte) (index + 1);
                    } else {
                        menu.pageOffset = (byte) index;
                    }
                }
                if (id != 0x1a) {
                    rowsDrawn++;
                }
                startY += 40;
            }
        }
        if ((labelCount + size) > rowsPerPage) {
            int overflow = (labelCount + size) - rowsPerPage;
        }
        menu.drawFooter(true);
        // id 19 with items adds a hint at the bottom centre.
        if ((id == 19) && menu.allItems.size() > 0) {
            drawTextSized(Resources.pageHints[2], GameState.canvasWidth / 2, GameState.canvasHeight - 2, 1 | 0x20, textColor);
        }
    }

    /**
     * Submenu: with no visible items it draws the default title buttons and leaves the submenu.
     * Otherwise it copies the item texts into optionNames and shows them in the 3 x 3 grid,
     * storing the pick in menu.focusIndex; only the first nine items have cells.
     */
    public void drawMenuEntries(OptionMenu menu, int left, int top) {
        if (menu.visibleItems.size() <= 0) {
            drawTitle("确定", "返回");
            menu.inSubmenu = false;
            return;
        } else {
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

    /**
     * List page with scrolling rows: the list panel, an optional tab list (rows move to x 80 and
     * narrow by 50), an optional description (each line pushes rows down 40), then rows clipped to
     * the list area and windowed so selectedRow stays visible. Three title or text prefixes add
     * the page arrows next to the title.
     */
    public void drawDetailPanel(OptionMenu menu, String scrollText) {
        int listSpan = GameState.canvasWidth - 120;
        GameState.needsRefresh = false;
        int detailY = headerHeight + 20;
        drawListPanel(menu.title, menu.subLabels, menu.options != null, false);

        if (scrollText.trim().startsWith("商品列表") || menu.title.trim().startsWith("我的挂售品") || menu.title.trim().startsWith("我的竞拍品")) {
            int titleWidth = TextUtil.stringWidth(menu.title);
            drawBorders(true, GameState.viewWidth - titleWidth - 30, 2, titleWidth);
        }

        int listLeft;
        if (menu.options == null) {
            listLeft = 30;
        } else {
            menu.owner.selected = (byte) drawSelectableList(menu.options, menu.owner.selected, headerHeight);
            listLeft = 80;
            listSpan -= 50;
        }
        int visibleRows;

        int descLines = 0;
        if (!menu.description.equals("")) {
            descLines = drawTextScaled(menu.description, 40, detailY + 2, 40, 4, textColor);
            detailY += descLines * 40;
        }

        Graphics g = GameState.graphics;
        g.setClip(listLeft, detailY - 30, listSpan + 2, GameState.canvasHeight);
        // With bottom 480, detailY 100 and no description, (480 - 100 - 20) / 40 + 1 = 10 rows
        // fit.
        byte maxDetailRows = (byte) ((bottom - detailY - 20) / 40 + 1 - descLines);
        byte itemCount = (byte) menu.allItems.size();
        byte firstRow = 0;

        // All items show when they fit; otherwise a selection past the window makes it the last
        // visible row.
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
                drawButton(listLeft, (row * 40) + startDetailY, listSpan);
            }
            Graphics rowGfx = GameState.graphics;
            // The selected row's colour is highlightColor, set on the graphics before its text is
            // drawn.
            rowGfx.setColor(menu.selectedRow == (row + firstRow) ? highlightColor : textColor);
            int textWidth = TextUtil.stringWidth(item.textStr);

            // long text of the selected row scrolls sideways
            if (row + firstRow == menu.selectedRow && textWidth > listSpan - 35) {
                // scrollStep grows by one each frame. Once it passes textWidth - listSpan/2 it drops
                // to -10, and the text is drawn unshifted until the step is positive again. That
                // gives about ten frames of pause before each new scroll.
                if (++menu.scrollStep > (textWidth - listSpan / 2)) {
                    menu.scrollStep = -10;
                }
                drawString(item.textStr, listLeft + 5 - (menu.scrollStep > 0 ? menu.scrollStep : (short) 0), (row * 40) + startDetailY + 4, textColor);
            } else {
                drawString(item.textStr, listLeft + 5, (row * 40) + startDetailY + 10, textColor);
            }
            // A tap here only selects a row; it never queues an action.
            if (GameState.isTouched(listLeft, (row * 40) + startDetailY, listSpan, 40)) {
                if (menu.selectedRow != row + firstRow) {
                    menu.selectedRow = (byte) (row + firstRow);
                }
            }
        }

        Graphics resetGfx = GameState.graphics;
        resetGfx.setClip(0, 0, GameState.canvasWidth, GameState.canvasHeight);
        // The down arrow shows only when not all items fit.
        if (maxDetailRows < itemCount) {
            drawCenteredIcon(GameState.canvasWidth / 2, bottom - 20);
        }
        menu.drawFooter(true);
    }

    /**
     * Three-per-page option text with a page counter, an optional preview sprite for pageOffset,
     * and up to three root items below in a list whose window keeps focusIndex as its last row.
     * Missing preview sprites (when a preview is wanted) or missing options call
     * GameState.player.reset() and stop after the caption and back buttons.
     */
    public void drawItemGrid(OptionMenu menu, boolean showPreview, boolean captionOnlyWithNote) {
        int contentRight = GameState.canvasWidth - 120;
        // This always comes to 60, since contentRight is the canvas width less 120.
        int cellSize = (GameState.canvasWidth - contentRight) / 2;
        int startY = (GameState.canvasHeight / 10) + 3;
        int listSpacing = GameState.lineHeight + 15;

        drawCaption(startY, contentRight, menu.title, !captionOnlyWithNote || menu.note != null && !menu.note.equals(""));

        drawBackButton(true);
        if ((showPreview && GameState.previewSprites == null) || menu.options == null) {
            GameState.player.reset();
            return;
        }
        int yStart = startY + 30;

        int xStart = cellSize;
        int textX;
        if (showPreview && menu.pageOffset >= 0 && menu.pageOffset < GameState.previewSprites.length) {
            GameState.previewSprites[menu.pageOffset].draw(xStart + 45, yStart + 60);
            textX = xStart - 10;
        } else {
            textX = xStart - 60;
        }
        // visibleCount is the number of 3-option pages, rounded up: 7 options give 3.
        menu.visibleCount = (byte) ((menu.options.length % 3 > 0) ? (menu.options.length / 3 + 1) : (menu.options.length / 3));
        for (int line = 0; line < 3; line++) {
            if (menu.selectedRow * 3 + line >= 0 && menu.selectedRow * 3 + line < menu.options.length) {
                drawString(menu.options[menu.selectedRow * 3 + line], textX + 80, yStart + (GameState.lineHeight * line), textColor);
            }
        }
        int startX = (GameState.canvasWidth - contentRight) / 2;
        int barY = yStart + (GameState.lineHeight * 3 + 10);
        drawNumberedBar(GameState.canvasWidth / 4, barY, GameState.canvasWidth / 2, menu.selectedRow + 1, menu.visibleCount);
        int lineY = barY + GameState.lineHeight;

        Graphics lineGfx = GameState.graphics;
        lineGfx.setColor(12974335);
        lineGfx.drawLine(startX + 25, lineY + 2, contentRight - 19, lineY + 2);
        Graphics shadowGfx = GameState.graphics;
        shadowGfx.setColor(0);
        shadowGfx.drawLine(startX + 25, lineY + 3, contentRight - 19, lineY + 3);

        lineY += 10;
        int bw = 100;
        if (menu.rootItems.size() > 0) {
            int maxVisibleListItems = 3;
            // focusIndex 5 gives firstVisible 3, so items 3 to 5 show with the focused one last.
            int firstVisible = Math.max(0, menu.focusIndex - maxVisibleListItems + 1);
            for (int row = 0; row < 3; row++) {
                if (firstVisible + row == menu.focusIndex) {
                    drawLabelBox(startX + 20, (row * listSpacing) + lineY + 12, contentRight - bw, inset, 1674917);
                }
                if (firstVisible + row < menu.rootItems.size()) {
                    drawString(((MenuItem) menu.rootItems.elementAt(firstVisible + row)).textStr, startX + 35, lineY + 5 + (row * listSpacing), textColor);

                    if (firstVisible + row != menu.focusIndex && GameState.isTouched(startX + 20, (row * listSpacing) + lineY, contentRight - bw, listSpacing)) {
                        menu.focusIndex = (byte) (firstVisible + row);
                    }
                }
            }
            // More than three root items add the arrow column and the down arrow.
            if (menu.rootItems.size() > 3) {
                drawSpriteColumn(GameState.canvasWidth - 120, lineY, 33);
                drawCenteredIcon(GameState.canvasWidth / 2, lineY + 124);
            }
        }
    }

    /**
     * In-game HUD: the task progress strip, eight shortcut cells, the top buttons, a toggle, a
     * drop-down button, a controller switch, the profile button and the direction pad.
     * SaveStore.cfgBytes[0] picks whether cells show player entries 0 to 7 or 8 to 15.
     */
    public void drawHud(Graphics g) {
        if (GameState.task != null && GameState.task.progressMax > 0) {
            Image progressBar = GameState.getIcon(130);
            // The product is taken in long so progress times width cannot overflow; the strip is
            // cut to progress / progressMax of its width and drawn 7 pixels above bottom.
            ImageUtil.drawRegion(GameState.graphics, progressBar, 0, 0, (int) ((((long) GameState.task.progress) * ((long) progressBar.getWidth())) / ((long) GameState.task.progressMax)), progressBar.getHeight(), 0, 0, bottom - 7, 0);
        }

        Image slotBg = GameState.getIcon(169);
        // On a screen 320 x 160 larger than the base, cells are 87 x 70.
        int cellW = extraWidth / 10 + 55;
        int cellH = extraHeight / 8 + 50;
        byte itemBase = (byte) (SaveStore.cfgBytes[0] == 0 ? 0 : 8);
        int selX = 0;
        int selY = 0;
        int startX = (extraWidth / 12);
        for (int slot = 0; slot < 8; slot++) {
            int rowY;
            int colX;
            if (slot < 4) {
                // With SaveStore.cfgBytes[4] 1, cells 0 to 3 are stacked in one column at the
                // right edge, cellH + 10 apart; otherwise they form a 2 x 2 block.
                if (SaveStore.cfgBytes[4] == 1) {
                    colX = (GameState.canvasWidth - cellW + 10);
                    rowY = (bottom - cellH * 4 - (48) + (cellH + 10) * slot) - 30;
                } else {
                    colX = (GameState.canvasWidth - cellW * 2) + (slot % 2) * cellW;
                    rowY = (bottom - cellH * 2 - 48) + (slot / 2) * (cellH + 10) - 10;
                }
            } else {
                // Cells 4 to 7 form a row left of that block with column slot % 4; with cellW 87
                // on an 800-wide screen they start at x 312, plus startX.
                colX = (GameState.canvasWidth - cellW * 5) - 48 + (slot % 4) * cellW - 5;
                rowY = bottom - cellH;
            }
            g.drawImage(slotBg, colX + startX, rowY, 0);
            int cellPadX = 0;
            // Cell 4's touch box reaches extraWidth / 10 + 10 further left.
            if (slot == 4) {
                cellPadX = (extraWidth / 10) + 10;
            }
            // Only input mode 4 maps cell taps to KeyMap.slotKeys[slot].
            if (GameState.inputMode == 4 && GameState.isTouched(colX - 5 - cellPadX, rowY - 10, cellW + cellPadX, cellH + 10)) {
                GameState.pendingAction = KeyMap.slotKeys[slot];
            }
            if (GameState.player.hudSlotIds[itemBase + slot] > 0) {
                // Type -1 entries are drawn through Constants.itemIcons, looked up with the stored
                // icon value; other types use the stored icon directly.
                if (GameState.player.slotTypes[itemBase + slot] == -1) {
                    drawItemIcon(colX + 6 + startX, rowY + 6, 0, Constants.itemIcons[GameState.player.slotIcons[itemBase + slot]], 20);
                } else {
                    drawItemIcon(colX + 6 + startX, rowY + 6, GameState.player.slotTypes[itemBase + slot], GameState.player.slotIcons[itemBase + slot], 20);
                }
                if (GameState.player.cooldownTotal[itemBase + slot] > 0 && GameState.player.cooldownLeft[itemBase + slot] > 0) {
                    GameState.player.drawCooldown(g, colX + 6 + startX, rowY + 6, GameState.player.cooldownTotal[itemBase + slot], GameState.player.cooldownLeft[itemBase + slot]);
                }
                // Counts show for every type except 4 and -1.
                if (GameState.player.slotTypes[itemBase + slot] != 4 && GameState.player.slotTypes[itemBase + slot] != -1) {
                    Image numImg = GameState.getIcon(40);
                    ImageUtil.drawNumber(g, numImg, GameState.player.slotCounts[itemBase + slot], colX + inset + startX, rowY + inset, numImg.getWidth() / 10, 40);
                }
            }
            if (GameState.inputMode == 4 && GameState.isPressed(colX - 5 - cellPadX, rowY - 10, cellW + cellPadX, cellH + 10)) {
                selX = colX + startX;
                selY = rowY;
            }
        }
        // The press frame is drawn after the loop at the last pressed cell; it is left out when
        // that cell's x or y is 0.
        if (selX > 0 && selY > 0) {
            ImageUtil.drawImageAt(GameState.graphics, GameState.getIcon(145), selX - 8, selY - 8, 0);
        }
        drawButton(GameState.getIcon(151), 120, 0, 0x40000, 0);
        drawButton(GameState.getIcon(152), GameState.canvasWidth - 48 - 100, 0, 0x80000, 0);

        Image sortUp = itemBase == 0 ? GameState.getIcon(175) : GameState.getIcon(176);
        drawButton(GameState.inputMode == 4 && GameState.isPressed(GameState.canvasWidth - 48 - 10, bottom - 48, 58, 48) ? GameState.getIcon(177) : sortUp,
                GameState.canvasWidth - 48 - 5, bottom - 48, 0x400, 0);
        Image btnDropDown = GameState.getIcon(142);
        if (GameState.inputMode == 4 && GameState.isPressed(GameState.canvasWidth - 48 - cellW - 10, bottom - 48, 78, 48)) {
            btnDropDown = GameState.getIcon(143);
        }
        if (GameState.inputMode == 4 && GameState.isTouched(GameState.canvasWidth - 48 - cellW - 10, bottom - 48, 78, 48)) {
            GameState.pendingAction = 0x800;
        }
        drawButton(btnDropDown, GameState.canvasWidth - 96 - 10 - (extraWidth / 15), bottom - 48, 0x800, 0);

        drawButton(GameState.getIcon(149), GameState.canvasWidth - 144 - 100, 0, 0x0, 0);
        if (GameState.inputMode == 4 && GameState.isTouched(GameState.canvasWidth - 144 - 100, 0, 48, 48)) {
            // The controller is enabled when the task has state 11 and disabled otherwise; the
            // pointer is then moved to 0, 0.
            if (GameState.task.hasState(11)) {
                GameState.player.controller.enable();
            } else {
                GameState.player.controller.disable();
            }
            GameState.pointerX = 0;
            GameState.pointerY = 0;
        }
        drawButton(GameState.getIcon(150), GameState.canvasWidth - 96 - 100, 0, 0x2, 0);

        // On an 800-wide screen with 87-wide cells the profile button sits at x 521, or 618 in the
        // single-column layout.
        int profileX = (GameState.canvasWidth - cellW * 2 - 100) - 5;
        if (SaveStore.cfgBytes[4] == 1) {
            profileX += (cellW + 10);
        }
        Image btnBg = GameState.getIcon(78);
        if (GameState.isTouched(profileX, (bottom - cellH - 100) - 10, 100, 100, false)) {
            GameState.pendingAction = 0x20000;
        }
        drawCenteredSprite(GameState.isPressed(profileX, (bottom - cellH - 100) - 10, 100, 100) ? GameState.getIcon(79) : btnBg, GameState.getIcon(82), profileX + 20, ((bottom + 20) - cellH - 100) - 10, frameIndex);
        drawDirectionPad(70, bottom - 80);
    }

    /**
     * List page whose rows are split on '&' by drawSplitRow: optional tabs and label, an optional
     * bar with the selected item's cellTitle (taking 40 pixels from the list), and rows windowed
     * to keep selectedRow visible. A tap selects a row and a tap on the selected row queues
     * 0x40000, but only outside a submenu.
     */
    public void drawItemDetail(Graphics g, OptionMenu menu, String label, int offset) {
        int listLeft = 30;

        int currentY = drawListPanel(menu.title, menu.subLabels, menu.options != null, false);

        if (menu.options != null) {
            byte picked = (byte) drawSelectableList(menu.options, menu.owner.selected, headerHeight);
            if (!menu.inSubmenu) {
                menu.owner.selected = picked;
            }
            listLeft = 80;
        }
        if (!label.equals("")) {
            drawTextSized(label, listLeft, currentY + 5, 4 | 0x10, textColor);
            currentY += 40;
        }
        int listWidth = GameState.canvasWidth - 85 - listLeft;
        int listHeight = bottom - currentY - footerHeight;
        if (menu.selectedRow < menu.allItems.size()) {
            // OptionMenu.selectedItem is updated to the selected item each frame while the
            // selection is in range.
            OptionMenu.selectedItem = (MenuItem) menu.allItems.elementAt(menu.selectedRow);
            if (OptionMenu.selectedItem != null && OptionMenu.selectedItem.cellTitle.length() > 0) {
                int hintY = GameState.canvasHeight - 70;

                drawBorderedSprite(listLeft, hintY, listWidth, GameState.getImage(420), GameState.getImage(421));
                drawCenteredText(OptionMenu.selectedItem.cellTitle, listLeft + 13, hintY + 7, 2, textColor);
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
        // The highlight sits on the selected row, or on the last visible row once the window has
        // scrolled.
        drawButton(listLeft, (menu.allItems.size() <= 0 || menu.selectedRow <= maxDetailRows - 1 ? (int) menu.selectedRow : maxDetailRows - 1) * 40 + currentY - 8, listWidth);
        int indent = 15;
        listLeft += indent;
        int visibleRows = maxDetailRows;

        for (int row = 0; row < visibleRows; row++) {
            MenuItem item = (MenuItem) menu.allItems.elementAt(row + firstRow);

            String text = "" + item.textStr;

            // On a server list the entry whose label equals SaveStore.serverName gets a marker
            // appended to its label.
            if (menu.title.startsWith("选择服务器") && menu.extractLabel(item.textStr).equals(SaveStore.serverName)) {
                // mark the previously used server
                text = TextUtil.replaceToken(text, menu.extractLabel(item.textStr), menu.extractLabel(item.textStr) + "[上次]");
            }

            drawSplitRow(text, listLeft, currentY + 3, listWidth, textColor);
            if (!menu.inSubmenu && GameState.isTouched(listLeft - indent, currentY - 8, listWidth, 40)) {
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
        menu.drawFooter(true);
    }

    /**
     * Draws a button background buttonWidth wide and one seventh of sprite, picked by tone (0 to
     * 6), centred on it; a 140-high sprite with tone 2 shows its rows 40 to 59. A null sprite
     * draws nothing.
     */
    public void drawSpriteFrame(Image sprite, int startX, int startY, int tone) {
        if (sprite == null) {
            return;
        }
        Image bg = GameState.getIcon(137);
        Image label = GameState.getIcon(138);

        drawBorderedSprite(startX, startY, buttonWidth, bg, label);

        ImageUtil.drawRegion(GameState.graphics, sprite, 0, sprite.getHeight() / 7 * tone, sprite.getWidth(), sprite.getHeight() / 7, 0, startX + (buttonWidth - sprite.getWidth()) / 2, ((bg.getHeight() - (sprite.getHeight() / 7)) / 2) + startY + 1, 0);
    }

    /**
     * A 48 x 48 icon button on background 178: it queues eventCode when touched unless the code is
     * 0, then draws the icon centred with transform tone.
     */
    public void drawButton(Image icon, int x, int y, int eventCode, int tone) {
        Image bg = GameState.getIcon(178);
        if (eventCode != 0 && GameState.isTouched(x, y, 48, 48, false)) {
            GameState.pendingAction = eventCode;
        }
        drawCenteredSprite(bg, icon, x, y, tone);
    }

    /**
     * Draws bg at (x, y) and, when present, the icon centred on it with transform tone.
     */
    public void drawCenteredSprite(Image bg, Image icon, int x, int y, int tone) {
        ImageUtil.drawImageAt(GameState.graphics, bg, x, y, 0);
        if (icon != null) {
            ImageUtil.drawImageAligned(GameState.graphics, icon, tone, x + ((bg.getWidth() - icon.getWidth()) / 2), y + ((bg.getHeight() - icon.getHeight()) / 2), 0);
        }
    }

    /**
     * Text button buttonWidth wide whose action follows its x: left of the view's centre it queues
     * 0x40000, right of it 0x80000, and exactly on it 0x20000.
     */
    public void drawTitleBar(String title, int x, int y) {
        Image bg = GameState.getIcon(137);
        Image label = GameState.getIcon(138);
        drawBorderedSprite(x, y, buttonWidth, bg, label);

        if (GameState.isTouched(x, y, buttonWidth, bg.getHeight(), false)) {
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

    /**
     * Grid button for drawNamedRows. Colour mode uses sprites 133/134 whether highlighted or not;
     * a highlighted normal entry uses 135/136, is raised 2 pixels and gets another text colour.
     * Null or empty names draw nothing.
     */
    public void drawOption(String name, int x, int y, int width, boolean isHighlight, boolean isColorMode) {
        Image currentBg;
        Image currentLabel;
        int currentTextColor;
        int currentStrokeColor;
        if (isColorMode) {
            currentBg = GameState.getIcon(133);
            currentLabel = GameState.getIcon(134);
            currentTextColor = 7382713;
            currentStrokeColor = 343632;
        } else {
            currentBg = GameState.getIcon(131);
            currentLabel = GameState.getIcon(132);
            currentTextColor = 14013909;
            currentStrokeColor = 723723;
        }
        if (isHighlight) {
            currentBg = GameState.getIcon(135);
            currentLabel = GameState.getIcon(136);
            if (isColorMode) {
                currentBg = GameState.getIcon(133);
                currentLabel = GameState.getIcon(134);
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
                // A name such as "#312Sword" draws icon 12 of group 3 and the text "Sword"; it
                // needs at least three digits after '#', or parseInt or substring throws.
                String rankCode = name.substring(1);
                rankColor = Integer.parseInt(rankCode.substring(0, 1));
                int iconIndex = Integer.parseInt(rankCode.substring(1, 3));
                drawItemIcon(x + 15, y + 8, rankColor, iconIndex, 0);
                cleanName = rankCode.substring(3);
                x += 2;
            }

            drawLabelText(cleanName, x + width / 2, y + 27, currentTextColor, currentStrokeColor, 33);
        }

    }

    /**
     * Text button of the default buttonWidth; see the six-argument drawButton.
     */
    public void drawLabelAt(String text, int x, int y, boolean isHighlight, int eventCode) {
        drawButton(text, x, y, isHighlight, eventCode, buttonWidth);
    }

    /**
     * Text button labelWidth wide, highlighted with sprites 139/140. It writes eventCode to
     * pendingAction on any touch, so a code of 0 writes 0.
     */
    public void drawButton(String text, int x, int y, boolean isHighlight, int eventCode, int labelWidth) {
        Image bg = GameState.getIcon(isHighlight ? 139 : 137);
        Image label = GameState.getIcon(isHighlight ? 140 : 138);
        drawBorderedSprite(x, y, labelWidth, bg, label);

        if (GameState.isTouched(x, y, labelWidth, bg.getHeight())) {
            GameState.pendingAction = eventCode;
        }

        int currentTextColor = isHighlight ? 14013909 : 16776192;
        GameState.drawOutlinedText(text, x + (labelWidth - TextUtil.stringWidth(text)) / 2, y + 10, currentTextColor, 723723, 0, true);
    }


   /**
    * Draws only the left label, as a 70-wide button centred 38 from the right and 75 from the
    * bottom that queues 262144 through drawTextButton; null or empty labels draw nothing, and
    * value is not drawn.
    */
   public void drawTitle(String label,String value){
       if(label!=null&&!label.equals("")){
           drawTextButton(label,Game.screenWidth-38,Game.screenHeight-75,70);
       }
    }

	/**
	 * Settings list: an optional first row showing cfgBytes[0]'s value, then one label button per
	 * Resources.settingTabs entry from index 1, whose value comes from SaveStore.getFlagBit or,
	 * for the fourth row, Game.connection.getOptionIndex(). Tapping a row sets
	 * shopState.selectedTab; the hint shows only for tab 0.
	 */
	public void drawContent(boolean showFirstRow) {
		byte firstSetting = 1;
		int rowsTop;
		if (showFirstRow) {
			rowsTop = drawPageHeader(Resources.titles[5]) + 35;
			drawLabelButton(Resources.headers[firstSetting], Resources.labelRows[firstSetting - 1][SaveStore.cfgBytes[firstSetting - 1]],
					10, rowsTop, Game.shopState.selectedTab == 0);
			if (Game.isTouched(20, rowsTop - 6, screenWidth - 40, rowSpacing - 4))
				Game.shopState.selectedTab = (short) 0;
		} else
			rowsTop = drawPageHeader(Resources.headers[2]) - 25;
		for (int j = 1; j < Resources.settingTabs.length; j++) {
			// Row j uses labelRows[j - 1], except j = 1, which also uses labelRows[1].
			int rowIndex = j - 1 != 0 ? j - 1 : 1;
			int flagIndex = SaveStore.getFlagBit(j - 1);
			String valueLabel = Resources.labelRows[rowIndex][flagIndex];
			if (j - 1 == 3)
				valueLabel = Resources.labelRows[rowIndex][Game.connection.getOptionIndex()];
			// Rows are rowSpacing apart, the first one spacing below rowsTop.
			if (drawLabelButton(Resources.settingTabs[j], valueLabel, 10, rowsTop + rowSpacing * j, Game.shopState.selectedTab == j))
				Game.shopState.selectedTab = (short) (byte) j;
		}
		String hint = "";
		if (Game.shopState.selectedTab == 0)
			hint = Resources.hints[Game.shopState.selectedTab];
		drawSaveDialog(hint);
	}

	/**
	 * Draws left and right arrow buttons (icon 93 with transforms 6 and 5) at x and x + width,
	 * queuing 32768 and 65536.
	 */
	public void drawBorders(boolean selected, int x, int y, int width) {
		Image image = Game.getIcon(93);
		drawButton(image, x + width + 0, y, 65536, 5);
		drawButton(image, x - 0, y, 32768, 6);
	}

	/**
	 * Draws the selection frame at a cell and reports whether it was touched; the box is the frame
	 * image's size.
	 */
	public boolean hitTest(int x, int y) {
		return checkClick(x, y, dropdownHeight, dropdownHeight);
	}

	/**
	 * Item grid of paddingLarge columns and at most four visible rows from Game.shopState.items,
	 * with the arrow column, touch selection, an optional price line, and the cursor with the
	 * item's name. rowBase lets this grid share shopState.selectedRow with a grid above it: its
	 * row r is stored as r + rowBase. Returns true when the selected cell is visible.
	 */
	public boolean drawSellGrid(int left, int top, int rowBase, boolean showPrice) {
		drawTitleBar(left - 10, top, gridPanelWidth + extraWidth / 2);
		// On a screen 320 x 160 larger than the base, columns and rows are both 90 pixels apart.
		int columnStep = dropdownHeight + 20 + extraWidth / 10;
		int rowStep = dropdownHeight + 12 + extraHeight / 4;
		drawSpriteColumn(left + 5 + columnStep * 2 + dropdownHeight + 10 + extraWidth / 8, top + 65, extraHeight / 2 + 75);
		int selRow = Game.shopState.selectedRow - rowBase;
		byte rowCount;
		if (Game.shopState.items != null)
			rowCount = (byte) (Game.shopState.items.length / paddingLarge
					+ (Game.shopState.items.length % paddingLarge <= 0 ? 0 : 1));
		else
			rowCount = 0;
		// first visible row, so that the selected row stays on screen
		byte firstRow;
		// Shows at most 4 rows and scrolls so the selected row selRow stays visible. With 10 rows and
		// selRow = 6, the first row is 3, so rows 3 to 6 are shown. A selRow past the end keeps the last
		// four rows.
		if (rowCount <= 4 || selRow < 4)
			firstRow = 0;
		else if (selRow >= rowCount)
			firstRow = (byte) (rowCount - 4);
		else
			firstRow = (byte) ((selRow - 4) + 1);
		int gridTop = top + 15;
		int selIndex = paddingLarge * selRow + Game.shopState.selectedCol;
		// The price line needs a valid selection in this grid, showPrice, and Game.menuId other
		// than 300.
		if (selRow >= 0 && showPrice && selIndex >= 0 && selIndex < Game.shopState.items.length && Game.menuId != 300) {
			Game.canvas.setColor(16776192);
			int priceY = bottomY - 45;
			String priceText = "\u552E\u4EF7:" + Game.shopState.items[selIndex].price;
			drawLabelText(priceText, 25, priceY, 16776192, 0, 20);
			int coinX = TextUtil.stringWidth(priceText) + 3 + 25;
			Image coinIcon = Game.getItemIcon(0, 10);
			ImageUtil.drawImageAt(Game.canvas, coinIcon, coinX, priceY + 5, 20);
		}
		// Once the selection is in this grid, a column past its width is put back to 0.
		if (Game.shopState.selectedCol >= paddingLarge && Game.shopState.selectedRow >= rowBase)
			Game.shopState.selectedCol = 0;
		for (int visibleRow = 0; visibleRow < 4; visibleRow++) {
			// Cells stop at shopState.itemCount, which can end the grid before items.length.
			for (byte column = 0; column < paddingLarge
					&& (firstRow + visibleRow) * paddingLarge + column < Game.shopState.itemCount; column++) {
				int slotColor = defaultTextColor;
				int itemIndex = (firstRow + visibleRow) * paddingLarge + column;
				// Kinds 1 and 2 with a badge (or kind 4) take their colour from the item's colour
				// index; others use the default.
				if (Game.shopState.items != null && itemIndex < Game.shopState.items.length
						&& Game.shopState.items[itemIndex] != null
						&& itemIndex < Game.shopState.items.length
						&& Game.shopState.items[itemIndex].count != 0
						&& (Game.shopState.items[itemIndex].badge > 0 || Game.shopState.items[itemIndex].kind == 4)
						&& (Game.shopState.items[itemIndex].kind == 1 || Game.shopState.items[itemIndex].kind == 2))
					slotColor = colorOfIndex(Game.shopState.items[itemIndex].color);
				int cellX = left + 5 + column * columnStep;
				int cellY = visibleRow * rowStep + gridTop;
				drawCoin(cellX, cellY);
				// A tap on a new cell selects it (stored with rowBase added), plays cue 512 and
				// starts a 30-frame cooldown.
				if (Game.isTouched(cellX, cellY, dropdownHeight, dropdownHeight)
						&& (Game.shopState.selectedRow != (byte) (firstRow + visibleRow + rowBase) || Game.shopState.selectedCol != column)) {
					Game.soundCue = 512;
					Game.shopState.selectedRow = (byte) (firstRow + visibleRow + rowBase);
					Game.shopState.selectedCol = column;
					Game.cooldown = 30;
				}
				if (Game.shopState.items != null && itemIndex < Game.shopState.items.length
						&& Game.shopState.items[itemIndex] != null && Game.shopState.items[itemIndex].count != 0
						&& (Game.shopState.items[itemIndex].badge > 0 || Game.shopState.items[itemIndex].kind == 4
								|| Game.shopState.items[itemIndex].kind == 0)) {
					int itemColor = Game.shopState.items[itemIndex].kind != 1 && Game.shopState.items[itemIndex].kind != 2 ? slotColor
							: colorOfIndex(Game.shopState.items[itemIndex].color);
					drawItemSlotWithBadge(cellX, cellY, Game.shopState.items[itemIndex].kind,
							Game.shopState.items[itemIndex].icon, itemColor, Game.shopState.items[itemIndex].getTint(),
							Game.shopState.items[itemIndex].level);
					// The badge number shows only for counts from 1 to 29999 and a positive badge.
					if (Game.shopState.items[itemIndex].count < 30000 && Game.shopState.items[itemIndex].count > 0 && Game.shopState.items[itemIndex].badge > 0) {
						Image digitIcons = Game.getIcon(40);
						ImageUtil.drawNumber(Game.canvas, digitIcons, Game.shopState.items[itemIndex].badge, cellX
								+ dropdownHeight - 5, dropdownHeight + cellY - 4, digitIcons.getWidth() / 10, 40);
					}
				}
			}

		}

		if (selRow >= 0 && selRow < Math.max(4, rowCount)) {
			int cursorX = Game.shopState.selectedCol * columnStep + (left + 5);
			// The cursor row is capped at 3: with selRow 6 the cursor sits on the fourth visible
			// row.
			int cursorY = (selRow <= 3 ? selRow : 3) * rowStep + gridTop;
			hitTest(cursorX, cursorY);
			// The selected cell's name is drawn and true is returned only when its row is inside
			// the window.
			if (selRow - firstRow >= 0 && selRow - firstRow < 4) {
				if (selIndex >= 0 && selIndex < Game.shopState.items.length && Game.shopState.items[selIndex].count != 0
						&& Game.shopState.items[selIndex].kind != 4 && Game.shopState.items[selIndex].badge > 0)
					Game.shopState.drawText(Game.shopState.items[selIndex].name, cursorX + 9, cursorY);
				return true;
			}
		}
		return false;
	}

	/**
	 * Grid of paddingSmall columns from shopState.slotIds, used for the shop and the warehouse.
	 * With forWarehouse it stops at the last slot and shows counts; without it, empty cells fill
	 * the grid and a price line shows, with a currency icon chosen by shopState.mode. Returns true
	 * when the selection lies in the visible window.
	 */
	public boolean drawItemGrid(int top, boolean forWarehouse) {
		byte visibleRows = minGridRows;
		byte columns = paddingSmall;
		byte rowCount = (byte) (Game.shopState.slotIds.length / columns
				+ (Game.shopState.slotIds.length % columns <= 0 ? 0 : 1));
		byte firstRow;
		// Same scroll rule as drawSellGrid, with minGridRows visible rows and paddingSmall columns.
		if (rowCount <= visibleRows || Game.shopState.selectedRow < visibleRows)
			firstRow = 0;
		else if (Game.shopState.selectedRow >= rowCount)
			firstRow = (byte) (rowCount - visibleRows);
		else
			firstRow = (byte) ((Game.shopState.selectedRow - visibleRows) + 1);
		// The grid is always at least visibleRows rows tall. Mode 21 without forWarehouse forces 3 rows, which
		// leaves room for the stat lines drawn below.
		byte gridRows = rowCount < visibleRows ? visibleRows : rowCount;
		if (!forWarehouse && Game.shopState.mode == 21)
			gridRows = 3;
		drawTitleBar(6, top - 10, Game.screenWidth / 2 - 20);
		// Cells are 90 pixels apart on a screen 320 pixels wider than the base, and the value is
		// stored in a byte.
		byte cellStep = (byte) (dropdownHeight + 12 + extraWidth / 8);
		int gridLeft = extraWidth / 10 + 20;
		int selIndex = Game.shopState.selectedRow * columns + Game.shopState.selectedCol;
		// At most visibleRows rows are drawn, fewer only when gridRows is smaller.
		for (int visibleRow = 0; visibleRow < (visibleRows >= gridRows ? gridRows : visibleRows); visibleRow++) {
			for (byte column = 0; column < columns; column++) {
				int slot = (firstRow + visibleRow) * columns + column;
				// With forWarehouse, drawing stops at the end of slotIds. Without it, empty slots fill the
				// whole grid.
				if (forWarehouse && slot >= Game.shopState.slotIds.length)
					break;
				int cellX = gridLeft + column * cellStep;
				int cellY = top + visibleRow * cellStep;
				drawCoin(cellX, cellY);
				// Unlike drawSellGrid, the cooldown is set on every touch of a cell, even the
				// selected one; the sound cue plays only on a change.
				if (Game.isTouched(cellX, cellY, dropdownHeight, dropdownHeight)) {
					if (Game.shopState.selectedRow != firstRow + visibleRow || Game.shopState.selectedCol != column) {
						Game.soundCue = 256;
						Game.shopState.selectedRow = (byte) (firstRow + visibleRow);
						Game.shopState.selectedCol = column;
					}
					Game.cooldown = 30;
				}
				if (Game.shopState.slotIds != null && slot < Game.shopState.slotIds.length
						&& Game.shopState.slotIds[slot] > 0) {
					drawItemSlotWithBadge(cellX, cellY, Game.shopState.slotX[slot], Game.shopState.slotY[slot],
							colorOfIndex(Game.shopState.slotColor[slot]), Game.shopState.slotType[slot] == 3,
							Game.shopState.slotLevel[slot]);
					if (forWarehouse && Game.shopState.slotIds[slot] < 30000 && Game.shopState.slotIds[slot] > 0 && Game.shopState.slotCount[slot] > 0) {
						Image digitIcons = Game.getIcon(40);
						ImageUtil.drawNumber(Game.canvas, digitIcons, Game.shopState.slotCount[slot], cellX + dropdownHeight
								- 5, dropdownHeight + cellY - 4, digitIcons.getWidth() / 10, 40);
					}
				}
			}

		}

		// Mode 21 without forWarehouse adds three currency lines below the grid.
		if (!forWarehouse && Game.shopState.mode == 21) {
			int statsY = bottomY - 76;
			int middleX = screenWidth >> 1;
			String goldLine = Resources.rowLabels[0] + Game.shopState.goldText;
			int goldWidth = TextUtil.stringWidth(goldLine);
			drawLabelText(goldLine, 25, statsY - 24, 16777215, 723723, 20);
			Image coinIcon = Game.getItemIcon(0, 9);
			ImageUtil.drawImageAt(Game.canvas, coinIcon, 28 + goldWidth, statsY - 20, 20);
			String silverLine = Resources.rowLabels[1] + Game.shopState.silverText;
			drawLabelText(silverLine, middleX - 35, statsY - 24, 16777215, 723723, 24);
			String pointsLine = Resources.rowLabels[2] + Game.shopState.pointsText;
			drawLabelText(pointsLine, 25, statsY, 16777215, 723723, 20);
		}
		boolean selectionVisible = false;
		// A selected row at or past gridRows draws no cursor and returns false.
		if (Game.shopState.selectedRow >= gridRows) {
			selectionVisible = false;
		} else {
			int cursorX = gridLeft - 1 + Game.shopState.selectedCol * cellStep;
			// The cursor row is capped at the last visible row.
			int cursorY = top + (Game.shopState.selectedRow > visibleRows - 1 ? visibleRows - 1 : Game.shopState.selectedRow) * cellStep;
			hitTest(cursorX, cursorY);
			int priceY = bottomY - 51;
			if (!forWarehouse) {
				Game.canvas.setColor(defaultTextColor);
				String priceText = "";
				// Modes 0, 1, 2 and 21 show a price with a currency icon; other modes show a badge
				// price without an icon.
				if (Game.shopState.mode == 0 || Game.shopState.mode == 1 || Game.shopState.mode == 2
						|| Game.shopState.mode == 21) {
					priceText = "\u4EF7\u683C:"
							+ (selIndex >= 0 && selIndex < Game.shopState.slotIds.length ? Game.shopState.slotCount[selIndex] : 0);
					drawLabelText(priceText, 17, priceY, 16777215, 723723, 20);
					int coinX = 25 + TextUtil.stringWidth(priceText);
					int coinY = priceY + 3;
					int coinTile = 10;
					// Mode 1 uses currency icon 9 and mode 2 icon 8; modes 0 and 21 keep 10.
					if (Game.shopState.mode == 1)
						coinTile = 9;
					else if (Game.shopState.mode == 2)
						coinTile = 8;
					Image coinIcon = Game.getItemIcon(0, coinTile);
					ImageUtil.drawImageAt(Game.canvas, coinIcon, coinX, coinY, 20);
				} else {
					priceText = "\u552E\u4EF7:\u5FBD\u7AE0"
							+ (selIndex >= 0 && selIndex < Game.shopState.slotIds.length ? Game.shopState.slotCount[selIndex] : 0);
					drawLabelText(priceText, 25, priceY, 16777215, 723723, 20);
					int priceWidth = TextUtil.stringWidth(priceText) + 25;
				}
			}
			if (Game.shopState.selectedRow - firstRow < 0 || Game.shopState.selectedRow - firstRow >= visibleRows)
				selectionVisible = false;
			else {
				if (selIndex >= 0 && selIndex < Game.shopState.slotIds.length && Game.shopState.slotIds[selIndex] > 0)
					Game.shopState.drawText(Game.shopState.slotLabels[selIndex], iconCellSize / 2 + cursorX, cursorY);
				selectionVisible = true;
			}
		}
		// The down arrow shows only when there are more rows than visibleRows.
		if (rowCount > visibleRows) {
			int arrowX = Game.screenWidth / 4;
			int arrowY = bottomY - 25;
			drawCenteredIcon(arrowX, arrowY);
		}
		return selectionVisible;
	}

	/**
	 * Bag grid on the right half: paddingLarge columns, up to four rows of bagmenu.count cells,
	 * items from allItems starting at itemOffset, and a selection kept in bagmenu.selectedRow
	 * (offset by rowBase) and cursorColumn. It also draws a side icon that sends S:13304, an arrow
	 * column, three tabs and the sort, use and menu buttons. Returns true when the selected item's
	 * name was drawn.
	 */
	public boolean drawItemPanel(OptionMenu bagmenu, int itemOffset, int rowBase, boolean showCursor, boolean unusedFlag) {
		int panelTop = headerBottom + extraHeight / 10;
		int panelLeft = Game.screenWidth / 2;
		int titleWidth = extraWidth / 2 + 240;
		int cellGapX = extraWidth / 10 + 20;
		int cellGapY = extraHeight / 4 + 12;
		drawTitleBar(panelLeft - 10, panelTop, titleWidth);
		int selRow = bagmenu.selectedRow - rowBase;
		byte slotSide = dropdownHeight;
		// rowCount is count / paddingLarge rounded up: 20 items in rows of 6 give 4.
		int rowCount = bagmenu.count / paddingLarge + (bagmenu.count % paddingLarge <= 0 ? 0 : 1);
		int shownRows;
		if (rowCount > 4)
			shownRows = 4;
		else
			shownRows = rowCount;
		// first visible row, so that the selected row stays on screen
		int firstRow;
		// Past the window, firstRow makes the selection the last visible row.
		if (selRow >= shownRows)
			firstRow = selRow - shownRows + 1;
		else
			firstRow = 0;
		// When the selected row is one past the last row, the window moves up one more. With rowCount =
		// 6, shownRows = 4, selRow = 6: firstRow = 3, then 2, so rows 2 to 5 are shown.
		if (selRow == rowCount)
			firstRow--;
		int sideX = (slotSide + cellGapX) * paddingLarge + panelLeft + 5;
		drawButton(Game.getIcon(95), sideX, extraHeight / 2 + (panelTop + 5), 0, 0);
		if (Game.isTouched(sideX, panelTop + 5 + extraHeight / 2, 60, 60))
			Game.connection.send(Game.connection, "S:13304");
		drawSpriteColumn(sideX, panelTop + 85 + extraHeight / 2, extraHeight / 2 + 60);
		Game.shopState.drawTab(Game.screenWidth * 2 / 3 - 20, bottomY - 20, 0);
		Game.shopState.drawTab(Game.screenWidth / 3, bottomY - 20, 2);
		Game.shopState.drawTab(10, bottomY - 20, 1);
		int gridTop = panelTop + 10;
		for (byte visibleRow = 0; visibleRow < shownRows; visibleRow++) {
			for (byte column = 0; column < paddingLarge
					&& (firstRow + visibleRow) * paddingLarge + column < bagmenu.count; column++) {
				int cellX = (slotSide + cellGapX) * column + panelLeft + 10;
				int cellY = gridTop + (slotSide + cellGapY) * visibleRow;
				int itemIndex = itemOffset + column + (firstRow + visibleRow) * paddingLarge;
				drawCoin(cellX, cellY);
				// Touches are ignored while a submenu is open; a new cell moves the cursor, clears
				// the pointer and starts a cooldown.
				if (!bagmenu.inSubmenu
						&& Game.isTouched(cellX, cellY, dropdownHeight, dropdownHeight)
						&& (bagmenu.cursorColumn != column || bagmenu.selectedRow != firstRow + visibleRow + rowBase)) {
					bagmenu.selectedRow = (byte) (firstRow + visibleRow + rowBase);
					bagmenu.cursorColumn = column;
					Game.pointerX = 0;
					Game.pointerY = 0;
					Game.cooldown = 30;
				}
				if (itemIndex < bagmenu.allItems.size()) {
					MenuItem item = (MenuItem) bagmenu.allItems.elementAt(itemIndex);
					int badgeCount;
					if (!item.textStr.equals("")) {
						badgeCount = item.iconValue;
					} else {
						badgeCount = 0;
					}
					if (!item.textStr.equals("")) {
						drawItemSlotWithBadge(cellX, cellY, item.iconType, item.iconIndex,
								HudPanel.colorOfCode(item.textStr), item.hasFlag, item.iconGroup);
						// For menu type 21 with offset 0, items whose index is in savedStates show
						// no count.
						if (bagmenu.type == 21 && itemOffset == 0) {
							for (int saved = 0; saved < bagmenu.savedStates.length; saved++)
								if (bagmenu.savedStates[saved] == itemIndex)
									badgeCount = 0;

						}
						if (item.actionCode.length() != 0) {
							// actionCode may carry '&' and more after the id; only the part before
							// the first '&' is parsed, so "1203&5" gives 1203.
							int entryId = Integer.parseInt(item.actionCode.indexOf('&') > 0
									? item.actionCode.substring(0, item.actionCode.indexOf('&'))
									: item.actionCode);
							if (badgeCount > 0 && entryId < 30000 && entryId > 0) {
								Image digitIcons = Game.getIcon(40);
								int countX = dropdownHeight + cellX - 5;
								int countY = dropdownHeight + cellY - 4;
								ImageUtil.drawNumber(Game.canvas, digitIcons, badgeCount, countX, countY, digitIcons.getWidth() / 10,
										40);
							}
						}
					}
				}
			}
		}
		Game.canvas.setColor(defaultTextColor);
		boolean nameShown;
		if (selRow >= 0 && selRow < rowCount) {
			// The cursor row is held at the last visible row, shownRows - 1.
			int cursorRow = selRow >= shownRows ? shownRows - 1 : selRow;
			if (showCursor) {
				int cursorX = bagmenu.cursorColumn * (slotSide + cellGapX) + panelLeft + 10;
				int cursorY = gridTop + cursorRow * (slotSide + cellGapY);
				hitTest(cursorX, cursorY);
				// The selected item's index uses selRow, the row counted from the first bag row,
				// not the window row.
				int cursorItem = bagmenu.cursorColumn + itemOffset + paddingLarge * selRow;
				if (cursorItem < bagmenu.allItems.size()) {
					MenuItem selectedItem = (MenuItem) bagmenu.allItems.elementAt(cursorItem);
					if (showCursor && !selectedItem.textStr.equals("")) {
						Game.shopState.drawText(selectedItem.textStr, cursorX + iconCellSize / 2, cursorY);
						nameShown = true;
					} else {
						nameShown = false;
					}
				} else {
					nameShown = false;
				}
			} else {
				nameShown = false;
			}
		} else {
			nameShown = false;
		}
		int buttonRowY = bottomY - 65;
		// Menu type 21 shows only the menu button; other types also get the sort and use buttons.
		if (bagmenu.type != 21) {
			drawButton("\u6574\u7406", panelLeft, buttonRowY, false, 0, 75);
			if (!bagmenu.inSubmenu && Game.isTouched(panelLeft, buttonRowY, buttonWidth, buttonHitHeight))
				Game.connection.send(Game.connection, "S:12804");
			drawButton("\u4F7F\u7528", panelLeft + 75, buttonRowY, false, 0, 75);
			// Use works only from row 3 down, and the first 12 list entries come before those
			// rows. With paddingLarge 6, row 4, column 2: rowStart = 18, useIndex = 20, and the position sent
			// after the id is 20 - 12 = 8.
			if (!bagmenu.inSubmenu && Game.isTouched(panelLeft + 75, buttonRowY, 75, buttonHitHeight) && bagmenu.selectedRow > 2) {
				int rowStart = paddingLarge * (bagmenu.selectedRow - 3) + 12;
				int useIndex = bagmenu.cursorColumn + rowStart;

				if (useIndex < bagmenu.allItems.size()) {
					MenuItem useItem = (MenuItem) bagmenu.allItems.elementAt(useIndex);
					if (!useItem.textStr.equals("") && useItem.actionCode.length() != 0) {
						int useId = Integer
								.parseInt(useItem.actionCode.indexOf('&') > 0 ? useItem.actionCode
										.substring(0, useItem.actionCode.indexOf('&')) : useItem.actionCode);
						if (useId < 30000 && useId > 0)
							Game.connection.send(Game.connection, (new StringBuilder()).append("S:12802&").append(useId).append("&")
									.append(useIndex - 12).toString());
					}
				}
			}
		}
		// The menu button queues 262144 and sits right of the other two, 75 pixels apart.
		drawButton("\u83DC\u5355", panelLeft + 0 + 75 + 75, buttonRowY, false, 262144, 75);
		return nameShown;
	}

	/**
	 * Equipment panel: fills buttonPositions, draws a 3 x 4 grid of equipment slots at those
	 * positions, the hero portrait and, unless portraitOnly, the level and hp and mp bars, then
	 * the cursor and the selected item's name. Returns true when the selected slot has an action
	 * code.
	 */
	public boolean drawCharacterPanel(OptionMenu bagmenu, boolean portraitOnly) {
		int gridLeft = extraWidth / 3 + 8;
		int gridTop = headerBottom + 5 + extraHeight / 2;
		// Fills buttonPositions entries 0 to 11: two columns 160 apart with five buttons each, 50
		// apart, plus one extra button per column at gridLeft + 80. The array needs at least 12 rows.
		for (byte side = 0; side < 2; side = (byte) (side + 1)) {
			for (int button = 0; button < 5; button = (byte) button) {
				buttonPositions[side * 6 + button][0] = (short) (side * 160 + gridLeft);
				buttonPositions[side * 6 + button][1] = (short) (button * 50 + gridTop);
				button++;
			}

			// Each side's sixth point sits at gridLeft + 80, with side 1's 200 pixels lower.
			buttonPositions[side * 6 + 5][0] = (short) (gridLeft + 80);
			buttonPositions[side * 6 + 5][1] = (short) (side * 200 + gridTop);
		}

		// Cell (row, column) is drawn at buttonPositions[row * 4 + column], so cell (1, 0) uses
		// point 4, the fifth point of side 0.
		for (byte row = 0; row < 3; row++) {
			for (byte column = 0; column < 4; column++) {
				short slotX = buttonPositions[row * 4 + column][0];
				short slotY = buttonPositions[row * 4 + column][1];
				drawCoin(slotX, slotY);
				if (!bagmenu.inSubmenu && Game.isTouched(slotX, slotY, dropdownHeight, dropdownHeight)
						&& (bagmenu.cursorColumn != column || bagmenu.selectedRow != row)) {
					bagmenu.cursorColumn = column;
					bagmenu.selectedRow = row;
					Game.cooldown = 30;
					Game.pointerX = 0;
					Game.pointerY = 0;
				}
				int itemIndex = 0;
				// Column 3 shows allItems[row + 9]; the other columns allItems[row * 3 + column],
				// so the twelve cells cover items 0 to 11.
				if (column == 3)
					itemIndex = row + 9;
				else
					itemIndex = row * 3 + column;
				// A missing or short item list ends the whole panel here, before the portrait and
				// cursor.
				if (bagmenu.allItems == null || itemIndex >= bagmenu.allItems.size())
					return false;
				MenuItem item = (MenuItem) bagmenu.allItems.elementAt(itemIndex);
				if (!item.actionCode.equals(""))
					drawItemSlotWithBadge(slotX, slotY, item.iconType, item.iconIndex,
							HudPanel.colorOfCode(item.textStr), item.hasFlag, item.iconGroup);
			}

		}

		// The portrait is centred at gridLeft + 99 with the default dropdownHeight of 38.
		int portraitX = gridLeft + (dropdownHeight + 160) / 2;
		if (portraitOnly) {
			Game.shopState.drawPortrait(portraitX, gridTop + 40 + 104, true);
		} else {
			int statsTop = gridTop + 10;
			Game.shopState.drawPortrait(portraitX, statsTop + 40 + 83, true);
			String levelText = "LV" + (int) Game.hero.level;
			drawLabelText(levelText, portraitX - 25, statsTop + 40 + 3, 16777215, 143676, 20);
			drawProgressBar(portraitX - 30, Game.hero.barY + (statsTop + 40) + 30 + 40, Game.screenWidth / 2 - 40, Game.hero.hp,
					Game.hero.maxHp, (byte) 0, false);
			drawProgressBar(portraitX - 30, Game.hero.barY + (statsTop + 40) + 30 + 40 + 15, Game.screenWidth / 2 - 40, Game.hero.mp,
					Game.hero.maxMp, (byte) 1, false);
		}

		// A selection at row 3 or below belongs to the bag grid, so no cursor is drawn and false
		// is returned.
		if (bagmenu.selectedRow >= 3)
			return false;
		short cursorX = buttonPositions[bagmenu.selectedRow * 4 + bagmenu.cursorColumn][0];
		short cursorY = buttonPositions[bagmenu.selectedRow * 4 + bagmenu.cursorColumn][1];
		hitTest(cursorX, cursorY);
		int selIndex = bagmenu.cursorColumn == 3 ? bagmenu.selectedRow + 9
				: bagmenu.cursorColumn + bagmenu.selectedRow * 3;
		MenuItem selectedItem = (MenuItem) bagmenu.allItems.elementAt(selIndex);
		int hasAction = 0;
		if (!selectedItem.actionCode.equals(""))
			hasAction = 1;
		if (!selectedItem.textStr.equals("")) {
			Game.shopState.drawText(selectedItem.textStr, cursorX + iconCellSize / 2, cursorY);
		}
		return hasAction == 1;
	}

	/**
	 * Settings row: a filled box, the label at the left, the value three quarters of the way
	 * across, and arrow buttons around the value; returns whether the box was touched this frame.
	 * On an 800-wide screen 320 pixels wider than the base the box is 394 wide.
	 */
	public boolean drawLabelButton(String label, String valueText, int x, int y, boolean selected) {
		int boxWidth = Game.screenWidth * 3 / 4 - 100 - extraWidth / 3;
		fillRect(x, y - 20, boxWidth + 10, 45, 79178);
		drawString(label, x + 5, y - 8, 20, selected ? 16776192 : defaultTextColor);
		drawTextSized(valueText, boxWidth * 3 / 4 + x - 23, y - 8, 17, selected ? 16776192 : defaultTextColor);
		drawBorders(selected, boxWidth / 2 + x - 40, y - 20 - 1, boxWidth / 2);
		boolean clicked = Game.isTouched(x, y - 20, boxWidth + 10, 45);
		return clicked;
	}

    // -----------------------------------------------------------------
    // drawConfirmDialog
    // 确认对话框：标题、数值条、三个图标按钮以及"确定/取消"
    // -----------------------------------------------------------------
    public void drawConfirmDialog()
    {
        drawBackdrop(0, 0, GameState.viewWidth, GameState.canvasHeight);
        GameState.pendingAction = 0;

        // barW grows with extraWidth: 560 on a screen 320 pixels wider than the base, with
        // buttonStep 260 spacing the three icons.
        int barW = extraWidth + 240;
        int bx = GameState.viewWidth / 2 - barW / 2;
        int buttonStep = barW / 2 - 20;

        int panelBottom = drawPanel(30);

        drawCenteredText(GameState.playerData.dialogTitle, bx, 39, 4, 65310);

        drawBorderedSprite(bx, 100, barW, GameState.getImage(90), GameState.getImage(901));

        drawTextSized(GameState.playerData.currentCount + " / " + GameState.playerData.maxCount, GameState.viewWidth / 2, 123, 33, defaultTextColor);
        // Touching the count bar or the middle icon stores the current state in pendingState and
        // moves playerData to state 31.
        if (GameState.isTouched(bx, 100, barW, 24, false)) {
            GameState.pendingState = GameState.state;
            GameState.playerData.setState((byte) 31);
        }

        drawButton(GameState.getIcon(88), bx, 150, 8192, 0);
        drawButton(GameState.getIcon(87), bx + buttonStep, 150, 0, 0);
        if (GameState.isTouched(bx + buttonStep, 150, 48, 48, false)) {
            GameState.pendingState = GameState.state;
            GameState.playerData.setState((byte) 31);
        }
        drawButton(GameState.getIcon(89), bx + buttonStep * 2, 150, 16384, 0);

        // The first button sits left of the centre and the second right of it, so drawTitleBar
        // queues 0x40000 and 0x80000 for them.
        drawTitleBar("确定", GameState.viewWidth / 2 - 120, panelBottom - 40);
        drawTitleBar("取消", GameState.viewWidth / 2 + 20, panelBottom - 40);
    }

    // -----------------------------------------------------------------
    // drawPlayerStatus
    // 渲染玩家信息区域：头像、两条数值条、等级及下方的条目列表
    //
    // 参数:
    //   topX  - 左上角 X
    //   topY  - 左上角 Y
    // -----------------------------------------------------------------
    public void drawPlayerStatus(int topX, int topY)
    {
        Image iconPortrait = GameState.getIcon(60);
        int curY = topY + 4;        // 当前行 Y

        ImageUtil.drawImageAt(GameState.canvas, iconPortrait, topX, curY, 20);
        // The portrait only responds in GameState.state 4; a tap clears the pointer and, when the
        // hero holds item 11, calls the menu's open().
        if (GameState.state == 4 && GameState.isTouched(topX + 4, curY + 2, iconPortrait.getWidth(), iconPortrait.getHeight())) {
            GameState.pointerX = 0;
            GameState.pointerY = 0;
            if (GameState.hero.hasItem(11)) {
                GameState.playerData.menu.open();
            }
        }

        if (GameState.hero.portrait != null) {
            // The portrait shifts by one pixel right and four down when stats[1] is 0.
            ImageUtil.drawImageAt(GameState.canvas, GameState.hero.portrait,
                    GameState.hero.stats[1] == 0 ? topX + 8 : topX + 9,
                    GameState.hero.stats[1] == 0 ? curY + 4 : curY, 20);
        }

        // 两条数值条：从 topX+44 开始
        drawProgressBar(topX + 44, curY + 3, 45,
                GameState.hero.hp, GameState.hero.mp, (byte) 0, false);
        drawProgressBar(topX + 44, curY + 14, 45,
                GameState.hero.exp, GameState.hero.maxExp, (byte) 1, false);

        // 等级数字
        curY += 20;
        Image numIcon = GameState.getIcon(40);
        ImageUtil.drawNumber(GameState.canvas, numIcon, GameState.hero.level,
                topX + 8, curY + 12, numIcon.getWidth() / 10, 17);

        GameState.hero.drawFace(topX + 36, curY + 15);

        // The list shows only when the hero holds item 1 and playerData has entries.
        if (GameState.hero.hasItem(1) && GameState.playerData.itemCount > 0) {
            int itemX = topX + 3;
            int rowY = curY + 12;
            for (int i = 0; i < GameState.playerData.itemCount; i++) {
                // labelX is itemX + 7, plus 8 on the first row when the hero
                // lacks item 2. That is the same row that gets the selection frame below.
                int labelX = itemX + 4;
                if (i == 0 && !GameState.hero.hasItem(2)) {
                    labelX += 8;
                }
                GameState.setAntialias(false);
                String label = GameState.playerData.itemNames[i];
                int labelPad = 3;
                labelX += labelPad;
                GameState.drawText(label, labelX, rowY + 36, 0xFFFFFF, 0, 36, true);
                GameState.setAntialias(true);

                rowY += 2;
                // The dual bar draws only for a positive quantity; entries are 47 pixels apart in
                // total.
                if (GameState.playerData.itemQty[i] > 0) {
                    drawDualProgressBar(itemX, rowY + 11 + TextUtil.lineOffset(), 30,
                            GameState.playerData.itemIcons[i], GameState.playerData.itemQty[i],
                            GameState.playerData.itemX[i], GameState.playerData.itemY[i]);
                }
                ImageUtil.drawNumber(GameState.canvas, numIcon, GameState.playerData.itemSprites[i],
                        itemX + 4, rowY + 20 + TextUtil.lineOffset(), numIcon.getWidth() / 10, 20);

                if (!GameState.hero.hasItem(2) && i == 0) {
                    Image selImg = GameState.getItemIcon(0, 11);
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
    public void drawFramedSprite(int cx, int cy, int w, int frameIdx)
    {
        Image sp = GameState.getImage(91);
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
    public void drawLabelBox(int x, int y, int w, int h, int color)
    {
        // Fills the box from y - 14, so callers pass the text line's y; a tap anywhere in it
        // queues 131072.
        fillRect(x, y - 14, w, h, color);
        if (GameState.isTouched(x, y - 14, w, h)) {
            GameState.pendingAction = 131072;
        }
    }

    // -----------------------------------------------------------------
    // drawMessageList
    // 列表界面渲染：标题、描述、平铺背景、选中高亮、可滚动的条目列表
    // -----------------------------------------------------------------
    public void drawMessageList(OptionMenu menu)
    {
        MenuItem gameMenuItem;

        // Clears GameState.dirty before drawing the list page.
        GameState.dirty = false;
        int panelW = GameState.viewWidth / 2;
        int sx = 25;
        int titleBottom = drawPageHeader(menu.title);

        // ---- 选项区 ----
        if (menu.options != null) {
            // The tab pick is stored only outside a submenu; the tabs move the list right to x 75
            // and narrow it by 50.
            byte hit = (byte) drawSelectableList(menu.options, menu.owner.selected, titleBottom);
            if (!menu.inSubmenu) {
                menu.owner.selected = hit;
            }
            sx = 75;
            panelW -= 50;
        }

        // ---- 描述 ----
        int textBottom = titleBottom;
        if (!menu.description.equals("")) {
            textBottom = titleBottom + drawCenteredText(menu.description, sx, textBottom, 3, defaultTextColor) * GameState.lineH;
        }

        // ---- 列表区 ----
        int visibleRows = extraHeight / 40 + 5;
        // extraHeight / 40 + 5 rows show: 9 on a screen 160 pixels taller than the base.
        int totalRows = menu.allItems.size();
        int listTop = textBottom + 12;
        int rowPitch = 50;
        int shownCount = visibleRows;
        Image tileImg = GameState.getImage(41);

        // 绘制列表背景平铺
        for (int i = 0; i < visibleRows; i++) {
            drawSprite(tileImg, frameIndex, sx, listTop + i * rowPitch, panelW, true);
        }
        listTop -= 5;

        // 计算可见行偏移（支持滚动）
        int scrollBase = 0;
        // When the list is at least as long as the window, a selection past the window makes it
        // the last visible row.
        if (visibleRows <= totalRows) {
            if (menu.selectedRow > visibleRows - 1) {
                scrollBase = menu.selectedRow - visibleRows + 1;
                shownCount = visibleRows;
            } else {
                scrollBase = 0;
                shownCount = visibleRows;
            }
        } else {
            shownCount = totalRows;
        }

        // 选中高亮条
        if (totalRows > 0) {
            // The highlight is capped at the last visible row, matching the scroll.
            int selRow = menu.selectedRow > visibleRows - 1 ? visibleRows - 1 : menu.selectedRow;
            drawLabelBox(sx, listTop + selRow * rowPitch + 20, panelW, 35, 79178);
        }
        // 滚动提示
        if (visibleRows < totalRows) {
            drawCenteredIcon(GameState.viewWidth / 3, canvasHeight - 25);
        }

        // ---- 渲染列表项 ----
        String captionText = "";
        GameState.canvas.setClip(sx, 0, panelW, GameState.viewHeight);
        for (int i = 0; i < shownCount; i++) {
            gameMenuItem = (MenuItem) menu.allItems.elementAt(i + scrollBase);
            int textW = TextUtil.stringWidth(gameMenuItem.textStr);
            // 过长的选中行横向滚动显示
            if (i + scrollBase == menu.selectedRow && textW > panelW - 15) {
                // scrollStep grows by one per frame; past textW - panelW / 2 it drops to -10,
                // giving ten frames with the text unshifted before scrolling again.
                menu.scrollStep++;
                if (menu.scrollStep > textW - panelW / 2) {
                    menu.scrollStep = -10;
                }
                drawString(gameMenuItem.textStr,
                        sx - (menu.scrollStep > 0 ? menu.scrollStep : (short) 0),
                        i * rowPitch + listTop + 15, highlightColor);
            } else {
                // Other rows draw in defaultTextColor; the highlight colour set here for the
                // selected row is passed over by that colour argument.
                if (i + scrollBase == menu.selectedRow) {
                    GameState.canvas.setColor(highlightColor);
                }
                drawString(gameMenuItem.textStr, sx + 10, i * rowPitch + listTop + 10, defaultTextColor);
            }
            // 记录当前选中条目的说明文字
            if (i + scrollBase == menu.selectedRow) {
                captionText = gameMenuItem.cellTitle;
            }
            // 触摸检测
            if (!menu.inSubmenu && GameState.isTouched(sx, (i > visibleRows - 1 ? visibleRows - 1 : i) * rowPitch + listTop + 5, panelW, 42)) {
                // A second tap on the selected row queues 0x40000; the hit row is capped like the
                // highlight.
                if (menu.selectedRow == i + scrollBase) {
                    GameState.pendingAction = 0x40000;
                } else {
                    menu.selectedRow = (byte) (i + scrollBase);
                }
            }
        }
        // 恢复裁剪
        GameState.canvas.setClip(0, 0, GameState.viewWidth, GameState.canvasHeight);
        // The hint panel shows the selected item's cellTitle, with the arrows when the list
        // scrolls.
        drawHintPanel(captionText, visibleRows < totalRows);

        menu.drawFooter(true);

        // With GameState.showHelp set, the grid is drawn over the list.
        if (GameState.showHelp) {
            drawSellGridFromMiddle(titleY);
        }
    }

    // -----------------------------------------------------------------
    // drawSaveDialog
    // 绘制说明文字并显示"保存"按键
    // -----------------------------------------------------------------
    public void drawSaveDialog(String title)
    {
        drawHintPanel(title, true);
        drawTitle("保存", null);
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
        // The panel starts just under the banner, 2 pixels above its bottom edge.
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
    //   selected      - 是否选中（不同背景与颜色）
    //   dimmed   - 是否灰色
    // -----------------------------------------------------------------
    public void drawCaptionOption(String label, int cx, int cy, int textX, boolean selected, boolean dimmed)
    {
        Image selImg = GameState.getImage((selected == true) ? 77 : 76);
        if (label == null || label.equals("")) {
            return;
        }
        int color = selected == true ? 16776192 : 14013909;
        if (dimmed) {
            color = HudPanel.colorAt(9);
        }
        ImageUtil.drawImageAt(GameState.canvas, selImg, cx, cy + 34 - 2, 36);
        TextUtil.drawText(label, textX, cy + 23, 33, color);
    }

    // -----------------------------------------------------------------
    // drawSellGridFromMiddle
    // 从屏幕水平中央、给定 Y 处绘制出售格子; 选中行可见时返回 true
    // -----------------------------------------------------------------
    public boolean drawSellGridFromMiddle(int top)
    {
        // Draws the grid from the view's centre with rowBase 0 and no price line.
        return drawSellGrid(GameState.viewWidth / 2, top,
                0, false);
    }

    public void drawHelpDialog()
    {
        if (GameState.playerData.hintLines != null)
        {
            // countdownY sits below the hint lines: each line takes lineH + 2, plus 70.
            int countdownY = GameState.playerData.hintLines.length * (GameState.lineH + 2) + 70;
            int panelTop = GameState.viewHeight / 2 - 133;
            int panelSize = drawPanel(panelTop - 5);
            drawListRows(GameState.playerData.hintLines, 70, panelTop + 15, GameState.playerData.hintLines.length, defaultTextColor);
            int buttonX = GameState.viewWidth / 2;
            if (GameState.playerData.dialogMode != 0)
            {
                // Both positions lie left of the centre, so drawTitleBar queues 0x40000 for this
                // button in either mode.
                buttonX -= buttonWidth + 50;
            }
            else
            {
                buttonX -= buttonWidth / 2;
            }
            String title = GameState.playerData.dialogMode == 7 ? "帮助" : "确定";
            drawTitleBar(title, buttonX, panelTop + panelSize - 60);
            if (GameState.playerData.dialogMode == 10)
            {
                // The counter counts frames: 150 frames at 100 ms each show "15 S".
                int second = GameState.playerData.countdown * GameState.frameMillis / 1000;
                drawTextSized(second + " S", screenWidth / 2, countdownY + panelTop, 17, defaultTextColor);
                if (GameState.playerData.countdown == 1)
                {
                    try
                    {
                        // The exit path returns whether or not shutdown throws, so the counter is
                        // not lowered again once it reaches 1.
                        GameState.network.shutdown(0);
                        return;
                    }
                    catch (Exception e)
                    {
                        return;
                    }
                }
                // Each frame that shows the dialog takes one off the count.
                GameState.playerData.countdown--;
            }
            // Any mode other than 0 adds the second button right of centre, which queues 0x80000.
            if (GameState.playerData.dialogMode != 0)
            {
                drawTitleBar("取消", GameState.viewWidth / 2 + 50, panelTop + panelSize - 60);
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
        // A black rounded box, then a lighter rounded box one pixel in on every side, leaving a
        // one-pixel outline.
        GameState.canvas.setColor(0);
        GameState.canvas.fillRoundRect(x, y, w, h, 5, 5);
        GameState.canvas.fillRect(x + 1, y + 1, w - 1, h - 1);
        GameState.canvas.setColor(15921649);
        GameState.canvas.fillRoundRect(x + 1, y + 1, w - 2, h - 2,
                5, 5);
    }

    /**
     * Info page: the equipment panel (portrait only) on the left, the last menu item's text
     * wrapped in a frame on the right and scrolled by pageOffset, and arrows between them; the
     * panel's result goes to drawFooter.
     */
    public void drawInfoLayout(OptionMenu menu)
    {
        drawPageHeader(menu.title);
        boolean lockMode = drawCharacterPanel(menu, true);

        // allItems must not be empty: lastElement throws on an empty Vector.
        MenuItem gameMenuItem = (MenuItem) menu.allItems.lastElement();
        int boxX = GameState.viewWidth / 2 + 20;
        int boxWidth = GameState.viewWidth - boxX - 5;
        drawFrame(boxX, 50, boxWidth, GameState.viewHeight - 50 - 10, false);
        int textX = boxX + 30;
        // visibleCount takes drawOptionList's return for the wrapped text.
        menu.visibleCount = drawOptionList(textX, 63,
                GameState.maxWidth - textX - 20, GameState.viewHeight - 55 - 10 -
                        bottomMargin, TextUtil.wrapText(gameMenuItem.textStr,
                        boxWidth - 30), menu.pageOffset, defaultTextColor);
        drawCenteredIcon(boxWidth / 2 + textX - 50, canvasHeight - 25);

        drawSpritePair(GameState.viewWidth / 2 - 30 - extraWidth / 10, 110, 80);

        menu.drawFooter(lockMode);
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
        Image iconL = GameState.getImage(734);
        Image iconR = GameState.getImage(735);
        int fw = TextUtil.stringWidth(title);
        // The box is the text width plus 40, at least 120, and starts (width - fw) / 2 left of cx,
        // so cx is where the text begins.
        int width = Math.max(fw + 40, 120);
        drawBorderedSprite(cx - (width - fw) / 2, cy - 2,
                width, iconL, iconR);
        drawLabelText(title, cx, cy, 0xFFFF00,
                16989, 0);
    }

    // -----------------------------------------------------------------
    // drawTabButtons
    // 提示文字加可点选的选项列表
    // -----------------------------------------------------------------
    public void drawTabButtons()
    {
        int lh = GameState.lineH;
        int hintsBottom = 5;
        if (GameState.playerData.hintLines != null)
        {
            hintsBottom += GameState.playerData.hintLines.length * (lh + 2);
        }
        int tabsBottom = hintsBottom;
        // tabsBottom is not used for drawing below; rows start 30 pixels plus the hint lines down,
        // then 23 more.
        tabsBottom += GameState.playerData.tabNames.length * (lh + 4) + 20;

        int barW = GameState.viewWidth - 120;
        int rowsTop = 30;
        int barX = GameState.viewWidth - barW >> 1;

        drawPanel(25);
        if (GameState.playerData.hintLines != null)
        {
            drawListRows(GameState.playerData.hintLines, barX + 40, 38, GameState.playerData.hintLines.length, defaultTextColor);
            rowsTop = 30 + GameState.playerData.hintLines.length * (lh + 2);
        }
        rowsTop += 23;

        int altH = lineSpacing + 10;
        for (int i = 0; i < GameState.playerData.tabNames.length; i++)
        {
            if (GameState.playerData.tabIndex == i)
            {
                drawLabelBox(barX + 4, i * altH + rowsTop + 5, barW - 8, altH, 1674917);
            }
            int color = GameState.playerData.tabIndex == i ? highlightColor : defaultTextColor;
            drawTextSized(GameState.playerData.tabNames[i], barX + 20,
                    rowsTop + i * altH, 20, color);

            // A first tap on a row selects it and a second tap on the selected row queues 131072.
            if (!GameState.isTouched(barX + 4, i * altH + rowsTop - 10, barW - 8, altH, false))
            {
                continue;
            }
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
        Image btnSprite = GameState.getIcon(93);
        // 下方按钮
        drawButton(btnSprite, cx, y + buttonY + step, 16384, 1);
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
    public void drawMinimapView(int right, int top, boolean showPlayerDots)
    {
        // Returns without drawing anything while there is no hero.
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
            minimapH = minimapHeight;
        }
        // The panel hugs the right edge: with viewWidth 800 and width 103 it starts at x 697.
        int panelLeft = GameState.viewWidth - this.minimapWidth;
        int panelTop = top + 21;
        int panelWidth = this.minimapWidth;
        // The visible map height is capped at minimapHeight even when mapImage is taller.
        if (minimapHeight <= minimapH)
        {
            minimapH = minimapHeight;
        }

        Image cornerImg = GameState.getIcon(166);
        Image bannerImg = GameState.getIcon(167);
        GameState.canvas.drawImage(cornerImg, GameState.viewWidth - cornerImg.getWidth(), 0, 0);

        // Tapping the corner in state 4 cycles SaveStore.cfgBytes[4] from 2 to 1 to 0 and back to
        // 2, moves rightColumnX to match, and applies the settings.
        if (GameState.state == 4 && GameState.isTouched(
                GameState.viewWidth - cornerImg.getWidth(), 0,
                cornerImg.getWidth(), cornerImg.getHeight()))
        {
            GameState.pointerX = 0;
            GameState.pointerY = 0;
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
            SaveStore.applySettings(1, true);
        }

        int mapBottom;
        // Without player dots only the name strip, shortcuts and corner button are drawn, starting
        // 10 pixels below the panel top.
        if (showPlayerDots)
        {
            int tileX = GameState.hero.pixelX / Scale.tileSize;
            int tileY = GameState.hero.pixelY / Scale.tileSize;

            int mapLeft = right - (GameState.minimap.cellW * 3 + 3);
            int mapTop = top + 3;

            // 每格放大为 3 像素
            int mapPixelW = GameState.minimap.cellW * 3;
            int mapPixelH = GameState.minimap.cellH * 3;
            // The origin puts the hero 30 pixels into the panel; with panelLeft 697 and tileX 20,
            // originX is 697 + 30 - 60 = 667. The clamps below keep the map covering the panel
            // where it is large enough.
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

            // Modes 0 and 2 draw a background: the map image in mode 2 once loaded, else a dark
            // panel; mode 1 draws none. A tap on it in state 4 sends S:13015&0&1.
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

                if (GameState.isTouched(panelLeft + 1, panelTop + 1, panelWidth - 2, minimapH - 1) && GameState.state == 4)
                {
                    GameState.pointerX = 0;
                    GameState.pointerY = 0;
                    GameState.network.send(GameState.network, "S:13015&0&1");
                }
            }

            // ---- 闪烁标记 ----
            for (int i = 0; i < GameState.minimap.markerCount; i++)
            {
                // Markers are tile indices: column index % cellW and row index / cellW, scaled by
                // 3, and this one is drawn a row lower. With cellW 50, index 123 lands at (originX
                // + 69, originY + 9).
                int mx = originX + GameState.minimap.markerIndex[i] % GameState.minimap.cellW * 3;
                int my = originY + (GameState.minimap.markerIndex[i] / GameState.minimap.cellW + 1) * 3;
                // Points outside the panel are skipped; the same bounds check is used for every
                // dot below.
                if (mx >= panelLeft && my >= panelTop &&
                        mx <= panelLeft + panelWidth &&
                        my <= panelTop + minimapH)
                {
                    fillRect(mx, my, 3, 3, GameState.tick / 3 % 2 == 0 ? 65279 : 16777215);
                }
            }

            // ---- 地图标记点 ----
            if (GameState.markers != null)
            {
                for (int i = 0; i < GameState.markers.length; i++)
                {
                    // Markers that are null, in state 1 or not visible are skipped.
                    if (GameState.markers[i] == null ||
                            GameState.markers[i].state == 1 ||
                            !GameState.markers[i].visible)
                    {
                        continue;
                    }
                    int mx = originX + GameState.markers[i].tileIndex % GameState.minimap.cellW * 3;
                    int my = originY + GameState.markers[i].tileIndex / GameState.minimap.cellW * 3;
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

                        // Types 0 to 3 also draw item icon type + 3 on the dot.
                        if (GameState.markers[i].type >= 0 && GameState.markers[i].type <= 3)
                        {
                            Image fIcon = GameState.getItemIcon(0,
                                    GameState.markers[i].type + 3);
                            ImageUtil.drawImageAt(GameState.canvas, fIcon,
                                    mx, my, 3);
                        }
                    }
                }
            }

            // ---- 实体位置（红色点）----
            if (Monster.slots != null)
            {
                for (int i = 0; i < Monster.slots.length; i++)
                {
                    // Monster slots of kind 1, inactive ones and those with a count of 0 or less
                    // are skipped.
                    if (Monster.slots[i] == null ||
                            Monster.slots[i].kind == 1 ||
                            !Monster.slots[i].active ||
                            Monster.slots[i].count <= 0)
                    {
                        continue;
                    }
                    // Pixel positions scale to 3 pixels per tile: pixelX 640 with 32-pixel tiles
                    // gives 60.
                    int mx = Monster.slots[i].pixelX * 3 / Scale.tileSize + originX;
                    int my = Monster.slots[i].pixelY * 3 / Scale.tileSize + originY;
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
                // Characters with no hp or an owner of -1 are skipped; the rest take their colour
                // from hero.colorOf.
                if (pc.hp <= 0 || pc.owner == -1)
                {
                    continue;
                }
                int mx = pc.pixelX * 3 / Scale.tileSize + originX;
                int my = pc.pixelY * 3 / Scale.tileSize + originY;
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
            GameState.canvas.fillRect(
                    tileX * 3 + originX,
                    tileY * 3 + originY, 4, 4);

            // ---- 地图边框 ----
            GameState.canvas.setColor(3652503);
            GameState.canvas.drawRect(GameState.viewWidth - this.minimapWidth, cornerImg.getHeight(),
                    this.minimapWidth - 1, minimapHeight);
            GameState.canvas.drawRect(GameState.viewWidth - this.minimapWidth + 1, cornerImg.getHeight() + 1,
                    this.minimapWidth - 3, minimapHeight - 2);
            // mapBottom is where the name strip and shortcuts go below the map.
            mapBottom = panelTop + minimapH;
        }
        else
        {
            mapBottom = panelTop + 10;
        }

        if (!GameState.paused)
        {
            // ---- 地图名称滚动条 ----
            if (GameState.minimap.tileImage != null)
            {
                int mapIconW = GameState.minimap.tileImage.getWidth();
                // scroll runs from -10 up to the strip width less 61 and is held at 0 below; a
                // 55-wide window of the name strip is shown. With a 200-wide strip, tick 160 gives
                // 0.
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
                mapBottom += GameState.lineH;
            }

            // ---- 坐标文字 ----
            int x = GameState.viewWidth - this.minimapWidth + 15;
            int textY = mapBottom + 1;
            if (showPlayerDots)
            {
                Image numIcon = GameState.getIcon(40);
                int digitW = numIcon.getWidth() / 10;
                // The coordinate row sits 15 pixels above the map frame's bottom.
                int rowY = cornerImg.getHeight() + minimapHeight - 15;

                ImageUtil.drawRegion(GameState.canvas, bannerImg, 0, 0,
                        bannerImg.getWidth() / 3, bannerImg.getHeight(), 0, x, rowY, 0);
                x += bannerImg.getWidth() / 3;

                ImageUtil.drawRegion(GameState.canvas, bannerImg,
                        bannerImg.getWidth() / 3 * 2, 0,
                        bannerImg.getWidth() / 3, bannerImg.getHeight(),
                        0, x, rowY, 0);
                x += bannerImg.getWidth();

                // x 坐标
                ImageUtil.drawNumber(GameState.canvas, numIcon,
                        GameState.hero.pixelX / Scale.tileSize + 1, x - digitW * 2, rowY,
                        digitW, 20);
                x += bannerImg.getWidth();

                ImageUtil.drawRegion(GameState.canvas, bannerImg,
                        bannerImg.getWidth() / 3, 0, bannerImg.getWidth() / 3, bannerImg.getHeight(), 0, x, rowY, 0);
                x += bannerImg.getWidth() / 3;

                ImageUtil.drawRegion(GameState.canvas, bannerImg,
                        bannerImg.getWidth() / 3 * 2, 0, bannerImg.getWidth() / 3, bannerImg.getHeight(), 0, x, rowY, 0);
                x += bannerImg.getWidth() / 3;

                // y 坐标
                ImageUtil.drawNumber(GameState.canvas, numIcon,
                        GameState.hero.pixelY / Scale.tileSize, x, rowY, digitW, 20);
            }
            // The shortcuts are drawn only in screen state 4, 15 px above mapBottom.
            int shortcutY = textY - 20;
            if (GameState.state == 4)
            {
                shortcutY += 5;
                GameState.playerData.drawShortcuts(50, shortcutY);
            }
        }

        // The corner button is drawn whether or not the game is paused.
        GameState.drawCornerButton(GameState.viewWidth - 25, 22);
    }

    // -----------------------------------------------------------------
    // drawBagScreen
    // 背包界面：标题（数量/容量）、角色面板、物品栏与物品提示
    // -----------------------------------------------------------------
    public void drawBagScreen(OptionMenu menu)
    {
        // The title shows the bag's columnCount and rowCount in brackets.
        drawPageHeader(GameState.textBuffer().append("\u80cc\u5305").append("(")
    .append(menu.columnCount).append("/")
    .append(menu.rowCount).append(")").toString());

        drawCharacterPanel(menu, false);
        // The bag grid starts at item 12 and row 3, after the twelve equipment items drawn by
        // drawCharacterPanel.
        drawItemPanel(menu, 12, 3, true, true);

        drawItemTooltip(menu);
    }


  /**
   * Label plate made from icon 81 drawn twice, the second copy with transform 2 to its right, with
   * the text centred over both.
   */
  public void drawLabelBox(String text, int x, int y) {
    Image img = GameCanvas.getIcon(81);
    ImageUtil.drawImageAt(GameCanvas.graphics, img, x, y, 0);
    ImageUtil.drawImageAligned(GameCanvas.graphics, img, 2, img.getWidth() + x, y, 0);
    GameCanvas.graphics.setColor(4913919);
    TextUtil.drawText(text, (img.getWidth() * 2 - TextUtil.stringWidth(text)) / 2 + x, (img.getHeight() - GameCanvas.fontHeight) / 2 + y, 0);
  }

  /**
   * Draws frame icon 35 at (x, y) and queues 131072 when it is touched; the touch box is the
   * icon's size, and width and height are not read.
   */
  public boolean checkClick(int x, int y, int width, int height) {
      boolean clicked = false;
      Image img = GameCanvas.getIcon(35);
      ImageUtil.drawImageAt(GameCanvas.graphics, img, x, y, 0);
      if (GameCanvas.isTouched(x, y, img.getWidth(), img.getHeight())) {
          GameCanvas.pendingAction = 131072;
          clicked = true;
        }
      return clicked;
  }

  /**
   * While GameCanvas.messageTimer is positive, takes one off it and shows player.messageLines, so
   * a message lasts as many frames as the timer held. Boxed messages are framed a third down the
   * screen; unboxed ones sit at the HUD bar's height.
   */
  public void updateMessage() {
      if (GameCanvas.messageTimer > 0) {
          GameCanvas.messageTimer -= 1;
          int y = GameCanvas.height / 3;
          int boxH = GameCanvas.player.messageLines.length * GameCanvas.fontHeight + 20;
          if (GameCanvas.player.messageBoxed) {
            drawFrame(0, y - 5, screenWidth, boxH, false);
          } else
              y = GameCanvas.height - HudLayout.barHeight;
          // A boxed single line is centred; more lines are drawn as up to 10 rows. An unboxed
          // single line goes to showMessage.
          if (GameCanvas.player.messageBoxed) {
              if (GameCanvas.player.messageLines.length == 1)
                  drawString(GameCanvas.player.messageLines[0], screenWidth / 2, y + 5, 17, defaultTextColor);
              else
                  drawListRows(GameCanvas.player.messageLines, 20, y + 5, 10, defaultTextColor);
          } else if (GameCanvas.player.messageLines.length == 1)
            GameCanvas.player.showMessage(GameCanvas.player.messageLines[0]);
          else
              drawListRows(GameCanvas.player.messageLines, 20, y + 5, 10, defaultTextColor);
      }
  }

  /**
   * Consignment page: the chosen item (savedStates[0], -1 for none) is drawn at the top left with
   * its name and count, then the bag grid from item 0 and row 0 and the submenu.
   */
  public void drawSellItems(OptionMenu menu) {
      drawPageHeader("物品上架");
      drawCoin(12, 93);
      if (menu.savedStates[0] != -1) {
          MenuItem item = (MenuItem)menu.allItems.elementAt(menu.savedStates[0]);
          drawItemIcon(13, 93, item.iconType, item.iconIndex, HudPanel.colorOfCode(item.textStr), item.hasFlag);
          // the action code may carry extra data after '&'
          int itemId = Integer.parseInt(item.actionCode.indexOf('&') > 0 ? item.actionCode.substring(0, item.actionCode.indexOf('&')) : item.actionCode);
          // The count shows only with profile.rank above 0 and an id from 1 to 29999.
          if ((menu.owner.profile.rank > 0) && (itemId < 30000) && (itemId > 0)) {
              Image img = GameCanvas.getIcon(40);
              ImageUtil.drawNumber(GameCanvas.graphics, img, item.iconValue, iconCellSize + 10, iconCellSize + 82 + 6, img.getWidth() / 10, 40);
            }
          drawString(item.textStr, 50, 100, defaultTextColor);
        } else {
          GameCanvas.graphics.setColor(defaultTextColor);
          drawTextSized("请添加想要寄售的物品", 50, 100, 20, defaultTextColor);
        }
      drawItemPanel(menu, 0, 0, true, true);
      drawItemTooltip(menu);
  }

  /**
   * Title screen with loading: draws the wallpaper and main menu buttons and resets the animation
   * rows. A load starts when none is running and progress is 0; otherwise fadeCounter counts up to
   * 100. While loading, the percentage is shown and the load ends at 100.
   */
  public void drawLoadingProgress() {
      drawWallpaper();
      for (short row = 0; row < this.animStates.length; row++)
          this.animStates[row][0] = row;
      for (short row = 0; row < this.otherAnimStates.length; row++)
          this.otherAnimStates[row][0] = row;
      drawMainMenuButtons();
      Image background = GameCanvas.getImage(24);
      ImageUtil.drawImageAt(GameCanvas.graphics, background, GameCanvas.width / 2, GameCanvas.height - 15, 33);
      if ((!Loader.loading) && (Loader.progress == 0)) {
          this.fadeCounter = 0;
          GameCanvas.requestResource(3045);
          Loader.load(true, (byte)0, true, false, null);
      } else if (this.fadeCounter < 100)
          this.fadeCounter = (byte)(this.fadeCounter + 1);
      GameCanvas.player.setStatus("选项.....");
      // Every frame spent loading clears fadeCounter and columns 1 and 2 of each animation row.
      if (Loader.loading) {
          this.fadeCounter = 0;
          for (short row = 0; row < this.animStates.length; row++) {
              this.animStates[row][1] = 0;
              this.animStates[row][2] = 0;
          }
          drawLabelText((int) Loader.progress + "%", GameCanvas.width / 2, GameCanvas.viewHeight - 20, 16777215, 0, 33);
          if (Loader.progress >= 100) {
              Loader.loading = false;
              Loader.active = false;
          }
      }
  }

  /**
   * Rich-text list: entries from menu.selectedRow are drawn with drawMessageEntry down to
   * listBottom - 50, shifted up by sortMode lines. The up code 8192 scrolls back while sortMode is
   * positive and the down code 16384 forward while entries remain below, each consuming the
   * action.
   */
  public void drawItemList(OptionMenu menu) {
      int y = drawPageHeader(menu.header);
      int leftX = 10;
      if (menu.options != null) {
          byte selection = (byte)drawSelectableList(menu.options, menu.owner.selected, y);
          if (!menu.inSubmenu)
            menu.owner.selected = selection;
          leftX = 60;
        }
      GameCanvas.graphics.setClip(0, y, GameCanvas.width, GameCanvas.height - y);
      // Each sortMode step moves the list up one line plus 2 pixels: with an 18-pixel font,
      // sortMode 3 moves it 60.
      int yPos = y - sortMode * (GameCanvas.fontHeight + 2);
      boolean hasMore = false;
      int row = 0;
      while (row < menu.allItems.size()) {
          if (yPos > (listBottom - 50)) {
              hasMore = true;
              break;
            }
          if (menu.selectedRow + row >= menu.allItems.size())
              break;
          yPos += drawMessageEntry(menu, (MenuItem)menu.allItems.elementAt(menu.selectedRow + row), leftX, yPos, true);
          row++;
      }
      GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      drawCornerButton();
      menu.drawFooter(true);
      drawCenteredIcon(GameCanvas.width / 2, GameCanvas.viewHeight - 25);
      if (GameCanvas.pendingAction == 8192 && sortMode > 0) {
          sortMode--;
          GameCanvas.pendingAction = 0;
      } else if ((GameCanvas.pendingAction == 16384) && (hasMore)) {
          sortMode++;
          GameCanvas.pendingAction = 0;
      }
  }

  /**
   * Name and password form: the stored name, the password masked with one '*' per character while
   * remembering is on, a check box, a button, and five buttons that select rolePanel.selected 4 to
   * 8. Choices queue 131072 and the arrow at the bottom queues 524288.
   */
  public void drawSellForm() {
      drawWallpaper();
      GameCanvas.graphics.setColor(16777215);
      String masked = "";
      if (SaveStore.rememberPassword) {
          for (int ch = 0; ch < SaveStore.playerPassword.length(); ch++) {
              masked = masked + "*";
          }
      }else if (!SaveStore.playerPassword.equals("")) {
          // With remembering off, a non-empty stored password is cleared and saved at once.
          SaveStore.playerPassword = "";
          SaveStore.savePlayer();
      }
      int x = extraWidth / 3 + 20;
      Image panel = GameCanvas.getImage(140);
      int panelY = extraHeight / 2 + 60;
      ImageUtil.drawImageAt(GameCanvas.graphics, panel, x, panelY, 20);
      x += 80;
      drawString(SaveStore.playerName, x, panelY + 25, defaultTextColor);
      drawString(masked, x, panelY + 91, defaultTextColor);
      // The name field selects 0 and the password field 1, both queuing 131072.
      if (GameCanvas.isTouched(x, panelY + 13, 210, 48)) {
          GameCanvas.pendingAction = 131072;
          rolePanel.selected = 0;
      } else if (GameCanvas.isTouched(x, panelY + 77, 210, 48)) {
          GameCanvas.pendingAction = 131072;
          rolePanel.selected = 1;
      }
      if (SaveStore.rememberPassword) {
          Image check = GameCanvas.getImage(141);
          ImageUtil.drawImageAt(GameCanvas.graphics, check, x + 20, (panel.getHeight() + panelY) - 54, 0);
      }
      // The check box toggles SaveStore.rememberPassword on each touch.
      if (GameCanvas.isTouched(x + 16, (panel.getHeight() + panelY) - 58, 40, 40, false))
          SaveStore.rememberPassword = !SaveStore.rememberPassword;
      drawSpriteFrame(GameCanvas.getImage(138), x + 90, (panel.getHeight() + panelY) - 58, 0);
      if (GameCanvas.isTouched(x + 90, (panel.getHeight() + panelY) - 58, this.buttonWidth, this.buttonHitHeight, false)) {
          rolePanel.selected = 3;
          GameCanvas.pendingAction = 131072;
      }
      int columnX = GameCanvas.width - 130 - extraWidth / 3;
      for (int row = 0; row < 5; row++) {
          int rowY = row * (buttonHitHeight + 20) + 20;
          int rowTop = extraHeight / 2 + rowY;
          // A first tap on a button selects it and a second tap on the selected one queues 131072.
          if (GameCanvas.isTouched(columnX, rowTop, this.buttonWidth, this.buttonHitHeight)) {
              if (rolePanel.selected != row + 4)
                  rolePanel.selected = ((byte)(row + 4));
              else
                  GameCanvas.pendingAction = 131072;
            }
          // Each button shows strip row + 2 of sprite 138, or 139 when selected.
          drawSpriteFrame(GameCanvas.getImage(rolePanel.selected == row + 4 ? 139 : 138), columnX, rowTop, row + 2);
      }
      columnX -= 10;
      Image arrow = GameCanvas.getImage(45);
      ImageUtil.drawRegion(GameCanvas.graphics, arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 2, columnX, GameCanvas.height - 5, 40);
      // The hit box spans the arrow width to the left of columnX and the arrow height up from the
      // screen bottom.
      if (GameCanvas.isTouched(columnX - arrow.getWidth(), GameCanvas.height - arrow.getHeight(), arrow.getWidth(), arrow.getHeight(), false))
          GameCanvas.pendingAction = 524288;
      Image backLabel = GameCanvas.getImage(32);
      ImageUtil.drawImageAt(GameCanvas.graphics, backLabel, columnX - 35, GameCanvas.height - 15, 40);
  }

  /**
   * Shows the submenu grid only while a submenu is open and the menu has root items; y lies one
   * text line per visible item above the view bottom.
   */
  public void drawItemTooltip(OptionMenu menu) {
      if ((menu.rootItems.size() > 0) && (menu.inSubmenu)) {
          int y = GameCanvas.viewHeight - menu.visibleItems.size() * (GameCanvas.fontHeight + 2) + 0;
          drawMenuEntries(menu, 0, y);
        }

  }

  public void drawHelpText() {
      drawPageHeader(Resources.helpTexts[0]);
      // The value shown is Resources.helpPages[0] entry for the player's rank.
      drawLabelButton(Resources.helpTexts[1], Resources.helpPages[0][GameCanvas.player.rank], 10, 110, true);
      drawSaveDialog(Resources.footerTexts[0]);
  }

  /**
   * Role creation: title art, drifting clouds, the picture and description of the chosen job,
   * three job tabs, two buttons for scene.selectedSub, and a carousel that rotates the chosen job
   * to the front. Taps on tabs or slots set rolePanel.selected and start a turn of five frames per
   * slot step; the name bar and the left button queue 262144, the right one 524288.
   */
  public void drawSelectMenu() {
      Image img = GameCanvas.getImage(26);
      ImageUtil.drawImageAt(GameCanvas.graphics, img, GameCanvas.width / 2, 0, 17);
      img = GameCanvas.getImage(8);
      for (byte layer = 0; layer < 4; layer = (byte)(layer + 1)) {
          // Each cloud layer wraps with its own period, canvasWidth + layer * 100 going right and
          // + layer * 130 going left, and uses the layer as its transform.
          int x = GameCanvas.tick % (GameCanvas.width + layer * 100);
          x -= layer * 100;
          ImageUtil.drawImageAligned(GameCanvas.graphics, img, layer, x, layer * 50 + 30, 20);
          x = GameCanvas.width - GameCanvas.tick % (GameCanvas.width + layer * 130);
          x -= layer * 130;
          ImageUtil.drawImageAligned(GameCanvas.graphics, img, layer, x, layer * 60 + 10, 20);
      }
      int titleY = GameCanvas.viewHeight / 2 - 143;
      // Values outside 0..2 leave img as the cloud sheet. Resources.jobDescriptions below also needs
      // selected in 0..2.
      switch (rolePanel.selected) {
          case 0:
              img = GameCanvas.getImage(62);
              break;
          case 1:
              img = GameCanvas.getImage(64);
              break;
          case 2:
              img = GameCanvas.getImage(63);
              break;
      }

      ImageUtil.drawImageAt(GameCanvas.graphics, img, GameCanvas.width / 2, titleY, 17);
      int textY = GameCanvas.viewHeight / 2 - 115;
      textScale = 16777215;
      for (int line = 0; line < Resources.jobDescriptions[scene.selected].length; line++) {
          drawTextSized(Resources.jobDescriptions[scene.selected][line], GameCanvas.width / 2 - 150, textY, 20, 0);
          textY += GameCanvas.fontHeight;
      }
      textScale = 1;
      int tabX = GameCanvas.width / 2 + 130 + extraWidth / 2;
      int tabStep = buttonHitHeight + 5;
      for (int tab = 0; tab < 3; tab++) {
          drawLabelAt(menuLabels[tab], tabX, 10 + tab * tabStep, tab != rolePanel.selected, 0);
          if (GameCanvas.isTouched(tabX, tab * tabStep + 10, this.buttonWidth, this.buttonHitHeight, false)) {
              rolePanel.selected = tab;
              // carouselTurn is (3 - selected) % 3, so job 0, 1, 2 map to 0, 2, 1. The rotation
              // distance is (old - new + 3) % 3 slot steps at five frames each. Example:
              // carouselTurn 0 and job 1 tapped gives carouselTurn 2, offset 1 and turnFramesLeft 5.
              if (this.carouselTurn != (3 - rolePanel.selected) % 3) {
                  byte offset = (byte)((this.carouselTurn - (3 - rolePanel.selected) % 3 + 3) % 3);
                  this.carouselTurn = (byte)((3 - rolePanel.selected) % 3);
                  this.turnFramesLeft = (byte)(offset * 5);
                }
          }
      }
      int genderX = GameCanvas.width / 2 - 230 - extraWidth / 2;
      for (int gender = 0; gender < 2; gender++) {
          drawButton(menuLabels[gender + 3], genderX, 15 + gender * (tabStep + 10), gender != scene.selectedSub, 0, this.buttonWidth / 2);
          if ((scene.selectedSub != gender) && (GameCanvas.isTouched(genderX, gender * (tabStep + 10) + 15, this.buttonWidth / 2, this.buttonHitHeight, false))) {
              scene.selectedSub = gender;
              // Switching the second choice starts a five-frame turn.
              this.turnFramesLeft = 5;
          }
      }
      // Job 0 forces carouselTurn to 0 every frame.
      if (rolePanel.selected == 0)
          this.carouselTurn = 0;
      if (this.turnFramesLeft > 0)
          this.turnFramesLeft = (byte)(this.turnFramesLeft - 1);
      // turnFramesLeft counts down one per frame, so step runs 4, 3, 2, 1, 0. Each slot starts 4/5 of
      // the way to the next point and settles on its own point. Example: points (100,200) to
      // (200,150) at step 3 give (160,170).
      byte step = (byte)(this.turnFramesLeft % 5);
      // three slots drawn back to front, sliding towards the next slot while rotating
      for (byte slot = 2; slot >= 0; slot = (byte)(slot - 1)) {
          // The slot's sprite id is its frameIndexes entry for the current step plus 200.
          img = GameCanvas.getImage(this.frameIndexes[slot][step] + 200);
          int dx = this.carouselPoints[((slot + 1) % 3)][0] - this.carouselPoints[slot][0];
          int dy = this.carouselPoints[((slot + 1) % 3)][1] - this.carouselPoints[slot][1];
          int slotX = this.carouselPoints[slot][0] + dx * step / 5;
          int slotY = this.carouselPoints[slot][1] + dy * step / 5;
          ImageUtil.drawImageAt(GameCanvas.graphics, img, slotX, slotY, 3);
          // Figures stand above the base: 30 pixels for slot 0, 26 for slot 1, 22 for slot 2.
          slotY -= (30 - slot * 4);
          // When carouselTurn matches the selected job, (selected + carouselTurn) % 3 is 0, so the
          // front slot carries the glow.
          if (slot == (rolePanel.selected + this.carouselTurn) % 3)
              Rasterizer.drawEffect(GameCanvas.getFrameSet(6001), slotX, slotY + 15);
          // This inverts the mapping used for the highlight, so slot 0 always shows the role equal
          // to rolePanel.selected. For example, selected 1 with carouselTurn 2 gives (0 + 3 - 2) % 3
          // = 1.
          byte role = (byte)((slot + 3 - this.carouselTurn) % 3);
          // appearance is rewritten for every slot: the role, the second choice, 0, and role + 1.
          GameCanvas.player.appearance[0] = role;
          GameCanvas.player.appearance[1] = (byte) scene.selectedSub;
          GameCanvas.player.appearance[2] = 0;
          GameCanvas.player.appearance[3] = (byte)(GameCanvas.player.appearance[0] + 1);
          Rasterizer.drawFrame(Rasterizer.models[GameCanvas.player.appearance[1]], slotX, slotY, this.roleAnimStates[role], false, GameCanvas.player.appearance);
          // When a figure's animation ends, the chosen role restarts with an action from 3 to 7
          // picked from the tick, and the others with 0.
          if (Rasterizer.isLastFrame(Rasterizer.models[GameCanvas.player.appearance[1]], this.roleAnimStates[role])) {
              Rasterizer.startAction(Rasterizer.models[GameCanvas.player.appearance[1]], this.roleAnimStates[role],
                      rolePanel.selected == role ? (short)(Math.max(GameCanvas.tick / 5 % 10 - 5, 0) + 3) : 0);
          }
          // A tap on a slot while no turn runs rotates that slot to the front; from turn 0, a tap
          // on slot 2 gives turn 1, job 2 and ten frames.
          if ((this.turnFramesLeft == 0) && (GameCanvas.isTouched(slotX - 65, slotY - 60, 120, 85))) {
              this.carouselTurn = (byte)((this.carouselTurn + 3 - slot) % 3);
              rolePanel.selected = (byte)((3 - this.carouselTurn) % 3);
              this.turnFramesLeft = (byte)(slot * 5);
          }
          if (slot == (rolePanel.selected + this.carouselTurn) % 3)
              Rasterizer.drawEffect(GameCanvas.getFrameSet(6005), slotX, slotY);
      }
      // The bottom buttons rise with extraWidth: 161 pixels above the bottom on a screen 320
      // pixels wider than the base.
      int buttonRise = extraWidth / 3 + 55;
      int hintY = GameCanvas.height - 45;
      drawTitleBar(GameCanvas.width - 140 >> 1, hintY, 136);
      setDrawColor(defaultTextColor);
      drawTextCentered("点击输入昵称", GameCanvas.width / 2, hintY + 1, 17);
      if (GameCanvas.isTouched(GameCanvas.width - 140 >> 1, hintY - 20, 140, 60))
        GameCanvas.pendingAction = 262144;
      drawLabelAt(Resources.buttonLabels[0], GameCanvas.width / 4 - this.buttonWidth, GameCanvas.height - buttonRise, false, 262144);
      drawLabelAt("返     回", GameCanvas.width * 3 / 4, GameCanvas.height - buttonRise, false, 524288);
  }

  /**
   * Role selection for existing roles; it needs scene.ids, types and icons. It draws clouds, title
   * art, the name, job and level of rolePanel.selected, the same carousel as drawSelectMenu using
   * each role's stored look, and buttons that set scene.confirming with roleIndex 0, 2 or 1. The
   * last button picks an empty role entry.
   */
  public void drawCharacterPanel() {
      if ((scene.ids != null) && (scene.types != null) && (scene.icons != null)) {
          Image img = GameCanvas.getImage(26);
          ImageUtil.drawImageAt(GameCanvas.graphics, img, GameCanvas.width / 2, GameCanvas.viewHeight / 2, 3);
          img = GameCanvas.getImage(8);
          for (byte layer = 0; layer < 4; layer = (byte)(layer + 1)) {
              // Clouds here wrap over twice the width plus the layer offset.
              int cloudX = GameCanvas.tick % (GameCanvas.width * 2 + layer * 100);
              cloudX -= layer * 100;
              ImageUtil.drawImageAligned(GameCanvas.graphics, img, layer, cloudX, layer * 50 + 30, 20);
              cloudX = GameCanvas.width - GameCanvas.tick % (GameCanvas.width * 2 + layer * 130);
              cloudX -= layer * 130;
              ImageUtil.drawImageAligned(GameCanvas.graphics, img, layer, cloudX, layer * 60 + 10, 20);
          }

          img = GameCanvas.getImage(61);
          ImageUtil.drawImageAt(GameCanvas.graphics, img, GameCanvas.width >> 1, GameCanvas.viewHeight / 2 - 143, 17);
          int labelX = extraWidth / 2 + 120;
          int labelY = extraHeight / 2 + 48;
          int valueY = extraHeight / 2 + 48;
          for (int field = 0; field < Resources.fieldLabels.length; field++) {
              GameCanvas.drawText(Resources.fieldLabels[field], labelX, labelY + 1, 12974335, 11, 0, true);
              drawTitleBar(labelX + 8 + TextUtil.stringWidth(Resources.fieldLabels[field]), labelY, 170);
              labelY += 28;
          }

          labelX += 60;
          String shownText = rolePanel.names[rolePanel.selected];
          // A locked role gets a suffix and colour 17 instead of 11; empty names hide the job and
          // level.
          if (!rolePanel.locked[rolePanel.selected])
              drawTextSized(shownText, labelX + (136 - TextUtil.stringWidth(shownText)) / 2, valueY, 20, HudPanel.colorAt(11));
          else
              drawTextSized(shownText + Resources.buttonLabels[3], (136 - TextUtil.stringWidth(shownText)) / 2 + labelX - 3, valueY, 20, HudPanel.colorAt(17));
          valueY += 28;
          if (!rolePanel.names[rolePanel.selected].equals("")) {
              shownText = Resources.jobNames[scene.types[scene.selected]];
              drawTextSized(shownText, labelX + (136 - TextUtil.stringWidth(shownText)) / 2, valueY, 20, colorAt(11));
            }
          valueY += 28;
          if (!rolePanel.names[rolePanel.selected].equals("")) {
              shownText = "" + (int) rolePanel.levels[rolePanel.selected];
              drawTextSized(shownText, labelX + (136 - TextUtil.stringWidth(shownText)) / 2, valueY, 20, colorAt(11));
            }
          if (rolePanel.selected == 0)
              this.carouselTurn = 0;
          if (this.turnFramesLeft > 0)
              this.turnFramesLeft = (byte)(this.turnFramesLeft - 1);
          byte step = (byte)(this.turnFramesLeft % 5);
          for (byte slot = 2; slot >= 0; slot = (byte)(slot - 1)) {
              img = GameCanvas.getImage(this.frameIndexes[slot][step] + 200);
              int dx = this.carouselPoints[((slot + 1) % 3)][0] - this.carouselPoints[slot][0];
              int dy = this.carouselPoints[((slot + 1) % 3)][1] - this.carouselPoints[slot][1];
              int slotX = this.carouselPoints[slot][0] + dx * step / 5;
              int slotY = this.carouselPoints[slot][1] + dy * step / 5;
              ImageUtil.drawImageAt(GameCanvas.graphics, img, slotX, slotY, 3);
              slotY -= (30 - slot * 4);
              if (slot == (rolePanel.selected + this.carouselTurn) % 3) {
                  // Once a turn is done and the highlighted slot is not the front, carouselTurn
                  // becomes 3 - selected.
                  if ((this.turnFramesLeft == 0) && (slot != 0))
                      this.carouselTurn = (byte)(3 - rolePanel.selected);
                  Rasterizer.drawEffect(GameCanvas.getFrameSet(6001), slotX, slotY + 15);
                }
              byte role = (byte)((slot + 3 - this.carouselTurn) % 3);
              if (role < rolePanel.names.length) {
                  if (!rolePanel.names[role].equals("")) {
                      GameCanvas.player.appearance[0] = scene.types[role];
                      GameCanvas.player.appearance[1] = scene.icons[role];
                      GameCanvas.player.appearance[2] = scene.offsetX[role];
                      GameCanvas.player.appearance[4] = scene.offsetY[role];
                      // An extras value of 0 falls back to the type + 1, as in drawSelectMenu.
                      GameCanvas.player.appearance[3] = (scene.extras[role] == 0 ? (byte)(GameCanvas.player.appearance[0] + 1) : scene.extras[role]);
                      Rasterizer.drawFrame(Rasterizer.models[GameCanvas.player.appearance[1]], slotX, slotY, this.roleAnimStates[slot], false, GameCanvas.player.appearance);
                      if (Rasterizer.isLastFrame(Rasterizer.models[GameCanvas.player.appearance[1]], this.roleAnimStates[slot])) {
                          // Slot 0 restarts with an action of 3, 6, 9 or 12 as the tick passes,
                          // other slots with 0.
                          Rasterizer.startAction(Rasterizer.models[GameCanvas.player.appearance[1]], this.roleAnimStates[slot],
                                  slot == 0 ? (short)(Math.max((GameCanvas.tick / 5 % 10 - 6) * 3, 0) + 3) : 0);
                        }
                    }
                  if (slot == (rolePanel.selected + this.carouselTurn) % 3)
                      Rasterizer.drawEffect(GameCanvas.getFrameSet(6005), slotX, slotY);
                  // A tap on a side slot rotates it to the front; a tap on the front slot queues
                  // 131072.
                  if ((this.turnFramesLeft == 0) && (GameCanvas.isTouched(slotX - 60, slotY - 60, 120, 85))) {
                      if (slot != 0) {
                          this.carouselTurn = (byte)((this.carouselTurn + 3 - slot) % 3);
                          rolePanel.selected = (byte)((3 - this.carouselTurn) % 3);
                          this.turnFramesLeft = (byte)(slot * 5);
                        } else
                          GameCanvas.pendingAction = 131072;
                    }
                }
              int buttonStep = extraWidth / 6 + 112;
              // Centres four buttons spaced buttonStep apart. The span is 3 * buttonStep +
              // buttonWidth. Example: extraWidth 120 gives step 132; with width 800 and
              // buttonWidth 100, the first x is (800 - 396 - 100) / 2 = 152.
              int buttonX = (GameCanvas.width - buttonStep * 3 - this.buttonWidth) / 2;
              int rowY = GameCanvas.height - 50;
              shownText = Resources.roleActions[0];
              if (rolePanel.locked[rolePanel.selected])
                  shownText = Resources.lockedRoleActions[0];
              drawLabelAt(shownText, buttonX, rowY, (rolePanel.selected >= rolePanel.names.length) || (rolePanel.names[rolePanel.selected].equals("")), 0);
              if ((GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHitHeight)) && (rolePanel.selected < rolePanel.names.length) && (!rolePanel.names[rolePanel.selected].equals(""))) {
                  scene.confirming = true;
                  GameCanvas.pendingAction = 131072;
                  scene.roleIndex = 0;
                }
              buttonX += buttonStep;
              if (!rolePanel.locked[rolePanel.selected]) {
                  drawLabelAt(Resources.roleActions[2], buttonX, rowY, (scene.selected >= scene.names.length) || (scene.names[scene.selected].equals("")), 0);
                  if ((GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHitHeight)) && (rolePanel.selected < rolePanel.names.length) && (!rolePanel.names[rolePanel.selected].equals(""))) {
                      scene.confirming = true;
                      GameCanvas.pendingAction = 131072;
                      scene.roleIndex = 2;
                    }
                }
              buttonX += buttonStep;
              if (!rolePanel.locked[rolePanel.selected]) {
                  drawLabelAt(Resources.roleActions[1], buttonX, rowY, (scene.selected >= scene.names.length) || (scene.names[scene.selected].equals("")), 0);
                  if ((GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHitHeight)) && (rolePanel.selected < rolePanel.names.length) && (!rolePanel.names[rolePanel.selected].equals(""))) {
                      scene.confirming = true;
                      scene.roleIndex = 1;
                      GameCanvas.pendingAction = 131072;
                    }
                }
              buttonX += buttonStep;
              drawLabelAt(Resources.buttonLabels[0], buttonX, rowY, false, 0);
              if (GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHitHeight)) {
                  // The loop leaves selected on the last empty name, if any; with three or fewer
                  // entries it then queues 131072 with confirming off.
                  for (int index = 0; index < rolePanel.names.length; index++) {
                      if (rolePanel.names[index].equals("")) {
                          rolePanel.selected = index;
                        }
                  }
                  if (rolePanel.names.length <= 3) {
                      scene.confirming = false;
                      GameCanvas.pendingAction = 131072;
                      scene.roleIndex = 0;
                    }
                }
            }
          drawBackButton(false);
        }
  }

    /**
     * World map: a black fill, the map image centred at the top, the current map's spot marked
     * with hero.selectionImage, and a bouncing cursor over scene.selected. A tap on a spot selects
     * it and a second tap queues 131072.
     */
    public void drawMapGrid() {
        Game.graphics.setColor(0);
        Game.graphics.fillRect(0, 0, Game.viewWidth, Game.viewHeight);

        int x = Game.viewWidth / 2;
        int y = 0;

        Image bg = Game.getImage(50);
        ImageUtil.drawImageAt(Game.graphics, bg, x, y, 17);

        // mark the slot of the current map
        for (int i = 0; i < mapSpots.length; ++i) {
            if (Game.currentMapId == mapSpots[i][2]) {
                Image currentMark = Game.hero.selectionImage;
                ImageUtil.drawImageAt(Game.graphics, currentMark, mapSpots[i][0] + x, mapSpots[i][1] + y, 17);
                break;
            }
        }

        // a second tap on the selected slot confirms it
        for (int i = 0; i < mapSpots.length; ++i) {
            // Hit boxes are 50 x 50, starting 16 pixels left of and above the spot point.
            if (Game.isTouched(mapSpots[i][0] + x - 16, mapSpots[i][1] + y - 16, 50, 50)) {
                if (scene.selected == i) {
                    Game.pendingAction = 131072;
                } else {
                    scene.selected = i;
                }
            }
        }

        // The cursor sits 25 pixels above the spot and bounces 3 pixels every three ticks.
        Image sel = Game.getImage(51);
        ImageUtil.drawImageAt(Game.graphics, sel, x + mapSpots[scene.selected][0],
                mapSpots[scene.selected][1] + y + Game.tick / 3 % 2 * 3 - 25, 17);

        drawBackButton(true);
        drawLabelAt("\u83dc\u5355", Game.viewWidth / 2 + 120, bottomY - 40, false, 262144);
    }

    /**
     * Settings page: in Game.state 2 it shows Resources.settingOptions rows, up to maxVisibleRows,
     * scrolled to keep session.cursorRow visible; other states show a single row. The hint
     * explains the current row, with rows 0 and 1 using texts for their current values.
     */
    public void drawSettingsList() {
        int titleBottom = drawPageHeader("\u6e38\u620f\u8bbe\u7f6e");
        int baseY = this.extraHeight / 6 + 15 + titleBottom;
        this.rowSpacing = this.extraHeight / 6 + 52;
        byte maxVisible;
        if (Game.state == 2) {
            maxVisible = maxVisibleRows;
        } else {
            maxVisible = 12;
        }
        int itemCount;
        if (Game.state == 2) {
            itemCount = Resources.settingOptions.length;
        } else {
            itemCount = 1;
        }
        int itemEnd = Math.min(itemCount, maxVisible);
        // itemStart keeps the cursor on the last visible row: cursorRow 8 with 6 visible rows
        // gives 3.
        int itemStart = Math.max(0, Game.session.cursorRow - maxVisible + 1);
        int rowY = baseY + 10;
        for (byte i = 0; i < itemEnd; ++i) {
            Game.graphics.setColor(16777215);
            // Setting row i reads its value from SaveStore.cfgBytes[i + 1].
            String description = Resources.settingOptions[i + itemStart][SaveStore.cfgBytes[i + itemStart + 1]];
            if (drawLabelButton(Resources.settingNames[i + itemStart], description, 10, rowY, Game.session.cursorRow == i + itemStart)) {
                Game.session.cursorRow = (short) (i + itemStart);
            }
            rowY += this.rowSpacing;
        }
        String subText = "";
        if (Game.state == 2) {
            subText = Resources.settingDescriptions[Game.session.cursorRow];
            if (Game.session.cursorRow == 1) {
                subText = Resources.secondSettingDescriptions[SaveStore.cfgBytes[2]];
            }
            if (Game.session.cursorRow == 0) {
                subText = Resources.firstSettingDescriptions[SaveStore.cfgBytes[1]];
            }
        }
        if (maxVisible < itemCount) {
            drawCenteredIcon(Game.viewWidth / 4, bottomY - 10);
        }
        drawSaveDialog(subText);
    }

    /**
     * Shop page: the title by session.shopType, the shop grid on the left and the bag grid on the
     * right, then menu, buy and view buttons and the item detail. Buy opens a prompt with the
     * count the player can afford, capped at 99; view sends S:12215 for the selected shop or bag
     * cell.
     */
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
        drawPageHeader(title);
        int fullRows = Game.session.gridItems.length / paddingSmall;
        byte rows = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + fullRows);
        // The shop always shows at least minGridRows rows, even when it has fewer items.
        byte shownRows = rows < minGridRows ? minGridRows : rows;
        drawItemGrid(headerBottom + 10, false);
        int x = Game.viewWidth / 2;
        // The bag grid continues the shop grid's row numbers with rowBase equal to the shop's
        // shown rows (3 for type 21), so a gridRow at or past it lies in the bag.
        drawSellGrid(x, 45, Game.session.shopType == 21 ? 3 : (int) shownRows, true);
        int posY = bottomY - 65;
        drawButton("\u83dc\u5355", x, posY, false, 262144, 75);
        drawButton("\u8d2d\u4e70", x + 75, posY, false, 0, 75);
        if (Game.isTouched(x + 75, posY, 75, buttonHitHeight)) {
            // The buy slot is the shop grid index; a bag row there is past gridItems and is
            // ignored.
            int slot = Game.session.gridRow * paddingSmall + Game.session.gridColumn;
            if (slot < Game.session.gridItems.length && Game.session.gridItems[slot] > 0) {
                Game.session.purchaseIndex = slot;
                int buyable = 0;
                // how many the player can afford with the currency of this shop
                switch (Game.session.shopType) {
                    case 0:
                        // Integer division, so the count rounds down. For example, 250 coins at
                        // price 100 allows 2. Other shop types leave buyable at 0.
                        buyable = Game.session.coins / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    case 1:
                        buyable = Game.session.gems / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    case 2:
                        buyable = Game.session.boundGems / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    case 4:
                        buyable = Game.session.badges / Game.session.prices[Game.session.purchaseIndex];
                        break;
                    default:
                        break;
                }
                // The affordable count is capped at 99 before the prompt opens.
                int affordable = buyable > 99 ? 99 : buyable;
                Game.session.startPrompt(Resources.dialogTitles[3], "\u60a8\u8eab\u4e0a\u7684\u4f59\u989d\u4e0d\u8db3.", affordable);
            }
        }

        drawButton("\u67e5\u770b", x + 150, posY, false, 0, 75);
        if (Game.isTouched(x + 150, posY, 75, buttonHitHeight)) {
            int bagRows = Game.session.bagItems.length / paddingLarge
                    + (Game.session.bagItems.length % paddingLarge > 0 ? 1 : 0);
            int gridFullRows = Game.session.gridItems.length / paddingSmall;
            byte gridRows = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + gridFullRows);
            byte shownGridRows = (byte) Math.max(minGridRows, gridRows);
            int source = 2;
            int rowStart = Game.session.gridRow * paddingSmall;
            int pos = Game.session.gridColumn + rowStart;
            int itemId = 0;
            // rows below the shop grid belong to the bag
            if (Game.session.gridRow < bagRows + shownGridRows && Game.session.gridRow >= shownGridRows && Game.session.bagItems != null) {
                source = 1;
                // Bag rows come after the shownGridRows shop rows and are paddingLarge wide. With shownGridRows 3,
                // gridRow 4, gridColumn 2 and paddingLarge 5, pos is 1 * 5 + 2 = 7.
                int bagRowStart = (Game.session.gridRow - shownGridRows) * paddingLarge;
                pos = Game.session.gridColumn + bagRowStart;
                itemId = pos < Game.session.bagItems.length && Game.session.bagItems[pos] != null ? Game.session.bagItems[pos].id : 0;
            } else if (pos < Game.session.gridItems.length) {
                itemId = Game.session.gridItems[pos];
            }
            if (itemId != 0) {
                // The request is S:12215&0&source&itemId&position, where source 1 is the bag, with
                // the bag item's slot as position, and 2 is the shop grid, with the grid index.
                Game.connection.send(Game.connection, "S:12215&0&" + source + "&" + itemId + "&" + (source == 1 ? (int) Game.session.bagItems[pos].slot : pos));
            }
        }

        Game.session.drawItemDetail(bottomY - 18, true);
    }

    /**
     * Warehouse page: counts in the titles, the warehouse grid on the left and the bag grid on the
     * right continuing its row numbers. The middle button takes out (S:16003&id&slot) or stores
     * (S:16002&id&bagSlot) depending on which grid holds the selected row; view works as in
     * drawShop.
     */
    public void drawWarehouse() {
        drawPageHeader("\u4ed3\u5e93(" + Game.session.countItems(true) + "/" + Game.session.gridItems.length + ")");

        int fullRows = Game.session.gridItems.length / paddingSmall;
        // Warehouse rows rounded up, with at least minGridRows rows so the bag section starts at a
        // fixed row.
        byte warehouseRows = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + fullRows);
        if (warehouseRows < minGridRows) {
            warehouseRows = minGridRows;
        }

        drawItemGrid(headerBottom + 15, true);

        int x = Game.viewWidth / 2;

        drawSellGrid(x, titleY, warehouseRows, true);
        String title = "\u80cc\u5305(" + Game.session.countItems(false) + "/" + (int) Game.session.bagCapacity + ")";
        // The bag title is centred over the bag grid using the same width rule as drawNamedTitle.
        drawNamedTitle(title, gridPanelWidth / 2 + x + 10 - Math.max(TextUtil.stringWidth(title) + 40, 120) / 2, titleY - 15);

        int posY = bottomY - 60;
        drawButton("\u83dc\u5355", x, posY, false, 262144, 75);
        drawButton(Game.session.gridRow < warehouseRows ? "\u53d6\u51fa" : "\u5b58\u653e", x + 75, posY, false, 0, 75);
        if (Game.isTouched(x + 75, posY, 75, buttonHitHeight)) {
            // Rows above warehouseRows are warehouse cells and rows below are bag cells. The button
            // label on the line above switches on the same test.
            if (Game.session.gridRow < warehouseRows) {
                // take an item out of the warehouse
                int slotIdx = Game.session.gridRow * paddingSmall + Game.session.gridColumn;
                if (slotIdx < Game.session.gridItems.length && Game.session.gridItems[slotIdx] > 0) {
                    String request = "S:16003&" + Game.session.gridItems[slotIdx] + "&" + slotIdx;
                    Game.connection.send(Game.connection, request);
                }
            } else {
                // put a bag item into the warehouse
                int slotIdx = (Game.session.gridRow - warehouseRows) * paddingLarge + Game.session.gridColumn;
                if (slotIdx < Game.session.bagItems.length && Game.session.bagItems[slotIdx] != null && Game.session.bagItems[slotIdx].id > 0) {
                    String request = "S:16002&" + Game.session.bagItems[slotIdx].id + "&" + (int) Game.session.bagItems[slotIdx].slot;
                    Game.connection.send(Game.connection, request);
                }
            }
        }

        drawButton("\u67e5\u770b", x + 150, posY, false, 0, 75);
        if (Game.isTouched(x + 150, posY, 75, buttonHitHeight)) {
            int bagRows = Game.session.bagItems.length / paddingLarge
                    + (Game.session.bagItems.length % paddingLarge > 0 ? 1 : 0);
            int gridFullRows = Game.session.gridItems.length / paddingSmall;
            byte gridRows = (byte) ((Game.session.gridItems.length % paddingSmall > 0 ? 1 : 0) + gridFullRows);
            byte shownGridRows = (byte) Math.max(minGridRows, gridRows);
            int source = 2;
            int rowStart = Game.session.gridRow * paddingSmall;
            int pos = Game.session.gridColumn + rowStart;
            int itemId = 0;
            if (Game.session.gridRow < bagRows + shownGridRows && Game.session.gridRow >= shownGridRows && Game.session.bagItems != null) {
                source = 1;
                int bagRowStart = (Game.session.gridRow - shownGridRows) * paddingLarge;
                pos = Game.session.gridColumn + bagRowStart;
                itemId = pos < Game.session.bagItems.length && Game.session.bagItems[pos] != null ? Game.session.bagItems[pos].id : 0;
            } else if (pos < Game.session.gridItems.length) {
                itemId = Game.session.gridItems[pos];
            }
            if (itemId != 0) {
                Game.connection.send(Game.connection, "S:12215&0&" + source + "&" + itemId + "&" + (source == 1 ? (int) Game.session.bagItems[pos].slot : pos));
            }
        }

        Game.session.drawItemDetail(bottomY - 18, false);
    }

    /**
     * Character page: a tab list (a non-zero tab opens panel 21 with that mode), the name and
     * level, exp, hp and mp bars with bonuses, equipment, free points, the four stat rows and
     * derived attributes, and two top buttons that send requests.
     */
    public void drawRolePanel() {
        // titleTop is read before drawPageHeader so the tab list and name line start at the
        // header's bottom.
        byte titleTop = headerBottom;
        drawPageHeader("\u89d2\u8272");
        drawTitleBar(70, headerBottom, Game.viewWidth - 70 - 10);
        int sel = drawSelectableList(Resources.roleTabs, scene.selectedTab, titleTop);
        // While points are being allocated the tab is not changed.
        if (!scene.allocating) {
            statePanel.selectedTab = sel;
        }
        if (statePanel.selectedTab > 0) {
            Game.session.openPanel(21);
            Game.session.menuState.mode = (byte) scene.selectedTab;
        }

        int barWidth = (contentWidth - 40) / 2;
        int textY = titleTop + 10;

        Game.drawText(Resources.roleLabels[0], 80, textY, 16776192, 1, 0, true);
        Game.drawText(Game.hero.name, TextUtil.stringWidth(Resources.roleLabels[0]) + 80, textY, 16777215, 0, 0, true);

        drawProgressBar(Game.viewWidth / 2 + 80, textY + 10 + extraHeight / 8, barWidth, Game.hero.exp, Game.hero.maxExp, (byte) 2, true);

        int levelY = textY + Game.fontHeight;
        Game.drawText("LV:" + (int) Game.hero.level, 80, levelY, 16776192, 7, 0, true);

        int barX = extraWidth / 4 + 180;
        int hpY = headerBottom + 45;
        drawProgressBar(barX, hpY, barWidth, Game.hero.hp, Game.hero.maxHp, (byte) 0, true);
        int bonus = scene.computeBonus(4);
        if (bonus > 0) {
            statePanel.drawBonus(barX + 70, hpY - 14, bonus);
        }
        int mpY = hpY + (extraHeight / 5 + 25);
        drawProgressBar(barX, mpY, barWidth, Game.hero.mp, Game.hero.maxMp, (byte) 1, true);
        int mpBonus = scene.computeBonus(5);
        if (mpBonus > 0) {
            statePanel.drawBonus(barX + 70, mpY - 14, mpBonus);
        }

        int equipY = levelY + 60;
        Game.session.drawEquipment(150, equipY + extraHeight / 4, false);

        int rowStep = Math.max(30, Game.fontHeight);
        int pointsY = extraHeight / 5 + 90;
        int statsX = Game.viewWidth / 2 - 30;
        drawBorderedSprite(statsX + 100, pointsY, 80, Game.getImage(90), Game.getImage(901));
        Image icon = Game.getIcon(41);

        ImageUtil.drawNumber(Game.graphics, icon, scene.points[4], statsX + 140, pointsY + 5, icon.getWidth() / 10, 17);
        drawButton(Game.getIcon(84), statsX + 190, pointsY - 20, -1, 0);
        if (Game.isTouched(statsX + 190, pointsY - 20, 48, 48, false)) {
            statePanel.detailRequested = true;
            Game.pendingAction = 262144;
        }

        // The stat row pitch is max(30, fontHeight) + 15 + extraHeight / 5: 77 with a 20-pixel
        // font on a screen 160 pixels taller than the base.
        drawStatRows(statsX, pointsY + 40, scene.baseStats, scene.points, 0, Math.max(30, Game.fontHeight) + 15 + extraHeight / 5);

        int listY = extraHeight / 2 + 140;
        int statBarWidth = extraWidth / 4 + 80;
        int attrX = extraWidth / 6 + 80;
        for (int i = 0; i < Resources.attributeNames[0].length; ++i) {
            Game.graphics.setColor(16776192);
            drawTextCentered(Resources.attributeNames[1][i], attrX - 20 + 20, listY + 20 + rowStep * i, 20);
            drawBorderedSprite(attrX - 20 + 70, rowStep * i + listY + 20, statBarWidth, Game.getImage(90), Game.getImage(901));
            int attrBonus;
            // Attribute 3 has no bonus, attribute 4 uses bonus 3 and the others their own index;
            // attributes 2 and 4 divide it by 10.
            if (i == 3) {
                attrBonus = 0;
            } else {
                attrBonus = scene.computeBonus(i == 4 ? 3 : i);
            }
            if (i == 2 || i == 4) {
                attrBonus /= 10;
            }
            // The first two attributes show as numbers and the rest as percentages.
            if (i < 2) {
                ImageUtil.drawNumber(Game.graphics, icon, scene.baseStats[i] + attrBonus, attrX - 20 + 75 + statBarWidth / 2, rowStep * i + listY + 26, icon.getWidth() / 10, 24);
            } else {
                drawPercent(attrX - 20 + 42 + statBarWidth / 2 + 20, rowStep * i + listY + 26, scene.baseStats[i] + attrBonus);
            }
            if (attrBonus > 0) {
                Image im = Game.getItemIcon(0, 15);
                ImageUtil.drawImageAt(Game.graphics, im, attrX - 20 + 80, rowStep * i + listY + 26, 20);
            }
        }

        drawButton(Game.getImage(152), Game.viewWidth - 80 - 48, 0, -1, 0);
        if (Game.isTouched(Game.viewWidth - 80 - 48, 0, 48, 48, false)) {
            Game.connection.send(Game.connection, "S:12811&0");
        }
        drawButton(Game.getImage(95), 80, 0, -1, 0);
        if (Game.isTouched(80, 0, 48, 48, false)) {
            Game.connection.send(Game.connection, "S:13304");
        }
    }

    /**
     * Shortcut setup. With a shortcut pending (outside state 310) the item chooser replaces the
     * page. Otherwise two rows of eight slots are numbered 1 to 8 with row numbers at the right; a
     * tap selects a slot and queues 512, and the selected slot's name and wrapped description show
     * below.
     */
    public void drawShortcutConfig() {
        if (Game.session.pendingShortcut > 0 && Game.state != 310) {
            drawItemChooser();
        } else {
            int gridTop = drawPageHeader("\u5feb\u6377\u952e\u914d\u7f6e") + 20;
            byte slotSide = slotSize;
            int slotPitch = slotSize + 15 + extraWidth / 8;
            Image numsImage = Game.getIcon(44);
            // two rows of eight shortcut slots
            for (byte i = 0; i < 2; ++i) {
                for (byte j = 0; j < 8; ++j) {
                    if (i == 0 && j != 8) {
                        ImageUtil.drawNumber(Game.graphics, numsImage, j + 1, j * slotPitch + 25 + 16, gridTop - 3, numsImage.getWidth() / 10, 33);
                    }
                    drawCoin(j * slotPitch + 25, i * slotPitch + gridTop);
                    // Slots cannot be picked while Game.isDragging is set.
                    if (j != 8 && !Game.isDragging && Game.isTouched(j * slotPitch + 25, i * slotPitch + gridTop, slotSide, slotSide)
                            && (Game.session.cursorColumn != j || Game.session.cursorRow != i)) {
                        Game.session.cursorColumn = (short) j;
                        Game.session.cursorRow = (short) i;
                        Game.pendingAction = 512;
                    }
                    if (j != 8 && Game.session.shortcutFlags[i * 8 + j] > 0) {
                        if (Game.session.shortcutTypes[i * 8 + j] == -1) {
                            // Skill entries (type -1) take their icon from Constants.skillIconIds.
                            drawItemIcon(j * slotPitch + 27, i * slotPitch + gridTop + 3, 0, Constants.skillIconIds[Game.session.shortcutIds[i * 8 + j]], 20);
                        } else {
                            drawItemIcon(j * slotPitch + 25 + 2, i * slotPitch + gridTop + 3, Game.session.shortcutTypes[i * 8 + j], Game.session.shortcutIds[i * 8 + j], 20);
                        }
                        if (Game.session.shortcutTypes[i * 8 + j] != 4 && Game.session.shortcutTypes[i * 8 + j] != -1) {
                            Image numbersImage = Game.getIcon(40);
                            ImageUtil.drawNumber(Game.graphics, numbersImage, Game.session.shortcutCounts[i * 8 + j], j * slotPitch + 25 + slotSize - 4,
                                    i * slotPitch + gridTop + slotSize - 4, numbersImage.getWidth() / 10, 40);
                        }
                    }
                }
                ImageUtil.drawNumber(Game.graphics, numsImage, i + 1, slotPitch * 8 + 25, i * slotPitch + gridTop + 25, numsImage.getWidth() / 10, 33);
            }

            hitTest(Game.session.cursorColumn * slotPitch + 25, Game.session.cursorRow * slotPitch + gridTop);
            int infoY = gridTop + (extraHeight / 3 + 120);
            int frameWidth = Game.viewWidth * 3 / 4 + 10 + extraWidth / 3;
            int frameHeight = extraHeight * 2 / 3 + 120;
            drawFrame(10, infoY, frameWidth, frameHeight, false);

            if (Game.session.shortcutFlags[Game.session.cursorRow * 8 + Game.session.cursorColumn] > 0) {
                // Skill entries read Resources.skillInfo with the 1-based id, so id 1 reads entry
                // 0.
                drawString(Game.session.shortcutTypes[Game.session.cursorRow * 8 + Game.session.cursorColumn] == -1
                                ? Resources.skillInfo[Game.session.shortcutIds[Game.session.cursorRow * 8 + Game.session.cursorColumn] - 1][0]
                                : Game.session.names[Game.session.cursorRow * 8 + Game.session.cursorColumn],
                        90, infoY + 8, 17, textColor);

                String infoText = Game.session.shortcutTypes[Game.session.cursorRow * 8 + Game.session.cursorColumn] == -1
                        ? Resources.skillInfo[Game.session.shortcutIds[Game.session.cursorRow * 8 + Game.session.cursorColumn] - 1][1]
                        : Game.session.descriptions[Game.session.cursorRow * 8 + Game.session.cursorColumn];
                int textY = infoY + 30;
                int textWidth = frameWidth - 15;
                // The line limit is the frame height divided by font height. For example, frameHeight 215
                // with fontHeight 18 allows 10 lines.
                drawTextWrapped(infoText, 20, textY, textWidth, Game.fontHeight, (frameHeight - 35) / Game.fontHeight, textColor);
            }
            drawTitle(Game.session.pendingShortcut == 0 ? "\u83dc\u5355" : "\u786e\u5b9a", "\u53d6\u6d88");
        }
    }

    /**
     * The arrow column at the right edge, moved down by extraHeight.
     */
    public void drawCornerButton() {
        drawSpriteColumn(Game.viewWidth - 56, extraHeight + 100, 80);
    }

    /**
     * Mail form: recipient and subject rows, a message box with its own scroll, an amount row and
     * an attachment row. A first tap selects a row; a second tap queues 131072 for the text rows
     * and 262144 for the amount and attachment. Game.state 37 changes the labels and shows the
     * attachment count.
     */
    public void drawOptions() {
        int rowY = drawPageHeader(Resources.mailLabels[Game.state == 37 ? 1 : 0]) + 10;
        int rowHeightV = Math.min(35, Game.fontHeight + 20) + extraHeight / 4;
        int rowWidthV = Game.viewWidth * 3 / 4;
        drawLabeledRow(rowY, Resources.mailLabels[2], Game.session.names[0], Game.session.selectedField == 0);
        if (Game.isTouched(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 0) {
                Game.session.selectedField = 0;
            } else {
                Game.pendingAction = 131072;
            }
        }
        rowY += rowHeightV;
        String itemName = Resources.mailLabels[Game.state == 37 ? 4 : 3];
        drawLabeledRow(rowY, itemName, Game.session.names[1], Game.session.selectedField == 1);
        if (Game.isTouched(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 1) {
                Game.session.selectedField = 1;
            } else {
                Game.pendingAction = 131072;
            }
        }
        rowY += rowHeightV - 5;
        drawBorderedSprite(90, rowY, Game.viewWidth * 3 / 4 - 70, Game.getImage(153), Game.getImage(154));
        if (Game.session.selectedField == 2) {
            Game.graphics.setColor(highlightColor);
            // blinking focus frame
            int blink = Game.tick / 3 % 2;
            Game.graphics.drawRect(20 + blink - 2, rowY + blink - 2, rowWidthV + 12 - blink * 2, 110 - blink * 2);
        }
        if (Game.isTouched(20, rowY, rowWidthV, 110)) {
            if (Game.session.selectedField != 2) {
                Game.session.selectedField = 2;
            } else {
                Game.pendingAction = 131072;
            }
        }
        // The message box's scroll position is drawOptionList's return.
        Game.session.scrollOffset = drawOptionList(100, rowY + 15, rowWidthV - 30, 90, Game.session.messageLines, Game.session.messageScroll, textColor);
        if (Game.session.messageLines != null && 3 < Game.session.messageLines.length) {
            drawCenteredIcon(Game.viewWidth / 2, rowY + 110 - 15);
        }
        rowY += 125;
        drawLabeledRow(rowY, Resources.mailLabels[7], "" + Game.session.goldAmounts[0], Game.session.selectedField == 3);
        if (Game.isTouched(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 3) {
                Game.session.selectedField = 3;
            } else {
                Game.pendingAction = 262144;
            }
        }
        rowY += rowHeightV;
        // The attachment text is '#', then type * 100 + index, then the name; type 3 and index 12
        // give "#312" before the name.
        String val = Game.session.attachmentIds[0] > 0
                ? "#" + (Game.session.attachmentTypes[0] * 100 + Game.session.attachmentIndices[0]) + Game.session.names[3]
                + (Game.state == 37 ? "*" + (int) Game.session.attachmentCounts[0] : "") : "\u65e0";
        drawLabeledRow(rowY, Resources.mailLabels[8], val, Game.session.selectedField == 4);
        if (Game.isTouched(20, rowY - 10, rowWidthV, rowHeightV)) {
            if (Game.session.selectedField != 4) {
                Game.session.selectedField = 4;
            } else {
                Game.pendingAction = 262144;
            }
        }
        // With touch enabled the grid shows and the left label changes.
        if (Game.touchEnabled) {
            drawSellGridFromMiddle(titleY);
        } else {
            drawSpriteColumn(Game.viewWidth - 75, 110, 70);
        }
        drawTitle(Game.touchEnabled ? "\u6dfb\u52a0" : "\u83dc\u5355", "\u8fd4\u56de");
    }

    // 绘制灵器页面属性信息
    public void drawArtifactSkills() {
        int headerY = this.drawPageHeader("灵器属性");
        this.drawTitleBar(10, headerHeight, Game.viewWidth - 10 - 10);
        int bannerY = headerY + 10;
        this.drawCoin(30, bannerY);
        this.drawItemIcon(30, bannerY, 1, Game.data.iconIds[0], HudPanel.colorOfIndex(Game.data.iconFrames[0]), false);
        this.drawLabel(Game.data.names[0], 70, bannerY + 5, 20, textColor);
        int sectionTitleY = bannerY + 40;
        this.drawString("技能", 30, sectionTitleY, 20, textColor);

        int skillsStartY = sectionTitleY + (Game.fontHeight + 10);
        // Icons are iconSize + 23 apart: 61 pixels with the constructor's values.
        int spacing = this.iconSize + 23;
        // 绘制7个技能图标，每行3个
        for (byte skillIndex = 0; skillIndex < 7; skillIndex++) {
            this.drawCoin(skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY);
            // Skill 0 always draws its icon; other skills draw when their id is positive and are
            // masked when it is negative.
            if (skillIndex == 0) {
                this.drawItemIcon(skillIndex % 3 * spacing + 27, skillsStartY + skillIndex / 3 * spacing, 1,
                        Game.data.iconIds[skillIndex], Game.data.iconFrames[skillIndex], false);
            } else if (Game.data.iconIds[skillIndex] > 0) {
                this.drawItemIcon(skillIndex % 3 * spacing + 27, skillsStartY + skillIndex / 3 * spacing, 1,
                        Game.data.iconIds[skillIndex], Game.data.iconFrames[skillIndex], false);
            } else if (Game.data.iconIds[skillIndex] < 0) {
                // 小于0时绘制灰色遮罩
                Game.data.drawMask(Game.graphics, skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY,
                        this.iconSize + 6, this.iconSize + 6, 12303291);
            }
            if (scene.selected == skillIndex) {
                this.hitTest(skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY);
            }
            // A first tap selects a skill and a second queues 262144, but not while the menu is
            // open.
            if (!Game.menuOpen && Game.isTouched(skillIndex % 3 * spacing + 27, skillIndex / 3 * spacing + skillsStartY,
                    this.iconCellSize, this.iconCellSize)) {
                if (scene.selected == skillIndex) {
                    Game.pendingAction = 262144;
                } else {
                    scene.selected = skillIndex;
                }
            }
        }
        this.drawString("剩余点数: " + Game.data.numbers[0], Game.viewWidth * 3 / 4, 60, 17, textColor);

        if (scene.selected < Game.data.texts.length) {
            this.drawLabelBox(scene.selected % 3 * spacing + 27, scene.selected / 3 * spacing + skillsStartY - 25,
                    Game.data.texts[scene.selected], 20);
        }

        int chartY = skillsStartY + 20;
        int statIndex = 0;
        // data.numbers[1..4] are copied into scene.points for the stat rows' bonuses.
        while (statIndex < 4) {
            scene.points[statIndex] = (short) Game.data.numbers[statIndex + 1];
            statIndex++;
        }
        // The stat rows select scene.selected from 7 up, after the seven skills.
        this.drawStatRows(Game.viewWidth / 2 - 30 - this.extraWidth / 6, 85, scene.baseStats, scene.points, 7, 55);

        this.drawButton("菜单", 100, bottomY - 60, false, 262144, 100);
        if (Game.menuOpen) {
            this.drawSellGridFromMiddle(titleY);
        }
    }

    /**
     * Refine page: the item slot, four rows from refineTexts and values, the cost and success rate
     * of the selected row (values and texts offset by 6), the hint and an action button.
     */
    public void drawRefinePage() {
        int headerY = this.drawPageHeader(Resources.refineTexts[0]);
        Game.data.drawSlot(0, "", 15, headerY + 1, 50, textColor, "");

        int rowHeight = Game.fontHeight + 13;
        byte rowIndex = 0;
        int rowY = headerY + (rowHeight + 20);
        // A tap only selects a row; the selected row gets the highlight.
        while (rowIndex < 4) {
            if (scene.selected == rowIndex) {
                this.drawLabelBox(10, rowY + 10, 270, rowHeight, 1674917);
            } else if (Game.isTouched(10, rowY - 2, 270, rowHeight)) {
                scene.selected = rowIndex;
            }
            this.drawString(Resources.refineTexts[rowIndex + 1], 21, rowY + 1, 20, textColor);
            this.drawString("" + Game.data.values[rowIndex + 1], 165, rowY + 1, 17, textColor);
            ++rowIndex;
            rowY += rowHeight;
        }

        this.drawString("消耗银两: " + Game.data.values[scene.selected + 6], 21, rowY, 20, textColor);
        rowY += rowHeight;
        this.drawString("成功率：" + Game.data.texts[scene.selected + 6], 21, rowY, 20, textColor);
        rowY += rowHeight;
        this.drawHintPanel(Resources.refineTexts[5] + Game.data.texts[scene.selected + 1] + "./n" + Resources.refineTexts[6], false);

        this.drawTitle("提升", null);
    }

    /**
     * Training page: the item and material slots, a two-row selection bar, an optional stats slot,
     * the success rate, cost, aptitude and effect lines, and a hint for the selected row.
     */
    public void drawTrainPage() {
        this.drawPageHeader(Resources.trainTexts[0]);

        // With viewWidth 240 and extraWidth 0, this width is 240 / 2 - 30 = 90.
        int buttonWidth = Game.viewWidth / 2 - 30 + this.extraWidth / 3;
        int itemHeight = this.iconSize + 10;

        int y = headerBottom;

        Game.data.drawSlot(0, "", 15, y + 1, 45, textColor, "");
        y += itemHeight;

        Game.data.drawSlot(1, "", 15, y + 1, 45, textColor, (int) Game.data.primaryCount + "/1");
        y += itemHeight;

        this.drawLabelBox(10, (y + 15) + scene.selected * itemHeight, buttonWidth, this.iconSize, 1674917);
        for (int index = 0; index < 2; ++index) {
            // A first tap selects a row and a second queues 262144.
            if (Game.isTouched(10, (y + 15) + index * itemHeight, buttonWidth, this.iconSize)) {
                if (scene.selected != index) {
                    scene.selected = index;
                } else {
                    Game.pendingAction = 262144;
                }
            }
        }

        if (Game.data.showStats) {
            Game.data.drawSlot(2, "", 15, y + 1, 45, textColor, (int) Game.data.secondaryCount + "/1");
        } else {
            this.drawCoin(15, y);
            this.drawString(Resources.trainTexts[1] + Game.data.texts[2], 60, y, textColor);
        }

        y += itemHeight;
        this.drawButton(Game.getIcon(84), 15, y, 0, 0);

        this.drawString("成功率：" + (int) Game.data.successRate + "%", 85, y + 10, 20, textColor);
        y += itemHeight - 10;
        this.drawString("消耗银两: " + Game.data.silverCost, 85, y, 20, textColor);
        y += Game.fontHeight + 5;
        this.drawString("资质:" + Game.data.detailText, 85, y, 20, textColor);
        y += Game.fontHeight + 5;
        if (Game.data.values[0] > 0)
            this.drawString("效果:提升" + (int) Game.data.bonusMin + "-" + (int) Game.data.bonusMax + "点", 85, y, 20, textColor);
        else
            this.drawString("效果:", 85, y, 20, textColor);
        y += itemHeight;

        this.drawHintPanel(scene.selected == 0 ? Resources.trainTexts[2] + Game.data.texts[2] + Resources.trainTexts[3]
                : Resources.trainTexts[4] + (int) Game.data.bonusMin + "-" + (int) Game.data.bonusMax + Resources.trainTexts[5]
                + (int) Game.data.extraMin + "-" + (int) Game.data.extraMax + Resources.trainTexts[6], false);
        // Row 0's left key follows showStats, toggling between adding and cancelling the item.
        this.drawTitle(scene.selected == 0 ? (Game.data.showStats ? "取消" : "添加") : "确定", "返回");

        // A tap on the lower area selects row 1 and clears pendingAction, or queues 131072 when
        // row 1 is already selected.
        if (Game.isTouched(80, y, pageWidth - 170 + 10, 40, false)) {
            if (scene.selected != 1) {
                scene.selected = 1;
                Game.pendingAction = 0;
            } else {
                Game.pendingAction = 131072;
            }
        }
    }

    /**
     * Lottery page: tabs, the category and index wrapped into range, a prize pool frame with a 3 x
     * 6 grid of empty cells, a cost line with an icon and the notice.
     */
    public void drawLotteryPage() {
        int headerY = this.drawPageHeader("抽奖");
        Game.data.lotteryTab = this.drawSelectableList(Resources.lotteryTabs, Game.data.lotteryTab, headerY);

        // -1 becomes 4 and 5 becomes 0, so steps wrap around.
        if (Game.data.lotteryCategory < 0) {
            Game.data.lotteryCategory = 4;
        } else if (Game.data.lotteryCategory > 4) {
            Game.data.lotteryCategory = 0;
        }

        // Category 3 allows indices 0 to 2 and the others 0 to 5, wrapping the same way.
        int maxIndex = Game.data.lotteryCategory == 3 ? 2 : 5;
        if (Game.data.lotteryIndex < 0) {
            Game.data.lotteryIndex = (byte) maxIndex;
        }
        if (Game.data.lotteryIndex > maxIndex) {
            Game.data.lotteryIndex = 0;
        }

        int poolTitleY = headerY + 28;
        this.drawString(Resources.lotteryTabs[Game.data.lotteryTab] + "奖品库", 10, poolTitleY - 3, 20, textColor);
        poolTitleY += Game.fontHeight;
        this.drawFrame(6, poolTitleY, Game.viewWidth - 12, 100, true);

        int gridTop = poolTitleY + 8;
        int columnStep = 35;
        int rowStep = 30;
        int row = 0;
        while (row < 3) {
            int column = 0;
            while (column < 6) {
                this.drawCoin(column * columnStep + 22, row * rowStep + gridTop);
                ++column;
            }
            ++row;
        }

        poolTitleY = gridTop + 100;
        this.drawString("抽奖费用:1000", Game.displayWidth - 25, poolTitleY - 3, 24, textColor);
        this.drawItemIcon(Game.displayWidth - 20, poolTitleY + 3, 0, 10, 20);
        this.layer = 0;
        poolTitleY += 56;
        this.layer = 1;
        Game.data.drawNotice(Game.displayHeight - 50, false);

        this.drawTitle((String) null, "返回");
    }

    /**
     * Gem inlay page: the item slot and six sockets from data.values[1..6] (-1 masked, 0 empty,
     * above 0 filled), then the rate, cost and hint for the selected socket and an action label.
     * The item slot, a filled socket, an empty socket with an item present and a masked socket
     * each get their own label.
     */
    public void drawInlayPage() {
        this.drawPageHeader("装备镶嵌");

        int y = HudPanel.headerHeight;

        int columnStep = this.iconSize + 30;
        int rowStep = this.iconSize + 20;

        int addY = y + 10;
        Game.data.drawSlot(0, Resources.enhanceTexts[0][0], 15, addY, columnStep, textColor, "");
        if (Game.isTouched(15, addY, this.iconSize, this.iconSize) && !Game.menuOpen) {
            if (Game.data.selectedSlot != 0) {
                Game.data.selectedSlot = 0;
            } else {
                Game.pendingAction = 262144;
            }
        }

        y = addY + rowStep;
        int slotCount = 1;
        int index = 0;
        // 装备镶嵌界面绘制宝石信息
        while (index < 6) {
            if (Game.data.values[index + 1] > 0) {
                ++slotCount;
            }
            int slotX = 15 + index % 3 * columnStep;
            int slotY = y + index / 3 * rowStep;

            this.drawCoin(slotX, slotY);
            if (Game.data.values[index + 1] == -1) {
                Game.data.drawMask(Game.graphics, slotX, slotY, this.iconSize + 5, this.iconSize + 5, 12303291);
            }
            if (Game.data.texts[0] != null && !Game.data.texts[0].equals("") && Game.data.values[index + 1] >= 0) {
                this.drawRect(Game.graphics, slotX + 1, slotY + 2, this.iconSize - 3, this.iconSize - 3,
                        HudPanel.colorOfCode(Game.data.texts[7]), -1);
            }
            if (Game.data.values[index + 1] > 0) {
                this.drawItemIcon(slotX, slotY, Game.data.itemIcons[index + 1], Game.data.itemFrames[index + 1], -1, false);
            }

            // A first tap on a socket selects it and queues 512; a second queues 262144, but not
            // while the menu is open.
            if (!Game.menuOpen && Game.isTouched(slotX, slotY, this.iconSize, this.iconSize)) {
                if (Game.data.selectedSlot != index + 1) {
                    Game.data.selectedSlot = (short) (byte) (index + 1);
                    Game.pendingAction = 512;
                } else {
                    Game.pendingAction = 262144;
                }
            }
            if (Game.data.selectedSlot == index + 1) {
                this.hitTest(slotX, slotY);
            }

            ++index;
        }

        y += rowStep * 2;
        String rateText = Resources.inlayTexts[0] + "0%";
        String costText = Resources.inlayTexts[1] + "0";
        String actionText = null;

        switch (Game.data.selectedSlot) {
            case 0:
                Game.data.hintText = Resources.inlayTexts[2];
                actionText = "添加";
                break;
            default:
                // A filled socket takes its hint and cost from data and shows 100%.
                if (Game.data.values[Game.data.selectedSlot] > 0) {
                    actionText = "拆除";
                    Game.data.hintText = Game.data.descriptions[Game.data.selectedSlot];
                    rateText = Resources.inlayTexts[0] + "100%";
                    costText = Resources.inlayTexts[1] + Game.data.numbers[1];
                    break;
                }
                if (Game.data.values[0] > 0 && Game.data.values[Game.data.selectedSlot] == 0) {
                    actionText = "镶嵌";
                    Game.data.hintText = "请添加您想要镶嵌宝石的装备，宝石将提升装备的战斗属性，镶嵌的概率随着宝石数的增加而降低，镶嵌的费用则相应提高!"
                            + Resources.inlayTexts[3] + Game.data.texts[8] + Resources.inlayTexts[4];
                    if (Game.data.numbers != null) {
                        rateText = Resources.inlayTexts[0] + (int) Game.data.itemFrames[Game.data.selectedSlot] + "%";
                        costText = Resources.inlayTexts[1] + Game.data.numbers[Game.data.selectedSlot];
                    }
                } else if (Game.data.values[Game.data.selectedSlot] == -1) {
                    actionText = "打孔";
                    Game.data.hintText = Game.data.descriptions[Game.data.selectedSlot];
                    rateText = Resources.inlayTexts[0] + "100%";
                    costText = Resources.inlayTexts[1] + Game.data.numbers[Game.data.selectedSlot];
                }
                break;
        }

        this.drawString(rateText, 15, y, 20, textColor);
        y += Game.fontHeight + 3;
        this.drawString(costText, 15, y, 20, textColor);

        if (!Game.menuOpen) {
            this.drawHintPanel(Game.data.hintText, false);
        }
        // With the menu open, the grid replaces the hint and the label changes.
        if (Game.menuOpen) {
            this.drawSellGridFromMiddle(titleY);
            actionText = "菜单";
        }

        this.drawTitle(actionText, null);
    }

    /**
     * Enhance page. The first row shows texts[1] with primaryCount, the second texts[0]
     * (selectedSlot 0) and the third texts[2] with secondaryCount (selectedSlot 1); the area below
     * selects slot 2. The highlight box sits one row lower than the slot number.
     */
    public void drawEnhancePage() {
        this.drawPageHeader("装备强化");
        int rowStep = this.iconSize + 10;
        int rowY = headerBottom;
        int rowWidth = Game.viewWidth / 2 - 30 + this.extraWidth / 3;
        if (Game.data.selectedSlot != 2) {
            this.drawLabelBox(10, rowY + rowStep + 14 + Game.data.selectedSlot * rowStep, rowWidth, this.iconSize, 1674917);
        }

        if (Game.isTouched(10, rowStep * 3 + rowY, rowWidth, 40)) {
            if (Game.data.selectedSlot != 2) {
                Game.data.selectedSlot = 2;
            } else {
                Game.pendingAction = 131072;
            }
        }

        this.drawCoin(15, rowY);
        if (Game.data.values[0] > 0) {
            this.drawItemIcon(15, rowY, Game.data.itemIcons[1], Game.data.itemFrames[1], HudPanel.colorOfCode(Game.data.texts[1]), false);
            String itemName = "" + Game.data.texts[1];
            // With primaryCount 0 the name's first three characters, the length of a "|NN" colour
            // code, are swapped for colour code 1.
            this.drawString((Game.data.primaryCount == 0 ? this.encodeColorTag(1) + itemName.substring(3) : itemName)
                    + (int) Game.data.primaryCount + "/1", 15 + rowStep, rowY, textColor);
        } else {
            this.drawString(Resources.enhanceTexts[0][1], 15 + rowStep, rowY, 20, textColor);
        }

        rowY += rowStep;
        this.drawCoin(15, rowY);
        if (Game.isTouched(15, rowY, rowWidth, this.iconSize)) {
            if (Game.data.selectedSlot != 0) {
                Game.data.selectedSlot = 0;
            } else {
                Game.pendingAction = 262144;
            }
        }

        if (Game.data.values[0] > 0) {
            this.drawItemIcon(15, rowY, Game.data.itemIcons[0], Game.data.itemFrames[0], HudPanel.colorOfCode(Game.data.texts[0]), false);
            this.drawString(Game.data.texts[0], 15 + rowStep, rowY, textColor);
        } else {
            this.drawString(Resources.enhanceTexts[0][0], 15 + rowStep, rowY, 20, textColor);
        }

        rowY += rowStep;
        this.drawCoin(15, rowY);
        if (Game.isTouched(15, rowY, rowWidth, this.iconSize)) {
            if (Game.data.selectedSlot != 1) {
                Game.data.selectedSlot = 1;
            } else {
                Game.pendingAction = 262144;
            }
        }

        if (Game.data.values[2] > 0) {
            this.drawItemIcon(15, rowY, Game.data.itemIcons[2], Game.data.itemFrames[2], HudPanel.colorOfCode(Game.data.texts[2]), false);
            this.drawString(Game.data.texts[2] + " " + (int) Game.data.secondaryCount + "/1", 15 + rowStep, rowY, textColor);
        } else {
            this.drawString(Resources.enhanceTexts[0][2], 15 + rowStep, rowY, 20, textColor);
        }

        rowY += rowStep;
        this.drawButton(Game.getIcon(84), 20, rowY, 0, 0);
        String rateText = Resources.inlayTexts[0] + " ";
        this.drawString(Game.data.values[0] > 0 ? rateText + (int) Game.data.successRate + "%" : rateText, 80, rowY + 9, 20, textColor);

        rowY += rowStep;
        this.drawString(Resources.inlayTexts[1] + " " + Game.data.silverCost, 11, rowY, 20, textColor);
        rowY += Game.fontHeight + 2;
        if (Game.data.values[0] > 0)
            this.drawString("效果:" + Game.data.detailText, 11, rowY, 20, textColor);
        else
            this.drawString("效果:", 11, rowY, 20, textColor);

        rowY += Game.fontHeight + 2;
        // With the menu open the grid replaces the hint and the title buttons.
        if (Game.menuOpen) {
            this.drawSellGridFromMiddle(52);
        } else {
            this.drawHintPanel(Game.data.selectedSlot == 2 && Game.data.values[0] > 0 ? Game.data.hintText
                    : Resources.enhanceTexts[1][Game.data.selectedSlot], false);
            if (Game.data.selectedSlot == 1 && Game.data.values[2] > 0) {
                this.drawTitle("重置", "返回");
            } else {
                this.drawTitle(Game.data.selectedSlot == 2 ? "强化" : "添加", "返回");
            }
        }
    }

    /**
     * Info dialog while Game.dialogOpen is set: the message box, a title bar, the content scrolled
     * by drawOptionList (which stores the scroll limit) and the corner arrows; one title draws its
     * content with clipping off.
     */
    public void drawDialog() {

        if (Game.dialogOpen) {
            int titleY = this.drawMessageBox(Game.data.dialogTitle, false);
            this.drawTitleBar(8, titleY, Game.viewWidth - 16);
            if (Game.data.dialogTitle.equals("查看信息")) {
                Game.setClip(false);
            }

            int contentY = titleY + 10;
            if (!Game.textHidden) {
                Game.data.dialogScrollLimit = this.drawOptionList(20, contentY, Game.viewWidth - 70, bottomY - contentY - 20,
                        Game.data.dialogContent, Game.data.dialogScroll, textColor);
            }
            if (Game.data.dialogTitle.equals("查看信息")) {
                Game.setClip(true);
            }

            this.drawCornerButton();
        }
    }

    /**
     * Trade page: both side panels, the bag grid with rowBase tradeRowBase, the menu, lock and
     * trade buttons, and the notice. tradeLockState keeps this side's lock in its units digit.
     */
    public void drawTradePage() {
        this.scrollBarVisible = false;
        this.drawMessageBox("交易", false);

        for (int side = 0; side < 2; ++side) {
            this.drawSidePanel(side);
        }

        int buttonX = Game.viewWidth / 2;

        int buttonRowY = bottomY - 55;
        this.drawSellGrid(buttonX, this.titleY, this.tradeRowBase, false);
        buttonX -= 10;

        this.drawButton("菜单", buttonX + 160, buttonRowY, false, 262144, 80);
        String lockLabel;
        lockLabel = Game.data.tradeLockState % 10 == 1 ? "解锁" : "锁定";

        this.drawButton(lockLabel, buttonX, buttonRowY, false, 0, 80);
        if (Game.isTouched(buttonX, buttonRowY, 80, this.buttonHitHeight)) {
            Game.requestPending = true;
            // 个位为1表示已锁定，点击后切换锁定状态
            boolean lock;
            if (Game.data.tradeLockState % 10 != 1) {
                lock = true;
            } else {
                lock = false;
            }

            // Locking adds one and unlocking takes one: 10 becomes 11 on lock and 11 goes back to
            // 10 on unlock.
            if (lock) {
                ++Game.data.tradeLockState;
            } else {
                --Game.data.tradeLockState;
            }

            Game.network.sendTradeLock(lock);
        }

        this.drawButton("交易", buttonX + 80, buttonRowY, false, 0, 80);
        if (Game.isTouched(buttonX + 80, buttonRowY, 80, this.buttonHitHeight)) {
            // The trade needs state 11 (both digits 1); otherwise it shows a message and returns
            // before the notice is drawn.
            if (Game.data.tradeLockState != 11) {
                Game.data.showMessage("只要交易双方都锁定后,才可以进行 '交易' 操作!", true);
                return;
            }

            Game.requestPending = true;
            Game.network.sendTradeAction((byte) 1);
        }

        Game.data.drawNotice(bottomY - 15, false);
    }

}
