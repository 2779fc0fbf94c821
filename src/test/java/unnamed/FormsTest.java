/*
 * Tests the checks forms make on their own entries before anything is sent, and what they send
 * once the entries pass. A refused entry raises an alert over the form and the form stays up, so
 * the next fill and press work on the same form. ChoiceGroup is also tested on its own, outside
 * the game, for how it keeps a selection across redraws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The forms: their own checks, and what each sends. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends GameRun {


	/** Presses 确定 and expects the error alert with this text over the form, which stays. */
	void refused(String error) {
		refused("确定", error);
	}

	void refused(String button, String error) {
		// Resets earlier dialogs first, so the latest alert can only be this press's. idle lets
		// the alert reach the screen before it is read.
		ShadowAlertDialog.reset();
		press(button);
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("an error alert", alert != null && alert.isShowing());
		assertEquals(error, shadowOf(alert).getMessage().toString());
		assertTrue("the form stays", formShown());
	}

	void open(int type) throws Exception {
		Game.game.openDialog((byte) type);
		waitFor("form " + type, this::formShown);
	}

	@Test
	public void wrongEntriesAreRefusedAndTheFormStaysUsable() throws Exception {
		ChatTest.enterGame(this);
		open(5);
		// Mismatched fields give ROLE_NAME_ERRORS[3]; matching ones send the name once.
		fill("123", "124");
		refused(Resources.ROLE_NAME_ERRORS[3]);
		fill("123", "123");
		press("确定");
		sent("S:12103&123");
		waitFor("the game again", () -> !formShown());

		// Form 36 sends pendingValue and buyCount ahead of its own fields: 7 and 2, then the
		// choice, then the count 5.
		Game.pendingValue = 7;
		Game.game.buyCount = 2;
		open(36);
		fill("abc");
		// A non-number and an empty field are refused with different entries of QUANTITY_ERRORS.
		refused(Resources.QUANTITY_ERRORS[1]);
		fill("");
		refused(Resources.QUANTITY_ERRORS[2]);
		fill("5");
		choose("元宝");
		press("确定");
		sent("S:13355&7&2&1&5&1");

		Game.current.currentName = "灵剑";
		open(39);
		fill("0", "3");
		// Both fields must be valid: a first field of 0 is refused, then a second field of "x"; 7
		// and 3 send with currentName inside the command.
		refused("发布", Resources.RENAME_TEXTS[3]);
		fill("7", "x");
		refused("发布", Resources.RENAME_TEXTS[4]);
		fill("7", "3");
		press("发布");
		sent("S:12709&0&1&灵剑&7&0&3");
	}

	@Test
	public void aChoiceKeepsATapThroughRedrawsASetSelectionAndAnAppendedOption() {
		// ChoiceGroup builds its views from the held Activity, so one is set before getView.
		ActivityHolder.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		ChoiceGroup group = new ChoiceGroup("", 0, new String[] { "一", "二", "三" }, null);
		group.getView();
		((RadioButton) group.radioButtons.get(2)).performClick();
		group.getView();
		assertEquals("the tap stands through a redraw", 2, group.getSelectedIndex());
		group.invalidateLayout();
		group.getView();
		// After invalidateLayout the rebuilt group has one radio button per option, here 3.
		assertEquals("one button an option", 3, group.radioGroup.getChildCount());
		group.setSelected(0, true);
		assertTrue("the selection set in the code", group.isSelected(0));
		// Appending an option keeps the selection at 0.
		group.appendOption("四", null);
		assertEquals(0, group.getSelectedIndex());
	}

	@Test
	public void theResetPasswordFormComparesItsConfirmField() throws Exception {
		quickLogin("", "");
		waitFor("the account menu", () -> Game.state == 112);
		open(28);
		fill("newuser2", "abc");
		// A too-short password fails first with ACCOUNT_ERRORS[3]; after that, a confirm field
		// that differs gives [4].
		refused(Resources.ACCOUNT_ERRORS[3]);
		fill("newuser2", "abc12345", "abc12346");
		refused(Resources.ACCOUNT_ERRORS[4]);
		fill("newuser2", "abc12345", "abc12345");
		press("确定");
		// A reset, not a registration: there is no such account.
		waitFor("the answer", () -> "账号不存在".equals(Game.game.messageText));
		// The server answers that the account does not exist, and no account is made.
		assertTrue(!server.accounts.containsKey("newuser2"));
	}
}
