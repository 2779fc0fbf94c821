/*
 * A thread that counts its completed runs in a static volatile field that other threads read.
 */
package unnamed;

/**
 * Stand-in for the ad service's task: ad services are not rebuilt, so this thread only counts the
 * times GameApp.startAdTask has run it.
 */
public class AdTask extends Thread {

	/** How many ad tasks have run. */
	public static volatile int runs;

	@Override
	public void run() {
		runs++;
	}
}
