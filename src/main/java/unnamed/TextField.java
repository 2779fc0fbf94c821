/*
 * Builds a form item from a label and an Android edit box, limiting the length and choosing the
 * input type from constraints; getString reads the current text.
 */
package unnamed;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A labelled edit box; constraints 32 take digits only and 64 hide the text as a password.
 */
public class TextField extends FormItem {

	private final EditText edit;

	public TextField(String label, String text, int maxSize, int constraints) {
		super();
		this.label = label;
		this.setOrientation(VERTICAL);
		TextView labelView = new TextView(ActivityHolder.getContext());
		labelView.setTypeface(ActivityHolder.getTypeface());
		labelView.setTextSize(Font.getDefault().getSize());
		labelView.setTextColor(ActivityHolder.textColor);
		labelView.setText(label);
		this.addView(labelView);
		edit = new EditText(ActivityHolder.getContext());
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		// Only the exact values 32 and 64 change the input type; any other value keeps the edit
		// box's default.
		if (constraints == 32) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (constraints == 64) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// A null text starts the box empty.
		edit.setText(text == null ? "" : text);
		this.addView(edit);
	}

	public String getString() {
		return edit.getText().toString();
	}

	/**
	 * Focus requests go to the edit box, so focusing the item puts the cursor in it.
	 */
	@Override
	public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
		return edit.requestFocus(direction, previouslyFocusedRect);
	}
}
