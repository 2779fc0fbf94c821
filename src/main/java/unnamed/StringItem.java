package unnamed;

import android.widget.TextView;

public class StringItem extends Item2
{
  private String displayText = "";
  
  /**
   * Shows the text under an optional label, in the form's text style.
   */
  public StringItem(String label, String text)
  {
    super();
    this.label = label;
    this.displayText = text;
    this.setOrientation(VERTICAL);
    TextView view = new TextView(ActivityHolder.getContext());
    view.setTypeface(ActivityHolder.getTypeface());
    view.setTextSize(Font.getDefault().getSize());
    view.setTextColor(ActivityHolder.textColor);
    view.setText(label.length() > 0 ? label + "\n" + displayText : displayText);
    this.addView(view);
  }
}
