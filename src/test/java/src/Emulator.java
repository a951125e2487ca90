package src;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's headless mode and steps canvases frame by frame. */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static GameMidlet midlet;
    static Image screen;

    /** Starts the MIDlet as the emulator does; it shows its splash. */
    static GameMidlet start() {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "src.GameMidlet"});
        return (GameMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Waits up to five seconds for the display to show a screen of the given class. */
    static Object waitForScreen(GameMidlet midlet, Class screen) throws InterruptedException {
        Display display = Display.getDisplay(midlet);
        for (int i = 0; i < 100 && !screen.isInstance(display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        return display.getCurrent();
    }

    static GameCanvas waitForCanvas(GameMidlet midlet) throws InterruptedException {
        return (GameCanvas) waitForScreen(midlet, GameCanvas.class);
    }

    /** Starts the MIDlet once, then quits the game it shows, so that its loop reads no keys. */
    private static GameMidlet midlet() throws InterruptedException {
        if (midlet == null) {
            midlet = start();
            waitForCanvas(midlet).setState(52);
            Thread.sleep(300);
            screen = Image.createImage(240, 320);
        }
        return midlet;
    }

    /** A new title as GameMidlet.startGame builds it, never shown, so only the test steps it. */
    static GameCanvas newCanvas() throws InterruptedException {
        return new GameCanvas(midlet());
    }

    /** One frame of the game loop. */
    static void frame(GameCanvas canvas) {
        KeyInput.update();
        canvas.handleInput();
        canvas.paint(screen.getGraphics());
    }

    static void press(GameCanvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        frame(canvas);
        canvas.keyReleased(keyCode);
    }

    /** A title that has skipped its intro to the menu list. */
    static GameCanvas menuList() throws InterruptedException {
        GameCanvas canvas = newCanvas();
        press(canvas, '5');
        return canvas;
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Sets record id of a store to data, adding empty records before it where needed. */
    static void writeRecord(String store, int id, byte[] data) throws Exception {
        midlet();
        RecordStore records = RecordStore.openRecordStore(store, true);
        while (records.getNumRecords() < id) {
            records.addRecord(new byte[0], 0, 0);
        }
        records.setRecord(id, data, 0, data.length);
        records.closeRecordStore();
    }

    static void deleteStore(String store) throws Exception {
        midlet();
        try {
            RecordStore.deleteRecordStore(store);
        } catch (RecordStoreNotFoundException e) {
        }
    }

    static byte[] readRecord(String store, int id) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, true);
        byte[] data = records.getRecord(id);
        records.closeRecordStore();
        return data;
    }
}
