/*
 * Drives two paths by direct calls rather than keys: a gateway fetch pointed at port 1, and the
 * help dialog's countdown with its text's touch handling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gateway fetch that fails, and the help dialog's countdown. */
@RunWith(RobolectricTestRunner.class)
public class RemainingPartsTest extends GameRun {

	@Test
	public void failedGatewaySendsNothing() throws Exception {
		System.setProperty("game.gateway", "127.0.0.1:1");
		launch();
		Game.connection.connect();
		CookieFetchThread fetch = new CookieFetchThread("/page", "game.host");
		fetch.start();
		// Joining waits for the fetch to end, so the statistic below is sent after it, and its
		// arrival shows the connection still works.
		fetch.join();
		GameConfig.reportStatistic();
		waitFor("the statistic", () -> server.commands.contains("S:14306"));
		assertTrue(server.cookies.isEmpty());
	}

	@Test
	public void helpCountdownEndsTheGameAndTheSaveButtonPostsItsKey() throws Exception {
		launch();
		frames(2);
		controller.pause();
		Game game = Game.game;
		game.hintLines = new String[] { "服务器维护" };
		game.dialogMode = 10;
		game.countdown = 3;
		// Each draw counts the countdown down by one, so the third call, from a countdown of 3,
		// ends the activity.
		game.menu.drawHelpDialog();
		game.menu.drawHelpDialog();
		assertTrue(!app.isFinishing());
		game.menu.drawHelpDialog();
		assertTrue(app.isFinishing());

		Game.pendingAction = 0;
		Game.pointerX = 760;
		Game.pointerY = 420;
		Game.touchReleased = true;
		game.menu.drawHelpText();
		assertEquals(262144, Game.pendingAction);
	}
}
