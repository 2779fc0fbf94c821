/*
 * Switches the Activity's content to a Displayable's view on the UI thread. A MessageDialog is
 * shown as a popup instead and leaves current unchanged, so getCurrent still returns the screen
 * under it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one Displayable at a time as the Activity's content. A MessageDialog is shown over the
 * current screen and does not replace it.
 */
public class Display {

	private final Activity activity;

	private Displayable current;

	public Display(Activity activity) {
		this.activity = activity;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(final Displayable next) {
		if (next instanceof MessageDialog) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					((MessageDialog) next).show(activity);
				}
			});
			return;
		}
		// current changes on the calling thread before the view swap runs on the UI thread, so for
		// a moment getCurrent can name a screen that is not yet shown.
		current = next;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				View view = next.getView();
				// A view still attached to an old parent has to be detached first; setContentView
				// throws IllegalStateException for a view that already has a parent.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				activity.setContentView(view);
				view.requestFocus();
			}
		});
	}

	public void setCurrentItem(final FormItem item) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				item.requestFocus();
			}
		});
	}
}
