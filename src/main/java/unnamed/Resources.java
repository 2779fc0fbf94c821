package unnamed;

/**
 * The game's string tables.
 */
public interface Resources {

	/** Names of settings 1 to 19; SaveStore.cfgBytes holds setting 0 (the level) and these. */
	String[] settingItems = { "名字颜色", "设置2", "音效", "小地图", "设置5", "设置6", "其他玩家", "设置8", "设置9", "称号",
			"NPC名字", "设置12", "设置13", "设置14", "设置15", "设置16", "设置17", "设置18", "帮会名" };

	// ---- SpecialUi and FormDialog ----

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
