/*
 * Opens each form type straight through Game.openDialog from inside the game world, fills it as a
 * player would, and checks what it sends to the server, keeps in Game, or opens next. Some forms
 * are checked for the entries they refuse, where the form stays up. Others lead into further forms
 * that carry a kept value on: 23 to 25, 38 to 39, 13 to 14. Fields set on Game before a form opens
 * are the inputs the form reads when it builds or sends.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Other forms, opened in the game as their menus open them: what each sends or keeps. */
@RunWith(RobolectricTestRunner.class)
public class FormTypesTest extends GameRun {


	void open(int type) throws Exception {
		// Opened straight from code, not through a menu, and the wait covers the form being shown
		// on a later frame.
		Game.game.openDialog((byte) type);
		waitFor("form " + type, this::formShown);
	}

	void closed() throws Exception {
		waitFor("the game screen", () -> !formShown());
	}

	@Test
	public void mailGoesToTheChosenPlayer() throws Exception {
		ChatTest.enterGame(this);
		// The chosen target is set before opening, and the sent mail takes it as recipient.
		Game.game.chat.target = "灵儿";
		open(12);
		press("确定");
		// Empty fields: the press is refused and the form stays.
		assertTrue("no title: the form stays", formShown());
		fill("你好", "明天见");
		press("确定");
		sent("S:19004&1&灵儿&你好&明天见");
		waitFor("the answer", () -> "邮件已发送".equals(Game.game.messageText));
		closed();
	}

	@Test
	public void pinsAndCodes() throws Exception {
		ChatTest.enterGame(this);
		open(22);
		// Form 22 takes the code twice and sends it once, with 0 ahead of it; form 24 sends 2 and
		// the single code.
		fill("123456", "123456");
		press("确定");
		sent("S:14822&0&123456");
		closed();
		open(24);
		fill("111111");
		press("确定");
		sent("S:14822&2&111111");
		closed();
		// Form 23 keeps the number for form 25, which sends it with the new password.
		open(23);
		fill("12345a");
		press("确定");
		// "12345a" has a letter and is refused; "000042" passes and is sent on as 42, its leading
		// zeros gone.
		assertTrue("not a number: the form stays", formShown());
		fill("000042");
		press("确定");
		waitFor("form 25", () -> Game.game.formDialog.dialogType == 25 && formShown());
		fill("654321", "654321");
		press("确定");
		// Form 25 sends its new code and, last, the number kept from form 23.
		sent("S:14822&1&654321&42");
		closed();
		open(27);
		fill("ABC123");
		press("确定");
		sent("S:12222&ABC123");
	}

	@Test
	public void searchRecordsNoticesAndAnnouncements() throws Exception {
		ChatTest.enterGame(this);
		Game.game.chat.channel = 4;
		open(8);
		fill("剑客");
		press("确定");
		// With channel 4 the search sends the name with a trailing 1 and keeps it in
		// Game.searchName.
		sent("S:13470&0&剑客&1");
		assertEquals("剑客", Game.searchName);
		// Back from the player search (channel 4) tells the server too.
		Game.game.chat.channel = 4;
		open(8);
		press("返回");
		sent("S:12911");
		closed();
		Game.game.chat.channel = 3;
		open(8);
		fill("天下");
		press("确定");
		// Channel 3 sends 3 and the text, with no trailing field.
		sent("S:13470&3&天下");
		open(9);
		fill("灵儿", "题目", "记下的内容");
		press("确定");
		waitFor("the mail screen", () -> Game.state == 36);
		// Form 9 sends nothing: its three fields go into recordValues and the game moves to state
		// 36.
		assertArrayEquals(new String[] { "灵儿", "题目", "记下的内容" }, java.util.Arrays.copyOf(Game.game.recordValues, 3));
		open(10);
		press("确定");
		assertTrue("no name: the form stays", formShown());
		fill("新名");
		press("确定");
		sent("S:12220&新名");
		open(11);
		fill("今晚活动");
		press("确定");
		sent("S:12221&今晚活动");
	}

	@Test
	public void marketFilterAndArtifactRename() throws Exception {
		ChatTest.enterGame(this);
		open(37);
		fill("剑");
		choose("饰品");
		choose("61级以上");
		choose("蓝色");
		choose("职业二");
		choose("价格从高到低");
		press("确定");
		// Each chosen item is sent as its index among the choices, after the typed text.
		sent("S:13350&0&3&3&3&剑&2&2&1");
		// currentName is sent as the old name ahead of the new one.
		Game.current.currentName = "旧名";
		open(17);
		fill("新灵");
		press("确定");
		sent("S:14502&旧名&新灵");
		// Form 38 keeps the name and opens the publish form; back there opens 38 again.
		open(38);
		fill("灵器");
		press("确定");
		waitFor("form 39", () -> Game.game.formDialog.dialogType == 39 && formShown());
		assertEquals("灵器", Game.current.currentName);
		press("返回");
		waitFor("form 38", () -> Game.game.formDialog.dialogType == 38 && formShown());
		// 取消寄售 on form 38 sends its own command rather than going on to form 39.
		press("取消寄售");
		sent("S:12202&6");
	}

	@Test
	public void identityCountPhoneAndRecharge() throws Exception {
		ChatTest.enterGame(this);
		open(21);
		// A 5-digit number is refused on the form; the 15-digit one passes the form, and the
		// answer shown is IDENTITY_ERRORS[2].
		fill("张三", "北京", "12345");
		press("确定");
		assertTrue(formShown());
		fill("张三", "北京", "123456789012345");
		press("确定");
		waitFor("the message", () -> Resources.IDENTITY_ERRORS[2].equals(Game.game.messageText));
		waitFor("back in the world", () -> Game.state == Game.WORLD && !formShown());
		open(26);
		fill("player01", "张三", "北京", "123456789012345678");
		press("确定");
		sent("S:14824&player01&张三&北京&123456789012345678");
		// With maxCount 10, 12 is refused; -3 is accepted and leaves currentCount at 0; 8 is kept
		// as it is.
		Game.game.maxCount = 10;
		open(31);
		fill("12");
		press("确定");
		assertTrue("more than the most: the form stays", formShown());
		fill("-3");
		press("确定");
		closed();
		assertEquals(0, Game.game.currentCount);
		open(31);
		fill("8");
		press("确定");
		closed();
		assertEquals(8, Game.game.currentCount);
		open(34);
		fill("123456");
		press("确定");
		assertTrue(formShown());
		// A 6-digit phone number is refused, and the 11-digit one is sent.
		fill("13800138000");
		press("确定");
		sent("S:16012&13800138000");
		// Sized to 3 so that elementAt(2) exists for form 13 to store the account in.
		Game.rechargeFields.setSize(3);
		open(13);
		fill("player01");
		press("确定");
		waitFor("form 14", () -> Game.game.formDialog.dialogType == 14 && formShown());
		assertEquals("player01", Game.rechargeFields.elementAt(2));
		fill("1234", "5678", "50");
		press("确定");
		waitFor("the message", () -> Resources.RECHARGE_TEXTS[7].equals(Game.game.messageText));
		assertFalse(formShown());
	}

	@Test
	public void roleChoiceAndTheRechargeLogin() throws Exception {
		ChatTest.enterGame(this);
		// The role names given here are the choices form 33 shows.
		Game.game.roleNames = new String[] { "剑客", "灵儿" };
		open(33);
		choose("灵儿");
		press("确定");
		waitFor("the message", () -> Resources.ROLE_SELECT_TEXTS[2].equals(Game.game.messageText));
		waitFor("back in the world", () -> Game.state == Game.WORLD && !formShown());
		assertFalse(formShown());
		Game.game.recordValues = new String[] { "剑客", "灵儿", "" };
		// Form 35 sends the account and this client code after its zero fields, then returns to
		// the login screen.
		Game.clientCode = "c01";
		open(35);
		choose("灵儿");
		press("下一步");
		sent("S:14300&0&0&0&0&0&0&0&player01&c01");
		waitFor("the login screen", () -> Game.state == 1);
	}
}
