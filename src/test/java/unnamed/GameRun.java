/*
 * Base class for the game tests: starts a GameServer on loopback and GameApp through Robolectric,
 * then feeds in keys, taps and form entries and waits for their effects. Game runs its loop on its
 * own thread and advances Game.tick each frame, so every input is followed by waiting on frames or
 * on a condition, while the main looper is idled. Form helpers find views by walking the window's
 * tree. Tests must call launch, or a helper that calls it, before any input, and close stops both
 * sides after each test.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import core.game.xd.GameApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/**
 * Starts the program as its start does: the game server stand-in on loopback, then GameApp as
 * Android launches it, with the game loop running; keys, taps and form entries go in as a person
 * gives them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameRun {

	/**
	 * Set by launch; close stops it only when a test has started one.
	 */
	protected GameServer server;
	protected ActivityController<GameApp> controller;
	protected GameApp app;

	protected void launch() throws Exception {
		// A new install's settings: the JVM, and so SaveStore's statics, outlive an earlier run.
		SaveStore.cfgBytes = new byte[SaveStore.cfgBytes.length];
		server = new GameServer(new File("stubs/server"));
		// start(0) returns the port it opened; the property must be set before the Activity is
		// built so the game connects there.
		System.setProperty("game.server", "127.0.0.1:" + server.start(0));
		controller = Robolectric.buildActivity(GameApp.class).setup();
		app = controller.get();
		// Runs the main-thread work posted during setup.
		idle();
	}

	@After
	public void close() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
			// The game's loop ends with its Activity and closes its connection.
			Thread.sleep(3 * Game.FRAME_TIME);
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Splash, music on, the login screen, then quick login with the account saved ("" for none). */
	protected void quickLogin(String account, String password) throws Exception {
		// Set before launch and saved just after, so the login screen's fire finds this account,
		// or none for "".
		SaveStore.playerName = account;
		SaveStore.playerPassword = password;
		launch();
		SaveStore.savePlayer();
		waitFor("the music prompt", () -> Game.state == 13);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the login screen", () -> Game.state == 1);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Quick login with the account and its first role: the world. */
	protected void enterWorld(String account, String password) throws Exception {
		quickLogin(account, password);
		waitFor("the role list", () -> Game.state == 9);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the world", () -> Game.state == Game.WORLD);
	}

	/** player01's first role in the world, once its NPCs have arrived and been drawn. */
	protected void enterWorldWithNpcs() throws Exception {
		// Cleared first, so the wait below sees the NPCs of this entry and not those of an earlier
		// test.
		Game.npcs = null;
		enterWorld("player01", "secret01");
		waitFor("the NPCs", () -> Game.npcs != null);
		frames(3);
	}

	/** A tap on NPC n selects it, fire acts on it: its page set. */
	protected void openNpc(int n) throws Exception {
		Npc npc = Game.npcs[n];
		// Converts the NPC's world pixel to screen coordinates by removing the scale offset, and
		// aims half its height above its y, on its body.
		tap(npc.pixelX - Scale.offsetX, npc.pixelY - Scale.offsetY - npc.height / 2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the NPC's pages", () -> Game.inPage);
		frames(2);
	}

	/** The smith's 修炼 page (* from his first page), fire on its nth action. */
	protected void smithsTraining(int n) throws Exception {
		openNpc(1);
		key(KeyEvent.KEYCODE_STAR);
		for (int i = 0; i < n; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** The page of the page set shown. */
	protected static OptionMenu page() {
		return Game.game.pageManager.currentPage();
	}

	/** Waits until the server stand-in has received the "S:" command. */
	protected void sent(String command) throws Exception {
		waitFor("the command " + command, () -> {
			// The server thread adds to this list, so reads lock on it.
			synchronized (server.commands) {
				return server.commands.contains(command);
			}
		});
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the condition holds, letting frames run. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for at most 15 s, idling the main looper each round so posted UI work
		// keeps running while the game thread moves on.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** A key as the device gives it, then a few frames. */
	protected void key(int keyCode) throws InterruptedException {
		// Idles first so earlier posted work lands before the key; down and up both go through,
		// and three frames let the game handle them.
		idle();
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(3);
	}

	protected void tap(int x, int y) throws InterruptedException {
		View root = app.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, sent to the window's root view.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(3);
	}

	protected static void frames(int n) throws InterruptedException {
		// Counts from the tick at the call, so n = 3 waits for three frames after now.
		int end = Game.tick + n;
		waitFor(n + " frames", () -> Game.tick >= end);
	}

	/** The views of the screen now shown, depth first. */
	protected List<View> views() {
		idle();
		List<View> all = new ArrayList<>();
		collect(app.getWindow().getDecorView(), all);
		return all;
	}

	private static void collect(View v, List<View> all) {
		all.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), all);
			}
		}
	}

	/** Fills the shown form's text fields in order. */
	protected void fill(String... texts) {
		int i = 0;
		for (View v : views()) {
			// Fields are filled in tree order; texts beyond the field count are ignored, and
			// fields beyond the text count keep their values.
			if (v instanceof EditText && i < texts.length) {
				((EditText) v).setText(texts[i++]);
			}
		}
	}

	/** Presses the shown form's button with that label. */
	protected void press(String label) {
		for (View v : views()) {
			// Clicks the first button whose label matches, then idles so its posted work runs.
			if (v instanceof Button && ((TextView) v).getText().toString().equals(label)) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Ticks the shown form's choice with that label. */
	protected void choose(String label) {
		for (View v : views()) {
			// Matches any CompoundButton, radio or check box, by its text; no idle follows.
			if (v instanceof android.widget.CompoundButton && ((TextView) v).getText().toString().equals(label)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no choice " + label);
	}

	/** The screen's colour at (x, y), as the view shows it. */
	protected int pixel(int x, int y) {
		View root = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Drops the alpha byte, so the result is 0xRRGGBB.
		return bitmap.getPixel(x, y) & 0xFFFFFF;
	}

	protected boolean formShown() {
		// True while the Activity's display shows a Form rather than the game's canvas.
		return DisplayRegistry.getDisplay(app).getCurrent() instanceof Form;
	}
}
