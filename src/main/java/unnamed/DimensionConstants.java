/*
 * Screen-layout constants taken from GameState and HudPanel sizes when the interface is first
 * used; the other widths, margins and offsets are fixed amounts added to or taken from those
 * bases.
 */
package unnamed;

public interface DimensionConstants {
    // 屏幕 1/2 宽
    int halfWidth = GameState.halfWidth;
    // 屏幕全宽
    int fullWidth = GameState.fullWidth;
    // 行高
    int rowHeight = HudPanel.canvasHeight;

    // 顶部边距
    int topMargin = GameState.lineGap + 4;

    // 小间距
    int gapSmall = GameState.lineGap + 2;

    // 内部宽度
    int innerWidth = halfWidth - 4;

    // 按钮偏移X
    int buttonOffset = fullWidth - 118 + 0;

    byte halfGap = (byte)(halfWidth / 2);

    // 间距
    byte gapTiny = GameState.lineGap;

    // 内边距
    int padding = halfWidth - 10;

    // 标签X偏移
    int labelOffset = fullWidth - 118;

    // 居中偏移
    int centerShift = GameState.halfWidth - padding >> 1;

    // 内部边距
    int innerMargin = halfWidth - 20;
}
