/*
 * Screen that stacks a title, an optional ticker, its items and one button per command in a
 * vertical column inside a ScrollView. The column is rebuilt only while layoutDirty is set, which
 * starts true and is set again by each addItem or addStringItem; otherwise getView returns the
 * ScrollView from the last build. Each button gets a CommandClickListener bound to its command's
 * index, so a press reports that command to the form's listener.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class Form extends Displayable {
	public Form(String title) {
		super();

		// a Handler can't be created on a thread that has not called
		// Looper.prepare
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		this.items = new ArrayList();
		this.title = title;
	}

	ScrollView scrollView;

	private String title;

	ArrayList items = new ArrayList();
	
	boolean layoutDirty = true;

	@Override
	public View getView() {

		LinearLayout column = new LinearLayout(ActivityHolder.getContext()); 

		
		if(layoutDirty) {
			
			this.scrollView = new ScrollView(ActivityHolder.getContext());
			this.scrollView.invalidate();
			this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			this.scrollView.removeAllViews();
			this.scrollView.setBackgroundColor(ActivityHolder.backgroundColor);
			
			column = new LinearLayout(ActivityHolder.getContext());
			column.requestFocusFromTouch(); 
			column.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			column.setOrientation(LinearLayout.VERTICAL);
			column.removeAllViews();
			column.setBackgroundColor(ActivityHolder.backgroundColor);
			
			// id is the next insertion position in the column: 0 for the title, then the ticker if
			// there is one, then the items and the buttons.
			int id = 0;
			TextView titleView = new TextView(ActivityHolder.getContext());
			titleView.setText(this.title);
			titleView.setTypeface(ActivityHolder.getTypeface(), Typeface.BOLD);
			titleView.setTextSize(Font.getDefault().getSize());
			titleView.setTextColor(ActivityHolder.textColor);
			column.addView(titleView, id);
			
			id++;
			if (this.ticker != null) {
				TextView tickerView = new TextView(ActivityHolder.getContext());
				tickerView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A limit of -1 repeats the marquee without end.
				tickerView.setMarqueeRepeatLimit(-1);
				tickerView.setTypeface(ActivityHolder.getTypeface());
				tickerView.setTextSize(Font.getDefault().getSize());
				tickerView.setTextColor(0xffff0000);
				tickerView.setText(this.ticker.getText());
				column.addView(tickerView, id);
				id++;
			}
			
			for(int i = 0; i < this.items.size(); i++) {
				FormItem item = (FormItem) items.get(i);
				if (item.getParent() != null) {
				}
				// For a ChoiceGroup, getView applies any pending layout or selection change before
				// its view is added here.
				column.addView(item.getView(), id);
				id++;
			}
			
			if (this.commands != null) {
				// Runs over the buttons from the previous build, before the list is replaced
				// below.
				this.attachClickListeners();
				this.commandButtons = new ArrayList();
				for(int i = 0; i < this.commands.size(); i++) {
					
					Button button = new Button(ActivityHolder.getContext());
					button.setTypeface(ActivityHolder.getTypeface());
					button.setTextSize(Font.getDefault().getSize());
					button.setTextColor(ActivityHolder.textColor);
					Command command = (Command) commands.get(i);
					button.setText(command.getLabel());
					this.commandButtons.add(button);
					// The button's id equals its command's index in commands.
					button.setId(i);
					column.addView(button, id);
					// Index i ties the button to commands.get(i), which is looked up at click
					// time.
					this.bindCommand(button, i);
					id++;
				}
			}
	
			this.scrollView.addView(column);
			// Cleared only after the whole column is attached, so later calls reuse it until the
			// next invalidateLayout.
			this.layoutDirty = false;
		} 
			
		column.setVisibility(View.VISIBLE);
		column.requestLayout();
		return scrollView;
	}

	/**
	 * Returns the item's index; the first item added gets 0.
	 */
	public int addItem(FormItem item) {
		this.items.add(item);
		this.invalidateLayout();
		return this.items.size()-1;
	}

	public int addStringItem(String text) {
		StringItem stringItem = new StringItem("", text);
		this.items.add(stringItem);
		this.invalidateLayout();
		return this.items.size()-1;
	}

	public void invalidateLayout() {
		this.layoutDirty = true;

	}
	
	public void bindCommand(Button button, int commandIndex) {
		button.setOnClickListener(new CommandClickListener(this, commandIndex));
	}

}
