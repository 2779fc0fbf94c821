/*
 * Slot i posts 1 << (i + 2), so slot 0 gives 4 and slot 7 gives 512.
 */
package unnamed;

/**
 * The keys the HUD's eight shortcut slots post when tapped: the digit keys 2 to 9, each as its
 * own key bit (1 << digit), like the other key codes the screens post. Key 2 (digit 1) is the
 * chat button's, which the HUD and the chat log both post.
 */
public class KeyMap {
    public static final int[] slotKeys = {4, 8, 16, 32, 64, 128, 256, 512};
}
