/*
 * Click handler that finishes the WeiBoActivity it was built with, closing that screen whenever
 * its view is tapped.
 */
package unnamed;

import android.view.View;

import com.sina.weibo.WeiBoActivity;

public class CloseClickListener
  implements View.OnClickListener
{
  final WeiBoActivity activity;

  public CloseClickListener(WeiBoActivity weiBoActivity)
  {
    this.activity = weiBoActivity;
  }

  @Override
public void onClick(View view)
  {
    this.activity.finish();
  }
}
