package src;

/**
 * Key state, one bit a key: digits 0..9 are bits 0..9, '*' 10, '#' 11, up 12, down 13, left 14,
 * right 15, left soft key 16, right soft key 17 and fire 18. The canvas reports keys as they go
 * down and up; update() runs once a frame and makes what happened since the last frame the
 * frame's state.
 */
final class KeyInput {
    private static int held;
    private static int wentDown;
    private static int pressed;
    private static int[] heldFrames = new int[19];

    static synchronized void keyDown(int bit) {
        held |= 1 << bit;
        wentDown |= 1 << bit;
    }

    static synchronized void keyUp(int bit) {
        held &= ~(1 << bit);
    }

    static synchronized void update() {
        pressed = wentDown;
        wentDown = 0;
        for (int i = 0; i < heldFrames.length; i++) {
            heldFrames[i] = (held & (1 << i)) != 0 ? heldFrames[i] + 1 : 0;
        }
    }

    /**
     * A key of the mask went down since the last frame.
     */
    static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    /**
     * A key of the mask has been held longer than the given number of frames.
     */
    static boolean isRepeated(int mask, int frames) {
        for (int i = 0; i < heldFrames.length; i++) {
            if ((mask & (1 << i)) != 0 && heldFrames[i] > frames) {
                return true;
            }
        }
        return false;
    }
}
