/*
 * Opens the NPCs' page sets that the server sends and walks them with keys, checking the page
 * fields the game holds (title, type, items, selection) and the exact commands that reach the
 * server. The helpers fire on an entry and then its nth action, move one tab with # before further
 * keys, or wait for the dialog page a request brings back and close it. Most tests start from
 * openNpc(0) or openNpc(1); the number of ups or stars used to reach a page follows the order of
 * the pages and entries the server sends, so a change to that order moves every path below.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page sets that the server sends (stubs/server/pages.txt), their keys and scripts. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends GameRun {

	@Test
	public void anNpcsPagesRunTheirScriptsAndBackClosesThem() throws Exception {
		enterWorldWithNpcs();
		openNpc(0);
		assertTrue(Game.inPage);
		assertEquals("药店老板", page().title);
		// Seven root entries; the key paths below count on this order, with ups from the first
		// entry reaching the later ones.
		assertEquals(7, page().rootItems.size());
		// Drawn over the world (drawItemGrid): its text in one page of three lines.
		assertEquals(1, page().visibleCount);
		// Down to 打听消息: an "S:" request goes to the server as it is.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12701");
		// 官网: "B:" opens the address.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the address opened", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("http://127.0.0.1/", view.getDataString());
		// 看看商品: "F:01" goes to the goods page; a buy sends the chosen entry's code with it.
		key(KeyEvent.KEYCODE_DPAD_UP);
		// Two ups undo the two downs, back on 看看商品, the first entry.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("商品", page().title);
		assertEquals("金疮药 50", ((MenuItem) page().allItems.elementAt(0)).textStr);
		// Down picks the second goods, whose code 102 is what the buy request carries; the first
		// goods sends 101, as in the buy test.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12702&102");
		waitFor("the count asked for", () -> Game.buyPending);
		// This back only dismisses the count prompt; the next back is the one the goods page
		// takes.
		key(KeyEvent.KEYCODE_BACK);
		// Back on the goods runs its back script "F:00".
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("药店老板", page().title);
		// 告示 (F:02), type 22: its text in pages of three lines, left and right page it, fire runs
		// the chosen action.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(22, page().type);
		assertTrue(page().visibleCount > 1);
		// Right pages the text forward, so selectedRow becomes 1 and the fire below runs the
		// action that goes with that page.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, page().selectedRow);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12215&9");
		// Its 返回 (F:00), then back on the first page ("L:4") leaves.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("药店老板", page().title);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.inPage);
		assertEquals(Game.WORLD, Game.state);
	}

	/** On the 江湖 page (F:03): fire on the entry, then the nth action of its submenu. */
	private void localCommand(int n) throws Exception {
		// Fire opens the entry's submenu and the n downs count from its first action, so
		// localCommand(0) runs the first.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		for (int i = 0; i < n; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void localCommandsOpenChatPaymentAndForms() throws Exception {
		enterWorldWithNpcs();
		openNpc(0);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("江湖", page().title);
		// L:27: a private chat to the entry's code.
		localCommand(0);
		waitFor("the chat form", this::formShown);
		assertEquals(1, Game.game.chat.channel);
		assertEquals("侠客", Game.game.chat.target);
		press("返回");
		waitFor("the pages again", () -> !formShown());
		assertTrue(Game.inPage);
		// L:70: the payment code goes through GameApp.notifyEventCode to the platform (which
		// answers unpaid).
		localCommand(1);
		// The wait is on the platform's record of the last payment, which stays null until the
		// payment code has gone through.
		waitFor("the payment", () -> cn.uc.gamesdk.UCGameSDK.defaultSDK().lastPayment != null);
		// L:120: form 11.
		localCommand(2);
		waitFor("form 11", this::formShown);
	}

	@Test
	public void theMarketAndSecurityPagesOpenTheirForms() throws Exception {
		enterWorldWithNpcs();
		openNpc(0);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// 更多's 市场: an item's filters and sales (L:210, 213, 211, 212) open forms 15, 37, 16, 36.
		localCommand(3);
		waitFor("the market", () -> page().title.equals("市场"));
		int[] forms = { 15, 37, 16, 36 };
		for (int i = 0; i < forms.length; i++) {
			localCommand(i);
			waitFor("form " + forms[i], this::formShown);
			assertEquals(forms[i], Game.game.formDialog.dialogType);
			press("返回");
			waitFor("the pages again", () -> !formShown());
			// Closing form 16 brings a new page from the server, so the wait holds off the next
			// localCommand until that page is current; the last form is reached from it.
			if (forms[i] == 16) {
				// 出售 off the sell page asks the server for it (S:13460): its sell page, 寄售.
				waitFor("the sell page", () -> page().type == 21);
			}
		}
		// 安全: the row chosen opens form row + 22 (L:251).
		key(KeyEvent.KEYCODE_BACK);
		// The first back left the pages altogether; the apothecary stays chosen, so fire reopens
		// his pages and three ups again reach 更多.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the apothecary's pages", () -> Game.inPage);
		frames(2);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		localCommand(4);
		waitFor("the security page", () -> page().title.equals("安全"));
		// Row 0 opens form 22, row 1 form 23, row 2 form 24; the down at the end of each pass
		// moves to the next row once the form has closed.
		for (int row = 0; row < 3; row++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
			waitFor("form " + (row + 22), this::formShown);
			assertEquals(row + 22, Game.game.formDialog.dialogType);
			press("返回");
			waitFor("the pages again", () -> !formShown());
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
	}

	@Test
	public void localCommandsOpenTheSearchTheListsTheChatAndTheLogin() throws Exception {
		enterWorldWithNpcs();
		openNpc(0);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// 更多's L:150: the chat form with the entry's text.
		localCommand(1);
		waitFor("the chat form", this::formShown);
		assertEquals(4, Game.game.formDialog.dialogType);
		assertEquals("侠客", Game.game.chat.text);
		press("返回");
		waitFor("the pages again", () -> !formShown());
		// Back on 更多 (F:03): 江湖.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("江湖", page().title);
		// L:33, 34, 52, 119: the search form (8) of the kind that the chat's channel names.
		byte[] kinds = { 1, 2, 20, 0 };
		for (int i = 0; i < kinds.length; i++) {
			localCommand(4 + i);
			waitFor("the search form", this::formShown);
			assertEquals(8, Game.game.formDialog.dialogType);
			assertEquals(kinds[i], Game.game.chat.channel);
			if (i < 3) {
				press("返回");
				waitFor("the pages again", () -> !formShown());
			}
		}
		// A player's name: the players holding it (周围玩家); its one action, 好友 (L:260), the friends.
		fill("路人");
		press("确定");
		sent("S:13470&0&路人");
		waitFor("the players found", () -> page().title.equals("周围玩家") && page().allItems.size() == 2);
		// Fire on the first found player stores its name in promptArgs and asks for the friends
		// list with an empty name, unlike the search's S:13470&0.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("路人甲", Game.game.promptArgs[1]);
		sent("S:13470&1&");
		waitFor("the friends", () -> page().title.equals("好友") && page().allItems.size() == 2);
		// 查看 (L:36) on a friends list: that friend.
		localCommand(1);
		sent("S:13470&1&侠客");
		waitFor("the friend found", () -> page().title.equals("好友") && page().allItems.size() == 1);
		// 换服 on the apothecary's 更多: on 选择服务器 the chosen server is kept and L:1 leaves the
		// world for the login.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.inPage);
		// The apothecary is still chosen: fire acts on him again.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the apothecary's pages", () -> Game.inPage);
		frames(2);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		localCommand(2);
		assertEquals("选择服务器", page().title);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the login", () -> Game.state == 1);
		assertEquals("二区", SaveStore.serverName);
		assertFalse(Game.inPage);
		// A null out shows that leaving for the login dropped the game's connection, which the
		// fire below opens again.
		assertEquals(null, Game.connection.out);
		// The login connects anew: the role list.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the role list", () -> Game.state == 9);
	}

	@Test
	public void useOnAListPageUsesTheEntrysItemAsTheBagDoes() throws Exception {
		enterWorldWithNpcs();
		openNpc(1);
		// The smith's 药囊 (second from the end): L:123 on the second entry.
		key(KeyEvent.KEYCODE_STAR);
		key(KeyEvent.KEYCODE_STAR);
		assertEquals("药囊", page().title);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The trailing 13 is the list's second entry in the bag's cell numbering, which starts at
		// 12 (the bag test's S:12802&101&12 is sent for its first cell).
		sent("S:12802&102&13");
		assertTrue(Game.inPage);
	}

	@Test
	public void aPageSetCutShortKeepsThePagesReadAndCloses() throws Exception {
		enterWorldWithNpcs();
		// The stream ends inside the last page's entry.
		server.pageCut = 10;
		Npc npc = Game.npcs[0];
		// The NPC's pixel position, shifted by Scale's offsets and raised by half the NPC's
		// height, gives the screen point that selects him; fire then asks for his pages.
		tap(npc.pixelX - Scale.offsetX, npc.pixelY - Scale.offsetY - npc.height / 2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the pages read", () -> !Game.game.pageManager.pages.isEmpty());
		frames(2);
		assertFalse(Game.inPage);
		// Six pages are kept: page 1 with both of its entries, and the cut page 5 with no entries
		// at all.
		assertEquals(6, Game.game.pageManager.pages.size());
		assertEquals(2, ((OptionMenu) Game.game.pageManager.pages.elementAt(1)).allItems.size());
		assertEquals(0, ((OptionMenu) Game.game.pageManager.pages.elementAt(5)).allItems.size());
	}

	/** The request went out; back closes the dialog page that answers it. */
	private void closeDialog(String command) throws Exception {
		sent(command);
		waitFor("the dialog page", () -> Game.dialogOpen);
		key(KeyEvent.KEYCODE_BACK);
	}

	/** # to the next page, then keys on it. */
	private void next(int... keys) throws Exception {
		key(KeyEvent.KEYCODE_POUND);
		for (int k : keys) {
			key(k);
		}
	}

	@Test
	public void theListPageTypesDrawAndTakeTheirKeys() throws Exception {
		enterWorldWithNpcs();
		openNpc(1);
		PageManager pages = Game.game.pageManager;
		// The smith's set has 14 tabs and each # moves one tab from tab 0, so tab 9 is the type-1
		// page checked here and tab 11 the stats tab reached at the end.
		assertEquals(14, pages.pages.size());
		// 1: the preview is the NPC acted on (the smith, 1): his picture; "(N)" is the hero's level.
		OptionMenu talk = (OptionMenu) pages.pages.elementAt(9);
		assertEquals(1, talk.pageOffset);
		// The preview slot indexed by the NPC's place in Game.npcs holds the very frame set of his
		// picture, compared by reference.
		assertTrue(Game.previewSprites[1] != null && Game.previewSprites[1] == Game.getFrameSet(Game.npcs[1].pictureId));
		assertTrue(talk.textStr.startsWith(Game.hero.level + "级"));
		// Tabs: # and * step through the pages.
		key(KeyEvent.KEYCODE_POUND);
		assertEquals(1, pages.selected);
		key(KeyEvent.KEYCODE_STAR);
		assertEquals(0, pages.selected);
		// 8: down and up choose an action, fire runs it.
		next(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12709&1");
		// 10: the chosen row's code goes with the action; S:12706 also takes the wallet's balance.
		Game.game.wallet.balance = 300;
		next(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12706&1&502&300");
		// 16, 17, 19: fire on the first entry.
		next(KeyEvent.KEYCODE_DPAD_CENTER);
		closeDialog("S:12215&6&601");
		next(KeyEvent.KEYCODE_DPAD_CENTER);
		closeDialog("S:12215&5&701");
		// These read the type-17 page, which is still current after its dialog closed.
		assertEquals(3, page().rowCount);
		assertEquals(120, page().columnCount);
		next(KeyEvent.KEYCODE_DPAD_CENTER);
		closeDialog("S:12215&801");
		assertTrue(Game.game.screen.rowsPerPage > 0);
		// 20: the left soft key runs its one action.
		next(KeyEvent.KEYCODE_MENU);
		closeDialog("S:12215&8");
		// 21: fire opens the entry's submenu, fire there sends its action with the entry.
		next(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13460&0&21&711&1");
		waitFor("the chosen item", () -> page().savedStates[0] == 0);
		// 23: the first entry set the layout and is gone; fire on the first slot.
		next(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12811&1&721");
		waitFor("the slot emptied", () -> "".equals(((MenuItem) page().allItems.elementAt(0)).textStr));
		assertEquals(12, page().allItems.size());
		// 1: fire runs the chosen action.
		next(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12709&2");
		// 26: fire joins the chosen entry with the page's up command.
		next(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:14100&2&5&1001");
		// 27: the tab is the screen of its parameter, the stats screen (30); its * goes to the
		// set's page 3, its back (the menu) leaves the set.
		next();
		waitFor("the stats screen", () -> Game.state == 30);
		sent("S:13730");
		// On the stats screen * leaves for the world and selects tab 3; eight # from tab 3 come
		// back to tab 11, which opens the stats screen again.
		key(KeyEvent.KEYCODE_STAR);
		assertEquals(Game.WORLD, Game.state);
		assertEquals(3, pages.selected);
		for (int i = 0; i < 8; i++) {
			key(KeyEvent.KEYCODE_POUND);
		}
		waitFor("the stats screen", () -> Game.state == 30);
		key(KeyEvent.KEYCODE_BACK);
		// Back on the stats screen both leaves it and closes the page set.
		assertEquals(Game.WORLD, Game.state);
		assertFalse(Game.inPage);
	}

	@Test
	public void aBuyAsksForTheCountAndZeroCancels() throws Exception {
		enterWorldWithNpcs();
		openNpc(0);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12702&101");
		waitFor("the count asked for", () -> Game.buyPending);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		// Two ups bring the asked count to 3, and that count is the last field of S:12703.
		assertEquals(3, Game.game.currentCount);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12703&101&3");
		assertFalse(Game.buyPending);
		waitFor("the answer", () -> "购买成功".equals(Game.game.messageText));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Asked again, back (a count of 0) cancels: nothing more is sent.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the count asked for", () -> Game.buyPending);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.buyPending);
		assertTrue(Game.inPage);
		// Exactly one S:12703 was received, the first buy's; the cancelled prompt added none.
		assertEquals(1, server.commands.stream().filter(c -> c.startsWith("S:12703")).count());
	}

	/** The grid cell's name (after the bag's twelve fixed slots). */
	private String cell(int i) {
		// Cell 0 is allItems element 12, the same 12 that the bag's commands send for it.
		return ((MenuItem) page().allItems.elementAt(12 + i)).textStr;
	}

	@Test
	public void theBagUsesMovesSortsAndSplits() throws Exception {
		enterWorldWithNpcs();
		openNpc(1);
		// The smith's first page opens the bag (S:12210); the cursor starts on the grid's first cell.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the bag", () -> page().type == 7);
		frames(2);
		assertEquals("金疮药", cell(0));
		// Fire opens the cell's submenu; 使用 sends it with the item's code.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(page().inSubmenu);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12802&101&12");
		// The reply resends the bag; waiting for the first cell's iconValue of 4 makes sure the
		// refreshed list is in place before the next keys.
		waitFor("the bag again", () -> ((MenuItem) page().allItems.elementAt(12)).iconValue == 4);
		// 移动, then fire on the next cell: the server moves it and sends the bag again.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Game.moveMode);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The move carries the source and target cells counted from the grid's start, 0 and 1, not
		// allItems indexes.
		sent("S:12803&0&1");
		waitFor("the moved bag", () -> "回春丹".equals(cell(0)));
		// 整理 sorts it back by item code.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12804&0");
		waitFor("the sorted bag", () -> "金疮药".equals(cell(0)));
		// The cursor stayed on the second cell; back left, 拆分 asks how many of the 4 to split
		// off (at most 3).
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Game.buyPending);
		// The split's upper bound is one less than the stack: 4 in the cell gives a maxCount of 3.
		assertEquals(3, Game.game.maxCount);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12813&101&12&2");
		// Sixteen entries are the twelve fixed slots plus four grid cells after the split.
		waitFor("the split bag", () -> page().allItems.size() == 16);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.inPage);
	}

	@Test
	public void theShopSellsForTheWalletAndTheWarehouseStores() throws Exception {
		enterWorldWithNpcs();
		openNpc(1);
		// The smith's services: 商店 (S:13711).
		next(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the shop", () -> Game.state == Game.SHOP_STATE);
		frames(2);
		assertEquals(500, Game.game.wallet.balance);
		// 购买 on the first goods asks how many of 10 the coins pay for.
		tap(510, 430);
		assertTrue(Game.buyPending);
		// maxCount is what the coins pay for: 3 goods cost 150 (500 down to 350 below), so 50
		// each, and the 500 balance buys ten.
		assertEquals(10, Game.game.maxCount);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13710&101&3");
		waitFor("the paid wallet", () -> Game.game.wallet.balance == 350);
		assertEquals(2, Game.game.bagItems.length);
		// Back to the smith's services: 仓库 (S:13712); 取出 takes the first cell out.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(Game.inPage);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the warehouse", () -> Game.state == Game.WAREHOUSE_STATE);
		frames(2);
		tap(510, 435);
		sent("S:16003&701&0");
		waitFor("the warehouse emptied", () -> Game.game.gridItems.length == 0);
		// Down to the bag's first cell; 存放 stores it.
		for (int i = 0; i < Game.game.menu.minGridRows; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		tap(510, 435);
		sent("S:16002&103&0");
		// The warehouse then holds only item 103, the code sent in S:16002.
		waitFor("the stored hammer", () -> Game.game.gridItems.length == 1 && Game.game.gridItems[0] == 103);
	}

	@Test
	public void aTradeShowsBothSidesAndTradesOnceBothAreLocked() throws Exception {
		enterWorldWithNpcs();
		openNpc(0);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// 江湖: 交易 with the listed player.
		localCommand(3);
		sent("S:13713&侠客");
		waitFor("the trade page", () -> Game.state == Game.TRADE_STATE);
		frames(2);
		assertEquals("侠客", Game.game.partnerName);
		assertEquals(711, Game.game.itemIds[6]);
		assertEquals(100, Game.game.amounts[1]);
		// 交易 before both sides are locked only says so.
		tap(500, 440);
		// No S:13701 was received, so the tap only raised a message; the fire below dismisses it.
		assertEquals(0, server.commands.stream().filter(c -> c.startsWith("S:13701")).count());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// 锁定: the partner locks too, then 交易 goes to the server.
		tap(420, 440);
		sent("S:13700&1");
		// tradeLockState reaching 11 is the condition under which the next tap sends the trade.
		waitFor("both locked", () -> Game.game.tradeLockState == 11);
		tap(500, 440);
		sent("S:13701&1");
		waitFor("the trade done", () -> "交易成功".equals(Game.game.messageText));
	}

	@Test
	public void aChoicePromptSendsTheChoiceAndADialogPageCloses() throws Exception {
		enterWorldWithNpcs();
		openNpc(1);
		// The smith's 传送 asks where to (S:13714&1); the choice goes out as S:13715&index.
		next(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the choice prompt", () -> Game.choiceOpen);
		assertEquals("新手村", Game.game.choices[0]);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The choice goes out as its index, 1 for the second entry, and the prompt closes at once.
		sent("S:13715&1");
		assertFalse(Game.choiceOpen);
		// The shop's 查看 on the first goods: the server's 查看信息 dialog; fire closes it.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the shop", () -> Game.state == Game.SHOP_STATE);
		tap(585, 430);
		waitFor("the dialog", () -> Game.dialogOpen);
		assertEquals("查看信息", Game.game.dialogTitle);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(Game.dialogOpen);
		// Closing the dialog returns to the shop, not to the pages.
		assertEquals(Game.SHOP_STATE, Game.state);
		// 查看 on the second goods, past the bag's one item: that goods at its shop cell.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		tap(585, 430);
		// The second goods' 查看 sends S:12215 with its code 102; the dialog it brings closes on
		// fire as well.
		sent("S:12215&0&2&102&1");
		waitFor("its dialog", () -> Game.dialogOpen);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(Game.dialogOpen);
	}
}
