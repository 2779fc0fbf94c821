/*
 * Tracks a task's progress numbers and a set of reached states kept as bits.
 */
package unnamed;

/** The current task: its progress towards progressMax and the states it has reached. */
public class Task {
    public int progress;
    public int progressMax;
    /**
     * An unset state reads false; the BitSet grows as states are set.
     */
    private final java.util.BitSet states = new java.util.BitSet();

    public boolean hasState(int state) {
        return this.states.get(state);
    }

    public void setState(int state) {
        this.states.set(state);
    }
}
