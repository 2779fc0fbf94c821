/*
 * Covers the first screens the app shows and the drawing and image helpers they use. Each screen
 * test goes from launch through the music prompt, whose answer sets Game.soundOn, to the login
 * screen, then works its keys and buttons. The other tests call Graphics, Image and ImageUtil
 * directly on bitmaps and streams, with no app running.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash, the music prompt and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest extends GameRun {

	/**
	 * State 0 straight after launch is the splash. The key given as the answer must move the game
	 * on to the login screen either way.
	 */
	private void toLoginScreen(int answer) throws Exception {
		launch();
		assertEquals(0, Game.state);
		waitFor("the music prompt", () -> Game.state == 13);
		key(answer);
		waitFor("the login screen", () -> Game.state == 1);
	}

	@Test
	public void aCharAnchoredTopStartsBelowItsY() {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(bitmap);
		g.setColor(0xFFFFFF);
		// Draws white 'H' at (10, 10) with the anchor value 20.
		g.drawChar('H', 10, 10, 20);
		int top = 0;
		// Scans column 15 from the top for the first pixel with any alpha; the glyph must begin at
		// or below its y of 10, and the scan must find ink before row 40.
		while (top < 40 && Color.alpha(bitmap.getPixel(15, top)) == 0) {
			top++;
		}
		assertTrue("top at " + top, top >= 10 && top < 40);
	}

	@Test
	public void imagesFromPixelsRegionsAndStreams() {
		// Without alpha, a pixel is made fully opaque: 0x123456 reads back as 0xFF123456.
		assertEquals("no alpha: opaque", 0xFF123456, Image.createRGBImage(new int[] { 0x123456 }, 1, 1, false).getBitmap().getPixel(0, 0));
		Image redBlue = Image.createRGBImage(new int[] { 0xFFFF0000, 0xFF0000FF }, 2, 1, true);
		// Region with transform 2 over a red-then-blue row: pixel 0 comes back blue, so the row is
		// mirrored.
		assertEquals("mirrored", 0xFF0000FF, Image.createRegionImage(redBlue, 0, 0, 2, 1, 2).getBitmap().getPixel(0, 0));
		ByteArrayInputStream in = new ByteArrayInputStream(new byte[] { 1, 2, 3 }) {
			@Override
			public int available() {
				return 0;
			}
		};
		assertArrayEquals(new byte[] { 1, 2, 3 }, ImageUtil.readStream(in, false));
	}

	@Test
	public void splashThenMusicOnThenLogin() throws Exception {
		// Starts with sound off, so only the prompt's fire can make the assertion pass.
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
		// Back toggles selectedSub between 0 and 1 without moving the main cursor.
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
