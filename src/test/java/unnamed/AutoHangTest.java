/*
 * Exercises the auto-hang settings screen (state 320) through keys and taps, with the replies of
 * the game server the tests connect to. The cursor's rows are the five item slots 0–4, the three
 * monsters 5–7, an options header at 8 and the options from 9 on, so option k is row 9 + k.
 * enterWorld is overridden so that every login stores Game.game.autoHang in hang, which the
 * assertions read; openSettings needs a login first. The save and start requests carry the item
 * ids, the monster flags as index:flag pairs and the ten option indexes in order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auto-hang settings screen, its item chooser and its packets, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoHangTest extends GameRun {

	/**
	 * Set again on every login; null until a test logs in.
	 */
	private AutoHangSettings hang;

	/** Quick login with the saved account, the first role, into the world. */
	private void enterWorld() throws Exception {
		enterWorld("player01", "secret01");
	}

	@Override
	protected void enterWorld(String account, String password) throws Exception {
		super.enterWorld(account, password);
		hang = Game.game.autoHang;
	}

	/** # in the world opens the settings screen once the server's settings are in. */
	private void openSettings() throws Exception {
		key(KeyEvent.KEYCODE_POUND);
		waitFor("the auto-hang screen", () -> Game.state == 320);
		frames(2);
	}

	/** Taps entry i of the n-entry popup, where Game.step draws it. */
	private void tapOption(int i, int n) throws Exception {
		// This repeats the popup layout that Game.step draws, so the two must change together. The
		// popup is n * charWidth + 53 wide and centred, entries start 15 pixels in, one every
		// lineHeight + 4, laid out right to left. For n = 3, entry 0 lies two steps from the left
		// edge, and the tap hits an entry's middle at height / 3 + 10.
		int x = (Game.width - (n * Game.charWidth + 53)) / 2 + 15 + (n - i - 1) * (Game.lineHeight + 4);
		tap(x + Game.lineHeight / 2, Game.height / 3 + 10);
	}

	private void keys(int keyCode, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			key(keyCode);
		}
	}

	@Test
	public void openTheScreenWithTheServersSettings() throws Exception {
		enterWorld();
		openSettings();
		assertEquals(1001, hang.itemIds[0]);
		assertEquals("金创药", hang.itemNames[0]);
		assertEquals(-1, hang.itemTypes[1]);
		assertArrayEquals(new String[] { "野狼", "树精(任务)", "山贼" }, hang.monsterNames);
		assertTrue(hang.monsterEnabled[0] && !hang.monsterEnabled[1] && hang.monsterEnabled[2]);
		assertArrayEquals(new byte[] { 0, 1, 0, 2, 0, 0, 0, 0, 0, 0 }, hang.optionIndexes);
		// The cursor starts at 5, the first monster row, just past the five item slots.
		assertEquals(5, hang.cursor);
		assertFalse(Game.settingsOpen);
		assertEquals("开", hang.getOptionValue(1));
	}

	@Test
	public void arrowsChangeFlagsAndOptionsWithVipLocksAndHints() throws Exception {
		enterWorld();
		openSettings();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertFalse(hang.monsterEnabled[0]);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(hang.monsterEnabled[1]);
		// Past the last monster and the options' header: option 0, on and off.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 3);
		assertEquals(9, hang.cursor);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, hang.optionIndexes[0]);
		// Option 0 has two values, so a second right wraps 1 back to 0 and a left wraps 0 to 1.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, hang.optionIndexes[0]);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, hang.optionIndexes[0]);
		// Option 5 needs VIP 1: the role has none.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 5);
		assertEquals(14, hang.cursor);
		// Row 14 is option 5 and lies past the first screenful, so the list has scrolled.
		assertTrue(hang.scrollOffset > 0);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("对不起，你不是vip，没有使用该设置的权限", Game.game.messageText);
		assertEquals(0, hang.optionIndexes[5]);
		// Fire here only dismisses the refusal; a second fire is needed to open the row's hint.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(null, Game.game.messageText);
		// Fire shows the row's hint; the next key only closes it.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Game.game.messageText.startsWith(Resources.optionHints[5]));
		// Up only closes the hint; the cursor stays on 14.
		key(KeyEvent.KEYCODE_DPAD_UP);
		frames(2);
		assertFalse(hang.hintOpen);
		assertEquals(null, Game.game.messageText);
		assertEquals(14, hang.cursor);
	}

	@Test
	public void aHintsColourCodeColoursTheRestOfItsLineAndIsNotShown() throws Exception {
		enterWorld();
		openSettings();
		List<String> drawn = Collections.synchronizedList(new ArrayList<>());
		// Each drawn string is recorded with its RGB colour in hex, so the test can tie a piece of
		// text to the colour it was drawn in.
		Game.graphics = new Graphics(Bitmap.createBitmap(Game.width, Game.height, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawString(String str, int x, int y, int anchor) {
				drawn.add(Integer.toHexString(getColor() & 0xFFFFFF) + ":" + str);
				super.drawString(str, x, y, anchor);
			}
		};
		// Four downs from row 5 land on row 9, option 0, and fire opens its hint.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 4);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(2);
		// The hint's second line is "    |01点击确定修改": colour 1 is 0xFF7200.
		assertTrue(drawn.contains("ff7200:" + Resources.hangLabels[1]));
		// Streaming a synchronizedList does not lock it, so the block holds its lock while the
		// drawing can still add strings.
		synchronized (drawn) {
			assertFalse(drawn.stream().anyMatch(text -> text.contains("|")));
		}
	}

	@Test
	public void aVipRoleChangesItsOptionsUpToItsLevel() throws Exception {
		enterWorld("player02", "secret02");
		openSettings();
		// Option 5 needs VIP 1: the role has it.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 9);
		assertEquals(14, hang.cursor);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, hang.optionIndexes[5]);
		// Option 8 needs VIP 2.
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 3);
		assertEquals(17, hang.cursor);
		// Row 17 is option 8, which needs VIP 2; the left press is refused and the option stays at
		// 0.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("对不起，你不是高级vip，没有使用该设置的权限", Game.game.messageText);
		assertEquals(0, hang.optionIndexes[8]);
	}

	@Test
	public void theItemChooserFillsClearsOrLeavesASlot() throws Exception {
		enterWorld();
		openSettings();
		// Up from the first row reaches slot 4, which is empty: its popup has 设置 chosen.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(4, hang.cursor);
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(Game.menuOpen);
		// The second MENU picks 设置, which asks for the item list (S:13451&1) and opens a chooser
		// with three entries; right then fire picks the second, 回春丹.
		key(KeyEvent.KEYCODE_MENU);
		waitFor("the item chooser", () -> Game.game.modalDepth > 0);
		assertTrue(server.commands.contains("S:13451&1"));
		assertEquals(3, Game.game.listEntries.length);
		frames(2);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, Game.game.modalDepth);
		assertEquals(1002, hang.itemIds[4]);
		assertEquals(4, hang.itemTypes[4]);
		assertEquals("回春丹", hang.itemNames[4]);
		// Back cancels: the slot keeps its item.
		key(KeyEvent.KEYCODE_MENU);
		// The filled slot's popup has three entries; the tap selects entry 0, 设置, and MENU or fire
		// then acts on it.
		tapOption(0, 3);
		key(KeyEvent.KEYCODE_MENU);
		waitFor("the item chooser", () -> Game.game.modalDepth > 0);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, Game.game.modalDepth);
		assertEquals(1002, hang.itemIds[4]);
		assertEquals(320, Game.state);
		// A cell past the list's end clears the slot.
		key(KeyEvent.KEYCODE_MENU);
		tapOption(0, 3);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the item chooser", () -> Game.game.modalDepth > 0);
		keys(KeyEvent.KEYCODE_DPAD_LEFT, 2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, hang.itemIds[4]);
		assertEquals("", hang.itemNames[4]);
	}

	@Test
	public void viewSaveAndStartHanging() throws Exception {
		enterWorld();
		openSettings();
		keys(KeyEvent.KEYCODE_DPAD_DOWN, 2);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Three ups go from row 7 to slot 4, and four lefts go from slot 4 to slot 0, which holds
		// item 1001.
		keys(KeyEvent.KEYCODE_DPAD_UP, 3);
		keys(KeyEvent.KEYCODE_DPAD_LEFT, 4);
		assertEquals(0, hang.cursor);
		key(KeyEvent.KEYCODE_MENU);
		// Entry 1 of a filled slot's popup views the item and sends its id, 1001.
		tapOption(1, 3);
		key(KeyEvent.KEYCODE_MENU);
		waitFor("the view request", () -> server.commands.contains("S:12215&3&1001"));
		assertFalse(Game.menuOpen);
		// Slot 1 has no item: its popup saves.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_MENU);
		tapOption(1, 2);
		key(KeyEvent.KEYCODE_MENU);
		// The saved line carries "2:0", the monster-2 flag turned off by the right press above,
		// with the option indexes as loaded.
		waitFor("the save", () -> server.hangRequests.contains("2135 1001,0,0,0,0 0:1,1:0,2:0 0,1,0,2,0,0,0,0,0,0"));
		// Back leaves the screen; the saved settings come back with it.
		key(KeyEvent.KEYCODE_BACK);
		waitFor("the world", () -> Game.state == Game.WORLD);
		openSettings();
		assertFalse(hang.monsterEnabled[2]);
		// The left soft key on a row starts hanging and goes back to the world.
		key(KeyEvent.KEYCODE_MENU);
		// Start sends 2130 with the same settings that 2135 saved.
		waitFor("the start", () -> server.hangRequests.contains("2130 1001,0,0,0,0 0:1,1:0,2:0 0,1,0,2,0,0,0,0,0,0"));
		waitFor("the world", () -> Game.state == Game.WORLD);
	}

	@Test
	public void theScreenWaitsForTheSettingsReply() throws Exception {
		enterWorld();
		// The server holds its settings reply for 1500 ms. Meanwhile # sets settingsOpen at once
		// and the state stays WORLD through ten frames; the screen opens only when the reply
		// arrives, and the flag is then cleared.
		server.settingsDelay = 1500;
		key(KeyEvent.KEYCODE_POUND);
		assertTrue(Game.settingsOpen);
		frames(10);
		assertEquals(Game.WORLD, Game.state);
		waitFor("the auto-hang screen", () -> Game.state == 320);
		frames(3);
		assertFalse(Game.settingsOpen);
		assertEquals(3, hang.monsterNames.length);
	}
}
