package unnamed;

public class EquipmentScreen extends HudPanel {
  public static final int[][] buttonPositions2 = { { 64, 370 }, { 113, 370 }, { 162, 370 }, { 211, 370 }, { 64, 430 }, { 113, 430 }, { 162, 430 }, { 211, 430 }, { 287, 365 }, { 20, 365 }, { 280, 570 }, { 20, 570 } };
  /**
   * Indices 0 to 2 are job labels and 3 to 4 are gender labels, read as gender + 3.
   */
  public static final String[] menuLabels = { Resources.jobNames[0], Resources.jobNames[1], Resources.jobNames[2], Resources.genderNames[0], Resources.genderNames[1] };
  private byte pendingTab;
  private byte selectedTab;
  private int[][] menuPoints;
  private byte fadeCounter;
  int frameIndex;
  public int pageIndex = 0;
  int contentTop = 103;
  int baseY = 100;
  public final int maxItems;
  int buttonY;
  int iconSize3;
  int columnLeft;
  int cellSize;
  int columnWidth;
  int contentHeight;
  int screenHeight;
  private int[][] frameIndexes;
  int buttonWidth;
  int buttonHeight2;
  private short[][] iconSheets;
  private short[][] frameSprites;
  private short[][] iconFrames;
  int rowSpacing;
  private short baseX;

  public void drawLabelBox(String text, int x, int y) {
    Image img = GameCanvas.getUiImage(81);
    BmishObject.drawImage(GameCanvas.graphics, img, x, y, 0);
    BmishObject.drawFrame(GameCanvas.graphics, img, 2, img.getWidth() + x, y, 0);
    GameCanvas.graphics.setColor(4913919);
    // Centres the text across two image widths. For example, width 60 and text 40 give x + 40.
    TextUtil.drawText(text, (img.getWidth() * 2 - TextUtil.stringWidth(text)) / 2 + x, (img.getHeight() - GameCanvas.fontHeight) / 2 + y, 0);
  }

  public boolean checkClick(int x, int y, int width, int height) {
      boolean clicked = false;
      Image img = GameCanvas.getUiImage(35);
      BmishObject.drawImage(GameCanvas.graphics, img, x, y, 0);
      // The hit area is the image size, and a touch raises action 131072.
      if (GameCanvas.isTouched(x, y, img.getWidth(), img.getHeight())) {
          GameCanvas.pendingAction = 131072;
          clicked = true;
        }
      return clicked;
  }

  @Override
  public void updateMessage() {
      // The timer drops once per frame, so the message lasts messageTimer frames.
      if (GameCanvas.messageTimer > 0) {
          GameCanvas.messageTimer -= 1;
          int y = GameCanvas.height / 3;
          // The box height is the line count times fontHeight, plus 20 px padding.
          int boxH = GameCanvas.player.messageLines.length * GameCanvas.fontHeight + 20;
          if (GameCanvas.player.messageBoxed) {
            drawFrame(0, y - 5, screenWidth, boxH, false);
          } else
              y = GameCanvas.scene.messageY - HudLayout.barHeight;
          if (GameCanvas.player.messageBoxed) {
              if (GameCanvas.player.messageLines.length == 1)
                  drawTextAt(GameCanvas.player.messageLines[0], screenWidth / 2, y + 5, 17, defaultColor2);
              else
                  drawListRows(GameCanvas.player.messageLines, 20, y + 5, 10, defaultColor2);
          } else if (GameCanvas.player.messageLines.length == 1)
            GameCanvas.player.showMessage(GameCanvas.player.messageLines[0]);
          else
              drawListRows(GameCanvas.player.messageLines, 20, y + 5, 10, defaultColor2);
      }
  }

  @Override
  public void drawSellItems(OptionMenu menu) {
      measureText("物品上架");
      drawCoin(12, 93);
      if (menu.savedStates[0] != -1) {
          MenuItem item = (MenuItem)menu.allItems.elementAt(menu.savedStates[0]);
          drawItemSlot(13, 93, item.iconType, item.iconIndex, ColorTable.colorOf(item.textStr), item.hasFlag);
          // the action code may carry extra data after '&'
          int itemId = Integer.parseInt(item.actionCode.indexOf('&') > 0 ? item.actionCode.substring(0, item.actionCode.indexOf('&')) : item.actionCode);
          if ((menu.owner.profile.rank > 0) && (itemId < 30000) && (itemId > 0)) {
              Image img = GameCanvas.getUiImage(40);
              // The strip is ten frames wide, and iconValue picks the frame.
              BmishObject.drawStripFrame(GameCanvas.graphics, img, item.iconValue, iconSize3 + 10, iconSize3 + 82 + 6, img.getWidth() / 10, 40);
            }
          drawString(item.textStr, 50, 100, defaultColor2);
        } else {
          GameCanvas.graphics.setColor(defaultColor2);
          drawTextSized("请添加想要寄售的物品", 50, 100, 20, defaultColor2);
        }
      drawItemPanel(menu, 0, 0, true, true);
      drawItemTooltip(menu);
  }

  @Override
  public void drawLoadingProgress() {
      drawWallpaper();
      for (short row = 0; row < this.iconSheets.length; row++)
          this.iconSheets[row][0] = row;
      for (short row = 0; row < this.frameSprites.length; row++)
          this.frameSprites[row][0] = row;
      drawMainButtons();
      Image background = GameCanvas.getImage(24);
      BmishObject.drawImage(GameCanvas.graphics, background, GameCanvas.width / 2, GameCanvas.height - 15, 33);
      // The loader starts only when idle with zero progress. Otherwise fadeCounter climbs and
      // stops at 100, which stays within byte range.
      if ((!Loader.loading) && (Loader.progress == 0)) {
          this.fadeCounter = 0;
          GameCanvas.requestResource(3045);
          Loader.load(true, (byte)0, true, false, null);
      } else if (this.fadeCounter < 100)
          this.fadeCounter = (byte)(this.fadeCounter + 1);
      GameCanvas.player.setStatus("选项.....");
      if (Loader.loading) {
          // While loading, the counter is held at 0 and columns 1 and 2 of every sheet row are
          // cleared each frame.
          this.fadeCounter = 0;
          for (short row = 0; row < this.iconSheets.length; row++) {
              this.iconSheets[row][1] = 0;
              this.iconSheets[row][2] = 0;
          }
          drawOutlinedString((int) Loader.progress + "%", GameCanvas.width / 2, GameCanvas.viewHeight - 20, 16777215, 0, 33);
          // progress is not reset here. While it stays non-zero, the start branch above does not
          // fire again.
          if (Loader.progress >= 100) {
              Loader.loading = false;
              Loader.active = false;
          }
      }
  }

  @Override
  public void drawItemList(OptionMenu menu) {
      int y = drawPanel(menu.header);
      int leftX = 10;
      if (menu.options != null) {
          byte selection = (byte)drawSelectableList(menu.options, menu.owner.selection, y);
          if (!menu.inSubmenu)
            menu.owner.selection = selection;
          leftX = 60;
        }
      GameCanvas.graphics.setClip(0, y, GameCanvas.width, GameCanvas.height - y);
      // sortMode acts as a scroll offset in rows of fontHeight + 2 pixels. For example, fontHeight
      // 20 and sortMode 3 start drawing 66 px above y, and the clip hides those rows.
      int yPos = y - sortMode * (GameCanvas.fontHeight + 2);
      boolean hasMore = false;
      int row = 0;
      while (row < menu.allItems.size()) {
          // Drawing stops 50 px above listBottom, and only then is scrolling down allowed.
          if (yPos > (listBottom - 50)) {
              hasMore = true;
              break;
            }
          if (menu.selectedRow + row >= menu.allItems.size())
              break;
          yPos += drawMessageEntry(menu, (MenuItem)menu.allItems.elementAt(menu.selectedRow + row), leftX, yPos, true);
          row++;
      }
      GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      drawCornerButton();
      menu.drawFooter(true);
      drawCenteredIcon(GameCanvas.width / 2, GameCanvas.viewHeight - 25);
      // Up stops at 0 and down needs more rows. Clearing pendingAction stops the same input from
      // scrolling again next frame.
      if (GameCanvas.pendingAction == 8192 && sortMode > 0) {
          sortMode--;
          GameCanvas.pendingAction = 0;
      } else if ((GameCanvas.pendingAction == 16384) && (hasMore)) {
          sortMode++;
          GameCanvas.pendingAction = 0;
      }
  }

  @Override
  public void drawSellForm() {
      drawWallpaper();
      GameCanvas.graphics.setColor(16777215);
      // One '*' is shown per password character, only while the password is remembered.
      String masked = "";
      if (LoginForm.rememberPassword) {
          for (int ch = 0; ch < LoginForm.password.length(); ch++) {
              masked = masked + "*";
          }
      }else if (!LoginForm.password.equals("")) {
          LoginForm.password = "";
          LoginForm.save();
      }
      int x = contentHeight / 3 + 20;
      Image panel = GameCanvas.getImage(140);
      int y1 = screenHeight / 2 + 60;
      BmishObject.drawImage(GameCanvas.graphics, panel, x, y1, 20);
      x += 80;
      drawString(LoginForm.account, x, y1 + 25, defaultColor2);
      drawString(masked, x, y1 + 91, defaultColor2);
      if (GameCanvas.isTouched(x, y1 + 13, 210, 48)) {
          GameCanvas.pendingAction = 131072;
          RoleData.selected = 0;
      } else if (GameCanvas.isTouched(x, y1 + 77, 210, 48)) {
          GameCanvas.pendingAction = 131072;
          RoleData.selected = 1;
      }
      if (LoginForm.rememberPassword) {
          Image check = GameCanvas.getImage(141);
          BmishObject.drawImage(GameCanvas.graphics, check, x + 20, (panel.getHeight() + y1) - 54, 0);
      }
      if (GameCanvas.isTapped(x + 16, (panel.getHeight() + y1) - 58, 40, 40, false))
          LoginForm.rememberPassword = !LoginForm.rememberPassword;
      drawSpriteFrame(GameCanvas.getImage(138), x + 90, (panel.getHeight() + y1) - 58, 0);
      if (GameCanvas.isTapped(x + 90, (panel.getHeight() + y1) - 58, this.buttonWidth, this.buttonHeight2, false)) {
          RoleData.selected = 3;
          GameCanvas.pendingAction = 131072;
      }
      int x2 = GameCanvas.width - 130 - contentHeight / 3;
      for (int row = 0; row < 5; row++) {
          int rowY = row * (buttonHeight2 + 20) + 20;
          int rowTop = screenHeight / 2 + rowY;
          // The first tap on a row selects it as 4 + row, and a second tap on the same row raises
          // 131072.
          if (GameCanvas.isTouched(x2, rowTop, this.buttonWidth, this.buttonHeight2)) {
              if (RoleData.selected != row + 4)
                  RoleData.selected = ((byte)(row + 4));
              else
                  GameCanvas.pendingAction = 131072;
            }
          drawSpriteFrame(GameCanvas.getImage(RoleData.selected == row + 4 ? 139 : 138), x2, rowTop, row + 2);
      }
      x2 -= 10;
      Image arrow = GameCanvas.getImage(45);
      BmishObject.drawRegion(GameCanvas.graphics, arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 2, x2, GameCanvas.height - 5, 40);
      // The hit box spans the arrow width to the left of x2 and the arrow height up from the
      // screen bottom.
      if (GameCanvas.isTapped(x2 - arrow.getWidth(), GameCanvas.height - arrow.getHeight(), arrow.getWidth(), arrow.getHeight(), false))
          GameCanvas.pendingAction = 524288;
      Image backLabel = GameCanvas.getImage(32);
      BmishObject.drawImage(GameCanvas.graphics, backLabel, x2 - 35, GameCanvas.height - 15, 40);
  }

  public void drawItemTooltip(OptionMenu menu) {
      if ((menu.rootItems.size() > 0) && (menu.inSubmenu)) {
          // Stacks the submenu entries against the bottom. For example, 3 entries with fontHeight
          // 20 start 66 px above viewHeight.
          int y = GameCanvas.viewHeight - menu.visibleItems.size() * (GameCanvas.fontHeight + 2) + 0;
          drawMenuEntries(menu, 0, y);
        }

  }

  @Override
  public void drawHelpText() {
      measureText(Resources.helpTexts[0]);
      drawHelpSection(Resources.helpTexts[1], Resources.helpPages[0][GameCanvas.player.rank], 10, 110, true);
      drawFooterHint(Resources.footerTexts[0]);
  }

  @Override
  public void drawSelectMenu() {
      Image img = GameCanvas.getImage(26);
      BmishObject.drawImage(GameCanvas.graphics, img, GameCanvas.width / 2, 0, 17);
      img = GameCanvas.getImage(8);
      for (byte layer = 0; layer < 4; layer = (byte)(layer + 1)) {
          // Each layer wraps with its own period, width + layer * 100. For example, width 480 and
          // layer 2 give x from -200 to 479. The second pass at 246 moves the other way.
          int x = GameCanvas.tick % (GameCanvas.width + layer * 100);
          x -= layer * 100;
          BmishObject.drawFrame(GameCanvas.graphics, img, layer, x, layer * 50 + 30, 20);
          x = GameCanvas.width - GameCanvas.tick % (GameCanvas.width + layer * 130);
          x -= layer * 130;
          BmishObject.drawFrame(GameCanvas.graphics, img, layer, x, layer * 60 + 10, 20);
      }
      int titleY = GameCanvas.viewHeight / 2 - 143;
      // Values outside 0..2 leave img as the cloud sheet. Resources.jobDescriptions below also needs
      // selected in 0..2.
      switch (RoleData.selected) {
          case 0:
              img = GameCanvas.getImage(62);
              break;
          case 1:
              img = GameCanvas.getImage(64);
              break;
          case 2:
              img = GameCanvas.getImage(63);
              break;
      }

      BmishObject.drawImage(GameCanvas.graphics, img, GameCanvas.width / 2, titleY, 17);
      int textY = GameCanvas.viewHeight / 2 - 115;
      textScale = 16777215;
      for (int line = 0; line < Resources.jobDescriptions[RoleData.selected].length; line++) {
          drawTextSized(Resources.jobDescriptions[RoleData.selected][line], GameCanvas.width / 2 - 150, textY, 20, 0);
          textY += GameCanvas.fontHeight;
      }
      textScale = 1;
      int tabX = GameCanvas.width / 2 + 130 + contentHeight / 2;
      int tabStep = buttonHeight2 + 5;
      for (int tab = 0; tab < 3; tab++) {
          drawLabelAt(menuLabels[tab], tabX, 10 + tab * tabStep, tab != RoleData.selected, 0);
          if (GameCanvas.isTapped(tabX, tab * tabStep + 10, this.buttonWidth, this.buttonHeight2, false)) {
              RoleData.selected = tab;
              // selectedTab is (3 - selected) % 3, so job 0, 1, 2 map to 0, 2, 1. The rotation
              // distance is (old - new + 3) % 3 slot steps at five frames each. Example:
              // selectedTab 0 and job 1 tapped gives selectedTab 2, offset 1 and pendingTab 5.
              if (this.selectedTab != (3 - RoleData.selected) % 3) {
                  byte offset = (byte)((this.selectedTab - (3 - RoleData.selected) % 3 + 3) % 3);
                  this.selectedTab = (byte)((3 - RoleData.selected) % 3);
                  this.pendingTab = (byte)(offset * 5);
                }
          }
      }
      int genderX = GameCanvas.width / 2 - 230 - contentHeight / 2;
      for (int gender = 0; gender < 2; gender++) {
          drawLabel(menuLabels[gender + 3], genderX, 15 + gender * (tabStep + 10), gender != RoleData.gender, 0, this.buttonWidth / 2);
          if ((RoleData.gender != gender) && (GameCanvas.isTapped(genderX, gender * (tabStep + 10) + 15, this.buttonWidth / 2, this.buttonHeight2, false))) {
              RoleData.gender = gender;
              // A gender change replays a single five-frame step so the avatars redraw with the
              // slide.
              this.pendingTab = 5;
          }
      }
      if (RoleData.selected == 0)
          this.selectedTab = 0;
      if (this.pendingTab > 0)
          this.pendingTab = (byte)(this.pendingTab - 1);
      // pendingTab counts down one per frame, so step runs 4, 3, 2, 1, 0. Each slot starts 4/5 of
      // the way to the next point and settles on its own point. Example: points (100,200) to
      // (200,150) at step 3 give (160,170).
      byte step = (byte)(this.pendingTab % 5);
      // three slots drawn back to front, sliding towards the next slot while rotating
      for (byte slot = 2; slot >= 0; slot = (byte)(slot - 1)) {
          img = GameCanvas.getImage(this.frameIndexes[slot][step] + 200);
          int dx = this.menuPoints[((slot + 1) % 3)][0] - this.menuPoints[slot][0];
          int dy = this.menuPoints[((slot + 1) % 3)][1] - this.menuPoints[slot][1];
          int slotX = this.menuPoints[slot][0] + dx * step / 5;
          int slotY = this.menuPoints[slot][1] + dy * step / 5;
          BmishObject.drawImage(GameCanvas.graphics, img, slotX, slotY, 3);
          // Avatars are lifted 30, 26 and 22 px for slots 0, 1 and 2.
          slotY -= (30 - slot * 4);
          // When selectedTab matches the selected job, (selected + selectedTab) % 3 is 0, so the
          // front slot carries the glow.
          if (slot == (RoleData.selected + this.selectedTab) % 3)
              AvatarRenderer.drawEffect(GameCanvas.getEffect(6001), slotX, slotY + 15);
          // This inverts the mapping used for the highlight, so slot 0 always shows the role equal
          // to RoleData.selected. For example, selected 1 with selectedTab 2 gives (0 + 3 - 2) % 3
          // = 1.
          byte role = (byte)((slot + 3 - this.selectedTab) % 3);
          GameCanvas.player.appearance[0] = role;
          GameCanvas.player.appearance[1] = (byte) RoleData.gender;
          GameCanvas.player.appearance[2] = 0;
          GameCanvas.player.appearance[3] = (byte)(GameCanvas.player.appearance[0] + 1);
          AvatarRenderer.drawAvatar(AvatarRenderer.models[GameCanvas.player.appearance[1]], slotX, slotY, this.iconFrames[role], false, GameCanvas.player.appearance);
          if (AvatarRenderer.isAnimationDone(AvatarRenderer.models[GameCanvas.player.appearance[1]], this.iconFrames[role])) {
              AvatarRenderer.playAnimation(AvatarRenderer.models[GameCanvas.player.appearance[1]], this.iconFrames[role],
                      RoleData.selected == role ? (short)(Math.max(GameCanvas.tick / 5 % 10 - 5, 0) + 3) : 0);
          }
          // Taps count only while the carousel is at rest. Tapping slot n rotates by n steps and
          // queues n * 5 frames; tapping slot 0 changes nothing.
          if ((this.pendingTab == 0) && (GameCanvas.isTouched(slotX - 65, slotY - 60, 120, 85))) {
              this.selectedTab = (byte)((this.selectedTab + 3 - slot) % 3);
              RoleData.selected = (byte)((3 - this.selectedTab) % 3);
              this.pendingTab = (byte)(slot * 5);
          }
          if (slot == (RoleData.selected + this.selectedTab) % 3)
              AvatarRenderer.drawEffect(GameCanvas.getEffect(6005), slotX, slotY);
      }
      int buttonOffset = contentHeight / 3 + 55;
      int hintY = GameCanvas.height - 45;
      drawHint(GameCanvas.width - 140 >> 1, hintY, 136);
      setDrawColor(defaultColor2);
      drawTextCentered("点击输入昵称", GameCanvas.width / 2, hintY + 1, 17);
      // The touch box reaches 20 px above the hint and is 60 px tall.
      if (GameCanvas.isTouched(GameCanvas.width - 140 >> 1, hintY - 20, 140, 60))
        GameCanvas.pendingAction = 262144;
      drawLabelAt(Resources.buttonLabels[0], GameCanvas.width / 4 - this.buttonWidth, GameCanvas.height - buttonOffset, false, 262144);
      drawLabelAt("返     回", GameCanvas.width * 3 / 4, GameCanvas.height - buttonOffset, false, 524288);
  }

  @Override
  public void drawCharacterPanel() {
      // The whole panel is skipped until ids, jobs and genders are all loaded.
      if ((RoleData.ids != null) && (RoleData.jobs != null) && (RoleData.genders != null)) {
          Image img = GameCanvas.getImage(26);
          BmishObject.drawImage(GameCanvas.graphics, img, GameCanvas.width / 2, GameCanvas.viewHeight / 2, 3);
          img = GameCanvas.getImage(8);
          for (byte layer = 0; layer < 4; layer = (byte)(layer + 1)) {
              // The period here is twice the width, so each cloud spends about half its cycle off
              // screen. For example, width 480 and layer 0 run x from 0 to 959.
              int cloudX = GameCanvas.tick % (GameCanvas.width * 2 + layer * 100);
              cloudX -= layer * 100;
              BmishObject.drawFrame(GameCanvas.graphics, img, layer, cloudX, layer * 50 + 30, 20);
              cloudX = GameCanvas.width - GameCanvas.tick % (GameCanvas.width * 2 + layer * 130);
              cloudX -= layer * 130;
              BmishObject.drawFrame(GameCanvas.graphics, img, layer, cloudX, layer * 60 + 10, 20);
          }

          img = GameCanvas.getImage(61);
          BmishObject.drawImage(GameCanvas.graphics, img, GameCanvas.width >> 1, GameCanvas.viewHeight / 2 - 143, 17);
          int labelX = contentHeight / 2 + 120;
          int labelY = screenHeight / 2 + 48;
          int valueY = screenHeight / 2 + 48;
          for (int field = 0; field < Resources.fieldLabels.length; field++) {
              GameCanvas.drawBorderedText(Resources.fieldLabels[field], labelX, labelY + 1, 12974335, 11, 0, true);
              drawHint(labelX + 8 + TextUtil.stringWidth(Resources.fieldLabels[field]), labelY, 170);
              labelY += 28;
          }

          labelX += 60;
          String str = RoleData.names[RoleData.selected];
          if (!RoleData.locked[RoleData.selected])
              drawTextSized(str, labelX + (136 - TextUtil.stringWidth(str)) / 2, valueY, 20, ColorTable.colorAt(11));
          else
              drawTextSized(str + Resources.buttonLabels[3], (136 - TextUtil.stringWidth(str)) / 2 + labelX - 3, valueY, 20, ColorTable.colorAt(17));
          valueY += 28;
          if (!RoleData.names[RoleData.selected].equals("")) {
              str = Resources.jobNames[RoleData.jobs[RoleData.selected]];
              drawTextSized(str, labelX + (136 - TextUtil.stringWidth(str)) / 2, valueY, 20, colorAt(11));
            }
          valueY += 28;
          if (!RoleData.names[RoleData.selected].equals("")) {
              str = "" + (int) RoleData.levels[RoleData.selected];
              drawTextSized(str, labelX + (136 - TextUtil.stringWidth(str)) / 2, valueY, 20, colorAt(11));
            }
          if (RoleData.selected == 0)
              this.selectedTab = 0;
          if (this.pendingTab > 0)
              this.pendingTab = (byte)(this.pendingTab - 1);
          byte step = (byte)(this.pendingTab % 5);
          for (byte slot = 2; slot >= 0; slot = (byte)(slot - 1)) {
              img = GameCanvas.getImage(this.frameIndexes[slot][step] + 200);
              int dx = this.menuPoints[((slot + 1) % 3)][0] - this.menuPoints[slot][0];
              int dy = this.menuPoints[((slot + 1) % 3)][1] - this.menuPoints[slot][1];
              int slotX = this.menuPoints[slot][0] + dx * step / 5;
              int slotY = this.menuPoints[slot][1] + dy * step / 5;
              BmishObject.drawImage(GameCanvas.graphics, img, slotX, slotY, 3);
              slotY -= (30 - slot * 4);
              if (slot == (RoleData.selected + this.selectedTab) % 3) {
                  // At rest, if the highlight is off the front slot, the carousel snaps so the
                  // selected role sits at slot 0.
                  if ((this.pendingTab == 0) && (slot != 0))
                      this.selectedTab = (byte)(3 - RoleData.selected);
                  AvatarRenderer.drawEffect(GameCanvas.getEffect(6001), slotX, slotY + 15);
                }
              byte role = (byte)((slot + 3 - this.selectedTab) % 3);
              // Slots beyond the name list draw nothing and take no taps. Empty names skip the
              // avatar but keep the glow and tap handling.
              if (role < RoleData.names.length) {
                  if (!RoleData.names[role].equals("")) {
                      GameCanvas.player.appearance[0] = RoleData.jobs[role];
                      GameCanvas.player.appearance[1] = RoleData.genders[role];
                      GameCanvas.player.appearance[2] = RoleData.hairs[role];
                      GameCanvas.player.appearance[4] = RoleData.faces[role];
                      // A stored colour of 0 means the default, which is job + 1.
                      GameCanvas.player.appearance[3] = (RoleData.colors[role] == 0 ? (byte)(GameCanvas.player.appearance[0] + 1) : RoleData.colors[role]);
                      // Animation state is indexed by slot here, not by role as on the creation
                      // screen.
                      AvatarRenderer.drawAvatar(AvatarRenderer.models[GameCanvas.player.appearance[1]], slotX, slotY, this.iconFrames[slot], false, GameCanvas.player.appearance);
                      if (AvatarRenderer.isAnimationDone(AvatarRenderer.models[GameCanvas.player.appearance[1]], this.iconFrames[slot])) {
                          AvatarRenderer.playAnimation(AvatarRenderer.models[GameCanvas.player.appearance[1]], this.iconFrames[slot],
                                  slot == 0 ? (short)(Math.max((GameCanvas.tick / 5 % 10 - 6) * 3, 0) + 3) : 0);
                        }
                    }
                  if (slot == (RoleData.selected + this.selectedTab) % 3)
                      AvatarRenderer.drawEffect(GameCanvas.getEffect(6005), slotX, slotY);
                  if ((this.pendingTab == 0) && (GameCanvas.isTouched(slotX - 60, slotY - 60, 120, 85))) {
                      // Tapping the front slot confirms with code 131072 instead of rotating.
                      if (slot != 0) {
                          this.selectedTab = (byte)((this.selectedTab + 3 - slot) % 3);
                          RoleData.selected = (byte)((3 - this.selectedTab) % 3);
                          this.pendingTab = (byte)(slot * 5);
                        } else
                          GameCanvas.pendingAction = 131072;
                    }
                }
              // This block is still inside the slot loop, so the four buttons are drawn and
              // hit-tested once per slot, three times a frame.
              int buttonStep = contentHeight / 6 + 112;
              // Centres four buttons spaced buttonStep apart. The span is 3 * buttonStep +
              // buttonWidth. Example: contentHeight 120 gives step 132; with width 800 and
              // buttonWidth 100, the first x is (800 - 396 - 100) / 2 = 152.
              int buttonX = (GameCanvas.width - buttonStep * 3 - this.buttonWidth) / 2;
              int rowY = GameCanvas.height - 50;
              str = Resources.roleActions[0];
              if (RoleData.locked[RoleData.selected])
                  str = Resources.lockedRoleActions[0];
              // The button is shown disabled when the selection is out of range or names an empty
              // role, and the touch test applies the same guard.
              drawLabelAt(str, buttonX, rowY, (RoleData.selected >= RoleData.names.length) || (RoleData.names[RoleData.selected].equals("")), 0);
              if ((GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHeight2)) && (RoleData.selected < RoleData.names.length) && (!RoleData.names[RoleData.selected].equals(""))) {
                  RoleData.confirmed = true;
                  GameCanvas.pendingAction = 131072;
                  RoleData.action = 0;
                }
              buttonX += buttonStep;
              // Locked roles get only the first button, with the locked label; actions 2 and 1 are
              // hidden.
              if (!RoleData.locked[RoleData.selected]) {
                  drawLabelAt(Resources.roleActions[2], buttonX, rowY, (RoleData.selected >= RoleData.names.length) || (RoleData.names[RoleData.selected].equals("")), 0);
                  if ((GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHeight2)) && (RoleData.selected < RoleData.names.length) && (!RoleData.names[RoleData.selected].equals(""))) {
                      RoleData.confirmed = true;
                      GameCanvas.pendingAction = 131072;
                      RoleData.action = 2;
                    }
                }
              buttonX += buttonStep;
              if (!RoleData.locked[RoleData.selected]) {
                  drawLabelAt(Resources.roleActions[1], buttonX, rowY, (RoleData.selected >= RoleData.names.length) || (RoleData.names[RoleData.selected].equals("")), 0);
                  if ((GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHeight2)) && (RoleData.selected < RoleData.names.length) && (!RoleData.names[RoleData.selected].equals(""))) {
                      RoleData.confirmed = true;
                      RoleData.action = 1;
                      GameCanvas.pendingAction = 131072;
                    }
                }
              buttonX += buttonStep;
              drawLabelAt(Resources.buttonLabels[0], buttonX, rowY, false, 0);
              if (GameCanvas.isTouched(buttonX, rowY, this.buttonWidth, this.buttonHeight2)) {
                  // The loop does not break, so the last empty name wins. For example, names
                  // {"A","",""} select index 2.
                  for (int index = 0; index < RoleData.names.length; index++) {
                      if (RoleData.names[index].equals("")) {
                          RoleData.selected = index;
                        }
                  }
                  // Creation proceeds only while there are at most three role entries.
                  if (RoleData.names.length <= 3) {
                      RoleData.confirmed = false;
                      GameCanvas.pendingAction = 131072;
                      RoleData.action = 0;
                    }
                }
            }
          drawBackButton(false);
        }
  }
}
