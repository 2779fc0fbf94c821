// Stand-in for the sharing platform's SDK (com.weibo.sdk.android); sign-in is not rebuilt.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI
{
  /**
   * This stub keeps no token, while the SDK's keeps it to sign each request.
   */
  public StatusesAPI(Oauth2AccessToken token)
  {
  }

  /** Posts nowhere: answers the listener at once with the status it would have posted. */
  public void upload(String text, String imagePath, String lat, String lon, RequestListener listener)
  {
    listener.onComplete("{\"text\":" + JSONObject.quote(text) + ",\"pic\":" + JSONObject.quote(imagePath) + "}");
  }
}
