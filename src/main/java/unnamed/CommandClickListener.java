package unnamed;

import android.view.View;

/**
 * Dispatches the command at index in the form's list to the form's listener.
 */
class CommandClickListener implements View.OnClickListener {
	final Form form;
	final int index;

	CommandClickListener(Form form, int index) {
		this.form = form;
		this.index = index;
	}

	@Override
	public void onClick(View v) {

		// DisplayRegistry ignores the MIDlet; setDisplay must already have been called, or display
		// is null.
		Display display = DisplayRegistry.getDisplay(null);
		
		
		Displayable current = display.getCurrent();
		if (form.getCommandListener() != null)
			form.getCommandListener().onCommand(
					(Command) form.commands.get(index), 
					current);
		else
			System.out.println("Not Handled");
	}
}
