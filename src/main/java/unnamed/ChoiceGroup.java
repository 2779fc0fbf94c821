package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Vertical choice list: the options list is the model, and radio buttons or check boxes are views
 * built from it on demand.
 */
public class ChoiceGroup extends Item2 {

	TextView labelView;
	String label2;
	int choiceType;
	ArrayList options = new ArrayList();

	ArrayList checkBoxes = new ArrayList();

	ArrayList radioButtons = new ArrayList();

	RadioGroup radioGroup = new RadioGroup(ActivityHolder.getContext());

	/**
	 * Set whenever options change, so the next getView rebuilds the child views.
	 */
	boolean layoutDirty = true;

	/**
	 * Set whenever the model selection changes, so the next getView pushes it to the views.
	 */
	boolean selectionDirty = true;

	public ChoiceGroup(String label, int choiceType) {
		super();
		this.label2 = label;
		this.choiceType = choiceType;
		this.invalidateLayout();
	}

	public ChoiceGroup(String string, int choiceType, String[] strings,
			Image[] images) {
		this(string, choiceType);
		// Every option starts unselected; strings must not be null.
		for (int i = 0; i < strings.length; i++) {
			ChoiceOption temp = new ChoiceOption(strings[i], null, false);
			this.options.add(temp);
		}
		this.invalidateLayout();
	}

	public int appendOption(String string, Image image) {
		ChoiceOption tempOpt = new ChoiceOption(string, image, false);
		options.add(tempOpt);
		this.invalidateLayout();
		// The returned index is the new option's position; views appear on the next getView.
		return (options.size()-1);
	}

	public void invalidateLayout() {
		this.layoutDirty = true;
	}

	/**
	 * Only the model changes here; an out-of-range i changes nothing but still marks the selection
	 * dirty.
	 */
	public void setSelected(int i, boolean selected) {

		for (int j = 0; j < this.options.size(); j++) {
			ChoiceOption tmp2;
			tmp2 = (ChoiceOption) options.get(j);
			if (i == j) {
				tmp2.selected = selected;
				this.options.set(j, tmp2);
			}
		}
		this.invalidateSelection();

	}

	/**
	 * Determine if option i is selected <br>
	 * NOTE BE SURE THAT THERE IS A CAST "(ChoiceOption) object" TO PREVENT FAIL
	 */
	public boolean isSelected(int i) {
		ChoiceOption temp;
		// Reads the views first so a user's tap counts; the views must have been built for every
		// option and be newer than the model, or the model's selection stands.
		this.readViewsToOptions();
		temp = (ChoiceOption) options.get(i);
		return temp.selected;
	}

	/**
	 * Marks the selection to be pushed to the views on the next getView call
	 */
	public void invalidateSelection() {
		this.selectionDirty = true;
	}

	public void buildLayout() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		labelView = new TextView(ActivityHolder.getContext());
		labelView.setTypeface(ActivityHolder.getTypeface(), Typeface.BOLD);
		labelView.setTextSize(Font.getDefault().getSize());
		labelView.setTextColor(ActivityHolder.textColor);
		labelView.setText(label2);
		this.addView(labelView, 0);
		// choice type 2 uses check boxes, any other type radio buttons
		if(choiceType != 2){
			this.radioButtons = new ArrayList();
			this.radioGroup.removeAllViews();
			int idCount = 0;
			for(Object obj: this.options){
				ChoiceOption temp = (ChoiceOption) obj;
				RadioButton cbox = new RadioButton(ActivityHolder.getContext());
				cbox.setTypeface(ActivityHolder.getTypeface());
				cbox.setTextSize(Font.getDefault().getSize());
				cbox.setTextColor(ActivityHolder.textColor);
				cbox.append(temp.text);
				cbox.setChecked(temp.selected);
				this.radioButtons.add(cbox);
				// Ids equal option indexes, starting at 0.
				cbox.setId(idCount);
				this.radioGroup.addView(cbox, idCount);
				idCount++;
			}
			this.addView(radioGroup, 1);
		}else{
			this.checkBoxes = new ArrayList();
			int idCount = 0;
			for(Object obj: this.options){
				ChoiceOption temp = (ChoiceOption) obj;
				CheckBox cbox = new CheckBox(ActivityHolder.getContext());
				cbox.setTypeface(ActivityHolder.getTypeface());
				cbox.setTextSize(Font.getDefault().getSize());
				cbox.setTextColor(ActivityHolder.textColor);
				cbox.append(temp.text);
				cbox.setChecked(temp.selected);
				this.checkBoxes.add(cbox);
				cbox.setId(idCount);
				// The offset of 1 keeps the label at child 0 ahead of the check boxes.
				this.addView(cbox, idCount+1);
				idCount++;
			}
		}
	}

	public void syncViewsToOptions() {
		if (this.choiceType == 2) {
			for (int i = 0; i < this.options.size(); i++) {
				CheckBox temp = (CheckBox) this.checkBoxes.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != temp.isChecked()) {
					temp.setChecked(optionItem.selected);
				}
			}
		} else {
			for (int i = 0; i < this.options.size(); i++) {
				RadioButton temp = (RadioButton) this.radioButtons.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != temp.isChecked()) {
					temp.setChecked(optionItem.selected);
				}
			}
		}

	}

	@Override
	public View getView() {
		if (this.layoutDirty) {
			this.buildLayout();
			this.layoutDirty = false;
		}
		// Runs after any rebuild, so fresh views also get the model selection.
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
		if (this.choiceType == 2) {
			for (int i = 0; i < this.options.size(); i++) {
				CheckBox temp = (CheckBox) this.checkBoxes.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != temp.isChecked()) {
					optionItem.selected = temp.isChecked();
					this.options.set(i, optionItem);
				}
			}
		} else {
			for (int i = 0; i < this.options.size(); i++) {
				RadioButton temp = (RadioButton) this.radioButtons.get(i);
				ChoiceOption optionItem = (ChoiceOption) this.options.get(i);
				if (optionItem.selected != temp.isChecked()) {
					optionItem.selected = temp.isChecked();
					this.options.set(i, optionItem);
				}
			}
		}
	}

	public int getSelectedIndex(){
		this.readViewsToOptions();
		int select = 0;
		for(Object obj: this.options){
			ChoiceOption temp = (ChoiceOption) obj;
			if(temp.selected == true)
				break;
			select++;
			
		}
		// When nothing is selected the loop ends at size; e.g. 3 options, none selected, gives 3
		// and then 0, the same as selecting the first.
		select = (select < this.options.size())? select : 0;
		return select;
	}
}
