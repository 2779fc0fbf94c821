package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * On click, moves one closing command to the end: BACK first, else CANCEL, else EXIT, matched
 * case-insensitively. A kind already last is skipped and the next kind is tried.
 */
class CommandReorderListener implements View.OnClickListener {
	final Displayable form;

	CommandReorderListener(Displayable form) {
		this.form = form;
	}

	@Override
	public void onClick(View v) {
		boolean back = false;
		Command backCommand = null;
		for (Object obj: form.commands) {
			Command temp = (Command) obj;
			// With several matches, the last one in the list is the one moved.
			if (temp.getLabel().toUpperCase().equals("BACK")) {
				back = true;
				backCommand = temp;
			}
		}
		if (back == true
				&& form.commands.indexOf(backCommand) != form.commands.size() - 1) {
			form.commands.remove(backCommand);
			form.commands.add(backCommand);
		} else {
			boolean cancel = false;
			Command backCommand2 = null;
			for (Object obj: form.commands) {
				Command temp = (Command) obj;
				if (temp.getLabel().toUpperCase().equals("CANCEL")) {
					cancel = true;
					backCommand2 = temp;
				}
			}
			if (cancel == true
					&& form.commands.indexOf(backCommand2) != form.commands.size() - 1) {
				form.commands.remove(backCommand2);
				form.commands.add(backCommand2);
			} else {
				boolean exit = false;
				Command backCommand3 = null;
				for (Object obj: form.commands) {
					Command temp = (Command) obj;
					if (temp.getLabel().toUpperCase().equals("EXIT")) {
						exit = true;
						backCommand3 = temp;
					}
				}
				if (exit == true
						&& form.commands.indexOf(backCommand3) != form.commands
								.size() - 1) {
					form.commands.remove(backCommand3);
					form.commands.add(backCommand3);
				}
			}

		}
	}
}
