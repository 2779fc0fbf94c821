package unnamed;

/**
 * Stand-in for the ad service's task: ad services are not rebuilt, so this thread only lets
 * GameApp.startAdTask run.
 */
public class AdTask extends Thread {
}
