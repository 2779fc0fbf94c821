/*
 * Logs the SDK's initialisation answer and sets UcSdkAdapter.initialized when the code is 0.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

/**
 * Answer to the SDK's initialisation: code 0 marks the SDK initialised.
 */
class SdkInitCallback implements UCCallbackListener
{
  final UcSdkAdapter adapter;

  SdkInitCallback(UcSdkAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void callback(int code, Object msg)
  {
    Log.e("UCGameSDK", "UCGameSdk初始化接口返回数据:code=" + code + ",msg=" + msg);
    // Any other code leaves the flag as it was.
    if (code == 0)
      UcSdkAdapter.initialized = true;
  }
}
