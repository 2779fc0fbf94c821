/*
 * Keeps one load at a time in static fields, so a new load() restarts progress at 0 and replaces
 * nextScreen. load() only sets flags, and update() must run once per frame for the connect and the
 * progress to happen. Example: a plain load reaches 100 after ten updates and ends on the
 * eleventh. A waitReply load stops at 90 after nine and stays loading until other code clears
 * loading.
 */
package unnamed;

/**
 * The loading screen: a request to connect, wait for the server and go on to the next screen.
 * load() starts it; each frame update() moves the progress on. A load that waits for a reply
 * shows the loading screen (when asked to show its progress) and holds below 100 until the reply's
 * handler ends it and enters nextScreen; any other load ends by itself at 100.
 */
public class Loader {

	public static boolean loading;

	public static boolean active;

	public static int progress;

	public static byte nextScreen = -1;

	public static String loadingText = "";

	public static String loadingTitle = "";

	/** The load ends with the server's reply, not at 100. */
	static boolean waitReply;

	/** Progress a frame adds. */
	static final int STEP = 10;

	/** Where the progress of a load that waits for a reply stops. */
	static final int WAIT_PROGRESS = 90;

	public static void load(boolean connect, byte next, boolean showProgress, boolean waitReply, Object data) {
		loading = true;
		active = showProgress;
		progress = 0;
		nextScreen = next;
		Loader.waitReply = waitReply;
		if (connect) {
			connectPending = true;
		}
	}

	/** The next frame connects: by then the caller has set up what the login sends. */
	static boolean connectPending;

	/**
	 * The connect step: opens the server connection (Connection2.connect, which talks to the server
	 * stand-in).
	 */
	static void connect() {
		Game.connection.connect();
	}

	/** One frame of the load. */
	static void update() {
		if (connectPending) {
			connectPending = false;
			// Cleared before connecting, so a failing connect is not tried again on the next
			// frame.
			connect();
		}
		if (!loading) {
			return;
		}
		if (progress < (waitReply ? WAIT_PROGRESS : 100)) {
			// Math.min keeps progress exactly on the cap, whatever STEP is.
			progress = Math.min(progress + STEP, waitReply ? WAIT_PROGRESS : 100);
		} else if (!waitReply) {
			loading = false;
			active = false;
		}
	}

	/** The loading screen is up in place of the state's screen. */
	static boolean isShowing() {
		return loading && active && waitReply;
	}
}
