// Stand-in for the sharing platform's SDK (com.weibo.sdk.android); sign-in is not rebuilt.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener
{
  void onComplete(Bundle values);

  void onCancel();

  void onError(WeiboDialogError error);

  void onWeiboException(WeiboException exception);
}
