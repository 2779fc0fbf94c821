/*
 * Builds the game's text-entry forms and acts on their buttons. showForm stores the dialog type
 * and calls one builder, which replaces the shared static currentPanel and creates new field,
 * choice and command objects in this instance's members. It then registers this instance as the
 * listener and shows the panel. onCommand ignores events from any panel other than currentPanel
 * and matches the command by identity against the buttons from the latest build. It uses
 * dialogType to pick the checks and the action: a string or packet sent through Game.connection, a
 * change to client, SaveStore or Game state, or a switch to another form. Every form reuses the
 * same members, so onCommand always reads the fields of the form built last.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class FormDialog implements GameHook, Resources, CommandListener {
	/**
	 * Static and replaced by every builder; onCommand compares the event's panel with it, so
	 * events from a form that has since been replaced are dropped.
	 */
	public static Form currentPanel;
    
	// Characters that are not accepted in names sent to the server
	public static final String[] invalidChars = { "&", "%", "|", "#", "^", "/", "\\", ":", "{", "}", " " };
	
	/**
	 * Set by showForm before the builder runs and read by onCommand. Types 15/37 and 16/36 share a
	 * builder and differ only in the trailing 0 or 1 of the message they send.
	 */
	public byte dialogType;
	
	/**
	 * A new Command is made on every build, and onCommand compares by reference, so a button left
	 * over from an older form never matches.
	 */
	public Command confirmButton;
    
	/**
	 * Handled in onCommand by a per-type switch that picks the canvas state to return to.
	 */
	public Command backButton;
	
	/**
	 * Added by the chat and record-edit forms; pressing it saves the typed text into client state
	 * and moves the client to state 22.
	 */
	public Command extraButtonB;
	
	/**
	 * Added by the chat and edit-name forms; onCommand sends S:12202&6 for type 38 and S:12210&0
	 * for every other type.
	 */
	public Command extraButtonC;
	
	/**
	 * Only the chat form adds it; onCommand keeps the typed text in client.chat.text and switches
	 * the client to state 61.
	 */
	public Command emoteButton;
    
	/**
	 * The primary text field. Every builder except buildRoleSelectForm assigns it, and most
	 * confirm cases read its trimmed text.
	 */
	TextField inputField;
	
	/**
	 * The second text field; its meaning depends on the form, for example password, confirm PIN,
	 * mail body or publish quantity.
	 */
	TextField secondField;
	
	/**
	 * The third text field; in the register, reset and change-password forms it holds the value
	 * compared for equality with another password field.
	 */
	TextField thirdField;
	
	/**
	 * Used only by the change-password form and the extended identity form.
	 */
	TextField fourthField;
	
	/**
	 * Declared here but assigned by no builder shown.
	 */
	TextField extraField;
	
	/**
	 * Main choice list. It holds the quantity option, filter type, chat channel, login
	 * remember-password option or role list, depending on the form.
	 */
	ChoiceGroup choice;
	
	/**
	 * Holds the server list on the login form, a filter level on the filter form and the publish
	 * option on the publish form.
	 */
	ChoiceGroup secondChoice;
	
	ChoiceGroup thirdChoice;
	
	ChoiceGroup fourthChoice;
	
	ChoiceGroup fifthChoice;
	
	/**
	 * The game canvas these forms return to through Game.showCanvas. It also holds the chat state,
	 * recordValues, roleNames and counters that the forms read and write.
	 */
	Game client;
    
	public FormDialog(final Game client) {
		// Only stores the client; no form is built until showForm is called.
		this.client = client;
	}
    
	/**
	 * Form for dialog type 25, opened from the target-ID form once Game.targetId is set. On
	 * confirm both fields must be at least 6 trimmed characters and equal, and then
	 * S:14822&1&password&targetId is sent.
	 */
	private void buildNewPasswordForm() {
		// Each builder assigns currentPanel first, because every addItem and addCommand call that
		// follows goes through that static field.
		currentPanel = new Form(NEW_PASSWORD_TEXTS[0]);
		this.inputField = new TextField(NEW_PASSWORD_TEXTS[1], "", 6, 32);
		currentPanel.addItem(this.inputField);
		this.secondField = new TextField(NEW_PASSWORD_TEXTS[2], "", 6, 32);
		currentPanel.addItem(this.secondField);
		currentPanel.addStringItem(NEW_PASSWORD_TEXTS[3]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 23. On confirm the trimmed text must be at least 6 characters and the
	 * raw text must match [0-9]+. The text is then parsed into Game.targetId and the chain moves
	 * on to type 25.
	 */
	private void buildTargetIdForm() {
		currentPanel = new Form(CODE_TEXTS[0]);
		this.inputField = new TextField(CODE_TEXTS[1], "", 6, 32);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem(CODE_TEXTS[2]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 22. On confirm two equal entries of at least 6 characters are needed,
	 * and then S:14822&0&password is sent.
	 */
	private void buildSetPasswordForm() {
		currentPanel = new Form(SET_PASSWORD_TEXTS[0]);
		this.inputField = new TextField(SET_PASSWORD_TEXTS[1], "", 6, 32);
		currentPanel.addItem(this.inputField);
		this.secondField = new TextField(SET_PASSWORD_TEXTS[2], "", 6, 32);
		currentPanel.addItem(this.secondField);
		currentPanel.addStringItem(SET_PASSWORD_TEXTS[3]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Single-field form whose label, maximum length and constraints come from the caller. It is
	 * used for type 31 (count entry) and type 34 (phone).
	 */
	private void buildGenericForm(final byte type, final String title, final String label, final String extraText,
			final int maxLength, final int constraints) {
		currentPanel = new Form(title);
		this.inputField = new TextField(label, "", maxLength, constraints);
		currentPanel.addItem(this.inputField);
		// The help line is added only for non-null, non-empty text. Type 31 passes null and gets
		// no line; type 34 passes PHONE_TEXTS[3].
		if ((extraText != null) && !extraText.equals("")) {
			currentPanel.addStringItem(extraText);
		}
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	// True when the text holds only ASCII letters and digits (and '_' if allowed)
	private boolean isSafeName(final String name, final boolean allowUnderscore) {
		// The loop stops at the first character outside the allowed set, so the name passes only
		// when the index reached the end. Example: "ab_1" with allowUnderscore false stops at
		// index 2, 2 < 4, and the result is false; with allowUnderscore true it reaches 4 and the
		// result is true.
		boolean safe = false;
		int i = 0;
		while (i < name.length()) {
			final char c = name.charAt(i);
			if (allowUnderscore) {
				if (((c < 'a') || (c > 'z')) && ((c < 'A') || (c > 'Z')) && ((c < '0') || (c > '9'))
						&& (c != '_')) {
					break;
				}
			} else if (!(((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')))) {
				break;
			}
			++i;
		}
		// An empty string never enters the loop (0 >= 0) and counts as safe, so callers need their
		// own length checks to reject empty input.
		if (i >= name.length()) {
			safe = true;
		}
		return safe;
	}
	
	/**
	 * Form for dialog types 16 and 36, with the amount field preset to "1". On confirm the amount
	 * is parsed and S:13355 is sent with Game.pendingValue, client.buyCount, the option index, the
	 * amount, and 0 for type 16 or 1 for type 36.
	 */
	private void buildQuantityForm() {
		currentPanel = new Form(QUANTITY_TEXTS[0]);
		this.inputField = new TextField(QUANTITY_TEXTS[1], "1", 9, 32);
		this.choice = new ChoiceGroup(QUANTITY_TEXTS[2], 3, QUANTITY_OPTIONS, null);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.choice);
		currentPanel.addStringItem(QUANTITY_TEXTS[3]);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog types 15 and 37. The choices appear on screen in the order type,
	 * fourthChoice, secondChoice, thirdChoice, fifthChoice. onCommand sends them in field-number
	 * order instead, so a change to the layout does not change the message.
	 */
	private void buildFilterForm() {
		currentPanel = new Form(FILTER_TEXTS[0]);
		this.inputField = new TextField(FILTER_TEXTS[1], "", 20, 0);
		this.choice = new ChoiceGroup(FILTER_TEXTS[2], 3, Resources.FILTER_TYPES, null);
		this.secondChoice = new ChoiceGroup(FILTER_TEXTS[5], 3, Resources.FILTER_LEVELS, null);
		this.thirdChoice = new ChoiceGroup(FILTER_TEXTS[6], 3, Resources.FILTER_GRADES, null);
		this.fourthChoice = new ChoiceGroup(FILTER_TEXTS[7], 3, Resources.FILTER_CLASSES, null);
		this.fifthChoice = new ChoiceGroup(FILTER_TEXTS[8], 3, Resources.FILTER_ORDERS, null);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.choice);
		currentPanel.addItem(this.fourthChoice);
		currentPanel.addItem(this.secondChoice);
		currentPanel.addItem(this.thirdChoice);
		currentPanel.addItem(this.fifthChoice);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 2. The account field is prefilled from SaveStore.playerName. Note the
	 * layout order: secondField uses label 2, fourthField label 3 and thirdField label 4.
	 * onCommand requires fourthField to equal thirdField and to differ from secondField.
	 */
	private void buildChangePasswordForm() {
		currentPanel = new Form(Resources.CHANGE_PASSWORD_TEXTS[0]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		this.inputField = new TextField(Resources.CHANGE_PASSWORD_TEXTS[1].trim(), SaveStore.playerName, 16, 0);
		this.secondField = new TextField(Resources.CHANGE_PASSWORD_TEXTS[2].trim(), "", 16, 64);
		this.fourthField = new TextField(Resources.CHANGE_PASSWORD_TEXTS[3].trim(), "", 16, 64);
		this.thirdField = new TextField(Resources.CHANGE_PASSWORD_TEXTS[4].trim(), "", 16, 64);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		currentPanel.addItem(this.fourthField);
		currentPanel.addItem(this.thirdField);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 17. On confirm S:14502&currentName&newName is sent with no checks on
	 * the new name.
	 */
	private void buildRenameForm() {
		currentPanel = new Form("修改灵器名:");
		this.inputField = new TextField("", "", 6, 0);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 5 with two entries of at most 5 characters. On confirm both must be 1
	 * to 5 trimmed characters and equal before S:12103&pin is sent.
	 */
	private void buildPinForm() {
		currentPanel = new Form(Resources.PIN_TEXTS[0]);
		this.inputField = new TextField(Resources.PIN_TEXTS[1], "", 5, 0);
		this.secondField = new TextField(Resources.PIN_TEXTS[2], "", 5, 0);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		currentPanel.addStringItem(Resources.PIN_TEXTS[3]);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 14, reached after type 13 stores its value in Game.rechargeFields. On
	 * confirm only the second and third fields are checked for being non-empty before the client
	 * shows a message and moves to state 161.
	 */
	private void buildRechargeForm() {
		currentPanel = new Form(Resources.RECHARGE_TEXTS[0]);
		this.inputField = new TextField(Resources.RECHARGE_TEXTS[1], "", 30, 0);
		this.secondField = new TextField(Resources.RECHARGE_TEXTS[2], "", 30, 0);
		this.thirdField = new TextField(Resources.RECHARGE_TEXTS[3], "", 30, 32);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		currentPanel.addItem(this.thirdField);
		currentPanel.addStringItem(Resources.RECHARGE_TEXTS[4]);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 35. The account is prefilled, and the choice lists client.roleNames.
	 * onCommand looks up client.recordValues at the chosen index, so recordValues needs an entry
	 * for every role index.
	 */
	private void buildRechargeAccountForm() {
		currentPanel = new Form(Resources.RECHARGE_TEXTS[0]);
		this.inputField = new TextField(Resources.RECHARGE_TEXTS[5], SaveStore.playerName, 20, 0);
		this.choice = new ChoiceGroup(Resources.RECHARGE_TEXTS[6], 3, this.client.roleNames, null);
		this.confirmButton = new Command("下一步", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.choice);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 33. It has no text field and adds the client's roleInfo item under the
	 * role list. The confirm case reads neither the choice nor the item.
	 */
	private void buildRoleSelectForm() {
		currentPanel = new Form(Resources.ROLE_SELECT_TEXTS[0]);
		this.choice = new ChoiceGroup(Resources.ROLE_SELECT_TEXTS[1], 3, this.client.roleNames, null);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.choice);
		currentPanel.addItem(this.client.roleInfo);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 13. On confirm the trimmed entry is stored at index 2 of
	 * Game.rechargeFields, so that vector must already hold at least three elements. The type 14
	 * form is then built in place of this one.
	 */
	private void buildRechargeTargetForm() {
		currentPanel = new Form(Resources.RECHARGE_TEXTS[0]);
		this.inputField = new TextField("请选择充值对象:", "", 20, 0);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem("说明内容");
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 18. It has a send command but no back command.
	 */
	private void buildSendMessageForm() {
		currentPanel = new Form(Resources.CHAT_TEXTS[0]);
		// Overwrites any pending chat text with a prefix built from the hero's name. That text
		// becomes the field's initial value.
		this.client.chat.text = Resources.CHAT_TEXTS[1] + Game.hero.name + Resources.CHAT_TEXTS[2];
		// The initial text is cut to the field's 100-character limit; a 130-character chat text
		// starts as its first 100 characters.
		this.inputField = new TextField(Resources.CHAT_TEXTS[3] + "100" + Resources.CHAT_TEXTS[4],
				(this.client.chat.text.length() > 100) ? this.client.chat.text.substring(0, 100)
						: this.client.chat.text, 100, 0);
		this.confirmButton = new Command("发送", 4, 0);
		currentPanel.addItem(this.inputField);
		currentPanel.addCommand(this.confirmButton);
	}
	
	/**
	 * Form for dialog type 4. Channel 1 gets no channel choice, and onCommand then leaves the
	 * channel unchanged; other channels are replaced by the one selected.
	 */
	private void buildChatForm() {
		// A channel of 0 or less is replaced with 3 before the form is built, so the channel
		// selection starts with a real value.
		if (this.client.chat.channel <= 0) {
			this.client.chat.channel = 3;
		}
		Game.chatInputOpen = true;
		final boolean privateChat = this.client.chat.channel == 1;
		currentPanel = new Form(Resources.CHAT_TEXTS[0]);
		this.inputField = new TextField(Resources.CHAT_TEXTS[3] + "100" + Resources.CHAT_TEXTS[4],
				(this.client.chat.text.length() > 100) ? this.client.chat.text.substring(0, 100)
						: this.client.chat.text, 100, 0);
		this.confirmButton = new Command("发送", 4, 0);
		this.emoteButton = new Command(Resources.CHAT_TEXTS[5], 3, 1);
		this.extraButtonB = new Command(Resources.CHAT_TEXTS[6], 3, 1);
		this.extraButtonC = new Command(Resources.CHAT_TEXTS[7], 3, 1);
		this.backButton = new Command("返回", 3, 1);
		if (!privateChat) {
			this.choice = new ChoiceGroup(Resources.CHAT_TEXTS[8], 0, Resources.CHAT_CHANNEL_NAMES, null);
		}
		// The choice is built only off channel 1, so only then is the channel selected in it.
		if (!privateChat) {
			// Selects the first index whose CHAT_CHANNELS entry equals the current channel.
			// onCommand maps the selected index back through the same array, so CHAT_CHANNEL_NAMES
			// and CHAT_CHANNELS must stay parallel. If no entry matches, nothing is explicitly
			// selected.
			for (int i = 0; i < Resources.CHAT_CHANNELS.length; ++i) {
				if (this.client.chat.channel == Resources.CHAT_CHANNELS[i]) {
					this.choice.setSelected(i, true);
					break;
				}
			}
		}
		currentPanel.addItem(this.inputField);
		if (!privateChat) {
			currentPanel.addItem(this.choice);
		}
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.emoteButton);
		currentPanel.addCommand(this.extraButtonB);
		currentPanel.addCommand(this.extraButtonC);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 10. On confirm, text outside 1 to 6 trimmed characters is dropped
	 * without any error, and the form stays open.
	 */
	private void buildNoticeForm() {
		currentPanel = new Form(NOTICE_TEXTS[0]);
		this.inputField = new TextField("", "", 6, 0);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem(NOTICE_TEXTS[1]);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 11. On confirm an empty entry shows an error; otherwise the text goes
	 * to sendAnnouncement.
	 */
	private void buildAnnouncementForm() {
		currentPanel = new Form(NOTICE_TEXTS[2]);
		this.inputField = new TextField("", "", 50, 0);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem("说明内容");
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 3. On confirm the trimmed name is stored in client.roleName before it
	 * is checked against invalidChars, so a rejected name still stays there.
	 */
	private void buildRoleNameForm() {
		currentPanel = new Form(ROLE_NAME_TEXTS[0]);
		this.inputField = new TextField("", "", 5, 0);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem(ROLE_NAME_TEXTS[1]);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 8. Title and label depend on client.chat.channel: channels 0 and 4
	 * share texts, and 1, 2, 3 and 20 each have their own.
	 */
	private void buildSearchForm() {
		switch (this.client.chat.channel) {
			case 0:
			case 4: {
				currentPanel = new Form(SEARCH_TEXTS[0]);
				this.inputField = new TextField(SEARCH_TEXTS[1], "", 8, 0);
				break;
			}
			case 1: {
				currentPanel = new Form(SEARCH_TEXTS[6]);
				this.inputField = new TextField(SEARCH_TEXTS[7], "", 8, 0);
				break;
			}
			case 2: {
				currentPanel = new Form(SEARCH_TEXTS[8]);
				this.inputField = new TextField(SEARCH_TEXTS[9], "", 8, 0);
				break;
			}
			case 3: {
				currentPanel = new Form(SEARCH_TEXTS[2]);
				this.inputField = new TextField(SEARCH_TEXTS[3], "", 8, 0);
				break;
			}
			case 20: {
				currentPanel = new Form(SEARCH_TEXTS[4]);
				this.inputField = new TextField(SEARCH_TEXTS[5], "", 8, 0);
				break;
			}
			default:
				break;
		}
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 1. It is prefilled from SaveStore, and the password is filled in only
	 * when rememberPassword is set.
	 */
	private void buildLoginForm() {
		currentPanel = new Form(LOGIN_TEXTS[0]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		this.inputField = new TextField(LOGIN_TEXTS[1], SaveStore.playerName, 16, 0);
		this.secondField = new TextField(LOGIN_TEXTS[2],
				SaveStore.rememberPassword ? SaveStore.playerPassword : "", 16, 0);
		// The server choice exists only when Game.serverNames has entries; onCommand checks the
		// same condition before it reads the selection.
		if ((Game.serverNames != null) && (Game.serverNames.length > 0)) {
			this.secondChoice = new ChoiceGroup(LOGIN_TEXTS[3], 0, Game.serverNames, null);
		}
		// A one-option choice for remember-password, set from SaveStore.rememberPassword and read
		// back with isSelected(0) on confirm.
		this.choice = new ChoiceGroup("", 2);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		if ((Game.serverNames != null) && (Game.serverNames.length > 0)) {
			// A saved server index out of range falls back to 0. For example, a saved index of 5
			// with 3 servers selects the first server.
			this.secondChoice.setSelected(
					(SaveStore.serverIndex < Game.serverNames.length) ? SaveStore.serverIndex : 0, true);
			currentPanel.addItem(this.secondChoice);
		}
		this.choice.appendOption(LOGIN_TEXTS[4], null);
		this.choice.setSelected(0, SaveStore.rememberPassword);
		currentPanel.addItem(this.choice);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 9, prefilled from client.recordValues[0..2]. On confirm the three
	 * values are written back and the third is wrapped to the view width minus 30 for
	 * client.messageLines.
	 */
	private void buildEditRecordForm() {
		currentPanel = new Form(RECORD_TEXTS[0]);
		this.inputField = new TextField(Resources.RECORD_TEXTS[2], this.client.recordValues[0], 10, 0);
		this.secondField = new TextField(Resources.RECORD_TEXTS[3], this.client.recordValues[1], 10, 0);
		this.thirdField = new TextField(Resources.RECORD_TEXTS[5], this.client.recordValues[2], 80, 0);
		this.confirmButton = new Command("确定", 4, 0);
		this.extraButtonB = new Command(RECORD_TEXTS[9], 3, 1);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		currentPanel.addItem(this.thirdField);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.extraButtonB);
		currentPanel.addCommand(this.backButton);
		// client.focusedField 0, 1 or 2 moves the cursor to the matching field; any other value
		// leaves the display's default focus.
		switch (this.client.focusedField) {
			case 0: {
				DisplayRegistry.getDisplay(Game.midlet).setCurrentItem(this.inputField);
				break;
			}
			case 1: {
				DisplayRegistry.getDisplay(Game.midlet).setCurrentItem(this.secondField);
				break;
			}
			case 2: {
				DisplayRegistry.getDisplay(Game.midlet).setCurrentItem(this.thirdField);
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Form for dialog type 0. On confirm the account must contain no invalidChars and be 6 to 16
	 * characters. The password must be 6 to 16 characters, match the confirmation and be letters
	 * and digits only.
	 */
	private void buildRegisterForm() {
		currentPanel = new Form(REGISTER_TEXTS[0]);
		currentPanel.addStringItem(REGISTER_TEXTS[1]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		this.inputField = new TextField(REGISTER_TEXTS[2], SaveStore.playerName, 16, 0);
		this.secondField = new TextField(REGISTER_TEXTS[3], "", 16, 0);
		this.thirdField = new TextField(REGISTER_TEXTS[4], "", 16, 0);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		currentPanel.addItem(this.thirdField);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 21. On confirm all three fields must be non-empty and the third must be
	 * exactly 15 or 18 characters. The field values are not sent from here; the client shows a
	 * message and moves to state 252.
	 */
	private void buildIdentityForm() {
		currentPanel = new Form(IDENTITY_TEXTS[0]);
		currentPanel.addStringItem(IDENTITY_TEXTS[1]);
		this.inputField = new TextField(IDENTITY_TEXTS[4], "", 38, 0);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem(IDENTITY_TEXTS[2]);
		this.secondField = new TextField(IDENTITY_TEXTS[4], "", 38, 0);
		currentPanel.addItem(this.secondField);
		currentPanel.addStringItem(IDENTITY_TEXTS[3]);
		this.thirdField = new TextField(IDENTITY_TEXTS[4], "", 38, 32);
		currentPanel.addItem(this.thirdField);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 26: the type 21 layout plus fourthField at the top. On confirm
	 * fourthField is checked first and then the other three, and all four go out as
	 * S:14824&fourth&first&second&third.
	 */
	private void buildIdentityExtendedForm() {
		currentPanel = new Form(IDENTITY_TEXTS[5]);
		this.fourthField = new TextField(IDENTITY_TEXTS[6], "", 38, 0);
		currentPanel.addItem(this.fourthField);
		currentPanel.addStringItem(IDENTITY_TEXTS[7]);
		currentPanel.addStringItem(IDENTITY_TEXTS[1]);
		this.inputField = new TextField(IDENTITY_TEXTS[4], "", 38, 0);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem(IDENTITY_TEXTS[2]);
		this.secondField = new TextField(IDENTITY_TEXTS[4], "", 38, 0);
		currentPanel.addItem(this.secondField);
		currentPanel.addStringItem(IDENTITY_TEXTS[3]);
		this.thirdField = new TextField(IDENTITY_TEXTS[4], "", 38, 32);
		currentPanel.addItem(this.thirdField);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 27. On confirm an entry of at least 6 characters is passed to
	 * submitCode, and the normal load step runs afterwards.
	 */
	private void buildActivationCodeForm() {
		currentPanel = new Form(CODE_ENTRY_TEXTS[0]);
		this.inputField = new TextField(CODE_ENTRY_TEXTS[1], "", 6, 32);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem(CODE_ENTRY_TEXTS[2]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 28. On confirm only the second and third fields are checked: 6 to 16
	 * characters and equal. Then submitAccount runs.
	 */
	private void buildResetPasswordForm() {
		currentPanel = new Form(RESET_PASSWORD_TEXTS[0]);
		this.inputField = new TextField(RESET_PASSWORD_TEXTS[1], "", 16, 0);
		this.secondField = new TextField(RESET_PASSWORD_TEXTS[2], "", 16, 0);
		// The confirm field that onCommand compares the new password with.
		this.thirdField = new TextField(RESET_PASSWORD_TEXTS[3], "", 16, 0);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		currentPanel.addItem(this.thirdField);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 24. On confirm an entry of at least 6 characters is sent as
	 * S:14822&2&entry.
	 */
	private void buildUnlockForm() {
		currentPanel = new Form(UNLOCK_TEXTS[0]);
		this.inputField = new TextField(UNLOCK_TEXTS[1], "", 6, 32);
		currentPanel.addItem(this.inputField);
		currentPanel.addStringItem(UNLOCK_TEXTS[2]);
		currentPanel.addStringItem(UNLOCK_TEXTS[3]);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 12, titled with client.chat.target. On confirm the first field needs at
	 * least one character, and both fields go out as S:19004&1&target&first&second.
	 */
	public void buildMailForm() {
		currentPanel = new Form(this.client.chat.target);
		this.confirmButton = new Command("确定", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		this.inputField = new TextField(MAIL_TEXTS[0], "", 15, 0);
		this.secondField = new TextField(MAIL_TEXTS[1], "", 50, 0);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondField);
		currentPanel.addStringItem(MAIL_TEXTS[2]);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
	
	public void showForm(final byte type) {
		// dialogType must be stored before the builder runs, because onCommand reads it to read
		// the fields this build creates.
		this.dialogType = type;
		switch (type) {
			case 0: {
				this.buildRegisterForm();
				break;
			}
			case 1: {
				this.buildLoginForm();
				break;
			}
			case 2: {
				this.buildChangePasswordForm();
				break;
			}
			case 3: {
				this.buildRoleNameForm();
				break;
			}
			case 4: {
				this.buildChatForm();
				break;
			}
			case 5: {
				this.buildPinForm();
				break;
			}
			case 8: {
				this.buildSearchForm();
				break;
			}
			case 9: {
				this.buildEditRecordForm();
				break;
			}
			case 10: {
				this.buildNoticeForm();
				break;
			}
			case 11: {
				this.buildAnnouncementForm();
				break;
			}
			case 12: {
				this.buildMailForm();
				break;
			}
			case 13: {
				this.buildRechargeTargetForm();
				break;
			}
			case 14: {
				this.buildRechargeForm();
				break;
			}
			case 15:
			case 37: {
				this.buildFilterForm();
				break;
			}
			case 16:
			case 36: {
				this.buildQuantityForm();
				break;
			}
			case 17: {
				this.buildRenameForm();
				break;
			}
			case 18: {
				this.buildSendMessageForm();
				break;
			}
			case 21: {
				this.buildIdentityForm();
				break;
			}
			case 22: {
				this.buildSetPasswordForm();
				break;
			}
			case 23: {
				this.buildTargetIdForm();
				break;
			}
			case 24: {
				this.buildUnlockForm();
				break;
			}
			case 25: {
				this.buildNewPasswordForm();
				break;
			}
			case 26: {
				this.buildIdentityExtendedForm();
				break;
			}
			case 27: {
				this.buildActivationCodeForm();
				break;
			}
			case 28: {
				this.buildResetPasswordForm();
				break;
			}
			// The label puts client.maxCount between two fixed texts; with a maxCount of 20, the
			// number 20 appears in the label.
			case 31: {
				this.buildGenericForm((byte) 0, COUNT_TEXTS[3], COUNT_TEXTS[4] + this.client.maxCount + COUNT_TEXTS[5],
						null, 16, 32);
				break;
			}
			case 33: {
				this.buildRoleSelectForm();
				break;
			}
			case 34: {
				this.buildGenericForm((byte) 1, PHONE_TEXTS[1], PHONE_TEXTS[2], PHONE_TEXTS[3], 20, 0);
				break;
			}
			case 35: {
				this.buildRechargeAccountForm();
				break;
			}
			case 38: {
				this.buildEditNameForm();
				break;
			}
			case 39: {
				this.buildPublishForm();
				break;
			}
			// A type with no case builds nothing, so the listener is attached again and the
			// previous currentPanel is shown again under the new dialogType.
			default:
				break;
		}
		// The listener is attached after the switch so it attaches to the panel just built, not to
		// the one it replaced.
		currentPanel.setCommandListener(this);
		Game.showPanel(currentPanel);
	}
    
	/**
	 * Handles every button of every form. Confirm cases that end with break fall through to a
	 * Loader.load with Loader.nextScreen and a return to the canvas. Cases that return handle the
	 * screen themselves.
	 */
	@Override
	public void onCommand(final Command command, final Displayable panel) {
		// Events from a panel that is no longer currentPanel are ignored, so a late press on a
		// replaced form does nothing.
		if (panel == currentPanel) {
			if (command == this.confirmButton) {
				switch (this.dialogType) {
					case 0: {
						// Any listed character anywhere in the trimmed account rejects it. Because
						// the space is listed, inner spaces are refused even though trim removes
						// outer ones.
						for (int i = 0; i < FormDialog.invalidChars.length; ++i) {
							if (this.inputField.getString().trim().indexOf(FormDialog.invalidChars[i]) != -1) {
								this.showError(Resources.ACCOUNT_ERRORS[1]);
								return;
							}
						}
						// Account length must be 6 to 16 after trimming; "abc" shows
						// ACCOUNT_ERRORS[2].
						if ((this.inputField.getString().trim().length() < 6)
								|| (this.inputField.getString().trim().length() > 16)) {
							this.showError(Resources.ACCOUNT_ERRORS[2]);
							return;
						}
						if ((this.secondField.getString().trim().length() < 6)
								|| (this.secondField.getString().trim().length() > 16)) {
							this.showError(Resources.ACCOUNT_ERRORS[3]);
							return;
						}
						if (!this.secondField.getString().trim().equals(this.thirdField.getString().trim())) {
							this.showError(Resources.ACCOUNT_ERRORS[4]);
							return;
						}
						// Both the password and its confirmation must be letters and digits only;
						// underscores are refused here.
						if (!isSafeName(this.secondField.getString().trim(), false)
								|| !isSafeName(this.thirdField.getString().trim(), false)) {
							this.showError(Resources.ACCOUNT_ERRORS[5]);
							return;
						}
						Game.connection.submitAccount();
						break;
					}
					case 1: {
						// The password character check runs before the length check. Entries
						// shorter than 2 characters just return and leave the form open, with no
						// error shown.
						if (!isSafeName(this.secondField.getString().trim(), false)) {
							this.showError(Resources.ACCOUNT_ERRORS[5]);
							return;
						}
						if ((this.inputField.getString().trim().length() < 2)
								|| (this.secondField.getString().trim().length() < 2)) {
							return;
						}
						// The canvas is shown and loggingIn is set before the entries are copied
						// into SaveStore and the load with screen 3 starts.
						Game.showCanvas(this.client);
						Game.loggingIn = true;
						SaveStore.playerName = this.inputField.getString().trim();
						SaveStore.playerPassword = this.secondField.getString().trim();
						if ((Game.serverNames != null) && (Game.serverNames.length > 0)) {
							// The server choice is read only under the same non-empty condition
							// under which it was built; the index is narrowed to a byte for
							// SaveStore.
							SaveStore.serverIndex = (byte) this.secondChoice.getSelectedIndex();
						}
						SaveStore.rememberPassword = this.choice.isSelected(0);
						Loader.load(true, (byte) 3, true, true, null);
						return;
					}
					case 2: {
						// All three password fields must be 6 to 16 trimmed characters before any
						// comparison runs.
						if ((this.secondField.getString().trim().length() < 6)
								|| (this.thirdField.getString().trim().length() < 6)
								|| (this.fourthField.getString().trim().length() < 6)
								|| (this.fourthField.getString().trim().length() > 16)
								|| (this.secondField.getString().trim().length() > 16)
								|| (this.thirdField.getString().trim().length() > 16)) {
							this.showError(Resources.ACCOUNT_ERRORS[3]);
							return;
						}
						if (!this.fourthField.getString().trim().equals(this.thirdField.getString().trim())) {
							this.showError(Resources.ACCOUNT_ERRORS[4]);
							return;
						}
						// The new password must differ from the old one in secondField; the same
						// value shows ACCOUNT_ERRORS[6].
						if (this.fourthField.getString().trim().equals(this.secondField.getString().trim())) {
							this.showError(Resources.ACCOUNT_ERRORS[6]);
							return;
						}
						if (!isSafeName(this.secondField.getString().trim(), false)
								|| !isSafeName(this.thirdField.getString().trim(), false)
								|| !isSafeName(this.fourthField.getString().trim(), false)) {
							this.showError(Resources.ACCOUNT_ERRORS[5]);
							return;
						}
						// The account name allows underscores here, unlike the password checks,
						// which pass false.
						if (!isSafeName(this.inputField.getString().trim(), true)) {
							this.showError(Resources.ACCOUNT_ERRORS[7]);
							return;
						}
						Game.connection.changePassword();
						break;
					}
					case 3: {
						this.client.roleName = this.inputField.getString().trim();
						for (int i = 0; i < FormDialog.invalidChars.length; ++i) {
							if (this.client.roleName.indexOf(FormDialog.invalidChars[i]) != -1) {
								this.showError(Resources.ROLE_NAME_ERRORS[0]);
								return;
							}
						}
						Game.connection.createRole();
						// Exceptions from the load are ignored, so the canvas is still shown after
						// createRole.
						try {
							Loader.load(false, (byte) -1, false, true, null);
						} catch (Exception e) {
						}
						Game.showCanvas(this.client);
						return;
					}
					case 4: {
						if (this.inputField.getString().trim().length() == 0) {
							this.showError(Resources.CHAT_TEXTS[9]);
							return;
						}
						// Private chat (channel 1) has no choice item, so its channel is kept;
						// otherwise the selected index is mapped through CHAT_CHANNELS.
						if (this.client.chat.channel != 1) {
							final int index = this.choice.getSelectedIndex();
							this.client.chat.channel = Resources.CHAT_CHANNELS[index];
						}
						this.client.chat.text = this.inputField.getString().trim();
						this.client.chat.send();
						this.client.resume();
						Game.showCanvas(this.client);
						return;
					}
					case 5: {
						if ((this.inputField.getString().trim().length() > 0)
								&& (this.inputField.getString().trim().length() <= 5)) {
							if ((this.secondField.getString().trim().length() <= 0)
									|| (this.secondField.getString().trim().length() > 5)) {
								this.showError(Resources.ROLE_NAME_ERRORS[2]);
								return;
							}
							if (!this.inputField.getString().trim().equals(this.secondField.getString().trim())) {
								this.showError(Resources.ROLE_NAME_ERRORS[3]);
								return;
							}
							// Sent only when both entries are 1 to 5 characters and equal; an
							// empty or over-long first entry goes to the else branch.
							Game.connection.send(Game.connection, "S:12103&" + this.inputField.getString().trim());
							break;
						} else {
							this.showError(Resources.ROLE_NAME_ERRORS[1]);
							return;
						}
					}
					case 6: {
						Game.connection.sendConfirm();
						break;
					}
					case 7: {
						// Builds packet 2106 holding the trimmed entry as a string and sends it.
						// The load step that follows then runs.
						final ByteArrayOutputStream byteArrayOutputStream = Game.connection.createPacket(2106);
						Game.connection.writeString(byteArrayOutputStream, this.inputField.getString().trim());
						Game.connection.send(byteArrayOutputStream);
						break;
					}
					case 8: {
						if (this.inputField.getString().trim().length() == 0) {
							this.showError("\u8bf7\u8f93\u5165\u8981\u67e5\u627e\u5bf9\u8c61\u540d!");
							return;
						}
						Game.setSearchName(this.inputField.getString().trim());
						String suffix = "";
						// Channel 4 is reset to 0 and adds the suffix &1. Searching "abc" from
						// channel 4 therefore sends S:13470&0&abc&1. Channel 3 also sets
						// Game.state to 21.
						if (this.client.chat.channel == 4) {
							this.client.chat.channel = 0;
							suffix = "&1";
							this.client.resume();
						} else if (this.client.chat.channel == 3) {
							Game.state = 21;
						}
						Game.connection.send(Game.connection, "S:13470&" + (int) this.client.chat.channel + "&"
								+ this.inputField.getString().trim() + suffix);
						break;
					}
					case 9: {
						this.client.recordValues[0] = this.inputField.getString().trim();
						this.client.recordValues[1] = this.secondField.getString().trim();
						this.client.recordValues[2] = this.thirdField.getString().trim();
						// The stored third value is wrapped for display before the client switches
						// to state 36.
						this.client.messageLines = TextUtil.wrapText(this.client.recordValues[2], Game.viewWidth - 30);
						Game.state = 36;
						Game.showCanvas(this.client);
						return;
					}
					case 10: {
						// Entries outside 1 to 6 characters return silently with no message.
						if ((this.inputField.getString().trim().length() < 1)
								|| (this.inputField.getString().trim().length() > 6)) {
							return;
						}
						Game.connection.sendNotice(this.inputField.getString().trim());
						break;
					}
					case 11: {
						if (this.inputField.getString().trim().length() == 0) {
							this.showError("\u8bf7\u8f93\u5165\u516c\u544a\u5185\u5bb9!");
							return;
						}
						Game.connection.sendAnnouncement(this.inputField.getString().trim());
						break;
					}
					case 12: {
						// Only the subject field must be non-empty; the body may be empty.
						if (this.inputField.getString().trim().length() < 1) {
							return;
						}
						Game.connection.send(Game.connection, "S:19004&1&" + this.client.chat.target + "&"
								+ this.inputField.getString().trim() + "&" + this.secondField.getString().trim());
						break;
					}
					case 13: {
						if (this.inputField.getString().trim().length() < 1) {
							return;
						}
						Game.rechargeFields.setElementAt(this.inputField.getString().trim(), 2);
						this.showForm((byte) 14);
						return;
					}
					case 14: {
						// The recharge step checks only fields two and three; the first field is
						// not read.
						if ((this.secondField.getString().trim().length() < 1)
								|| (this.thirdField.getString().trim().length() < 1)) {
							return;
						}
						this.client.showMessage(Resources.RECHARGE_TEXTS[7], (byte) 2);
						this.client.setState(161);
						Game.showCanvas(this.client);
						return;
					}
					case 15:
					case 37: {
						// Fields are joined with &, an empty entry is sent as "0", and the last
						// value is 0 for type 15 or 1 for type 37. Example: type 37, choices 1, 0,
						// 2, empty entry, 3, 0 gives S:13350&0&1&0&2&0&3&0&1.
						Game.connection.send(Game.connection,
								"S:13350&" + "0" + "&" + this.choice.getSelectedIndex() + "&"
										+ this.secondChoice.getSelectedIndex() + "&"
										+ this.thirdChoice.getSelectedIndex() + "&"
										+ ((this.inputField.getString().trim() == null)
												|| this.inputField.getString().trim().equals("") ? "0"
														: this.inputField.getString().trim())
										+ "&" + this.fourthChoice.getSelectedIndex() + "&"
										+ this.fifthChoice.getSelectedIndex() + "&"
										+ ((this.dialogType == 15) ? 0 : 1));
						break;
					}
					case 16:
					case 36: {
						// An empty entry becomes "0" so parsing succeeds, and the length check
						// that follows then shows QUANTITY_ERRORS[2]. Text such as "12a" fails the
						// parse and shows QUANTITY_ERRORS[1]. Any value parseInt accepts is sent
						// as the amount.
						int amount = 0;
						final String entered = this.inputField.getString().trim();
						final String numberText = (entered.equals("") || (entered == null)) ? "0" : entered;
						try {
							amount = Integer.parseInt(numberText);
						} catch (Exception e) {
							this.showError(Resources.QUANTITY_ERRORS[1]);
							return;
						}
						if (this.inputField.getString().trim().length() < 1) {
							this.showError(Resources.QUANTITY_ERRORS[2]);
							return;
						}
						Game.connection.send(Game.connection, "S:13355&" + Game.pendingValue + "&"
								+ this.client.buyCount + "&" + this.choice.getSelectedIndex() + "&" + amount + "&"
								+ ((this.dialogType == 16) ? 0 : 1));
						break;
					}
					case 17: {
						Game.connection.send(Game.connection,
								"S:14502&" + this.client.currentName + "&" + this.inputField.getString().trim());
						break;
					}
					case 18: {
						if (this.inputField.getString().trim().length() == 0) {
							this.showError(Resources.ACCOUNT_ERRORS[0]);
							return;
						}
						// This form always posts on channel 3, whatever channel was active before.
						this.client.chat.channel = 3;
						this.client.chat.text = this.inputField.getString().trim();
						this.client.chat.send();
						this.client.resume();
						Game.showCanvas(this.client);
						break;
					}
					case 21: {
						if ((this.inputField.getString().trim().length() == 0)
								|| (this.secondField.getString().trim().length() == 0)
								|| (this.thirdField.getString().trim().length() == 0)) {
							this.showError(Resources.IDENTITY_ERRORS[0]);
							return;
						}
						// ID length must be exactly 15 or 18; 16 or 17 characters show
						// IDENTITY_ERRORS[1].
						if ((this.thirdField.getString().trim().length() != 15)
								&& (this.thirdField.getString().trim().length() != 18)) {
							this.showError(Resources.IDENTITY_ERRORS[1]);
							return;
						}
						this.client.resume();
						Game.showCanvas(this.client);
						this.client.showMessage(Resources.IDENTITY_ERRORS[2], (byte) 2);
						this.client.setState(252);
						return;
					}
					case 22: {
						if ((this.inputField.getString().trim().length() < 6)
								|| (this.secondField.getString().trim().length() < 6)) {
							this.showError(Resources.PASSWORD_ERRORS[0]);
							return;
						}
						if (!this.inputField.getString().trim().equals(this.secondField.getString().trim())) {
							this.showError(Resources.PASSWORD_ERRORS[1]);
							return;
						}
						Game.showCanvas(this.client);
						this.client.resume();
						Game.connection.send(Game.connection, "S:14822&0&" + this.inputField.getString().trim());
						return;
					}
					case 23: {
						if (this.inputField.getString().trim().length() < 6) {
							this.showError(Resources.PASSWORD_ERRORS[0]);
							return;
						}
						// The digit check runs on the untrimmed text, so surrounding spaces fail
						// it, and parseInt below only ever sees digits.
						if (!this.inputField.getString().matches("[0-9]+")) {
							this.showError(CODE_TEXTS[2]);
							return;
						}
						Game.showCanvas(this.client);
						Game.targetId = Integer.parseInt(this.inputField.getString());
						this.showForm((byte) 25);
						return;
					}
					case 24: {
						if (this.inputField.getString().trim().length() < 6) {
							this.showError(Resources.PASSWORD_ERRORS[0]);
							return;
						}
						Game.showCanvas(this.client);
						this.client.resume();
						Game.connection.send(Game.connection, "S:14822&2&" + this.inputField.getString().trim());
						return;
					}
					case 25: {
						if ((this.inputField.getString().trim().length() < 6)
								|| (this.secondField.getString().trim().length() < 6)) {
							this.showError(Resources.PASSWORD_ERRORS[0]);
							return;
						}
						if (!this.inputField.getString().trim().equals(this.secondField.getString().trim())) {
							this.showError(Resources.PASSWORD_ERRORS[1]);
							return;
						}
						Game.showCanvas(this.client);
						this.client.resume();
						Game.connection.send(Game.connection,
								"S:14822&1&" + this.inputField.getString().trim() + "&" + Game.targetId);
						return;
					}
					case 26: {
						if (this.fourthField.getString().trim().length() == 0) {
							this.showError(IDENTITY_EXTENDED_ERRORS[0]);
							return;
						}
						if ((this.inputField.getString().trim().length() == 0)
								|| (this.secondField.getString().trim().length() == 0)
								|| (this.thirdField.getString().trim().length() == 0)) {
							this.showError(IDENTITY_EXTENDED_ERRORS[1]);
							return;
						}
						Game.showCanvas(this.client);
						Game.connection.send(Game.connection, "S:14824&" + this.fourthField.getString().trim() + "&"
								+ this.inputField.getString().trim() + "&" + this.secondField.getString().trim() + "&"
								+ this.thirdField.getString().trim());
						return;
					}
					case 27: {
						if (this.inputField.getString().trim().length() < 6) {
							this.showError(Resources.PASSWORD_ERRORS[0]);
							return;
						}
						Game.showCanvas(this.client);
						this.client.resume();
						Game.connection.submitCode(this.inputField.getString().trim());
						break;
					}
					case 28: {
						if ((this.secondField.getString().trim().length() < 6)
								|| (this.secondField.getString().trim().length() > 16)) {
							this.showError(Resources.ACCOUNT_ERRORS[3]);
							return;
						}
						if (!this.secondField.getString().trim().equals(this.thirdField.getString().trim())) {
							this.showError(Resources.ACCOUNT_ERRORS[4]);
							return;
						}
						Game.connection.submitAccount();
						break;
					}
					case 31: {
						// Text that is not a number shows a message that includes the entry. A
						// value above client.maxCount is refused. Negative values are clamped to
						// 0: "-5" stores 0, and "25" with a maximum of 20 shows the limit.
						int count = 0;
						try {
							count = Integer.parseInt(this.inputField.getString().trim());
						} catch (Exception ex) {
							this.showError(Resources.COUNT_TEXTS[0] + this.inputField.getString().trim()
									+ Resources.COUNT_TEXTS[1]);
							return;
						}
						if (count > this.client.maxCount) {
							this.showError(Resources.COUNT_TEXTS[2] + this.client.maxCount);
							return;
						}
						this.client.currentCount = ((count >= 0) ? count : 0);
						Game.showCanvas(this.client);
						// Returns the game to the screen state recorded before the count form
						// opened.
						Game.state = Game.returnScreenState;
						return;
					}
					case 33: {
						this.client.showMessage(Resources.ROLE_SELECT_TEXTS[2], (byte) 2);
						this.client.setState(161);
						Game.showCanvas(this.client);
						return;
					}
					case 34: {
						// Phone entries need at least 7 trimmed characters.
						if (this.inputField.getString().trim().length() < 7) {
							this.showError(PHONE_TEXTS[0]);
							return;
						}
						Game.connection.send(Game.connection, "S:16012&" + this.inputField.getString().trim());
						Game.showCanvas(this.client);
						this.client.resume();
						return;
					}
					case 35: {
						if (this.inputField.getString().trim().length() < 1) {
							return;
						}
						// The role entry comes from recordValues at the chosen index. The
						// connection is opened and the client set busy in state 1 before S:14300
						// is sent with seven zeros, the account and Game.clientCode.
						final String entry = this.client.recordValues[this.choice.getSelectedIndex()];
						Game.connection.selectRole(entry);
						Game.connection.connect();
						Game.busy = true;
						this.client.setState(1);
						Game.showCanvas(this.client);
						Game.connection.send(Game.connection, "S:14300&0&0&0&0&0&0&0&"
								+ this.inputField.getString().trim() + "&" + Game.clientCode);
						return;
					}
					case 38: {
						// Only null or empty text is refused; the trimmed name is stored on
						// Game.current and the publish dialog (39) is opened next.
						final String name = this.inputField.getString();
						if ((name == null) || (name.length() < 1)) {
							this.showError(Resources.RENAME_TEXTS[5]);
							return;
						}
						Game.current.currentName = this.inputField.getString().trim();
						Game.showCanvas(this.client);
						this.client.resume();
						Game.current.openDialog((byte) 39);
						return;
					}
					case 39: {
						int days;
						int quantity;
						try {
							// Both fields are parsed untrimmed, and either failing shows
							// RENAME_TEXTS[4]. Days must be 1 to 100 and quantity above 0; 0 days
							// shows RENAME_TEXTS[3].
							days = Integer.parseInt(this.inputField.getString());
							quantity = Integer.parseInt(this.secondField.getString());
						} catch (NumberFormatException ex2) {
							this.showError(Resources.RENAME_TEXTS[4]);
							return;
						}
						if ((days <= 0) || (days > 100)) {
							this.showError(Resources.RENAME_TEXTS[3]);
							return;
						}
						if (quantity <= 0) {
							this.showError(Resources.RENAME_TEXTS[4]);
							return;
						}
						Game.showCanvas(this.client);
						this.client.resume();
						// Sends the name from the edit-name step, the days, the selected option
						// index and the quantity, in that order.
						Game.connection.send(Game.connection,
								"S:12709&0&1&" + Game.current.currentName + "&" + days + "&"
										+ this.secondChoice.getSelectedIndex() + "&" + quantity);
						return;
					}
					default:
						break;
				}
				// Shared ending for confirm cases that break: load Loader.nextScreen, ignore any
				// exception, then return to the canvas.
				try {
					Loader.load(false, Loader.nextScreen, true, false, null);
				} catch (Exception ex3) {
				}
				Game.showCanvas(this.client);
			} else if (command == this.backButton) {
				// Every back press clears Game.inputActive before the per-type state is chosen.
				Game.inputActive = false;
				switch (this.dialogType) {
					case 0: {
						this.client.setState(1);
						break;
					}
					case 3: {
						this.client.setState(8);
						break;
					}
					case 4: {
						// Leaving the chat form empties Game.chatLines as well as resuming the
						// client.
						Game.chatLines.removeAllElements();
						this.client.resume();
						break;
					}
					case 5: {
						this.client.setState(4);
						break;
					}
					case 8: {
						this.client.setState(4);
						// Leaving a search from channel 4 also resumes the client and sends
						// S:12911.
						if (this.client.chat.channel == 4) {
							this.client.resume();
							Game.connection.send(Game.connection, "S:12911");
						}
						break;
					}
					case 9: {
						Game.state = 36;
						break;
					}
					case 10:
					case 15:
					case 21:
					case 27:
					case 37: {
						this.client.resume();
						break;
					}
					case 31: {
						this.client.setState(Game.returnScreenState);
						break;
					}
					// Back from publishing returns to the edit-name dialog; the early return skips
					// the shared showCanvas that follows the switch.
					case 39: {
						Game.showCanvas(this.client);
						this.client.resume();
						Game.current.openDialog((byte) 38);
						return;
					}
					// Types without their own back handling clear Loader.loading and Game.busy so
					// the canvas is not left waiting.
					default: {
						Loader.loading = false;
						Game.busy = false;
						break;
					}
				}
				Game.showCanvas(this.client);
			} else if (command == this.emoteButton) {
				// The typed text is kept in chat.text before the switch to state 61, so it is not
				// lost while away from the form.
				this.client.chat.text = this.inputField.getString().trim();
				this.client.setState(61);
				Game.showCanvas(this.client);
			} else if (command == this.extraButtonB) {
				// The record form saves all three fields; any other form with this button saves
				// the chat text. Both go to state 22.
				if (this.dialogType == 9) {
					this.client.recordValues[2] = this.thirdField.getString().trim();
					this.client.recordValues[0] = this.inputField.getString().trim();
					this.client.recordValues[1] = this.secondField.getString().trim();
				} else {
					this.client.chat.text = this.inputField.getString().trim();
				}
				this.client.setState(22);
				Game.showCanvas(this.client);
			} else if (command == this.extraButtonC) {
				// The edit-name form sends S:12202&6; the chat form keeps its text and sends
				// S:12210&0.
				if (this.dialogType == 38) {
					Game.connection.send(Game.connection, "S:12202&6");
				} else {
					Game.connection.send(Game.connection, "S:12210&0");
					this.client.chat.text = this.inputField.getString().trim();
					// S:12210 asks for the bag (OptionMenu keeps its cursor on it): its items go into the chat as links.
					Game.chatLinkMode = true;
				}
				// A failed load is printed and the canvas is still shown.
				try {
					Loader.load(false, (byte) (-1), false, true, null);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				Game.showCanvas(this.client);
			}
		}
	}
	
	/**
	 * Shows a titled error dialog for 3000 ms. The current form and its fields are not rebuilt, so
	 * the entered values stay for the next try.
	 */
	public void showError(final String message) {
		final MessageDialog dialog = new MessageDialog("错误", message, null, MessageType.ERROR);
		dialog.setTimeout(3000);
		DisplayRegistry.getDisplay(Game.midlet).setCurrent(dialog);
	}
	
	/**
	 * Form for dialog type 38, prefilled with Game.current.currentName. Confirm moves on to the
	 * publish dialog; extraButtonC sends S:12202&6.
	 */
	public void buildEditNameForm() {
		currentPanel = new Form(RENAME_TEXTS[0]);
		this.confirmButton = new Command("确定", 4, 0);
		this.extraButtonC = new Command(RENAME_TEXTS[2], 3, 1);
		this.backButton = new Command("返回", 3, 2);
		this.inputField = new TextField(RENAME_TEXTS[1], Game.current.currentName, 15, 0);
		currentPanel.addItem(this.inputField);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.extraButtonC);
		currentPanel.addCommand(this.backButton);
	}
	
	/**
	 * Form for dialog type 39, titled like the edit-name form. A text line shows the current name
	 * above the days field (at most 3 characters), the option choice and the quantity field that
	 * onCommand parses.
	 */
	public void buildPublishForm() {
		currentPanel = new Form(RENAME_TEXTS[0]);
		this.confirmButton = new Command("发布", 4, 0);
		this.backButton = new Command("返回", 3, 1);
		this.inputField = new TextField(PUBLISH_TEXTS[1], "", 3, 32);
		this.secondChoice = new ChoiceGroup(PUBLISH_TEXTS[2], 3, Resources.PUBLISH_OPTIONS, null);
		this.secondField = new TextField(PUBLISH_TEXTS[3], "", 15, 32);
		currentPanel.addStringItem(PUBLISH_TEXTS[0] + Game.current.currentName);
		currentPanel.addItem(this.inputField);
		currentPanel.addItem(this.secondChoice);
		currentPanel.addItem(this.secondField);
		currentPanel.addCommand(this.confirmButton);
		currentPanel.addCommand(this.backButton);
	}
}
