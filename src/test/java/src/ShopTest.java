/*
 * Checks the shop in the scene that new game enters. enterScene deletes the shop store, builds a
 * title at its menu list and confirms new game, giving state 1. Left soft opens the shop
 * (menuState 1) and right soft closes it. showing reads the private showingMessage flag to tell
 * whether a notice is up. The last test checks how loadData creates, reads and partly reads record
 * 1 of the shop store.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/** The shop, opened with the left soft key in the scene that new game enters. */
public class ShopTest {
    private GameCanvas canvas;

    @Before
    public void enterScene() throws Exception {
        // Every test starts with no shop record, which the record test relies on when it expects a
        // fresh record of zeros.
        Emulator.deleteStore("shop");
        this.canvas = Emulator.menuList();
        Emulator.press(this.canvas, Emulator.FIRE);
        assertEquals(1, this.canvas.state);
    }

    private Object showing() throws Exception {
        return Emulator.field(this.canvas.shop, "showingMessage");
    }

    @Test
    public void openBrowseAndBack() throws Exception {
        Emulator.press(this.canvas, Emulator.LEFT_SOFT);
        assertEquals(1, this.canvas.menuState);
        Emulator.press(this.canvas, Emulator.UP);
        // Up from the first row wraps to the last, index 5, and '8' moves down, wrapping back to
        // 0.
        assertEquals(5, this.canvas.shop.selectedIndex);
        Emulator.press(this.canvas, '8');
        assertEquals(0, this.canvas.shop.selectedIndex);
        // Held down, the key repeats once it has been held more than ten frames.
        this.canvas.keyPressed(Emulator.DOWN);
        // Twelve held frames move the selection three times, from 0 to 3.
        for (int i = 0; i < 12; i++) {
            Emulator.frame(this.canvas);
        }
        this.canvas.keyReleased(Emulator.DOWN);
        assertEquals(3, this.canvas.shop.selectedIndex);

        ((ShopHelper) Emulator.field(this.canvas.shop, "shopHelper")).pending = "request";
        Emulator.press(this.canvas, Emulator.RIGHT_SOFT);
        assertEquals(0, this.canvas.menuState);
        assertNull(((ShopHelper) Emulator.field(this.canvas.shop, "shopHelper")).pending);
    }

    @Test
    public void noticesShowAndHide() throws Exception {
        // Byte 1 of this record sets minerBought to 1 before the shop opens.
        Emulator.writeRecord("shop", 1, new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        Emulator.press(this.canvas, Emulator.LEFT_SOFT);
        // Any other row does nothing on confirm.
        Emulator.press(this.canvas, Emulator.FIRE);
        assertEquals(Boolean.FALSE, this.showing());

        // On the second row fire shows a notice. It is still up after the press frame plus 29 more
        // frames and gone after the next frame.
        Emulator.press(this.canvas, Emulator.DOWN);
        Emulator.press(this.canvas, Emulator.FIRE);
        assertEquals(Boolean.TRUE, this.showing());
        for (int i = 0; i < 29; i++) {
            Emulator.frame(this.canvas);
        }
        assertEquals(Boolean.TRUE, this.showing());
        Emulator.frame(this.canvas);
        assertEquals(Boolean.FALSE, this.showing());

        // At level 50 the third row shows a notice, and right soft hides only the notice while the
        // shop stays open.
        this.canvas.hero.level = 50;
        Emulator.press(this.canvas, Emulator.DOWN);
        Emulator.press(this.canvas, Emulator.FIRE);
        assertEquals(Boolean.TRUE, this.showing());
        Emulator.press(this.canvas, Emulator.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, this.showing());
        assertEquals(1, this.canvas.menuState);

        // With giftThreeClaimed set, three ups from index 2 pass 0 and wrap to 5, where fire shows
        // a notice and a second fire hides it.
        this.canvas.shop.giftThreeClaimed = 1;
        Emulator.press(this.canvas, Emulator.UP);
        Emulator.press(this.canvas, Emulator.UP);
        Emulator.press(this.canvas, Emulator.UP);
        Emulator.press(this.canvas, Emulator.FIRE);
        assertEquals(Boolean.TRUE, this.showing());
        Emulator.press(this.canvas, Emulator.FIRE);
        assertEquals(Boolean.FALSE, this.showing());
    }

    @Test
    public void recordIsWrittenReadBackAndShortRecordsKeepTheRest() throws Exception {
        // With no store present, loadData writes a record of eleven zero bytes.
        this.canvas.shop.loadData();
        assertArrayEquals(new byte[11], Emulator.readRecord("shop", 1));

        // loadData reads byte 0 as saveHeader, byte 1 as minerBought and byte 2 as saveTrailer,
        // and keeps bytes 3 to 10 as savedBytes.
        Emulator.writeRecord("shop", 1, new byte[] {3, 1, 4, 1, 2, 3, 4, 5, 6, 7, 8});
        this.canvas.shop.loadData();
        assertEquals(1, this.canvas.shop.minerBought);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) Emulator.field(this.canvas.shop, "savedBytes"));

        // A two-byte record still sets saveHeader and minerBought, but saveTrailer keeps the 4
        // read from the previous record.
        Emulator.writeRecord("shop", 1, new byte[] {9, 0});
        this.canvas.shop.loadData();
        assertEquals((byte) 9, Emulator.field(this.canvas.shop, "saveHeader"));
        assertEquals(0, this.canvas.shop.minerBought);
        assertEquals((byte) 4, Emulator.field(this.canvas.shop, "saveTrailer"));
    }
}
