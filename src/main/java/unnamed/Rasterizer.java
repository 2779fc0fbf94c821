/*
 * Sprites live in one static cache, spriteMap, keyed by name. loadFrameNames and loadSprite fill
 * it, and drawWeaponPart keeps its own keys with a "w" prefix. drawFrame draws and then steps, so
 * every draw changes the anim array the caller passes. loadModels must run before applyPalette,
 * because only then are packs and packNames filled. applyPalette swaps what the cache holds under
 * a pack's names, so any later lookup of those names gets the colour variant.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The sprite cache and the drawing of frame sets. Every call takes a null frame set and then
 * draws nothing. The 5- and 6-argument drawFrame move the animation on by one tick after drawing
 * (the one place a world animation advances); drawAnimation only draws, for callers that step the
 * animation themselves with stepAnimation. isLastFrame is asked after that step.
 */
public class Rasterizer {
    /** Names of the shared sprites, indexed by the frame sets that have no list of their own. */
    public static Vector spriteNames = new Vector();
    /** Loaded sprites by name. */
    public static Hashtable spriteMap = new Hashtable();
    /**
     * costumePrefixes[costume][gender][slot]: the four-character name prefix of each body part under
     * that costume; row 0 holds the plain prefixes. The costume table is game data that the
     * commit does not carry, so every slot list is empty and the plain parts are drawn.
     */
    public static short[][][] costumePrefixes = new short[4][2][0];
    /** The body frame set of each gender. */
    public static FrameSet2[] models = new FrameSet2[2];
    /**
     * Colour sets for the body, by colour index (the look change's colour): {the variant of the
     * body's image pack that shows it}.
     */
    public static int[][] palettes = new int[16][];
    /** Each body's image pack (a FrameSet whose pictures have a variant per colour), null without one. */
    public static FrameSet[] packs = new FrameSet[2];
    /** The names of each pack's pictures, in its order: the body's sprites they stand for. */
    public static Vector[] packNames = new Vector[2];

    /** Loads sprite name (ResourcePaths.aniImagePath + name) into the cache; null when absent. */
    public static Image loadSprite(String name, byte slot, byte costume, byte gender) {
        Image image = ImageUtil.loadImage(ResourcePaths.aniImagePath + name);
        // A result without a bitmap counts as absent and nothing is cached, so the next call tries
        // the file again.
        if (image == null || image.getBitmap() == null) {
            return null;
        }
        // put replaces any image already cached under the name, including a palette variant.
        spriteMap.put(name, image);
        return image;
    }

    /** Reads a name list (short n, n UTF names) into names and loads the sprites not yet cached. */
    public static void loadFrameNames(DataInputStream dis, Vector names) throws IOException {
        // The count is read as a signed short.
        int count = dis.readShort();
        for (int i = 0; i < count; i++) {
            String name = dis.readUTF();
            // Every name is appended even when its sprite fails to load, so list positions always
            // match the stream order.
            names.addElement(name);
            // Names already cached are skipped, so a recoloured picture put there by applyPalette
            // is kept.
            if (!spriteMap.containsKey(name)) {
                loadSprite(name, (byte) 0, (byte) 0, (byte) 0);
            }
        }
    }

    /**
     * Like the two-argument loadFrameNames, but a name whose number is in ids1 or ids2 takes the image at the same
     * place in images1 or images2 instead of a file.
     */
    public static void loadFrameNames(Image[] images1, short[] ids1, Image[] images2, short[] ids2, DataInputStream dis, Vector names) throws IOException {
        int count = dis.readShort();
        for (int i = 0; i < count; i++) {
            String name = dis.readUTF();
            names.addElement(name);
            // Names match ids as decimal text, so name "12" finds id 12; images1 is searched
            // before images2.
            Image image = findImage(name, images1, ids1);
            if (image == null) {
                image = findImage(name, images2, ids2);
            }
            // A supplied image always overwrites the cache, even for a name already cached; files
            // are loaded only for names not cached.
            if (image != null) {
                spriteMap.put(name, image);
            } else if (!spriteMap.containsKey(name)) {
                loadSprite(name, (byte) 0, (byte) 0, (byte) 0);
            }
        }
    }

    private static Image findImage(String name, Image[] images, short[] ids) {
        if (images == null || ids == null) {
            return null;
        }
        // Stops at the shorter of ids and images, so an id without an image is never matched.
        for (int i = 0; i < ids.length && i < images.length; i++) {
            if (name.equals(String.valueOf(ids[i]))) {
                return images[i];
            }
        }
        return null;
    }

    /**
     * Draws weapon part partId (ResourcePaths.weaponPath + partId) centred on (x, y) with the
     * transform; glow is the weapon's glow level, which this picture does not show.
     */
    public static void drawWeaponPart(int partId, int x, int y, byte glow, int transform) {
        // Part 7 is cached as "w7" and loaded from weaponPath + "7"; the prefix keeps weapon keys
        // apart from sprite names.
        String name = "w" + partId;
        Image image = (Image) spriteMap.get(name);
        if (image == null) {
            image = ImageUtil.loadImage(ResourcePaths.weaponPath + partId);
            // A failed load is not cached, so it is retried on every draw.
            if (image == null || image.getBitmap() == null) {
                return;
            }
            spriteMap.put(name, image);
        }
        ImageUtil.drawImageAligned(Game.graphics, image, transform, x, y, 3);
    }

    /** The frame set's first action, stepped by the frame counter. */
    public static void drawFrameAt(FrameSet2 frames, int x, int y) {
        if (frames != null) {
            frames.draw(x, y);
        }
    }

    /** Action `action`, stepped by the frame counter. */
    public static void drawFrameAt(FrameSet2 frames, int x, int y, int action) {
        // Uses transform 0.
        drawFrameAt(frames, x, y, action, 0);
    }

    /** Action `action` with a transform, stepped by the frame counter. */
    public static void drawFrameAt(FrameSet2 frames, int x, int y, int action, int transform) {
        if (frames != null) {
            frames.drawByTick(x, y, action, transform);
        }
    }

    /** An effect picture: the frame set's first action, stepped by the frame counter. */
    public static void drawEffect(FrameSet2 frames, int x, int y) {
        drawFrameAt(frames, x, y);
    }

    /** Draws the step that anim ({action, step, tick}) points at, then moves it on one tick. */
    public static void drawFrame(FrameSet2 frames, int x, int y, short[] anim, boolean mirror) {
        if (frames != null) {
            // The step drawn is the one anim held on entry; only after that does advanceFrame move
            // anim on.
            frames.drawFrame(x, y, anim, mirror);
            frames.advanceFrame(anim);
        }
    }

    /** As the 5-argument drawFrame, drawing the parts of the appearance (a body). */
    public static void drawFrame(FrameSet2 frames, int x, int y, short[] anim, boolean mirror, byte[] appearance) {
        if (frames != null) {
            frames.drawFrame(Game.graphics, x, y, anim, mirror, appearance);
            frames.advanceFrame(anim);
        }
    }

    /** Draws the step that anim points at without moving it on. */
    public static void drawAnimation(FrameSet2 frames, int x, int y, short[] anim, boolean mirror) {
        if (frames != null) {
            frames.drawFrame(x, y, anim, mirror);
        }
    }

    /** Moves anim on one tick; true when the action wrapped to its first step. */
    public static boolean stepAnimation(FrameSet2 frames, short[] anim) {
        // A null frame set returns false and leaves anim alone.
        return frames != null && frames.advanceFrame(anim);
    }

    /**
     * Called after a body and its layers are drawn. drawFrame has already moved the animation
     * on, so nothing is left to do here.
     */
    public static void drawOutline(FrameSet2 frames, short[] anim) {
    }

    /** Starts action `action` (a new action starts at its first step; the same one goes on). */
    public static void startAction(FrameSet2 frames, short[] anim, short action) {
        if (frames != null) {
            frames.setAction(anim, action);
        }
    }

    /**
     * True once the action's last step has been drawn: the draw (or stepAnimation) that showed its
     * last tick moved the animation back to its first step. Also true without a frame set (nothing
     * to wait for).
     */
    public static boolean isLastFrame(FrameSet2 frames, short[] anim) {
        // Reads anim[1] (step) and anim[2] (tick), so it is also true for an anim at step 0, tick
        // 0 that nothing has advanced yet.
        return frames == null || (anim[1] == 0 && anim[2] == 0);
    }

    /**
     * Loads the body frame set of each gender (ResourcePaths.aniPath + "body" + gender) once, and
     * its image pack ("body" + gender + ".pack": short n, n UTF picture names, then the layout
     * FrameSet.read reads), whose variants are the colour sets.
     */
    public static void loadModels() {
        for (int gender = 0; gender < models.length; gender++) {
            FrameSet2 body = new FrameSet2();
            // An existing model skips loadFrames through the short-circuit, so a second call keeps
            // the loaded body; a failed load leaves the slot null.
            if (models[gender] == null && body.loadFrames(ResourcePaths.aniPath + "body" + gender)) {
                models[gender] = body;
            }
            try {
                // The pack is read on every call, not only the first.
                DataInputStream in = new DataInputStream(Game.resources.open(ResourcePaths.aniPath + "body" + gender + ".pack"));
                Vector names = new Vector();
                // The pack's picture names come first, and reading them also caches each name's
                // plain sprite file.
                loadFrameNames(in, names);
                FrameSet pack = new FrameSet();
                pack.read(in);
                // packs and packNames are set only after both reads succeed, so an IOException
                // midway keeps the earlier pair, or null.
                packs[gender] = pack;
                packNames[gender] = names;
            } catch (IOException e) {
                // no pack: the body keeps the colours of its pictures
            }
        }
        // Colour c gets the set {c}, so colour 5 picks variant 5 of each pack picture.
        for (int colour = 0; colour < palettes.length; colour++) {
            palettes[colour] = new int[] { colour };
        }
    }

    /** The colour set each body shows now; null while it shows its own pictures. */
    private static int[][] shownPalettes = new int[2][];

    /**
     * Recolours the body with a colour set: its pictures become the pack's variant of that colour
     * (their own pictures again for null).
     */
    public static void applyPalette(int[] palette, FrameSet2 body) {
        for (int gender = 0; gender < models.length; gender++) {
            // Only the gender whose model is this very body changes. A body that is no model, a
            // gender without a pack, or a palette already shown (the same array, compared by
            // reference) is skipped.
            if (body == null || body != models[gender] || packs[gender] == null || shownPalettes[gender] == palette) {
                continue;
            }
            // Recorded before the swap, so a later call with the same array does nothing.
            shownPalettes[gender] = palette;
            for (int i = 0; i < packNames[gender].size(); i++) {
                String name = (String) packNames[gender].elementAt(i);
                // Picture i of the pack pairs with name i of packNames. A null palette, or a
                // missing variant, falls through to loadSprite, which puts the file's own picture
                // back when it loads.
                Image picture = palette == null ? null : packs[gender].getFrameVariant(i, palette[0]);
                if (picture != null) {
                    spriteMap.put(name, picture);
                } else {
                    loadSprite(name, (byte) 0, (byte) 0, (byte) 0);
                }
            }
        }
    }

    // EquipmentScreen: the look preview passes the body as its model index.
    public static void applyPalette(int[] palette, int body) {
        // An index outside the models array does nothing.
        if (body >= 0 && body < models.length) {
            applyPalette(palette, models[body]);
        }
    }
}
