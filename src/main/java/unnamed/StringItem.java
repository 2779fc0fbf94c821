/*
 * Builds a form item that shows fixed, read-only text in a single TextView.
 */
package unnamed;

import android.widget.TextView;

public class StringItem extends FormItem
{
  private String displayText = "";
  
  /**
   * Shows the text under an optional label, in the form's text style.
   */
  public StringItem(String labelText, String text)
  {
    super();
    this.label = labelText;
    this.displayText = text;
    this.setOrientation(VERTICAL);
    TextView view = new TextView(ActivityHolder.getContext());
    view.setTypeface(ActivityHolder.getTypeface());
    view.setTextSize(Font.getDefault().getSize());
    view.setTextColor(ActivityHolder.textColor);
    // With a label the view shows the label, a line break and then the text; with an empty label
    // it shows only the text. A null label throws.
    view.setText(labelText.length() > 0 ? labelText + "\n" + displayText : displayText);
    this.addView(view);
  }
}
