package src;

import javax.microedition.lcdui.game.Sprite;

/**
 * Shared by the screens and the sprite records of the game.
 */
interface GameScreen {
    /**
     * Maps the flip code of the sprite tables (0 none, 1 mirrored, 2 flipped, 3 both) to a
     * Sprite transform.
     */
    int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180,
        Sprite.TRANS_ROT180};
}
