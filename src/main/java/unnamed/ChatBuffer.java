/*
 * Holds the chat being written and the received chat log. send puts the queued item links from
 * Game.chatLines in place of their marks and writes the command over Game.connection. receive
 * files an incoming chat into tab 0 and into the tab named after its channel. drawList shows the
 * newest tab-0 lines on the HUD.
 */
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
		// The i-th queued link replaces the first "/-1" mark still left, so links fill the marks
		// from left to right. For example "a/-1b/-1" with links L1 and L2 becomes "aL1bL2". Links
		// beyond the last mark are not used, and marks without a link stay in the text.
		for (int i = 0; i < Game.chatLines.size(); i++) {
			int mark = message.indexOf("/-1");
			if (mark == -1) {
				break;
			}
			message = message.substring(0, mark) + Game.chatLines.elementAt(i) + message.substring(mark + 3);
		}
		Connection2.send(Game.connection, COMMAND + "&" + this.channel + "&" + this.target + "&" + message);
		// The links are cleared along with the text, so they apply to one message only.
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

	/**
	 * A chat the server relays: into tab 0 and the tab named like its channel in
	 * CHAT_CHANNEL_NAMES; a private chat (channel 1) into the last tab.
	 */
	public void receive(byte fromChannel, String sender, String message) {
		// A private chat starts from the last tab and any other chat from tab 0. A channel found
		// in CHAT_CHANNELS then takes the tab whose name matches, and the last matching tab wins.
		int tab = (fromChannel == 1) ? this.tabs.length - 1 : 0;
		for (int i = 0; i < Resources.CHAT_CHANNELS.length; i++) {
			if (Resources.CHAT_CHANNELS[i] == fromChannel) {
				for (int t = 1; t < Resources.chatTabNames.length; t++) {
					if (Resources.chatTabNames[t].equals(Resources.CHAT_CHANNEL_NAMES[i])) {
						tab = t;
					}
				}
			}
		}
		// Wrapped to the chat log's list width (EquipmentScreen.onOpen).
		ChatMessage entry = new ChatMessage(TextUtil.wrapText("[" + Resources.chatTabNames[tab] + "]" + sender + ":" + message, Game.width - 180));
		// Tab 0 gets every message. The same ChatMessage object is also added to the channel's
		// tab, so both lists share one entry.
		this.tabs[0].addElement(entry);
		if (tab > 0) {
			this.tabs[tab].addElement(entry);
		}
	}

	// ---- EquipmentScreen ----

	/** The chat log: one list of ChatMessage per tab of Resources.chatTabNames (tab 0 holds all). */
	public java.util.Vector[] tabs = new java.util.Vector[Resources.chatTabNames.length];

	{
		// One empty Vector per tab, so tabs[i] is never null after construction.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new java.util.Vector();
		}
	}

	/**
	 * The chat log's shown tab and its selected message. The emote grid keeps its cursor's column
	 * and row in these two.
	 */
	public int tabIndex;

	public int selectedIndex;

	/** Columns of the emote grid. */
	public byte columns = 1;

	/** Width in pixels that the HUD's chat lines are cut to. */
	public int width = 125;

	public void setWidth(int width) {
		this.width = width;
	}

	/** Draws the three newest messages of tab 0 on the HUD: the newest with its bottom at y, older ones above. */
	public void drawList(int x, int y) {
		java.util.Vector log = this.tabs[0];
		// Newest first: index size - 1 - n, at most three entries.
		for (int n = 0; n < 3 && n < log.size(); n++) {
			String line = ((ChatMessage) log.elementAt(log.size() - 1 - n)).lines[0];
			// Drops one character at a time until the first wrapped line fits width, keeping at
			// least one character.
			while (line.length() > 1 && TextUtil.stringWidth(line) > this.width) {
				line = line.substring(0, line.length() - 1);
			}
			// Each older message sits one lineHeight higher: n = 0 (the newest) at y, n = 2 at y -
			// 2 * lineHeight.
			TextUtil.drawScaledString(Game.graphics, line, x, y - n * Game.lineHeight, 16777215, 1, 36);
		}
	}
}
