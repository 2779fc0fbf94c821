package unnamed;

public class EquipmentScreen extends HudPanel {
   public int pageIndex = 0;
   int contentTop  = 103;
   int baseY       = 100;
   int buttonY;
   int iconSize3;
   int contentHeight;
   int screenHeight;
   int buttonWidth;
   int buttonHeight2;
   private short[][] frameSprites;
   int rowSpacing;
   private short[][] buttonPositions;
   private short baseX;

   @Override
   public void drawTitle(String label,String value){
       // Nothing is drawn for a null or empty label.
       if(label!=null&&!label.equals("")){
           drawLabelBox(label,Game.screenWidth-38,Game.pointerY-75,70);
       }
    }

	@Override
	public void drawContent(boolean flag) {
		byte byte0 = 1;
		int i;
		if (flag) {
			i = measureText(Resources.titles[5]) + 35;
			drawLabelButton(Resources.headers[byte0], Resources.labelRows[byte0 - 1][SaveStore.cfgBytes[byte0 - 1]],
					10, i, Game.shopState.selectedTab == 0);
			if (Game.checkClick(20, i - 6, screenWidth - 40, rowSpacing - 4))
				Game.shopState.selectedTab = (short) 0;
		} else
			i = measureText(Resources.headers[2]) - 25;
		for (int j = 1; j < Resources.tabNames.length; j++) {
			// Rows 1 and 2 both take their labels from labelRows[1].
			int rowIndex = j - 1 != 0 ? j - 1 : 1;
			int flagIndex = SaveStore.getFlagBit(j - 1);
			String s = Resources.labelRows[rowIndex][flagIndex];
			// Option 3 shows the connection's option index, not a stored flag bit.
			if (j - 1 == 3)
				s = Resources.labelRows[rowIndex][Game.connection.getOptionIndex()];
			if (drawLabelButton(Resources.tabNames[j], s, 10, i + rowSpacing * j, Game.shopState.selectedTab == j))
				Game.shopState.selectedTab = (short) (byte) j;
		}
		String s1 = "";
		// A hint is shown only for tab 0. Any other tab clears the status text.
		if (Game.shopState.selectedTab == 0)
			s1 = Resources.hints[Game.shopState.selectedTab];
		drawStatusText(s1);
	}

	@Override
	public void drawBorders(boolean flag, int i, int j, int k) {
		Image image = Game.getSprite(93);
		drawSprite(image, i + k + 0, j, 65536, 5);
		drawSprite(image, i - 0, j, 32768, 6);
	}

	public boolean hitTest(int i, int j) {
		return checkClick(i, j, dropdownHeight, dropdownHeight);
	}

	public boolean drawSellGrid(int i, int j, int k, boolean flag) {
		drawCenteredIcon(i - 10, j, baseX + contentHeight / 2);
		int l = dropdownHeight + 20 + contentHeight / 10;
		int i1 = dropdownHeight + 12 + screenHeight / 4;
		drawSpacedPanel(i + 5 + l * 2 + dropdownHeight + 10 + contentHeight / 8, j + 65, screenHeight / 2 + 75);
		int j1 = Game.shopState.selectedRow - k;
		byte byte0;
		// Row count rounds up. 13 items with paddingLarge 6 give 2 + 1 = 3 rows.
		if (Game.shopState.items != null)
			byte0 = (byte) (Game.shopState.items.length / paddingLarge
					+ (Game.shopState.items.length % paddingLarge <= 0 ? 0 : 1));
		else
			byte0 = 0;
		// first visible row, so that the selected row stays on screen
		byte byte1;
		// Shows at most 4 rows and scrolls so the selected row j1 stays visible. With 10 rows and
		// j1 = 6, the first row is 3, so rows 3 to 6 are shown. A j1 past the end keeps the last
		// four rows.
		if (byte0 <= 4 || j1 < 4)
			byte1 = 0;
		else if (j1 >= byte0)
			byte1 = (byte) (byte0 - 4);
		else
			byte1 = (byte) ((j1 - 4) + 1);
		int k1 = j + 15;
		int l1 = paddingLarge * j1 + Game.shopState.selectedCol;
		if (j1 >= 0 && flag && l1 >= 0 && l1 < Game.shopState.items.length && Game.menuId != 300) {
			Game.canvas.setColor(16776192);
			int i2 = bottomY - 45;
			String s = "\u552E\u4EF7:" + Game.shopState.items[l1].price;
			drawLabelText(s, 25, i2, 16776192, 0, 20);
			int i3 = TextUtil.stringWidth(s) + 3 + 25;
			Image image = Game.getTile(0, 10);
			ImageUtil.drawImageAt(Game.canvas, image, i3, i2 + 5, 20);
		}
		// A column past the last one goes back to 0.
		if (Game.shopState.selectedCol >= paddingLarge && Game.shopState.selectedRow >= k)
			Game.shopState.selectedCol = 0;
		for (int j2 = 0; j2 < 4; j2++) {
			for (byte byte2 = 0; byte2 < paddingLarge
					&& (byte1 + j2) * paddingLarge + byte2 < Game.shopState.itemCount; byte2++) {
				int k2 = defaultColor2;
				int l2 = (byte1 + j2) * paddingLarge + byte2;
				if (Game.shopState.items != null && l2 < Game.shopState.items.length
						&& Game.shopState.items[l2] != null
						&& l2 < Game.shopState.items.length
						&& Game.shopState.items[l2].count != 0
						&& (Game.shopState.items[l2].badge > 0 || Game.shopState.items[l2].kind == 4)
						&& (Game.shopState.items[l2].kind == 1 || Game.shopState.items[l2].kind == 2))
					k2 = colorOfIndex(Game.shopState.items[l2].color);
				int i4 = i + 5 + byte2 * l;
				int j4 = j2 * i1 + k1;
				drawCoin(i4, j4);
				if (Game.checkClick(i4, j4, dropdownHeight, dropdownHeight)
						&& (Game.shopState.selectedRow != (byte) (byte1 + j2 + k) || Game.shopState.selectedCol != byte2)) {
					Game.soundCue = 512;
					Game.shopState.selectedRow = (byte) (byte1 + j2 + k);
					Game.shopState.selectedCol = byte2;
					Game.cooldown = 30;
				}
				if (Game.shopState.items != null && l2 < Game.shopState.items.length
						&& Game.shopState.items[l2] != null && Game.shopState.items[l2].count != 0
						&& (Game.shopState.items[l2].badge > 0 || Game.shopState.items[l2].kind == 4
								|| Game.shopState.items[l2].kind == 0)) {
					int k3 = Game.shopState.items[l2].kind != 1 && Game.shopState.items[l2].kind != 2 ? k2
							: colorOfIndex(Game.shopState.items[l2].color);
					drawItemSlotWithBadge(i4, j4, Game.shopState.items[l2].kind,
							Game.shopState.items[l2].icon, k3, Game.shopState.items[l2].getTint(),
							Game.shopState.items[l2].level);
					// The badge number is drawn only for counts from 1 to 29999 with a positive
					// badge. One tenth of the sprite width is passed as the cell width.
					if (Game.shopState.items[l2].count < 30000 && Game.shopState.items[l2].count > 0 && Game.shopState.items[l2].badge > 0) {
						Image image1 = Game.getSprite(40);
						ImageUtil.drawNumber(Game.canvas, image1, Game.shopState.items[l2].badge, i4
								+ dropdownHeight - 5, dropdownHeight + j4 - 4, image1.getWidth() / 10, 40);
					}
				}
			}

		}

		if (j1 >= 0 && j1 < Math.max(4, byte0)) {
			int k4 = Game.shopState.selectedCol * l + (i + 5);
			// The cursor row is held at 3, the last visible row.
			int l4 = (j1 <= 3 ? j1 : 3) * i1 + k1;
			hitTest(k4, l4);
			// Returns true only while the selected row is inside the visible window.
			if (j1 - byte1 >= 0 && j1 - byte1 < 4) {
				if (l1 >= 0 && l1 < Game.shopState.items.length && Game.shopState.items[l1].count != 0
						&& Game.shopState.items[l1].kind != 4 && Game.shopState.items[l1].badge > 0)
					Game.shopState.drawText(Game.shopState.items[l1].name, k4 + 9, l4);
				return true;
			}
		}
		return false;
	}

	public boolean drawItemGrid(int i, boolean flag) {
		byte byte0 = gapSmall2;
		byte byte1 = paddingSmall;
		byte byte2 = (byte) (Game.shopState.slotIds.length / byte1
				+ (Game.shopState.slotIds.length % byte1 <= 0 ? 0 : 1));
		byte byte3;
		// Same scroll rule as drawSellGrid, with byte0 visible rows and byte1 columns.
		if (byte2 <= byte0 || Game.shopState.selectedRow < byte0)
			byte3 = 0;
		else if (Game.shopState.selectedRow >= byte2)
			byte3 = (byte) (byte2 - byte0);
		else
			byte3 = (byte) ((Game.shopState.selectedRow - byte0) + 1);
		// The grid is always at least byte0 rows tall. Mode 21 without flag forces 3 rows, which
		// leaves room for the stat lines drawn below.
		byte byte4 = byte2 < byte0 ? byte0 : byte2;
		if (!flag && Game.shopState.mode == 21)
			byte4 = 3;
		drawHelpPanel(6, i - 10, Game.screenWidth / 2 - 20);
		byte byte5 = (byte) (dropdownHeight + 12 + contentHeight / 8);
		int j = contentHeight / 10 + 20;
		int k = Game.shopState.selectedRow * byte1 + Game.shopState.selectedCol;
		for (int l = 0; l < (byte0 >= byte4 ? byte4 : byte0); l++) {
			for (byte byte6 = 0; byte6 < byte1; byte6++) {
				int i1 = (byte3 + l) * byte1 + byte6;
				// With flag, drawing stops at the end of slotIds. Without it, empty slots fill the
				// whole grid.
				if (flag && i1 >= Game.shopState.slotIds.length)
					break;
				int j1 = j + byte6 * byte5;
				int k1 = i + l * byte5;
				drawCoin(j1, k1);
				if (Game.checkClick(j1, k1, dropdownHeight, dropdownHeight)) {
					if (Game.shopState.selectedRow != byte3 + l || Game.shopState.selectedCol != byte6) {
						Game.soundCue = 256;
						Game.shopState.selectedRow = (byte) (byte3 + l);
						Game.shopState.selectedCol = byte6;
					}
					// Unlike the selection change, dirtyTimer is set on every click, including a
					// click on the already selected slot.
					Game.cooldown = 30;
				}
				if (Game.shopState.slotIds != null && i1 < Game.shopState.slotIds.length
						&& Game.shopState.slotIds[i1] > 0) {
					drawItemSlotWithBadge(j1, k1, Game.shopState.slotX[i1], Game.shopState.slotY[i1],
							colorOfIndex(Game.shopState.slotColor[i1]), Game.shopState.slotType[i1] == 3,
							Game.shopState.slotLevel[i1]);
					if (flag && Game.shopState.slotIds[i1] < 30000 && Game.shopState.slotIds[i1] > 0 && Game.shopState.slotCount[i1] > 0) {
						Image image = Game.getSprite(40);
						ImageUtil.drawNumber(Game.canvas, image, Game.shopState.slotCount[i1], j1 + dropdownHeight
								- 5, dropdownHeight + k1 - 4, image.getWidth() / 10, 40);
					}
				}
			}

		}

		if (!flag && Game.shopState.mode == 21) {
			int l1 = bottomY - 76;
			int j2 = screenWidth >> 1;
			String s1 = Resources.rowLabels[0] + Game.shopState.statA;
			int l2 = Game.font.measureText(s1);
			drawLabelText(s1, 25, l1 - 24, 16777215, 723723, 20);
			Image image1 = Game.getTile(0, 9);
			ImageUtil.drawImageAt(Game.canvas, image1, 28 + l2, l1 - 20, 20);
			String s2 = Resources.rowLabels[1] + Game.shopState.statB;
			drawLabelText(s2, j2 - 35, l1 - 24, 16777215, 723723, 24);
			String s3 = Resources.rowLabels[2] + Game.shopState.statC;
			drawLabelText(s3, 25, l1, 16777215, 723723, 20);
		}
		boolean flag1 = false;
		// A selected row at or past byte4 draws no cursor and returns false.
		if (Game.shopState.selectedRow >= byte4) {
			flag1 = false;
		} else {
			int k2 = j - 1 + Game.shopState.selectedCol * byte5;
			// The cursor row is held at the last visible row.
			int i2 = i + (Game.shopState.selectedRow > byte0 - 1 ? byte0 - 1 : Game.shopState.selectedRow) * byte5;
			hitTest(k2, i2);
			int i3 = bottomY - 51;
			if (!flag) {
				Game.canvas.setColor(defaultColor2);
				String s = "";
				if (Game.shopState.mode == 0 || Game.shopState.mode == 1 || Game.shopState.mode == 2
						|| Game.shopState.mode == 21) {
					s = "\u4EF7\u683C:"
							+ (k >= 0 && k < Game.shopState.slotIds.length ? Game.shopState.slotCount[k] : 0);
					drawLabelText(s, 17, i3, 16777215, 723723, 20);
					int l3 = 25 + TextUtil.stringWidth(s);
					int j4 = i3 + 3;
					// The tile follows the mode: 9 for mode 1, 8 for mode 2, 10 otherwise.
					int k4 = 10;
					if (Game.shopState.mode == 1)
						k4 = 9;
					else if (Game.shopState.mode == 2)
						k4 = 8;
					Image image2 = Game.getTile(0, k4);
					ImageUtil.drawImageAt(Game.canvas, image2, l3, j4, 20);
				} else {
					s = "\u552E\u4EF7:\u5FBD\u7AE0"
							+ (k >= 0 && k < Game.shopState.slotIds.length ? Game.shopState.slotCount[k] : 0);
					drawLabelText(s, 25, i3, 16777215, 723723, 20);
					int l5 = TextUtil.stringWidth(s) + 25;
				}
			}
			// Returns true only when the selected row is visible.
			if (Game.shopState.selectedRow - byte3 < 0 || Game.shopState.selectedRow - byte3 >= byte0)
				flag1 = false;
			else {
				if (k >= 0 && k < Game.shopState.slotIds.length && Game.shopState.slotIds[k] > 0)
					Game.shopState.drawText(Game.shopState.slotLabels[k], iconSize3 / 2 + k2, i2);
				flag1 = true;
			}
		}
		// Scroll arrows appear only when there are more rows than fit.
		if (byte2 > byte0) {
			int i5 = Game.screenWidth / 4;
			int j5 = bottomY - 25;
			drawScrollArrows(i5, j5);
		}
		return flag1;
	}

	public boolean drawItemPanel(OptionMenu bagmenu, int i, int j, boolean flag, boolean flag1) {
		int k = rowHeight2 + screenHeight / 10;
		int l = Game.screenWidth / 2;
		int l2 = contentHeight / 2 + 240;
		int i3 = contentHeight / 10 + 20;
		int j3 = screenHeight / 4 + 12;
		drawCenteredIcon(l - 10, k, l2);
		int k3 = bagmenu.selectedRow - j;
		byte byte0 = dropdownHeight;
		int j2 = bagmenu.count / paddingLarge + (bagmenu.count % paddingLarge <= 0 ? 0 : 1);
		int k2;
		// At most 4 rows are visible.
		if (j2 > 4)
			k2 = 4;
		else
			k2 = j2;
		// first visible row, so that the selected row stays on screen
		int i2;
		if (k3 >= k2)
			i2 = k3 - k2 + 1;
		else
			i2 = 0;
		// When the selected row is one past the last row, the window moves up one more. With j2 =
		// 6, k2 = 4, k3 = 6: i2 = 3, then 2, so rows 2 to 5 are shown.
		if (k3 == j2)
			i2--;
		int k4 = (byte0 + i3) * paddingLarge + l + 5;
		drawSprite(Game.getIcon(95), k4, screenHeight / 2 + (k + 5), 0, 0);
		if (Game.checkClick(k4, k + 5 + screenHeight / 2, 60, 60))
			Game.connection.send(Game.connection, "S:13304");
		drawSpacedPanel(k4, k + 85 + screenHeight / 2, screenHeight / 2 + 60);
		Game.shopState.drawTab(Game.screenHeight * 2 / 3 - 20, bottomY - 20, 0);
		Game.shopState.drawTab(Game.screenHeight / 3, bottomY - 20, 2);
		Game.shopState.drawTab(10, bottomY - 20, 1);
		int l3 = k + 10;
		for (byte byte1 = 0; byte1 < k2; byte1++) {
			for (byte byte2 = 0; byte2 < paddingLarge
					&& (i2 + byte1) * paddingLarge + byte2 < bagmenu.count; byte2++) {
				int i1 = (byte0 + i3) * byte2 + l + 10;
				int l1 = l3 + (byte0 + j3) * byte1;
				int j4 = i + byte2 + (i2 + byte1) * paddingLarge;
				drawCoin(i1, l1);
				if (!bagmenu.inSubmenu
						&& Game.checkClick(i1, l1, dropdownHeight, dropdownHeight)
						&& (bagmenu.selectedCol != byte2 || bagmenu.selectedRow != i2 + byte1 + j)) {
					bagmenu.selectedRow = (byte) (i2 + byte1 + j);
					bagmenu.selectedCol = byte2;
					Game.pointerX = 0;
					Game.pointerY = 0;
					Game.cooldown = 30;
				}
				// Slots past the end of allItems stay empty.
				if (j4 < bagmenu.allItems.size()) {
					MenuItem menuitem = (MenuItem) bagmenu.allItems.elementAt(j4);
					int i5;
					// Items with empty text show no count.
					if (!menuitem.textStr.equals("")) {
						i5 = menuitem.iconValue;
					} else {
						i5 = 0;
					}
					if (!menuitem.textStr.equals("")) {
						drawItemSlotWithBadge(i1, l1, menuitem.iconType, menuitem.iconIndex,
								GameMenuScreen.parseColor(menuitem.textStr), menuitem.hasFlag, menuitem.iconGroup);
						// In type 21 with offset 0, items whose index is listed in savedStates get
						// no count number.
						if (bagmenu.type == 21 && i == 0) {
							for (int i6 = 0; i6 < bagmenu.savedStates.length; i6++)
								if (bagmenu.savedStates[i6] == j4)
									i5 = 0;

						}
						if (menuitem.actionCode.length() != 0) {
							// The numeric id is the part of actionCode before the first '&', or
							// the whole string if there is none. For "123&4" the id is 123. A
							// non-numeric part makes parseInt throw NumberFormatException.
							int k5 = Integer.parseInt(menuitem.actionCode.indexOf('&') > 0
									? menuitem.actionCode.substring(0, menuitem.actionCode.indexOf('&'))
									: menuitem.actionCode);
							if (i5 > 0 && k5 < 30000 && k5 > 0) {
								Image image2 = Game.getSprite(40);
								int j5 = dropdownHeight + i1 - 5;
								int l5 = dropdownHeight + l1 - 4;
								ImageUtil.drawNumber(Game.canvas, image2, i5, j5, l5, image2.getWidth() / 10,
										40);
							}
						}
					}
				}
			}
		}
		Game.canvas.setColor(defaultColor2);
		boolean flag3;
		if (k3 >= 0 && k3 < j2) {
			// The cursor row is held at the last visible row, k2 - 1.
			int m = k3 >= k2 ? k2 - 1 : k3;
			if (flag) {
				int j1 = bagmenu.selectedCol * (byte0 + i3) + l + 10;
				int i4 = l3 + m * (byte0 + j3);
				hitTest(j1, i4);
				int n = bagmenu.selectedCol + i + paddingLarge * k3;
				if (n < bagmenu.allItems.size()) {
					MenuItem menuitem1 = (MenuItem) bagmenu.allItems.elementAt(n);
					if (flag && !menuitem1.textStr.equals("")) {
						Game.shopState.drawText(menuitem1.textStr, j1 + iconSize3 / 2, i4);
						flag3 = true;
					} else {
						flag3 = false;
					}
				} else {
					flag3 = false;
				}
			} else {
				flag3 = false;
			}
		} else {
			flag3 = false;
		}
		int k1 = bottomY - 65;
		if (bagmenu.type != 21) {
			drawTitleBar("\u6574\u7406", l, k1, false, 0, 75);
			// Clicks are ignored while a submenu is open.
			if (!bagmenu.inSubmenu && Game.checkClick(l, k1, buttonWidth, buttonHeight2))
				Game.connection.send(Game.connection, "S:12804");
			drawTitleBar("\u4F7F\u7528", l + 75, k1, false, 0, 75);
			// Use works only from row 3 down, and the first 12 list entries come before those
			// rows. With paddingLarge 6, row 4, column 2: i6 = 18, i7 = 20, and the position sent
			// after the id is 20 - 12 = 8.
			if (!bagmenu.inSubmenu && Game.checkClick(l + 75, k1, 75, buttonHeight2) && bagmenu.selectedRow > 2) {
				int i6 = paddingLarge * (bagmenu.selectedRow - 3) + 12;
				int i7 = bagmenu.selectedCol + i6;

				if (i7 < bagmenu.allItems.size()) {
					MenuItem menuitem2 = (MenuItem) bagmenu.allItems.elementAt(i7);
					if (!menuitem2.textStr.equals("") && menuitem2.actionCode.length() != 0) {
						int i8 = Integer
								.parseInt(menuitem2.actionCode.indexOf('&') > 0 ? menuitem2.actionCode
										.substring(0, menuitem2.actionCode.indexOf('&')) : menuitem2.actionCode);
						if (i8 < 30000 && i8 > 0)
							Game.connection.send(Game.connection, (new StringBuilder()).append("S:12802&").append(i8).append("&")
									.append(i7 - 12).toString());
					}
				}
			}
		}
		drawTitleBar("\u83DC\u5355", l + 0 + 75 + 75, k1, false, 262144, 75);
		return flag3;
	}

	public boolean drawCharacterPanel(OptionMenu bagmenu, boolean flag) {
		int i = contentHeight / 3 + 8;
		int j = rowHeight2 + 5 + screenHeight / 2;
		// Fills buttonPositions entries 0 to 11: two columns 160 apart with five buttons each, 50
		// apart, plus one extra button per column at i + 80. The array needs at least 12 rows.
		for (byte byte0 = 0; byte0 < 2; byte0 = (byte) (byte0 + 1)) {
			// The counter is advanced inside the body, not in the loop header.
			for (int i1 = 0; i1 < 5; i1 = (byte) i1) {
				buttonPositions[byte0 * 6 + i1][0] = (short) (byte0 * 160 + i);
				buttonPositions[byte0 * 6 + i1][1] = (short) (i1 * 50 + j);
				i1++;
			}

			buttonPositions[byte0 * 6 + 5][0] = (short) (i + 80);
			buttonPositions[byte0 * 6 + 5][1] = (short) (byte0 * 200 + j);
		}

		for (byte byte1 = 0; byte1 < 3; byte1++) {
			for (byte byte2 = 0; byte2 < 4; byte2++) {
				short word0 = buttonPositions[byte1 * 4 + byte2][0];
				short word1 = buttonPositions[byte1 * 4 + byte2][1];
				drawCoin(word0, word1);
				if (!bagmenu.inSubmenu && Game.checkClick(word0, word1, dropdownHeight, dropdownHeight)
						&& (bagmenu.selectedCol != byte2 || bagmenu.selectedRow != byte1)) {
					bagmenu.selectedCol = byte2;
					bagmenu.selectedRow = byte1;
					Game.cooldown = 30;
					Game.pointerX = 0;
					Game.pointerY = 0;
				}
				// Maps a grid slot to a list index. Columns 0 to 2 give row * 3 + col (row 2, col
				// 1 gives 7), and column 3 gives 9 + row (row 1 gives 10).
				int k = 0;
				if (byte2 == 3)
					k = byte1 + 9;
				else
					k = byte1 * 3 + byte2;
				// Returns at the first slot with no list entry, so the slots after it are not
				// drawn and no cursor is shown.
				if (bagmenu.allItems == null || k >= bagmenu.allItems.size())
					return false;
				MenuItem menuitem = (MenuItem) bagmenu.allItems.elementAt(k);
				if (!menuitem.actionCode.equals(""))
					drawItemSlotWithBadge(word0, word1, menuitem.iconType, menuitem.iconIndex,
							GameMenuScreen.parseColor(menuitem.textStr), menuitem.hasFlag, menuitem.iconGroup);
			}

		}

		int l = i + (dropdownHeight + 160) / 2;
		if (flag) {
			Game.shopState.drawPortrait(l, j + 40 + 104, true);
		} else {
			int k1 = j + 10;
			Game.shopState.drawPortrait(l, k1 + 40 + 83, true);
			String s = "LV" + (int) Game.player.level;
			drawLabelText(s, l - 25, k1 + 40 + 3, 16777215, 143676, 20);
			drawProgressBar(l - 30, Game.player.barY + (k1 + 40) + 30 + 40, Game.screenHeight / 2 - 40, Game.player.curHp,
					Game.player.maxHp, (byte) 0, false);
			drawProgressBar(l - 30, Game.player.barY + (k1 + 40) + 30 + 40 + 15, Game.screenHeight / 2 - 40, Game.player.curMp,
					Game.player.maxMp, (byte) 1, false);
		}

		// Rows 3 and below have no slots here, so no cursor is drawn.
		if (bagmenu.selectedRow >= 3)
			return false;
		short word2 = buttonPositions[bagmenu.selectedRow * 4 + bagmenu.selectedCol][0];
		short word3 = buttonPositions[bagmenu.selectedRow * 4 + bagmenu.selectedCol][1];
		hitTest(word2, word3);
		int i2 = bagmenu.selectedCol == 3 ? bagmenu.selectedRow + 9
				: bagmenu.selectedCol + bagmenu.selectedRow * 3;
		MenuItem menuitem1 = (MenuItem) bagmenu.allItems.elementAt(i2);
		int j2 = 0;
		if (!menuitem1.actionCode.equals(""))
			j2 = 1;
		if (!menuitem1.textStr.equals("")) {
			Game.shopState.drawText(menuitem1.textStr, word2 + iconSize3 / 2, word3);
		}
		// True when the selected item has a non-empty actionCode.
		return j2 == 1;
	}

	public boolean drawLabelButton(String s, String s1, int i, int j, boolean flag) {
		int boxWidth = Game.screenWidth * 3 / 4 - 100 - contentHeight / 3;
		drawFrame(i, j - 20, boxWidth + 10, 45, 79178);
		drawTextAt(s, i + 5, j - 8, 20, flag ? 16776192 : defaultColor2);
		drawTextSized(s1, boxWidth * 3 / 4 + i - 23, j - 8, 17, flag ? 16776192 : defaultColor2);
		drawBorders(flag, boxWidth / 2 + i - 40, j - 20 - 1, boxWidth / 2);
		// Reports a click on the whole box whether or not it is selected.
		boolean flag1 = Game.checkClick(i, j - 20, boxWidth + 10, 45);
		return flag1;
	}
}
