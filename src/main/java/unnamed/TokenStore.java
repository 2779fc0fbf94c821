package unnamed;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the sharing token and its expiry (System.currentTimeMillis time) in the SharedPreferences
 * "weibo_token", under "token" and "expiresTime".
 */
public class TokenStore
{
  public static void saveToken(Context paramContext, Oauth2AccessToken paramToken)
  {
    paramContext.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit()
      .putString("token", paramToken.getToken())
      .putLong("expiresTime", paramToken.getExpiresTime())
      .apply();
  }
}
