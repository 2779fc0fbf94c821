/*
 * Drives the game end to end under Robolectric. It starts a local GameServer, launches GameApp,
 * replays the comma-separated steps property and saves a PNG of the screen after the launch and
 * after each step. Steps are key:NAME, tap:X:Y, type:TEXT and wait:MS. The main looper is idled
 * after each step so queued UI work and frames run before the screenshot.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import core.game.xd.GameApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/**
 * The program's start under the Robolectric host: starts the game server stand-in on the address
 * of the setting game.server (127.0.0.1:7100 by default) and points the setting game.gateway at
 * its HTTP gateway, launches GameApp as Android launches it, lets
 * the game loop run, gives it the steps of -Dsteps (comma separated: "key:NAME" with NAME one of
 * up, down, left, right, fire, menu, back, star, pound; "tap:X:Y"; "wait:MS") and writes the
 * screen to target/screens/step-N.png after the launch and after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		String address = System.getProperty("game.server", "127.0.0.1:7100");
		GameServer server = new GameServer(new File("stubs/server"));
		// Only the text after the last colon is used, as the port; the host part is ignored.
		server.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
		// The login's gateway page is fetched through the stand-in's gateway.
		System.setProperty("game.gateway", "127.0.0.1:" + server.gatewayPort);
		GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		settle();
		shot(app, new File(dir, "step-0.png"));
		String steps = System.getProperty("steps", "");
		int n = 0;
		// An empty steps property splits into one empty string, which falls to the skip branch, so
		// only step-0.png is written.
		for (String step : steps.split(",")) {
			String[] part = step.trim().split(":");
			if (part[0].equals("key")) {
				String name = part[1].toUpperCase();
				// fire becomes DPAD_CENTER and the four directions become DPAD_UP and so on; menu,
				// back, star and pound map straight to KEYCODE_MENU, KEYCODE_BACK, KEYCODE_STAR
				// and KEYCODE_POUND.
				if (name.equals("FIRE")) {
					name = "DPAD_CENTER";
				} else if (name.matches("UP|DOWN|LEFT|RIGHT")) {
					name = "DPAD_" + name;
				}
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
				// Both a press and a release are sent, as a real key gives.
				app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			} else if (part[0].equals("tap")) {
				tap(app, Float.parseFloat(part[1]), Float.parseFloat(part[2]));
			} else if (part[0].equals("type")) {
				// Typing goes into the text field that has the focus (tap it first).
				View focused = app.getWindow().getDecorView().findFocus();
				// substring(5) drops "type:", so the typed text may itself hold colons; nothing is
				// typed when no EditText has focus.
				if (focused instanceof EditText) {
					((EditText) focused).append(step.trim().substring(5));
				}
			} else if (part[0].equals("wait")) {
				Thread.sleep(Long.parseLong(part[1]));
			} else {
				// Unknown step kinds are skipped with no screenshot, so screenshot numbers stay
				// consecutive.
				continue;
			}
			settle();
			shot(app, new File(dir, "step-" + ++n + ".png"));
			System.out.println("step " + n + ": " + step.trim());
		}
	}

	private static void tap(GameApp app, float x, float y) {
		View root = app.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up come at the same point, with the up stamped 50 ms later.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets a few frames run and the UI thread catch up. */
	private static void settle() throws InterruptedException {
		// About 300 ms in five rounds, each running everything queued on the main looper.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void shot(GameApp app, File file) throws Exception {
		View root = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
