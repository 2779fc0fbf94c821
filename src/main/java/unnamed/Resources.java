package unnamed;

/**
 * The game's string tables.
 */
public interface Resources {

	/** Names of settings 1 to 19; SaveStore.cfgBytes holds setting 0 (the level) and these. */
	/** Shown when the server connection is lost. */
	String connectionLost = "与服务器的连接已断开";

	String[] settingItems = { "名字颜色", "设置2", "音效", "小地图", "设置5", "设置6", "其他玩家", "设置8", "设置9", "称号",
			"NPC名字", "设置12", "设置13", "设置14", "设置15", "设置16", "设置17", "设置18", "帮会名" };

	// ---- SpecialUi and FormDialog ----

	/** The account menu (state 112) has classTable.length + 3 items. */
	String[] classTable = { "登录", "账号", "记住密码", "进入游戏", "注册", "找回密码" };
	/**
	 * Role actions [0..2]; a locked role shows [3] + its level + [4]. EquipmentScreen's emote grid
	 * measures [9].
	 */
	String[] labels = { "进入游戏", "删除角色", "恢复角色", "角色已锁定(", "级)", "确定", "取消", "返回", "菜单", "表情" };
	String[] loadingTexts = { "正在连接服务器", "正在登录", "正在读取角色", "正在创建角色", "正在读取地图", "正在读取数据",
			"正在读取图片", "正在读取动画", "正在读取声音", "正在读取物品", "正在读取技能", "正在读取任务", "正在读取好友",
			"正在读取帮会", "正在进入游戏" };
	String[] roleMessages = { "该角色已锁定，无法进入游戏", "确定要删除该角色吗？", "确定要恢复该角色吗？" };
	String[] loginMessages = { "欢迎进入游戏", "确定要退出游戏吗？" };
	/** [0] + the price + [1] asks before a slot opens; [2] asks before a reset. */
	String[] slotMessages = { "开启空位需要", "，确定开启吗？", "确定要重置吗？" };

	String[] NEW_PASSWORD_TEXTS = { "设置新密码", "新密码:", "确认密码:", "密码为6位数字" };
	String[] CODE_TEXTS = { "输入编号", "编号:", "请输入6位数字" };
	String[] SET_PASSWORD_TEXTS = { "设置二级密码", "密码:", "确认密码:", "密码为6位数字" };
	String[] QUANTITY_TEXTS = { "输入数量", "数量:", "方式:", "请输入数量" };
	String[] QUANTITY_OPTIONS = { "金币", "元宝" };
	String[] FILTER_TEXTS = { "物品搜索", "名称:", "类型:", "", "", "等级:", "品质:", "职业:", "排序:" };
	String[] FILTER_TYPES = { "全部", "武器", "防具", "饰品", "其他" };
	String[] FILTER_LEVELS = { "全部", "1-30级", "31-60级", "61级以上" };
	String[] FILTER_GRADES = { "全部", "白色", "绿色", "蓝色", "紫色" };
	String[] FILTER_CLASSES = { "全部", "职业一", "职业二", "职业三" };
	String[] FILTER_ORDERS = { "默认", "价格从低到高", "价格从高到低" };
	String[] CHANGE_PASSWORD_TEXTS = { "修改密码", "账号:", "旧密码:", "新密码:", "确认新密码:" };
	String[] PIN_TEXTS = { "安全锁", "密码:", "确认密码:", "密码为1-5位" };
	String[] RECHARGE_TEXTS = { "充值", "卡号:", "密码:", "面额:", "请仔细核对卡号和密码", "账号:", "角色:", "充值请求已提交" };
	String[] ROLE_SELECT_TEXTS = { "选择角色", "角色:", "已选择角色" };
	/** [1] + the hero's name + [2] is the greeting; [3] + "100" + [4] is the field label. */
	String[] CHAT_TEXTS = { "聊天", "大家好，我是", "！", "内容(最多", "字):", "表情", "物品", "快捷语", "频道:", "请输入聊天内容！" };
	/** The channels of the chat form's choice, and their numbers (CHAT_CHANNELS, same order). */
	String[] CHAT_CHANNEL_NAMES = { "世界", "队伍", "帮会" };
	byte[] CHAT_CHANNELS = { 3, 2, 4 };
	String[] NOTICE_TEXTS = { "输入名称", "请输入1-6个字", "发布公告" };
	String[] ROLE_NAME_TEXTS = { "角色名", "最多5个字，不能含有特殊字符" };
	String[] SEARCH_TEXTS = { "查找玩家", "玩家名:", "查找帮会", "帮会名:", "查找队伍", "队长名:", "查找好友", "好友名:", "查找物品",
			"物品名:" };
	String[] LOGIN_TEXTS = { "登录", "账号:", "密码:", "服务器:", "记住密码" };
	String[] RECORD_TEXTS = { "编辑", "记录", "标题:", "对象:", "记录", "内容:", "记录", "记录", "记录", "物品" };
	String[] REGISTER_TEXTS = { "注册", "账号和密码为6-16位字母或数字", "账号:", "密码:", "确认密码:" };
	String[] IDENTITY_TEXTS = { "实名认证", "姓名:", "地址:", "身份证号:", "请输入", "补充资料", "账号:", "请填写账号" };
	String[] CODE_ENTRY_TEXTS = { "激活码", "激活码:", "请输入激活码" };
	String[] RESET_PASSWORD_TEXTS = { "重置密码", "账号:", "新密码:" };
	String[] UNLOCK_TEXTS = { "解锁", "二级密码:", "请输入6位二级密码", "忘记密码请联系客服" };
	String[] MAIL_TEXTS = { "标题:", "内容:", "邮件将发给该玩家" };
	/** [0] + the text + [1]: not a number; [2] + the largest; [3] the title; [4] + the largest + [5]. */
	String[] COUNT_TEXTS = { "输入的", "不是数字", "最多只能输入", "输入数量", "数量(最多", "个):" };
	String[] PHONE_TEXTS = { "请输入正确的手机号码", "绑定手机", "手机号:", "请输入手机号码" };
	String[] RENAME_TEXTS = { "寄售", "名称:", "取消寄售", "天数应为1-100", "请输入正确的数字", "请输入名称" };
	String[] PUBLISH_TEXTS = { "名称:", "天数:", "方式:", "数量:" };
	String[] PUBLISH_OPTIONS = { "金币", "元宝" };

	String[] ACCOUNT_ERRORS = { "内容不能为空！", "账号含有非法字符", "账号长度应为6-16位", "密码长度应为6-16位", "两次输入的密码不一致",
			"密码只能是字母或数字", "新密码不能与旧密码相同", "账号只能是字母、数字或下划线" };
	String[] ROLE_NAME_ERRORS = { "名字含有非法字符", "密码应为1-5位", "确认密码应为1-5位", "两次输入的密码不一致" };
	String[] QUANTITY_ERRORS = { "数量错误", "请输入数字", "请输入数量" };
	String[] IDENTITY_ERRORS = { "请填写完整信息", "身份证号码应为15或18位", "认证信息已提交" };
	String[] IDENTITY_EXTENDED_ERRORS = { "请输入账号", "请填写完整信息" };
	String[] PASSWORD_ERRORS = { "密码应为6位", "两次输入的密码不一致" };

	// ---- end SpecialUi and FormDialog ----

	// ---- EquipmentScreen and HudPanel ----

	// ---- end EquipmentScreen and HudPanel ----

	// ---- OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	/** [0]: title of the server list page. */
	String[] prefixes = { "选择服务器" };

	/** Title and hint of the quantity prompt (S:12805) and of the split prompt (S:12813). */
	String[] promptTitles = { "数量", "请输入数量:" };
	String[] promptHints = { "拆分", "请输入拆分数量:" };

	/** Chat markers that OptionMenu.extractLabel finds a player's name between. */
	String[] tagNames = { "世界", "私聊" };
	String[] separators = { "对你说", "你对", "说", "对", "名字", "玩家" };

	/** Auto-hang options: names, hints and each option's value labels. */
	String[] optionNames = { "自动拾取", "拾取品质", "自动回血", "回血比例", "自动回蓝", "自动复活", "自动修理", "自动买药",
			"挂机范围", "自动组队" };
	String[] optionHints = { "挂机时是否自动拾取物品.", "挂机时拾取哪些品质的物品.", "挂机时是否自动使用药品回血.",
			"生命低于该比例时回血.", "挂机时是否自动使用药品回蓝.", "vip:死亡后是否自动复活.", "vip:装备损坏时是否自动修理.",
			"vip:药品用完时是否自动购买.", "高级vip:挂机时的活动范围.", "高级vip:挂机时是否自动接受组队." };
	String[][] optionValues = { { "开", "关" }, { "全部", "绿色以上", "蓝色以上", "紫色以上" }, { "开", "关" },
			{ "30%", "50%", "70%" }, { "开", "关" }, { "开", "关" }, { "开", "关" }, { "开", "关" }, { "小", "中", "大" },
			{ "开", "关" } };

	// ---- end OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- the world ----

	// ---- end the world ----
}
