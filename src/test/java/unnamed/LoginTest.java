/*
 * Tests logging in and handling roles against the running GameServer: the account menu's items,
 * the login form, the role list's keys, role creation, and loss of the connection. The private
 * helpers reach the account menu through a quick login with no saved account, then move its cursor
 * and log in with the second server chosen. Results are read from Game's state and the role list,
 * from SaveStore after a save and reload, and from the server's accounts and roles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts, the role list, role select and role creation, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameRun {

	/** Quick login without a saved account: the account menu. */
	private void toAccountMenu() throws Exception {
		quickLogin("", "");
		waitFor("the account menu", () -> Game.state == 112);
	}

	/** Moves the account menu's cursor to the item and opens it. */
	private void menuItem(int item) throws Exception {
		// Cursor moves only through down keys, so the item must be reachable below or by
		// wrap-around.
		SpecialUi ui = Game.game.specialUi;
		while (ui.selected != item) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private void logIn(String account, String password) throws Exception {
		menuItem(0);
		waitFor("the login form", this::formShown);
		fill(account, password);
		// Picks 二区, the second server; after login SaveStore.serverIndex reads 1.
		choose("二区");
		press("确定");
	}

	private static void message(String text) throws Exception {
		waitFor("the message " + text, () -> text.equals(Game.game.messageText));
	}

	@Test
	public void rememberPasswordIsToggledAndSaved() throws Exception {
		toAccountMenu();
		SaveStore.playerName = "player01";
		// The item toggles rememberPassword and saves it. Restoring the old value in memory and
		// reloading shows the toggled value came from the save.
		boolean before = SaveStore.rememberPassword;
		menuItem(2);
		assertEquals(!before, SaveStore.rememberPassword);
		SaveStore.rememberPassword = before;
		assertTrue(SaveStore.loadPlayer());
		assertEquals(!before, SaveStore.rememberPassword);
	}

	@Test
	public void registerRefusesAWrongEntryThenCreatesTheAccount() throws Exception {
		toAccountMenu();
		menuItem(4);
		waitFor("the register form", this::formShown);
		// "abc" is refused as an account and mismatched passwords are refused; only the third
		// entry reaches the server.
		fill("abc", "pass01", "pass01");
		press("确定");
		assertTrue(formShown());
		fill("newuser1", "pass01", "pass02");
		press("确定");
		assertTrue(formShown());
		fill("newuser1", "pass01", "pass01");
		press("确定");
		message("注册成功");
		assertTrue(server.accounts.containsKey("newuser1"));
	}

	@Test
	public void logInShowsTheRoleListOrTheServersMessage() throws Exception {
		toAccountMenu();
		logIn("player01", "wrong1");
		message("账号或密码错误");
		// Fire dismisses the error message so the menu takes the next login.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		logIn("player01", "secret01");
		waitFor("the role list", () -> Game.state == 9);
		assertEquals("剑客", Game.game.specialUi.names[0]);
		assertEquals("灵儿", Game.game.specialUi.names[1]);
		// The third slot has no role, so its name is "".
		assertEquals("", Game.game.specialUi.names[2]);
		assertEquals("player01", SaveStore.playerName);
	}

	@Test
	public void changePassword() throws Exception {
		toAccountMenu();
		menuItem(6);
		waitFor("the change-password form", this::formShown);
		fill("player01", "secret01", "secret02", "secret02");
		press("确定");
		message("密码修改成功");
		assertEquals("secret02", server.accounts.get("player01")[0]);
	}

	@Test
	public void quickLoginWithASavedAccountLogsInAtOnce() throws Exception {
		quickLogin("player01", "secret01");
		waitFor("the role list", () -> Game.state == 9);
	}

	@Test
	public void selectARoleAndEnterTheGame() throws Exception {
		toAccountMenu();
		logIn("player01", "secret01");
		waitFor("the role list", () -> Game.state == 9);
		SpecialUi ui = Game.game.specialUi;
		// On the role list left moves from slot 0 to 1 and right back to 0.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, ui.selected);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, ui.selected);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the game", () -> Game.state == Game.WORLD);
		// The role's level and stat string come from the server's data for the first role.
		assertEquals(12, GameConfig.getRoleLevel());
		assertEquals("3*2*12*0", GameConfig.buildStatString());
		assertEquals(1, SaveStore.serverIndex);
	}

	@Test
	public void backOnTheRoleListReconnects() throws Exception {
		toAccountMenu();
		logIn("player01", "secret01");
		waitFor("the role list", () -> Game.state == 9);
		// Clearing a name shows the list was reloaded after back, when the name comes back.
		Game.game.specialUi.names[0] = "";
		key(KeyEvent.KEYCODE_BACK);
		waitFor("the role list again", () -> "剑客".equals(Game.game.specialUi.names[0]));
		assertEquals(9, Game.state);
	}

	@Test
	public void createARoleRefusingABadName() throws Exception {
		toAccountMenu();
		logIn("player01", "secret01");
		waitFor("the role list", () -> Game.state == 9);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(2, Game.game.specialUi.selected);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("role creation", () -> Game.state == 8);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_MENU);
		waitFor("the role name form", this::formShown);
		// A name with a space is refused and the form stays.
		fill("a b");
		press("确定");
		assertTrue(formShown());
		fill("新人");
		press("确定");
		waitFor("the new role", () -> "新人".equals(Game.game.specialUi.names[2]));
		// The role just made is the account's third; fields 2 and 3 take 1 from the left, down,
		// left moves.
		String[] role = server.roles.get("player01").get(2);
		assertEquals("1", role[3]);
		assertEquals("1", role[2]);
	}

	@Test
	public void aLostConnectionReturnsToTheLoginScreen() throws Exception {
		toAccountMenu();
		logIn("player01", "secret01");
		waitFor("the role list", () -> Game.state == 9);
		// Stopping the server drops the connection, and the game goes back to the login screen and
		// shows Resources.connectionLost.
		server.stop();
		waitFor("the login screen", () -> Game.state == 1);
		message(Resources.connectionLost);
	}
}
