/*
 * Click handler that moves one command to the end of a displayable's command list. Ignoring case,
 * it looks for a BACK label, then CANCEL, then EXIT. The first of these found away from the last
 * position is moved there, and a later kind is tried only when the earlier one is absent or
 * already last.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

class CommandReorderListener implements View.OnClickListener {
	final Displayable form;

	CommandReorderListener(Displayable form) {
		this.form = form;
	}

	@Override
	public void onClick(View v) {
		boolean back = false;
		Command backCommand = null;
		// If several commands share the label, the last one in the list is the one taken.
		for (Object element: form.commands) {
			Command command = (Command) element;
			if (command.getLabel().toUpperCase().equals("BACK")) {
				back = true;
				backCommand = command;
			}
		}
		// Example: OK, BACK, HELP becomes OK, HELP, BACK; a list that already ends in BACK goes on
		// to look for CANCEL.
		if (back == true
				&& form.commands.indexOf(backCommand) != form.commands.size() - 1) {
			form.commands.remove(backCommand);
			form.commands.add(backCommand);
		} else {
			boolean cancel = false;
			Command cancelCommand = null;
			for (Object element: form.commands) {
				Command command = (Command) element;
				if (command.getLabel().toUpperCase().equals("CANCEL")) {
					cancel = true;
					cancelCommand = command;
				}
			}
			if (cancel == true
					&& form.commands.indexOf(cancelCommand) != form.commands.size() - 1) {
				form.commands.remove(cancelCommand);
				form.commands.add(cancelCommand);
			} else {
				boolean exit = false;
				Command exitCommand = null;
				for (Object element: form.commands) {
					Command command = (Command) element;
					if (command.getLabel().toUpperCase().equals("EXIT")) {
						exit = true;
						exitCommand = command;
					}
				}
				if (exit == true
						&& form.commands.indexOf(exitCommand) != form.commands
								.size() - 1) {
					form.commands.remove(exitCommand);
					form.commands.add(exitCommand);
				}
			}

		}
	}
}
