/*
 * Launches GameApp under Robolectric with native graphics and checks how it drives the game core.
 * A launch builds a Game, makes it the current display with the window's decor view as its root,
 * and starts it ticking. Pause and resume stop and restart the ticks and the sound. SaveStore
 * records written before destroy are read back after a relaunch, and the UCGameSDK callbacks store
 * the session, send payments and show the float button. @Before gives each test a fresh activity,
 * and @After resets the static flags the tests change before tearing it down, because statics on
 * Game, SaveStore and the SDK outlive the activity.
 */
package core.game.xd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.DisplayRegistry;
import unnamed.Game;
import unnamed.GameConfig;
import unnamed.Loader;
import unnamed.SaveStore;
import unnamed.UcSdkAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAppTest {

	private ActivityController<GameApp> controller;
	private GameApp app;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(GameApp.class).setup();
		app = controller.get();
		// Idling the main looper runs the work the launch posted, so the game and the SDK are set
		// up before any test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		UCGameSDK.answerPaid = false;
		GameApp.setActive(false);
		controller.pause().stop().destroy();
	}

	@Test
	public void launchBuildsTheGameAndShowsIt() throws Exception {
		Game game = app.getGame();
		assertNotNull(game);
		assertTrue(GameApp.listener instanceof UcSdkAdapter);
		assertTrue(UcSdkAdapter.initialized);
		assertSame(game, DisplayRegistry.getDisplay(app).getCurrent());
		assertSame(app.getWindow().getDecorView(), game.getRootView());
		// The tick is read, then 300 ms of real time must raise it, and the test drives nothing
		// meanwhile, so the game advances by itself.
		int tick = Game.tick;
		Thread.sleep(300);
		assertTrue(Game.tick > tick);

		// A later start of the app builds its own game, although the last one ended paused.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(GameApp.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Game next = controller.get().getGame();
		assertNotSame(game, next);
		assertSame(controller.get().getWindow().getDecorView(), next.getRootView());
		// The last game was destroyed paused, and Game.paused is static; a new launch must clear
		// it, not inherit it.
		assertFalse(Game.paused);
	}

	@Test
	public void pauseStopsTheGameAndResumeStartsIt() throws Exception {
		// busy is set first so that the pause can be seen to clear it.
		Game.busy = true;
		controller.pause();
		assertTrue(Game.paused);
		// Pause resets the tick to 0, and it is still 0 after 200 ms, so nothing is ticking until
		// resume.
		assertEquals(0, Game.tick);
		assertFalse(Game.busy);
		assertFalse(Game.sound.playing);
		Thread.sleep(200);
		assertEquals(0, Game.tick);

		controller.resume();
		assertFalse(Game.paused);
		assertTrue(Game.sound.playing);
		Thread.sleep(300);
		assertTrue(Game.tick > 0);
	}

	@Test
	public void recordsSurviveARestart() {
		SaveStore.playerName = "hero01";
		SaveStore.playerPassword = "secret";
		SaveStore.rememberPassword = true;
		SaveStore.savePlayer();
		Game.connection.setLevel(3);
		SaveStore.flags = 5;
		SaveStore.saveConfig(false);
		SaveStore.timeSlot = 7;
		SaveStore.startTime = 1000L;

		// The activity is destroyed and every in-memory value is zeroed, so the assertions after
		// the relaunch pass only if the values come back from storage.
		controller.pause().stop().destroy();
		SaveStore.playerName = "";
		SaveStore.playerPassword = "";
		SaveStore.rememberPassword = false;
		SaveStore.flags = 0;
		Game.connection.setLevel(0);
		SaveStore.timeSlot = 0;
		SaveStore.startTime = 0;
		controller = Robolectric.buildActivity(GameApp.class).setup();

		assertTrue(SaveStore.loadPlayer());
		assertEquals("hero01", SaveStore.playerName);
		assertEquals("secret", SaveStore.playerPassword);
		assertTrue(SaveStore.rememberPassword);
		SaveStore.loadConfig();
		assertEquals(3, Game.connection.getLevel());
		assertEquals(5, SaveStore.flags);
		SaveStore.loadTime();
		assertEquals(7, SaveStore.timeSlot);
		assertEquals(1000L, SaveStore.startTime);
	}

	@Test
	public void firstStartWithoutRecordsKeepsDefaults() {
		assertFalse(SaveStore.loadPlayer());
		// flags starts at 15 and loadConfig turns it into 8, so with no saved config it writes a
		// default rather than keeping the value it found.
		SaveStore.flags = 15;
		SaveStore.loadConfig();
		assertEquals(8, SaveStore.flags);
	}

	@Test
	public void platformSignInStoresTheSession() {
		// Null arguments are enough to take the sign-in path; the looper is idled because the
		// result is handled on the main thread.
		GameApp.notifyMessage(null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android&0&1&false", GameApp.getAccountId());
		assertEquals(UCGameSDK.defaultSDK().getSid(), GameApp.getSessionId());
		assertNotNull(GameApp.getSessionId());
		assertTrue(Game.sdkEnabled);
		assertEquals(3, Loader.nextScreen);
	}

	@Test
	public void paymentCarriesTheStatStringAndToastsOnlyWhenPaid() {
		// Server id 12 and role level 30 come back as the second and third '*'-separated fields of
		// the payment's custom info, giving "3*12*30*0" for event code 166.
		GameConfig.setServerId(12);
		GameConfig.setRoleLevel(30);
		GameApp.notifyEventCode(app.getGame(), "", (short) 166, 70);
		assertEquals("3*12*30*0", UCGameSDK.defaultSDK().lastPayment.getCustomInfo());
		// With answerPaid false no toast is shown; the same request with answerPaid true toasts
		// that the order was placed.
		assertNull(ShadowToast.getTextOfLatestToast());

		UCGameSDK.answerPaid = true;
		GameApp.notifyEventCode(app.getGame(), "", (short) 166, 70);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void floatButtonShowsOnlyWhenActive() {
		// The float button stays absent until setActive(true), and destroyApp(true) removes it
		// again.
		GameApp.showFloatButton();
		assertNull(app.getWindow().getDecorView().findViewWithTag(UCGameSDK.FLOAT_BUTTON_TAG));
		GameApp.setActive(true);
		GameApp.showFloatButton();
		assertNotNull(app.getWindow().getDecorView().findViewWithTag(UCGameSDK.FLOAT_BUTTON_TAG));

		app.destroyApp(true);
		assertNull(app.getWindow().getDecorView().findViewWithTag(UCGameSDK.FLOAT_BUTTON_TAG));
	}
}
