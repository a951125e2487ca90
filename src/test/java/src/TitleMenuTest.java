/*
 * Steps titles without a save through the menu list. Fire or 5 skips the intro to mode 1, and left
 * and right wrap around the six items. New game enters scene 10 at entry 1 and resets the hero's
 * level. More games hands a link to the device, which the emulator reports through its message
 * listeners.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The menu list without a save: items new game, more games, options, help, about, exit. */
public class TitleMenuTest {
    @Test
    public void fiveSkipsTheIntroAndLeftRightWrap() throws Exception {
        GameCanvas canvas = Emulator.newCanvas();
        // Fire skips the intro just as '5' does in menuList.
        Emulator.press(canvas, Emulator.FIRE);
        assertEquals(1, canvas.menu.mode);
        Emulator.press(canvas, Emulator.LEFT);
        // Left from the first item wraps to 5, the last, and '6' moves right, wrapping back to 0.
        assertEquals((byte) 5, Emulator.field(canvas.menu, "selectedIndex"));
        Emulator.press(canvas, '6');
        assertEquals((byte) 0, Emulator.field(canvas.menu, "selectedIndex"));
    }

    @Test
    public void newGameWithoutSaveEntersSceneTen() throws Exception {
        GameCanvas canvas = Emulator.menuList();
        // Level 9 is set first so that the check for 0 shows new game resets the level.
        canvas.hero.level = 9;
        Emulator.press(canvas, Emulator.FIRE);
        assertEquals(1, canvas.state);
        assertEquals(10, canvas.scene);
        assertEquals(1, canvas.entry);
        assertEquals(0, canvas.hero.level);
    }

    @Test
    public void moreGamesHandsTheUrlToTheDevice() throws Exception {
        final Vector messages = new Vector();
        // The listener collects the text of each emulator message, and the loop below waits up to
        // two seconds for the first one.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        GameCanvas canvas = Emulator.menuList();
        Emulator.press(canvas, Emulator.RIGHT);
        Emulator.press(canvas, Emulator.FIRE);
        for (int i = 0; i < 20 && messages.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(messages.toString(), messages.toString().contains("http://wap.example/gamecms/go/jpgd"));
        // State stays 0, so the title remains on its menu after handing off the link.
        assertEquals(0, canvas.state);
    }
}
