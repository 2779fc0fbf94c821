package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import core.game.xd.GameApp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12's parts: forum link, gateway fetch, statistics and the ad task. */
@RunWith(RobolectricTestRunner.class)
public class RemainingPartsTest extends GameRun {

	@Test
	public void forumLinkOpensTheBrowser() throws Exception {
		launch();
		new ForumOpener(new LoginTask()).run();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("http://"));
	}

	@Test
	public void gatewayPageIsSentWithThePlayerName() throws Exception {
		HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/page", exchange -> {
			byte[] body = "欢迎".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		gateway.start();
		try {
			System.setProperty("game.gateway", "127.0.0.1:" + gateway.getAddress().getPort());
			launch();
			Game.connection.connect();
			SaveStore.playerName = "player01";
			CookieFetchThread fetch = new CookieFetchThread("/page", "game.host");
			fetch.start();
			fetch.join();
			waitFor("the page at the server", () -> "欢迎".equals(server.cookies.get("player01")));
		} finally {
			gateway.stop(0);
		}
	}

	@Test
	public void failedGatewaySendsNothing() throws Exception {
		System.setProperty("game.gateway", "127.0.0.1:1");
		launch();
		Game.connection.connect();
		CookieFetchThread fetch = new CookieFetchThread("/page", "game.host");
		fetch.start();
		fetch.join();
		GameConfig.reportStatistic();
		waitFor("the statistic", () -> server.commands.contains("S:14306"));
		assertTrue(server.cookies.isEmpty());
	}

	@Test
	public void adTaskStarts() throws Exception {
		launch();
		GameApp.startAdTask();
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
