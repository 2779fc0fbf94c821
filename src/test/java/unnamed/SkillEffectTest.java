/*
 * Robolectric tests of a skill's hit and effect on a monster, of the look-change preview's
 * colouring, and of FrameSet reading a hand-built pack. The two game tests enter the world with
 * NPCs, act through taps and keys, and check HP, effects and screen pixels. picture writes one
 * image entry in the pack's layout, and the last test puts two such entries into a byte stream for
 * FrameSet.read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A skill's result on its target, and the look change's colours. */
@RunWith(RobolectricTestRunner.class)
public class SkillEffectTest extends GameRun {

	@Test
	public void aSkillTakesItsTargetsHpAndShowsItsEffectUntilItEnds() throws Exception {
		enterWorldWithNpcs();
		Game game = Game.game;
		waitFor("the skills", () -> game.hudSlotIds[0] == 1001);
		server.addMonster("303 0 野猪 7 90 90 8 12");
		// The new monster takes slot 2 after the world's two monsters, so the test waits for the
		// array to grow to three.
		waitFor("the new monster", () -> Monster.slots.length == 3 && Monster.slots[2] != null);
		Monster boar = Monster.slots[2];
		frames(3);
		// A tap 20 pixels above the monster's position, in screen coordinates, selects it as
		// target type 2, index 2.
		tap(boar.pixelX - Scale.offsetX, boar.pixelY - Scale.offsetY - 20);
		assertTrue(Selection.isActive((byte) 2, 2));
		// Slot 0's skill (劈砍: power 20, effect 8024): the boar's HP bar goes from 90 to 70 of 90.
		tap(680, 310);
		// Compare with the untargeted S:12500&1001&0&0 in WorldTest: the last two fields carry the
		// selected target, type 2 and index 2.
		sent("S:12500&1001&2&2");
		waitFor("the boar's HP", () -> boar.shownHp == 70);
		assertEquals(90, boar.shownMaxHp);
		assertEquals(8024, ((Animation) boar.effects.elementAt(0)).typeId);
		// The effect leaves the monster's list once its animation ends.
		waitFor("the effect's end", () -> boar.effects.isEmpty());
	}

	@Test
	public void theChosenColourRecoloursThePreviewedBody() throws Exception {
		enterWorldWithNpcs();
		Game game = Game.game;
		// The smith's 修炼 page, its 换装 (S:13745): the look change's preview.
		smithsTraining(11);
		waitFor("the look change", () -> Game.state == Game.LOOK);
		frames(3);
		// Both bodies (the current one left, the preview right) in colour 1 (the picker's |02).
		int previewX = game.menu.screenWidth * 3 / 4;
		int previewY = HudPanel.canvasHeight / 2 + 40 - 10 - 24;
		assertEquals(HudPanel.colorAt(2), pixel(previewX, previewY));
		// The colour choice: two to the right (colour 3, |04), fire; the preview shows it.
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// previewParts[1] holds the chosen colour index: from 1, two steps right give 3, drawn
		// with colorAt(4).
		assertEquals(3, game.previewParts[1]);
		frames(3);
		assertEquals(HudPanel.colorAt(4), pixel(previewX, previewY));
		// Only the preview changes colour; the current body on the left keeps colorAt(2).
		assertEquals(HudPanel.colorAt(2), pixel(game.menu.screenWidth / 4, previewY + 10));
		// Back in the world, the hero's body has its picture's own colour.
		key(KeyEvent.KEYCODE_BACK);
		frames(3);
		// Back leaves without applying the colour, so the hero is drawn in the picture's own
		// colour.
		assertEquals(0x3060C0, pixel(Game.hero.pixelX - Scale.offsetX, Game.hero.pixelY - Scale.offsetY - 24));
	}

	/** A 1x1 grey picture as a pack stores it: packed IHDR flags, the IDAT data and its CRC. */
	private static void picture(DataOutputStream d) throws IOException {
		d.writeInt(8 << 1 | 1 << 14 | 1 << 23);
		Deflater deflater = new Deflater();
		deflater.setInput(new byte[] { 0, (byte) 0x80 });
		deflater.finish();
		// 64 bytes is far more than two input bytes deflate to, so a single deflate call returns
		// the whole stream.
		byte[] data = new byte[64];
		int n = deflater.deflate(data);
		// The data length comes before the data as a two-byte short.
		d.writeShort(n);
		d.write(data, 0, n);
		CRC32 crc = new CRC32();
		// As in PNG, the CRC covers the chunk type "IDAT" followed by its data.
		crc.update("IDAT".getBytes());
		crc.update(data, 0, n);
		d.writeInt((int) crc.getValue());
	}

	@Test
	public void aPackFrameWithAFrameArrayShowsItsArraysPicture() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		// No shared chunks, one frame (offset 0): its picture, no variants, a frame array of one.
		d.writeShort(0);
		d.writeShort(0);
		d.writeShort(1);
		d.writeInt(0);
		picture(d);
		// Zero variants, then a frame array of one entry, which gets its own picture.
		d.writeByte(0);
		d.writeByte(1);
		picture(d);
		FrameSet pack = new FrameSet();
		pack.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// A non-null frame 0 shows the reader consumed the array and built its picture.
		assertNotNull(pack.getFrame(0));
	}
}
