/*
 * Declares an abstract Game subclass whose only constructor is private and passes null upward.
 */
package unnamed;

/**
 * The name some files give the central class; nothing instantiates it.
 */
public abstract class GameCanvas extends Game {

	private GameCanvas() {
		super(null);
	}
}
