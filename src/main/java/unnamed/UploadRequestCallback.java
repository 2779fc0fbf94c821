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

  UploadRequestCallback(WeiboAuthCallback paramWeiboAuthCallback)
  {
    this.authCallback = paramWeiboAuthCallback;
  }

  @Override
public void onComplete(String paramString)
  {
    Log.v("weiboLR", "onComplete upload arg0");
    this.authCallback.activity.runOnUiThread(() -> Toast.makeText(this.authCallback.activity, "分享成功", Toast.LENGTH_SHORT).show());
  }

  @Override
public void onError(WeiboException paramWeiboException)
  {
    Log.v("weiboLR", "onError upload arg0" + paramWeiboException.getMessage());
  }

  @Override
public void onIOException(IOException paramIOException)
  {
    Log.v("weiboLR", "IOException upload arg0" + paramIOException.getMessage());
  }
}
