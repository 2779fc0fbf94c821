// Stand-in for the sharing platform's SDK (com.weibo.sdk.android); sign-in is not rebuilt.
package com.weibo.sdk.android;

public class Oauth2AccessToken
{
  private final String token;
  private long expiresTime;

  /** expiresIn is the lifetime in seconds from now. */
  public Oauth2AccessToken(String token, String expiresIn)
  {
    this.token = token;
    if (expiresIn != null && expiresIn.length() > 0)
      this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
  }

  public String getToken()
  {
    return token;
  }

  /** Expiry as System.currentTimeMillis() time; 0 when none was given. */
  public long getExpiresTime()
  {
    return expiresTime;
  }

  public boolean isSessionValid()
  {
    return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
  }
}
