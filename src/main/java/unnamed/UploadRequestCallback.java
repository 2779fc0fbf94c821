package unnamed;

import android.util.Log;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Upload outcome listener. Success, API error and I/O error are only logged, so the user sees no
 * result. The held authCallback is not read.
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
