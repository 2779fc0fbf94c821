/*
 * Receives game values, messages and forwarded activity results from GameApp.
 */
package unnamed;

import android.content.Intent;

public interface GameCallback {
	public void onValue(Integer value);
	public void onMessage(String type, String message);
	public void handleActivityResult(int requestCode, int resultCode, Intent data);
}
