/*
 * Declares a single shared kind, ERROR, which carries no state.
 */
package unnamed;

/**
 * The kind of a MessageDialog.
 */
public class MessageType {

	public static final MessageType ERROR = new MessageType();
}
