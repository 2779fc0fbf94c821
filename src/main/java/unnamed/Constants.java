package unnamed;

/**
 * The game's number tables (the string tables are in Resources).
 */
public interface Constants {

	/** Top y of the colour picker's panel. */
	int[] colorPanelTops = { 60 };
	/** Top y of the catalog's panel, by catalog type - 1. */
	int[] catalogPanelTops = { 60, 60, 60 };
	/** Item icon index (category 0) of each bag slot's icon id. */
	int[] itemIcons = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };
	/** Item icon index (category 0) of each skill id; ids start at 1 (skillInfo[id - 1]). */
	int[] skillIconIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
}
