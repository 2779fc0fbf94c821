/*
 * Receives the UC SDK login result for a LoginTask2 and acts on that task's adapter according to
 * the result code.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

class LoginCallback2 implements UCCallbackListener
{
  final LoginTask2 loginTask;

  LoginCallback2(LoginTask2 task)
  {
    this.loginTask = task;
  }

public void onLoginResult(int code, String message)
  {
    Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code + ",msg=" + message);
    // Code 0 reports the session with the adapter's platform, both codes and its debug flag. Code
    // -10 runs initSdk again, and -600 is only logged. Any other code is only logged by the line
    // above.
    if (code == 0)
    {
      System.out.println("正在登入");
      this.loginTask.adapter.reportSession(this.loginTask.adapter.platform,  this.loginTask.adapter.firstCode, this.loginTask.adapter.secondCode,  this.loginTask.adapter.debugMode);
    }
    if (code == -10)
      this.loginTask.adapter.initSdk();

    if (code == -600)
      Log.v("ucSDKLogin", "登录界面关闭");
  }

  @Override
public void callback(int code, Object msg)
  {
	  // The SDK payload is cast to String, so a payload of another type throws ClassCastException.
	  this.onLoginResult(code, (String)msg);
  }
 
}
