/*
 * Enters the world as player01 and opens the role screens either as a page's script would, by
 * requesting a state, or by sending the screen's request straight over the connection, then works
 * them with keys and popup taps. Each test checks the fields of Game and SpecialUi that the
 * server's replies fill, and the exact commands sent. The game and ui fields are taken once the
 * world is entered because the helpers and waits read them, so a test must call enterWorld or
 * training before anything else.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stats, world map, artifact, training and refining screens with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoleScreensTest extends GameRun {

	private Game game;
	private SpecialUi ui;

	private void enterWorld() throws Exception {
		enterWorld("player01", "secret01");
		game = Game.game;
		ui = game.specialUi;
	}

	/** Opens a state as a page's script would (the pages open it). */
	private void open(int state) throws Exception {
		game.requestState(state);
		waitFor("state " + state, () -> Game.state == state);
		frames(2);
	}

	/** Asks for a screen's data as a page's item would; the reply opens the state. */
	private void ask(String command, int state) throws Exception {
		// Sent directly, not through a page; the reply, not the send, moves Game.state, hence the
		// wait.
		Connection2.send(Game.connection, command);
		waitFor("state " + state, () -> Game.state == state);
		frames(2);
	}

	/** Chooses entry i of the n-entry popup (a tap in its column, where Game.step draws it), then fire. */
	private void option(int i, int n) throws Exception {
		// Columns run from the right: entry i sits n - i - 1 columns of lineHeight + 4 past the
		// popup's left edge. For option(0, 2), x = (width - (2 * charWidth + 53)) / 2 + 15 +
		// (lineHeight + 4); option(1, 2) adds no columns. The tap lands in the column's middle.
		int x = (Game.width - (n * Game.charWidth + 53)) / 2 + 15 + (n - i - 1) * (Game.lineHeight + 4);
		tap(x + Game.lineHeight / 2, Game.height / 3 + 10);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** i times down (up when negative), then fire: the ith next action of the page. */
	private void action(int i) throws Exception {
		for (int j = 0; j < Math.abs(i); j++) {
			key(i > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** In the world, a tap selects the smith, fire acts on him: his pages; * wraps to the last, 修炼. */
	private void training() throws Exception {
		enterWorldWithNpcs();
		game = Game.game;
		ui = game.specialUi;
		openNpc(1);
		key(KeyEvent.KEYCODE_STAR);
		assertEquals("修炼", game.pageManager.currentPage().title);
	}

	@Test
	public void theSmithsPageOpensTheRoleScreens() throws Exception {
		training();
		// 镶嵌 (S:13736&64) opens the inlay page; back returns to the world under the page.
		action(5);
		sent("S:13736&64");
		waitFor("the inlay page", () -> Game.state == Game.INLAY);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
		assertTrue(Game.inPage);
		// 属性 (L:30): the stats screen, which asks for the stats.
		action(-5);
		waitFor("the stats screen", () -> Game.state == 30);
		sent("S:13730");
		waitFor("the stats", () -> ui.baseStats[0] == 10);
	}

	@Test
	public void anArtifactIsFedFromTheArtifactListPage() throws Exception {
		training();
		// 灵器 (the last action): the artifacts; an artifact's 喂食 asks for the items to feed.
		action(12);
		waitFor("the artifact list", () -> "灵器列表".equals(game.pageManager.currentPage().title));
		frames(2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The first fire opens the list's first artifact, the second its 喂食.
		waitFor("the feed dialog", () -> Game.dialogOpen && Game.feedMode);
		// An item of count 0 is refused and the dialog stays; one with a count is fed.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Game.dialogOpen);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:14508&501&3&0");
		assertFalse(Game.dialogOpen);
	}

	@Test
	public void statsAllocateSaveWashAndTabs() throws Exception {
		enterWorld();
		open(30);
		sent("S:13730");
		waitFor("the stats", () -> ui.baseStats[0] == 10);
		assertEquals(30, ui.maxStats[0]);
		// points[4] holds the free points, 5 to start; points[0] counts those put into the first
		// stat.
		assertEquals(5, ui.points[4]);
		key(KeyEvent.KEYCODE_MENU);
		option(0, 2);
		assertTrue(ui.allocating);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right, right, left, right nets two points onto stat 0, taken from the free five:
		// points[0] becomes 2 and points[4] becomes 3.
		assertEquals(2, ui.points[0]);
		assertEquals(3, ui.points[4]);
		// The bonus preview is the weight for the hero's appearance[0] % 3 row and first stat,
		// times the two allocated points.
		assertEquals(SpecialUi.weightTable[Game.hero.appearance[0] % 3][0][0] * 2, ui.computeBonus(0));
		// Fire asks to confirm; the confirm sends 2114 and the server's new stats come back.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(game.messageText);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The saved base is 10 + 2 = 12; points[0] is cleared and the free points stay at 3.
		waitFor("the saved stats", () -> ui.baseStats[0] == 12);
		assertEquals(3, ui.points[4]);
		assertEquals(0, ui.points[0]);
		assertFalse(ui.allocating);
		key(KeyEvent.KEYCODE_MENU);
		option(1, 2);
		// The second popup entry is the wash, which returns the base and free points to 10 and 5.
		sent("S:12811&0");
		waitFor("the washed stats", () -> ui.baseStats[0] == 10 && ui.points[4] == 5);
		key(KeyEvent.KEYCODE_STAR);
		assertEquals(Game.WORLD, Game.state);
		assertEquals(3, game.menuState.mode);
	}

	@Test
	public void worldMapMovesPathsAndLeaves() throws Exception {
		enterWorld();
		assertEquals(10001, Game.currentMapId);
		open(49);
		assertEquals(0, ui.selected);
		// mapSpotNeighbours: left from 0 is 1, up from 1 is 2 (map 10003).
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(2, ui.selected);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The first field tells how the move was asked: 0 from fire on a spot, 2 from the menu's
		// second entry, 1 from its first; the target map follows.
		sent("S:13731&0&10003");
		waitFor("the new map", () -> Game.currentMapId == 10003 && Game.state == Game.WORLD);
		open(49);
		// Reopened on map 10003, the cursor starts on that map's spot 2 rather than 0.
		assertEquals(2, ui.selected);
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		option(1, 2);
		sent("S:13731&2&10002");
		waitFor("the teleport", () -> Game.currentMapId == 10002 && Game.state == Game.WORLD);
		open(49);
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_DPAD_UP);
		option(0, 2);
		sent("S:13731&1&10003");
		waitFor("the path's end", () -> Game.currentMapId == 10003 && Game.state == Game.WORLD);
		open(49);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
	}

	@Test
	public void artifactViewReplaceAndSave() throws Exception {
		enterWorld();
		ask("S:13733", 60);
		assertEquals(501, game.stats[5]);
		assertEquals(6, game.stats[0]);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		option(0, 2);
		sent("S:13524&2&0&302&501");
		waitFor("the skill's view", () -> "护体 Lv1".equals(game.messageText));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		option(1, 2);
		sent("S:12214&2");
		// The item dialog of what may be learnt; its pick sends S:14507.
		waitFor("the learn dialog", () -> Game.dialogOpen);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:14507&0&3&501&1&1");
		// 配点 on the header row, a point to the first stat, then 保存.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		option(1, 2);
		assertTrue(ui.allocating);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// One right gives a point away, so stats[0] drops from 6 to 5.
		assertEquals(5, game.stats[0]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The save popup has a single entry, so option(0, 1) taps at the popup's left edge plus
		// 15.
		option(0, 1);
		sent("S:13732&501&1&0&0&0");
		waitFor("the saved artifact", () -> game.slotLevels[7] == 5 && game.stats[1] == 0);
	}

	@Test
	public void refineUpToTheCapThenTrain() throws Exception {
		enterWorld();
		ask("S:13734&63", 63);
		assertEquals(3, game.attrs[1]);
		key(KeyEvent.KEYCODE_MENU);
		sent("S:14404&0&701&1&0");
		waitFor("the refined value", () -> game.attrs[1] == 4);
		// Row 1 is at its cap (5): refused with a message, nothing sent.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The command count is read before the key, so an equal count after it shows the refusal
		// sent nothing.
		int before = server.commands.size();
		key(KeyEvent.KEYCODE_MENU);
		assertEquals("该属性成长值已达到上限,无法再提升!", game.messageText);
		assertEquals(before, server.commands.size());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		ask("S:13734&62", 62);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(game.showStats);
		sent("S:14403&0&701&1&4&5");
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The two S:14403 requests differ only in the field after 701, 1 then 2, one for each row
		// fired.
		sent("S:14403&0&701&2&4&5");
		waitFor("the trained page", () -> game.primaryCount == 0);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
	}

	@Test
	public void inlayOpensSetsAndEnhancePages() throws Exception {
		enterWorld();
		ask("S:13736&64", 64);
		assertEquals(601, game.values[1]);
		// Slot 3 is closed (-1): the action opens it, then sets a gem in it.
		for (int i = 0; i < 3; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13737&3");
		// Opening turns the slot's -1 into 0; the menu key then sets gem 601 in it, the code slot
		// 1 already held.
		waitFor("the opened slot", () -> game.values[3] == 0);
		key(KeyEvent.KEYCODE_MENU);
		waitFor("the gem", () -> game.values[3] == 601);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
		ask("S:13736&66", 66);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13738&1");
		waitFor("the charm", () -> game.values[2] == 602 && game.secondaryCount == 1);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Enhancing renames the equipment in texts[0] and uses up primaryCount.
		waitFor("the enhanced equipment", () -> "玄铁剑+1".equals(game.texts[0]) && game.primaryCount == 0);
		assertEquals("强化成功", game.messageText);
	}

	@Test
	public void lotteryDrawsAndClaims() throws Exception {
		enterWorld();
		open(Game.LOTTERY);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Left sets lotteryTab to 4, and the right undoes it before the draw.
		assertEquals(4, game.lotteryTab);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13739&0");
		waitFor("the draw", () -> Game.state == Game.LOTTERY_DRAW);
		assertEquals("金创药", game.slotNames[0]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the prize", () -> Game.confirmed && game.slotLevels[0] == 0 && game.extraSlots == 1);
		assertEquals("获得金创药", game.messageText);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Two fires close the prize message and clear Game.confirmed.
		assertFalse(Game.confirmed);
		key(KeyEvent.KEYCODE_BACK);
		// Back on the draw sends the claim request yet stays in the lottery state; the claim's
		// message arrives later.
		sent("S:13741");
		assertEquals(Game.LOTTERY, Game.state);
		waitFor("the claim", () -> "金创药已放入背包".equals(game.messageText));
	}

	@Test
	public void upgradeTempersAdvancesAndSmelts() throws Exception {
		enterWorld();
		ask("S:13743&69", Game.UPGRADE);
		assertEquals("未锤炼", game.slotNames[2]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the equipment in", () -> game.slotCounts[0] == 1);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the tempered level", () -> "攻击+8".equals(game.slotNames[2]));
		// Level 3 is closed: no request.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		int before = server.commands.size();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(before, server.commands.size());
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
		ask("S:13743&70", Game.ADVANCE);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		sent("S:13742&70&1");
		waitFor("the advance", () -> "进阶成功".equals(game.messageText));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_BACK);
		ask("S:13743&71", Game.SMELT);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the smelt", () -> "防御+6".equals(game.effectText));
		// A tap on the third row selects it.
		int top = game.menu.drawPageHeader("装备炼化");
		// drawPageHeader returns the content's top and rows are dropdownHeight + 5 apart, so row 2
		// is tapped 2 * (dropdownHeight + 5) + 5 below it.
		tap(25, top + 2 * (game.menu.dropdownHeight + 5) + 5);
		assertEquals(2, game.selectedSlot);
	}

	@Test
	public void lookPreviewColourAndWear() throws Exception {
		enterWorld();
		ask("S:13745", Game.LOOK);
		assertEquals(2, game.previewEffectId);
		assertEquals(1, game.previewParts[1]);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(Game.COLOUR, Game.state);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Game.LOOK, Game.state);
		// Two rights in the colour picker raise previewParts[1] from 1 to 3, and fire returns to
		// the look screen with it.
		assertEquals(3, game.previewParts[1]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The request carries previewEffectId 2 first and the changed part 3 among the later
		// fields.
		sent("S:13744&2&0&3&1&1&0");
		waitFor("the look worn", () -> Game.appliedLook.effectId == 2 && Game.appliedLook.parts[1] == 3);
		assertEquals("外观已更换", game.messageText);
	}
}
