/*
 * Holds the game's fixed Chinese interface texts as interface constants, so code can reach them by
 * name or by implementing the interface. Every field is implicitly public, static and final, but
 * the arrays stay mutable, so writing an element changes it for every reader. Most tables are read
 * by index, and some are parallel: settingItems, settingOptions and settingDescriptions each have
 * 19 rows for settings 1 to 19, and CHAT_CHANNEL_NAMES pairs with CHAT_CHANNELS. Sentences are
 * built by joining entries with values, as in slotMessages[0] + price + slotMessages[1].
 */
package unnamed;

/**
 * The game's string tables.
 */
public interface Resources {

	/** Shown when the server connection is lost. */
	String connectionLost = "与服务器的连接已断开";

	/** Names of settings 1 to 19; SaveStore.cfgBytes holds setting 0 (the level) and these. */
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
	/**
	 * Progress messages for connecting, logging in and reading roles, maps, pictures, animations,
	 * sounds, items, skills, tasks, friends and guilds; 15 entries, the last for entering the
	 * game.
	 */
	String[] loadingTexts = { "正在连接服务器", "正在登录", "正在读取角色", "正在创建角色", "正在读取地图", "正在读取数据",
			"正在读取图片", "正在读取动画", "正在读取声音", "正在读取物品", "正在读取技能", "正在读取任务", "正在读取好友",
			"正在读取帮会", "正在进入游戏" };
	/**
	 * [0] says a locked role cannot enter the game; [1] and [2] ask to confirm deleting and
	 * restoring a role.
	 */
	String[] roleMessages = { "该角色已锁定，无法进入游戏", "确定要删除该角色吗？", "确定要恢复该角色吗？" };
	String[] loginMessages = { "欢迎进入游戏", "确定要退出游戏吗？" };
	/** [0] + the price + [1] asks before a slot opens; [2] asks before a reset. */
	String[] slotMessages = { "开启空位需要", "，确定开启吗？", "确定要重置吗？" };

	/**
	 * In these form tables [0] is the title and the field labels follow; here [3] is the hint
	 * asking for six digits.
	 */
	String[] NEW_PASSWORD_TEXTS = { "设置新密码", "新密码:", "确认密码:", "密码为6位数字" };
	String[] CODE_TEXTS = { "输入编号", "编号:", "请输入6位数字" };
	String[] SET_PASSWORD_TEXTS = { "设置二级密码", "密码:", "确认密码:", "密码为6位数字" };
	String[] QUANTITY_TEXTS = { "输入数量", "数量:", "方式:", "请输入数量" };
	/**
	 * Payment choices: [0] gold, [1] ingots; PUBLISH_OPTIONS has the same two.
	 */
	String[] QUANTITY_OPTIONS = { "金币", "元宝" };
	/**
	 * [3] and [4] are empty strings. The filter's choice lists follow, each with "all" or the
	 * default order at [0].
	 */
	String[] FILTER_TEXTS = { "物品搜索", "名称:", "类型:", "", "", "等级:", "品质:", "职业:", "排序:" };
	String[] FILTER_TYPES = { "全部", "武器", "防具", "饰品", "其他" };
	String[] FILTER_LEVELS = { "全部", "1-30级", "31-60级", "61级以上" };
	String[] FILTER_GRADES = { "全部", "白色", "绿色", "蓝色", "紫色" };
	String[] FILTER_CLASSES = { "全部", "职业一", "职业二", "职业三" };
	String[] FILTER_ORDERS = { "默认", "价格从低到高", "价格从高到低" };
	String[] CHANGE_PASSWORD_TEXTS = { "修改密码", "账号:", "旧密码:", "新密码:", "确认新密码:" };
	String[] PIN_TEXTS = { "安全锁", "密码:", "确认密码:", "密码为1-5位" };
	/**
	 * [4] asks the user to check the card number and password; [7] reports that the request was
	 * sent.
	 */
	String[] RECHARGE_TEXTS = { "充值", "卡号:", "密码:", "面额:", "请仔细核对卡号和密码", "账号:", "角色:", "充值请求已提交" };
	String[] ROLE_SELECT_TEXTS = { "选择角色", "角色:", "已选择角色" };
	/** [1] + the hero's name + [2] is the greeting; [3] + "100" + [4] is the field label. */
	String[] CHAT_TEXTS = { "聊天", "大家好，我是", "！", "内容(最多", "字):", "表情", "快捷语", "物品", "频道:", "请输入聊天内容！" };
	/** The channels of the chat form's choice, and their numbers (CHAT_CHANNELS, same order). */
	String[] CHAT_CHANNEL_NAMES = { "世界", "队伍", "帮会" };
	/**
	 * World maps to 3, team to 2 and guild to 4. The same index in CHAT_CHANNEL_NAMES and
	 * CHAT_CHANNELS gives a channel's name and number, so both arrays must change together.
	 */
	byte[] CHAT_CHANNELS = { 3, 2, 4 };
	String[] NOTICE_TEXTS = { "输入名称", "请输入1-6个字", "发布公告" };
	String[] ROLE_NAME_TEXTS = { "角色名", "最多5个字，不能含有特殊字符" };
	/**
	 * Pairs of title and label: [2k] searches for players, guilds, teams, friends or items, and
	 * [2k+1] labels the name field.
	 */
	String[] SEARCH_TEXTS = { "查找玩家", "玩家名:", "查找帮会", "帮会名:", "查找队伍", "队长名:", "查找好友", "好友名:", "查找物品",
			"物品名:" };
	String[] LOGIN_TEXTS = { "登录", "账号:", "密码:", "服务器:", "记住密码" };
	String[] RECORD_TEXTS = { "编辑", "记录", "收件人:", "标题:", "记录", "内容:", "记录", "记录", "记录", "物品" };
	/**
	 * [1] states the rule that account and password take 6 to 16 letters or digits.
	 */
	String[] REGISTER_TEXTS = { "注册", "账号和密码为6-16位字母或数字", "账号:", "密码:", "确认密码:" };
	String[] IDENTITY_TEXTS = { "实名认证", "姓名:", "地址:", "身份证号:", "请输入", "补充资料", "账号:", "请填写账号" };
	String[] CODE_ENTRY_TEXTS = { "激活码", "激活码:", "请输入激活码" };
	String[] RESET_PASSWORD_TEXTS = { "重置密码", "账号:", "新密码:", "确认密码:" };
	/**
	 * [1] labels the secondary password; [3] tells a user who forgot it to contact support.
	 */
	String[] UNLOCK_TEXTS = { "解锁", "二级密码:", "请输入6位二级密码", "忘记密码请联系客服" };
	String[] MAIL_TEXTS = { "标题:", "内容:", "邮件将发给该玩家" };
	/** [0] + the text + [1]: not a number; [2] + the largest; [3] the title; [4] + the largest + [5]. */
	String[] COUNT_TEXTS = { "输入的", "不是数字", "最多只能输入", "输入数量", "数量(最多", "个):" };
	String[] PHONE_TEXTS = { "请输入正确的手机号码", "绑定手机", "手机号:", "请输入手机号码" };
	/**
	 * [3] says the number of days must be 1 to 100.
	 */
	String[] RENAME_TEXTS = { "寄售", "名称:", "取消寄售", "天数应为1-100", "请输入正确的数字", "请输入名称" };
	String[] PUBLISH_TEXTS = { "名称:", "天数:", "方式:", "数量:" };
	String[] PUBLISH_OPTIONS = { "金币", "元宝" };

	/**
	 * Validation messages by index: empty content, bad characters, account or password length
	 * outside 6 to 16, mismatched passwords, a password that is not letters or digits, a new
	 * password equal to the old one, and bad account characters.
	 */
	String[] ACCOUNT_ERRORS = { "内容不能为空！", "账号含有非法字符", "账号长度应为6-16位", "密码长度应为6-16位", "两次输入的密码不一致",
			"密码只能是字母或数字", "新密码不能与旧密码相同", "账号只能是字母、数字或下划线" };
	/**
	 * [1] to [3] check a lock password of one to five characters and its confirmation, the limit
	 * PIN_TEXTS[3] states.
	 */
	String[] ROLE_NAME_ERRORS = { "名字含有非法字符", "密码应为1-5位", "确认密码应为1-5位", "两次输入的密码不一致" };
	String[] QUANTITY_ERRORS = { "数量错误", "请输入数字", "请输入数量" };
	/**
	 * [1] requires an ID number of 15 or 18 characters; [2] confirms the submission.
	 */
	String[] IDENTITY_ERRORS = { "请填写完整信息", "身份证号码应为15或18位", "认证信息已提交" };
	String[] IDENTITY_EXTENDED_ERRORS = { "请输入账号", "请填写完整信息" };
	String[] PASSWORD_ERRORS = { "密码应为6位", "两次输入的密码不一致" };

	// ---- end SpecialUi and FormDialog ----

	// ---- EquipmentScreen and HudPanel ----

	/** The trade panel's status line: [1] not ready, [2] ready. */
	String[] readyLabels = { "交易", "未确认", "已确认" };
	/** [0]: the four stat names of the target panel. */
	String[][] statNames = { { "生命", "法力", "攻击", "防御" } };
	/** The team's loot modes (the "分配方式" page). */
	String[] tabNames = { "自由拾取", "轮流拾取", "队长分配" };
	/** Job names, and the two genders; the role screens show them as tabs. */
	String[] jobNames = { "战士", "法师", "道士" };
	String[] moreTabNames = { "男", "女" };

	/** Equipment upgrade: [0] title, [1] the item slot, [2] the hint for row 0. */
	String[] headerLabels = { "装备升级", "放入装备", "请放入要升级的装备." };
	/** Upgrade row names: [0] a level not yet open, [1] a level waiting to be tempered. */
	String[] emptyText = { "未开启", "未锤炼" };
	/** Equipment refine: the four rows' labels, the cost prefix [1] and the hints when no name came. */
	String[] slotLabels = { "放入装备", "进阶材料", "添加材料", "附加属性" };
	String[] labelPrefixes = { "名称: ", "消耗银两: " };
	String[] fallbackLabels = { "请放入要进阶的装备.", "请放入要添加属性的装备." };
	/** Equipment smelting: the four rows' labels and the hint of each selectable row. */
	String[] attrLabels = { "放入装备", "炼化材料", "炼化属性", "炼化结果" };
	/**
	 * Hint [i] belongs to row i of attrLabels: put in the item, put in material, choose an
	 * attribute, done.
	 */
	String[] hintTexts = { "请放入要炼化的装备.", "请放入炼化材料.", "请选择要炼化的属性.", "炼化完成." };
	/** Auto-hang page: [0] the heading, [1] the blinking part of an option's hint. */
	String[] hangLabels = { "挂机选项:", "点击确定修改" };
	/** The chat log's tabs; ChatBuffer keeps one list of messages per tab. */
	String[] chatTabNames = { "全部", "世界", "队伍", "帮会", "私聊" };

	/** The catalog's built-in entries (catalog type 3): name and description. */
	String[][] defaultCatalog = { { "新手指引", "点击确定查看新手指引." }, { "游戏规则", "请遵守游戏规则,文明游戏." },
			{ "联系客服", "遇到问题请联系客服." } };

	/** Page hints: [0] the message box title, [1] the hint under a page with an up command, [2] the shop's hint. */
	String[] pageHints = { "提示", "点击确定继续", "点击物品查看详情" };

	/** Settings page: titles [5], headers [1]/[2], the values of each row, the tabs and the hint of tab 0. */
	String[] titles = { "系统", "帮助", "关于", "账号", "退出", "系统设置" };
	String[] headers = { "设置", "音效", "其他设置" };
	/**
	 * Value labels, one row per setting row. "Off" comes first in the first three rows, the first
	 * row lists "on" twice, and the last row's three modes are normal, power saving and smooth.
	 */
	String[][] labelRows = { { "关", "开", "开" }, { "关", "开" }, { "关", "开" }, { "普通", "省电", "流畅" } };
	String[] settingTabs = { "音效", "震动", "自动登录", "提示音", "模式" };
	String[] hints = { "开启后播放游戏音效." };
	/** The shop's three totals: [0] gold, [1] silver, [2] points. */
	String[] rowLabels = { "金币: ", "银两: ", "积分: " };

	/** Role screens: help texts, the help pages by rank, the footer, job descriptions, fields, buttons and role actions. */
	String[] helpTexts = { "帮助", "新手指引" };
	/**
	 * One page of ten lines, each a tip on moving, tasks, levels, guilds, teams, equipment,
	 * auto-hang, trading and support.
	 */
	String[][] helpPages = { { "欢迎来到游戏世界!点击屏幕移动,点击怪物攻击.", "完成任务可以获得经验和奖励.", "等级提升后可以学习新技能.",
			"加入帮会可以结识更多朋友.", "组队打怪可以获得更多经验.", "装备可以强化、镶嵌和炼化.", "挂机可以自动打怪.",
			"交易时请确认对方的物品.", "遇到问题请联系客服.", "祝您游戏愉快!" } };
	String[] footerTexts = { "点击返回键返回" };
	/**
	 * Each row is a job's label and its description, in the order of jobNames.
	 */
	String[][] jobDescriptions = { { "战士:", "近身作战,生命和防御高." }, { "法师:", "远程法术攻击,伤害高." },
			{ "道士:", "能治疗和召唤,擅长辅助." } };
	String[] fieldLabels = { "昵称:", "职业:", "等级:" };
	String[] buttonLabels = { "创建角色", "确定", "返回", "(已锁定)" };
	String[] roleActions = { "进入游戏", "删除角色", "恢复角色" };
	String[] lockedRoleActions = { "解锁角色" };

	/** Role panel: the name label, the tabs and the stats ([0] keys, [1] names). */
	String[] roleLabels = { "角色名: " };
	String[] roleTabs = { "角色", "属性", "技能", "称号" };
	/**
	 * Row 0 holds the short keys hp, mp, atk, def and spd; row 1 holds the shown names at the same
	 * index.
	 */
	String[][] attributeNames = { { "hp", "mp", "atk", "def", "spd" }, { "生命", "法力", "攻击", "防御", "速度" } };
	/** Shop dialog titles; [3] is the buy dialog. */
	String[] dialogTitles = { "出售", "修理", "回购", "购买" };
	/** Settings 1 to 19 (SaveStore.cfgBytes[1..19]): names, each value's label and descriptions. */
	String[] settingNames = settingItems;
	/**
	 * A row has one label per value its setting takes: name colours 0-4 (3 marks target names, 4 the
	 * guild of my title), the minimap 0-2 (2 the map picture), other players 0-2 (2 hidden, 1 every
	 * name); sound, titles, NPC and guild names are on at 0.
	 */
	String[][] settingOptions = { { "白色", "彩色", "阵营", "目标", "帮会" }, { "关", "开" }, { "开", "关" }, { "关", "小", "大" },
			{ "关", "开" }, { "关", "开" }, { "目标", "全部", "隐藏" }, { "关", "开" }, { "关", "开" }, { "开", "关" }, { "开", "关" },
			{ "关", "开" }, { "关", "开" }, { "关", "开" }, { "关", "开", "自动" }, { "关", "开" }, { "关", "开" }, { "关", "开" },
			{ "开", "关" } };
	/**
	 * Descriptions at the index of settingItems; settings without one have an empty string.
	 */
	String[] settingDescriptions = { "玩家名字的颜色.", "", "是否播放音效.", "小地图的显示方式.", "", "", "显示哪些玩家的名字.", "", "",
			"是否显示称号.", "是否显示NPC名字.", "", "", "", "", "", "", "", "是否显示帮会名." };
	/**
	 * One sentence per value of the name-colour setting, 0 to 4; [1] and [2] read the same.
	 */
	String[] firstSettingDescriptions = { "名字显示为白色.", "名字按阵营显示颜色.", "名字按阵营显示颜色.", "标记目标名单中的名字.",
			"标记与我称号同名的帮会." };
	/**
	 * Setting 2 described off at [0] and on at [1].
	 */
	String[] secondSettingDescriptions = { "设置2已关闭.", "设置2已开启." };
	/** Skills by id - 1: name and description. */
	String[][] skillInfo = { { "普通攻击", "对目标造成普通伤害." }, { "重击", "对目标造成较高伤害." }, { "横扫", "攻击周围的敌人." },
			{ "火球术", "对目标造成火焰伤害." }, { "冰冻术", "降低目标的移动速度." }, { "雷击", "对目标造成雷电伤害." },
			{ "治疗术", "恢复目标的生命." }, { "召唤", "召唤一只宠物协助作战." }, { "护盾", "提高自身的防御." } };
	/** Mail: titles [0] write / [1] read, the rows' labels. */
	String[] mailLabels = { "写邮件", "读邮件", "收件人:", "标题:", "发件人:", "内容:", "附件:", "金币:", "物品:" };

	/** Refine page: [0] title, [1..4] the rows, [5] + text + [6] the hint. */
	String[] refineTexts = { "装备精炼", "攻击", "防御", "生命", "法力", "精炼后将获得", ",精炼有一定几率失败." };
	/** Training page: [0] title, [1] the slot hint, [2..6] the hints of rows 0 and 1. */
	String[] trainTexts = { "装备培养", "请添加: ", "请添加", "进行培养.", "培养可以提升", "点属性,额外提升", "点." };
	/** Inlay page: [0] rate, [1] cost, [2] hint of slot 0, [3] + text + [4]. */
	String[] inlayTexts = { "成功率: ", "消耗银两: ", "请添加要镶嵌宝石的装备.", "(需要", ")" };
	/** Enhance page: [0] the three slot labels, [1] the hint of each slot. */
	String[][] enhanceTexts = { { "放入装备", "强化石", "幸运符" }, { "请放入要强化的装备.", "请放入强化石.", "请放入幸运符." } };
	/** Lottery page: the five prize categories. */
	String[] lotteryTabs = { "普通", "高级", "稀有", "珍贵", "传说" };

	// ---- end EquipmentScreen and HudPanel ----

	// ---- OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	/** [0]: title of the server list page. */
	String[] prefixes = { "选择服务器" };

	/** Title and hint of the quantity prompt (S:12805) and of the split prompt (S:12813). */
	String[] promptTitles = { "数量", "请输入数量:" };
	String[] promptHints = { "拆分", "请输入拆分数量:" };

	/** Chat markers that OptionMenu.extractLabel finds a player's name between. */
	String[] tagNames = { "世界", "私聊" };
	/**
	 * The phrases around a speaker's name: "says to you", "you … to", "says", "to", "name" and
	 * "player".
	 */
	String[] separators = { "对你说", "你对", "说", "对", "名字", "玩家" };

	/** Auto-hang options: names, hints and each option's value labels. */
	String[] optionNames = { "自动拾取", "拾取品质", "自动回血", "回血比例", "自动回蓝", "自动复活", "自动修理", "自动买药",
			"挂机范围", "自动组队" };
	/**
	 * Hints in optionNames order; the last five begin with a vip or senior-vip marker.
	 */
	String[] optionHints = { "挂机时是否自动拾取物品.", "挂机时拾取哪些品质的物品.", "挂机时是否自动使用药品回血.",
			"生命低于该比例时回血.", "挂机时是否自动使用药品回蓝.", "vip:死亡后是否自动复活.", "vip:装备损坏时是否自动修理.",
			"vip:药品用完时是否自动购买.", "高级vip:挂机时的活动范围.", "高级vip:挂机时是否自动接受组队." };
	/**
	 * Value labels in optionNames order. Most options are on/off with "on" first; pick-up quality
	 * has four grades, the heal threshold is 30%, 50% or 70%, and the range is small, medium or
	 * large.
	 */
	String[][] optionValues = { { "开", "关" }, { "全部", "绿色以上", "蓝色以上", "紫色以上" }, { "开", "关" },
			{ "30%", "50%", "70%" }, { "开", "关" }, { "开", "关" }, { "开", "关" }, { "开", "关" }, { "小", "中", "大" },
			{ "开", "关" } };

	// ---- end OptionMenu, PageManager, MenuItem, AutoHangSettings ----
}
