// Stand-in for the sharing platform's SDK (com.weibo.sdk.android); sign-in is not rebuilt.
package com.weibo.sdk.android;

public class WeiboException extends Exception
{
  public WeiboException(String message)
  {
    super(message);
  }
}
