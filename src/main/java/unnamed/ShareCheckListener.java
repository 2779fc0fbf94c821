package unnamed;

import android.widget.CompoundButton;

import com.sina.weibo.WeiBoActivity;

public class ShareCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final WeiBoActivity activity;

  public ShareCheckListener(WeiBoActivity paramWeiBoActivity)
  {
    this.activity = paramWeiBoActivity;
  }

  @Override
public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Copies the checkbox state into the static ShareContent.shareEnabled. The held activity is
    // not read.
    if (!paramBoolean)
    {
      ShareContent.shareEnabled = false;
      return;
    }
    ShareContent.shareEnabled = true;
  }
}
