/*
 * Drives the running game through screens that lead elsewhere and through confirm boxes, checking
 * each one reaches its target screen or acts once confirmed. Every test starts the app with the
 * GameRun helpers and moves with keys and taps. It then waits on Game's static state, the shown
 * message, or the commands the server has received. The private helpers reach the login screen or
 * the role list and steer the account menu and the popups.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screens that lead on, and confirm boxes that act when confirmed. */
@RunWith(RobolectricTestRunner.class)
public class DeadEndsTest extends GameRun {

	/**
	 * Launches, accepts the music prompt with fire, and waits until Game.state is 1, the value the
	 * login tests wait on for the login screen.
	 */
	private void toLoginScreen() throws Exception {
		launch();
		waitFor("the music prompt", () -> Game.state == 13);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the login screen", () -> Game.state == 1);
	}

	private void toRoleList() throws Exception {
		// A saved account, so quick login skips the account menu and goes straight to the role
		// list (state 9).
		quickLogin("player01", "secret01");
		waitFor("the role list", () -> Game.state == 9);
	}

	/**
	 * Waits rather than asserts, because the server's answer sets messageText on a later frame.
	 */
	private void message(String text) throws Exception {
		waitFor("the message " + text, () -> text.equals(Game.game.messageText));
	}

	/** Moves the account menu's cursor to the row and opens it. */
	private void menuRow(int row) throws Exception {
		// Steps down one key at a time until the cursor sits on the row. The loop has no bound of
		// its own and relies on down reaching the row.
		while (Game.game.specialUi.selected != row) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Entry i of the n-entry popup (a tap in its column), then fire. */
	private void option(int i, int n) throws Exception {
		// Popup entries are counted from the right: entry i sits (n - i - 1) column steps of
		// lineHeight + 4 from the popup's left edge, and that edge is the centred width n *
		// charWidth + 53, plus 15. For n = 3, entry 0 is two steps in, entry 1 one step in, and
		// entry 2 is at the edge; with n = 1 the only entry is at the edge.
		int x = (Game.width - (n * Game.charWidth + 53)) / 2 + 15 + (n - i - 1) * (Game.lineHeight + 4);
		// Taps half a line into the column, at a third of the screen height plus 10, so the tap
		// lands inside the entry rather than on its border.
		tap(x + Game.lineHeight / 2, Game.height / 3 + 10);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void theCountBarOpensTheCountEntryWhoseCountThePromptTakes() throws Exception {
		enterWorldWithNpcs();
		openNpc(0);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The two fires choose the NPC's first action and its first item, which leaves the game
		// waiting for a count.
		waitFor("the count asked for", () -> Game.buyPending);
		frames(2);
		// A tap on the count bar: form 31. An empty count is refused and the form stays.
		tap(Game.width / 2, 110);
		waitFor("form 31", this::formShown);
		assertEquals(31, Game.state);
		// Clears earlier dialogs, so the latest alert read below can only come from this press.
		ShadowAlertDialog.reset();
		press("确定");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal text is the two COUNT_TEXTS entries joined, and the form stays up for a
		// second try.
		assertEquals(Resources.COUNT_TEXTS[0] + Resources.COUNT_TEXTS[1], shadowOf(alert).getMessage().toString());
		assertTrue(formShown());
		fill("7");
		press("确定");
		waitFor("the prompt again", () -> !formShown() && Game.state == Game.WORLD);
		assertTrue(Game.buyPending);
		// The accepted 7 is kept in currentCount and the buy prompt is back, still pending.
		assertEquals(7, Game.game.currentCount);
		// Back from the form keeps the count; the prompt's fire buys that many.
		tap(Game.width / 2, 110);
		waitFor("form 31", this::formShown);
		fill("9");
		press("返回");
		waitFor("the prompt again", () -> !formShown() && Game.state == Game.WORLD);
		// The 9 typed before 返回 is dropped, and the earlier 7 stands.
		assertEquals(7, Game.game.currentCount);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Fire on the prompt sends the buy with the kept count as its last field.
		sent("S:12703&101&7");
	}

	@Test
	public void aRefusedRoleNameReturnsToRoleCreation() throws Exception {
		toRoleList();
		SpecialUi ui = Game.game.specialUi;
		// Two lefts move the cursor to slot 2, the empty slot that fire turns into role creation
		// (state 8).
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("role creation", () -> Game.state == 8);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Left, down, left change the job and gender; they are recorded so the return to creation
		// can be shown to keep them.
		int job = ui.selected, gender = ui.selectedSub;
		key(KeyEvent.KEYCODE_MENU);
		waitFor("the role name form", this::formShown);
		fill("侠客");
		press("确定");
		// The server refuses the name with this message, and the game goes back to creation
		// instead of the role list.
		message("角色名已存在");
		waitFor("role creation again", () -> Game.state == 8);
		assertEquals(job, ui.selected);
		assertEquals(gender, ui.selectedSub);
	}

	@Test
	public void theLoginScreensHelpAndSettingsPagesGoBack() throws Exception {
		toLoginScreen();
		// 帮助 (ui/14): the help page; right turns its page, a tap on its back corner returns.
		tap(220, 250);
		// Each tap on the login screen switches Game.state at once, so these asserts need no wait.
		assertEquals(5, Game.state);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, Game.game.rank);
		tap(20, 20);
		assertEquals(1, Game.state);
		// 设置 (ui/15): the settings page; 保存 writes the row changed to CONFIG.
		tap(67, 400);
		assertEquals(3, Game.state);
		// Bit 0 of the flags is the row the down key reaches; right flips it and MENU saves it.
		int before = SaveStore.getFlagBit(0);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(1, Game.state);
		// Clearing flags in memory and reloading the config shows the flip was written out, not
		// just held. If the bit was 0 it must now read 1, and the reverse.
		SaveStore.flags = 0;
		SaveStore.loadConfig();
		assertEquals(1 - before, SaveStore.getFlagBit(0));
	}

	@Test
	public void theAccountMenusHelpAndSettingsPagesGoBack() throws Exception {
		quickLogin("", "");
		waitFor("the account menu", () -> Game.state == 112);
		menuRow(7);
		waitFor("the help page", () -> Game.state == 11);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(112, Game.state);
		menuRow(8);
		waitFor("the settings page", () -> Game.state == 12);
		// Back leaves the settings as they were.
		int mode = Game.connection.currentMode;
		// Steps down to tab 4, the row whose right key cycles the connection mode.
		while (Game.game.selectedTab != 4) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// The mode cycles through three values, so 2 goes to 0.
		assertEquals((mode + 1) % 3, Game.connection.currentMode);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(112, Game.state);
		// Back from settings undoes the unsaved change.
		assertEquals(mode, Game.connection.currentMode);
	}

	@Test
	public void confirmingTheLeaveBoxEndsTheGame() throws Exception {
		toLoginScreen();
		// The button at the top right (ui/11): page 2's first item asks to leave.
		tap(686, 160);
		// The tap opens the box on the page the button shows, and fire confirms it.
		message(Resources.loginMessages[1]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the Activity finishing", app::isFinishing);
	}

	@Test
	public void aRoleIsDeletedThenRestored() throws Exception {
		toRoleList();
		SpecialUi ui = Game.game.specialUi;
		// One left moves from slot 0 to slot 1, the second role, as the role list's left key does
		// in LoginTest.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// The left soft key, then down: action 1 (删除角色); its box confirmed.
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		message(Resources.roleMessages[1]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// A deleted role stays in the list, locked, under its own name.
		waitFor("the role list with 灵儿 locked", () -> ui.locked[1]);
		assertEquals("灵儿", ui.names[1]);
		// Action 2 (恢复角色).
		while (ui.selected != 1) {
			key(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Two downs give action 2, restore, one row below delete.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		message(Resources.roleMessages[2]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the role list with 灵儿 unlocked", () -> !ui.locked[1]);
	}

	@Test
	public void theArtifactsSlotOpensAndItsPointsReset() throws Exception {
		enterWorldWithNpcs();
		Game game = Game.game;
		// 修炼's 神器: the artifact screen.
		smithsTraining(2);
		waitFor("the artifact screen", () -> Game.state == 60);
		frames(2);
		// Six rights move to slot 6, which starts at level -1 and has not been opened.
		for (int i = 0; i < 6; i++) {
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertEquals(-1, game.slotLevels[6]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// A one-entry popup: option(0, 1) taps its only entry and fires it, which asks to open the
		// slot.
		option(0, 1);
		assertTrue(Game.slotOpenAsked);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The confirmed open sends the slot index, 6, as its last field, and the server's answer
		// sets the slot to level 0.
		sent("S:13760&501&6");
		waitFor("the slot open", () -> game.slotLevels[6] == 0);
		for (int i = 0; i < 6; i++) {
			key(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Back at slot 0, the middle entry of a three-entry popup asks to reset its points.
		option(1, 3);
		message(Resources.slotMessages[2]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13761&501");
		// Confirmed, the reset sends its command, and the points return to stats[0].
		waitFor("the points back in the pool", () -> game.stats[0] == 12);
	}}
