// Stand-in for the sharing platform's SDK (com.weibo.sdk.android); sign-in is not rebuilt.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

import java.util.UUID;

public class SsoHandler
{
  /** Result code the next authorize answers with: RESULT_OK grants, RESULT_CANCELED cancels, any other is an error. Tests set it. */
  public static int nextResult = Activity.RESULT_OK;
  static final int REQUEST_CODE = 32973;
  /** Lifetime of a granted token, in seconds. */
  static final String EXPIRES_IN = "86400";
  private WeiboAuthListener listener;

  /**
   * Unlike the SDK's, this keeps neither argument, so nothing opens a client app or a web sign-in.
   */
  public SsoHandler(Activity activity, Weibo weibo)
  {
  }

  /** Answers as the platform's sign-in screen would, through authorizeCallBack. */
  public void authorize(WeiboAuthListener listener)
  {
    this.listener = listener;
    Intent data = new Intent();
    data.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
    data.putExtra("expires_in", EXPIRES_IN);
    // The answer comes before authorize returns, while the SDK's comes later, once its sign-in
    // screen closes.
    authorizeCallBack(REQUEST_CODE, nextResult, data);
  }

  public void authorizeCallBack(int requestCode, int resultCode, Intent data)
  {
    if (requestCode != REQUEST_CODE || listener == null)
      return;
    if (resultCode == Activity.RESULT_OK)
      listener.onComplete(data.getExtras());
    else if (resultCode == Activity.RESULT_CANCELED)
      listener.onCancel();
    else
      listener.onError(new WeiboDialogError("result code " + resultCode));
  }
}
