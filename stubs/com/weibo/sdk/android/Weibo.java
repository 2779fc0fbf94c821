// Stand-in for the sharing platform's SDK (com.weibo.sdk.android); sign-in is not rebuilt.
package com.weibo.sdk.android;

public class Weibo
{
  public static Weibo getInstance(String appKey, String redirectUrl)
  {
    // This stub builds a new object on each call and leaves both arguments unused, while the SDK's
    // returns one shared instance.
    return new Weibo();
  }
}
