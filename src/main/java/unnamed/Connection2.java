package unnamed;

/**
 * The client end of the game server connection: "S:" commands and packets.
 */
public class Connection2 {

	public byte level;

	public byte currentMode;

	public static void send(Connection2 connection, String command) {
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(int value) {
		level = (byte) value;
	}

	public void resetLevel() {
		level = 0;
	}

	public int getMode() {
		return currentMode;
	}

	public int toMode(byte value) {
		return value;
	}

	public void sendSettings(long state) {
	}

	public void commitSettings(long state) {
	}
}
