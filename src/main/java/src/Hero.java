package src;

/**
 * The player's hero: the level that a save restores and the gold the shop shows.
 */
final class Hero {
    byte level;
    int gold;
}
