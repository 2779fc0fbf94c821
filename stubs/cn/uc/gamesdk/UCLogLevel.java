// Stand-in for the UC game platform SDK (sign-in and payment are not rebuilt).
package cn.uc.gamesdk;

/**
 * SDK log level; the stand-in keeps no log.
 */
public enum UCLogLevel {
    /**
     * Only DEBUG exists here; the SDK's enum has other levels too.
     */
    DEBUG
}
