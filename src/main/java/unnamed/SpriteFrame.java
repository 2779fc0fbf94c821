package unnamed;

import java.util.Vector;

/**
 * One layer. Each frames row is {sprite index, x offset, y offset, transform}, drawn in row order.
 */
public class SpriteFrame
{
  short[][] frames;

  public void drawAt(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, FrameSet2 paramFrameSet2)
  {
    for (int i = 0; i < this.frames.length; i++)
    {
      Image localImage = paramFrameSet2.getSpriteAt(this.frames[i][0]);
      if (localImage != null)
      {
        int j = this.frames[i][1];
        // Offsets are remapped by flipX/flipY for draw transform paramInt3, and the piece's own
        // transform is combined through mirrorTable.
        ImageUtil.drawImageAligned(paramGraphics, localImage, FrameSet2.mirrorTable[paramInt3][this.frames[i][3]], ImageUtil.flipX(paramInt3, j, this.frames[i][2]) + paramInt1, paramInt2 + ImageUtil.flipY(paramInt3, j, this.frames[i][2]), 3);
      }
    }
  }

  public void drawMirrored(Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean, FrameSet2 paramFrameSet2)
  {
    Image localImage;
    for (int i = 0; i < this.frames.length; i++)
    {
      localImage = paramFrameSet2.getSpriteAt(this.frames[i][0]);
      if (localImage == null)
        continue;

      // When mirrored, the x offset is negated and odd widths move one more pixel left. For
      // example, offset 5 with width 9 draws at -6.
      ImageUtil.drawRegion(paramGraphics, localImage, 0, 0, localImage.getWidth(), localImage.getHeight(), paramBoolean ? FrameSet2.mirrorIndex[this.frames[i][3]] : this.frames[i][3], paramInt1 + (paramBoolean ? -(this.frames[i][1] + localImage.getWidth() % 2) : this.frames[i][1]), this.frames[i][2] + paramInt2, 3);
    }
  }

  public void drawComposite(Graphics paramGraphics, Vector paramVector, int paramInt1, int paramInt2, boolean paramBoolean, byte[] paramArrayOfByte, FrameSet2 paramFrameSet2)
  {
    String str;
    Image localImage;
    for (int i = 0; i < this.frames.length; i++)
    {
      str = (String)paramVector.elementAt(this.frames[i][0]);
      // Names starting "2001" draw digits instead of an image, and "2015" does so only when [0] is
      // 2. For [0]=1, [2]=3 the value is 204. For [2]=7 it is 8.
      if (str.startsWith("2001"))
      {
        Rasterizer.drawDigits((paramArrayOfByte[2] < 6 ? (paramArrayOfByte[0] + 1) * 100 + paramArrayOfByte[2] : paramArrayOfByte[2]) + 1, paramInt1 + (paramBoolean ? -this.frames[i][1] : this.frames[i][1]), this.frames[i][2] + paramInt2, paramArrayOfByte[4], paramBoolean ? FrameSet2.mirrorIndex[this.frames[i][3]] : this.frames[i][3]);
      }
      else
      {
        if (str.startsWith("2015"))
        {
          if (paramArrayOfByte[0] != 2)
            continue;

          Rasterizer.drawDigits((paramArrayOfByte[2] < 6 ? (paramArrayOfByte[0] + 1) * 100 + paramArrayOfByte[2] : paramArrayOfByte[2]) + 1, paramInt1 + (paramBoolean ? -this.frames[i][1] : this.frames[i][1]), this.frames[i][2] + paramInt2, paramArrayOfByte[4], paramBoolean ? FrameSet2.mirrorIndex[this.frames[i][3]] : this.frames[i][3]);
          continue;
        }

        localImage = paramFrameSet2.findSprite(str, paramArrayOfByte);
        if (localImage == null)
          continue;

        ImageUtil.drawImageAligned(paramGraphics, localImage, paramBoolean ? FrameSet2.mirrorIndex[this.frames[i][3]] : this.frames[i][3], paramInt1 + (paramBoolean ? -(this.frames[i][1] + localImage.getWidth() % 2) : this.frames[i][1]), this.frames[i][2] + paramInt2, 3);
      }
    }
  }
}
