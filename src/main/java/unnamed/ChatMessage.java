/*
 * One chat log entry. The HUD list shows lines[0] only.
 */
package unnamed;

/** One entry of the chat log: its text already wrapped into lines. */
public class ChatMessage {
    public String[] lines;

    public ChatMessage(String[] lines) {
        this.lines = lines;
    }
}
