package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class FrameSet {
    private static int[] crcTable = new int[256];
    static {
        // 初始化 CRC32 查找表
        for(int i = 0; i < 256; ++i) {
            int crc = i;
            for(int bit = 8; --bit >= 0; ) {
                if((crc & 1) != 0) {
                    crc = (crc >>> 1) ^ 0xedb88320;
                } else {
                    crc = crc >>> 1;
                }
            }
            crcTable[i] = crc;
        }
    }

    protected Image[] frames;
    private Hashtable extraFrames;
    private Hashtable frameArrays;
    private byte[] headerBytes;
    private byte[] footerBytes;
    private int[] frameOffsets;

    private static long crc32(byte[] data, int offset, int length) {
        int crc = -1;
        while(--length >= 0) {
            crc = (crc >>> 8) ^ crcTable[(data[offset] ^ crc) & 0xff];
            offset++;
        }
        return (long)~crc & 0xffffffffL;
    }

    private final void skipFrame(DataInputStream dis, int frameIndex) throws IOException {
        // 跳过帧头
        dis.skipBytes(13);

        // 跳过帧数据
        int aniDataLen = dis.readInt();
        dis.skipBytes(aniDataLen);

        // 处理额外帧
        byte extraCount = dis.readByte();
        if(extraCount > 0) {
            byte subFrameCount = dis.readByte();
            dis.skipBytes(subFrameCount * 4);
            dis.skipBytes(extraCount * subFrameCount * 4);
        }

        // 处理帧数组
        byte frameArrayCount = dis.readByte();
        if(frameArrayCount > 0) {
            for(int i = 0; i < frameArrayCount; i++) {
                dis.skipBytes(13);
                int dataLen = dis.readInt();
                dis.skipBytes(dataLen);
            }
        }
    }

    private void copyChunk(DataInputStream dis, DataOutputStream dos) throws IOException {
        int chunkLen = dis.readUnsignedShort();
        byte[] chunkData = new byte[chunkLen + 4];
        dis.readFully(chunkData, 4, chunkData.length - 4);
        byte[] chunkTypeCode = {73, 68, 65, 84}; // "IDAT"
        System.arraycopy(chunkTypeCode, 0, chunkData, 0, 4);
        dos.writeInt(chunkData.length - 4);
        dos.write(chunkData);
        dos.writeInt(dis.readInt());
    }

    private void writeChunkData(boolean hasIHDR, DataInputStream dis, DataOutputStream dos) throws IOException {
        if(!hasIHDR) {
            if(headerBytes != null) {
                dos.write(headerBytes);
            }

            if(footerBytes != null) {
                dos.write(footerBytes);
            }

        } else {
            int chunkDataLength = dis.readShort();
            byte[] chunkDataTemp = new byte[chunkDataLength];
            dis.readFully(chunkDataTemp);
            byte[] ihdrType = {80, 76, 84, 69}; // "PLTE"
            byte[] chunkDataWithType = new byte[chunkDataTemp.length + 4];
            System.arraycopy(ihdrType, 0, chunkDataWithType, 0, 4);
            System.arraycopy(chunkDataTemp, 0, chunkDataWithType, 4, chunkDataTemp.length);
            int crc = (int)crc32(chunkDataWithType, 0, chunkDataWithType.length);
            dos.writeInt(chunkDataTemp.length);
            dos.write(chunkDataWithType);
            dos.writeInt(crc);
            chunkDataLength = dis.readByte();
            byte[] trlrTemp = new byte[chunkDataLength];
            dis.readFully(trlrTemp);
            byte[] trlrType = {116, 82, 78, 83}; // "tRNS"
            byte[] trlrWithType = new byte[trlrTemp.length + 4];
            System.arraycopy(trlrType, 0, trlrWithType, 0, 4);
            System.arraycopy(trlrTemp, 0, trlrWithType, 4, trlrTemp.length);
            crc = (int)crc32(trlrWithType, 0, trlrWithType.length);
            dos.writeInt(trlrTemp.length);
            dos.write(trlrWithType);
            dos.writeInt(crc);
        }
    }

    private final void readFrame(DataInputStream dis, int frameIndex) throws IOException {
        try {
            byte[] frameData = readFrameBytes(dis);
            byte extraCount = dis.readByte();
            if(extraCount > 0) {
                if(extraFrames == null) {
                    extraFrames = new Hashtable();
                }

                byte subFrameCount = dis.readByte();
                int[] baseOffsets = new int[subFrameCount];

                for(int i = 0; i < baseOffsets.length; i++) {
                    baseOffsets[i] = dis.readInt();
                }

                Image[] variants = new Image[extraCount];
                for(int i = 0; i < extraCount; i++) {
                    int[] extraOffsets = new int[subFrameCount];
                    for(int j = 0; j < extraOffsets.length; j++) {
                        extraOffsets[j] = dis.readInt();
                    }

                    Image extraFrame = FrameBuilder.createFrame(frameData, baseOffsets, extraOffsets);
                    variants[i] = extraFrame;
                }
                String key = String.valueOf(frameIndex) + "";
                extraFrames.put(key, variants);
            } else {
                this.frames[frameIndex] = Image.createImage(frameData, 0, frameData.length);
            }

            byte frameArrayCount = dis.readByte();
            if(frameArrayCount > 0) {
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
    private boolean copyFrameHeader(DataInputStream dis, DataOutputStream dos) throws IOException {
        int flags = dis.readInt();
        int bitDepth = flags >> 1 & 0xf;
        int colorType = flags >> 5 & 0xf;
        int filterMethod = flags >> 9 & 7;
        int interlaceMethod = flags >> 12 & 1;
        boolean hasIHDR = (flags >> 13 & 1) == 1;
        int widthOrX1 = 0;
        int heightOrY1 = 0;
        if((flags & 1) == 0) {
            widthOrX1 = flags >> 14 & 0x1ff;
            heightOrY1 = flags >> 23 & 0x1ff;
        } else {
            widthOrX1 = 65535 & flags >> 14;
            heightOrY1 = dis.readShort();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream headerDos = new DataOutputStream(baos);
        byte[] headerData = {73, 72, 68, 82}; // "IHDR"
        headerDos.write(headerData);
        headerDos.writeInt(widthOrX1);
        headerDos.writeInt(heightOrY1);
        headerDos.writeByte(bitDepth);
        headerDos.writeByte(colorType);
        headerDos.writeByte(0);
        headerDos.writeByte(filterMethod);
        headerDos.writeByte(interlaceMethod);
        headerDos.flush();
        baos.flush();
        byte[] headerBytes = baos.toByteArray();
        headerDos.close();
        baos.close();
        dos.write(headerBytes);
        int crc = (int)crc32(headerBytes, 0, headerBytes.length);
        dos.writeInt(crc);
        return hasIHDR;
    }

    private byte[] readFrameBytes(DataInputStream dis) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The PNG signature, then the IHDR chunk's length (13).
        byte[] header = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13};
        dos.write(header);
        boolean hasIHDR = copyFrameHeader(dis, dos);
        writeChunkData(hasIHDR, dis, dos);
        copyChunk(dis, dos);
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

    public final Image getFrame(int frameIndex) {
        try {
            return getFrameVariant(frameIndex, 0);
        } catch(Exception e) {
            return getFrameVariant(0, 0);
        }
    }

    public final Image getFrameVariant(int frameIndex, int variantIndex) {
        if(this.frames == null) {
            return null;
        } else {
            // A frame that carries a frame array is shown by the array's pictures.
            if(this.frameArrays != null && this.frameArrays.containsKey(String.valueOf(frameIndex))) {
                Image[] frameArray = (Image[]) this.frameArrays.get(String.valueOf(frameIndex));
                return variantIndex < frameArray.length && variantIndex >= 0 ? frameArray[variantIndex] : frameArray[0];
            }
            if(this.extraFrames != null) {
                String key = String.valueOf(frameIndex);
                if(!this.extraFrames.containsKey(key)) {
                    return this.frames[frameIndex];
                }

                Object variants = this.extraFrames.get(key);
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
        byte[] headerTemp = new byte[dis.readShort()];
        dis.readFully(headerTemp);
        headerBytes = new byte[headerTemp.length - 0];
        System.arraycopy(headerTemp, 0, headerBytes, 0, headerBytes.length);
        headerTemp = new byte[dis.readShort()];
        dis.readFully(headerTemp);
        footerBytes = new byte[headerTemp.length - 0];
        System.arraycopy(headerTemp, 0, footerBytes, 0, footerBytes.length);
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
                this.skipFrame(dis, i);
            }
        }

        this.headerBytes = null;
        this.footerBytes = null;
        this.frameOffsets = null;
    }

    public final void setFrames(Image[] frames) {
        this.frames = frames;
    }
}
