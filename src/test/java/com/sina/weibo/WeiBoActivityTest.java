/*
 * Drives WeiBoActivity under Robolectric in two cases. The first checks the text built from
 * ShareContent, the share checkbox and the token saved after a granted sign-in, then the upload
 * log, the toast and the back button. The second checks the toasts for a cancelled and for a
 * failed sign-in. SsoHandler.nextResult is static and chooses the outcome of the next share click,
 * so it outlives each test.
 */
package com.sina.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.weibo.sdk.android.sso.SsoHandler;

import core.game.xd.uc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ShareContent;

@RunWith(RobolectricTestRunner.class)
public class WeiBoActivityTest
{
  @After
  public void grantAgain()
  {
    // Puts the static result back to RESULT_OK; without this a later test would inherit the
    // cancelled or failed result left by cancelledOrFailedSignIn.
    SsoHandler.nextResult = Activity.RESULT_OK;
  }

  @Test
  public void sharesTextAndUrl()
  {
    // These fields are set before setup(), because the text field already holds them joined by a
    // newline as soon as setup() returns.
    ShareContent.shareText = "我在玩";
    ShareContent.shareUrl = "http://game.example";
    WeiBoActivity activity = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
    assertEquals("我在玩\nhttp://game.example", ((EditText) activity.findViewById(R.id.et_share_txt)).getText().toString());

    // Two clicks turn the flag off and then on again, which shows it follows each click and not
    // only its starting value.
    activity.findViewById(R.id.cb_canShare).performClick();
    assertFalse(ShareContent.shareEnabled);
    activity.findViewById(R.id.cb_canShare).performClick();
    assertTrue(ShareContent.shareEnabled);

    activity.findViewById(R.id.btn_share).performClick();
    SharedPreferences saved = activity.getSharedPreferences("weibo_token", Activity.MODE_PRIVATE);
    // The saved preferences must match the static accessToken after the granted sign-in, both the
    // token and its expiry.
    assertEquals(WeiBoActivity.accessToken.getToken(), saved.getString("token", null));
    assertEquals(WeiBoActivity.accessToken.getExpiresTime(), saved.getLong("expiresTime", 0));
    assertTrue(ShadowLog.getLogsForTag("weiboLR").stream().anyMatch(l -> l.msg.equals("onComplete upload arg0")));
    assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

    activity.findViewById(R.id.btn_back).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void cancelledOrFailedSignIn()
  {
    WeiBoActivity activity = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
    SsoHandler.nextResult = Activity.RESULT_CANCELED;
    activity.findViewById(R.id.btn_share).performClick();
    assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());

    // RESULT_FIRST_USER is neither OK nor CANCELED, so it takes the error path, whose toast starts
    // with "Auth error : ".
    SsoHandler.nextResult = Activity.RESULT_FIRST_USER;
    activity.findViewById(R.id.btn_share).performClick();
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth error : "));
  }
}
