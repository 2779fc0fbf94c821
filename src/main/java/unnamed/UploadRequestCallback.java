package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Upload outcome listener. Success is logged and told to the user through authCallback's
 * activity; API error and I/O error are only logged.
 */
class UploadRequestCallback
  implements RequestListener
{
  final WeiboAuthCallback authCallback;

  UploadRequestCallback(WeiboAuthCallback callback)
  {
    this.authCallback = callback;
  }

  @Override
public void onComplete(String response)
  {
    Log.v("weiboLR", "onComplete upload arg0");
    this.authCallback.activity.runOnUiThread(() -> Toast.makeText(this.authCallback.activity, "分享成功", Toast.LENGTH_SHORT).show());
  }

  @Override
public void onError(WeiboException e)
  {
    Log.v("weiboLR", "onError upload arg0" + e.getMessage());
  }

  @Override
public void onIOException(IOException e)
  {
    Log.v("weiboLR", "IOException upload arg0" + e.getMessage());
  }
}
