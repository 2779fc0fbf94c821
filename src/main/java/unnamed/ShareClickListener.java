/*
 * On click, builds a new SsoHandler for the activity's Weibo instance, stores it on the activity
 * and starts authorization. WeiboAuthCallback receives the result.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.sina.weibo.WeiBoActivity;
import com.weibo.sdk.android.sso.SsoHandler;

public class ShareClickListener
  implements View.OnClickListener
{
  final WeiBoActivity activity;

  public ShareClickListener(WeiBoActivity shareActivity)
  {
    this.activity = shareActivity;
  }

  @Override
public void onClick(View view)
  {
    // Each click replaces the handler kept on the activity.
    this.activity.ssoHandler = new SsoHandler(this.activity, WeiBoActivity.getWeibo(this.activity));
    Log.v("weiboLR", "mWeibo" + this.activity.ssoHandler);
    this.activity.ssoHandler.authorize(new WeiboAuthCallback(this.activity));
  }
}
