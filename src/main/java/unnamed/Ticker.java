/*
 * Holds a marquee string that is set once, at construction.
 */
package unnamed;

/**
 * Text that a form shows as a marquee under its title.
 */
public class Ticker {

	private final String text;

	public Ticker(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
