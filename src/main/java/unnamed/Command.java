/*
 * Describes a command through a label, an optional long label, a type and a priority; the short
 * constructor leaves the long label null, and only the label is read back.
 */
package unnamed;

public class Command {

	private String label;

	private String longLabel;

	private int commandType;

	private int priority;

	public Command(String label, int commandType, int priority) {
		this(label, null, commandType, priority);
	}

	public Command(String label, String longLabel, int commandType, int priority) {
		super();
		this.label = label;
		this.longLabel = longLabel;
		this.commandType = commandType;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

}
