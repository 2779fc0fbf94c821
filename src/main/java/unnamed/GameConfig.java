/*
 * Static holder for session id, account id, server id, role level and VIP level, reached through
 * plain getters and setters. enableSdk runs the loader and then raises the GameState SDK flag.
 * reportStatistic sends one fixed command string over the shared connection, and buildStatString
 * joins the stored values into one line.
 */
package unnamed;

public class GameConfig
{
  /**
   * This is an int, but concatenation with separator2 turns the whole expression in
   * buildStatString into text.
   */
  public static int separator = 3;
  public static int vipLevel;
  public static String sessionId;
  public static String accountId;
  public static int serverId;
  public static int roleLevel;
  public static String pendingToken = null;
  public static String separator2 = "*";
  
  public static String getAccountId()
  {
    return accountId;
  }

  public static void setVipLevel(int level)
  {
    vipLevel = level;
  }

  public static void setAccountId(String id)
  {
    accountId = id;
  }

  public static int getRoleLevel()
  {
    return roleLevel;
  }

  public static void setRoleLevel(int level)
  {
    roleLevel = level;
  }

  public static int getServerId()
  {
    return serverId;
  }

  public static void setServerId(int id)
  {
    serverId = id;
  }

  public static String getSessionId()
  {
    return sessionId;
  }

  public static void setSessionId(String id)
  {
    sessionId = id;
  }

  public static int getVipLevel()
  {
    return vipLevel;
  }

  public static void enableSdk()
  {
    Loader.load(true, (byte)3, true, true, null);
    GameState.sdkEnabled = true;
  }

  public static void reportStatistic()
  {
    GameState.connection.send(GameState.connection, "S:14306");
  }

  /**
   * With the defaults, server 5, role level 30 and VIP 2, this gives "3*5*30*2".
   */
  public static String buildStatString()
  {
    return separator + separator2 + getServerId() +  separator2 + getRoleLevel() +  separator2 + getVipLevel();
  }
}
