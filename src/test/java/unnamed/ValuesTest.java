/*
 * Robolectric tests that follow a value from where one screen or form sets it to where another
 * reads it. Covered are the auto-hang target's tile in the walk path, the bag grid shared by the
 * bag page, the shortcuts and the shop, and button B's pick filling the chat or mail form. Also
 * covered are the market forms' commands and the "/n" line break in wrapped text. Each step waits
 * on game state or checks the command sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Values that meet: each set in one place and read where the job needs it. */
@RunWith(RobolectricTestRunner.class)
public class ValuesTest extends GameRun {

	@Test
	public void autoHangGoesAfterTheFirstMonsterKindTheSettingsKill() throws Exception {
		enterWorldWithNpcs();
		key(KeyEvent.KEYCODE_POUND);
		waitFor("the auto-hang screen", () -> Game.state == 320);
		frames(2);
		// Manhattan pixel distance from the hero to monster 0, the baseline for the walk check
		// below.
		int before = Math.abs(Game.hero.pixelX - Monster.slots[0].pixelX) + Math.abs(Game.hero.pixelY - Monster.slots[0].pixelY);
		// The left soft key on a row starts hanging (2130); the server's answer names monster 0 (a 野狼, kind 0).
		key(KeyEvent.KEYCODE_MENU);
		waitFor("the target", () -> Game.selectedTarget == Monster.slots[0].uid);
		// walkPath[0][1] holds a tile index, x + y * columns; with 32-pixel tiles and 30 columns,
		// a monster at (200, 300) gives 6 + 9 * 30 = 276.
		assertEquals(Monster.slots[0].pixelX / Scale.tileSize + Monster.slots[0].pixelY / Scale.tileSize * Game.scale.columns, Game.hero.walkPath[0][1]);
		waitFor("the hero on his way", () -> Math.abs(Game.hero.pixelX - Monster.slots[0].pixelX) + Math.abs(Game.hero.pixelY - Monster.slots[0].pixelY) < before);
	}

	@Test
	public void theBagPageAndTheShopsBagAreTheHeros() throws Exception {
		enterWorldWithNpcs();
		openNpc(1);
		// The smith's first page opens the bag: its grid is the hero's, so items may go on the shortcuts.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the bag", () -> Game.hero.hasItem(101));
		assertEquals(3, Game.hero.inventory.size());
		Item potion = (Item) Game.hero.inventory.elementAt(0);
		assertEquals("金疮药", potion.name);
		assertEquals(12, potion.slot);
		assertEquals(5, potion.count);
		// Every skill plus each of the three bag items can go on a shortcut.
		assertEquals(Game.hero.skills.size() + 3, Game.game.shortcutCandidates());
		// The shop's bag (the smith's 商店, fire on the smith again) is the hero's too.
		key(KeyEvent.KEYCODE_BACK);
		// Back closes the bag, and fire on the smith reopens his pages.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the smith's pages", () -> Game.inPage);
		frames(2);
		key(KeyEvent.KEYCODE_POUND);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the shop", () -> Game.state == Game.SHOP_STATE);
		// Opening the shop replaces the hero's inventory with the shop's bag, one item 103.
		assertEquals(1, Game.hero.inventory.size());
		assertTrue(Game.hero.hasItem(103));
		assertFalse(Game.hero.hasItem(101));
	}

	@Test
	public void buttonBPicksAPhraseOrAPlayerForTheFormThatAsked() throws Exception {
		enterWorld("player01", "secret01");
		ChatBuffer chat = Game.game.chat;
		Game.game.openDialog((byte) 4);
		waitFor("the chat form", this::formShown);
		fill("你好");
		// 快捷语: the phrases and players page; a phrase chosen replaces the chat's text.
		press(Resources.CHAT_TEXTS[6]);
		sent(Game.PICK);
		waitFor("the phrases", () -> Game.inPage && "预设语句".equals(Game.game.pageManager.currentPage().title));
		// The first fire opens and the second picks the page's first phrase, which replaces "你好".
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the chat form again", () -> formShown() && !Game.inPage);
		assertEquals("大家好!", chat.text);
		// Its players' page: the one picked is the chat's private target.
		press(Resources.CHAT_TEXTS[6]);
		waitFor("the phrases", () -> Game.inPage);
		// Pound moves from the phrases to the players page.
		key(KeyEvent.KEYCODE_POUND);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the chat form again", () -> formShown() && !Game.inPage);
		press("发送");
		sent("S:12200&1&侠客&大家好!");
		// The mail form's button B: the player picked is the recipient, the other fields stay.
		Game.game.openDialog((byte) 9);
		waitFor("the mail form", this::formShown);
		// Recipient left empty, subject and body filled; the pick must fill only the first field.
		fill("", "约会", "明天见");
		press(Resources.RECORD_TEXTS[9]);
		waitFor("the phrases", () -> Game.inPage);
		key(KeyEvent.KEYCODE_POUND);
		// One step down picks the second player, 路人乙.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the mail form again", () -> formShown() && Game.game.formDialog.dialogType == 9);
		press("确定");
		waitFor("the mail screen", () -> Game.state == Game.MAIL_WRITE);
		assertEquals("路人乙", Game.game.recordValues[0]);
		assertEquals("约会", Game.game.recordValues[1]);
	}

	@Test
	public void theMarketsFormsSendTheEntryChosenOnTheSellPage() throws Exception {
		enterWorldWithNpcs();
		AnswersTest.market(this);
		// The market's second page sells the hero's items: 出售 on 玄铁剑 (701, one of it) opens form 16.
		key(KeyEvent.KEYCODE_POUND);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("form 16", () -> formShown() && Game.game.formDialog.dialogType == 16);
		fill("50");
		press("确定");
		// The item id 701, its count 1 and the price 50 are sent; the last field is 0 here.
		sent("S:13355&701&1&0&50&0");
		waitFor("the answer", () -> "已上架,价格50".equals(Game.game.messageText));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// 收购 on 布衣 (703, two of it): form 36.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("form 36", () -> formShown() && Game.game.formDialog.dialogType == 36);
		fill("30");
		press("确定");
		// The same command carries the form 36 entry with a last field of 1, where form 16 sent 0.
		sent("S:13355&703&2&0&30&1");
	}

	@Test
	public void aSlashNInATextBreaksItsLine() throws Exception {
		enterWorld("player01", "secret01");
		key(KeyEvent.KEYCODE_POUND);
		waitFor("the auto-hang screen", () -> Game.state == 320);
		frames(2);
		// An option's hint: the hint, "/n", then the blinking line.
		for (int i = 0; i < 4; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		String hint = Game.game.messageText;
		String[] lines = TextUtil.wrapText(hint, Game.width - 60);
		assertTrue(hint.contains("/n"));
		for (String line : lines) {
			// wrapText treats "/n" as a break, so the marker itself appears on no line.
			assertFalse(line, line.contains("/n"));
		}
		assertTrue(lines[lines.length - 1].startsWith("    "));
	}
}
