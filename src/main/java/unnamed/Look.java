/*
 * Plain data; parts starts as five zero indexes.
 */
package unnamed;

/** A role's look: the effect id (0 none), the part indexes and the chosen colour. */
public class Look {
    public int effectId;
    public byte[] parts = new byte[5];
    public byte colorIndex;
}
