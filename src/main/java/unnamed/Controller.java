/*
 * A flag for the on-screen pad, on by default and switched by enable and disable.
 */
package unnamed;

/** The on-screen direction pad of the HUD; the HUD's pad button turns it on and off. */
public class Controller {
    public boolean enabled = true;

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }
}
