package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.WeiBoActivity;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;

public class WeiboAuthCallback implements WeiboAuthListener
{
  final WeiBoActivity activity;

  WeiboAuthCallback(WeiBoActivity paramWeiBoActivity)
  {
    this.activity = paramWeiBoActivity;
  }

  @Override
public void onCancel()
  {
    Toast.makeText(this.activity.getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
  }

  /**
   * Builds a token from the bundle's access_token and expires_in. Only a valid session is saved
   * and uploaded; the upload's success is toasted. An invalid one ends silently.
   */
  @Override
public void onComplete(Bundle paramBundle)
  {
    String str1 = paramBundle.getString("access_token");
    String str2 = paramBundle.getString("expires_in");
    WeiBoActivity.accessToken = new Oauth2AccessToken(str1, str2);
    Log.v("weiboLR", "accessToken" + WeiBoActivity.accessToken);
    if (WeiBoActivity.accessToken.isSessionValid())
    {
      Log.v("weiboLR", "accessTokenisSessionValid");
      TokenStore.saveToken(this.activity, WeiBoActivity.accessToken);
      // The post text is the share text and URL joined by a newline, with the image taken from
      // ShareContent.imagePath.
      new StatusesAPI(WeiBoActivity.accessToken).upload( "" + ShareContent.shareText + "\n" + ShareContent.shareUrl,  ShareContent.imagePath,  "", "",new UploadRequestCallback(this));
    }
  }

  @Override
public void onError(WeiboDialogError paramWeiboDialogError)
  {
    Toast.makeText(this.activity.getApplicationContext(), "Auth error : " + paramWeiboDialogError.getMessage(), Toast.LENGTH_LONG).show();
  }

  @Override
public void onWeiboException(WeiboException paramWeiboException)
  {
    Toast.makeText(this.activity.getApplicationContext(), "Auth exception : " + paramWeiboException.getMessage(), Toast.LENGTH_LONG).show();
  }
}
