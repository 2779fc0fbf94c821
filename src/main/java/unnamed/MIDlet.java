/*
 * Maps the Activity callbacks onto the MIDlet life cycle. onCreate registers the activity and a
 * Display before any resume. startApp runs on every resume and pauseApp on every pause, so each
 * runs once per trip to the foreground. destroyApp(true) runs before the activity's own teardown.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The MIDlet life cycle on an Android Activity (in this package rather than javax.microedition.midlet,
 * which the Robolectric host never loads into its Android sandbox): resume starts the app, pause pauses it and
 * destroy ends it.
 */
public abstract class MIDlet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.setActivity(this);
		DisplayRegistry.setDisplay(new Display(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseApp();
	}

	@Override
	protected void onDestroy() {
		destroyApp(true);
		super.onDestroy();
	}

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/**
	 * Hands the URL to the platform's browser.
	 */
	public void openUrl(String url) {
		// When no app handles ACTION_VIEW for the URL, startActivity throws
		// ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
