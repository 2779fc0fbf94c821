/*
 * A LinearLayout built on ActivityHolder's Context, so the Activity has to be set before any item
 * is made. The minimum-size overrides only record the values and do not call the superclass, so
 * the layout's own minimums stay unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Base for form items; the minimum-size setters only store values and don't pass them to
 * LinearLayout.
 */
public class FormItem extends LinearLayout {
	ArrayList children = new ArrayList();
	private int minWidth;
	private int minHeight;
	public String label;


	public FormItem() {
		super(ActivityHolder.getContext());
	}

	public View getView() {
		return this;
	}
	
	@Override
	public void setMinimumHeight(int value) {
		this.minHeight = value;
	}
	
	@Override
	public void setMinimumWidth(int value) {
		this.minWidth = value;
	}
}
