/*
 * Rebuilds PNG images from a compact frame stream and keeps them as an indexed frame set.
 * readWithFilter reads shared palette blocks and frame offsets, then for each frame calls either
 * readFrame or skipFrame. readFrame rebuilds a full PNG through readFrameBytes, which writes the
 * signature, then calls writeImageHeader, writePalette and copyImageData, then writes the IEND
 * trailer. Colour-swapped variants and frame arrays go into two hashtables keyed by the frame
 * index as a decimal string, and getFrameVariant checks them before the plain frames array. The
 * shared palette fields are set only during readWithFilter, so writePalette depends on running
 * inside it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class FrameSet {
    /**
     * Lookup table for the reflected CRC-32 used by PNG chunks: entry i is the CRC of the single
     * byte i, so crc32 handles one byte per lookup.
     */
    private static int[] crcTable = new int[256];
    static {
        // 初始化 CRC32 查找表
        for(int i = 0; i < 256; ++i) {
            int crc = i;
            for(int bit = 8; --bit >= 0; ) {
                if((crc & 1) != 0) {
                    // Shift out the low bit and fold in the reversed polynomial when that bit was
                    // set; eight rounds per entry.
                    crc = (crc >>> 1) ^ 0xedb88320;
                } else {
                    crc = crc >>> 1;
                }
            }
            crcTable[i] = crc;
        }
    }

    protected Image[] frames;
    private Hashtable colourVariants;
    private Hashtable frameArrays;
    private byte[] sharedPalette;
    private byte[] sharedTransparency;
    private int[] frameOffsets;

    /**
     * CRC-32 of data[offset..offset+length), as PNG requires over a chunk's type and data. It
     * starts at all ones, takes one table step per byte and complements at the end. The 32 bits
     * are returned as a non-negative long, and callers cast them back to int to write four bytes.
     */
    private static long crc32(byte[] data, int offset, int length) {
        int crc = -1;
        while(--length >= 0) {
            crc = (crc >>> 8) ^ crcTable[(data[offset] ^ crc) & 0xff];
            offset++;
        }
        return (long)~crc & 0xffffffffL;
    }

    /**
     * Moves the stream past one frame without building images; it must consume exactly the bytes
     * readFrame would, or every later frame is read from the wrong position. Example: 2 variants
     * of 3 colours skip 3*4 = 12 from-colour bytes and 2*3*4 = 24 to-colour bytes.
     */
    private final void skipFrame(DataInputStream dis, int frameIndex) throws IOException {
        // 跳过帧头
        dis.skipBytes(13);

        // 跳过帧数据
        int dataLength = dis.readInt();
        dis.skipBytes(dataLength);

        // 处理额外帧
        byte variantCount = dis.readByte();
        if(variantCount > 0) {
            byte colourCount = dis.readByte();
            dis.skipBytes(colourCount * 4);
            dis.skipBytes(variantCount * colourCount * 4);
        }

        // 处理帧数组
        byte frameArrayCount = dis.readByte();
        // Each frame-array entry is skipped as a 13-byte header plus an int-prefixed block.
        if(frameArrayCount > 0) {
            for(int i = 0; i < frameArrayCount; i++) {
                dis.skipBytes(13);
                int dataLen = dis.readInt();
                dis.skipBytes(dataLen);
            }
        }
    }

    /**
     * Writes the IDAT chunk from an unsigned 16-bit length (0 to 65535) and that many data bytes,
     * placed after a 4-byte gap that receives the type. The trailing CRC is copied from the
     * stream, not computed, so the stream must carry the CRC of "IDAT" plus the data.
     */
    private void copyImageData(DataInputStream dis, DataOutputStream dos) throws IOException {
        int dataLength = dis.readUnsignedShort();
        byte[] idatChunk = new byte[dataLength + 4];
        dis.readFully(idatChunk, 4, idatChunk.length - 4);
        byte[] idatType = {73, 68, 65, 84}; // "IDAT"
        System.arraycopy(idatType, 0, idatChunk, 0, 4);
        dos.writeInt(idatChunk.length - 4);
        dos.write(idatChunk);
        dos.writeInt(dis.readInt());
    }

    /**
     * Without an own palette, the shared blocks are written unchanged between IHDR and IDAT, with
     * no length, type or CRC added. With one, PLTE and tRNS chunks are built from the stream and
     * given computed CRCs.
     */
    private void writePalette(boolean hasOwnPalette, DataInputStream dis, DataOutputStream dos) throws IOException {
        if(!hasOwnPalette) {
            if(sharedPalette != null) {
                dos.write(sharedPalette);
            }

            if(sharedTransparency != null) {
                dos.write(sharedTransparency);
            }

        } else {
            int chunkLength = dis.readShort();
            byte[] paletteData = new byte[chunkLength];
            dis.readFully(paletteData);
            byte[] plteType = {80, 76, 84, 69}; // "PLTE"
            byte[] paletteChunk = new byte[paletteData.length + 4];
            System.arraycopy(plteType, 0, paletteChunk, 0, 4);
            System.arraycopy(paletteData, 0, paletteChunk, 4, paletteData.length);
            int crc = (int)crc32(paletteChunk, 0, paletteChunk.length);
            dos.writeInt(paletteData.length);
            dos.write(paletteChunk);
            dos.writeInt(crc);
            // The tRNS length is read as a signed byte, so it covers 0 to 127 bytes.
            chunkLength = dis.readByte();
            byte[] transparencyData = new byte[chunkLength];
            dis.readFully(transparencyData);
            byte[] trnsType = {116, 82, 78, 83}; // "tRNS"
            byte[] transparencyChunk = new byte[transparencyData.length + 4];
            System.arraycopy(trnsType, 0, transparencyChunk, 0, 4);
            System.arraycopy(transparencyData, 0, transparencyChunk, 4, transparencyData.length);
            crc = (int)crc32(transparencyChunk, 0, transparencyChunk.length);
            dos.writeInt(transparencyData.length);
            dos.write(transparencyChunk);
            dos.writeInt(crc);
        }
    }

    /**
     * Reads in this order: PNG data, variant count byte, optional colour lists, frame-array count
     * byte, then the frame-array PNGs. It fills frames, colourVariants or frameArrays at
     * frameIndex.
     */
    private final void readFrame(DataInputStream dis, int frameIndex) throws IOException {
        try {
            byte[] frameData = readFrameBytes(dis);
            byte variantCount = dis.readByte();
            if(variantCount > 0) {
                if(colourVariants == null) {
                    colourVariants = new Hashtable();
                }

                byte colourCount = dis.readByte();
                int[] fromColours = new int[colourCount];

                for(int i = 0; i < fromColours.length; i++) {
                    fromColours[i] = dis.readInt();
                }

                Image[] variants = new Image[variantCount];
                for(int i = 0; i < variantCount; i++) {
                    int[] toColours = new int[colourCount];
                    for(int j = 0; j < toColours.length; j++) {
                        toColours[j] = dis.readInt();
                    }

                    // Every variant gets the same rebuilt PNG bytes and from-colour list, each
                    // paired with its own to-colour list.
                    Image variant = FrameBuilder.createFrame(frameData, fromColours, toColours);
                    variants[i] = variant;
                }
                // Appending "" leaves the key equal to String.valueOf(frameIndex), the form
                // getFrameVariant looks up.
                String key = String.valueOf(frameIndex) + "";
                colourVariants.put(key, variants);
            } else {
                // Only frames without colour variants get a plain image; a variant frame's slot in
                // frames stays null.
                this.frames[frameIndex] = Image.createImage(frameData, 0, frameData.length);
            }

            byte frameArrayCount = dis.readByte();
            if(frameArrayCount > 0) {
                // A frame array replaces the plain image, so the slot is cleared and only the
                // array is kept.
                this.frames[frameIndex] = null;
                if(this.frameArrays == null) {
                    this.frameArrays = new Hashtable();
                }

                String frameKey = String.valueOf(frameIndex);
                Image[] frameArray = new Image[frameArrayCount];

                for(int i = 0; i < frameArrayCount; i++) {
                    byte[] arrayFrameData = readFrameBytes(dis);
                    frameArray[i] = Image.createImage(arrayFrameData, 0, arrayFrameData.length);
                }

                this.frameArrays.put(frameKey, frameArray);
            }
        } catch(Exception e) {
            e.printStackTrace();
            // The stream stands mid-frame, so the frames after this one cannot be read.
            throw new IOException(e);
        }
    }

    // 从压缩的标志位重建 IHDR 数据并写出其 CRC
    private boolean writeImageHeader(DataInputStream dis, DataOutputStream dos) throws IOException {
        // Flag bits: bit 0 picks the size form, bits 1-4 hold bit depth, 5-8 colour type, 9-11
        // filter method, 12 interlace and 13 own palette; the sizes start at bit 14.
        int flags = dis.readInt();
        int bitDepth = flags >> 1 & 0xf;
        int colorType = flags >> 5 & 0xf;
        int filterMethod = flags >> 9 & 7;
        int interlaceMethod = flags >> 12 & 1;
        boolean hasOwnPalette = (flags >> 13 & 1) == 1;
        int width = 0;
        int height = 0;
        // Compact form: 9-bit width at bits 14-22 and 9-bit height at bits 23-31, so each is at
        // most 511. For example, width 40 and height 24 are stored as 40 << 14 | 24 << 23.
        if((flags & 1) == 0) {
            width = flags >> 14 & 0x1ff;
            height = flags >> 23 & 0x1ff;
        } else {
            // Wide form: a 16-bit width from bit 14 on, with the height read as the short that
            // follows.
            width = 65535 & flags >> 14;
            height = dis.readShort();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream ihdrOut = new DataOutputStream(baos);
        byte[] ihdrType = {73, 72, 68, 82}; // "IHDR"
        ihdrOut.write(ihdrType);
        ihdrOut.writeInt(width);
        ihdrOut.writeInt(height);
        ihdrOut.writeByte(bitDepth);
        ihdrOut.writeByte(colorType);
        // PNG defines only compression method 0, so it is written as a constant rather than taken
        // from the flags.
        ihdrOut.writeByte(0);
        ihdrOut.writeByte(filterMethod);
        ihdrOut.writeByte(interlaceMethod);
        ihdrOut.flush();
        baos.flush();
        byte[] ihdrBytes = baos.toByteArray();
        ihdrOut.close();
        baos.close();
        dos.write(ihdrBytes);
        // The CRC covers the 17 bytes of type plus header data; readFrameBytes has already written
        // the length 13.
        int crc = (int)crc32(ihdrBytes, 0, ihdrBytes.length);
        dos.writeInt(crc);
        return hasOwnPalette;
    }

    /**
     * Builds one frame as a complete PNG in memory. The three calls must run in this order,
     * because each one consumes the next part of the stream and writes the matching chunk.
     */
    private byte[] readFrameBytes(DataInputStream dis) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The PNG signature, then the IHDR chunk's length (13).
        byte[] header = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13};
        dos.write(header);
        boolean hasOwnPalette = writeImageHeader(dis, dos);
        writePalette(hasOwnPalette, dis, dos);
        copyImageData(dis, dos);
        // The IEND chunk: length 0, "IEND", its CRC.
        byte[] trailer = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        dos.write(trailer);
        dos.flush();
        baos.flush();
        byte[] frameBytes = baos.toByteArray();
        dos.close();
        baos.close();
        return frameBytes;
    }


    public int getFrameCount() {
        return this.frames != null ? this.frames.length : 0;
    }

    /**
     * Returns variant 0 of the frame; any exception, such as an index past the frames array,
     * yields frame 0 instead.
     */
    public final Image getFrame(int frameIndex) {
        try {
            return getFrameVariant(frameIndex, 0);
        } catch(Exception e) {
            return getFrameVariant(0, 0);
        }
    }

    /**
     * Looks in frame arrays first, then colour variants, then the plain frames slot; returns null
     * before any frames are loaded.
     */
    public final Image getFrameVariant(int frameIndex, int variantIndex) {
        if(this.frames == null) {
            return null;
        } else {
            // A frame that carries a frame array is shown by the array's pictures.
            if(this.frameArrays != null && this.frameArrays.containsKey(String.valueOf(frameIndex))) {
                Image[] frameArray = (Image[]) this.frameArrays.get(String.valueOf(frameIndex));
                // An out-of-range variant index falls back to the array's first picture; for
                // example, index 5 of a 3-element array gives element 0.
                return variantIndex < frameArray.length && variantIndex >= 0 ? frameArray[variantIndex] : frameArray[0];
            }
            if(this.colourVariants != null) {
                String key = String.valueOf(frameIndex);
                if(!this.colourVariants.containsKey(key)) {
                    return this.frames[frameIndex];
                }

                Object variants = this.colourVariants.get(key);
                if(variants != null) {
                    Image[] variantFrames = (Image[]) variants;
                    return variantIndex < variantFrames.length && variantIndex >= 0 ? variantFrames[variantIndex] : this.frames[frameIndex];
                }
            }

            return this.frames[frameIndex];
        }
    }

    public final void setFrame(int frameIndex, Image image) {
        if(frameIndex >= 0 && frameIndex < this.frames.length) {
            this.frames[frameIndex] = image;
        }
    }

    /**
     * Cuts a horizontal strip into square frameWidth-by-frameWidth frames taken from its top. For
     * example, a 100-pixel-wide strip with frameWidth 32 yields 3 frames, and the last 4 columns
     * are dropped.
     */
    public void buildFrames(Image image, int frameWidth) {
        this.frames = new Image[image.getWidth() / frameWidth];
        for(int i = 0; i < this.frames.length; ++i) {
            this.frames[i] = Image.createImage(frameWidth, frameWidth);
            ImageUtil.drawRegion(this.frames[i].getGraphics(), image, i * frameWidth, 0, frameWidth, frameWidth, 0, 0, 0, 20);
        }
    }

    public final void read(DataInputStream dis) throws IOException {
        this.readWithFilter(dis, (int[])null);
    }


    public final void readWithFilter(DataInputStream dis, int[] frameIndices) throws IOException {
        // Stream layout: a short-length shared palette block, a short-length shared transparency
        // block, a short frame count, one int offset per frame, then the frames in order.
        byte[] chunkBytes = new byte[dis.readShort()];
        dis.readFully(chunkBytes);
        sharedPalette = new byte[chunkBytes.length - 0];
        System.arraycopy(chunkBytes, 0, sharedPalette, 0, sharedPalette.length);
        chunkBytes = new byte[dis.readShort()];
        dis.readFully(chunkBytes);
        sharedTransparency = new byte[chunkBytes.length - 0];
        System.arraycopy(chunkBytes, 0, sharedTransparency, 0, sharedTransparency.length);
        int frameCount = dis.readShort();
        this.frames = new Image[frameCount];
        this.frameOffsets = new int[frameCount];

        int i;
        for(i = 0; i < frameCount; ++i) {
            this.frameOffsets[i] = dis.readInt();
        }

        boolean[] frameFilter = null;

        if(frameIndices != null) {
            frameFilter = new boolean[frameCount];

            for(i = 0; i < frameIndices.length; ++i) {

                // frameIndices are 1-based, so {1, 3} selects frames 0 and 2. Values out of range
                // are ignored, and duplicates just set the same flag again.
                int index = frameIndices[i] - 1;

                if(index >= 0 && index < frameFilter.length) {
                    frameFilter[index] = true;
                }
            }
        }

        for(i = 0; i < frameCount; ++i) {
            if(frameFilter == null) {
                this.readFrame(dis, i);
            } else if(frameFilter[i]) {
                this.readFrame(dis, i);
            } else {
                // An unselected frame is skipped, leaving its frames slot null.
                this.skipFrame(dis, i);
            }
        }

        // The shared blocks are needed only while frames are rebuilt, so they are dropped once the
        // loop ends.
        this.sharedPalette = null;
        this.sharedTransparency = null;
        this.frameOffsets = null;
    }

    /**
     * Replaces the frames array only; colourVariants and frameArrays stay as they are, so
     * getFrameVariant may still answer from them.
     */
    public final void setFrames(Image[] frames) {
        this.frames = frames;
    }
}
