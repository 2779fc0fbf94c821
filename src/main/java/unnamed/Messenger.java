/*
 * Routes notices to Game.game.showTip, so Game.game must be set first; refresh does nothing.
 */
package unnamed;

/**
 * The notices shown over the screens (Game.messenger).
 */
public class Messenger {

	/** Shows the notice at once (now) or after the one on screen; see Game.showTip. */
	public void showNotice(String text, boolean now) {
		Game.game.showTip(text, now);
	}

	/**
	 * Back on the login screen after a server was chosen: the notices would be fetched again. The
	 * server stand-in sends its notices as packets, so there is nothing to fetch here.
	 */
	public void refresh() {
	}
}
