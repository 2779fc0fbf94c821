/*
 * Stores a title, a text and a timeout, and shows them only when show() is given an Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * A timed alert over the current screen; when it closes, the screen under it is current again.
 */
public class MessageDialog extends Displayable {

	private final String title;

	private final String text;

	private int timeout;

	public MessageDialog(String title, String text, Image image, MessageType type) {
		super();
		this.title = title;
		this.text = text;
	}

	public void setTimeout(int ms) {
		this.timeout = ms;
	}

	void show(Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(text).show();
		// A timeout of 0 or less leaves the dialog up until it is dismissed by hand; otherwise a
		// dismiss is posted to the main thread after that many milliseconds.
		if (timeout > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, timeout);
		}
	}
}
