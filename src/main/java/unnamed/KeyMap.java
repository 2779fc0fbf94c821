package unnamed;

/**
 * The keys the HUD's eight shortcut slots post when tapped: the digit keys 1 to 8, each as its
 * own key bit (1 << digit), like the other key codes the screens post.
 */
public class KeyMap {
    public static final int[] slotKeys = {2, 4, 8, 16, 32, 64, 128, 256};
}
