/*
 * Opens a game resource by name as an asset stream, after AssetPaths.toAssetPath turns the name
 * into an asset path; it also carries the bitmap font.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the game's resource files from the app's assets.
 */
public class ResourceManager {

	/** The bitmap glyph font, when one is loaded; text falls back to the system font without it. */
	public TextRenderer bitmapFont;

	public InputStream open(String name) throws IOException {
		return ActivityHolder.getContext().getAssets().open(AssetPaths.toAssetPath(name));
	}
}
