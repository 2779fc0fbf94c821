/*
 * Copies a checkbox's checked state into the static ShareContent.shareEnabled flag, so unchecking
 * turns sharing off and checking turns it on again.
 */
package unnamed;

import android.widget.CompoundButton;

import com.sina.weibo.WeiBoActivity;

public class ShareCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final WeiBoActivity activity;

  public ShareCheckListener(WeiBoActivity shareActivity)
  {
    this.activity = shareActivity;
  }

  @Override
public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    if (!checked)
    {
      ShareContent.shareEnabled = false;
      return;
    }
    ShareContent.shareEnabled = true;
  }
}
