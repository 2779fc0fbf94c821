/*
 * Runnable that opens the UC SDK login on the adapter's activity, with a new LoginCallback2
 * handling the result.
 */
package unnamed;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

class LoginTask2 implements Runnable
{
  final UcSdkAdapter adapter;

  LoginTask2(UcSdkAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void run()
  {
    try
    {
      UCCallbackListener listener = new LoginCallback2(this);
      UCGameSDK.defaultSDK().login(this.adapter.activity, listener);
      return;
    }
    catch (UCCallbackListenerNullException e)
    {
      // A null-listener exception from login is only printed, and login is not retried.
      e.printStackTrace();
    }
  }
}
