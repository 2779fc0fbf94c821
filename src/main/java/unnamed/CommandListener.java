package unnamed;

/**
 * Receives command button presses; displayable is the display's current screen at press time.
 */
public interface CommandListener {

	/**
	 * Invoke the command by the listener
	 */
	public void onCommand(Command command, Displayable displayable);
}
