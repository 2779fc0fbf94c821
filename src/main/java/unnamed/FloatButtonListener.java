/*
 * On callback code 0 a ForumOpener is posted to the UI thread; other codes and the data string are
 * ignored.
 */
package unnamed;

import cn.uc.gamesdk.UCCallbackListener;

/**
 * The platform's floating button's listener (GameApp.showFloatButton): a tap on the button (code
 * 0) hands the forum link to ForumOpener on the UI thread.
 */
public class FloatButtonListener implements UCCallbackListener<String> {

	@Override
	public void callback(int code, String data) {
		if (code == 0) {
			ActivityHolder.getActivity().runOnUiThread(new ForumOpener(this));
		}
	}
}
