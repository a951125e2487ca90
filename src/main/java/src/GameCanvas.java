package src;

import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's canvas: it runs the frame loop, holds what the screens share and draws for them.
 * State 0 is the title, 1 a scene (menuState 1 when the shop is open over it), 52 quits.
 */
public final class GameCanvas extends Canvas implements Runnable {
    // The colours that a leading "$" and digit pick for a text.
    private static final int[] TEXT_COLORS = {16769152, 16777215, 16763904};
    // The help screen's pages: the keys, and the shop.
    private static final String[] HELP_PAGES = {
        "按键说明\n左右键或4、6键：在主菜单中选择\n上下键或2、8键：在商城中选择，翻阅文字\n5键、确认键或左软键：确定\n右软键：返回",
        "商城\n在场景中按左软键打开商城，右软键关闭商城回到场景。\n上下键或2、8键选择，5键或确认键确定。\n购买金钱\n收矿管家\n购买等级\n免费领取 8 元礼包\n免费领取 12 元礼包\n免费领取 16 元礼包\n已购买收矿管家、等级已满或已领取礼包时会显示提示，片刻后自动消失，按确认键或右软键也可关闭提示。",};

    GameMidlet midlet;
    Hero hero;
    SaveStore store;
    SaveStore saveStore;
    Painter ui;
    TitleMenu menu;
    ShopMenu shop;
    Graphics graphics;
    int[] overlayBuffer;
    int textColor = 3153920;
    int titleStyle = 16777215;
    int state;
    int menuState;
    int scene;
    int entry;
    byte helpPage;
    byte helpScroll;
    String[] aboutLines;
    int aboutLineCount;
    byte aboutScroll;
    boolean soundOn;
    private Player music;
    private Font font = Font.getDefaultFont();
    // HELP_PAGES wrapped once, a page a row.
    private String[][] helpLines = new String[HELP_PAGES.length][];
    private Thread thread;

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        this.hero = new Hero();
        this.store = new SaveStore("shop");
        this.saveStore = new SaveStore("save");
        this.overlayBuffer = new int[240];
        this.ui = new Painter(this);
        this.menu = new TitleMenu(this);
        this.shop = new ShopMenu(this);
        for (int i = 0; i < HELP_PAGES.length; i++) {
            this.helpLines[i] = this.wrapText(HELP_PAGES[i], 200, 0);
        }
    }

    protected final void showNotify() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public final void run() {
        while (this.state != 52) {
            long start = System.currentTimeMillis();
            KeyInput.update();
            this.handleInput();
            this.repaint();
            this.serviceRepaints();
            long left = 80 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 0 ? left : 1);
            } catch (InterruptedException e) {
            }
        }
        this.midlet.destroyApp(true);
    }

    /**
     * Runs the input of the current state for one frame.
     */
    final void handleInput() {
        switch (this.state) {
            case 0:
                this.menu.handleInput();
                break;
            case 1:
                if (this.menuState == 1) {
                    this.shop.handleInput();
                } else if (KeyInput.isPressed(65536)) {
                    // The left soft key opens the shop over the scene.
                    this.shop.loadData();
                    this.menuState = 1;
                }
                break;
            default:
                break;
        }
    }

    protected final void paint(Graphics g) {
        this.graphics = g;
        switch (this.state) {
            case 0:
                this.menu.render();
                break;
            case 1:
                // The scene's own art is not part of this code, so it stays blank.
                this.fillRect(0, 0, 0, 240, 320);
                if (this.menuState == 1) {
                    this.shop.drawMenu();
                }
                break;
            default:
                break;
        }
    }

    protected final void keyPressed(int keyCode) {
        int bit = this.keyBit(keyCode);
        if (bit >= 0) {
            KeyInput.keyDown(bit);
        }
    }

    protected final void keyReleased(int keyCode) {
        int bit = this.keyBit(keyCode);
        if (bit >= 0) {
            KeyInput.keyUp(bit);
        }
    }

    /**
     * The KeyInput bit of a key code, or -1 for a key the game does not use.
     */
    private int keyBit(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            return keyCode - 48;
        }
        switch (keyCode) {
            case 42:
                return 10;
            case 35:
                return 11;
            case -6:
                return 16;
            case -7:
                return 17;
            default:
                break;
        }
        switch (this.getGameAction(keyCode)) {
            case UP:
                return 12;
            case DOWN:
                return 13;
            case LEFT:
                return 14;
            case RIGHT:
                return 15;
            case FIRE:
                return 18;
            default:
                return -1;
        }
    }

    final void setState(int state) {
        this.state = state;
    }

    /**
     * Leaves the title for a scene. The world that loads the scene is not part of this code, so
     * only the scene and entry numbers are kept.
     */
    final void enterScene(int scene, int entry, byte direction) {
        this.scene = scene;
        this.entry = entry;
        this.menuState = 0;
        this.state = 1;
    }

    final void fillRect(int color, int x, int y, int w, int h) {
        this.graphics.setColor(color);
        this.graphics.fillRect(x, y, w, h);
    }

    /**
     * Draws frame frameId of the table, whose shorts frameId * 5 + 1 to + 4 are the region's x, y,
     * width and height in the image.
     */
    final void drawImageFrame(Image image, int x, int y, int anchor, int transform, short[] frames, int frameId) {
        int i = frameId * 5;
        this.graphics.drawRegion(image, frames[i + 1], frames[i + 2], frames[i + 3], frames[i + 4], transform, x, y, anchor);
    }

    final void drawImageFrameAt(Image image, int dx, int dy, int anchor, int transform, int originX, int originY, short[] frames, int frameId) {
        this.drawImageFrame(image, originX + dx, originY + dy, anchor, transform, frames, frameId);
    }

    /**
     * A text that starts with "$" and a digit n is drawn without them, in colour n of
     * TEXT_COLORS instead of color.
     */
    final void drawText(String text, int x, int y, int anchor, int color) {
        if (text.startsWith("$")) {
            color = TEXT_COLORS[text.charAt(1) - '0'];
            text = text.substring(2);
        }
        this.graphics.setColor(color);
        this.graphics.drawString(text, x, y, anchor);
    }

    /**
     * The same over a one-pixel shadow in the colour shadow.
     */
    final void drawText(String text, int x, int y, int anchor, int color, int shadow) {
        this.drawText(text.startsWith("$") ? text.substring(2) : text, x + 1, y + 1, anchor, shadow);
        this.drawText(text, x, y, anchor, color);
    }

    /**
     * Draws lines first to first + count - 1, those that exist, one font height apart.
     */
    final void drawTextLines(String[] lines, int x, int y, int anchor, int first, int count, int color) {
        for (int i = first; i < first + count && i < lines.length; i++) {
            this.drawText(lines[i], x, y + (i - first) * this.font.getHeight(), anchor, color);
        }
    }

    /**
     * Breaks text from index start into lines no wider than width pixels, between any two
     * characters and at each '\n'.
     */
    final String[] wrapText(String text, int width, int start) {
        Vector lines = new Vector();
        int lineStart = start;
        for (int i = start; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines.addElement(text.substring(lineStart, i));
                lineStart = i + 1;
            } else if (i > lineStart && this.font.substringWidth(text, lineStart, i + 1 - lineStart) > width) {
                lines.addElement(text.substring(lineStart, i));
                lineStart = i;
            }
        }
        if (lineStart < text.length()) {
            lines.addElement(text.substring(lineStart));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * A page over the dimmed title, drawn as the about screen is: 12 lines from scroll, and a
     * scroll bar when there are more.
     */
    private void drawPage(String[] lines, int scroll) {
        this.menu.drawSprite((short) 1);
        this.ui.drawBackground();
        this.ui.drawSprite((short) 6);
        this.ui.drawSpriteAt((short) 28, 0, 320);
        this.drawTextLines(lines, lines.length > 12 ? 30 : 20, 50, 20, scroll, 12, 0);
        if (lines.length > 12) {
            this.ui.drawSprite((short) 41);
            this.ui.drawScrollBar(7, 69, 8, 189, scroll, lines.length, (byte) 12);
        }
    }

    final void renderOptions() {
        this.drawPage(this.wrapText((this.soundOn ? "声音：开" : "声音：关") + "\n\n确认键或左右键切换，右软键返回。", 200, 0), 0);
    }

    /**
     * Confirm, left or right turns the sound on or off; the right soft key returns.
     */
    final void handleOptionsInput() {
        if (KeyInput.isPressed(327712) || KeyInput.isPressed(16400) || KeyInput.isPressed(32832)) {
            this.soundOn = !this.soundOn;
            if (this.soundOn) {
                this.playMusic();
            } else {
                this.stopSound();
            }
        } else if (KeyInput.isPressed(131072)) {
            this.menu.setMode(this.menu.prevMode);
        }
    }

    final void renderHelp() {
        this.drawPage(this.helpLines[this.helpPage], this.helpScroll);
    }

    /**
     * Left and right turn the page and scroll back to its top, up and down scroll it, the right
     * soft key returns.
     */
    final void handleHelpInput() {
        int maxScroll = this.helpLines[this.helpPage].length - 12;
        if (KeyInput.isPressed(16400)) {
            this.helpPage = 0;
            this.helpScroll = 0;
        } else if (KeyInput.isPressed(32832)) {
            this.helpPage = (byte) (HELP_PAGES.length - 1);
            this.helpScroll = 0;
        } else if (KeyInput.isPressed(4100) || KeyInput.isRepeated(4100, 10)) {
            if (this.helpScroll > 0) {
                this.helpScroll--;
            }
        } else if (KeyInput.isPressed(8448) || KeyInput.isRepeated(8448, 10)) {
            if (this.helpScroll < maxScroll) {
                this.helpScroll++;
            }
        } else if (KeyInput.isPressed(131072)) {
            this.menu.setMode(this.menu.prevMode);
        }
    }

    final void initAbout() {
        this.aboutLines = this.wrapText("星游\n\n上下键翻阅，左软键或右软键返回。", 200, 0);
        this.aboutLineCount = this.aboutLines.length;
        this.aboutScroll = 0;
    }

    /**
     * Starts the looping music. Without an audio line starting it fails, and the game goes on
     * silent.
     */
    private void playMusic() {
        try {
            this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/0.mid"), "audio/midi");
            this.music.setLoopCount(-1);
            this.music.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void stopSound() {
        if (this.music != null) {
            this.music.close();
            this.music = null;
        }
    }

    final void openUrl(String url) {
        try {
            this.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
