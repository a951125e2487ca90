package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenTitleAtTheModeItPicked() throws Exception {
        GameMidlet midlet = Emulator.start();
        assertTrue(Emulator.waitForScreen(midlet, SplashCanvas.class) instanceof SplashCanvas);
        GameCanvas canvas = Emulator.waitForCanvas(midlet);
        assertEquals(0, canvas.menu.mode);
        // The intro plays and hands over to the menu list by itself.
        for (int i = 0; i < 100 && canvas.menu.mode == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, canvas.menu.mode);

        // A key during the splash opens the title at its menu list.
        new SplashCanvas(midlet).keyPressed('5');
        Display display = Display.getDisplay(midlet);
        for (int i = 0; i < 50 && display.getCurrent() == canvas; i++) {
            Thread.sleep(100);
        }
        GameCanvas skipped = (GameCanvas) display.getCurrent();
        assertNotSame(canvas, skipped);
        assertEquals(1, skipped.menu.mode);
    }
}
