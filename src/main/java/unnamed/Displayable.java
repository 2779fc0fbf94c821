package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Base view for screens: a LinearLayout on the shared context that holds commands in insertion
 * order, their buttons, one listener and a ticker; subclasses override getView.
 */
public abstract class Displayable extends LinearLayout {
	public Displayable() {
		super(ActivityHolder.getContext());
	}

	public CommandListener commandListener;
	
	public ArrayList commands = new ArrayList();
	
	public ArrayList commandButtons = new ArrayList();
	
	Ticker ticker;

	public View getView() {
		return this;
	}
	
	public void attachClickListeners() {
		for (int i = 0; i < commandButtons.size(); i++) {
			Button button = (Button) commandButtons.get(i);
			// Only a button whose id equals its list position gets a reorder listener.
			if(button.getId() == i)
				button.setOnClickListener(new CommandReorderListener(this));
		}
	}
	
	public CommandListener getCommandListener() {
		return this.commandListener;
	}

	/**
	 * Null commands are skipped; any other is appended at the end.
	 */
	public void addCommand(Command cmd) {
		if (cmd != null)
			commands.add(commands.size(), cmd);
	}

	public void setCommandListener(CommandListener listener) {
		// A null listener leaves the current one in place.
		if (listener != null)
			this.commandListener = listener;
	}


}
