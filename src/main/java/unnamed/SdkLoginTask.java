package unnamed;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

/**
 * Runs the UC SDK login screen on the adapter's activity. The result arrives in SdkLoginCallback.
 */
class SdkLoginTask implements Runnable
{
  final UcSdkAdapter game;

  SdkLoginTask(UcSdkAdapter adapter)
  {
    this.game = adapter;
  }

  public void run()
  {
    try
    {
      UCCallbackListener listener = new SdkLoginCallback(this);
      UCGameSDK.defaultSDK().login(this.game.activity, listener);
      return;
    }
    catch (UCCallbackListenerNullException e)
    {
      // A null listener is only printed, so no login screen appears.
      e.printStackTrace();
    }
  }
}
