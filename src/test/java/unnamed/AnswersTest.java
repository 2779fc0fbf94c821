/*
 * Plays through the NPC pages with key presses and checks each request the client sends and how it
 * takes the server's answer. The answers reopen dialogs, change the bag, train values, unlock the
 * storage, choose items and filter the market. Each test builds on GameRun: it enters the world,
 * opens an NPC page and moves the focus with the d-pad, # and * keys. sent then checks the exact
 * "S:" command, and waitFor waits until the answer has changed Game's static state. The key counts
 * depend on the fixed menus and items the server hands out, so changing those menus moves every
 * path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the server sends back for the requests the client waits on. */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest extends GameRun {

	/** The apothecary's 更多 page, its 市场 (S:13751). */
	static void market(GameRun run) throws Exception {
		// This is the same path as the security page in thePasswordIsAnswered test, one row
		// shorter: three downs reach 市场 where four reach 安全.
		run.openNpc(0);
		for (int i = 0; i < 3; i++) {
			run.key(KeyEvent.KEYCODE_DPAD_UP);
		}
		run.key(KeyEvent.KEYCODE_DPAD_CENTER);
		run.key(KeyEvent.KEYCODE_DPAD_CENTER);
		for (int i = 0; i < 3; i++) {
			run.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		run.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the market", () -> "市场".equals(page().title));
	}

	private void keys(int keyCode, int times) throws Exception {
		// When times is 0 nothing is pressed, so smith(0) stays on the smith's first page.
		for (int i = 0; i < times; i++) {
			key(keyCode);
		}
	}

	/** The smith's pages, on page n (# n times from the first). */
	private void smith(int n) throws Exception {
		enterWorldWithNpcs();
		openNpc(1);
		// Each # moves one page forward through the smith's page set, so n presses land on page n.
		keys(KeyEvent.KEYCODE_POUND, n);
	}

	@Test
	public void theArtifactsLootCraftAndFeedAnswerWithTheirDialogs() throws Exception {
		smith(0);
		// The smith's last page, 修炼; its last action 灵器 (S:13750): the artifacts.
		key(KeyEvent.KEYCODE_STAR);
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 12);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the artifact list", () -> "灵器列表".equals(page().title));
		frames(2);
		// 夺宝 (S:12214&6): its item dialog; the pick sends S:14499.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the loot dialog", () -> Game.dialogOpen && "夺宝".equals(Game.game.dialogTitle));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:14499&0&501&2&0");
		// 炼器 (S:12214&7): the pick sends S:14402.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the craft dialog", () -> Game.dialogOpen && "炼器".equals(Game.game.dialogTitle));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:14402&0&501&4&0");
		// 喂食: the fed artifact (91) opens with its pool grown by the count fed.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the feed dialog", () -> Game.dialogOpen && Game.feedMode);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:14508&501&3&0");
		// The feed counts as handled once state 60 shows with stats[0] at 9.
		waitFor("the fed artifact", () -> Game.state == 60 && Game.game.stats[0] == 9);
	}

	@Test
	public void trainingAnswersWithTheTrainedValues() throws Exception {
		enterWorldWithNpcs();
		// 修炼's 修炼.
		smithsTraining(3);
		waitFor("the training page", () -> Game.state == 62);
		frames(2);
		// Before training, attrs[1] is 3 and one item is held; the answer uses the item up and
		// leaves both attrs[1] and attrs[4] at 5 on the same page.
		assertEquals(3, Game.game.attrs[1]);
		assertEquals(1, Game.game.primaryCount);
		// 确定 on the second row trains with the item held: each value grows by the least bonus, up to the cap.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:14403&0&701&2&3&0");
		waitFor("the trained values", () -> Game.game.primaryCount == 0);
		assertEquals(5, Game.game.attrs[1]);
		assertEquals(5, Game.game.attrs[4]);
		assertEquals(62, Game.state);
	}

	@Test
	public void thePasswordIsAnsweredAndTheUnlockLetsTheStorageBeLeft() throws Exception {
		// canLeave is cleared first, so only the correct password can set it; a true value left
		// from earlier would let the last back succeed without the unlock.
		Game.canLeave = false;
		enterWorldWithNpcs();
		// The apothecary's 更多, its 安全 (S:13752): the first row opens form 22 (L:251).
		openNpc(0);
		keys(KeyEvent.KEYCODE_DPAD_UP, 3);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 4);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the security page", () -> "安全".equals(page().title));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("form 22", () -> formShown() && Game.game.formDialog.dialogType == 22);
		// The form takes the password twice, the new one and its repeat.
		fill("123456", "123456");
		press("确定");
		waitFor("the answer", () -> "安全密码设置成功".equals(Game.game.messageText));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Back (L:4) leaves the security page.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.inPage);
		// The smith's 寄存 is left with the password (L:24): back asks for it (form 24).
		openNpc(1);
		// Four # presses from the smith's first page reach 寄存.
		keys(KeyEvent.KEYCODE_POUND, 4);
		key(KeyEvent.KEYCODE_BACK);
		waitFor("form 24", () -> formShown() && Game.game.formDialog.dialogType == 24);
		// A wrong password is refused and canLeave stays false, so back asks for the password
		// again.
		fill("654321");
		press("确定");
		waitFor("the refusal", () -> "安全密码错误".equals(Game.game.messageText));
		assertFalse(Game.canLeave);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_BACK);
		waitFor("form 24", () -> formShown() && Game.game.formDialog.dialogType == 24);
		fill("123456");
		press("确定");
		waitFor("the unlock", () -> Game.canLeave && "已解锁".equals(Game.game.messageText));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// After the unlock message is dismissed the page is still shown, and now back leaves it
		// without a form.
		assertTrue(Game.inPage);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.inPage);
		assertFalse(formShown());
	}

	@Test
	public void theSellPageShowsTheItemTheServerChose() throws Exception {
		smith(7);
		// Nothing chosen: the page asks for an item (请添加想要寄售的物品).
		assertEquals(-1, page().savedStates[0]);
		// Up wraps to the last of the grid's three rows, which holds no item: fire picks none.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(page().inSubmenu);
		// Down from the last row wraps back to the first row, the 铁剑 cell.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// 出售 on 铁剑: S:13460 with it; the answer is this page again with 铁剑 chosen.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13460&0&21&711&1");
		waitFor("the chosen item", () -> page().type == 21 && page().savedStates[0] == 0);
		// The answer keeps the page selection at 7, the page smith(7) reached, and it holds item
		// 711 and count 1, both taken from the command that was sent.
		assertEquals(7, Game.game.pageManager.selected);
		assertEquals(711, Game.pendingValue);
		assertEquals(1, Game.game.buyCount);
	}

	@Test
	public void theMarketsFilterAnswersWithItsList() throws Exception {
		enterWorldWithNpcs();
		market(this);
		// The market opens with two entries; filtering on 青铜 leaves the only one whose text
		// contains it, 青铜盾.
		assertEquals(2, page().allItems.size());
		// 筛选 (L:210): form 15; its text chooses the entries.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("form 15", this::formShown);
		fill("青铜");
		press("确定");
		waitFor("the list", () -> "市场".equals(page().title) && page().allItems.size() == 1);
		assertEquals("青铜盾", ((MenuItem) page().allItems.elementAt(0)).textStr);
	}

	/** The request went out; its dialog page shows with the title, and back closes it. */
	private void dialog(String command, String title) throws Exception {
		// The command is checked before the wait, so a wrong request fails at once. Back must
		// return to the page (inPage) rather than to the world.
		sent(command);
		waitFor(title, () -> Game.dialogOpen && title.equals(Game.game.dialogTitle));
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.dialogOpen);
		assertTrue(Game.inPage);
	}

	@Test
	public void readViewAcceptAndDetailsAnswerWithTheirDialogPages() throws Exception {
		smith(3);
		// 消息: 阅读 on the first message.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		dialog("S:12215&6&601", "系统");
		// 寄存: 查看 on its item.
		key(KeyEvent.KEYCODE_POUND);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		dialog("S:12215&5&701", "铁剑");
		// 悬赏: fire on the entry, and its 接受.
		key(KeyEvent.KEYCODE_POUND);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		dialog("S:12215&801", "找回铁锤");
		// MENU, the left soft key, sends 接受 for the open entry.
		key(KeyEvent.KEYCODE_MENU);
		dialog("S:12215&7", "悬赏已接受");
		// 江湖传闻: 详情.
		key(KeyEvent.KEYCODE_POUND);
		key(KeyEvent.KEYCODE_MENU);
		dialog("S:12215&8", "江湖传闻");
	}

	/** The count of the bag's grid cell i. */
	private int count(int i) {
		// The bag's grid starts at entry 12 of allItems, so cell i is entry 12 + i, and its count
		// is the item's iconValue.
		return ((MenuItem) page().allItems.elementAt(12 + i)).iconValue;
	}

	@Test
	public void theBagComesBackUsedDiscardedAndSplit() throws Exception {
		smith(0);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the bag", () -> page().type == 7);
		frames(2);
		// 使用 on 金疮药 (5): one less.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12802&101&12");
		// 金疮药 starts at 5, so one use leaves 4.
		waitFor("the used bag", () -> count(0) == 4);
		// 丢弃 (the last action) on 回春丹 (3): one of them.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Choosing 丢弃 sets buyPending; the next fire confirms it and sends the count 1.
		assertTrue(Game.buyPending);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12805&102&13&1");
		// 回春丹 starts at 3, so discarding one leaves 2 in cell 1.
		waitFor("the bag less one", () -> count(1) == 2);
		// 拆分 on 金疮药: two of the four into a new cell.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12813&101&12&2");
		// Splitting 2 off the 4 leaves 2 in cell 0 and puts 2 in a new cell 3; the grid then has 4
		// columns and the hero 4 inventory entries.
		waitFor("the split bag", () -> page().columnCount == 4 && count(0) == 2 && count(3) == 2);
		assertEquals(4, Game.hero.inventory.size());
	}

	@Test
	public void takeOffPutsTheItemInTheBagInsteadOfWashing() throws Exception {
		smith(8);
		assertEquals("装备", page().title);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12811&1&721");
		waitFor("the slot emptied", () -> "装备".equals(page().title) && "".equals(((MenuItem) page().allItems.elementAt(0)).textStr));
		// With the item taken off, the slot's text is empty and baseStats[0] falls to 0.
		assertEquals(0, Game.game.specialUi.baseStats[0]);
		// Back on the first page, the bag holds it.
		keys(KeyEvent.KEYCODE_STAR, 8);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the bag with it", () -> Game.hero.hasItem(721));
	}
}
