package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 17's items 7 and 8: a skill's result on its target, and the look change's colours. */
@RunWith(RobolectricTestRunner.class)
public class SkillEffectTest extends GameRun {

	@Test
	public void aSkillTakesItsTargetsHpAndShowsItsEffectUntilItEnds() throws Exception {
		enterWorldWithNpcs();
		Game game = Game.game;
		waitFor("the skills", () -> game.hudSlotIds[0] == 1001);
		server.addMonster("303 0 野猪 7 90 90 8 12");
		waitFor("the new monster", () -> Slot.slots.length == 3 && Slot.slots[2] != null);
		Slot boar = Slot.slots[2];
		frames(3);
		tap(boar.pixelX - Scale.offsetX, boar.pixelY - Scale.offsetY - 20);
		assertTrue(InputState.isActive((byte) 2, 2));
		// Slot 0's skill (劈砍: power 20, effect 8024), on the first bank of slots (setting 0, kept
		// from an earlier run): the boar's HP bar goes from 90 to 70 of 90.
		if (SaveStore.cfgBytes[0] != 0) {
			tap(790, 440);
		}
		tap(680, 310);
		sent("S:12500&1001&2&2");
		waitFor("the boar's HP", () -> boar.offsetX == 70);
		assertEquals(90, boar.offsetY);
		assertEquals(8024, ((Animation) boar.effects.elementAt(0)).typeId);
		waitFor("the effect's end", () -> boar.effects.isEmpty());
	}
}
