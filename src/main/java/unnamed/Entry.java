/*
 * One catalog entry; both strings start empty rather than null.
 */
package unnamed;

/** A catalog entry of the look screen: its title and description. */
public class Entry {
    public String title = "";
    public String description = "";
}
