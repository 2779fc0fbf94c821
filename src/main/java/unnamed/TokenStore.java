/*
 * Saves a sharing token's string and expiry time into private shared preferences.
 */
package unnamed;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the sharing token and its expiry (System.currentTimeMillis time) in the SharedPreferences
 * "weibo_token", under "token" and "expiresTime".
 */
public class TokenStore
{
  public static void saveToken(Context context, Oauth2AccessToken token)
  {
    // apply writes in the background and replaces any earlier values under the same keys.
    context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit()
      .putString("token", token.getToken())
      .putLong("expiresTime", token.getExpiresTime())
      .apply();
  }
}
