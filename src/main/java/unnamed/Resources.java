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

	// ---- end OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- the world ----

	// ---- end the world ----
}
