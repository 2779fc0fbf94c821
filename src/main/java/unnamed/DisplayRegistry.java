/*
 * Static slot for one shared Display, set by setDisplay; getDisplay ignores its argument.
 */
package unnamed;

public class DisplayRegistry {

	private static Display display;

	public static Display getDisplay(MIDlet midlet) {
		return DisplayRegistry.display;
	}

	public static void setDisplay(Display newDisplay) {
		display = newDisplay;

	}

}
