package unnamed;

/**
 * The chat being written: its text, channel (1 is a private chat to target) and target. Item links
 * wait in Game.chatLines; each one's place in the text is marked "/-1".
 */
public class ChatBuffer {

	/** The chat command: "S:12200&channel&target&text". */
	static final String COMMAND = "S:12200";

	public String text = "";

	public byte channel;

	public String target = "";

	/**
	 * Puts the queued item links in place of their marks and sends the chat; the text and the
	 * links are then cleared.
	 */
	public void send() {
		String message = this.text;
		for (int i = 0; i < Game.chatLines.size(); i++) {
			int mark = message.indexOf("/-1");
			if (mark == -1) {
				break;
			}
			message = message.substring(0, mark) + Game.chatLines.elementAt(i) + message.substring(mark + 3);
		}
		Connection2.send(Game.connection, COMMAND + "&" + (int) this.channel + "&" + this.target + "&" + message);
		this.text = "";
		Game.chatLines.removeAllElements();
	}

	/** Shows the chat form again, with the text as it is now. */
	public void refresh() {
		Game.game.openDialog((byte) 4);
	}

	/** Sets the channel and its target; with open, the chat form opens on them. */
	public void openChannel(byte channel, String target, boolean open) {
		this.channel = channel;
		this.target = target;
		if (open) {
			refresh();
		}
	}
}
