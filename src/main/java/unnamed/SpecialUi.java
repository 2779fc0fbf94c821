/*
 * Drives a group of full-screen menus: onKeyDown and draw both switch on Game.state, routing each
 * screen to a key handler here and a drawing routine here or on game.menu. enterState must run
 * when a screen opens, because it calls reset and then seeds the shared cursor fields (selected,
 * selectedSub, confirming, roleIndex, allocating), which the handlers reuse with a meaning that
 * differs per screen. Server data comes in through load, which fills three parallel role-slot
 * arrays, and loadStats, which fills the five-entry stat arrays. Handlers answer keys by sending
 * requests over Game.connection or by changing state. State 0 hands over to 13 once animTimer
 * passes 70, and 13 hands over to 1 on either answer.
 */
package unnamed;

import android.util.Log;

import core.game.xd.GameApp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * halfWidth and fullWidth, used in drawBottomBar, are not declared in this class and so come from
 * the implemented constant interfaces.
 */
public class SpecialUi
  implements GameHook, ItemCodes, DimensionConstants, EmptyBytes
{
  /**
   * Bonus weights, indexed as [appearance[0] % 3][allocated stat 0..3][bonus index 0..5]. computeBonus
   * is the only reader shown here.
   */
  public static final byte[][][] weightTable = { {
    { 2, 0, 0, 0, 0, 0 }, { 1, 0, 20, 0, 3, 0 }, { 0, 1, 0, 30, 0, 12 },
    { 0, 0, 0, 0, 15, 0 } }, {
    { 1, 1, 0, 0, 0, 4 }, { 0, 0, 30, 0, 0, 0 }, { 2, 0, 0, 20, 0, 12 },
    { 0, 0, 0, 0, 15, 0 } }, {
    { 0, 1, 0, 0, 0, 0 }, { 2, 0, 10, 0, 0, 0 }, { 1, 0, 0, 50, 0, 12 },
    { 0, 0, 0, 0, 15, 0 } } };
  /**
   * Set to 10 on each login-screen move or page switch; this class only writes it.
   */
  int idleTimer;
  /**
   * Flipped by key codes 8192 and 16384 on screen 8. It decides whether 32768/65536 cycle
   * selectedSub over 0..1 or selected over 0..2.
   */
  boolean secondPage;
  /**
   * Shared cursor whose range depends on the screen: role slot 0..2 on screen 9, map spot index on
   * 49, 0..10 on 60 (rows 7..10 are allocation rows), and 0..3 on 30 and 63. reset zeroes it, and
   * enterState may then seed it.
   */
  int selected;
  /**
   * Second cursor: the login page (0 or 1) on screen 1, and the row on the second page of screen
   * 8.
   */
  int selectedSub;
  /**
   * On screen 9 it is true while the action chooser for the selected role is open. On screen 60,
   * cancel clears it before allocation is considered.
   */
  boolean confirming;
  /**
   * Action picked in the role chooser, wrapping over 0..2. It is also the index of the
   * Resources.labels entry that the tip shows.
   */
  byte roleIndex;
  /**
   * First of the parallel role-slot arrays, each with three entries, allocated by initArrays and
   * filled by load. Index j describes the same role in every array. An empty name marks a free
   * slot, and screen 9 then opens screen 8 instead of entering a role.
   */
  String[] names;
  byte[] ids;
  byte[] icons;
  byte[] types;
  short[] values;
  /**
   * Preview offsets. load turns a received -1 into 0 for both of them.
   */
  byte[] offsetX;
  byte[] offsetY;
  byte[] extras;
  /**
   * A locked role cannot be entered. Its tip shows levels[j] between labels 3 and 4.
   */
  boolean[] locked;
  byte[] levels;
  /**
   * Read at the end of load and copied into selected and selectedSub when screen 8 opens.
   */
  int defaultSelected;
  int defaultSub;
  /**
   * Shared by screens 30 and 60. While it is true, the cursor keys move points instead of moving
   * between items, and cancel abandons the allocation.
   */
  public boolean allocating;
  /** The role panel's tab (EquipmentScreen.drawRolePanel): 0 is the panel, another opens panel 21. */
  public int selectedTab;
  /** Set by the role panel's detail button, with the left soft key pending; nothing in this program reads it. */
  public boolean detailRequested;
  /**
   * Five shorts each from loadStats, base values first and then maxima, in the order they are
   * read.
   */
  public short[] baseStats = new short[5];
  /**
   * Indices 0..3 hold the points placed into each stat, and index 4 is the unspent pool seeded
   * from baseStats[4]. Every move adds one on one side and takes one from the other, so the total
   * stays constant.
   */
  public short[] points = new short[5];
  public short[] maxStats = new short[5];
  Game game;

  public SpecialUi(Game g)
  {
    this.game = g;
  }

  /**
   * Draws marker image 44 at the top of a column, and again at its bottom when the column is
   * taller than the image. A touch anywhere in the column queues pendingAction 131072, a code the
   * handlers also receive from keys.
   */
  private void drawScrollbar(int x, int y, int height)
  {
    Image cap = Game.getImage(44);
    ImageUtil.drawImageAt(Game.canvas, cap, x, y + 5, 20);
    if (height > cap.getHeight())
    {
      ImageUtil.drawImageAt(Game.canvas, cap, x, y + height - 5, 36);
    }

    if (Game.isTouched(x, y, cap.getWidth(), height))
    {
      Game.pendingAction = 131072;
    }
  }

  /**
   * Screen 8: 8192 and 16384 flip the page. 32768 and 65536 step up or down through the current
   * page with wrap-around (three rows on page one, two on page two). 262144 moves to state 115
   * through switchState, and 524288 returns to screen 9 through requestState.
   */
  private void handleSettingsKey(int key)
  {
    switch (key)
    {
    case 8192:
    case 16384:
      this.secondPage = !this.secondPage;
      break;
    case 32768:
      if (this.secondPage)
      {
        if (++this.selectedSub > 1)
        {
          this.selectedSub = 0;
        }
        break;
      }
      if (++this.selected > 2)
      {
        this.selected = 0;
      }
      break;
    case 65536:
      if (this.secondPage)
      {
        if (--this.selectedSub < 0)
        {
          this.selectedSub = 1;
        }
        break;
      }
      if (--this.selected < 0)
      {
        this.selected = 2;
      }
      break;
    case 262144:
      this.game.switchState(115);
      break;
    case 524288:
      this.game.requestState(9);
      break;
    default:
      break;
    }
  }

  /**
   * Screen 112: the cursor wraps over 0..classTable.length + 2. Example: with five classes it runs
   * 0..7, so pressing 8192 at 0 lands on 7. enterState starts it on entry 3.
   */
  private void handleMenuKey(int key)
  {
    switch (key)
    {
    case 8192:
    case 32768:
      if (--this.selected < 0)
      {
        this.selected = ((byte)(Resources.classTable.length + 2));
      }
      break;
    case 16384:
    case 65536:
      if (++this.selected > Resources.classTable.length + 2)
      {
        this.selected = 0;
      }
      break;
    case 131072:
    case 262144:
      switch (this.selected)
      {
      // Entries 0 and 1 open form 1. Entry 2 flips rememberPassword and saves the player at once
      // so the choice persists.
      case 0:
      case 1:
        this.game.openDialog((byte)1);
        break;
      case 2:
        SaveStore.rememberPassword = !SaveStore.rememberPassword;
        SaveStore.savePlayer();
        break;
      case 3:
        // Direct login needs a name and a password of at least two characters each, plus
        // remembered credentials. Otherwise form 1 opens.
        if ((SaveStore.playerName.length() >= 2) && (SaveStore.playerPassword.length() >= 2) && (SaveStore.rememberPassword))
        {
          Game.loggingIn = true;
          SaveStore.savePlayer();
          Loader.load(true, (byte)3, true, true, null);
          break;
        }
        this.game.openDialog((byte)1);
        break;
      case 4:
        this.game.openDialog((byte)0);
        break;
      case 5:
        this.game.showMessage("该功能暂未开放！", (byte)0);
        break;
      case 6:
        this.game.openDialog((byte)2);
        break;
      case 7:
        this.game.requestState(11);
        break;
      case 8:
        this.game.requestState(12);
        break;
      default:
        break;
      }
      break;
    case 524288:
      this.game.requestState(1);
      break;
    default:
      // Any other key while the cursor is on entry 0 or 1 also opens form 1.
      if (this.selected < 2)
      {
        this.game.openDialog((byte)1);
      }
      break;
    }
  }

  /**
   * Screen 9 has two modes. Without confirming, 32768/65536 cycle the slots and refresh the
   * preview, 131072 enters the role or opens screen 8 for a free slot, 262144 opens the action
   * chooser, and 524288 drops the connection and reconnects under the default name. With
   * confirming, 8192/16384 cycle roleIndex, the action keys carry out the chosen action, and
   * 524288 just closes the chooser.
   */
  private void handleRoleKey(int key)
  {
    if (this.confirming)
    {
      switch (key)
      {
      case 8192:
        if (this.confirming && --this.roleIndex < 0)
        {
          this.roleIndex = 2;
        }
        // A locked role always shows the level requirement instead of the action label, whatever
        // roleIndex is.
        if (!this.locked[this.selected])
        {
          this.game.showTip(Resources.labels[this.roleIndex], true);
          return;
        }
        this.game.showTip(Resources.labels[3] + this.levels[this.selected] + Resources.labels[4], true);
        return;
      case 16384:
        if (this.confirming && ++this.roleIndex > 2)
        {
          this.roleIndex = 0;
        }
        if (!this.locked[this.selected])
        {
          this.game.showTip(Resources.labels[this.roleIndex], true);
          return;
        }
        this.game.showTip(Resources.labels[3] + this.levels[this.selected] + Resources.labels[4], true);
        return;
      case 131072:
      case 262144:
        this.confirming = false;
        switch (this.roleIndex)
        {
        // Action 0 enters the role only when it is unlocked; a locked role gets roleMessages[0].
        // Actions 1 and 2 only show their messages.
        case 0:
          if (!this.locked[this.selected])
          {
            Game.connection.selectName(this.names[this.selected], false);
            Loader.load(true, (byte)5, true, true, null);
            Loader.loadingText = Resources.loadingTexts[14];
            break;
          }
          this.game.showMessage(Resources.roleMessages[0], (byte)2);
          break;
        case 1:
          this.game.showMessage(Resources.roleMessages[1], (byte)2);
          break;
        case 2:
          this.game.showMessage(Resources.roleMessages[2], (byte)2);
          break;
        default:
          break;
        }
        break;
      case 524288:
        break;
      default:
        // Unhandled keys return here so the chooser stays open. Only the handled keys reach the
        // reset of confirming below.
        return;
      }
      this.confirming = false;
    }
    else
    {
      switch (key)
      {
      case 32768:
        // Wraps over all three slots, free ones included, so the cursor can rest on an empty slot.
        if (++this.selected > this.names.length - 1)
        {
          this.selected = 0;
        }
        if (this.selected < this.names.length)
        {
          this.game.setPreview(this.icons[this.selected], this.types[this.selected], this.offsetX[this.selected], this.offsetY[this.selected], this.extras[this.selected]);
        }
        break;
      case 65536:
        if (--this.selected < 0)
        {
          this.selected = ((byte)(this.names.length - 1));
        }
        if (this.selected < this.names.length)
        {
          this.game.setPreview(this.icons[this.selected], this.types[this.selected], this.offsetX[this.selected], this.offsetY[this.selected], this.extras[this.selected]);
        }
        break;
      case 131072:
        // A free slot clears the pending text and opens screen 8.
        if (this.names[this.selected].equals(""))
        {
          this.game.pendingText = "";
          this.game.requestState(8);
          break;
        }
        // Entering a role copies its id, type and icon into Game.hero before loading; computeBonus
        // later reads appearance[0] from there. A locked role ignores the key.
        if (!this.locked[this.selected])
        {
          Loader.nextScreen = 5;
          Game.connection.selectName(this.names[this.selected], false);
          Game.hero.roleId = this.ids[this.selected];
          Game.hero.appearance[1] = this.types[this.selected];
          Game.hero.appearance[0] = this.icons[this.selected];
          Loader.active = false;
          Loader.load(true, (byte)5, true, true, null);
        }
        break;
      case 262144:
        if ((this.names != null) && (this.names[this.selected] != null) && (this.names[this.selected].equals("")))
        {
          this.game.pendingText = "";
          this.game.requestState(8);
          break;
        }
        this.confirming = true;
        if (!this.locked[this.selected])
        {
          this.game.showTip(Resources.labels[this.roleIndex], true);
          break;
        }
        this.game.showTip(Resources.labels[3] + this.levels[this.selected] + Resources.labels[4], true);
        break;
      case 524288:
        // Teardown order: clear both queues, stop the worker, then disconnect. Any exception is
        // swallowed, so setName, sleep(100L) and reconnect still run afterwards.
        try
        {
          if (Game.connection.listA != null)
            Game.connection.listA.removeAllElements();
          if (Game.connection.listB != null)
            Game.connection.listB.removeAllElements();
          if (Game.connection.worker != null)
            Game.connection.worker.stop();
          Game.connection.worker = null;
          Game.connection.disconnect();
        }
        catch (Exception ignored)
        {
          // cleanup before reconnecting is best effort
        }
        Game.connection.setName(Game.defaultName);
        Game.connection.sleep(100L);
        Game.connection.reconnect();
        Loader.load(false, (byte)-1, false, false, null);
        break;
      default:
        break;
      }
    }
  }

  /**
   * mapSpotNeighbours[selected][0..3] holds the neighbour index for each of the four direction keys. A
   * value of -1 means no move.
   */
  private void handleMapKey(int key) {
    switch (key) {
    // Each of the four keys moves only when the neighbour table gives a target, so a spot with no
    // neighbour that way keeps the cursor in place.
    case 8192:
      if (this.game.menu.mapSpotNeighbours[this.selected][0] != -1)
        this.selected = this.game.menu.mapSpotNeighbours[this.selected][0];
      break;
    case 16384:
      if (this.game.menu.mapSpotNeighbours[this.selected][1] != -1)
        this.selected = this.game.menu.mapSpotNeighbours[this.selected][1];
      break;
    case 32768:
      if (this.game.menu.mapSpotNeighbours[this.selected][2] != -1)
        this.selected = this.game.menu.mapSpotNeighbours[this.selected][2];
      break;
    case 65536:
      if (this.game.menu.mapSpotNeighbours[this.selected][3] != -1)
        this.selected = this.game.menu.mapSpotNeighbours[this.selected][3];
      break;
    // With the option menu open, the chosen option picks findPath or teleport, and either is
    // skipped when mapSpots[selected][2] already equals currentMapId. With the menu closed, 131072
    // requests moveTo directly and 262144 opens the two-option menu.
    case 131072:
    case 262144:
      if (Game.menuOpen) {
        if (this.game.isOption("寻路")) {
          if (Game.currentMapId != this.game.menu.mapSpots[this.selected][2])
            Game.connection.findPath("" + (int) this.game.menu.mapSpots[this.selected][2]);
          break;
        }
        if ((this.game.isOption("传送")) && (Game.currentMapId != this.game.menu.mapSpots[this.selected][2]))
        {
          Game.connection.teleport("" + (int) this.game.menu.mapSpots[this.selected][2]);
        }
        break;
      }
      if (key == 131072) {
        Game.connection.moveTo("" + (int) this.game.menu.mapSpots[this.selected][2]);
        break;
      }
      this.game.showOptions(new String[] { "寻路", "传送" }, 0);
      break;
    case 524288:
      // The first press of 524288 closes an open option menu; only the next press leaves for state
      // 24.
      if (Game.menuOpen)
      {
        Game.menuOpen = false;
        break;
      }
      Game.state = 24;
      break;
    default:
      break;
    }
  }

  /**
   * Timed by Game.animTimer. From 30 to 70, images 20..23 are drawn as two columns around the
   * screen middle. Above 0 and up to 30, with a non-empty message and an image, the message image
   * is drawn on white. Past 70 the image is dropped and state 13 begins. At exactly 30 both parts
   * run, and the message is drawn last.
   */
  private void drawTransition()
  {
    if ((Game.animTimer >= 30) && (Game.animTimer <= 70))
    {
      Game.canvas.setColor(16777215);
      Game.canvas.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      // The columns are centered on a 180-pixel span: with screenWidth 240, leftX is 30.
      int leftX = (Game.screenWidth - 180) / 2;
      int middleY = Game.screenHeight / 2;
      Image upperLeft = Game.getImage(20);
      // Clip height is the image height capped at height - 30 + animTimer. The lower image's
      // source region starts that many rows above its bottom, so both images show the same number
      // of rows.
      int leftHeight = Math.min(upperLeft.getHeight(), upperLeft.getHeight() - 30 + Game.animTimer);
      ImageUtil.drawRegion(Game.canvas, upperLeft, 0, 0, upperLeft.getWidth(), leftHeight, 0, leftX, middleY, 36);
      Image lowerLeft = Game.getImage(21);
      ImageUtil.drawRegion(Game.canvas, lowerLeft, 0, lowerLeft.getHeight() - leftHeight, lowerLeft.getWidth(), leftHeight, 0, leftX, middleY, 20);
      // The right column starts where the lower-left image ends.
      int rightX = leftX + lowerLeft.getWidth();
      Image upperRight = Game.getImage(22);
      int rightHeight = Math.min(upperRight.getHeight(), upperRight.getHeight() - 30 + Game.animTimer);
      ImageUtil.drawRegion(Game.canvas, upperRight, 0, 0, upperRight.getWidth(), rightHeight, 0, rightX, middleY, 36);
      Image lowerRight = Game.getImage(23);
      ImageUtil.drawRegion(Game.canvas, lowerRight, 0, lowerRight.getHeight() - rightHeight, lowerRight.getWidth(), rightHeight, 0, rightX, middleY, 20);
    }
    if ((Game.animTimer > 0) && (Game.message != null) && (!Game.message.equals("")) && (Game.messageImage != null) && (Game.animTimer <= 30))
    {
      Game.canvas.setColor(16777215);
      Game.canvas.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      // >> binds looser than -, so the y value is (viewHeight - image height) >> 1, which halves
      // the free height.
      ImageUtil.drawImageAt(Game.canvas, Game.messageImage, Game.viewWidth >> 1, Game.viewHeight - Game.messageImage.getHeight() >> 1, 17);
    }
    else if (Game.animTimer > 70)
    {
      Game.messageImage = null;
      this.game.switchState(13);
    }
  }

  /**
   * Login screen (state 1) with two pages in selectedSub. Page 0 has items 0..1. Page 1 has items
   * 0..4, but the jump rules skip 1 and 2, so it cycles 0, 3, 4. Trace upward from 3: the cursor
   * hits 2 and is replaced by 0. Upward from 0, -1 wraps to 4. Downward from 0, 1 becomes 3.
   * 524288 swaps pages and returns the cursor to 0.
   */
  private void handleLoginKey(int key)
  {
    int lastItem;
    if (this.selectedSub == 0)
      lastItem = 1;
    else
      lastItem = 4;
    switch (key)
    {
    case 8192:
    case 32768:
      if (--this.selected < 0)
      {
        this.selected = lastItem;
      }
      if ((this.selectedSub == 1) && (this.selected == 2))
      {
        this.selected = 0;
      }
      this.idleTimer = 10;
      break;
    case 16384:
    case 65536:
      if (++this.selected > lastItem)
      {
        this.selected = 0;
      }
      if ((this.selectedSub == 1) && (this.selected == 1))
      {
        this.selected = 3;
      }
      this.idleTimer = 10;
      break;
    case 131072:
    case 262144:
      if (this.selectedSub == 0)
      {
        switch (this.selected)
        {
        // With a stored player, item 0 logs in directly and moves to state 112. Without one, it
        // shows a notice and starts QuickLoginThread, handing it this instance.
        case 0:
          Game.quickLogin = true;
          if (SaveStore.loadPlayer())
          {
            Game.loggingIn = true;
            Loader.load(true, (byte)3, true, true, null);
            Game.state = 112;
            break;
          }
          Game.messenger.showNotice("快速登录暂不开放。即将寻找同道中人", true);
          new QuickLoginThread(this).start();
          break;
        case 1:
          // Item 1 clears quickLogin and passes control to GameApp.notifyMessage with null
          // arguments; the two log lines bracket that call.
          Game.quickLogin = false;
          Log.v("ucLogin", "specialUI");
          GameApp.notifyMessage(null, null);
          Log.v("ucLogin", "specialUI2");
          break;
        case 2:
          this.game.openDialog((byte)0);
          break;
        default:
          break;
        }
        break;
      }
      switch (this.selected)
      {
      case 0:
        this.game.showMessage(Resources.loginMessages[1], (byte)2);
        break;
      case 1:
        // The saved player is reloaded first so that playerName is current when it goes into the
        // S:14302 request, which is fields joined by '&'. The level is cast to int so it prints as
        // a number.
        SaveStore.loadPlayer();
        Game.connection.send(Game.connection, "S:14302&0&" + SaveStore.playerName + "&" + (int) Game.connection.level);
        Game.pendingSend = true;
        Game.refreshFlag = true;
        break;
      case 2:
        this.game.openDialog((byte)26);
        break;
      case 3:
        this.game.switchState(5);
        break;
      case 4:
        this.game.switchState(3);
        break;
      default:
        break;
      }
      break;
    case 524288:
      this.idleTimer = 10;
      this.selectedSub = (this.selectedSub + 1) % 2;
      this.selected = 0;
      break;
    default:
      break;
    }
  }

  /**
   * Screen 30 is drawn entirely by game.menu.drawRolePanel.
   */
  private void drawStats()
  {
    this.game.menu.drawRolePanel();
  }

  /**
   * Screen 60. Row 0 offers rename, reset and allocate. Rows 1..6 get option lists chosen by
   * slotLevels (-1, 0 and positive values differ). Rows 7..10 are allocation rows for stats[1..4],
   * with stats[0] as the unspent pool. While allocating, 8192/16384 move within 7..10 and
   * 32768/65536 shift single points between a row and the pool. Outside allocation, 32768/65536
   * step through 0..6.
   */
  private void handleAllocateKey(int key)
  {
    // An open dialog takes every key except the two action keys, which are handled below so that a
    // choice can be sent.
    if ((Game.dialogOpen) && (key != 262144) && (key != 131072))
    {
      this.game.handleDialogKey(key);
      return;
    }
    switch (key)
    {
    case 8192:
      if (this.allocating)
      {
        // Decrement, then clamp: from 7 the cursor would reach 6 and is pulled back to 7, so
        // allocation never leaves rows 7..10. The 16384 branch caps at 10 the same way.
        this.selected = (--this.selected >= 7) ? this.selected : 7;
      }
      Game.cooldown = 30;
      break;
    case 16384:
      if (this.allocating)
      {
        this.selected = (++this.selected > 10) ? 10 : this.selected;
      }
      Game.cooldown = 30;
      break;
    case 32768:
      if (this.allocating)
      {
        // If allocating is on while the cursor is still on rows 0..6, these keys only leave
        // allocation mode.
        if (this.selected < 6)
        {
          this.allocating = false;
        }
        else if (this.game.stats[(this.selected - 6)] > 0)
        {
          this.game.stats[(this.selected - 6)]--;
          this.game.stats[0]++;
        }
      }
      else if ((this.selected > 0) && (this.selected < 7))
      {
        this.selected--;
      }
      Game.menuOpen = false;
      break;
    case 65536:
      if (this.allocating)
      {
        if (this.selected < 6)
        {
          this.allocating = false;
        }
        else if (this.game.stats[0] > 0)
        {
          this.game.stats[(this.selected - 6)]++;
          this.game.stats[0]--;
        }
      }
      else if ((this.selected >= 0) && (this.selected < 6))
      {
        this.selected++;
      }
      Game.menuOpen = false;
      break;
    case 131072:
    case 262144:
      if (Game.dialogOpen)
      {
        // handleDialogKey(131072) returns the chosen item index. When that item's count is 0,
        // nothing is sent and the dialog stays open. Feed mode sends request 14508 and other modes
        // send 14507, each carrying stats[5], the count and the cursor.
        int itemIndex = this.game.handleDialogKey(131072);
        if (this.game.items[itemIndex].count > 0)
        {
          if (Game.feedMode)
          {
            Game.connection.send(Game.connection, "S:14508&" + this.game.stats[5] + "&" + this.game.items[itemIndex].count + "&" + this.selected);
          }
          else
          {
            Game.connection.send(Game.connection, "S:14507&0&3&" + this.game.stats[5] + "&" + this.game.items[itemIndex].count + "&" + this.selected);
          }
          Game.dialogOpen = false;
          Game.slotMode = false;
          Game.feedMode = false;
          Game.upgradeMode = false;
          Game.xpMode = false;
        }
        break;
      }
      if (Game.menuOpen)
      {
        Game.menuOpen = false;
        // Option texts decide the branch. 查看 needs the cursor inside attrs and sends that
        // attribute with stats[5].
        if ((this.selected < this.game.attrs.length) && (this.game.isOption("查看")))
        {
          Game.connection.send(Game.connection, "S:13524&2&0&" + this.game.attrs[this.selected] + "&" + this.game.stats[5]);
          break;
        }
        if (this.game.isOption("开启空位"))
        {
          // slotNames[0] must contain a space, because otherwise indexOf returns -1 and substring
          // throws StringIndexOutOfBoundsException. The text before the space goes between
          // slotMessages 0 and 1.
          String str = this.game.slotNames[0].substring(0, this.game.slotNames[0].indexOf(" "));
          this.game.showMessage(Resources.slotMessages[0] + str + Resources.slotMessages[1], (byte)2);
          Game.slotOpenAsked = true;
          break;
        }
        // 替换 and 学习 both fall through to the shared S:12214&2 request below. The other options are
        // tested in turn inside this block.
        if ((!this.game.isOption("替换")) && (!this.game.isOption("学习")))
        {
          if (this.game.isOption("改名"))
          {
            // Form 17 renames the artifact this screen shows.
            this.game.currentName = this.game.names[0];
            this.game.openDialog((byte)17);
            break;
          }
          // 保存 is honoured only once at least one point has left the pool. Example: with
          // slotLevels[7] = 5 and two points placed, stats[0] is 3, which is below 5, so the save
          // proceeds.
          if ((this.game.isOption("保存")) && (this.game.stats[0] < this.game.slotLevels[7]))
          {
            Game.connection.saveArtifact();
            break;
          }
          if (this.game.isOption("喂食"))
          {
            Game.pendingSend = true;
            Game.feedMode = true;
            Game.connection.send(Game.connection, "S:12214&3");
            break;
          }
          if (this.game.isOption("配点"))
          {
            // 配点 starts allocation on the first allocation row, 7.
            this.allocating = true;
            this.selected = 7;
            break;
          }
          if (this.game.isOption("重置"))
          {
            this.game.showMessage(Resources.slotMessages[2], (byte)2);
          }
          break;
        }
        Game.pendingSend = true;
        Game.connection.send(Game.connection, "S:12214&2");
        break;
      }
      if (this.selected == 0)
      {
        this.game.showOptions(new String[] { "改名", "重置", "配点" }, -1);
        break;
      }
      if (this.selected < 7)
      {
        if (this.game.slotLevels[this.selected] == -1)
        {
          this.game.showOptions(new String[] { "开启空位" }, -1);
          break;
        }
        if (this.game.slotLevels[this.selected] > 0)
        {
          this.game.showOptions(new String[] { "查看", "替换" }, -1);
          break;
        }
        this.game.showOptions(new String[] { "学习" }, -1);
        break;
      }
      // Only rows 7..10 in allocation mode offer 保存; other rows do nothing here.
      if ((this.selected >= 7) && (this.allocating))
      {
        this.game.showOptions(new String[] { "保存" }, -1);
      }
      break;
    case 524288:
      // Cancel unwinds one layer at a time: dialog, then chooser, then allocation, and only after
      // that leaves for state 24. Leaving allocation throws away placed points by refilling the
      // pool from slotLevels[7] and zeroing stats[1..4]. A cursor on rows 7+ goes back to 0.
      if (Game.dialogOpen)
      {
        Game.dialogOpen = false;
        Game.feedMode = false;
        Game.upgradeMode = false;
        Game.xpMode = false;
        break;
      }
      if (this.confirming)
      {
        this.confirming = false;
        break;
      }
      if (this.allocating)
      {
        this.allocating = false;
        if (this.selected >= 7)
        {
          this.selected = 0;
        }
        this.game.stats[0] = this.game.slotLevels[7];
        for (int i = 1; i < 5; i++)
        {
          this.game.stats[i] = 0;
        }
        break;
      }
      Game.state = 24;
      break;
    default:
      break;
    }
  }

  /**
   * Screen 63: the cursor wraps over 0..3. Attribute selected + 1 is compared with the cap in
   * attrs[5] before the S:14404 request is sent, and at the cap a message is shown instead.
   * Example: selected 2 checks attrs[3].
   */
  private void handleAttrKey(int key)
  {
    switch (key)
    {
    case 8192:
      if (--this.selected < 0)
      {
        this.selected = 3;
      }
      break;
    case 16384:
      if (++this.selected > 3)
      {
        this.selected = 0;
      }
      break;
    case 262144:
      if (this.game.attrs[(this.selected + 1)] >= this.game.attrs[5])
      {
        this.game.showMessage("该属性成长值已达到上限,无法再提升!", (byte)0);
        break;
      }
      Game.connection.send(Game.connection, "S:14404&0&" + this.game.attrs[0] + "&1&" + this.selected);
      break;
    case 524288:
      this.game.requestState(21);
      break;
    default:
      break;
    }
  }

  /**
   * Screen 62 with two items. Item 0 flips showStats, and when it turns on while statDelay is 0 or
   * less, it sends S:14403 with field 1. Item 1 sends field 2, passing attrs[2] while showStats is
   * on and 0 otherwise.
   */
  private void handleToggleKey(int key)
  {
    int hiddenValue = 0;
    switch (key)
    {
    case 8192:
      if (--this.selected < 0)
      {
        this.selected = 1;
      }
      break;
    case 16384:
      if (++this.selected > 1)
      {
        this.selected = 0;
      }
      break;
    case 131072:
    case 262144:
      // Every branch of this inner switch returns, so the action keys never fall through into the
      // 524288 case.
      switch (this.selected)
      {
      case 0:
        this.game.showStats = !this.game.showStats;
        if ((this.game.showStats) && (this.game.statDelay <= 0))
        {
          Game.connection.send(Game.connection, "S:14403&0&" + this.game.attrs[0] + "&1&" + this.game.attrs[1] + "&" + this.game.attrs[2]);
        }
        return;
      case 1:
        Game.connection.send(Game.connection, "S:14403&0&" + this.game.attrs[0] + "&2&" + this.game.attrs[1] + "&" + (this.game.showStats ? this.game.attrs[2] : hiddenValue));
        return;
      default:
        return;
      }
    case 524288:
      this.game.requestState(21);
      break;
    default:
      break;
    }
  }

  /**
   * Screen 30. An open option menu takes only the action keys: 配点 starts allocation, 洗髓 sends
   * S:12811&0, and either way the menu closes. Any other key goes to the switch below even while
   * the menu is open. There, 2048 and 4096 open state 21 with menuState.mode 3 or 1 unless
   * allocating, and the cursor keys act only while allocating.
   */
  private void handleStatsKey(int key)
  {
    if ((Game.menuOpen) && ((key == 131072) || (key == 262144)))
    {
      if (this.game.isOption("配点"))
        this.allocating = true;
      else if (this.game.isOption("洗髓"))
        Game.connection.send(Game.connection, "S:12811&0");
      Game.menuOpen = false;
    }
    else
    {
      switch (key)
      {
      case 2048:
        if (!this.allocating)
        {
          this.game.switchState(21);
          this.game.menuState.mode = 3;
        }
        break;
      case 4096:
        if (!this.allocating)
        {
          this.game.switchState(21);
          this.game.menuState.mode = 1;
        }
        break;
      case 8192:
        if ((this.allocating) && (--this.selected < 0))
        {
          this.selected = 3;
        }
        break;
      case 16384:
        if ((this.allocating) && (++this.selected > 3))
        {
          this.selected = 0;
        }
        break;
      case 32768:
        // Points move one at a time between the selected stat and the pool at points[4], and
        // neither side goes below zero.
        if ((this.allocating) && (this.points[this.selected] > 0))
        {
          this.points[this.selected]--;
          this.points[4]++;
        }
        break;
      case 65536:
        if ((this.allocating) && (this.points[4] > 0))
        {
          this.points[this.selected]++;
          this.points[4]--;
        }
        break;
      case 131072:
      case 262144:
        // Placed points are summed first. Any spent point shows a question message, while no spent
        // points just leave allocation. savePoints is what sends the counts.
        if (this.allocating)
        {
          int spent = 0;
          for (int j = 0; j < 4; j++)
          {
            spent += this.points[j];
          }
          if (spent > 0)
          {
            this.game.showMessage("确定要保存属性加点吗？", (byte)2);
            break;
          }
          this.allocating = false;
          break;
        }
        this.game.showOptions(new String[] { "配点", "洗髓" }, -1);
        break;
      case 524288:
        // Cancel leaves allocation without clearing points, so the counts stay until loadStats
        // runs again.
        if (this.allocating)
        {
          this.allocating = false;
          break;
        }
        Game.state = 24;
        break;
      default:
        break;
      }
    }
  }

  /**
   * Answer to the prompt drawn by drawMusicPrompt: either action key turns sound on, 524288 turns
   * it off, and both continue to state 1.
   */
  private void handleConfirmKey(int key)
  {
    switch (key)
    {
    case 131072:
    case 262144:
      Game.soundOn = true;
      this.game.switchState(1);
      break;
    case 524288:
      Game.soundOn = false;
      this.game.switchState(1);
      break;
    default:
      break;
    }
  }

  /**
   * Draws a vertical-text menu. Each item is a column: the first is rightmost and later ones step
   * left by lineHeight + 8, with one character per row centered on the panel middle. Width is
   * items.length * charWidth + 53. Height is at least 3 * lineHeight + 20 and grows for the
   * longest item. Example: lineHeight 16 and a four-character item give 4 * 16 + 20 = 84, above
   * the minimum of 68. Returns selectedIndex, replaced by the index of a touched column.
   */
  public int showMenu(int baseX, int baseY, int selectedIndex, String[] items, boolean highlight)
  {
    int width = items.length * Game.charWidth + 53;
    int height = Game.lineHeight * 3 + 20;
    for (int j = 0; j < items.length; ++j) {
      if (height < items[j].length() * Game.lineHeight + 20)
        height = items[j].length() * Game.lineHeight + 20;
    }
    drawPanel(baseX, baseY, width, height, true);
    if (highlight) {
      this.game.menu.drawCheckBox(true, baseX - 7, height / 2 + baseY - 5, width + 15);
    }
    int columnX = baseX + 15;
    // The marker follows the selected column with the same x formula as the text, shifted 4 pixels
    // left.
    drawScrollbar((items.length - selectedIndex - 1) * (Game.lineHeight + 8) + columnX - 4, baseY, height);
    int middleY = baseY + height / 2;
    for (int itemIndex = 0; itemIndex < items.length; ++itemIndex) {
      Game.canvas.setColor(selectedIndex == itemIndex ? 16777215 : 0);
      for (int charIndex = 0; charIndex < items[itemIndex].length(); ++charIndex) {
        TextUtil.drawText(items[itemIndex].substring(charIndex, charIndex + 1), (items.length - itemIndex - 1) * (Game.lineHeight + 8) + columnX, (Game.charWidth + 1) * charIndex + middleY - items[itemIndex].length() * (Game.charWidth + 1) / 2, 20);
      }

      // A touch on a column selects it; if several columns match, the last one wins.
      if (Game.isTouched((items.length - itemIndex - 1) * (Game.lineHeight + 8) + columnX, middleY - height / 2, Game.lineHeight, height)) {
        selectedIndex = itemIndex;
      }
    }
    return selectedIndex;
  }

  /**
   * Leaves allocation mode and sends packet 2114 with points[0..3] written as four ints. The pool
   * in points[4] is not sent, and nothing here clears points.
   */
  void savePoints()
  {
    this.allocating = false;
    ByteArrayOutputStream arrayOutputStream = Game.connection.createPacket(2114);
    for (int i = 0; i < 4; i++)
    {
      Game.connection.writeInt(arrayOutputStream, this.points[i]);
    }
    Game.connection.send(arrayOutputStream);
  }

  /** Passes a key to the handler of the current screen. */
  public void onKeyDown(int keyCode)
  {
    Log.v("OnKeyDown", "SpecialUI OnKeyDown");
    switch (Game.state)
    {
    case 1:
      // Keys on the login screen are dropped while Game.inputLocked is set.
      if (!Game.inputLocked)
      {
        handleLoginKey(keyCode);
      }
      break;
    case 8:
      handleSettingsKey(keyCode);
      break;
    case 9:
      handleRoleKey(keyCode);
      break;
    case 13:
      handleConfirmKey(keyCode);
      break;
    case 30:
      handleStatsKey(keyCode);
      break;
    case 49:
      handleMapKey(keyCode);
      break;
    case 60:
      handleAllocateKey(keyCode);
      break;
    case 62:
      handleToggleKey(keyCode);
      break;
    case 63:
      handleAttrKey(keyCode);
      break;
    case 112:
      handleMenuKey(keyCode);
      break;
    default:
      break;
    }
  }

  /**
   * Draws '+', then value through drawNumber, using icon 41 cut into glyphs one tenth of its width
   * each.
   */
  public void drawBonus(int x, int y, int value)
  {
    this.game.menu.drawSymbol('+', x, y, 20);
    Image fullImage = Game.getIcon(41);
    ImageUtil.drawNumber(Game.canvas, fullImage, value, x + 10, y, fullImage.getWidth() / 10, 20);
  }

  /**
   * Fills the box in a fixed color and tiles image 43 along two opposite edges (left and right
   * when vertical, top and bottom otherwise), with a different transform for each edge. It then
   * outlines the box. The last tile is cut to the remaining length: height 68 with a 30-pixel
   * image gives tiles of 30, 30 and 8.
   */
  public void drawPanel(int x, int y, int width, int height, boolean vertical)
  {
    Game.canvas.setColor(15590607);
    Game.canvas.fillRect(x, y, width, height);
    Image edge = Game.getImage(43);

    if (vertical) {
      for (int j = y; j < y + height; j += edge.getWidth()) {
        int tileLength = Math.min(edge.getWidth(), y + height - j);
        ImageUtil.drawRegion(Game.canvas, edge, 0, 0, tileLength, edge.getHeight(), 6, x, j, 20);
        ImageUtil.drawRegion(Game.canvas, edge, 0, 0, tileLength, edge.getHeight(), 5, x + width + 1, j, 24);
      }
    }
    else {
      for (int j = x; j < x + width; j += edge.getWidth()) {
        int tileLength = Math.min(edge.getWidth(), x + width - j);
        ImageUtil.drawRegion(Game.canvas, edge, 0, 0, tileLength, edge.getHeight(), 2, j, y, 20);
        ImageUtil.drawRegion(Game.canvas, edge, 0, 0, tileLength, edge.getHeight(), 3, j, y + height + 1, 36);
      }
    }

    Game.canvas.setColor(4);
    Game.canvas.drawRect(x, y, width, height);
  }

  /**
   * Draws a dark panel from y, a 6-pixel strip and image 47 placed relative to fullWidth, and bar
   * images on both sides, then the text in white at y. When game.overlay is set, the text is
   * raised 4 pixels.
   */
  public void drawBottomBar(int y, String text) {
    this.game.menu.drawDarkPanel(0, y, halfWidth, 80);
    Image image = Game.getImage(47);
    Game.canvas.setColor(13722210);
    Game.canvas.fillRect(0, fullWidth - image.getHeight() - 6, Game.viewWidth, 6);
    Game.canvas.setColor(0);
    Game.canvas.drawRect(0, fullWidth - image.getHeight() - 6, Game.viewWidth - 1, 5);
    ImageUtil.drawRegion(Game.canvas, image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, fullWidth - image.getHeight(), 20);
    Image barImg = Game.getImage(45);
    ImageUtil.drawRegion(Game.canvas, barImg, 0, 0, barImg.getWidth(), barImg.getHeight(), 0, 0, fullWidth - 5, 36);
    ImageUtil.drawRegion(Game.canvas, barImg, 0, 0, barImg.getWidth(), barImg.getHeight(), 2, halfWidth, fullWidth - 5, 40);
    ImageUtil.drawRegion(Game.canvas, barImg, 0, 0, barImg.getWidth(), barImg.getHeight(), 0, 0, y, 36);

    if (this.game.overlay != null)
      y -= 4;

    this.game.menu.drawString(text, 0, y, 36, 16777215);
  }

  /**
   * Reads the role list: the server slot byte, a mode byte stored as SaveStore.playerSide, up to
   * three records, then the default cursor pair for screen 8, and finally requests screen 9. The
   * record count is mode when mode is 3 or less and 3 otherwise, so a negative mode reads no
   * records. Each record is name, id, type, icon, short value, offsetX, offsetY, extra, locked
   * flag and level, in that order.
   */
  public void load(DataInputStream dataInputStream)
    throws IOException
  {
    byte count = 3;
    Game.connection.serverSlot = dataInputStream.readByte();
    byte mode = dataInputStream.readByte();
    SaveStore.playerSide = mode;
    SaveStore.playerStage = Game.connection.serverSlot;
    // The player is saved before the records are parsed, so the slot and side persist even if a
    // later read throws.
    SaveStore.savePlayer();
    // initArrays resets every slot to an empty name, so slots beyond the count stay free.
    initArrays();
    if (mode <= 3)
      count = mode;
    for (int j = 0; j < count; j++) {
      // readUTF expects a two-byte length followed by modified UTF-8 bytes.
      this.names[j] = dataInputStream.readUTF();
      this.ids[j] = dataInputStream.readByte();
      this.types[j] = dataInputStream.readByte();
      this.icons[j] = dataInputStream.readByte();
      this.values[j] = dataInputStream.readShort();
      this.offsetX[j] = dataInputStream.readByte();
      if (this.offsetX[j] == -1) {
        this.offsetX[j] = 0;
      }
      this.offsetY[j] = dataInputStream.readByte();
      if (this.offsetY[j] == -1) {
        this.offsetY[j] = 0;
      }
      this.extras[j] = dataInputStream.readByte();
      this.locked[j] = dataInputStream.readBoolean();
      this.levels[j] = dataInputStream.readByte();
      Game.log("角色列表:  " + this.names[j] + "," + this.types[j] +
        ", " + this.icons[j] + "," + this.offsetY[j] + ","
        + this.offsetX[j] + "," + this.extras[j]);
    }
    this.defaultSelected = dataInputStream.readByte();
    this.defaultSub = dataInputStream.readByte();
    this.game.requestState(9);
  }

  /**
   * Both modes label the bottom-left and bottom-right corners. A touch in the left or right third
   * of the lower third of the screen queues 262144 or 524288, the codes that handleConfirmKey maps
   * to sound on and sound off.
   */
  public void drawMusicPrompt() {
    Game.canvas.setColor(16777215);
    Game.canvas.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    // Example: screenHeight 320 puts the prompt at y 200.
    int promptY = Game.screenHeight * 5 / 8;
    Image image = Game.getImage(4);
    ImageUtil.drawImageAt(Game.canvas, image, Game.screenWidth / 2, promptY, 33);
    this.game.menu.drawLabel("是否开启音乐?", Game.screenWidth / 2, promptY + 5, 17, 0);
    if (Game.hasTouch()) {
      Image buttonImage = Game.getImage(45);
      ImageUtil.drawImageAt(Game.canvas, buttonImage, Game.screenWidth - 5, Game.screenHeight - 5, 40);
      ImageUtil.drawImageAligned(Game.canvas, buttonImage, 2, 5, Game.screenHeight - 5, 36);
      buttonImage = Game.getImage(46);
      ImageUtil.drawImageAt(Game.canvas, buttonImage, 30, Game.screenHeight - 15, 36);
      buttonImage = Game.getImage(47);
      ImageUtil.drawImageAt(Game.canvas, buttonImage, Game.screenWidth - 55, Game.screenHeight - 15, 36);
    } else {
      this.game.menu.drawLabel("是", 10, Game.screenHeight - 5, 36, 0);
      this.game.menu.drawLabel("否", Game.screenWidth - 10, Game.screenHeight - 5, 40, 0);
    }
    if (Game.isTouched(0, Game.screenHeight * 2 / 3, Game.screenWidth / 3, Game.screenHeight / 3)) {
      Game.pendingAction = 262144;
    } else if (Game.isTouched(Game.screenWidth * 2 / 3, Game.screenHeight * 2 / 3, Game.screenWidth / 3, Game.screenHeight / 3)) {
      Game.pendingAction = 524288;
    }
  }

  /**
   * Called when a screen opens: reset clears the cursor fields, then each case seeds its own.
   * Screen 9 selects the slot whose name matches SaveStore.roleName (the last match if names
   * repeat, slot 0 if none) and shows its preview. Screen 49 starts on the spot of the current
   * map, and screen 112 starts on entry 3.
   */
  public void enterState(int state) {
    reset();
    switch (state) {
    case 0:
      Game.animTimer = 0;
      break;
    case 1:
      Game.animTimer = 0;
      // The messenger refreshes only when the connection is not using the default name.
      if (!Game.connection.name.equals(Game.defaultName)) {
        Game.messenger.refresh();
      }
      break;
    case 8:
      this.selected = this.defaultSelected;
      this.selectedSub = this.defaultSub;
      break;
    case 9:
      Game.roleListPending = false;
      if (SaveStore.roleName.equals("")) {
        this.selected = 0;
      } else {
        // names must be allocated here. release sets it to null, so initArrays or load has to run
        // before screen 9 opens again.
        for (byte i = 0; i < this.names.length; i = (byte)(i + 1)) {
          if (this.names[i].equals(SaveStore.roleName)) {
            this.selected = i;
          }
        }
      }
      // Opening the role list marks loading as finished at progress 100.
      Loader.active = false;
      Loader.progress = 100;
      if (this.selected < this.names.length)
        this.game.setPreview(this.icons[this.selected], this.types[this.selected], this.offsetX[this.selected], this.offsetY[this.selected], this.extras[this.selected]);
      break;
    case 30:
      this.game.prepareStats();
      break;
    case 49:
      // If the current role is not in mapSpots, selected stays 0.
      for (int i = 0; i < this.game.menu.mapSpots.length; ++i) {
        if (Game.currentMapId == this.game.menu.mapSpots[i][2]) {
          this.selected = i;
          break;
        }
      }
      break;
    case 60:
      this.allocating = false;
      break;
    case 112:
      this.selected = 3;
      break;
    default:
      break;
    }
  }

  /**
   * Reads five base values, then five maxima, as shorts, clears all placed points, and seeds the
   * pool points[4] from baseStats[4].
   */
  public void loadStats(DataInputStream input) throws IOException {
    int i = 0;
    while (true) {
      if (i >= 5)
        break;
      this.baseStats[i] = input.readShort();

      i++;
    }
    for (i = 0; i < 5; i++) {
      this.maxStats[i] = input.readShort();
    }
    for ( i = 0; i < 5; i++) {
      this.points[i] = 0;
    }
    this.points[4] = this.baseStats[4];
  }

  /**
   * Sums weight × allocated points over the four allocatable stats. Example: appearance[0] = 4 gives
   * row 1, and with points {2,0,1,0} and statIndex 5 the result is 4*2 + 12*1 = 20.
   */
  public int computeBonus(int statIndex) {
    int bonus = 0;

    for (int j = 0; j < 4; j++) {
      // appearance[0] must be non-negative and statIndex must be 0..5. A negative remainder or a
      // larger index throws ArrayIndexOutOfBoundsException.
      bonus += weightTable[Game.hero.appearance[0] % 3][j][statIndex] * this.points[j];
    }

    return bonus;
  }

  /**
   * Allocates all ten parallel arrays with three entries each and marks every slot free with an
   * empty name, which the role screen checks with equals("").
   */
  public void initArrays() {
    this.names = new String[3];
    this.ids = new byte[3];
    this.types = new byte[3];
    this.icons = new byte[3];
    this.values = new short[3];
    this.offsetX = new byte[3];
    this.offsetY = new byte[3];
    this.extras = new byte[3];
    this.locked = new boolean[3];
    this.levels = new byte[3];
    for (byte i = 0; i < 3; i =(byte)(i + 1))
      this.names[i] = "";
  }

  /**
   * Draws loading progress, then the version label in white at x 0, three pixels above the bottom.
   */
  public void drawVersion() {
    this.game.menu.drawLoadingProgress();

    this.game.menu.drawLabelText("版本7.05", 0, Game.screenHeight - 3, 16777215, 0, 36);
  }

  /**
   * Drawing counterpart of onKeyDown. State 0 draws the transition but has no key handler there.
   */
  public void draw() {
    switch (Game.state) {
    case 0:
      drawTransition();
      break;

    case 1:
      drawVersion();
      break;

    case 8:
      this.game.menu.drawSelectMenu();
      break;

    case 9:
      this.game.menu.drawCharacterPanel();
      break;

    case 13:
      drawMusicPrompt();
      break;

    case 30:
      drawStats();
      break;

    case 49:
      this.game.menu.drawMapGrid();
      break;

    case 60:
      this.game.menu.drawArtifactSkills();
      break;

    case 62:
      this.game.menu.drawTrainPage();
      break;

    case 63:
      this.game.menu.drawRefinePage();
      break;

    case 112:
      this.game.menu.drawSellForm();
      break;

    default:
      break;

    }
  }
  /**
   * Clears the shared image cache and the game's images and drops five of the role arrays (names,
   * ids, types, icons, values). The other five keep their contents.
   */
  public void release() {
    ImageUtil.imageCache.clear();
    Game.releaseImages();
    this.names = null;
    this.ids = null;
    this.types = null;
    this.icons = null;
    this.values = null;
    Game.log(" 清空一些特殊界面用到的资源  ");
  }

  /**
   * Returns every cursor field to its start and leaves allocation; enterState calls this before
   * seeding a screen.
   */
  public void reset() {
    this.idleTimer = 0;
    this.selected = 0;
    this.selectedSub = 0;
    this.confirming = false;
    this.roleIndex = 0;
    this.allocating = false;
  }
}
