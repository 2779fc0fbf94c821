/*
 * Handles Weibo OAuth results for a WeiBoActivity. Cancel, dialog error and API exception each
 * show a long toast with a short message. On completion a token is built and stored in the static
 * WeiBoActivity field. If that session is valid, the token is saved and the share text, URL and
 * image are uploaded, with UploadRequestCallback reporting the outcome.
 */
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

  WeiboAuthCallback(WeiBoActivity shareActivity)
  {
    this.activity = shareActivity;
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
public void onComplete(Bundle values)
  {
    String token = values.getString("access_token");
    String expiresIn = values.getString("expires_in");
    // The static token is overwritten on every completion, whether or not the new session turns
    // out to be valid.
    WeiBoActivity.accessToken = new Oauth2AccessToken(token, expiresIn);
    Log.v("weiboLR", "accessToken" + WeiBoActivity.accessToken);
    if (WeiBoActivity.accessToken.isSessionValid())
    {
      Log.v("weiboLR", "accessTokenisSessionValid");
      TokenStore.saveToken(this.activity, WeiBoActivity.accessToken);
      // The status text is shareText and shareUrl joined by a newline; the two empty strings fill
      // the remaining upload arguments.
      new StatusesAPI(WeiBoActivity.accessToken).upload( "" + ShareContent.shareText + "\n" + ShareContent.shareUrl,  ShareContent.imagePath,  "", "",new UploadRequestCallback(this));
    }
  }

  @Override
public void onError(WeiboDialogError error)
  {
    Toast.makeText(this.activity.getApplicationContext(), "Auth error : " + error.getMessage(), Toast.LENGTH_LONG).show();
  }

  @Override
public void onWeiboException(WeiboException e)
  {
    Toast.makeText(this.activity.getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
  }
}
