package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7's jobs: the page sets that the server sends (stubs/server/pages.txt), their keys and scripts. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends GameRun {

	private void enter() throws Exception {
		Game.npcs = null;
		enterWorld("player01", "secret01");
		waitFor("the NPCs", () -> Game.npcs != null);
		frames(3);
	}

	/** Two taps on NPC n: its page set. */
	private void openNpc(int n) throws Exception {
		Npc npc = Game.npcs[n];
		tap(npc.pixelX - Scale.offsetX, npc.pixelY - Scale.offsetY - npc.height / 2);
		tap(npc.pixelX - Scale.offsetX, npc.pixelY - Scale.offsetY - npc.height / 2);
		waitFor("the NPC's pages", () -> !Game.game.pageManager.pages.isEmpty());
		frames(2);
	}

	void snap(String name) throws Exception {
		android.view.View root = app.getWindow().getDecorView();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/p7-" + name + ".png")) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private OptionMenu page() {
		return Game.game.pageManager.currentPage();
	}

	@Test
	public void anNpcsPagesRunTheirScriptsAndBackClosesThem() throws Exception {
		enter();
		openNpc(0);
		assertTrue(Game.inPage);
		snap("npc");
		assertEquals("药店老板", page().title);
		assertEquals(4, page().rootItems.size());
		// Down to 打听消息: an "S:" request goes to the server as it is.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12701");
		// 官网: "B:" opens the address.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the address opened", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("http://127.0.0.1/", view.getDataString());
		// 看看商品: "F:01" goes to the goods page; a buy sends the chosen entry's code with it.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("商品", page().title);
		snap("goods");
		assertEquals("金疮药 50", ((MenuItem) page().allItems.elementAt(0)).textStr);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:12702&102");
		// Back on the goods runs its back script "F:00"; back on the first page ("L:4") leaves.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("药店老板", page().title);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(Game.inPage);
		assertEquals(Game.WORLD, Game.state);
	}

	@Test
	public void aPageSetCutShortKeepsThePagesReadAndCloses() throws Exception {
		enter();
		// The stream ends inside the goods page's second entry.
		server.pageCut = 10;
		openNpc(0);
		assertFalse(Game.inPage);
		assertEquals(2, Game.game.pageManager.pages.size());
		assertEquals(1, ((OptionMenu) Game.game.pageManager.pages.elementAt(1)).allItems.size());
	}
}
