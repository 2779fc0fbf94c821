/*
 * Draws text one character at a time from 12x12 bitmap glyphs in glyphData, and uses the platform
 * font for any character without one. drawChars sums each character's advance to align the whole
 * run, then moves x by what drawChar returns. drawChar unpacks a glyph into a padded ARGB buffer
 * with an optional outline and, where caching is allowed, keeps the result as an image.
 */
package unnamed;

import java.util.Hashtable;

public class TextRenderer implements GameConstants {

    private static byte glyphSize = 12;
    /**
     * The full advance is 12 pixels, and half-width characters move by half of it, 6.
     */
    public static byte charAdvance = glyphSize;
    /**
     * Full-width marks are swapped for their ASCII forms before glyph lookup, so each pair shares
     * one glyph.
     */
    private static final char[][] fullWidthPairs = new char[][]{{'（', '('}, {'）', ')'}, {'〈', '<'}, {'〉', '>'}, {'？', '?'}, {'！', '!'}, {'，', ','}, {'：', ':'}, {'；', ';'}};
    private int[] pixelBuffer;
    private Hashtable glyphCache;
    private Hashtable glyphData;
    private boolean useCache;

    public TextRenderer() {
        this.glyphCache = new Hashtable();
        this.glyphData = new Hashtable();
        this.useCache = true;
    }

    private boolean isCenteredPunct(char ch) {
        boolean centered = false;
        switch(ch) {
            case '《':
            case '）':
                centered = true;
            default:
                return centered;
        }
    }

    /**
     * Chars above 32767 turn negative as shorts, so '（' (65288) becomes -248 and counts as half
     * width. So do all chars up to 255 and those from 12280 to 12300.
     */
    public static boolean isHalfWidth(short c) {
        return -255 <= c && c <= '\u00ff' || 12280 <= c && c <= 12300;
    }

    private char normalizeChar(char ch) {
        for(int i = 0; i < fullWidthPairs.length; ++i) {
            if(fullWidthPairs[i][0] == ch) {
                ch = fullWidthPairs[i][1];
                break;
            }
        }

        return ch;
    }

    public int drawChar(Graphics g, char ch, int x, int y, int textColor, int outlineColor, boolean useCache) {
        ch = this.normalizeChar(ch);
        byte[] glyphBits = (byte[])this.glyphData.get(new Short((short)ch));
        if(this.isCenteredPunct(ch)) {
            // Centred marks start half an advance, 6 pixels, to the left.
            x -= charAdvance / 2;
        }

        if(glyphBits == null || glyphBits.length == 0) {
            // 无字模数据，用内置字体兜底
            g.setColor(textColor);
            g.drawChar(ch, x, FontMetrics.getHeight() + y, 36);
            // The fallback width comes from the platform font: the width of '国', halved for
            // half-width chars.
            return isHalfWidth((short) ch) ? FontMetrics.stringWidth("国") / 2 : FontMetrics.stringWidth("国");
        }

        if(useCache && GameState.state != 4 && GameState.state != 24) {
            // 仅在状态 4 和 24 下使用缓存
            useCache = false;
        }
        // The char and both colours are joined as decimal text. 'A' with 255 and 0 gives "A255,0".
        String cacheKey = "" + ch + textColor + "," + outlineColor;
        if(useCache) {
            // 优先从缓存取字模prerender
            Image cached = (Image)this.glyphCache.get(cacheKey);
            if(cached != null) {
                ImageUtil.drawImageAt(g, cached, x, y, 20);
                return isHalfWidth((short) ch) ? charAdvance / 2 : charAdvance;
            }
        }

        // 准备像素数据（带边框的区域）
        textColor |= -16777216;
        // One spare pixel on each side, 14 in all, leaves room for the outline around edge pixels.
        int paddedSize = glyphSize + 2;
        this.pixelBuffer = new int[paddedSize * paddedSize];
        // 遍历字模，解析成像素
        for(int bitIdx = 0; bitIdx < glyphSize * glyphSize; ++bitIdx) {
            // 每8个像素一个byte，压缩的字库
            if(((glyphBits[bitIdx / 8] >> bitIdx % 8 & 1) == 1)) {
                // This places the glyph one row and one column into the padded grid. Bit 13 (row
                // 1, column 1) lands at 1*14 + 1 + 1 + 14 = 30, which is row 2, column 2.
                int pixelIdx = bitIdx / glyphSize * paddedSize + bitIdx % glyphSize + 1 + paddedSize;
                if(outlineColor != 1) {
                    // 边框颜色为1时不描边
                    outlineColor |= -16777216;
                    // 上下左右填边框
                    if(this.pixelBuffer[pixelIdx - 1] == 0) {
                        this.pixelBuffer[pixelIdx - 1] = outlineColor;
                    }
                    if(this.pixelBuffer[pixelIdx + 1] == 0) {
                        this.pixelBuffer[pixelIdx + 1] = outlineColor;
                    }
                    if(this.pixelBuffer[pixelIdx - paddedSize] == 0) {
                        this.pixelBuffer[pixelIdx - paddedSize] = outlineColor;
                    }
                    if(this.pixelBuffer[pixelIdx + paddedSize] == 0) {
                        this.pixelBuffer[pixelIdx + paddedSize] = outlineColor;
                    }
                }
                this.pixelBuffer[pixelIdx] = textColor;
            }
        }

        if(useCache) {
            Image charImg = Image.createRGBImage(this.pixelBuffer, paddedSize, paddedSize, true);
            this.glyphCache.put(cacheKey, charImg);
            ImageUtil.drawImageAt(g, charImg, x, y, 20);
            return isHalfWidth((short) ch) ? charAdvance / 2 : charAdvance;
        } else {
            // 直接绘制RGB像素数据（透明底）
            g.drawRGB(this.pixelBuffer, 0, paddedSize, x, y, paddedSize, paddedSize, true);
            if(isHalfWidth((short) ch)) {
                return charAdvance / 2;
            }
        }

        return charAdvance;
    }

    public void clearCache() {
        this.glyphCache.clear();
    }

    public void drawString(Graphics g, String text, int x, int y, int textColor, int outlineColor, int align) {
        this.drawChars(g, text.toCharArray(), x, y, textColor, outlineColor, align, this.useCache);
    }

    public void drawChars(Graphics g, char[] chars, int x, int y, int textColor, int outlineColor, int align, boolean useCache) {
        int totalWidth = 0;
        for(int i = 0; i < chars.length; ++i) {
            totalWidth += isHalfWidth((short) chars[i]) ? charAdvance / 2 : charAdvance;
        }

        // Alignment uses the summed advances as the width and the 12-pixel glyph size as the
        // height.
        int posX = ImageUtil.alignX(x, totalWidth, align);
        int posY = ImageUtil.alignY(y, (int)glyphSize, align);
        for(int i = 0; i < chars.length; ++i) {
            posX += this.drawChar(g, chars[i], posX, posY, textColor, outlineColor, useCache);
        }
    }
}
