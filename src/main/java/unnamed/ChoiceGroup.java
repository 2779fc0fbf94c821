/*
 * Keeps a list of options, each with a selected flag, and shows them as a label above a vertical
 * column of radio buttons, or of check boxes when the choice type is 2. Two dirty flags keep the
 * model and the views in step. Appending an option marks the layout stale, so the next getView
 * rebuilds every view; setSelected marks the selection stale, so getView pushes the flags onto the
 * existing views. Reads such as isSelected and getSelectedIndex first copy the views' checked
 * state back into the model, but only when neither flag is set, so getView must run after a change
 * before a user's taps can be read.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ChoiceGroup extends FormItem {

	TextView labelView;
	String labelText;
	int choiceType;
	/**
	 * Holds ChoiceOption objects in display order; an option's index here is also the index of its
	 * view in checkBoxes or radioButtons, and the id given to that view.
	 */
	ArrayList options = new ArrayList();

	/**
	 * Rebuilt by buildLayout only for type 2; the sync and read methods index it in step with
	 * options, so it must hold one box per option.
	 */
	ArrayList checkBoxes = new ArrayList();

	ArrayList radioButtons = new ArrayList();

	/**
	 * Created once with the group and reused by every rebuild, which empties it before adding
	 * fresh buttons; being a RadioGroup, it keeps at most one child button checked.
	 */
	RadioGroup radioGroup = new RadioGroup(ActivityHolder.getContext());

	/**
	 * Starts true so the first getView builds the views.
	 */
	boolean layoutDirty = true;

	/**
	 * Starts true so the first getView also pushes the initial flags onto the views.
	 */
	boolean selectionDirty = true;

	public ChoiceGroup(String label, int choiceType) {
		super();
		this.labelText = label;
		this.choiceType = choiceType;
		this.invalidateLayout();
	}

	public ChoiceGroup(String groupLabel, int choiceType, String[] optionTexts,
			Image[] optionImages) {
		this(groupLabel, choiceType);
		// Every option starts unselected; optionTexts must not be null.
		for (int i = 0; i < optionTexts.length; i++) {
			ChoiceOption option = new ChoiceOption(optionTexts[i], null, false);
			this.options.add(option);
		}
		this.invalidateLayout();
	}

	/**
	 * Returns the new option's index; with three options already present, the call returns 3.
	 */
	public int appendOption(String text, Image image) {
		ChoiceOption option = new ChoiceOption(text, image, false);
		options.add(option);
		this.invalidateLayout();
		return (options.size()-1);
	}

	public void invalidateLayout() {
		this.layoutDirty = true;
	}

	/**
	 * An index outside 0..size-1 matches no option, so nothing changes, but the selection is still
	 * marked stale.
	 */
	public void setSelected(int i, boolean selected) {

		for (int j = 0; j < this.options.size(); j++) {
			ChoiceOption option;
			option = (ChoiceOption) options.get(j);
			if (i == j) {
				option.selected = selected;
				this.options.set(j, option);
			}
		}
		this.invalidateSelection();

	}

	/**
	 * Determine if option i is selected <br>
	 * NOTE BE SURE THAT THERE IS A CAST "(ChoiceOption) object" TO PREVENT FAIL
	 */
	public boolean isSelected(int i) {
		ChoiceOption option;
		// Reads the views first so a user's tap counts; the views must have been built for every
		// option and be newer than the model, or the model's selection stands.
		this.readViewsToOptions();
		option = (ChoiceOption) options.get(i);
		return option.selected;
	}

	/**
	 * Marks the selection to be pushed to the views on the next getView call
	 */
	public void invalidateSelection() {
		this.selectionDirty = true;
	}

	public void buildLayout() {
		this.setOrientation(LinearLayout.VERTICAL);
		// Drops the views from an earlier build, including the radio group, so a rebuild neither
		// stacks duplicates nor adds the group to a second parent.
		this.removeAllViews();
		labelView = new TextView(ActivityHolder.getContext());
		labelView.setTypeface(ActivityHolder.getTypeface(), Typeface.BOLD);
		labelView.setTextSize(Font.getDefault().getSize());
		labelView.setTextColor(ActivityHolder.textColor);
		labelView.setText(labelText);
		// The label takes position 0, so the option views follow it.
		this.addView(labelView, 0);
		// choice type 2 uses check boxes, any other type radio buttons
		if(choiceType != 2){
			this.radioButtons = new ArrayList();
			this.radioGroup.removeAllViews();
			int idCount = 0;
			for(Object element: this.options){
				ChoiceOption option = (ChoiceOption) element;
				RadioButton radioButton = new RadioButton(ActivityHolder.getContext());
				radioButton.setTypeface(ActivityHolder.getTypeface());
				radioButton.setTextSize(Font.getDefault().getSize());
				radioButton.setTextColor(ActivityHolder.textColor);
				radioButton.append(option.text);
				radioButton.setChecked(option.selected);
				this.radioButtons.add(radioButton);
				// Ids run 0, 1, 2 in option order, matching each button's index in radioButtons.
				radioButton.setId(idCount);
				this.radioGroup.addView(radioButton, idCount);
				idCount++;
			}
			this.addView(radioGroup, 1);
		}else{
			this.checkBoxes = new ArrayList();
			int idCount = 0;
			for(Object element: this.options){
				ChoiceOption option = (ChoiceOption) element;
				CheckBox checkBox = new CheckBox(ActivityHolder.getContext());
				checkBox.setTypeface(ActivityHolder.getTypeface());
				checkBox.setTextSize(Font.getDefault().getSize());
				checkBox.setTextColor(ActivityHolder.textColor);
				checkBox.append(option.text);
				checkBox.setChecked(option.selected);
				this.checkBoxes.add(checkBox);
				checkBox.setId(idCount);
				// Offset by one because the label holds position 0; option 0 lands at position 1.
				this.addView(checkBox, idCount+1);
				idCount++;
			}
		}
	}

	/**
	 * Pushes the model's flags onto the views and touches only the views that differ; both view
	 * lists must already match the current options, which getView ensures by building first.
	 */
	public void syncViewsToOptions() {
		if (this.choiceType == 2) {
			for (int i = 0; i < this.options.size(); i++) {
				CheckBox checkBox = (CheckBox) this.checkBoxes.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != checkBox.isChecked()) {
					checkBox.setChecked(optionItem.selected);
				}
			}
		} else {
			for (int i = 0; i < this.options.size(); i++) {
				RadioButton radioButton = (RadioButton) this.radioButtons.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != radioButton.isChecked()) {
					radioButton.setChecked(optionItem.selected);
				}
			}
		}

	}

	@Override
	public View getView() {
		// Build must come before sync, because a rebuild replaces the view lists that the sync
		// walks.
		if (this.layoutDirty) {
			this.buildLayout();
			this.layoutDirty = false;
		}
		if (this.selectionDirty) {
			this.syncViewsToOptions();
			this.selectionDirty = false;
		}
		return this;
	}

	public void readViewsToOptions() {
		// Views built before an append, or before a setSelected, are older than the model.
		if (this.layoutDirty || this.selectionDirty) {
			return;
		}
		// Copies each view's checked state into the model, so a tap on screen becomes the option's
		// flag.
		if (this.choiceType == 2) {
			for (int i = 0; i < this.options.size(); i++) {
				CheckBox checkBox = (CheckBox) this.checkBoxes.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != checkBox.isChecked()) {
					optionItem.selected = checkBox.isChecked();
					this.options.set(i, optionItem);
				}
			}
		} else {
			for (int i = 0; i < this.options.size(); i++) {
				RadioButton radioButton = (RadioButton) this.radioButtons.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != radioButton.isChecked()) {
					optionItem.selected = radioButton.isChecked();
					this.options.set(i, optionItem);
				}
			}
		}
	}

	/**
	 * Reads the views, then counts options until the first selected one. If none is selected or
	 * there are no options, the count reaches size and falls back to 0; for example, flags false,
	 * true, true give 1.
	 */
	public int getSelectedIndex(){
		this.readViewsToOptions();
		int selectedIndex = 0;
		for(Object element: this.options){
			ChoiceOption option = (ChoiceOption) element;
			if(option.selected == true)
				break;
			selectedIndex++;
			
		}
		selectedIndex = (selectedIndex < this.options.size())? selectedIndex : 0;
		return selectedIndex;
	}
}
