// Stand-in for the sharing platform's SDK (com.weibo.sdk.android); sign-in is not rebuilt.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener
{
  void onComplete(String response);

  void onError(WeiboException exception);

  void onIOException(IOException exception);
}
