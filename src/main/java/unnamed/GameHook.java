package unnamed;

/**
 * Marks the classes that take part in the game's frame.
 */
interface GameHook {
}
