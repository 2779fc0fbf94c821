/*
 * Turns a classpath-style name into an asset path by dropping one leading slash, so "/a.png"
 * becomes "a.png".
 */
package unnamed;

/**
 * Resource names as the app's assets name them.
 */
public class AssetPaths {

	public static String toAssetPath(String name) {
		return name.startsWith("/") ? name.substring(1) : name;
	}
}
