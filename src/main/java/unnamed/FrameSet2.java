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

  public Image getSpriteAt(int spriteIndex)
  {
    String spriteName = (String)(this.useNames ? this.spriteNames.elementAt(spriteIndex) : Rasterizer.spriteNames.elementAt(spriteIndex));
    Image sprite = (Image)Rasterizer.spriteMap.get(spriteName);
    return sprite;
  }

  /**
   * When appearance byte [3] is positive, the four-character prefix from costumePrefixes row 0 is
   * replaced by the row [3] entry. The cache is tried first, then a load. If both fail the name is
   * reported and the next column is tried. Otherwise the plain name is used.
   */
  public Image findSprite(String spriteName, byte[] appearance)
  {
    Image sprite = null;
    if ((appearance != null) && (appearance[3] > 0))
      if (appearance[3] >= Rasterizer.costumePrefixes.length)
      {
        ErrorReporter.report();
      }
      else
        for (byte i = 0; i < Rasterizer.costumePrefixes[0][0].length; i++)
          if (spriteName.startsWith(Rasterizer.costumePrefixes[0][appearance[1]][i] + ""))
          {
            // substring(4) assumes every matched prefix is exactly four characters long.
            String costumeName = Rasterizer.costumePrefixes[appearance[3]][appearance[1]][i] + spriteName.substring(4);
            sprite = (Image)Rasterizer.spriteMap.get(costumeName);
            if (sprite != null)
              return sprite;

            sprite = Rasterizer.loadSprite(costumeName, i, appearance[3], appearance[1]);
            if (sprite != null)
              return sprite;

            ErrorReporter.report(Rasterizer.costumePrefixes[appearance[3]][appearance[1]][i]);
          }
    sprite = (Image)Rasterizer.spriteMap.get(spriteName);
    return sprite;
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

  public void draw(int x, int y)
  {
    drawByTick(x, y, 0, 0);
  }

  /**
   * Picks a step of the action from the global tick, clamping the action to the last one.
   * transform selects the mirrorTable row.
   */
  public void drawByTick(int x, int y, int action, int transform)
  {
    if ((this.layers != null) && (this.frameTable != null))
    {
      if (this.frameTable.length <= 0)
        return;

      if (action >= this.frameTable.length)
        action = this.frameTable.length - 1;

      try
      {
        // An action with no steps, or durations summing to zero, makes the modulo throw
        // ArithmeticException. It is caught and printed below.
        int cycleTick = 0;
        for (int k = 0; k < this.frameTable[action].length; k++)
          cycleTick += this.frameTable[action][k][1];

        // pick the frame whose accumulated duration covers the current tick
        cycleTick = GameState.tick % cycleTick;
        // For durations 2,3,1 (total 6) at tick 10, cycleTick is 4. Subtracting 2 leaves 2 and subtracting
        // 3 leaves -1, so step 1 is drawn.
        int step = 0;
        while (step < this.frameTable[action].length)
        {
          cycleTick -= this.frameTable[action][step][1];
          if (cycleTick < 0)
            break;

          step++;
        }
        // With positive durations the loop always breaks, because the remainder is below the
        // total. These lines only keep shownStep inside the row.
        if (step >= this.frameTable[action].length)
          step = cycleTick;

        int shownStep = step < this.frameTable[action].length ? step : 0;

        int layerIndex = this.frameTable[action][shownStep][0];
        // Layer indices are stored as signed bytes. Adding 256 restores 128–255, for example -1
        // becomes 255.
        layerIndex = layerIndex < 0 ? layerIndex + 256 : layerIndex;
        this.layers[layerIndex].drawAt(GameState.graphics, x, y, transform, this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * frameRef is {action, step, tick}. It is clamped in place, so the caller's array may change.
   */
  public void drawFrame(int x, int y, short[] frameRef, boolean mirrored)
  {
    if ((this.layers != null) && (this.frameTable != null))
    {
      clampIndex(frameRef);
      int layerIndex = this.frameTable[frameRef[0]][frameRef[1]][0];
      layerIndex = layerIndex < 0 ? layerIndex + 256 : layerIndex;
      this.layers[layerIndex].drawMirrored(GameState.graphics, x, y, mirrored, this);
    }
  }

  public void drawFrame(Graphics g, int x, int y, short[] frameRef, boolean mirrored, byte[] appearance)
  {
    if ((this.layers != null) && (this.frameTable != null))
    {
      clampIndex(frameRef);
      int layerIndex = this.frameTable[frameRef[0]][frameRef[1]][0];
      layerIndex = layerIndex < 0 ? layerIndex + 256 : layerIndex;

      this.layers[layerIndex].drawComposite(g, this.useNames ? this.spriteNames : Rasterizer.spriteNames, x, y, mirrored, appearance, this);
    }
  }

  /**
   * Layout: short layer count. Per layer, an unsigned-byte piece count, then per piece short
   * sprite index, two short offsets and a byte transform. Then a byte action count. Per action, a
   * byte step count and per step a short layer index and a byte duration. An IOException leaves
   * the set partly filled.
   * The IOException goes on to the caller.
   */
  public void readFrames(DataInputStream dis) throws IOException
  {
    try
    {

      short layerCount = dis.readShort();
      GameState.log("一共有几帧:  " + layerCount);
      this.layers = new SpriteFrame[layerCount];
      short layer = 0;
      while (layer < layerCount)
      {
        int pieceCount = dis.readUnsignedByte();
        this.layers[layer] = new SpriteFrame();
        this.layers[layer].pieces = new short[pieceCount][4];
        int piece = 0;
        while (piece < pieceCount)
        {
          this.layers[layer].pieces[piece][0] = dis.readShort();
          this.layers[layer].pieces[piece][1] = dis.readShort();
          this.layers[layer].pieces[piece][2] = dis.readShort();
          this.layers[layer].pieces[piece][3] = dis.readByte();
          piece++;
        }
        layer++;
      }
      short actionCount = dis.readByte();
      // These counts are signed, so a byte above 0x7F reads negative and the allocation throws
      // NegativeArraySizeException.
      this.frameTable = new byte[actionCount][][];
      for (int i = 0; i < actionCount; i++)
      {
        short stepCount = dis.readByte();
        this.frameTable[i] = new byte[stepCount][2];
        for (int j = 0; j < stepCount; j++)
        {
          // The short is kept as one byte. 128–255 are restored by +256 when drawn, and higher
          // bits are dropped.
          this.frameTable[i][j][0] = ((byte)dis.readShort());
          this.frameTable[i][j][1] = dis.readByte();

        }

      }

    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }




  }

  /**
   * Choosing a different action resets step and tick. Re-selecting the current one keeps progress,
   * and out-of-range values are ignored.
   */
  public void setAction(short[] frameRef, short action)
  {
    if (action < this.frameTable.length)
    {
      if (action < 0)
        return;

      if (frameRef[0] != action)
      {
        frameRef[0] = action;
        frameRef[1] = 0;
        frameRef[2] = 0;
      }
    }
  }

  /**
   * Reads names, one logged byte, then frames. useNames is set first, so even a failed load
   * switches lookups to this set's list. readFrames passes its IOException on, so a truncated
   * frame section returns false. The stream is closed either way.
   */
  public boolean loadFrames(String path)
  {
    boolean loaded = true;
    try
    {
      this.useNames = true;
      DataInputStream dis = new DataInputStream(GameState.resources.open(path));
      try
      {
        Rasterizer.loadFrameNames(dis, this.spriteNames);
        GameState.log(path + ":  " + dis.readByte());
        readFrames(dis);
      }
      finally
      {
        dis.close();
      }
    }
    catch (Exception e)
    {
      loaded = false;
    }
    return loaded;
  }

  public boolean loadFrames(Image[] images1, short[] ids1, Image[] images2, short[] ids2, DataInputStream dis)
  {
    boolean loaded = false;
    try
    {
      this.useNames = true;
      // Unlike loadFrames, true is set only after readFrames returns.
      Rasterizer.loadFrameNames(images1, ids1, images2, ids2, dis, this.spriteNames);
      GameState.log(":  " + dis.readByte());
      readFrames(dis);
      loaded = true;
    }
    catch (Exception e)
    {
    }
    return loaded;
  }

  /**
   * Adds one tick. At the step's duration it moves to the next step, and returns true only when
   * the action wraps back to step 0.
   */
  public boolean advanceFrame(short[] frameRef)
  {
    frameRef[2] = (short)(frameRef[2] + 1);
    if (frameRef[2] >= this.frameTable[frameRef[0]][frameRef[1]][1])
    {
      frameRef[2] = 0;
      frameRef[1] = (short)(frameRef[1] + 1);
      if (frameRef[1] >= this.frameTable[frameRef[0]].length)
      {
        frameRef[1] = 0;
        return true;
      }

      return false;
    }

    return false;
  }

  public boolean isLastFrame(short[] frameRef)
  {
    // True on the final tick of the last step, that is, exactly when the next advanceFrame call
    // will return true.
    return (frameRef[1] + 1 >= this.frameTable[frameRef[0]].length) && (frameRef[2] + 1 >= this.frameTable[frameRef[0]][frameRef[1]][1]);
  }
}
