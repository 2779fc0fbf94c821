/*
 * Same shape as GameCanvas: an abstract Game subclass whose only constructor is private.
 */
package unnamed;

/**
 * The name some files give the central class; nothing instantiates it.
 */
public abstract class GameState extends Game {

	private GameState() {
		super(null);
	}
}
