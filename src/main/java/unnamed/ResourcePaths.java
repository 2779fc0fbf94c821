/*
 * Holds relative resource paths and file names in public static fields, which the static
 * initializer fills when the class is first loaded. Most directory values end with a slash, while
 * mapDir and tilesetDir do not.
 */
package unnamed;

public class ResourcePaths {
    public static String aniImagePath;
    public static String weaponPath;
    public static String iconPath;
    public static String uiPath;
    public static String speffectPath;
    public static String aniPath;
    public static String mapDir;
    public static String minimapPath;
    public static String tilesetDir;
    public static String remoteFile;
    public static String musicPath;

    static {
        // The fields are not final, so other code can replace these values after loading.
        aniImagePath = "sword/ani/imgs/";
        weaponPath = "sword/weapon/";
        iconPath = "sword/images/icon/";
        uiPath = "sword/images/ui/";
        speffectPath = "sword/images/spe/";
        aniPath = "sword/ani/";
        mapDir = "map";
        minimapPath = "minimaps/";
        tilesetDir = "tilesets";
        remoteFile = "remote.bin";
        musicPath = "music/";
    }
}
