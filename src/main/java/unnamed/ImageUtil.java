/*
 * Image helpers built on the package's Image and Graphics types. They cover loading (including an
 * XOR-coded resource path), colour-keying, alpha scaling and masking, outlined text, and anchored
 * drawing. alignX and alignY turn an anchor code into a top-left position, and the draw calls made
 * here then pass anchor 20. drawRegion clamps the source rectangle and, when
 * GameState.regionCacheEnabled is set, keeps small whole-image copies in imageCache.
 * removeBackground, cropImage, applyAlpha and the cache path all share the colour key in
 * isTransparentColor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;

public class ImageUtil implements GameConstants {
    static byte[] headerBytes = {};

    static byte[] trailerBytes = {};

    /**
     * Colour key on the 24-bit RGB value: these five colours count as background, and callers mask
     * alpha off before asking.
     */
    private static boolean isTransparentColor(int color) {
        return (color == 0) || (color == 0x00ff00)
                || (color == 0xffffff) || (color == 0xfcfcfc) || (color == 0xf8fcf8);
    }

    /**
     * Shifts x left by half the width for anchors 3, 17 and 33, and by the full width for 24 and
     * 40; any other anchor, 20 included, leaves x unchanged. For example, alignX(100, 40, 17)
     * returns 80.
     */
    public static int alignX(int x, int width, int anchor) {
        switch (anchor) {
            case 3:
            case 17:
            case 33:
                x -= width / 2;
                break;
            case 24:
            case 40:
                x -= width;
                break;
        }
        return x;
    }

    /**
     * Only anchor 3 centres vertically; anchors 33, 36 and 40 move y up by the full height. For
     * example, alignY(50, 16, 40) gives 34.
     */
    public static int alignY(int y, int height, int anchor) {
        switch (anchor) {
            case 3:
                y -= height / 2;
                break;
            case 33:
            case 36:
            case 40:
                y -= height;
                break;
        }
        return y;
    }

    /**
     * Reads the stream one byte at a time, XOR-ing each byte with 0xf when encrypt is set, and
     * closes the stream in every case. The result is trimmed to the bytes read. If a read fails,
     * the partly filled buffer is returned untrimmed; if available() throws, the result is null.
     */
    public static byte[] readStream(InputStream is, boolean encrypt) {
        byte[] data = null;
        try {
            data = new byte[is.available()];
            int i = 0;
            int val;
            while ((val = is.read()) != -1) {
                // available() may promise fewer bytes than the stream holds.
                if (i == data.length) {
                    // Growth is double plus one, so a zero-length start still grows: 0, 1, 3, 7,
                    // 15.
                    data = Arrays.copyOf(data, i * 2 + 1);
                }
                if (encrypt) {
                    data[i] = (byte) (val ^ 0xf);
                } else
                    data[i] = (byte) val;
                i++;
            }
            data = Arrays.copyOf(data, i);
        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * Only names without the .png suffix are loaded. The resource is read with the 0xf XOR and
     * copied into a buffer with 8 bytes before it and 12 after it; headerBytes and trailerBytes
     * are laid over the start and the last 12 bytes. If that fails, the name with .png appended is
     * loaded directly; names already ending in .png return null.
     */
    public static final Image loadImage(String filename) {
        try {
            if (!filename.endsWith(".png")) {
            }
            if (!filename.endsWith(".png")) {
                filename = filename + "";
                try {
                    byte[] data = readStream(GameState.resources.open(filename), true);
                    int length = data.length;
                    byte[] buf = new byte[length + 20];
                    System.arraycopy(headerBytes, 0, buf, 0, headerBytes.length);
                    System.arraycopy(data, 0, buf, 8, length);
                    System.arraycopy(trailerBytes, 0, buf, buf.length - 12, trailerBytes.length);
                    return Image.createImage(buf, 0, length + 20);
                } catch (Exception ex) {
                    if (!filename.endsWith(".png")) {
                        filename = filename + ".png";
                        return Image.createImage(filename);
                    }
                    GameState.log("本地没和图片:  " + filename);
                }
            }
        } catch (Exception e) {
            GameState.log("" + filename);
        }
        return null;
    }

    /**
     * Maps a transform code to a signed extent: width for 1, -width for 2 and 3, height for 4 and
     * 6, -height for 5 and 7, and width for 0 or any other code. For example, flipX(5, 10, 20)
     * gives -20.
     */
    public static final int flipX(int transform, int width, int height) {
        switch (transform) {
            case 1:
                return width;
            case 2:
                return -width;
            case 3:
                return -width;
            case 4:
            case 6:
                return height;
            case 5:
                return -height;
            case 7:
                return -height;
        }
        return width;
    }

    /**
     * The second parameter is height and the third is width. Codes 1 and 3 give -width, 2 gives
     * width, 4 and 5 give height, 6 and 7 give -height, and any other code returns width.
     */
    public static final int flipY(int transform, int height, int width) {
        switch (transform) {
            case 1:
                return -width;
            case 2:
                return width;
            case 3:
                return -width;
            case 4:
            case 5:
                return height;
            case 6:
                return -height;
            case 7:
                return -height;
        }
        return width;
    }

    /**
     * Returns null, after printing the trace, when the image cannot be created.
     */
    public static final Image loadImageFile(String filename) {
        Image image = null;
        try {
            image = Image.createImage(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public static Image createSolidImage(int width, int height, int color) {
        int[] data = new int[width * height];
        for (int i = 0; i < data.length; ++i) {
            data[i] = color;
        }
        return Image.createRGBImage(data, width, height, true);
    }

    /**
     * Copies every pixel into a new image, zeroing each pixel whose RGB matches the colour key,
     * whatever its alpha.
     */
    public static Image removeBackground(Image img) {
        int[] buf = new int[img.getWidth() * img.getHeight()];
        img.getRGB(buf, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < buf.length; ++i) {
            int rgb = buf[i] & 0xffffff;
            if (isTransparentColor(rgb)) {
                buf[i] = 0;
            }
        }
        return Image.createRGBImage(buf, img.getWidth(), img.getHeight(), true);
    }

    public static Image cropImage(Image image, int x, int y, int width, int height) {
        // The whole-image case returns the same object, so it skips colour-keying. Any other
        // rectangle is copied with keyed pixels zeroed; the rectangle is not clamped here, so it
        // must lie inside the image.
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight()) {
            return image;
        }

        int[] buf = new int[width * height];
        image.getRGB(buf, 0, width, x, y, width, height);

        for (int i = 0; i < buf.length; ++i) {
            int rgb = buf[i] & 0xffffff;
            if (isTransparentColor(rgb)) {
                buf[i] = 0;
            }
        }

        return Image.createRGBImage(buf, width, height, true);
    }

    public static Image applyAlpha(Image image, int alpha) {
        if (image == null) {
            return null;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        int[] buf = new int[width * height];
        image.getRGB(buf, 0, width, 0, 0, width, height);

        // Scales each pixel's existing alpha by alpha/255 with integer division and zeroes keyed
        // colours. For example, source alpha 255 with alpha 128 gives 255*128/255 = 128, and alpha
        // 0 gives alpha 0 everywhere.
        for (int i = 0; i < buf.length; ++i) {
            int rgb = buf[i] & 0xffffff;
            if (isTransparentColor(rgb)) {
                buf[i] = 0;
                continue;
            }
            // 应用 alpha 值到颜色 alpha 通道
            buf[i] = rgb | (((buf[i] >> 24) & 0xff) * alpha / 255 << 24);
        }

        return Image.createRGBImage(buf, width, height, true);
    }

    /**
     * Each mask pixel's lowest byte becomes an alpha limit for the source pixel. The loop walks
     * the mask and indexes the source with the same i, so both images need the same pixel count.
     */
    public static Image maskImage(Image source, Image mask, int alpha) {
        int[] sourceBuf = new int[source.getWidth() * source.getHeight()];
        int[] alphaBuf = new int[mask.getWidth() * mask.getHeight()];
        
        source.getRGB(sourceBuf, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        mask.getRGB(alphaBuf, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());

        // The alpha bytes are combined with AND, not multiplied, so an opaque source pixel ends
        // with exactly the mask value; for example, 0xFF & 0x64 = 0x64.
        for (int i = 0; i < alphaBuf.length; ++i) {
            alphaBuf[i] &= 0xff;
            // 当前元素不为 255 且 alpha 不为 255 时，按 alpha 比例缩放
            if (alphaBuf[i] != 0xff && alpha != 0xff) {
                // For example, mask value 200 with alpha 128 gives 200*128/255 = 100. A mask value
                // of 255 is never scaled, so fully opaque mask pixels stay opaque whatever alpha
                // is.
                alphaBuf[i] = alphaBuf[i] * alpha / 0xff;
            }

            // 将 mask 的值移到 alpha 通道
            alphaBuf[i] <<= 24;
            // 颜色通道全部保留
            alphaBuf[i] |= 0xffffff;

            // 通过源图像和掩码的 alpha 通道进行位与操作
            sourceBuf[i] &= alphaBuf[i];
        }

        return Image.createRGBImage(sourceBuf, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Returns null when decoding fails for any reason.
     */
    public static final Image decodeImage(byte[] data) { // 解码图片数据并返回图像对象
        Image image = null;
        try {
            image = Image.createImage(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Returns null for a null or empty string. The text is drawn over black, and removeBackground
     * then keys that black out.
     */
    public static final Image createTextImage(String text, int textColor, int outlineColor) {
        if ((text == null) || (text.length() < 1)) {
            return null;
        }

        int width = FontMetrics.stringWidth(text);
        int height = FontMetrics.getHeight() + 2;

        Image textImage = Image.createImage(width, height);
        Graphics g = textImage.getGraphics();
        g.setFont(FontMetrics);

        // 绘制背景
        g.setColor(0);
        g.fillRect(0, 0, width, height);

        // 描边
        g.setColor(outlineColor + 3);
        // The outline colour is offset by 3, so an outline of 0 becomes 3 and survives the keying
        // of the black background.
        g.drawString(text, 1, 0, 20);
        g.drawString(text, 0, 1, 20);
        g.drawString(text, -1, 0, 20);
        g.drawString(text, 0, -1, 20);

        // 字体
        g.setColor(textColor);
        // A text colour equal to a key colour, such as 0xffffff, is erased by the removeBackground
        // call below.
        g.drawString(text, 0, 0, 20);

        textImage = removeBackground(textImage);
        return textImage;
    }

    /**
     * Draws the decimal digits of |number| from a strip in which digit d starts at x =
     * d*charWidth, aligning the whole number as one box, and returns its width. The sign is not
     * drawn, a null strip draws nothing and returns 0, and anchor 0 is treated as 20.
     */
    public static final int drawNumber(Graphics g, Image fontImage, int number, int x, int y, int charWidth, int anchor) {
        if (fontImage == null) {
            return 0;
        }
        if (anchor == 0) {
            anchor = 20;
        }
        int height = fontImage.getHeight();
        int remaining = Math.abs(number);
        // Counts digits, with 0 counting as one digit.
        int digits = 1;
        while (remaining > 9) {
            remaining /= 10;
            digits++;
        }
        int drawX = alignX(x, charWidth * digits, anchor);
        int drawY = alignY(y, height, anchor);
        // Digits are taken lowest first and placed right to left. For example, 407 with charWidth
        // 8 puts 7 at drawX+16, 0 at drawX+8 and 4 at drawX.
        for (int i = 0; i < digits; ++i) {
            int digit = Math.abs(number % 10);
            number /= 10;
            drawRegion(g, fontImage, digit * charWidth, 0, charWidth, height, 0,
                    drawX + (digits - 1 - i) * charWidth, drawY, 20);
        }
        return charWidth * digits;
    }

    /**
     * Aligns by the image size, counts the call in GameState.drawImageCount and draws at the
     * top-left; a null image is ignored.
     */
    public static final void drawImageAt(Graphics g, Image image, int x, int y, int anchor) {
        if (image == null) {
            return;
        }

        int drawX = alignX(x, image.getWidth(), anchor);
        int drawY = alignY(y, image.getHeight(), anchor);

        GameState.drawImageCount++;
        g.drawImage(image, drawX, drawY, 20);
    }

    public static final boolean isRotated(int transform) {
        switch (transform) {
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    public static final void drawRegion(Graphics g, Image srcImage,
                                        int x, int y, int width, int height,
                                        int transform, int dstX, int dstY, int anchor) {
        if (srcImage == null) {
            return;
        }

        // For transforms 4-7 the drawn box is height wide and width tall, so alignment uses the
        // swapped sizes. For example, a 10x30 region with anchor 3 is shifted left 15 and up 5.
        int drawX = alignX(dstX, isRotated(transform) ? height : width, anchor);
        int drawY = alignY(dstY, isRotated(transform) ? width : height, anchor);

        int imgW = srcImage.getWidth();
        int imgH = srcImage.getHeight();

        // An untransformed whole-image request is drawn directly, skipping clamping and the cache.
        if (transform == 0 && x == 0 && y == 0 && width == imgW && height == imgH) {
            g.drawImage(srcImage, drawX, drawY, 20);
            return;
        }

        // Clamps the rectangle to the image: negative origins move to 0 and overhanging sizes
        // shrink. For example, x 50 with width 40 on a 64-wide image gives width 14.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        if (x + width > imgW) {
            width = imgW - x;
        }
        if (y + height > imgH) {
            height = imgH - y;
        }

        // Nothing is drawn when clamping leaves no area.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The cache is used only when it is enabled, for rectangles of at most 1024 pixels (for
        // example 32x32) that cover the whole image. Everything else goes to Graphics.drawRegion
        // and is counted in drawRegionCount.
        if (!GameState.regionCacheEnabled
                || width * height >= 1025
                || x != 0 || y != 0 || width != imgW || height != imgH) {
            GameState.drawRegionCount++;
            g.drawRegion(srcImage, x, y, width, height, transform, drawX, drawY, 20);
        } else {
            // The key joins the image's string form with the rectangle and transform. Cached
            // copies have the colour key applied, which the direct drawRegion path does not do.
            String key = srcImage + "," + x + "," + y + "," + width + "," + height + "," + transform;
            Image cachedImage = (Image) imageCache.get(key);
            if (cachedImage == null) {
                Image subImage = Image.createRegionImage(srcImage, x, y, width, height, transform);
                cachedImage = removeBackground(subImage);
                imageCache.put(key, cachedImage);
            }

            GameState.drawImageCount++;
            g.drawImage(cachedImage, drawX, drawY, 20);
        }
    }


    /**
     * Shared by every drawRegion call; nothing in this class removes entries.
     */
    public static Hashtable imageCache = new Hashtable();

    /**
     * Draws the whole image, with a transform and anchor, through drawRegion.
     */
    public static final void drawImageAligned(Graphics g, Image image, int transform, int dstX, int dstY, int anchor) {
        if (image == null) {
            return;
        }
        drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), transform, dstX, dstY, anchor);
    }


}
