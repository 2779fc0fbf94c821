package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Animation set. layers hold sprite pieces. frameTable[action][step] is {layer index, duration in
 * ticks}. Sprite names come from spriteNames when useNames is set, otherwise from Rasterizer's
 * shared list.
 */
class FrameSet2
{
  SpriteFrame[] layers;
  private byte[][][] frameTable;
  private boolean useNames = false;
  private Vector spriteNames;
  /**
   * Swaps transform codes in pairs (0/2, 1/3, 4/5, 6/7), so applying it twice gives back the
   * original code.
   */
  public static final byte[] mirrorIndex = { 2, 3, 0, 1, 5, 4, 7, 6 };
  /**
   * mirrorTable[a][b] combines the draw transform a with a piece's own transform b. Row 0 is the
   * identity and every row is a permutation of 0 to 7.
   */
  public static final byte[][] mirrorTable = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 1, 0, 3, 2, 5, 4, 7, 6 }, { 2, 3, 0, 1, 6, 7, 4, 5 }, { 3, 2, 1, 0, 7, 6, 5, 4 }, { 4, 6, 5, 7, 0, 2, 1, 3 }, { 5, 7, 4, 6, 1, 3, 0, 2 }, { 6, 4, 7, 5, 2, 0, 3, 1 }, { 7, 5, 6, 4, 3, 1, 2, 0 } };

  /**
   * An out-of-range action falls back to 0. The step is checked after that, against the corrected
   * action's row.
   */
  private void clampIndex(short[] frameRef)
  {
    if ((frameRef[0] >= this.frameTable.length) || (frameRef[0] < 0))
      frameRef[0] = 0;

    if (frameRef[1] >= this.frameTable[frameRef[0]].length)
      frameRef[1] = 0;
  }

  public FrameSet2()
  {
    this.spriteNames = new Vector();
  }

  public Image getSpriteAt(int paramInt)
  {
    String str = (String)(this.useNames ? this.spriteNames.elementAt(paramInt) : Rasterizer.spriteNames.elementAt(paramInt));
    Image localImage = (Image)Rasterizer.spriteMap.get(str);
    return localImage;
  }

  /**
   * When variant byte [3] is positive, the four-character prefix from lookupTable row 0 is
   * replaced by the row [3] entry. The cache is tried first, then a load. If both fail the name is
   * reported and the next column is tried. Otherwise the plain name is used.
   */
  public Image findSprite(String paramString, byte[] paramArrayOfByte)
  {
    Image localImage = null;
    if ((paramArrayOfByte != null) && (paramArrayOfByte[3] > 0))
      if (paramArrayOfByte[3] >= Rasterizer.lookupTable.length)
      {
        ErrorReporter.report();
      }
      else
        for (byte i = 0; i < Rasterizer.lookupTable[0][0].length; i++)
          if (paramString.startsWith(Rasterizer.lookupTable[0][paramArrayOfByte[1]][i] + ""))
          {
            // substring(4) assumes every matched prefix is exactly four characters long.
            String str = Rasterizer.lookupTable[paramArrayOfByte[3]][paramArrayOfByte[1]][i] + paramString.substring(4);
            localImage = (Image)Rasterizer.spriteMap.get(str);
            if (localImage != null)
              return localImage;

            localImage = Rasterizer.loadSprite(str, i, paramArrayOfByte[3], paramArrayOfByte[1]);
            if (localImage != null)
              return localImage;

            ErrorReporter.report(Rasterizer.lookupTable[paramArrayOfByte[3]][paramArrayOfByte[1]][i]);
          }
    localImage = (Image)Rasterizer.spriteMap.get(paramString);
    return localImage;
  }

  /**
   * Evicts only names in this set's own list. Entries named by Rasterizer's shared list stay
   * cached.
   */
  public void removeSprites()
  {
    for (int i = 0; i < this.spriteNames.size(); i++)
    {
      String str = (String)this.spriteNames.elementAt(i);
      Rasterizer.spriteMap.remove(str);
    }
  }

  public void draw(int paramInt1, int paramInt2)
  {
    drawLayers(paramInt1, paramInt2, 0, 0);
  }

  /**
   * Picks a step of action paramInt3 from the global tick, clamping the action to the last one.
   * paramInt4 selects the mirrorTable row.
   */
  public void drawLayers(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if ((this.layers != null) && (this.frameTable != null))
    {
      if (this.frameTable.length <= 0)
        return;

      if (paramInt3 >= this.frameTable.length)
        paramInt3 = this.frameTable.length - 1;

      try
      {
        // An action with no steps, or durations summing to zero, makes the modulo throw
        // ArithmeticException. It is caught and printed below.
        int j = 0;
        for (int k = 0; k < this.frameTable[paramInt3].length; k++)
          j += this.frameTable[paramInt3][k][1];

        // pick the frame whose accumulated duration covers the current tick
        j = GameState.tick % j;
        // For durations 2,3,1 (total 6) at tick 10, j is 4. Subtracting 2 leaves 2 and subtracting
        // 3 leaves -1, so step 1 is drawn.
        int l = 0;
        while (l < this.frameTable[paramInt3].length)
        {
          j -= this.frameTable[paramInt3][l][1];
          if (j < 0)
            break;

          l++;
        }
        // With positive durations the loop always breaks, because the remainder is below the
        // total. These lines only keep i1 inside the row.
        if (l >= this.frameTable[paramInt3].length)
          l = j;

        int i1 = l < this.frameTable[paramInt3].length ? l : 0;

        int i = this.frameTable[paramInt3][i1][0];
        // Layer indices are stored as signed bytes. Adding 256 restores 128–255, for example -1
        // becomes 255.
        i = i < 0 ? i + 256 : i;
        this.layers[i].drawAt(GameState.graphics, paramInt1, paramInt2, paramInt4, this);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * frameRef is {action, step, tick}. It is clamped in place, so the caller's array may change.
   */
  public void drawFrame(int paramInt1, int paramInt2, short[] paramArrayOfShort, boolean paramBoolean)
  {
    if ((this.layers != null) && (this.frameTable != null))
    {
      clampIndex(paramArrayOfShort);
      int i = this.frameTable[paramArrayOfShort[0]][paramArrayOfShort[1]][0];
      i = i < 0 ? i + 256 : i;
      this.layers[i].drawMirrored(GameState.graphics, paramInt1, paramInt2, paramBoolean, this);
    }
  }

  public void drawFrame(Graphics paramGraphics, int paramInt1, int paramInt2, short[] paramArrayOfShort, boolean paramBoolean, byte[] paramArrayOfByte)
  {
    if ((this.layers != null) && (this.frameTable != null))
    {
      clampIndex(paramArrayOfShort);
      int i = this.frameTable[paramArrayOfShort[0]][paramArrayOfShort[1]][0];
      i = i < 0 ? i + 256 : i;

      this.layers[i].drawComposite(paramGraphics, this.useNames ? this.spriteNames : Rasterizer.spriteNames, paramInt1, paramInt2, paramBoolean, paramArrayOfByte, this);
    }
  }

  /**
   * Layout: short layer count. Per layer, an unsigned-byte piece count, then per piece short
   * sprite index, two short offsets and a byte transform. Then a byte action count. Per action, a
   * byte step count and per step a short layer index and a byte duration. An IOException leaves
   * the set partly filled.
   * The IOException goes on to the caller.
   */
  public void readFrames(DataInputStream paramDataInputStream) throws IOException
  {
    try
    {

      short s1 = paramDataInputStream.readShort();
      GameState.log("一共有几帧:  " + s1);
      this.layers = new SpriteFrame[s1];
      short s2 = 0;
      while (s2 < s1)
      {
        int n = paramDataInputStream.readUnsignedByte();
        this.layers[s2] = new SpriteFrame();
        this.layers[s2].frames = new short[n][4];
        int i1 = 0;
        while (i1 < n)
        {
          this.layers[s2].frames[i1][0] = paramDataInputStream.readShort();
          this.layers[s2].frames[i1][1] = paramDataInputStream.readShort();
          this.layers[s2].frames[i1][2] = paramDataInputStream.readShort();
          this.layers[s2].frames[i1][3] = paramDataInputStream.readByte();
          i1++;
        }
        s2++;
      }
      s2 = paramDataInputStream.readByte();
      // These counts are signed, so a byte above 0x7F reads negative and the allocation throws
      // NegativeArraySizeException.
      this.frameTable = new byte[s2][][];
      for (int i = 0; i < s2; i++)
      {
        short s3 = paramDataInputStream.readByte();
        this.frameTable[i] = new byte[s3][2];
        for (int j = 0; j < s3; j++)
        {
          // The short is kept as one byte. 128–255 are restored by +256 when drawn, and higher
          // bits are dropped.
          this.frameTable[i][j][0] = ((byte)paramDataInputStream.readShort());
          this.frameTable[i][j][1] = paramDataInputStream.readByte();

        }

      }

    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      throw localIOException;
    }




  }

  /**
   * Choosing a different action resets step and tick. Re-selecting the current one keeps progress,
   * and out-of-range values are ignored.
   */
  public void setFrameIndex(short[] paramArrayOfShort, short paramShort)
  {
    if (paramShort < this.frameTable.length)
    {
      if (paramShort < 0)
        return;

      if (paramArrayOfShort[0] != paramShort)
      {
        paramArrayOfShort[0] = paramShort;
        paramArrayOfShort[1] = 0;
        paramArrayOfShort[2] = 0;
      }
    }
  }

  /**
   * Reads names, one logged byte, then frames. useNames is set first, so even a failed load
   * switches lookups to this set's list. readFrames passes its IOException on, so a truncated
   * frame section returns false. The stream is closed either way.
   */
  public boolean loadFrames(String paramString)
  {
    boolean bool = true;
    try
    {
      this.useNames = true;
      DataInputStream localDataInputStream = new DataInputStream(GameState.resources.open(paramString));
      try
      {
        Rasterizer.loadFrameNames(localDataInputStream, this.spriteNames);
        GameState.log(paramString + ":  " + localDataInputStream.readByte());
        readFrames(localDataInputStream);
      }
      finally
      {
        localDataInputStream.close();
      }
    }
    catch (Exception localException)
    {
      bool = false;
    }
    return bool;
  }

  public boolean loadFrameSets(Image[] paramArrayOfImage1, short[] paramArrayOfShort1, Image[] paramArrayOfImage2, short[] paramArrayOfShort2, DataInputStream paramDataInputStream)
  {
    boolean bool = false;
    try
    {
      this.useNames = true;
      // Unlike loadFrames, true is set only after readFrames returns.
      Rasterizer.loadFrameSets(paramArrayOfImage1, paramArrayOfShort1, paramArrayOfImage2, paramArrayOfShort2, paramDataInputStream, this.spriteNames);
      GameState.log(":  " + paramDataInputStream.readByte());
      readFrames(paramDataInputStream);
      bool = true;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * Adds one tick. At the step's duration it moves to the next step, and returns true only when
   * the action wraps back to step 0.
   */
  public boolean advanceFrame(short[] paramArrayOfShort)
  {
    paramArrayOfShort[2] = (short)(paramArrayOfShort[2] + 1);
    if (paramArrayOfShort[2] >= this.frameTable[paramArrayOfShort[0]][paramArrayOfShort[1]][1])
    {
      paramArrayOfShort[2] = 0;
      paramArrayOfShort[1] = (short)(paramArrayOfShort[1] + 1);
      if (paramArrayOfShort[1] >= this.frameTable[paramArrayOfShort[0]].length)
      {
        paramArrayOfShort[1] = 0;
        return true;
      }

      return false;
    }

    return false;
  }

  public boolean isLastFrame(short[] paramArrayOfShort)
  {
    // True on the final tick of the last step, that is, exactly when the next advanceFrame call
    // will return true.
    return (paramArrayOfShort[1] + 1 >= this.frameTable[paramArrayOfShort[0]].length) && (paramArrayOfShort[2] + 1 >= this.frameTable[paramArrayOfShort[0]][paramArrayOfShort[1]][1]);
  }
}
