/*
 * Robolectric tests of the world after entering: the map, the hero, the players and NPCs, walking
 * and the camera. Also tested are selection and actions sent to the server, the players and
 * monsters it adds, moves and removes, skills and HUD slots, drawing and animation ticks, and a
 * server choice. Positions are tile * 32 + 16 for a tile's centre, and moves reach the server as
 * "type index tile" with tile = x + y * 30.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The world after a role enters the game, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest extends GameRun {

	@Test
	public void enteringShowsTheMapTheHeroPlayersAndNpcs() throws Exception {
		enterWorldWithNpcs();
		assertEquals(30, Game.scale.columns);
		assertEquals(32, Scale.tileSize);
		Hero hero = Game.hero;
		assertEquals("剑客", hero.name);
		assertEquals("侠客", hero.title);
		assertEquals(12, hero.level);
		// Tile (12, 8) has its centre at 12 * 32 + 16 and 8 * 32 + 16.
		assertEquals(12 * 32 + 16, hero.pixelX);
		assertEquals(8 * 32 + 16, hero.pixelY);
		// The camera puts the hero in the middle of the screen, inside the map.
		assertEquals(0, Scale.offsetX);
		assertEquals(32, Scale.offsetY);
		PlayerCharacter other = (PlayerCharacter) Game.characters.get("101");
		assertEquals("路人甲", other.name);
		assertEquals("青龙帮", other.guildName);
		assertEquals(2, Game.characters.size());
		assertEquals("药店老板", Game.npcs[0].name);
		assertEquals(5 * 32 + 16, Game.npcs[0].pixelX);
		// The NPC's x is its tile centre, but its y is the tile's bottom edge, 9 * 32.
		assertEquals(9 * 32, Game.npcs[0].pixelY);
		// Ground and a wall tile of the map.
		assertEquals(0x3A6B35, pixel(2 * 32 + 5, 3 * 32 - 32 + 5));
		assertEquals(0x5A5A5A, pixel(10 * 32 + 5, 5 * 32 - 32 + 5));
		// The hero's status panel: its HP bar (hp over mp, full here) at the top left.
		assertEquals(0xE03030, pixel(44 + 2 + 20, 4 + 3 + 2 + 1));
	}

	@Test
	public void arrowKeysAndTapsWalkTheHeroAndTheCameraFollows() throws Exception {
		enterWorldWithNpcs();
		Hero hero = Game.hero;
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		waitFor("a step right", () -> hero.pixelX == 13 * 32 + 16);
		assertEquals(8 * 32 + 16, hero.pixelY);
		// One step right to tile (13, 8) is sent as 13 + 8 * 30 = 253.
		waitFor("the move at the server", () -> server.moves.contains("0 0 " + (13 + 8 * 30)));
		// Up from (13, 8) is ground; up from (10, 7) is the wall at (10, 6).
		key(KeyEvent.KEYCODE_DPAD_UP);
		waitFor("a step up", () -> hero.pixelY == 7 * 32 + 16);
		// A tap on open ground walks there tile by tile; the camera keeps the hero in view.
		int tx = (600 + Scale.offsetX) / 32, ty = (150 + Scale.offsetY) / 32;
		tap(600, 150);
		waitFor("the walk to the tapped tile", () -> hero.pixelX == tx * 32 + 16 && hero.pixelY == ty * 32 + 16);
		assertTrue(server.moves.contains("0 0 " + (tx + ty * 30)));
		assertEquals(160, Scale.offsetX);
		waitFor("the hero standing", () -> hero.mode == 0);
	}

	@Test
	public void aWallStopsTheHero() throws Exception {
		enterWorldWithNpcs();
		Hero hero = Game.hero;
		// The wall tiles (10..12, 4): three steps up from (12, 8) reach (12, 5), the fourth is refused.
		for (int i = 0; i < 4; i++) {
			key(KeyEvent.KEYCODE_DPAD_UP);
			// STEP_TIME + 1 frames let each step finish before the next key.
			frames(Hero.STEP_TIME + 1);
		}
		assertEquals(5 * 32 + 16, hero.pixelY);
		// Only the three accepted steps are sent; the refused one sends nothing.
		assertEquals(3, server.moves.size());
	}

	/** The screen point in the middle of an NPC's body. */
	private void tapNpc(Npc npc) throws Exception {
		// Subtracting half the NPC's height moves the tap from its feet to the middle of its body.
		tap(npc.pixelX - Scale.offsetX, npc.pixelY - Scale.offsetY - npc.height / 2);
	}

	@Test
	public void aTapSelectsAnNpcAndASecondTapActsOnIt() throws Exception {
		enterWorldWithNpcs();
		Npc npc = Game.npcs[0];
		int tile = 5 + 9 * 30;
		tapNpc(npc);
		// The first tap selects the NPC as type 4, index 0, and sends "4 0 275", for tile 5 + 9 *
		// 30.
		assertTrue(Selection.isActive((byte) 4, 0));
		waitFor("the action at the server", () -> server.moves.contains("4 0 " + tile));
		// The hero walks to the tile in front of the NPC.
		waitFor("the walk to the NPC", () -> Game.hero.pixelX == 5 * 32 + 16 && Game.hero.pixelY == 9 * 32 + 16);
		int before = server.moves.size();
		tapNpc(npc);
		waitFor("the second action", () -> server.moves.size() == before + 1);
		assertEquals("4 0 " + tile, server.moves.get(before));
		// A second tap sends the same action again and keeps the selection.
		assertTrue(Selection.isActive((byte) 4, 0));
	}

	@Test
	public void playersAndMonstersComeMoveAndGoAsTheServerSays() throws Exception {
		enterWorldWithNpcs();
		waitFor("the monsters", () -> Monster.slots != null && Monster.slots.length == 2);
		server.addPlayer("103 新人 0 0 5 80 40 无 - 14 10");
		waitFor("the new player", () -> Game.characters.get("103") != null);
		PlayerCharacter other = (PlayerCharacter) Game.characters.get("103");
		assertEquals(14 * 32 + 16, other.pixelX);
		server.move(1, 103, 15, 10);
		waitFor("the player's move", () -> other.pixelX == 15 * 32 + 16);
		// The server's places keep the players on screen beyond the 60 updates without one.
		frames(80);
		// The server's moves keep resetting the player's timer, so it stays within 0 to 60.
		assertTrue(other.timer >= 0 && other.timer <= 60);
		// A tap on the player selects it; the target panel shows it, with its HP bar.
		assertNotEquals(0xD03030, pixel(400, 27));
		tap(other.pixelX - Scale.offsetX, other.pixelY - Scale.offsetY - 30);
		assertTrue(Selection.isActive((byte) 1, 103));
		assertEquals(0xD03030, pixel(400, 27));
		server.remove(1, 103);
		waitFor("the player gone", () -> Game.characters.get("103") == null);
		// Removing the selected player also clears the selection type to 0.
		assertEquals(0, Selection.targetType);

		server.addMonster("303 0 野猪 7 90 90 8 12");
		waitFor("the new monster", () -> Monster.slots.length == 3 && Monster.slots[2] != null);
		Monster boar = Monster.slots[2];
		assertEquals("野猪", boar.name);
		server.move(2, 2, 9, 12);
		waitFor("the monster's move", () -> boar.pixelX == 9 * 32 + 16);
		tap(boar.pixelX - Scale.offsetX, boar.pixelY - Scale.offsetY - 20);
		assertTrue(Selection.isActive((byte) 2, 2));
		// Tapping the monster sends an attack walk to its tile, 9 + 12 * 30 = 369.
		waitFor("the attack walk at the server", () -> server.moves.contains("2 2 " + (9 + 12 * 30)));
		server.remove(2, 2);
		waitFor("the monster gone", () -> Monster.slots[2] == null);
	}

	@Test
	public void skillsReachTheHeroAndTheHudSlots() throws Exception {
		enterWorldWithNpcs();
		Hero hero = Game.hero;
		waitFor("the skills", () -> hero.skills.size() == 3);
		Game game = Game.game;
		assertEquals(1001, game.hudSlotIds[0]);
		assertEquals(4, game.slotTypes[0]);
		assertEquals(401, game.slotIcons[0]);
		assertEquals(60, game.cooldownTotal[1]);
		assertEquals(0, game.hudSlotIds[2]);
		// An update of a known skill replaces it; a new one on a slot fills that slot.
		server.updateSkill("1 1002 2 2 5 1 50 60 旋风斩 0 2 20 0");
		server.updateSkill("2 1004 1 3 3 1 80 90 破军 0 1 30 0");
		waitFor("the new skill", () -> hero.skills.size() == 4);
		// The update replaced skill 1002 in place at level 2, and only the new skill 1004 raised
		// the count to four.
		assertEquals(2, ((SkillUpdate) hero.skills.elementAt(1)).skillLevel);
		assertEquals(1004, game.hudSlotIds[2]);
		assertEquals(403, game.slotIcons[2]);
	}

	@Test
	public void hudSlotsButtonsMinimapAndMessages() throws Exception {
		enterWorldWithNpcs();
		Game game = Game.game;
		waitFor("the skills", () -> game.hudSlotIds[0] == 1001);
		// Slot 0 (the grid's top left) uses its skill on the target, then cools down; a tap while
		// it cools sends nothing.
		tap(680, 310);
		sent("S:12500&1001&0&0");
		assertTrue(game.cooldownLeft[0] > 0);
		tap(680, 310);
		waitFor("the cooldown", () -> game.cooldownLeft[0] == 0);
		// Exactly one use reached the server, since the tap during the cooldown sent nothing.
		assertEquals(1, server.commands.stream().filter(c -> c.startsWith("S:12500")).count());
		// A bag item on slot 1 is used as the bag uses it: its id and bag position.
		Item potion = new Item("金创药", 3);
		potion.id = 2001;
		potion.slot = 5;
		Game.hero.inventory.addElement(potion);
		// slotTypes 1 marks a bag item, so using the slot sends the item's id and bag slot 5.
		game.slotTypes[1] = 1;
		game.hudSlotIds[1] = 2001;
		tap(768, 310);
		sent("S:12802&2001&5");
		// The swap button takes the other bank of slots (setting 0); the chat button the chat log.
		tap(790, 440);
		assertEquals(1, SaveStore.cfgBytes[0]);
		tap(628, 24);
		assertEquals(Game.CHAT_LOG, Game.state);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.WORLD, Game.state);
		// The minimap's corner cycles setting 4 through 2, 1 and 0, each kept at the server; a tap
		// on the map in mode 0 or 2 sends S:13015&0&1.
		int[] modes = { 2, 1, 0 };
		for (int mode : modes) {
			tap(720, 10);
			assertEquals(mode, SaveStore.cfgBytes[4]);
		}
		waitFor("the settings kept", () -> server.settings.get("player01") != null);
		tap(720, 60);
		sent("S:13015&0&1");
		// A map tap only sends the request; the hero stays on tile 12.
		assertEquals(Game.hero.pixelX, 12 * 32 + 16);
		// A message shows for its frames, then goes.
		server.notice(true, 20, "欢迎来到新手村");
		waitFor("the message", () -> Game.messageTimer > 0);
		assertEquals("欢迎来到新手村", game.messageLines[0]);
		waitFor("the message gone", () -> Game.messageTimer == 0);
	}

	@Test
	public void bodiesPicturesAndMonstersDrawAndAnimationsAdvance() throws Exception {
		enterWorldWithNpcs();
		Hero hero = Game.hero;
		// The hero's body (gender 0, standing), an NPC's picture (5001) and a monster's (7000).
		assertEquals(0x3060C0, pixel(hero.pixelX - Scale.offsetX, hero.pixelY - Scale.offsetY - 24));
		Npc npc = Game.npcs[0];
		assertEquals(0x8A5A2A, pixel(npc.pixelX - Scale.offsetX, npc.pixelY - Scale.offsetY - 25));
		server.addMonster("303 0 野猪 7 90 90 8 12");
		waitFor("the new monster", () -> Monster.slots.length == 3 && Monster.slots[2] != null);
		frames(3);
		int boar = pixel(Monster.slots[2].pixelX - Scale.offsetX - 7, Monster.slots[2].pixelY - Scale.offsetY - 13);
		assertTrue(boar == 0x8B2500 || boar == 0xA83A10);
		// A walk plays the walking action (3) step by step, then the hero stands again.
		tap(600, 150);
		waitFor("the walk's second step", () -> hero.animFrames[0] == 3 && hero.animFrames[1] == 1);
		waitFor("standing again", () -> hero.mode == 0 && hero.animFrames[0] == 0);
		// A life-0 animation ends once its last frame is drawn: effect 6001 has two steps of two ticks.
		Game.paused = true;
		Thread.sleep(3 * Game.FRAME_TIME);
		Animation glow = new Animation(6001, (byte) 0, (byte) 0);
		int draws = 1;
		// update returns true once the last frame is done; draws counts every call, so two steps
		// of two ticks make 4.
		while (!glow.update(100, 100, 0)) {
			draws++;
		}
		Game.paused = false;
		assertEquals(4, draws);
	}

	@Test
	public void aTapSelectsAnOptionOfTheServersChoiceAndASecondAnswersIt() throws Exception {
		enterWorldWithNpcs();
		server.choice("请选择你要去的地方", "主城", "野外", "副本");
		waitFor("the choice", () -> Game.state == Game.CHOOSING);
		// The first tap only highlights option 1; a second tap on the same option answers it with
		// S:12501&1 and returns to WORLD.
		tap(300, 126);
		assertEquals(1, Game.game.tabIndex);
		assertEquals(Game.CHOOSING, Game.state);
		tap(300, 126);
		sent("S:12501&1");
		assertEquals(Game.WORLD, Game.state);
	}
}
