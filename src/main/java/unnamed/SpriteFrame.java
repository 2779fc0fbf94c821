package unnamed;

import java.util.Vector;

/**
 * One layer. Each pieces row is {sprite index, x offset, y offset, transform}, drawn in row order.
 */
public class SpriteFrame
{
  short[][] pieces;

  public void drawAt(Graphics g, int x, int y, int transform, FrameSet2 frameSet)
  {
    for (int i = 0; i < this.pieces.length; i++)
    {
      Image sprite = frameSet.getSpriteAt(this.pieces[i][0]);
      if (sprite != null)
      {
        int offsetX = this.pieces[i][1];
        // Offsets are remapped by flipX/flipY for the draw transform, and the piece's own
        // transform is combined through mirrorTable.
        ImageUtil.drawImageAligned(g, sprite, FrameSet2.mirrorTable[transform][this.pieces[i][3]], ImageUtil.flipX(transform, offsetX, this.pieces[i][2]) + x, y + ImageUtil.flipY(transform, offsetX, this.pieces[i][2]), 3);
      }
    }
  }

  public void drawMirrored(Graphics g, int x, int y, boolean mirrored, FrameSet2 frameSet)
  {
    Image sprite;
    for (int i = 0; i < this.pieces.length; i++)
    {
      sprite = frameSet.getSpriteAt(this.pieces[i][0]);
      if (sprite == null)
        continue;

      // When mirrored, the x offset is negated and odd widths move one more pixel left. For
      // example, offset 5 with width 9 draws at -6.
      ImageUtil.drawRegion(g, sprite, 0, 0, sprite.getWidth(), sprite.getHeight(), mirrored ? FrameSet2.mirrorIndex[this.pieces[i][3]] : this.pieces[i][3], x + (mirrored ? -(this.pieces[i][1] + sprite.getWidth() % 2) : this.pieces[i][1]), this.pieces[i][2] + y, 3);
    }
  }

  public void drawComposite(Graphics g, Vector spriteNames, int x, int y, boolean mirrored, byte[] appearance, FrameSet2 frameSet)
  {
    String spriteName;
    Image sprite;
    for (int i = 0; i < this.pieces.length; i++)
    {
      spriteName = (String)spriteNames.elementAt(this.pieces[i][0]);
      // Names starting "2001" draw weapons instead of an image, and "2015" does so only when [0] is
      // 2. For [0]=1, [2]=3 the part is 204. For [2]=7 it is 8.
      if (spriteName.startsWith("2001"))
      {
        Rasterizer.drawWeaponPart((appearance[2] < 6 ? (appearance[0] + 1) * 100 + appearance[2] : appearance[2]) + 1, x + (mirrored ? -this.pieces[i][1] : this.pieces[i][1]), this.pieces[i][2] + y, appearance[4], mirrored ? FrameSet2.mirrorIndex[this.pieces[i][3]] : this.pieces[i][3]);
      }
      else
      {
        if (spriteName.startsWith("2015"))
        {
          if (appearance[0] != 2)
            continue;

          Rasterizer.drawWeaponPart((appearance[2] < 6 ? (appearance[0] + 1) * 100 + appearance[2] : appearance[2]) + 1, x + (mirrored ? -this.pieces[i][1] : this.pieces[i][1]), this.pieces[i][2] + y, appearance[4], mirrored ? FrameSet2.mirrorIndex[this.pieces[i][3]] : this.pieces[i][3]);
          continue;
        }

        sprite = frameSet.findSprite(spriteName, appearance);
        if (sprite == null)
          continue;

        ImageUtil.drawImageAligned(g, sprite, mirrored ? FrameSet2.mirrorIndex[this.pieces[i][3]] : this.pieces[i][3], x + (mirrored ? -(this.pieces[i][1] + sprite.getWidth() % 2) : this.pieces[i][1]), this.pieces[i][2] + y, 3);
      }
    }
  }
}
