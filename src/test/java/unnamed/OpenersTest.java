/*
 * Drives the game with keys and taps against the server and checks what each path opens and sends:
 * the service page's forms and their replies, the two ways of writing mail, the artifact's rename,
 * the tasks started at launch and at login, and the floating button. Each test enters the world
 * first, then reaches its page through the private helpers, which all end on a fire. The waits on
 * Game's static state and on what the server received keep each step from running before the game
 * has caught up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.UCGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forms the server's pages open, the artifact's rename, and the calls the start and the login make. */
@RunWith(RobolectricTestRunner.class)
public class OpenersTest extends GameRun {

	/** As the start does: the login's gateway page is fetched through the stand-in's gateway. */
	@Override
	protected void launch() throws Exception {
		super.launch();
		// Points the gateway fetch at the server's gateway port on the loopback address; every
		// test logs in only after this has run.
		System.setProperty("game.gateway", "127.0.0.1:" + server.gatewayPort);
	}

	/** Fire on the page's entry, then its nth action. */
	private void action(int n) throws Exception {
		// The first fire opens the entry's submenu and the downs count from its first action, so n
		// is zero-based: action(6) fires the seventh.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		for (int i = 0; i < n; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private void form(int type) throws Exception {
		waitFor("form " + type, () -> formShown() && Game.game.formDialog.dialogType == type);
	}

	/** The stand-in's answer (a message), then back closes it. */
	private void answered(String text) throws Exception {
		waitFor("the answer " + text, () -> text.equals(Game.game.messageText));
		key(KeyEvent.KEYCODE_BACK);
	}

	/** 确定 on the form, then fire on its confirm box. */
	private void confirm(String box) throws Exception {
		press("确定");
		waitFor("the box " + box, () -> box.equals(Game.game.messageText));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** The apothecary's 更多 page (the rest of 江湖's actions), then its nth action. */
	private void more(int n) throws Exception {
		openNpc(0);
		for (int i = 0; i < 3; i++) {
			key(KeyEvent.KEYCODE_DPAD_UP);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("更多", page().title);
		action(n);
	}

	@Test
	public void theServicePagesOpenTheirFormsAndTheStandInAnswers() throws Exception {
		enterWorldWithNpcs();
		// 更多's 命名 (公告 on 江湖 is form 11): form 10.
		more(5);
		form(10);
		fill("新名");
		press("确定");
		answered("已命名为新名");
		// 服务 (S:13790): each button asks for its form (S:13791&type), which packet 130 opens.
		action(6);
		waitFor("the services", () -> page().title.equals("服务"));
		frames(2);
		// This extra down, added to the down at the start of each pass, skips the first two rows
		// (写邮件 and 写信, which the mail test covers), so pass i fires row i + 2; it relies on the
		// cursor staying put when a form closes.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Form types in the order of the service page's rows; types without a branch below (35,
		// 26, 27) are only opened and closed with 返回.
		int[] forms = { 5, 18, 38, 13, 33, 35, 21, 26, 34, 27, 28 };
		for (int i = 0; i < forms.length; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
			key(KeyEvent.KEYCODE_DPAD_CENTER);
			sent("S:13791&" + forms[i]);
			form(forms[i]);
			if (forms[i] == 5) {
				fill("123", "123");
				press("确定");
				answered("安全锁已设置");
			} else if (forms[i] == 18) {
				press("发送");
				sent("S:12200&3&&大家好，我是" + Game.hero.name + "！");
			} else if (forms[i] == 38) {
				fill("灵器");
				press("确定");
				form(39);
				fill("7", "3");
				press("发布");
				answered("灵器已寄售7天");
			} else if (forms[i] == 13) {
				// Form 13 keeps the recharge target, which form 14's confirm box sends with the card.
				fill("player01");
				press("确定");
				form(14);
				fill("1234", "5678", "50");
				confirm(Resources.RECHARGE_TEXTS[7]);
				// The command joins form 13's target with form 14's three fields, so the target
				// has to survive the step from one form to the next.
				sent("S:13762&player01&1234&5678&50");
				answered("充值未到账");
			} else if (forms[i] == 33) {
				// The roles of the role list the server sent; the box confirmed sends the choice.
				choose("灵儿");
				confirm(Resources.ROLE_SELECT_TEXTS[2]);
				answered("已选择角色灵儿");
			} else if (forms[i] == 21) {
				fill("张三", "北京", "11010519491231002X");
				confirm(Resources.IDENTITY_ERRORS[2]);
				sent("S:13764&张三&北京&11010519491231002X");
				answered("实名认证成功");
			} else if (forms[i] == 28) {
				// The reset password (2170): the stand-in changes the account's password.
				fill("player01", "newpass1", "newpass1");
				press("确定");
				answered("密码已重置");
				// The server keeps each account as an array whose first element is compared with
				// the new password, so the reset must have reached it.
				assertEquals("newpass1", server.accounts.get("player01")[0]);
			} else if (forms[i] == 34) {
				fill("13800138000");
				press("确定");
				answered("手机已绑定");
			} else {
				press("返回");
			}
			// Each pass waits until neither a form nor a message is shown before its next down;
			// otherwise the key would go to the dialog instead of the service page.
			waitFor("the services again", () -> !formShown() && Game.game.messageText == null);
			assertTrue(Game.inPage);
		}
	}

	@Test
	public void mailIsWrittenOnTheMailScreenOrToAPlayerPicked() throws Exception {
		enterWorldWithNpcs();
		more(6);
		waitFor("the services", () -> page().title.equals("服务"));
		frames(2);
		// 写邮件: the mail screen (36), whose fire opens form 9; 菜单 sends the mail.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the mail screen", () -> Game.state == Game.MAIL_WRITE);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		form(9);
		fill("侠客", "你好", "明天见");
		press("确定");
		// Closing form 9 returns to the mail screen without sending; only the menu key below
		// sends, with form 9's three fields in order.
		waitFor("the mail screen", () -> Game.state == Game.MAIL_WRITE && !formShown());
		key(KeyEvent.KEYCODE_MENU);
		sent("S:19004&1&侠客&你好&明天见");
		answered("邮件已发送");
		// 写信: the players around; the one picked is form 12's recipient.
		assertEquals("服务", page().title);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("the players", () -> page().title.equals("周围玩家"));
		frames(2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		form(12);
		fill("再会", "后会有期");
		press("确定");
		sent("S:19004&1&侠客&再会&后会有期");
		answered("邮件已发送");
	}

	@Test
	public void theArtifactIsRenamedFromItsScreen() throws Exception {
		enterWorldWithNpcs();
		// 修炼's 神器: the artifact screen.
		smithsTraining(2);
		waitFor("the artifact screen", () -> Game.state == 60);
		frames(2);
		// Fire on the artifact's row: 改名 (the first of three) opens form 17 with its name.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Popup columns run from the right, so the first of three sits (3 - 0 - 1) = 2 columns of
		// lineHeight + 4 past the popup's left edge; the tap then aims at the column's middle.
		int x = (Game.width - (3 * Game.charWidth + 53)) / 2 + 15 + 2 * (Game.lineHeight + 4);
		tap(x + Game.lineHeight / 2, Game.height / 3 + 10);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		form(17);
		fill("新灵");
		press("确定");
		sent("S:14502&青锋灵&新灵");
		answered("灵器已改名");
		assertEquals("新灵", Game.game.names[0]);
	}

	@Test
	public void theStartAndTheLoginStartTheirTasks() throws Exception {
		// AdTask.runs is static, so every check below is made against the value read before
		// entering the world.
		int ads = AdTask.runs;
		enterWorld("player01", "secret01");
		// The ad task, once at the start; not again when the game resumes.
		waitFor("the ad task", () -> AdTask.runs == ads + 1);
		// A pause and resume of the activity must not start the task a second time; three frames
		// give it the chance before the count is checked.
		controller.pause().resume();
		frames(3);
		assertEquals(ads + 1, AdTask.runs);
		// Entering the game reports the statistic.
		sent("S:14306");
		// The login's gateway page (131), fetched through the gateway, goes back as 4512.
		waitFor("the gateway page at the server", () -> "wap.game/wap/session".equals(server.cookies.get("player01")));
	}

	@Test
	public void theFloatingButtonShowsOnceTheGameIsActiveAndOpensTheForum() throws Exception {
		enterWorldWithNpcs();
		assertNull(app.getWindow().getDecorView().findViewWithTag(UCGameSDK.FLOAT_BUTTON_TAG));
		// A page runs: the game is active and the platform's button shows.
		openNpc(0);
		idle();
		View button = app.getWindow().getDecorView().findViewWithTag(UCGameSDK.FLOAT_BUTTON_TAG);
		assertNotNull(button);
		// A tap on it: FloatButtonListener runs ForumOpener, which opens the forum's address.
		button.performClick();
		idle();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("http://"));
	}
}
