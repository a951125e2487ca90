/*
 * Drives the application's screen switching: the constructor shows a splash canvas, and
 * startGame(1) later replaces it with a full-screen game canvas whose menu starts from the screen
 * the splash chose. The lifecycle callbacks do nothing except report destruction.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    // fields
    private SplashCanvas splashCanvas;
    private GameCanvas canvas;

    // constructor
    public GameMidlet() {
        startGame((byte) 0);
    }

    /**
     * Only IDs 0 and 1 are handled; any other value leaves the current display unchanged.
     */
    public void startGame(byte screenID) {
        switch (screenID) {
            case 0:
                splashCanvas = new SplashCanvas(this);
                Display.getDisplay(this).setCurrent(splashCanvas);
                break;
            case 1:
                // Releases this object's reference to the splash once the game canvas takes over
                // the display.
                splashCanvas = null;
                canvas = new GameCanvas(this);
                canvas.setFullScreenMode(true);
                Display.getDisplay(this).setCurrent(canvas);
                // The mode must be set from SplashCanvas.targetScreen before initWaves() runs, so
                // the intro starts from the screen the splash picked.
                canvas.menu.mode = (byte) SplashCanvas.targetScreen;
                canvas.menu.initWaves();
                break;
        }
    }

    public void startApp() {
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
