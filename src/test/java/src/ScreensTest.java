/*
 * Opens options, help and about from the menu list and checks each screen's keys, one
 * Emulator.press per frame. The menu's mode field tells which screen is open, and mode 1 means the
 * menu list again.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Options, help and about, opened from the menu list. */
public class ScreensTest {
    /**
     * rightPresses counts items past the first: 2 reaches options (mode 2), 3 help (mode 3), 4
     * about (mode 4).
     */
    private static GameCanvas open(int rightPresses) throws Exception {
        GameCanvas canvas = Emulator.menuList();
        for (int i = 0; i < rightPresses; i++) {
            Emulator.press(canvas, Emulator.RIGHT);
        }
        Emulator.press(canvas, Emulator.FIRE);
        return canvas;
    }

    @Test
    public void optionsTurnTheSoundOnAndOff() throws Exception {
        GameCanvas canvas = open(2);
        assertEquals(2, canvas.menu.mode);
        // After fire sound is on, and left sets it off again.
        Emulator.press(canvas, Emulator.FIRE);
        assertTrue(canvas.soundOn);
        Emulator.press(canvas, Emulator.LEFT);
        assertEquals(false, canvas.soundOn);
        Emulator.press(canvas, Emulator.RIGHT_SOFT);
        assertEquals(1, canvas.menu.mode);
    }

    @Test
    public void helpTurnsPagesAndScrollsWithinBounds() throws Exception {
        GameCanvas canvas = open(3);
        assertEquals(3, canvas.menu.mode);
        assertEquals(0, canvas.helpPage);
        // The keys page fits on the screen, so it does not scroll.
        Emulator.press(canvas, Emulator.DOWN);
        assertEquals(0, canvas.helpScroll);
        Emulator.press(canvas, Emulator.RIGHT);
        Emulator.press(canvas, Emulator.RIGHT);
        assertEquals(1, canvas.helpPage);
        // A page longer than the screen, whatever the widths of this machine's font.
        String[][] pages = (String[][]) Emulator.field(canvas, "helpLines");
        // Page 1's lines are replaced through the reflected array with twenty lines of "x", so the
        // page is longer than the screen.
        pages[1] = new String[20];
        java.util.Arrays.fill(pages[1], "x");
        // The scroll should stop at 8 for this twenty-line page, and the two extra downs check
        // that it stays there.
        int maxScroll = 8;
        for (int i = 0; i < maxScroll + 2; i++) {
            Emulator.press(canvas, Emulator.DOWN);
        }
        assertEquals(maxScroll, canvas.helpScroll);
        Emulator.press(canvas, Emulator.UP);
        assertEquals(maxScroll - 1, canvas.helpScroll);
        // Turning back a page resets the scroll to 0, and up at 0 does not go below it.
        Emulator.press(canvas, Emulator.LEFT);
        assertEquals(0, canvas.helpPage);
        assertEquals(0, canvas.helpScroll);
        Emulator.press(canvas, Emulator.UP);
        assertEquals(0, canvas.helpScroll);
        Emulator.press(canvas, Emulator.RIGHT_SOFT);
        assertEquals(1, canvas.menu.mode);
    }

    @Test
    public void aboutOpensOverTheDimmingTitleAndEitherSoftKeyReturns() throws Exception {
        GameCanvas canvas = open(4);
        assertEquals(4, canvas.menu.mode);
        assertTrue(canvas.aboutLineCount > 0);
        int[] pixel = new int[1];
        // Reads the pixel at (2, 2) of the shared screen image, whose low byte is its blue value.
        Emulator.screen.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        for (int i = 0; i < 8; i++) {
            Emulator.frame(canvas);
        }
        int[] later = new int[1];
        Emulator.screen.getRGB(later, 0, 1, 2, 2, 1, 1);
        // Eight frames later the blue value must be lower, so the title behind the about box has
        // darkened.
        assertTrue((later[0] & 255) < (pixel[0] & 255));
        Emulator.press(canvas, Emulator.DOWN);
        assertEquals(0, canvas.aboutScroll);
        // Left soft returns to the list, fire opens about again, and right soft also returns.
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(1, canvas.menu.mode);
        Emulator.press(canvas, Emulator.FIRE);
        Emulator.press(canvas, Emulator.RIGHT_SOFT);
        assertEquals(1, canvas.menu.mode);
    }
}
