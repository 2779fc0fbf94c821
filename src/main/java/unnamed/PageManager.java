/*
 * Builds, reads and navigates a list of OptionMenu pages. load clears the list, then reads every
 * page from a stream: the page header, optional column labels, header text items that go into
 * rootItems, and cells that become items in allItems through addButton or addDynamicButton.
 * handleKey can switch the selected page in mode 1 and then passes the key on to the selected
 * page. activateSelected runs the selected page's action based on whether that page is
 * interactive. selected and mode are shared by all of these and reset by clear.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public class PageManager
{
	/**
	 * createPage sets each page's pageIndex to its position here, but load then overwrites it with
	 * -1 for every page it reads.
	 */
	Vector pages = new Vector();
	/**
	 * Index into pages. load only takes the stream's value when it lies in 0..pageCount-1;
	 * otherwise it keeps the 0 that clear set.
	 */
	public byte selected;
	/**
	 * In handleKey, only mode 1 switches pages. In load, any non-zero mode collects every page
	 * title and hands the full title list to each page.
	 */
	public byte mode = 0;
	public boolean needsRefresh = true;
	public Game host;
	/** EquipmentScreen's name of host (set with it). */
	public Game profile;

	/**
	 * host and profile both point at GameState.instance as it stands when the manager is built.
	 */
	public PageManager() {
		this.host = GameState.instance;
		this.profile = this.host;
	}

	public MenuItem addButton(OptionMenu menu, String cellTitle, String textStr, String actionCode, int iconType,
			int iconIndex, int iconValue, int menuFlags) {
		MenuItem btn = new MenuItem(6, cellTitle, textStr, actionCode, iconType, iconIndex, iconValue, menuFlags);
		// The item's index is allItems' size before the item is added, so it equals the item's
		// position in that vector.
		btn.index = ((byte) menu.allItems.size());
		menu.allItems.addElement(btn);
		return btn;
	}

	public MenuItem addDynamicButton(OptionMenu menu, String cellTitle, String textStr, String[] dynamicArgs,
			int iconType, int iconIndex, int iconValue, int menuFlags) {
		MenuItem btn = new MenuItem(6, cellTitle, textStr, dynamicArgs, iconType, iconIndex, iconValue, menuFlags);
		btn.index = ((byte) menu.allItems.size());
		// This prefix is how load recognises dynamic cells. Only the bare prefix is stored; the
		// argument count that followed it in the stream is dropped.
		btn.actionCode = "DYREQ&";
		menu.allItems.addElement(btn);
		return btn;
	}

	public OptionMenu currentPage() {
		// Vector.elementAt throws when selected is out of range, so handleKey and activateSelected
		// check the bounds before reaching pages.
		return (OptionMenu) this.pages.elementAt(this.selected);
	}

	public OptionMenu createPage(int type, String title, String tap, String bottom) {
		OptionMenu page = new OptionMenu((byte) type, title, tap, bottom);
		page.title = title;
		page.header = title;
		page.pageIndex = ((byte) pages.size());
		page.owner = this;
		this.pages.addElement(page);
		return page;
	}

	public void load(Game main, DataInputStream dis) {
		try {
			// Old pages are emptied first, and any open dialog is dismissed, before new data is
			// read.
			clear();
			if (GameState.activeDialog != null) {
				GameState.activeDialog.dismiss();
			}
			this.mode = dis.readByte();
			byte pageCount = dis.readByte();
			byte selectedIndex = dis.readByte();
			if ((selectedIndex >= 0) && (selectedIndex < pageCount)) {
				this.selected = selectedIndex;
			}
			String[] pageTitles = null;
			if (this.mode != 0) {
				pageTitles = new String[pageCount];
			}
			// Per page, the stream holds: id byte, default cell byte, title, tap and bottom UTF
			// strings, an int secondaryIndex, up and down commands, an optional column block,
			// header buttons, then cells.
			for (int j = 0; j < pageCount; j++) {
				byte pageId = dis.readByte();
				byte cellIdx = dis.readByte();
				String title = dis.readUTF();
				GameState.log("title: " + title);
				if (this.mode != 0) {
					pageTitles[j] = title;
				}
				String tapText = dis.readUTF();
				String bottomText = dis.readUTF();
				OptionMenu page = createPage(pageId, title, tapText, bottomText);
				page.selectedRow = cellIdx;
				page.secondaryIndex = dis.readInt();
				GameState.log(
						this.mode + ", 页面类型: " + pageId + ",  " + title + ",  " + tapText + ",  " + this.pages.size() + ", bindParam=" + page.secondaryIndex);
				page.upCommand = (String) dis.readUTF();
				page.downCommand = (String) dis.readUTF();
				// Only page types 10 and 17 carry a column block. It is a count byte, then a title
				// UTF and a width byte for each column.
				if ((pageId == 10) || (pageId == 17)) {
					byte colCount = dis.readByte();
					String[] colTitles = new String[colCount];
					byte[] colWidths = new byte[colCount];
					for (int i = 0; i < colCount; i++) {
						colTitles[i] = ((String) dis.readUTF());
						GameState.log("columns[j]: " + colTitles[i]);
						colWidths[i] = dis.readByte();
					}
					page.setLabels(colTitles, colWidths);
				}
				// Header buttons become type-5 text items in rootItems, numbered apart from the
				// cells in allItems.
				byte headerButtonCount = dis.readByte();
				for (int i = 0; i < headerButtonCount; i++) {
					String headerText = (String) dis.readUTF();
					String headerCmd = (String) dis.readUTF();
					addTextItem(page, headerText, headerCmd);
					GameState.log("按钮: " + i + " : " + headerText + ", " + headerCmd);
				}
				byte cellCount = dis.readByte();
				page.pageIndex = -1;
				for (int k = 0; k < cellCount; k++) {
					String textStr = dis.readUTF();
					String cellTitle = dis.readUTF();
					GameState.log("textStr: " + textStr);
					GameState.log("cellTitle: " + cellTitle);
					// Packed cell attributes: icon type, icon index, menu flags, icon value, flag and icon group
					long flagBits = dis.readLong();
					// Bits 0-2 hold iconType, bits 3-11 iconIndex, bits 12-29 menuFlags, bits
					// 30-40 iconValue, bit 42 hasFlag and bits 43-45 iconGroup. For example,
					// flagBits 0x2B (binary 101011) gives iconType 3 and iconIndex 5.
					int iconType = (int) (flagBits & 0x7L);
					int iconIndex = (int) (flagBits >> 3 & 0x1FF);
					int iconValue = (int) (flagBits >> 30 & 0x7FF);
					int menuFlags = (int) (flagBits >> 12 & 0x3FFFF);
					boolean hasFlag = (flagBits >> 42 & 1L) == 1L;
					byte iconGroup = (byte) (int) (flagBits >> 43 & 0x7);
					String actionCode = dis.readUTF();
					int argIndex;
					MenuItem item;
					GameState.log("第" + k + "项: " + textStr + ", " + actionCode + ",  " + cellTitle + ", iconType="
							+ iconType + ", iconIndex=" + iconIndex + ", iconValue=" + iconValue + ", 按钮开关menuHave=" + menuFlags);
					// An action such as "DYREQ&3" means three more UTF strings follow as
					// arguments. A suffix that is not a number makes parseInt throw, and the catch
					// at the end handles it.
					if (actionCode.startsWith("DYREQ&")) {
						String prefix = "DYREQ&";
						String argCountText = actionCode.substring(actionCode.indexOf(prefix) + prefix.length(),
								actionCode.length());
						String[] dynamicArgs = new String[Integer.parseInt(argCountText)];
						for (argIndex = 0; argIndex < dynamicArgs.length; argIndex++) {
							dynamicArgs[argIndex] = (String) dis.readUTF();
						}
						item = addDynamicButton(page, cellTitle, textStr, dynamicArgs, iconType, iconIndex, iconValue,
								menuFlags);
					} else {
						item = addButton(page, cellTitle, textStr, actionCode, iconType, iconIndex, iconValue, menuFlags);
					}
					item.hasFlag = hasFlag;
					item.iconGroup = iconGroup;
				}
				// initWith runs only after every header item and cell of the page has been added.
				page.initWith(this);
				// Type-7 pages take their row from the shared selRow, offset by 3. selRow is
				// seeded with cellIdx only while it is 0. For example, cellIdx 2 with selRow 0
				// gives selRow 2 and selectedRow 5.
				if (page.type == 7) {
					if (GameState.instance.selRow == 0) {
						GameState.instance.selRow = cellIdx;
					}
					page.selectedRow = ((byte) (GameState.instance.selRow + 3));
				} else {
					page.selectedRow = cellIdx;
				}
				GameState.log(page.title + "-defaultCellIdx=" + page.selectedRow);
			}
			// Titles are gathered only for non-zero modes. Every page gets the same full array, so
			// this must wait until all pages are read.
			if (this.mode != 0) {
				for (int j = 0; j < pageCount; j++) {
					((OptionMenu) this.pages.elementAt(j)).setOptions(pageTitles);
				}
			}
		} catch (Exception ex) {
			// On any read or parse failure, the pending-request flag is cleared and the open page
			// is closed. Pages already built before the failure stay in the list.
			GameState.requestPending = false;
			if (GameState.inPage) {
				main.closePage();
			}
		}
	}

	public void addTextItem(OptionMenu page, String textStr, String actionCode) {
		MenuItem item = new MenuItem(5, null, textStr, actionCode, 0, 0, 0, 0);
		// Header items are numbered by their position in rootItems.
		item.index = ((byte) page.rootItems.size());
		page.rootItems.addElement(item);
	}

	public void handleKey(Connection2 connection, int keyCode) {
		if ((this.pages.isEmpty()) || (this.selected < 0) || (this.selected >= this.pages.size())) {
			return;
		}
		OptionMenu page = null;
		if (this.selected < this.pages.size()) {
			page = (OptionMenu) this.pages.elementAt(this.selected);
		}
		// Modes other than 1 skip page switching and pass the key straight to the selected page.
		switch (this.mode) {
		case 1:
			// A page's own key jumps straight to that page and returns. The key is not passed on,
			// and resetState is not called.
			for (byte j = 0; j < this.pages.size(); j++) {
				if (keyCode == GameState.pageKeys[j]) {
					this.selected = j;
					return;
				}
			}
			switch (keyCode) {
			// 2048 steps to the previous page and 4096 to the next, each wrapping at the ends. The
			// new page is reset and, if it is type 27, its binding is selected. 524288 only resets
			// the current page with false.
			case 2048:
				this.selected = ((byte) (this.selected - 1));
				if (this.selected < 0) {
					this.selected = ((byte) (this.pages.size() - 1));
				}
				page = (OptionMenu) this.pages.elementAt(this.selected);
				page.resetState(true);
				if (page.type == 27) {
					this.host.selectBinding(page.secondaryIndex);
				}
				break;
			case 4096:
				this.selected = ((byte) (this.selected + 1));
				if (this.selected >= this.pages.size()) {
					this.selected = 0;
				}
				page = (OptionMenu) this.pages.elementAt(this.selected);
				page.resetState(true);
				if (page.type == 27) {
					this.host.selectBinding(page.secondaryIndex);
				}
				break;
			case 524288:
				page = (OptionMenu) this.pages.elementAt(this.selected);
				page.resetState(false);
				break;
			}
		}
		// After a 2048 or 4096 key, page is the newly selected one, so the key also reaches that
		// page.
		page.handleKey(connection, keyCode);
	}

	public boolean activateSelected(boolean allowInteractive) {
		try {
			// An empty or out-of-range selection closes the open page and reports false.
			if ((this.pages.isEmpty()) || (this.selected < 0) || (this.selected >= this.pages.size())) {
				if (GameState.inPage) {
					this.host.closePage();
				}
				return false;
			}
			OptionMenu page = (OptionMenu) this.pages.elementAt(this.selected);
			if (page != null) {
				if (page.type == 27) {
					this.host.selectBinding(page.secondaryIndex);
				}
				// Only an interactive page with allowInteractive set returns true. A
				// non-interactive page with allowInteractive unset runs but returns false. The two
				// mixed cases run nothing, and any exception also gives false.
				if ((allowInteractive) && (page.isInteractive())) {
					page.runAction();
					return true;
				}
				if ((!allowInteractive) && (!page.isInteractive())) {
					page.runAction();
					return false;
				}
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	public void clear() {
		this.mode = 0;
		this.selected = 0;
		this.needsRefresh = true;
		// Each page's item vectors are emptied before the page list itself is dropped.
		for (int j = 0; j < this.pages.size(); j++) {
			OptionMenu page = (OptionMenu) this.pages.elementAt(j);
			page.rootItems.removeAllElements();
			page.allItems.removeAllElements();
		}
		this.pages.removeAllElements();
		GameState.log("清空页面");
	}
}
