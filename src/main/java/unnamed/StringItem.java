package unnamed;

import android.widget.TextView;

public class StringItem extends Item2
{
  private String displayText = "";
  
  /**
   * Shows the text under an optional label, in the form's text style.
   */
  public StringItem(String _title, String tt)
  {
    super();
    this.label = _title;
    this.displayText = tt;
    this.setOrientation(VERTICAL);
    TextView view = new TextView(ActivityHolder.getContext());
    view.setTypeface(ActivityHolder.getTypeface());
    view.setTextSize(Font.getDefault().getSize());
    view.setTextColor(ActivityHolder.textColor);
    view.setText(_title.length() > 0 ? _title + "\n" + displayText : displayText);
    this.addView(view);
  }
}
