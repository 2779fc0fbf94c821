/*
 * Sleeps for NOTICE_TIME, then calls requestState(112) on ui.game from this thread. An interrupt
 * during the sleep ends the thread without changing state.
 */
package unnamed;

/**
 * Started from the login screen when quick login finds no saved account: it leaves the notice on
 * screen for a moment, then opens the account menu (state 112), where the player logs in or
 * registers.
 */
public class QuickLoginThread extends Thread {

	/** How long the notice stays before the account menu opens, in milliseconds. */
	static final long NOTICE_TIME = 2000;

	SpecialUi ui;

	public QuickLoginThread(SpecialUi ui) {
		this.ui = ui;
	}

	public void run() {
		try {
			Thread.sleep(NOTICE_TIME);
		} catch (InterruptedException e) {
			return;
		}
		this.ui.game.requestState(112);
	}
}
