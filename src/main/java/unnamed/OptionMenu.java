/*
 * Drives one page of a paged game menu: the page's type picks how initWith prepares it, how
 * runAction draws it through the owner's screen, and which private handler handleKey passes each
 * key code to. The handlers move the cursor fields (selectedRow, cursorColumn, focusIndex,
 * pageOffset) over three item vectors, open a filtered command submenu through selectItem, and end
 * in runScript. runScript turns an "X:..." script into a browser open, a page switch, a local host
 * action or a request sent through GameState.router. The static selectedItem and many GameState
 * flags carry state between handlers, between instances and across calls, such as a dialog mode
 * armed by one key and used by a later one. initWith must run before handleKey or runAction,
 * because it sets owner and resetState already dereferences it.
 */
package unnamed;

import core.game.xd.GameApp;

import java.util.Vector;

/**
 * One menu page owned by a PageManager. The inherited type field chooses layout, key handling and
 * request building. rootItems hold the page's commands, allItems its content entries, and
 * visibleItems the subset of commands shown while a submenu is open.
 */
public class OptionMenu extends MenuItem implements GameConstants, DimensionConstants {
   public static final int[] sizeCodes = new int[]{20, 24, 17};
   /**
    * Content cell count for the grid types: parsed from the page text in initWith for types 7, 17
    * and 21, and used to clamp the cursor to filled cells.
    */
   public short columnCount = 0;
   int pageIndex;
   /**
    * First number of the page text for types 7, 17 and 21; drawPanel passes it with columnCount to
    * drawFullBar.
    */
   public short rowCount = 0;
   public short scrollStep;
   static String[] textsA = new String[0];
   static String[] textsB = new String[0];
   /**
    * Shared by every OptionMenu instance and cleared by resetState. Handlers set it to the content
    * entry a command applies to, and runScript, prepareSelection and the dialog senders later read
    * its actionCode, so it must be set before those commands run.
    */
   public static MenuItem selectedItem;
   /**
    * Command entries whose actionCode scripts are run on confirm; with more than one, confirm
    * opens a submenu instead.
    */
   public Vector rootItems = new Vector();
   /**
    * Rebuilt by selectItem from rootItems (filtered by flag bits) or by handleItemKey; focusIndex
    * indexes it while inSubmenu is true.
    */
   public Vector visibleItems = new Vector();
   public PageManager owner;
   public String title;
   /**
    * Index of the focused command, in rootItems or visibleItems depending on the handler.
    * runScript treats -1 as "send the script as given" rather than building a request from the
    * focused entry.
    */
   public byte focusIndex;
   /**
    * Scroll offset for list pages, page index for the bag grid, and the selected content index for
    * type 26, depending on type.
    */
   public byte pageOffset;
   /**
    * Row cursor. In types 7 and 23, rows 0 to 2 are a top area of up to 12 cells and bag rows
    * start at 3. In type 8, -1 means no row is selected.
    */
   public byte selectedRow;
   public byte visibleCount;
   public short panelWidth;
   public short panelHeight;
   /**
    * Bag cell index recorded when an "S:12803" script starts a move; handleItemAction sends it as
    * the source of the move request.
    */
   private byte moveSource;
   /**
    * Content entries drawn by the page; the grid handlers index it directly, so an index past its
    * size throws.
    */
   public Vector allItems = new Vector();
   public Vector extraItems = new Vector();
   public byte cursorColumn;
   public boolean inSubmenu;
   String[] options;
   /**
    * Five slots all reset to -1 by resetState; prepareSelection writes slot 0 (pendingIndex) and
    * slot 1 (matched entry index or -1).
    */
   public byte[] savedStates = new byte[5];
   /**
    * Scripts run by handleKey for key codes 2048 and 4096; when either is non-empty, runAction
    * also sets the pending command text.
    */
   String upCommand;
   String downCommand;
   /**
    * Index passed to selectItem. handleSubmenuKey sends the focused code straight to the router
    * when it is -1, skipping runScript's request building.
    */
   int pendingIndex;
   int secondaryIndex;
   public String[] subLabels;
   // EquipmentScreen's names of values set when the page is built: lines = subLabels, tabs = options,
   // description = textStr, count = columnCount (the bag's filled cells), header = title, note = the
   // page's bottom text (the constructor's text).
   public String[] lines;
   /**
    * Same array as options; setOptions and initWith always assign both together.
    */
   public String[] tabs;
   public String description;
   public short count;
   public String header;
   public String note;
   private byte[] extraData;

   /**
    * description is copied from textStr after the superclass constructor has stored it, and note
    * keeps the raw text argument.
    */
   public OptionMenu(byte type, String label, String title, String text) {
      super(type, null, title, text, 0, 0, 0, 0);
      this.description = this.textStr;
      this.note = text;
   }

   /**
    * Draws type 8's framed list. The width is the first command's text length times the line
    * height, and the height is the optional title line plus one line per command plus 4. For
    * example, fontHeight 14, a title and 3 commands give 16 + 48 + 4 = 68. The method needs at
    * least one command, because it reads element 0.
    */
   private void drawItemList(int x, int y, Graphics g) {
      int titleHeight = !this.title.equals("") ? GameState.fontHeight + 2 + 0 : 0;
      int width = ((MenuItem)this.rootItems.elementAt(0)).textStr.length() * (GameState.fontHeight + 2);
      int height = titleHeight + this.rootItems.size() * (GameState.fontHeight + 2) + 4;
      this.owner.host.screen.drawFrame(x, y, width, height, true);
      if (!this.title.equals("")) {
         this.owner.host.screen.drawLabel(this.title, x + width / 2, y + 2, 17, HudPanel.defaultTextColor);
         y += GameState.fontHeight + 2;
      }

      g.setColor(HudPanel.defaultTextColor);

      for(int i = 0; i < this.rootItems.size(); ++i) {
         if (i == this.selectedRow) {
            g.setColor(HudPanel.highlightColor);
         }

         MenuItem item = (MenuItem)this.rootItems.elementAt(i);
         this.owner.host.screen.drawLabel(item.textStr, x + width / 2, y + (GameState.fontHeight + 2) * i, 17, HudPanel.defaultTextColor);
      }

      // A -1 row (no selection, reachable in type 8) is turned into row 0 here, so the selection
      // button always has a row to sit on.
      if (this.selectedRow == -1) {
         this.selectedRow = 0;
      }

      MenuItem selected = (MenuItem)this.rootItems.elementAt(this.selectedRow);
      this.owner.host.screen.drawButton(x + 2, y + (GameState.fontHeight + 2) * this.selectedRow, width - 4);
   }

   /**
    * Opens the command submenu for one content entry. Each root command is kept only if the
    * entry's menuFlags has bit i set; a null item or index -1 keeps every command. The panel is
    * sized to the widest kept label, and inSubmenu routes later keys to handleSubmenuKey.
    */
   private void selectItem(int index, MenuItem item) {
      this.pendingIndex = index;
      selectedItem = item;
      this.focusIndex = 0;
      this.visibleItems.removeAllElements();
      GameState.chatLinkMode = false;
      // The width starts from the first root command even if that command is filtered out, then
      // grows: labels of 4 and 6 characters with charWidth 12 give (6 + 2) * 12 = 96.
      this.panelWidth = (short)((((MenuItem)this.rootItems.elementAt(0)).textStr.length() + 2) * GameState.charWidth);

      for(int i = 0; i < this.rootItems.size(); ++i) {
         MenuItem entry = (MenuItem)this.rootItems.elementAt(i);
         // the item's flag bits choose which root entries appear in the submenu
         if (item == null || index == -1 || (item.menuFlags & 1 << i) > 0) {
            this.visibleItems.addElement(entry);
            if ((entry.textStr.length() + 2) * GameState.charWidth > this.panelWidth) {
               this.panelWidth = (short)((entry.textStr.length() + 2) * GameState.charWidth);
            }
         }
      }

      // One line per kept command plus 4 pixels; with fontHeight 14 and 3 commands this gives 52.
      this.panelHeight = (short)(this.visibleItems.size() * (GameState.fontHeight + 2) + 4);
      this.inSubmenu = true;
   }

   /**
    * Type 17 page: item detail, page text, then a full bar filled from rowCount against
    * columnCount, then the footer.
    */
   private void drawPanel(Graphics g) {
      this.owner.host.screen.drawItemDetail(g, this, "", 78);
      this.owner.host.screen.drawLabel(this.textStr, 12, 38, 20, HudPanel.defaultTextColor);
      this.owner.host.screen.drawFullBar(10, 58, this.rowCount, this.columnCount, true);
      this.drawFooter(true);
   }

   /**
    * The anchor decides how x is shifted by the text width before drawing; text is drawn 2 pixels
    * below y.
    */
   private void drawTextCell(Graphics g, String text, int x, int y, int color, int anchor) {
      int alignedX = ImageUtil.alignX(x, TextUtil.stringWidth(text), anchor);
      HudPanel.drawString(text, alignedX, y + 2, color);
   }

   // scripts look like "B:...", "F:...", "L:<code>" or "S:<request>"
   private void runScript(Connection2 connection, String script) {
      // Any exception, including a malformed number in a script, is caught at the bottom: it
      // prints the stack trace and sends the host back.
      try {
         if (!script.equals("")) {
            GameState.game.pendingCommand = "";
            char kind = script.charAt(0);
            // A script whose second character is not ':' does nothing, and a one-character script
            // throws at charAt(1), which the outer catch handles.
            if (script.charAt(1) == ':') {
               // `break command` leaves this outer switch, so paths that use it skip the
               // needsRedraw step after the 'S' type switch.
               command:
               switch(kind) {
               case 'B':
                  try {
                     GameState.app.openUrl(script.substring(2, script.length()));
                  } catch (Exception ignored) {
                  }
                  break;
               case 'F':
                  int page;
                  // "F:0" takes the page number from the selected content entry's actionCode; any
                  // other form parses everything after the first three characters, so "F:07" gives
                  // 7.
                  if (script.equals("F:0")) {
                     page = Integer.parseInt(((MenuItem)this.allItems.elementAt(this.selectedRow)).actionCode);
                  } else {
                     page = Integer.parseInt(script.substring("F:0".length(), script.length()));
                  }

                  GameState.log("本地跳: " + page);
                  // A page number outside the owner's pages is logged ("local jump") but leaves
                  // the current page unchanged.
                  if (page >= 0 && page < this.owner.pages.size()) {
                     this.owner.selected = (byte)page;
                  }
                  break;
               case 'L':
                  // L scripts carry a number for a local action; numbers without their own case
                  // fall to runSystemCommand.
                  int code = Integer.parseInt(script.substring(2, script.length()));
                  switch(code) {
                  case 4:
                     GameState.menuLocked = false;
                     this.owner.host.goBack();
                     break;
                  case 24:
                     if (GameState.canLeave) {
                        this.owner.host.goBack();
                     } else {
                        GameState.game.openDialog((byte)24);
                     }
                     break;
                  case 27:
                     if (selectedItem != null) {
                        this.owner.host.chat.openChannel((byte)1, selectedItem.actionCode, true);
                     }
                     break;
                  case 33:
                     this.owner.host.openMenu((byte)1);
                     break;
                  case 34:
                     this.owner.host.openMenu((byte)2);
                     break;
                  case 36: {
                     String name = "";
                     // The row is checked against allItems, so an empty list passes an empty name.
                     if (this.allItems.size() > this.selectedRow) {
                        name = this.extractLabel(((MenuItem)this.allItems.elementAt(this.selectedRow)).textStr);
                     }

                     // Pages titled friends (好友) or blacklist (黑名单) open the player list with
                     // true; every other page opens it with false.
                     if (!this.title.trim().startsWith("好友") && !this.title.trim().startsWith("黑名单")) {
                        this.owner.host.openPlayerList(name, false);
                     } else {
                        this.owner.host.openPlayerList(name, true);
                     }
                     break;
                  }
                  case 52:
                     this.owner.host.openMenu((byte)20);
                     break;
                  case 70:
                     if (this.selectedRow < this.allItems.size()) {
                        selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow);
                        GameApp.notifyEventCode(GameState.game, selectedItem.actionCode, (short)166, selectedItem.iconValue);
                     }
                     break;
                  case 71:
                     GameApp.notifyEvent(GameState.game, selectedItem.actionCode, (short)166);
                     break;
                  case 72:
                     GameApp.notifyAction(GameState.game, selectedItem.actionCode, (short)166);
                     GameState.game.goBack();
                     break;
                  case 73:
                     break;
                  case 119:
                     this.owner.host.openMenu((byte)0);
                     break;
                  case 120:
                     this.owner.host.openDialog((byte)11);
                     break;
                  case 123: {
                     MenuItem item = (MenuItem)this.allItems.elementAt(this.selectedRow);
                     this.owner.host.useItem(item.actionCode);
                     break;
                  }
                  case 150:
                     selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow);
                     this.owner.host.openPrompt(selectedItem.textStr);
                     break;
                  case 210:
                  case 213:
                     // 213 opens dialog 37 and 210 opens dialog 15.
                     this.owner.host.openDialog(code == 213 ? (byte)37 : (byte)15);
                     break;
                  case 211:
                  case 212:
                     // prepareSelection runs first so savedStates is filled before the dialog
                     // opens; 211 then opens dialog 16 and 212 opens dialog 36.
                     this.prepareSelection();
                     this.owner.host.openDialog(code == 211 ? (byte)16 : (byte)36);
                     break;
                  case 251:
                     // The dialog id follows the row, so row 2 opens dialog 24.
                     this.owner.host.openDialog((byte)(this.selectedRow + 22));
                     break;
                  case 260:
                     this.owner.host.openPlayerList("", true);
                     break;
                  default:
                     // Code 1 on a page whose title starts with Resources.prefixes[0] also resets
                     // the view before the system command runs.
                     if (this.title.startsWith(Resources.prefixes[0]) && code == 1) {
                        this.owner.host.resetView();
                     }

                     this.owner.host.runSystemCommand(code);
                     break;
                  }
                  break;
               case 'S':
                  // Scripts whose third character is '0' go out unchanged, with no request
                  // building and no redraw flag.
                  if (script.charAt(2) == '0') {
                     GameState.router.send(connection, script);
                     break;
                  }

                  // "S:13516" skips both special cases. "S:12210" resets the host's saved grid
                  // cursor. "S:14400&0" is refused with a "cannot dismount here" message when the
                  // hero's tile is not walkable; the tile is pixel position divided by tileSize,
                  // so 100 with tileSize 16 gives tile 6.
                  if (!script.startsWith("S:13516")) {
                     if (script.startsWith("S:12210")) {
                        this.owner.host.selRow = 0;
                        this.owner.host.selCol = 0;
                     } else if (script.startsWith("S:14400&0") && !GameState.scale.isWalkable(GameState.hero.pixelX / Scale.tileSize, GameState.hero.pixelY / Scale.tileSize)) {
                        GameState.game.showMessage("此地禁止下骑!请移动到空地再下!", (byte)0);
                        break;
                     }
                  }

                  // The page type decides how the sent request is assembled from the script, the
                  // focused command and selectedItem.
                  switch(this.type) {
                  case 3:
                  case 10:
                  case 16:
                  case 17:
                  case 19:
                  case 21: {
                     String request;
                     // With a focus, the request is the focused command's code plus selectedItem's
                     // code and dynamic argument; with focusIndex -1 the script itself is sent.
                     if (this.focusIndex >= 0) {
                        // When focusIndex is past visibleItems (no submenu built), the command at
                        // the same index in rootItems is used.
                        MenuItem entry = this.focusIndex >= this.visibleItems.size() ? (MenuItem)this.rootItems.elementAt(this.focusIndex) : (MenuItem)this.visibleItems.elementAt(this.focusIndex);
                        // An unset selectedItem falls back to the selected row, or to entry 0 when
                        // the row is beyond the list.
                        if (selectedItem == null && this.allItems.size() >= 1) {
                           selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow < this.allItems.size() ? this.selectedRow : 0);
                        }

                        request = entry.actionCode;
                        if (selectedItem != null) {
                           // An empty code or the bare "DYREQ&" code adds nothing; any other code
                           // is appended after '&'.
                           if (!selectedItem.actionCode.equals("") && !selectedItem.actionCode.equals("DYREQ&")) {
                              request = request + "&" + selectedItem.actionCode;
                           }

                           // The focused visible command is located in rootItems, and the dynamic
                           // argument at that root position is appended; a command at root index 2
                           // appends dynamicArgs[2].
                           if (selectedItem.dynamicArgs != null && this.focusIndex >= 0 && this.focusIndex < this.visibleItems.size()) {
                              for(int i = 0; i < this.rootItems.size(); ++i) {
                                 if (this.rootItems.elementAt(i).equals(this.visibleItems.elementAt(this.focusIndex))) {
                                    request = request + "&" + selectedItem.dynamicArgs[i];
                                    break;
                                 }
                              }
                           }
                        }
                     } else {
                        request = script;
                     }

                     // For type 10, the number between the two characters after ':' and the first
                     // '&' is checked: "S:12706&5" yields 2706, which appends the wallet balance.
                     // A missing '&' or a non-number throws here and the request is sent
                     // unchanged.
                     if (this.type == 10) {
                        int start = request.indexOf(":") + 2;
                        int end = request.indexOf("&");

                        try {
                           script = Integer.parseInt(request.substring(start, end)) == 2706 ? request + "&" + (int)GameState.game.wallet.balance : request;
                        } catch (Exception e) {
                           script = request;
                        }
                     } else {
                        script = request;
                     }

                     GameState.router.send(connection, script);

                     // A numeric selectedItem code is kept as the host's pendingCode, and break
                     // then reaches the redraw step. A non-numeric code, or a null selectedItem,
                     // throws and leaves through break command without the redraw flag.
                     try {
                        this.owner.host.pendingCode = Integer.parseInt(selectedItem.actionCode);
                        break;
                     } catch (Exception e) {
                        break command;
                     }
                  }
                  // Bag page (type 7): each script family uses the focused submenu entry and
                  // selectedItem; iconValue serves as the stack amount.
                  case 7:
                     if (this.focusIndex < this.visibleItems.size()) {
                        MenuItem entry = (MenuItem)this.visibleItems.elementAt(this.focusIndex);
                        if (script.startsWith("S:12805")) {
                           int amount = selectedItem.iconValue;
                           if (amount > 1) {
                              this.owner.host.startPrompt(Resources.promptTitles[0], Resources.promptTitles[1], amount);
                           } else {
                              GameState.router.send(connection, entry.actionCode + "&" + selectedItem.actionCode + "&1");
                              GameState.needsRedraw = true;
                           }
                        } else if (script.startsWith("S:12813")) {
                           int amount = selectedItem.iconValue;
                           if (amount > 1) {
                              this.owner.host.startPrompt(Resources.promptHints[0], Resources.promptHints[1], amount - 1);
                           }
                        } else if (script.startsWith("S:12803")) {
                           // Source cell = screen columns * (row - 3) + column, so 5 columns, row
                           // 4 and column 2 give 7; moveMode makes the next confirm send the move.
                           this.moveSource = (byte)(this.owner.host.screen.columnCount * (this.selectedRow - 3) + this.cursorColumn);
                           GameState.moveMode = true;
                           this.inSubmenu = false;
                        } else {
                           if (!script.startsWith("S:12804")) {
                              script = entry.actionCode + "&" + selectedItem.actionCode;
                              GameState.router.send(connection, script);
                              break;
                           }

                           GameState.router.send(connection, entry.actionCode + "&0");
                        }
                     }

                     // Type 7 always ends here, so it never sets needsRedraw below.
                     break command;
                  case 23:
                     // Type 23 always uses the first root command's code, whatever is focused.
                     script = ((MenuItem)this.rootItems.elementAt(0)).actionCode + "&" + selectedItem.actionCode;
                     GameState.router.send(connection, script);
                     break;
                  default:
                     GameState.router.send(connection, script);
                     break;
                  }

                  // Every 'S' request that reaches this step asks for a redraw, except "S:12215".
                  if (!script.startsWith("S:12215")) {
                     GameState.needsRedraw = true;
                  }
                  break;
               default:
                  break;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.owner.host.goBack();
      }
   }

   /**
    * Drops everything up to and including '|' plus the next two characters: "b|12Item" becomes
    * "Item". Text without '|' is returned as is.
    */
   private String stripPrefix(String text) {
      int separator = text.indexOf('|');
      if (separator != -1) {
         text = text.substring(separator + 3);
      }

      return text;
   }

   /**
    * Bag grid keys for type 7. Rows 0 to 2 are a 4-column top area and rows from 3 are bag rows of
    * screen.columnCount cells. The cursor is written back to the host before it moves, with bag
    * rows counted from 0, so initWith can restore it.
    */
   private void handleGridKey(Connection2 connection, int key) {
      this.owner.host.selRow = (byte)(this.selectedRow - 3);
      this.owner.host.selCol = this.cursorColumn;
      // Bag rows round up: 13 cells at 5 per row give 2 full rows plus 1, so 3 rows and
      // selectedRow values 0 to 5.
      int fullRows = this.columnCount / this.owner.host.screen.columnCount;
      int rows = (this.columnCount % this.owner.host.screen.columnCount > 0 ? 1 : 0) + fullRows;
      int pageRows = Math.max(6, rows);
      switch(key) {
      case 8192:
         --this.selectedRow;
         if (this.selectedRow < 0) {
            // Stepping back from row 0 wraps to the last bag row, 3 + rows - 1.
            this.selectedRow = (byte)(3 + rows - 1);
         }

         if (this.selectedRow == 2) {
            this.cursorColumn = 0;
         }

         if (this.selectedRow == rows + 3) {
            GameState.moveMode = false;
         }

         // On the last bag row the column is clamped to the last filled cell: 13 cells, 5 columns,
         // row 5 and column 4 give index 14, so the column becomes 13 - 10 - 1 = 2.
         if (this.selectedRow == rows + 2 && (this.selectedRow - 3) * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            this.cursorColumn = (byte)(this.columnCount - (this.selectedRow - 3) * this.owner.host.screen.columnCount - 1);
         }

         GameState.cooldown = 30;
         break;
      case 16384:
         ++this.selectedRow;
         if (this.selectedRow > rows + 3 - 1) {
            this.selectedRow = 0;
            // On wide screens wrapping past the last row lands on the first bag row, skipping the
            // top area.
            if (GameState.isWide()) {
               this.selectedRow = 3;
            }
         }

         if (this.selectedRow == 0) {
            this.cursorColumn = 0;
         }

         if (this.selectedRow == rows + 3) {
            GameState.moveMode = false;
         }

         if (this.selectedRow == 3) {
            this.cursorColumn = 0;
         }

         if (this.selectedRow == rows + 2 && (this.selectedRow - 3) * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            this.cursorColumn = (byte)(this.columnCount - (this.selectedRow - 3) * this.owner.host.screen.columnCount - 1);
         }

         GameState.cooldown = 30;
         break;
      case 32768:
         // The top area always has 4 columns (0 to 3); bag rows use the screen's column count.
         if (this.selectedRow < 3) {
            --this.cursorColumn;
            if (this.cursorColumn < 0) {
               this.cursorColumn = 3;
            }
         } else {
            --this.cursorColumn;
            if (this.cursorColumn < 0) {
               this.cursorColumn = (byte)(this.owner.host.screen.columnCount - 1);
            }
         }

         if (this.selectedRow == rows + 2 && (this.selectedRow - 3) * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            this.cursorColumn = (byte)(this.columnCount - (this.selectedRow - 3) * this.owner.host.screen.columnCount - 1);
         }

         GameState.cooldown = 30;
         break;
      case 65536:
         if (this.selectedRow < 3) {
            ++this.cursorColumn;
            if (this.cursorColumn > 3) {
               this.cursorColumn = 0;
            }
         } else {
            ++this.cursorColumn;
            if (this.cursorColumn > this.owner.host.screen.columnCount - 1) {
               this.cursorColumn = 0;
            }
         }

         if (this.selectedRow == rows + 2 && (this.selectedRow - 3) * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            // Moving past the last filled cell of the last row wraps to column 0 instead of
            // clamping.
            this.cursorColumn = 0;
         }

         GameState.cooldown = 30;
         break;
      case 131072:
      case 262144:
         // Top area indexes: columns 0 to 2 give row * 3 + column (0 to 8), and column 3 gives row
         // + 9 (9 to 11), so row 1 column 2 is 5 and row 2 column 3 is 11.
         if (this.selectedRow < 3) {
            int index;
            if (this.cursorColumn < 3) {
               index = this.selectedRow * 3 + this.cursorColumn;
            } else {
               index = this.selectedRow + 9;
            }

            this.handleItemAction(connection, index, (MenuItem)this.allItems.elementAt(index));
            break;
         }

         // Bag entries follow the 12 top entries in allItems: index = 12 + columns * (row - 3) +
         // column + columns * pageRows * pageOffset. The filled-cell check uses the same offset
         // without the 12. Row 4, column 1, 5 columns and page 0 give 18.
         if (this.selectedRow > 2 && this.owner.host.screen.columnCount * (this.selectedRow - 3) + this.cursorColumn + this.owner.host.screen.columnCount * pageRows * this.pageOffset < this.columnCount) {
            int slot = this.owner.host.screen.columnCount * (this.selectedRow - 3) + 12 + this.cursorColumn;
            int index = this.owner.host.screen.columnCount * pageRows * this.pageOffset + slot;
            this.handleItemAction(connection, index, (MenuItem)this.allItems.elementAt(index));
         }
         break;
      case 524288:
         this.runScript(connection, this.actionCode);
         break;
      default:
         break;
      }

   }

   /**
    * Type 2 text page. Rows are clamped between 0 and visibleCount - 1 without wrapping. On
    * confirm, a single command runs at once and several open a submenu holding all of them.
    */
   private void handleListKey(Connection2 connection, int key) {
      if (this.inSubmenu) {
         this.handleSubmenuKey(connection, key);
      } else {
         switch(key) {
         case 8192:
            --this.selectedRow;
            if (this.selectedRow < 0) {
               this.selectedRow = 0;
            }
            break;
         case 16384:
            ++this.selectedRow;
            if (this.selectedRow > this.visibleCount - 1) {
               this.selectedRow = (byte)(this.visibleCount - 1);
            }
            break;
         case 131072:
         case 262144:
            // With one command focusIndex is 0 after resetState, so that command's script runs.
            if (this.rootItems.size() == 1) {
               this.runScript(connection, "" + ((MenuItem)this.rootItems.elementAt(this.focusIndex)).actionCode);
               break;
            }

            if (this.rootItems.size() > 1) {
               this.selectItem(0, null);
            }
            break;
         case 524288:
            this.runScript(connection, this.actionCode);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Types 1, 18 and 22. While a dialog is open with useArmed set, keys belong to the host dialog.
    * Otherwise codes 8192 and 16384 cycle focusIndex over rootItems, 32768 and 65536 cycle
    * selectedRow over visibleCount, and 131072 or 262144 run the focused command.
    */
   private void handleMenuKey(Connection2 connection, int key) {
      if (GameState.dialogOpen && GameState.useArmed) {
         if (key != 262144 && key != 131072) {
            this.owner.host.handleDialogKey(key);
         } else {
            if (GameState.useArmed) {
               int slot = this.owner.host.handleDialogKey(key);
               // handleDialogKey returns the chosen slot in host.items; a count of 0 or less
               // returns early and leaves the dialog and its flags in place.
               int count = this.owner.host.items[slot].count;
               short quality = this.owner.host.items[slot].quality;
               if (count <= 0) {
                  return;
               }

               // 262144 sends the count with "S:15833&0&2"; 131072 sends "S:12215&0&1" with the
               // count and the slot's quality.
               if (key == 262144) {
                  connection.send(connection, "S:15833&0&2&" + count);
               } else {
                  connection.send(connection, "S:12215&0&1&" + count + "&" + quality);
               }
            }

            GameState.dialogOpen = false;
            GameState.useArmed = false;
         }
      } else {
         switch(key) {
         case 8192:
            if (this.rootItems.size() > 0) {
               --this.focusIndex;
               if (this.focusIndex < 0) {
                  this.focusIndex = (byte)(this.rootItems.size() - 1);
               }
            }

            return;
         case 16384:
            ++this.focusIndex;
            if (this.focusIndex > this.rootItems.size() - 1) {
               this.focusIndex = 0;
            }

            return;
         case 32768:
            --this.selectedRow;
            if (this.selectedRow < 0) {
               this.selectedRow = (byte)(this.visibleCount - 1);
            }

            return;
         case 65536:
            ++this.selectedRow;
            if (this.selectedRow > this.visibleCount - 1) {
               this.selectedRow = 0;
            }

            return;
         // 131072 and 262144 leave the switch and fall through to run the focused command; 262144
         // on a page without commands first runs the page's own action.
         case 131072:
            break;
         case 262144:
            if (this.rootItems.size() == 0) {
               this.runScript(connection, this.actionCode);
            }
            break;
         case 524288:
            this.runScript(connection, this.actionCode);
            return;
         default:
            return;
         }

         // Type 1 pages ask for a redraw after running any command except the second one.
         if (this.rootItems.size() > 0 && this.focusIndex < this.rootItems.size()) {
            this.runScript(connection, ((MenuItem)this.rootItems.elementAt(this.focusIndex)).actionCode);
            if (this.type == 1 && this.focusIndex != 1) {
               GameState.needsRedraw = true;
            }
         }

      }
   }

   /**
    * Type 21 sale grid: the same cell movement as the bag, but with no top area, rows counted from
    * 0, and at least 3 rows even when fewer are filled. Confirm opens the submenu for the chosen
    * cell's entry.
    */
   private void handleSliderKey(Connection2 connection, int key) {
      this.owner.host.selRow = this.selectedRow;
      this.owner.host.selCol = this.cursorColumn;
      int fullRows = this.columnCount / this.owner.host.screen.columnCount;
      int rows = Math.max(3, (this.columnCount % this.owner.host.screen.columnCount > 0 ? 1 : 0) + fullRows);
      switch(key) {
      case 8192:
         GameState.cooldown = 30;
         --this.selectedRow;
         if (this.selectedRow < 0) {
            this.selectedRow = (byte)(rows - 1);
         }

         // rows becomes the last row index here before the filled-cell clamp. With 7 cells and 4
         // columns, rows is max(3, 2) = 3, the last row is 2, and the column becomes max(0, 7 - 8
         // - 1) = 0.
         --rows;
         if (this.selectedRow == rows && this.selectedRow * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            this.cursorColumn = (byte)Math.max(0, this.columnCount - this.selectedRow * this.owner.host.screen.columnCount - 1);
         }
         break;
      case 16384:
         GameState.cooldown = 30;
         ++this.selectedRow;
         if (this.selectedRow >= rows) {
            this.selectedRow = 0;
         }

         --rows;
         if (this.selectedRow == rows && this.selectedRow * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            this.cursorColumn = (byte)Math.max(0, this.columnCount - this.selectedRow * this.owner.host.screen.columnCount - 1);
         }
         break;
      case 32768:
         GameState.cooldown = 30;
         --this.cursorColumn;
         if (this.cursorColumn < 0) {
            this.cursorColumn = (byte)(this.owner.host.screen.columnCount - 1);
         }

         --rows;
         if (this.selectedRow == rows && this.selectedRow * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            this.cursorColumn = (byte)Math.max(0, this.columnCount - this.selectedRow * this.owner.host.screen.columnCount - 1);
         }
         break;
      case 65536:
         GameState.cooldown = 30;
         ++this.cursorColumn;
         if (this.cursorColumn > this.owner.host.screen.columnCount - 1) {
            this.cursorColumn = 0;
         }

         --rows;
         if (this.selectedRow == rows && this.selectedRow * this.owner.host.screen.columnCount + this.cursorColumn >= this.columnCount) {
            this.cursorColumn = 0;
         }
         break;
      case 131072:
      case 262144: {
         // The cell index is row * columns + column; a cell past allItems is ignored.
         int index = this.selectedRow * this.owner.host.screen.columnCount + this.cursorColumn;
         if (index < this.allItems.size()) {
            selectedItem = (MenuItem)this.allItems.elementAt(index);
            this.selectItem(index, selectedItem);
         }
         break;
      }
      case 524288:
         this.runScript(connection, this.actionCode);
         break;
      default:
         break;
      }

   }

   /**
    * Fallback for the types without a dedicated handler. An open dialog takes keys first. The
    * offline-idle (离线挂机) page waiting for a quantity passes keys to the host. Otherwise an open
    * submenu or the plain item list handles them.
    */
   private void handleDefaultKey(Connection2 connection, int key) {
      if (GameState.dialogOpen) {
         if (key != 262144 && key != 131072) {
            this.owner.host.handleDialogKey(key);
         } else {
            // The three modes are armed by handleSubmenuKey on the 灵器列表 page; each sends
            // selectedItem's code, the slot count and the host's buyCount, and all flags are
            // cleared afterwards.
            if (GameState.feedMode) {
               int count = this.owner.host.items[this.owner.host.handleDialogKey(key)].count;
               if (count <= 0) {
                  return;
               }

               connection.send(connection, "S:14508&" + selectedItem.actionCode + "&" + count + "&" + this.owner.host.buyCount);
            } else if (GameState.lootArmed) {
               int count = this.owner.host.items[this.owner.host.handleDialogKey(key)].count;
               if (count <= 0) {
                  return;
               }

               connection.send(connection, "S:14499&0&" + selectedItem.actionCode + "&" + count + "&" + this.owner.host.buyCount);
            } else if (GameState.craftArmed) {
               int count = this.owner.host.items[this.owner.host.handleDialogKey(key)].count;
               if (count <= 0) {
                  return;
               }

               connection.send(connection, "S:14402&0&" + selectedItem.actionCode + "&" + count + "&" + this.owner.host.buyCount);
            }

            GameState.dialogOpen = false;
            GameState.buyPending = false;
            GameState.feedMode = false;
            GameState.lootArmed = false;
            GameState.craftArmed = false;
         }
      } else if (this.title.trim().startsWith("离线挂机") && GameState.quantityPending) {
         // Only reached while quantityPending is set; the host reads the quantity key.
         this.owner.host.handleWaitKey(key);
      } else if (this.inSubmenu) {
         this.handleSubmenuKey(connection, key);
      } else {
         // The item list is always handled with scrollStep set to -10.
         this.scrollStep = -10;
         this.handleItemKey(connection, key);
      }

   }

   /**
    * Type 8 list with a no-selection row at -1. Codes 8192 and 16384 wrap through -1 and the
    * commands, and confirm runs the selected command only when a row is selected.
    */
   private void handleTreeKey(Connection2 connection, int key) {
      // Confirm with 131072 at row -1 cycles focusIndex over visibleCount instead of running
      // anything.
      if (this.selectedRow == -1 && key == 131072) {
         ++this.focusIndex;
         if (this.focusIndex > this.visibleCount - 1) {
            this.focusIndex = 0;
         }
      }

      switch(key) {
      case 8192:
         --this.selectedRow;
         // Stepping back from -1 wraps to the last command; stepping forward past it returns to
         // -1.
         if (this.selectedRow < -1) {
            this.selectedRow = (byte)(this.rootItems.size() - 1);
         }
         break;
      case 16384:
         ++this.selectedRow;
         if (this.selectedRow >= this.rootItems.size()) {
            this.selectedRow = -1;
         }
         break;
      case 131072:
      case 262144:
         if (this.selectedRow != -1) {
            this.runScript(connection, ((MenuItem)this.rootItems.elementAt(this.selectedRow)).actionCode);
         }
         break;
      case 524288:
         this.runScript(connection, this.actionCode);
         break;
      default:
         break;
      }

   }

   private void handleScrollKey(Connection2 connection, int key) {
      switch(key) {
      case 8192:
         --this.selectedRow;
         if (this.selectedRow < 0) {
            this.selectedRow = 0;
         }
         break;
      case 16384: {
         // selectedRow is the first line shown. A screen holds (rowHeight - 80) / (fontHeight +
         // 2) lines, so 320 and 14 give 15.
         int lines = (rowHeight - 80) / (GameState.fontHeight + 2);
         int size = this.allItems.size();
         // Lists that fit on one screen never scroll. Otherwise the first line stops at size -
         // lines, so 20 entries and 15 lines stop at 5.
         if (size > lines) {
            ++this.selectedRow;
            if (this.selectedRow > size - lines) {
               this.selectedRow = (byte)(size - lines);
            }

            byte first = this.selectedRow;
            int extraLines = 0;

            // Entries that wrap take extra lines, so the first line is pushed forward by the extra
            // wrapped lines in the shown window; two entries wrapping to 2 lines each add 2.
            for(int i = first; i < this.selectedRow + lines; ++i) {
               extraLines += TextUtil.wrapText(((MenuItem)this.allItems.elementAt(i)).textStr, GameState.width - HudPanel.pageMargin).length - 1;
            }

            this.selectedRow += extraLines;
         }
         break;
      }
      case 262144:
         if (this.rootItems.size() == 1) {
            this.runScript(connection, ((MenuItem)this.rootItems.elementAt(0)).actionCode);
         }
         break;
      case 524288:
         this.runScript(connection, this.actionCode);
         break;
      default:
         break;
      }

   }

   /**
    * Type 23 layout: a 4-column top area in rows 0 to 2 and a list below it whose position is kept
    * in pageOffset.
    */
   private void handleTabKey(Connection2 connection, int key) {
      switch(key) {
      case 8192:
         --this.selectedRow;
         if (this.selectedRow < 0) {
            this.selectedRow = 0;
         }

         if (this.selectedRow == 2) {
            this.cursorColumn = 0;
         }

         // pageOffset follows the row minus the 3 top rows, clamped to at least 0 here and to
         // visibleCount - 1 on the forward step.
         this.pageOffset = (byte)(this.selectedRow - 3);
         if (this.pageOffset < 0) {
            this.pageOffset = 0;
         }

         GameState.cooldown = 30;
         break;
      case 16384:
         ++this.selectedRow;
         if (this.selectedRow > this.visibleCount + 3) {
            this.selectedRow = (byte)(this.visibleCount + 3);
         }

         if (this.selectedRow == 0) {
            this.cursorColumn = 0;
         }

         this.pageOffset = (byte)(this.selectedRow - 3);
         if (this.pageOffset < 0) {
            this.pageOffset = 0;
         }

         if (this.pageOffset > this.visibleCount - 1) {
            this.pageOffset = (byte)(this.visibleCount - 1);
         }

         GameState.cooldown = 30;
         break;
      case 32768:
         if (this.selectedRow < 3) {
            --this.cursorColumn;
            if (this.cursorColumn < 0) {
               this.cursorColumn = 3;
            }
         }

         GameState.cooldown = 30;
         break;
      case 65536:
         if (this.selectedRow < 3) {
            ++this.cursorColumn;
            if (this.cursorColumn > 3) {
               this.cursorColumn = 0;
            }
         }

         GameState.cooldown = 30;
         break;
      case 131072:
      case 262144: {
         MenuItem first = (MenuItem)this.rootItems.elementAt(0);
         // Top area confirm uses the same index mapping as the bag grid. Entries with iconIndex 0
         // are ignored, entries with text run the first command, and entries with empty text run
         // the page action.
         if (this.selectedRow < 3) {
            int index = this.cursorColumn < 3 ? this.selectedRow * 3 + this.cursorColumn : this.selectedRow + 9;
            selectedItem = (MenuItem)this.allItems.elementAt(index);
            if (selectedItem.iconIndex != 0) {
               if (!selectedItem.textStr.equals("")) {
                  this.runScript(connection, first.actionCode);
                  break;
               }

               this.runScript(connection, this.actionCode);
            }
         }
         break;
      }
      case 524288:
         this.runScript(connection, this.actionCode);
         break;
      default:
         break;
      }

   }

   /**
    * Types 19 and 26, a page of wrapped text lines followed by content entries. Type 26 uses
    * pageOffset as the selected content index and wraps it. Other types use it as a scroll offset
    * over lines plus entries.
    */
   private void handleSubListKey(Connection2 connection, int key) {
      int size = this.allItems.size();
      int total = this.subLabels.length + size;
      // rows is the number of lines the screen shows per page; total counts the text lines and the
      // entries together.
      byte rows = this.owner.host.screen.rowsPerPage;
      switch(key) {
      case 8192:
         if (this.type == 26) {
            --this.pageOffset;
            if (this.pageOffset < 0) {
               this.pageOffset = (byte)(this.allItems.size() - 1);
            }
         } else {
            --this.pageOffset;
            if (this.pageOffset < 0) {
               this.pageOffset = 0;
            }
         }
         break;
      case 16384:
         // Scrolling stops when the last line reaches the bottom: 4 text lines, 10 entries and 8
         // rows allow offsets 0 to 6; a list that fits on one page wraps to 0 past its last entry.
         if (this.type != 26 && total > rows) {
            ++this.pageOffset;
            if (this.pageOffset > total - rows) {
               this.pageOffset = (byte)(total - rows);
               if (this.pageOffset < 0) {
                  this.pageOffset = 0;
               }
            }
         } else {
            ++this.pageOffset;
            if (this.pageOffset > this.allItems.size() - 1) {
               this.pageOffset = 0;
            }
         }
         break;
      case 32768:
         --this.selectedRow;
         if (this.selectedRow < 0) {
            this.selectedRow = (byte)(this.visibleCount - 1);
         }
         break;
      case 65536:
         ++this.selectedRow;
         if (this.selectedRow > this.visibleCount - 1) {
            this.selectedRow = 0;
         }
         break;
      case 131072: {
         if (this.type == 26) {
            if (this.allItems.size() > this.pageOffset) {
               selectedItem = (MenuItem)this.allItems.elementAt(this.pageOffset);
               if (selectedItem != null && !this.upCommand.equals("")) {
                  this.runScript(connection, "S:14100&2&" + this.upCommand + "&" + selectedItem.actionCode);
               }
            }
            break;
         }

         // Picks the entry on the last shown line: offset 6, 8 rows and 4 text lines give 6 + 7 -
         // 4 = 9. When everything fits on one page, the offset itself is used.
         int index = this.pageOffset + (rows - 1) - this.subLabels.length;
         if (total <= rows) {
            index = this.pageOffset;
         }

         if (this.allItems.size() > 0 && index >= 0 && index < this.allItems.size()) {
            MenuItem entry = (MenuItem)this.allItems.elementAt(index);
            GameState.router.send(connection, "S:12215&" + entry.actionCode);
         }
         break;
      }
      case 262144:
         if (this.rootItems.size() == 1) {
            String code = ((MenuItem)this.rootItems.elementAt(this.focusIndex)).actionCode;
            // Digits 3 to 6 of the command code are compared with 2703, so "S:12703" qualifies and
            // gets the first entry's code appended.
            String request = Integer.parseInt(code.substring(3, 7)) == 2703 && this.allItems.size() > 0 ? code + "&" + ((MenuItem)this.allItems.elementAt(0)).actionCode : code;
            GameState.router.send(connection, request);
         } else if (this.rootItems.size() > 1) {
            // Type 26 opens the submenu filtered for the current entry. Other types open it
            // unfiltered with pendingIndex -1, so the chosen code is sent raw.
            if (this.type == 26) {
               this.selectItem(this.pageOffset, (MenuItem)this.allItems.elementAt(this.pageOffset));
            } else {
               this.selectItem(-1, null);
            }
         } else {
            this.runScript(connection, this.actionCode);
         }
         break;
      case 524288:
         this.runScript(connection, this.actionCode);
         break;
      default:
         break;
      }

   }

   /**
    * Default content list. Codes 8192 and 16384 wrap the row over allItems, confirm applies
    * title-specific selection rules before running or opening commands, and 524288 runs the page
    * action with no focus.
    */
   private void handleItemKey(Connection2 connection, int key) {
      switch(key) {
      case 8192:
         --this.selectedRow;
         if (this.selectedRow < 0) {
            this.selectedRow = (byte)(this.allItems.size() - 1);
         }

         // An empty list makes the wrap target -1, which is raised to 0.
         if (this.selectedRow < 0) {
            this.selectedRow = 0;
         }
         break;
      case 16384:
         ++this.selectedRow;
         if (this.selectedRow >= this.allItems.size()) {
            this.selectedRow = 0;
         }
         break;
      case 131072:
      case 262144:
         // Nearby-player (周围玩家) and friend (好友) pages with one command store the extracted name in
         // promptArgs[1]. Other pages whose title starts with prefixes[0] store it as the server
         // name.
         if (!this.title.trim().equals("周围玩家") && !this.title.trim().equals("好友")) {
            if (this.title.startsWith(Resources.prefixes[0])) {
               selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow);
               SaveStore.serverName = this.extractLabel(selectedItem.textStr);
            }
         } else if (this.rootItems.size() == 1) {
            if (this.selectedRow >= this.allItems.size()) {
               break;
            }

            selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow);
            String name = this.extractLabel(selectedItem.textStr);
            if (name == null) {
               break;
            }

            this.owner.host.promptArgs[1] = name;
         }

         // Friend and blacklist pages show only the last command. The submenu stays shut when the
         // list has entries and there is one command. An empty list gets a 6-character, one-line
         // panel and stops here.
         if (this.title.trim().startsWith("好友") || this.title.trim().startsWith("黑名单")) {
            this.visibleItems.removeAllElements();
            this.visibleItems.addElement(this.rootItems.lastElement());
            if (this.allItems.size() != 0 && this.rootItems.size() == 1) {
               this.inSubmenu = false;
            } else {
               this.inSubmenu = true;
            }

            if (this.selectedRow >= this.allItems.size() && this.allItems.size() == 0) {
               this.panelWidth = (short)(GameState.charWidth * 6);
               this.panelHeight = (short)(GameState.fontHeight + 4);
               break;
            }

            selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow);
         }

         if (this.title.trim().startsWith("预设语句") && !this.allItems.isEmpty()) {
            selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow);
            this.owner.host.presetText = selectedItem.actionCode;
         }

         // With several commands, a valid row opens the submenu filtered by that entry's flags.
         if (this.rootItems.size() > 1 && this.selectedRow >= 0 && this.selectedRow < this.allItems.size()) {
            MenuItem entry = (MenuItem)this.allItems.elementAt(this.selectedRow);
            this.selectItem(this.selectedRow, entry);
            break;
         }

         if (this.rootItems.size() == 1) {
            if (this.selectedRow >= 0 && this.selectedRow < this.allItems.size()) {
               selectedItem = (MenuItem)this.allItems.elementAt(this.selectedRow);
               if (!selectedItem.actionCode.equals("")) {
                  this.runScript(connection, ((MenuItem)this.rootItems.elementAt(0)).actionCode);
               }
               break;
            }

            // With one command and no valid row, the command still runs, unless the remembered
            // entry lacks flag bit 0 or the title starts with the option at the owner's selected
            // page.
            if (selectedItem != null && (selectedItem.menuFlags & 1) <= 0 || this.title.trim().startsWith(this.options[this.owner.selected])) {
               break;
            }

            this.runScript(connection, ((MenuItem)this.rootItems.elementAt(0)).actionCode);
         }
         break;
      case 524288:
         if (this.type == 16 || this.type == 3) {
            GameState.refreshPending = true;
         }

         if (GameState.clearPending) {
            GameState.clearPending = false;
         }

         // focusIndex -1 makes runScript send the page action as written instead of combining it
         // with a focused command.
         this.focusIndex = -1;
         this.runScript(connection, this.actionCode);
         break;
      default:
         break;
      }

   }

   /**
    * Submenu keys: codes 8192 and 16384 wrap focusIndex over visibleItems. Confirm applies
    * page-specific side effects, closes the submenu and runs the focused entry. 524288 only closes
    * it.
    */
   private void handleSubmenuKey(Connection2 connection, int key) {
      switch(key) {
      case 8192:
         --this.focusIndex;
         if (this.focusIndex < 0) {
            this.focusIndex = (byte)(this.visibleItems.size() - 1);
         }
         break;
      case 16384:
         ++this.focusIndex;
         if (this.focusIndex >= this.visibleItems.size()) {
            this.focusIndex = 0;
         }
         break;
      case 131072:
      case 262144:
         // On the preset phrase (预设语句) page, the chosen entry's text is added to promptArgs[2];
         // with 2 commands the old text is cleared first, and "custom" (自定义) adds nothing.
         if (this.title.trim().equals("预设语句")) {
            if (this.rootItems.size() == 3) {
               if (this.focusIndex == 1 || this.focusIndex == 0) {
                  String text = selectedItem.textStr;
                  String suffix = text.equals("自定义") ? "" : text;
                  String[] args = this.owner.host.promptArgs;
                  args[2] = args[2] + suffix;
                  GameState.showPanel(FormDialog.currentPanel);
               }
            } else if (this.rootItems.size() == 2 && this.focusIndex == 0) {
               String text = selectedItem.textStr;
               String suffix = text.equals("自定义") ? "" : text;
               this.owner.host.promptArgs[2] = "";
               String[] args = this.owner.host.promptArgs;
               args[2] = args[2] + suffix;
               GameState.showPanel(FormDialog.currentPanel);
            }
         } else if (this.title.trim().equals("灵器列表")) {
            MenuItem entry = (MenuItem)this.visibleItems.elementAt(this.focusIndex);
            String label = entry.textStr;
            String code = entry.actionCode;
            // These codes arm the matching dialog mode that handleDefaultKey uses once the host
            // dialog returns a count.
            if (code.equals("S:12214&3")) {
               GameState.feedMode = true;
            } else if (code.equals("S:12214&6")) {
               GameState.lootArmed = true;
            } else if (code.equals("S:12214&7")) {
               GameState.craftArmed = true;
            }
         }

         if (this.type == 21 && this.focusIndex == 0) {
         }

         // The submenu closes before the command runs, so a command that reopens one is not undone
         // afterwards.
         this.inSubmenu = false;
         if (this.focusIndex < this.visibleItems.size()) {
            String code = ((MenuItem)this.visibleItems.elementAt(this.focusIndex)).actionCode;
            if (this.title.trim().equals("查看聊天信息") && this.focusIndex == 1) {
               code = code + "&27";
            }

            // pendingIndex -1 marks a submenu opened without an entry, and its code is sent as is
            // rather than run as a script.
            if (this.pendingIndex == -1) {
               GameState.router.send(connection, code);
               break;
            }

            this.runScript(connection, code);
         }
         break;
      case 524288:
         // Closing leaves focusIndex and visibleItems as they were.
         this.inSubmenu = false;
         break;
      default:
         break;
      }

   }

   // pulls the display name out of an entry text in one of several tagged formats
   public String extractLabel(String text) {
      // Formats are tried in order and the first match wins; text before "/n" comes first.
      if (text.indexOf("/n") != -1) {
         text = text.substring(0, text.indexOf("/n"));
      } else if (text.indexOf("[" + Resources.tagNames[1] + "]") != -1 && text.indexOf(Resources.separators[0]) != -1) {
         text = text.substring(text.indexOf(']') + 1, text.indexOf(Resources.separators[0]));
      } else if (text.indexOf("[" + Resources.tagNames[1] + "]" + Resources.separators[1]) != -1 && text.indexOf(Resources.separators[2]) != -1) {
         text = text.substring(text.indexOf(Resources.separators[3]) + 1, text.indexOf(Resources.separators[2]));
      } else if (text.indexOf(']') != -1 && text.indexOf('：') > 4) {
         // A fullwidth colon after position 4 marks "[tag]Name：message", and the part between ']'
         // and the colon is kept, so "[ab]Name：hi" gives "Name".
         text = text.substring(text.indexOf(']') + 1, text.indexOf("："));
      } else {
         // For '&'-separated rows the field is chosen by the last subLabels header equal to
         // separators[4] or separators[5], defaulting to field 0.
         if (text.indexOf('&') != -1 && this.subLabels != null) {
            int column = 0;

            for(int i = 0; i < this.subLabels.length; ++i) {
               if (this.subLabels[i].equals(Resources.separators[4]) || this.subLabels[i].equals(Resources.separators[5])) {
                  column = i;
               }
            }

            int separator = text.indexOf('&');
            int start = 0;
            int count = 0;

            // Fields after the first are passed through stripPrefix: with field 1, "a&b|12Item&c"
            // gives "b|12Item" and then "Item". When no field matches, the loop ends and the
            // last-field check follows.
            while(separator != -1) {
               if (count == column) {
                  if (column == 0) {
                     text = text.substring(start, separator);
                     return text;
                  }

                  ++start;
                  text = this.stripPrefix(text.substring(start, separator));
                  return text;
               }

               int next = text.indexOf('&', separator + 1);
               ++count;
               start = separator;
               separator = next;
            }

            // The chosen field is the last one, after the final '&'.
            if (count == column) {
               ++start;
               text = text.substring(start, text.length());
               return text;
            }
         }

         // Fallbacks: text between ']' and '(', text before '(', or text between the two
         // characters after '|' and the last 3 characters.
         if (text.indexOf(']') != -1 && text.indexOf('(') != -1) {
            text = text.substring(text.indexOf(']') + 1, text.indexOf("("));
         } else if (text.indexOf('(') != -1) {
            text = text.substring(0, text.indexOf("("));
         } else if (text.indexOf('|') != -1) {
            text = text.substring(text.indexOf('|') + 3, text.length() - 3);
         }
      }

      return text;
   }

   /**
    * Must be the first call on a page: it stores the owner, which resetState and every draw and
    * key path dereference, then prepares fields by type.
    */
   public void initWith(PageManager manager) {
      this.owner = manager;
      // Wrap width for page text; type 1 subtracts the icon column and type 22 subtracts
      // HudPanel.selectedIndex.
      int width = GameState.contentHeight - HudPanel.pageMargin;
      this.resetState(true);
      switch(this.type) {
      case 1:
      case 18:
      case 22:
         if (this.type == 1) {
            // Type 1 starts at Selection.initialIndex and replaces the "(N)" token with the hero's
            // level before wrapping.
            this.pageOffset = (byte)Selection.initialIndex;
            width -= HudPanel.iconColumnWidth;
            this.textStr = TextUtil.replaceToken(this.textStr, "(N)", GameState.hero.level);
            this.text = this.description = this.textStr;
         } else if (this.type == 22) {
            width -= HudPanel.selectedIndex;
         }

         GameState.buyPending = false;
         GameState.quantityPending = false;
         this.options = TextUtil.wrapText(this.textStr, width);
         this.tabs = this.options;

         for(int i = 0; i < this.options.length; ++i) {
         }
         break;
      case 2:
         this.subLabels = TextUtil.wrapText(this.textStr, width);
         this.lines = this.subLabels;
         break;
      case 7:
      case 21: {
         String[] parts = TextUtil.splitText(this.textStr, "/");
         // The "a/b" text is parsed with Byte.parseByte, so each number must fit in -128 to 127 or
         // an exception leaves initWith.
         this.rowCount = (short)Byte.parseByte(parts[0]);
         this.columnCount = (short)Byte.parseByte(parts[1]);
         this.count = this.columnCount;
         if (this.type == 7) {
            // Type 7 adds back the 3 top rows that handleGridKey subtracted when it saved the
            // cursor; type 21 has no top area.
            this.selectedRow = (byte)(this.owner.host.selRow + 3);
            this.cursorColumn = this.owner.host.selCol;
         } else {
            this.selectedRow = this.owner.host.selRow;
            this.cursorColumn = this.owner.host.selCol;
         }

         this.owner.host.reloadScreen();
         break;
      }
      case 16:
         GameState.dialogOpen = false;
         break;
      case 17: {
         int slash = this.textStr.indexOf('/');
         if (slash != -1) {
            // The three characters before '/' and everything after it are parsed. The last 7
            // characters are then cut from the text, so "Load 120/350" keeps "Load " with rowCount
            // 120 and columnCount 350.
            this.rowCount = (short)Integer.parseInt(this.textStr.substring(slash - 3, slash));
            this.columnCount = (short)Integer.parseInt(this.textStr.substring(slash + 1, this.textStr.length()));
            this.count = this.columnCount;
         }

         this.textStr = this.textStr.substring(0, this.textStr.length() - 7);
         this.text = this.description = this.textStr;
         break;
      }
      case 19:
      case 26:
         this.options = TextUtil.wrapText(this.title, width);
         this.tabs = this.options;
         this.subLabels = TextUtil.wrapText(this.textStr, width);
         this.lines = this.subLabels;
         break;
      case 20:
         this.owner.host.reloadScreen();
         break;
      case 23: {
         // The first content entry is a comma list of integers that is removed from the list.
         // Values 6, 5, 2 and 3 open the auction and values 0 and 1 are stored, so at least 7
         // values are needed.
         String[] parts = TextUtil.splitText(((MenuItem)this.allItems.elementAt(0)).textStr, ",");
         int length = parts.length;
         int[] values = new int[length];

         for(int i = 0; i < length; ++i) {
            values[i] = Integer.parseInt(parts[i]);
         }

         this.allItems.removeElementAt(0);
         this.owner.host.openAuction((byte)values[6], (byte)values[5], (byte)values[2], (byte)values[3], (byte)-1);
         this.pendingIndex = values[0];
         this.secondaryIndex = values[1];
         break;
      }
      default:
         break;
      }

   }

   /**
    * Splits a row at '&'. The first field is drawn at x with anchor 20, later fields from
    * mid-screen with anchor 17, and the last field at the right edge (30 pixels in, 40 on wide
    * screens). "A&B&C" puts A left, B at the middle and C right.
    */
   public void drawSplitText(Graphics g, String text, int x, int y, int color) {
      int separator = text.indexOf('&');
      int column = 0;
      int start = 0;

      while(separator != -1) {
         if (column == 1) {
            // x moves to mid-screen once and stays there for every following field.
            x = GameState.width / 2;
         }

         this.drawTextCell(g, text.substring(start, separator), x, y, color, column == 0 ? 20 : 17);
         start = separator + 1;
         separator = text.indexOf('&', separator + 1);
         ++column;
      }

      int right = GameState.width - 30;
      int textX = GameState.isWide() ? right - 10 : right;
      this.owner.host.screen.drawString(text.substring(start), textX, y, 24, color);
   }

   /**
    * Entry point for a key code. Nothing happens while GameState.locked is set. Codes 2048 and
    * 4096 run the tab commands; a pending buy quantity consumes keys next; otherwise the page type
    * picks the handler.
    */
   public void handleKey(Connection2 connection, int key) {
      if (!GameState.locked) {
         switch(key) {
         case 2048:
            // focusIndex -1 makes runScript send the command unchanged.
            if (this.upCommand != null && !this.upCommand.equals("")) {
               this.focusIndex = -1;
               this.runScript(connection, this.upCommand);
            }
            break;
         case 4096:
            if (this.downCommand != null && !this.downCommand.equals("")) {
               this.focusIndex = -1;
               this.runScript(connection, this.downCommand);
            }
            break;
         default:
            // A positive quantity sends the buy request and clears both flags, 0 cancels, and a
            // negative value keeps waiting for more keys.
            if (GameState.buyPending && GameState.quantityPending) {
               int quantity = this.owner.host.readQuantity(key);
               if (quantity > 0) {
                  this.owner.host.buyCount = (short)quantity;
                  GameState.buyPending = false;
                  GameState.quantityPending = false;
                  connection.send(connection, "S:1" + this.owner.host.buyPrefix + "&" + this.owner.host.buyTarget + "&" + quantity);
               } else if (quantity == 0) {
                  GameState.buyPending = false;
                  GameState.quantityPending = false;
               }
               break;
            }

            switch(this.type) {
            case 1:
            case 18:
            case 22:
               this.handleMenuKey(connection, key);
               break;
            case 2:
               this.handleListKey(connection, key);
               break;
            case 7:
               // Type 7's own quantity read sends the focused submenu entry's code with
               // selectedItem's code and the amount.
               if (GameState.buyPending) {
                  int quantity = this.owner.host.readQuantity(key);
                  if (quantity > 0) {
                     MenuItem entry = (MenuItem)this.visibleItems.elementAt(this.focusIndex);
                     GameState.router.send(connection, entry.actionCode + "&" + selectedItem.actionCode + "&" + quantity);
                     GameState.buyPending = false;
                  } else if (quantity == 0) {
                     GameState.buyPending = false;
                  }
               } else if (this.inSubmenu) {
                  this.handleSubmenuKey(connection, key);
               } else {
                  this.handleGridKey(connection, key);
               }
               break;
            case 8:
               this.handleTreeKey(connection, key);
               break;
            case 19:
            case 26:
               if (this.inSubmenu) {
                  this.handleSubmenuKey(connection, key);
               } else {
                  this.handleSubListKey(connection, key);
               }
               break;
            case 20:
               this.handleScrollKey(connection, key);
               break;
            case 21:
               if (this.inSubmenu) {
                  this.handleSubmenuKey(connection, key);
               } else {
                  this.handleSliderKey(connection, key);
               }
               break;
            case 23:
               this.handleTabKey(connection, key);
               break;
            default:
               this.handleDefaultKey(connection, key);
               break;
            }
            break;
         }
      }
   }

   /**
    * Confirm on a grid cell, in one of three modes. Chat link mode appends an item link to the
    * chat input, move mode sends a move request, and otherwise the submenu opens for the entry.
    */
   public void handleItemAction(Connection2 connection, int index, MenuItem item) {
      if (GameState.chatLinkMode) {
         // append an item link to the chat input, kept under 100 characters
         if (item.actionCode.length() > 0) {
            // The link starts with "{#", the icon type and a two-digit iconIndex (7 becomes "07"),
            // then the extracted label, '^', the code up to its first '&', and '}'.
            String prefix = "{" + "#" + item.iconType + (item.iconIndex < 10 ? "0" + (int)item.iconIndex : "" + (int)item.iconIndex);
            String code = item.actionCode.substring(0, item.actionCode.indexOf('&'));
            String link = prefix + this.extractLabel(item.textStr) + "^" + code + "}";
            // Each queued link counts as 10 characters on top of the chat text and the new link;
            // the link is added only below 100, and "/-1" is appended to the chat text for it.
            int length = this.owner.host.chat.text.length() + GameState.chatLines.size() * 10 + link.length();
            if (item.actionCode.length() != 0 && length < 100) {
               GameState.chatLines.addElement(link);
               ChatBuffer chat = this.owner.host.chat;
               chat.text = chat.text + "/-1";
            }
         }

         this.owner.host.chat.refresh();
      } else if (GameState.moveMode) {
         // The move goes only to a filled bag cell other than its source; top area cells and the
         // source itself send nothing.
         int target = this.owner.host.screen.columnCount * (this.selectedRow - 3) + this.cursorColumn;
         if (this.selectedRow > 2 && target < this.columnCount && this.moveSource != target) {
            GameState.router.send(connection, "S:12803&" + this.moveSource + "&" + target);
         }
      } else {
         this.selectItem(index, item);
      }

   }

   /**
    * Draws the bottom labels or the open submenu. An empty friend or blacklist list with its
    * submenu open shows the entries one line above the bottom. Chat link mode, show false or a
    * page without commands shows only "back" (返回).
    */
   public void drawFooter(boolean show) {
      if (!this.title.startsWith("好友") && !this.title.startsWith("黑名单") || this.allItems.size() != 0 || !this.inSubmenu) {
         if (!GameState.chatLinkMode && show && this.rootItems.size() > 0) {
            if (this.inSubmenu) {
               GameState.scrollOffset = 0;
               // Submenu entries stack upward from the bottom: height 240, 3 entries and 16-pixel
               // lines start at 192.
               this.owner.host.screen.drawMenuEntries(this, 0, GameState.height - this.visibleItems.size() * (GameState.fontHeight + 2) + 0);
            } else if (this.rootItems.size() > 0) {
               String label = ((MenuItem)this.rootItems.elementAt(0)).textStr;
               // A single command shows its own label on the left; several show "menu" (菜单).
               this.owner.host.screen.drawTitle(this.rootItems.size() != 1 ? "菜单" : label, "返回");
            } else {
               this.owner.host.screen.drawTitle("确定", "返回");
            }
         } else {
            this.owner.host.screen.drawTitle((String)null, "返回");
         }
      } else {
         this.owner.host.screen.drawMenuEntries(this, 0, GameState.height - GameState.fontHeight + 0);
      }

   }

   /**
    * Keeps the two names of the same array in step.
    */
   public void setOptions(String[] values) {
      this.options = values;
      this.tabs = values;
   }

   /**
    * Keeps subLabels and lines pointing at one array and stores the byte data with them.
    */
   public void setLabels(String[] labels, byte[] data) {
      this.subLabels = labels;
      this.lines = labels;
      this.extraData = data;
   }

   /**
    * Types 2, 3, 7, 10, 16, 17, 19, 20, 21, 23 and 26 report true; every other type reports false.
    */
   public boolean isInteractive() {
      boolean interactive;
      switch(this.type) {
      case 2:
      case 3:
      case 7:
      case 10:
      case 16:
      case 17:
      case 19:
      case 20:
      case 21:
      case 23:
      case 26:
         interactive = true;
         break;
      default:
         interactive = false;
         break;
      }

      return interactive;
   }

   /**
    * Draws the page for its type; nothing is drawn while GameState.locked is set.
    */
   public void runAction() {
      if (!GameState.locked) {
         GameApp.setActive(true);
         // Pages with a tab command set the pending command text to "switch tab" (切换标签页).
         if (this.upCommand != null && !this.upCommand.equals("") || this.downCommand != null && !this.downCommand.equals("")) {
            GameState.game.pendingCommand = "*/#切换标签页";
         }

         switch(this.type) {
         case 1:
            this.owner.host.screen.drawItemGrid(this, true, false);
            break;
         case 2:
            this.owner.host.screen.drawScrollableText(this);
            break;
         case 3:
            this.owner.host.screen.drawDetailPanel(this, this.title);
            break;
         case 7:
            this.owner.host.screen.drawBagScreen(this);
            break;
         case 8:
            this.drawItemList(0, 0, GameState.graphics);
            break;
         case 10:
            this.owner.host.screen.drawItemDetail(GameState.graphics, this, this.textStr, 32);
            break;
         case 16:
            this.owner.host.screen.drawMessageList(this);
            break;
         case 17:
            this.drawPanel(GameState.graphics);
            break;
         case 18:
            this.owner.host.screen.drawItemGrid(this, false, false);
            break;
         case 19:
         case 26:
            this.owner.host.screen.drawPage(this, this.type);
            break;
         case 20:
            this.owner.host.screen.drawItemList(this);
            break;
         case 21:
            this.owner.host.screen.drawSellItems(this);
            break;
         case 22:
            this.owner.host.screen.drawItemGrid(this, false, true);
            break;
         case 23:
            this.owner.host.screen.drawInfoLayout(this);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Clears the shared selection and per-page cursors and dereferences owner, so owner must
    * already be set. clearSubmenu decides whether an open submenu survives.
    */
   public void resetState(boolean clearSubmenu) {
      selectedItem = null;
      this.pendingIndex = 0;
      this.focusIndex = 0;
      this.visibleCount = 0;
      HudPanel.sortMode = 0;
      if (clearSubmenu) {
         this.inSubmenu = false;
      }

      this.visibleItems.removeAllElements();
      this.owner.needsRefresh = true;
      this.pageOffset = 0;
      this.cursorColumn = 0;

      for(int i = 0; i < this.savedStates.length; ++i) {
         this.savedStates[i] = -1;
      }

      GameState.moveMode = false;
      switch(this.type) {
      case 7:
         // The bag page starts on row 3, the first bag row, below the top area.
         this.selectedRow = 3;
         GameState.cooldown = 30;
         break;
      default:
         this.selectedRow = 0;
         break;
      }

   }

   /**
    * Fills savedStates before one of the 211 or 212 dialogs opens. Reads selectedItem first, so it
    * must be non-null even for type 21.
    */
   public void prepareSelection() {
      int separator = selectedItem.actionCode.indexOf('&');
      if (this.type == 21) {
         // Type 21 reads the entry at pendingIndex: "value&count" sets both pendingValue and
         // buyCount, and a plain "value" sets only pendingValue.
         MenuItem entry = (MenuItem)this.allItems.elementAt(this.pendingIndex);
         int split = entry.actionCode.indexOf('&');
         if (split == -1) {
            GameState.pendingValue = Integer.parseInt(entry.actionCode);
         } else {
            GameState.pendingValue = Integer.parseInt(entry.actionCode.substring(0, split));
            GameState.game.buyCount = (short)Integer.parseInt(entry.actionCode.substring(split + 1));
         }

         this.savedStates[0] = (byte)this.pendingIndex;
      } else {
         if (separator != -1) {
            // The part after '&' is looked up among the content codes, so "5&A3" searches for
            // "A3"; a match stores its index and sends nothing.
            String target = selectedItem.actionCode.substring(separator + 1);

            for(byte i = 0; i < this.allItems.size(); ++i) {
               if (((MenuItem)this.allItems.elementAt(i)).actionCode.equals(target)) {
                  this.savedStates[0] = (byte)this.pendingIndex;
                  this.savedStates[1] = i;
                  return;
               }
            }
         }

         this.savedStates[0] = (byte)this.pendingIndex;
         // Without a match, the request carries the page type, the code before '&' and
         // pendingIndex, and slot 1 is marked -1.
         GameState.router.send(GameState.router, "S:13460&0&" + this.type + "&" + (separator == -1 ? selectedItem.actionCode : selectedItem.actionCode.substring(0, separator)) + "&" + this.pendingIndex);
         this.savedStates[1] = -1;
      }

   }
}
