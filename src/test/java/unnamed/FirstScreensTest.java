package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4's jobs: the splash, the music prompt and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest extends GameRun {

	private void toLoginScreen(int answer) throws Exception {
		launch();
		assertEquals(0, Game.state);
		waitFor("the music prompt", () -> Game.state == 13);
		key(answer);
		waitFor("the login screen", () -> Game.state == 1);
	}

	@Test
	public void splashThenMusicOnThenLogin() throws Exception {
		Game.soundOn = false;
		toLoginScreen(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Game.soundOn);
	}

	@Test
	public void backAtTheMusicPromptTurnsMusicOff() throws Exception {
		Game.soundOn = true;
		toLoginScreen(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.soundOn);
	}

	@Test
	public void loginScreenKeysAndButtons() throws Exception {
		toLoginScreen(KeyEvent.KEYCODE_DPAD_CENTER);
		SpecialUi ui = Game.game.specialUi;
		assertEquals(0, ui.selectedSub);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, ui.selected);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, ui.selected);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, ui.selectedSub);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, ui.selectedSub);

		// The platform-login button: a tap acts as its key and opens the platform's sign-in.
		GameConfig.setAccountId(null);
		tap(550, 380);
		waitFor("the platform session", () -> "android&0&1&false".equals(GameConfig.getAccountId()));
	}
}
