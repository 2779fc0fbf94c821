package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the game's resource files from the app's assets.
 */
public class ResourceManager {

	public InputStream open(String name) throws IOException {
		return ActivityHolder.getContext().getAssets().open(AssetPaths.toAssetPath(name));
	}
}
