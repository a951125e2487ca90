/*
 * Checks the menu list when a save exists. writeRecord puts a slot and a level into the save store
 * before the title is built. continueFrom then confirms the preselected continue item. The tests
 * check which scene and entry each slot leads to, and that new game needs a confirmation first.
 */
package src;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The menu list with a save: record 6 of store "save" holds the slot and the level. */
public class SaveTest {
    private static GameCanvas continueFrom(int slot) throws Exception {
        Emulator.writeRecord("save", 6, new byte[] {(byte) slot, 7});
        GameCanvas canvas = Emulator.menuList();
        // Level 7 before any confirm shows that the title took the level from the record.
        assertEquals(7, canvas.hero.level);
        // Continue is preselected.
        Emulator.press(canvas, Emulator.FIRE);
        return canvas;
    }

    @Test
    public void continueEntersTheSlotsScene() throws Exception {
        GameCanvas canvas = continueFrom(4);
        assertEquals(1, canvas.state);
        assertEquals(4, canvas.scene);
        assertEquals(11, canvas.entry);
        canvas = continueFrom(5);
        assertEquals(5, canvas.scene);
        assertEquals(10, canvas.entry);
        // Slot 3 starts no scene: state stays 0 and the menu stays at mode 1, the menu list.
        canvas = continueFrom(3);
        assertEquals(0, canvas.state);
        assertEquals(1, canvas.menu.mode);
    }

    @Test
    public void newGameAsksBeforeItClearsTheSave() throws Exception {
        Emulator.writeRecord("save", 6, new byte[] {4, 7});
        GameCanvas canvas = Emulator.menuList();
        // Left then fire picks new game, which only opens a dialog while a save exists.
        Emulator.press(canvas, Emulator.LEFT);
        Emulator.press(canvas, Emulator.FIRE);
        assertEquals(Boolean.TRUE, Emulator.field(canvas.menu, "dialogOpen"));
        Emulator.press(canvas, Emulator.RIGHT);
        assertEquals((byte) 0, Emulator.field(canvas.menu, "selectedIndex"));
        // Right soft closes the dialog without starting, so state is still 0.
        Emulator.press(canvas, Emulator.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, Emulator.field(canvas.menu, "dialogOpen"));
        assertEquals(0, canvas.state);

        // The first fire reopens the dialog and the second confirms it, entering scene 10 with the
        // saved level cleared to 0.
        Emulator.press(canvas, Emulator.FIRE);
        Emulator.press(canvas, Emulator.FIRE);
        assertEquals(1, canvas.state);
        assertEquals(10, canvas.scene);
        assertEquals(0, canvas.hero.level);
    }
}
