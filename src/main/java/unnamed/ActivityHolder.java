/*
 * Keeps the running Activity in a static field so that code without a Context can reach it, and
 * hands out the default colours, the typeface and the screen size read from that Activity's
 * display metrics.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

/**
 * The running Activity, and the colours and typeface that the native forms use.
 */
public class ActivityHolder {

	/**
	 * Null until setActivity runs; getContext, width and height read through it, so setActivity
	 * must come before any of them.
	 */
	private static Activity activity;

	public static int backgroundColor = 0xFF000000;

	public static int textColor = 0xFFFFFFFF;

	public static void setActivity(Activity running) {
		activity = running;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Context getContext() {
		return activity;
	}

	public static Typeface getTypeface() {
		return Typeface.DEFAULT;
	}

	public static int width() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int height() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
