package unnamed;

/**
 * Receives command button presses; dis is the display's current screen at press time.
 */
public interface CommandListener {

	/**
	 * Invoke the command by the listener
	 */
	public void onCommand(Command com, Displayable dis);
}
