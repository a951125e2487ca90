/*
 * Starts its own MIDlet and sends keys through the emulator's display rather than Emulator.press,
 * so the running game loop reads them, then checks that exit on the menu list ends that MIDlet.
 */
package src;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitDestroysTheMidlet() throws Exception {
        GameMidlet midlet = Emulator.start();
        GameCanvas canvas = Emulator.waitForCanvas(midlet);
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // 5 skips the intro, left wraps from the first item to exit, fire picks it.
        int[] keys = {'5', Emulator.LEFT, Emulator.FIRE};
        for (int i = 0; i < keys.length; i++) {
            display.keyPressed(keys[i]);
            display.keyReleased(keys[i]);
            // The pause gives the game loop time to read each key before the next.
            Thread.sleep(400);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
