package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The splash shown before the title. It ends after two seconds, or at once when a key is
 * pressed; targetScreen then tells the title where to open: 0 the intro, 1 the menu list.
 */
final class SplashCanvas extends Canvas implements Runnable {
    static int targetScreen;
    private GameMidlet midlet;
    private boolean done;

    public SplashCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        new Thread(this).start();
    }

    public final void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        this.finish(0);
    }

    protected final void keyPressed(int keyCode) {
        this.finish(1);
    }

    private synchronized void finish(int screen) {
        if (!this.done) {
            this.done = true;
            targetScreen = screen;
            this.midlet.startGame((byte) 1);
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }
}
