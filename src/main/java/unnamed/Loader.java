package unnamed;

/**
 * The loading screen: a request to connect, wait for the server and go on to the next screen.
 */
public class Loader {

	public static boolean loading;

	public static boolean active;

	public static int progress;

	public static byte nextScreen = -1;

	public static String loadingText;

	public static String loadingTitle;

	public static void load(boolean connect, byte next, boolean showProgress, boolean waitReply, Object data) {
		loading = true;
		active = showProgress;
		progress = 0;
		nextScreen = next;
	}
}
