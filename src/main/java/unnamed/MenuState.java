/*
 * Carries one byte, the chosen tab, between screens; it starts at 0.
 */
package unnamed;

/**
 * Where screen 21 opens: the tab (mode) that the stats screen's * and # keys choose.
 */
public class MenuState {

	public byte mode;
}
