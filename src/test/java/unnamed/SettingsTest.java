/*
 * Robolectric tests that drive the running game with key presses and taps, then compare the
 * settings list's values in SaveStore.cfgBytes with the packed long the server keeps for player01.
 * Each test enters the world and opens the list with the menu key. It moves the cursor with row
 * and changes a value with left or right. It then applies the changes with the centre key or the
 * save button, or drops them with back. sent reads the server's value while holding the map's
 * monitor. Other tests follow the sound, the minimap picture, the CONFIG record across a restart,
 * the shortcut slots and a first start with no record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import core.game.xd.GameApp;

/** The settings list, its packed value on the server, sound, the CONFIG record and the shortcut configuration. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GameRun {

	/** Login and the first role: the world. */
	private void enterGame() throws Exception {
		// The server's settings map is keyed by this login name, which is why sent() looks up
		// "player01".
		enterWorld("player01", "secret01");
	}

	private void openSettings() throws Exception {
		key(KeyEvent.KEYCODE_MENU);
		// Waits until the state is 2, the settings list, so the keys that follow reach the list
		// and not the world.
		waitFor("the settings list", () -> Game.state == 2);
	}

	/** Moves the settings list's cursor to the row of setting n (rows start at setting 1). */
	private void row(int setting) throws Exception {
		// cursorRow counts from 0 while settings count from 1, so setting 7 is row 6; the loop
		// only presses down, so it depends on reaching the row by moving down.
		while (Game.session.cursorRow != setting - 1) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
	}

	private long sent() {
		synchronized (server.settings) {
			// -1 means the server holds no value for the player yet.
			return server.settings.getOrDefault("player01", -1L);
		}
	}

	@Test
	public void theServersSettingsFillTheRowsAndAZeroStateGivesTheDefaults() throws Exception {
		enterGame();
		openSettings();
		// settings.txt keeps 66564 for player01: name colour 1, minimap 1, other players 1.
		assertEquals(1, SaveStore.cfgBytes[1]);
		assertEquals(1, SaveStore.cfgBytes[4]);
		assertEquals(1, SaveStore.cfgBytes[7]);
		// 66564 = (1 << 16) + (1 << 10) + (1 << 2), which sets only settings 7, 4 and 1, so
		// setting 3 (bits 8-9) reads 0.
		assertEquals(0, SaveStore.cfgBytes[3]);
		key(KeyEvent.KEYCODE_BACK);
		waitFor("the game", () -> Game.state == Game.WORLD);
		// A packed value of 0 is not read as all zeros: reopening gives defaults of 2 for settings
		// 4 and 15 and 0 elsewhere.
		server.settings.put("player01", 0L);
		openSettings();
		assertEquals(2, SaveStore.cfgBytes[4]);
		assertEquals(2, SaveStore.cfgBytes[15]);
		assertEquals(0, SaveStore.cfgBytes[9]);
		assertEquals(0, SaveStore.cfgBytes[1]);
	}

	@Test
	public void backDropsTheChanges() throws Exception {
		enterGame();
		openSettings();
		row(7);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, SaveStore.cfgBytes[7]);
		key(KeyEvent.KEYCODE_BACK);
		waitFor("the game", () -> Game.state == Game.WORLD);
		// Back restores the earlier 1, and the server still holds the old 66564, so nothing was
		// sent.
		assertEquals(1, SaveStore.cfgBytes[7]);
		assertEquals(66564L, sent());
	}

	@Test
	public void soundOffIsAppliedSentAndKeptThroughAPause() throws Exception {
		enterGame();
		openSettings();
		row(3);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the game", () -> Game.state == Game.WORLD);
		assertFalse(Game.soundOn);
		assertFalse(Game.sound.playing);
		// Setting 3 is bits 8-9 of the packed value.
		waitFor("the settings sent", () -> sent() == 66564L + 256);
		// A pause and a resume must not restart the music while sound is off; frames(2) lets the
		// resumed loop run before the check.
		controller.pause();
		controller.resume();
		frames(2);
		assertFalse(Game.sound.playing);
		// On again: the music resumes.
		openSettings();
		row(3);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the game", () -> Game.state == Game.WORLD);
		assertTrue(Game.soundOn);
		assertTrue(Game.sound.playing);
	}

	@Test
	public void theMinimapModeLoadsTheMapPictureOrDropsIt() throws Exception {
		enterGame();
		openSettings();
		row(4);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, SaveStore.cfgBytes[4]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the game", () -> Game.state == Game.WORLD);
		// The map's picture, named after the map, is on the device.
		assertNotNull(Game.minimapImage);
		openSettings();
		row(4);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right from 2 wraps to 0, so the minimap setting cycles through 0, 1 and 2.
		assertEquals(0, SaveStore.cfgBytes[4]);
		// The save button at the bottom right applies them too.
		tap(Game.width - 38, Game.height - 60);
		waitFor("the game", () -> Game.state == Game.WORLD);
		assertNull(Game.minimapImage);
	}

	@Test
	public void namesAndTitlesSettingsAreSentAndHideOtherPlayers() throws Exception {
		enterGame();
		PlayerCharacter other = (PlayerCharacter) Game.characters.get("101");
		// The body's screen point is 24 pixels above the character's position, with the camera
		// offsets subtracted.
		int x = other.pixelX - Scale.offsetX, y = other.pixelY - Scale.offsetY - 24;
		assertEquals("the other player's body", 0x3060C0, pixel(x, y));
		openSettings();
		int[] settings = { 1, 7, 10, 11, 19 };
		for (int s : settings) {
			row(s);
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertEquals(2, SaveStore.cfgBytes[1]);
		assertEquals(2, SaveStore.cfgBytes[7]);
		assertEquals(1, SaveStore.cfgBytes[10]);
		assertEquals(1, SaveStore.cfgBytes[11]);
		assertEquals(1, SaveStore.cfgBytes[19]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the game", () -> Game.state == Game.WORLD);
		// [1] bits 2-4, [7] bits 16-17, [10] 22-23, [11] 24-25, [19] 40-41; minimap 1 at bits 10-11.
		long expected = (2L << 2) + (1L << 10) + (2L << 16) + (1L << 22) + (1L << 24) + (1L << 40);
		waitFor("the settings sent", () -> sent() == expected);
		// Setting 7 at 2 hides the other players.
		assertNotEquals(0x3060C0, pixel(x, y));
	}

	@Test
	public void theConfigRecordKeepsLevelModeAndFlagsAcrossARestart() throws Exception {
		enterGame();
		// Level and mode are set before saving so that the CONFIG record written on apply holds 3
		// and 1.
		Game.connection.setLevel(3);
		Game.connection.currentMode = 1;
		openSettings();
		row(17);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the game", () -> Game.state == Game.WORLD);
		// Setting 17 at 1 is kept as flag bit 1.
		assertEquals(1, SaveStore.getFlagBit(1));
		// A restart: the Activity goes, a new one starts with a new game and connection.
		controller.pause().stop().destroy();
		Thread.sleep(3 * Game.FRAME_TIME);
		// Clearing the static flags means that, after the restart, bit 1 can only come back from
		// the record on disk.
		SaveStore.flags = 0;
		controller = Robolectric.buildActivity(GameApp.class).setup();
		app = controller.get();
		idle();
		// The new game reaches the music prompt after it has read the record, so level, mode and
		// flag are checked from there.
		waitFor("the music prompt", () -> Game.state == 13);
		assertEquals(3, Game.connection.getLevel());
		assertEquals(1, Game.connection.getMode());
		assertEquals(1, SaveStore.getFlagBit(1));
	}

	/** Pixels of the colour on the screen now shown. */
	static int pixels(int colour) {
		// Draws one whole frame into an off-screen bitmap, so the count reflects what the HUD
		// would show right now.
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(Game.width, Game.height, android.graphics.Bitmap.Config.ARGB_8888);
		Game.game.draw(new android.graphics.Canvas(shot));
		int n = 0;
		for (int x = 0; x < Game.width; x++) {
			for (int y = 0; y < Game.height; y++) {
				// The alpha byte is masked off, so colour is compared as 0xRRGGBB.
				n += (shot.getPixel(x, y) & 0xFFFFFF) == colour ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void aSkillPutOnAShortcutSlotIsSentAndShownInTheHud() throws Exception {
		enterGame();
		waitFor("the hero's skills", () -> Game.hero.skills.size() == 3);
		// The third skill's icon (item icon 4_403) is on no slot yet.
		int green = 0x27AE60;
		// No green before the skill is slotted, so any green pixel later comes from the new icon.
		assertEquals(0, pixels(green));
		key(KeyEvent.KEYCODE_STAR);
		waitFor("the shortcut configuration", () -> Game.state == Game.SHORTCUTS);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// 菜单 shows the first skill on slot 2; right steps to the third, back puts the slot back.
		key(KeyEvent.KEYCODE_MENU);
		// The menu key only previews: slot 2 shows skill 1001 until it is confirmed, and back
		// clears it to 0 while staying in SHORTCUTS.
		assertEquals(1001, Game.game.hudSlotIds[2]);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, Game.game.hudSlotIds[2]);
		assertEquals(Game.SHORTCUTS, Game.state);
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12223&2&4&1003&403&0&强身");
		// The HUD slot changes to 1003 only after the server answers the command.
		waitFor("the server's slot", () -> Game.game.hudSlotIds[2] == 1003);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
		assertTrue("the HUD shows the skill's icon", pixels(green) > 0);
	}

	@Test
	public void aMissingConfigRecordOnFirstStartGivesTheDefaults() throws Exception {
		// Flags start at 7, so the check below shows the low three bits cleared when no record is
		// found.
		SaveStore.flags = 7;
		enterGame();
		File record = new File(ActivityHolder.getContext().getFilesDir(), "rms_CONFIG");
		assertFalse(record.exists());
		assertEquals(0, SaveStore.flags & 7);
		assertEquals(0, Game.connection.getLevel());
		openSettings();
		assertEquals(0, SaveStore.cfgBytes[17]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the game", () -> Game.state == Game.WORLD);
		// Applying the settings writes the record, which did not exist before.
		assertTrue(record.exists());
	}
}
