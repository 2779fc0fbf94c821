package unnamed;

/** Sizes of the in-game HUD. */
public class HudLayout {
    /** Height of the HUD's bottom bar: one row of 48 px buttons. */
    public static int barHeight = 48;
}
