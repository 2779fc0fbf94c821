/*
 * Drives the chat, mail and emote features through the forms and keys of GameRun against the local
 * game server. It checks the commands sent and what comes back into ChatBuffer's tabs, the chat
 * overlay's pixels and the mail screens. Tab 0 collects every message and the other tabs hold one
 * channel each, as the counts in the assertions show. Two tests open a second raw socket, log in
 * as player02 with frames written by frame(), and send to this hero, so a message from another
 * session can be seen arriving.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat form on a channel, the relayed chat in the log and overlay, private chat (also from another session), item links from the bag, emotes, mail. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends GameRun {

	/** Quick login with a saved account, then the first role enters the world. */
	static void enterGame(GameRun run) throws Exception {
		run.enterWorld("player01", "secret01");
	}


	/** White (chat text) pixels in the rectangle of the screen now shown. */
	static int lit(int x, int y, int w, int h) {
		// A full frame is drawn into a new bitmap, and only pixels whose RGB is exactly white are
		// counted, whatever their alpha. Callers compare the count with an earlier one rather than
		// with a fixed number.
		Bitmap shot = Bitmap.createBitmap(Game.width, Game.height, Bitmap.Config.ARGB_8888);
		Game.game.draw(new Canvas(shot));
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				if ((shot.getPixel(i, j) & 0xFFFFFF) == 0xFFFFFF) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void aChatOnAChannelComesBackIntoTheLogAndTheOverlay() throws Exception {
		enterGame(this);
		ChatBuffer chat = Game.game.chat;
		// The overlay's three lines end at this y (EquipmentScreen.onClose).
		int bottom = Game.game.menu.viewHeight - 50 - Game.game.menu.extraHeight / 10;
		int before = lit(140, bottom - 3 * Game.lineHeight, 125, 3 * Game.lineHeight);
		Game.game.openDialog((byte) 4);
		waitFor("the chat form", this::formShown);
		press("发送");
		assertTrue("an empty chat is refused and the form stays", formShown());
		fill("大家好");
		choose("队伍");
		press("发送");
		// 队伍 is channel 2, and the empty third field means no private target.
		sent("S:12200&2&&大家好");
		waitFor("the relayed chat", () -> chat.tabs[2].size() == 1);
		// The relayed line carries the channel tag and the sender's hero name, 剑客; tab 1 gets
		// nothing.
		assertEquals("[队伍]剑客:大家好", ((ChatMessage) chat.tabs[0].elementAt(0)).lines[0]);
		assertEquals(0, chat.tabs[1].size());
		waitFor("the overlay to show the chat", () -> lit(140, bottom - 3 * Game.lineHeight, 125, 3 * Game.lineHeight) > before);
	}

	@Test
	public void privateChatAndAnItemLinkFromTheBag() throws Exception {
		enterGame(this);
		ChatBuffer chat = Game.game.chat;
		// A player's menu (OptionMenu L:27) opens the private chat to that player.
		chat.openChannel((byte) 1, "灵儿", true);
		waitFor("the chat form", this::formShown);
		fill("在吗");
		press("发送");
		sent("S:12200&1&灵儿&在吗");
		waitFor("the private chat", () -> chat.tabs[4].size() == 1);
		assertEquals(1, chat.tabs[0].size());
		// The chat form's third button asks for the bag (S:12210&0) with its items as chat links.
		chat.channel = 3;
		Game.game.openDialog((byte) 4);
		waitFor("the chat form", this::formShown);
		fill("看");
		press(Resources.CHAT_TEXTS[7]);
		sent("S:12210&0");
		assertTrue(Game.chatLinkMode);
		// The stand-in's bag comes as a page set; fire on its first slot (铁剑) queues the item's
		// link, marks its place and shows the chat form again.
		waitFor("the bag", () -> Game.inPage);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the chat form", this::formShown);
		// The text gains "/-1" where the link will go, while the link itself waits in
		// Game.chatLines until the send.
		assertEquals("看/-1", chat.text);
		press("返回");
		assertEquals("back drops the queued links", 0, Game.chatLines.size());
		// Back dropped the link but left the marker, so the text is reset by hand before a second
		// fire on the bag queues a link again.
		chat.text = "看";
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the chat form", this::formShown);
		press("发送");
		// Back on the bag, its focus has moved to the grid's first item.
		sent("S:12200&3&灵儿&看{#103金疮药^101}");
		assertEquals(0, Game.chatLines.size());
	}

	/** A frame to the stand-in as the client writes it: short id, then the body's UTF strings (and a byte after the login's). */
	static void frame(java.io.DataOutputStream out, int id, String... fields) throws java.io.IOException {
		// The body goes into its own buffer so that its length can be written first as an int. For
		// example, frame(out, 0, cmd) writes the length, the short 0 and cmd as a UTF string; only
		// id 1001 adds the trailing zero byte.
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream d = new java.io.DataOutputStream(b);
		d.writeShort(id);
		for (String f : fields) {
			d.writeUTF(f);
		}
		if (id == 1001) {
			d.writeByte(0);
		}
		out.writeInt(b.size());
		b.writeTo(out);
		out.flush();
	}

	@Test
	public void aPrivateChatFromAnotherSessionReachesItsTarget() throws Exception {
		enterGame(this);
		ChatBuffer chat = Game.game.chat;
		// Another player (player02's 侠客) in its own session writes to this hero (剑客).
		try (java.net.Socket other = new java.net.Socket("127.0.0.1", Integer.parseInt(System.getProperty("game.server").split(":")[1]))) {
			java.io.DataOutputStream out = new java.io.DataOutputStream(other.getOutputStream());
			frame(out, 1001, "player02", "secret02");
			frame(out, 1006, "侠客");
			frame(out, 0, "S:12200&1&" + Game.hero.name + "&在吗");
			waitFor("the private chat", () -> chat.tabs[4].size() == 1);
			assertEquals("[私聊]侠客:在吗", ((ChatMessage) chat.tabs[4].elementAt(0)).lines[0]);
			// A chat on another channel stays with its sender.
			frame(out, 0, "S:12200&3&" + Game.hero.name + "&大家好");
			frame(out, 0, "S:12200&1&" + Game.hero.name + "&再见");
			waitFor("the second private chat", () -> chat.tabs[4].size() == 2);
			assertEquals(2, chat.tabs[0].size());
		}
	}

	@Test
	public void aMailIsWrittenOnTheMailScreenAndReadByItsRecipient() throws Exception {
		enterGame(this);
		// Form 9 holds the mail's recipient, title and content; its 确定 shows them on the mail screen.
		Game.game.openDialog((byte) 9);
		waitFor("the mail form", this::formShown);
		fill("侠客", "约会", "明天见");
		press("确定");
		waitFor("the mail screen", () -> Game.state == Game.MAIL_WRITE && !formShown());
		// messageLines[0] holds the content, 明天见.
		assertEquals("明天见", Game.game.messageLines[0]);
		// Fire on a field opens the form again with the fields.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the mail form", this::formShown);
		fill("侠客", "约会", "明天八点见");
		press("确定");
		waitFor("the mail screen", () -> Game.state == Game.MAIL_WRITE && !formShown());
		key(KeyEvent.KEYCODE_MENU);
		// MENU sends recipient, title and content in that order; after the answer the state is
		// back to WORLD.
		sent("S:19004&1&侠客&约会&明天八点见");
		waitFor("the stand-in's answer", () -> "邮件已发送".equals(Game.game.messageText));
		assertEquals(Game.WORLD, Game.state);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// A mail to this hero from another session: the stand-in hands it over and it is read at once.
		try (java.net.Socket other = new java.net.Socket("127.0.0.1", Integer.parseInt(System.getProperty("game.server").split(":")[1]))) {
			java.io.DataOutputStream out = new java.io.DataOutputStream(other.getOutputStream());
			frame(out, 1001, "player02", "secret02");
			frame(out, 1006, "侠客");
			frame(out, 0, "S:19004&1&" + Game.hero.name + "&回信&好的");
			waitFor("the mail to read", () -> Game.state == Game.MAIL_READ);
			// The incoming mail opens the read screen at once: names[1] is the sender, and
			// messageLines hold the title and then the content.
			assertEquals("侠客", Game.game.names[1]);
			assertEquals("回信", Game.game.messageLines[0]);
			assertEquals("好的", Game.game.messageLines[1]);
			frames(2);
			key(KeyEvent.KEYCODE_BACK);
			assertEquals(Game.WORLD, Game.state);
		}
	}

	@Test
	public void theEmoteGridInsertsItsCode() throws Exception {
		enterGame(this);
		ChatBuffer chat = Game.game.chat;
		Game.game.openDialog((byte) 4);
		waitFor("the chat form", this::formShown);
		fill("哈");
		press("表情");
		waitFor("the emote grid", () -> Game.state == Game.EMOTES && !formShown());
		frames(2);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Right takes column 1, down the next row (the first again when all fit in one row).
		int rows = (20 + chat.columns - 1) / chat.columns;
		int emote = (1 % rows) * chat.columns + 1;
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the chat form again", this::formShown);
		String code = "#3" + (emote < 10 ? "0" : "") + emote;
		assertEquals("哈" + code, chat.text);
		press("发送");
		sent("S:12200&3&&哈" + code);
	}

	@Test
	public void theChatLogShowsTheTabsAndOpensTheChatForm() throws Exception {
		enterGame(this);
		ChatBuffer chat = Game.game.chat;
		// Two messages make sure tab 0 has a second line for down to reach.
		for (String text : new String[] { "一", "二" }) {
			Game.game.openDialog((byte) 4);
			waitFor("the chat form", this::formShown);
			fill(text);
			press("发送");
			waitFor("the relayed chat", () -> chat.tabs[0].size() > 0
					&& ((ChatMessage) chat.tabs[0].lastElement()).lines[0].endsWith(text));
		}
		Game.game.requestState(Game.CHAT_LOG);
		waitFor("the chat log", () -> Game.state == Game.CHAT_LOG);
		frames(2);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, chat.selectedIndex);
		// Changing tab resets the selection to 0.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, chat.tabIndex);
		assertEquals(0, chat.selectedIndex);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
		Game.game.requestState(Game.CHAT_LOG);
		waitFor("the chat log", () -> Game.state == Game.CHAT_LOG);
		// Its 发言 button.
		tap(Game.width - 60, 215);
		waitFor("the chat form", this::formShown);
		assertEquals(Game.WORLD, Game.state);
	}

	@Test
	public void theGreetingFormSendsToTheWorldChannel() throws Exception {
		enterGame(this);
		ChatBuffer chat = Game.game.chat;
		Game.game.openDialog((byte) 18);
		waitFor("the greeting form", this::formShown);
		// The form starts out holding CHAT_TEXTS[1], the hero's name and CHAT_TEXTS[2] joined
		// together.
		String greeting = Resources.CHAT_TEXTS[1] + Game.hero.name + Resources.CHAT_TEXTS[2];
		assertTrue("the form holds the greeting", views().stream().anyMatch(
				v -> v instanceof android.widget.EditText && ((android.widget.EditText) v).getText().toString().equals(greeting)));
		fill("");
		press("发送");
		assertTrue("an empty greeting is refused and the form stays", formShown());
		fill(greeting);
		press("发送");
		// The greeting goes to channel 3 with no target and arrives in tab 1.
		sent("S:12200&3&&" + greeting);
		waitFor("the relayed greeting", () -> chat.tabs[1].size() == 1);
	}
}
