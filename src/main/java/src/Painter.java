package src;

import javax.microedition.lcdui.Image;

/**
 * Draws the interface art of /data/ui.data (a frame table and a sprite table, laid out as in
 * menu.data) from the images /ui/N.png, and the small effect that panels and message boxes
 * share: prepareTransition restarts it, drawBackground and beginLayer move it on a frame.
 */
final class Painter {
    private GameCanvas canvas;
    private Image[] images;
    private short[] frameTable;
    private short[][] spriteData;
    private byte effectTick;
    private int[] dimRow = new int[240];

    public Painter(GameCanvas canvas) {
        this.canvas = canvas;
        ResourceLoader.buffer = new byte[20000];
        ResourceLoader.offset[0] = 0;
        ResourceLoader.readFile(ResourceLoader.buffer, "/data/ui.data", 0);
        this.frameTable = ResourceLoader.readShorts(ResourceLoader.buffer, ResourceLoader.offset);
        this.spriteData = ResourceLoader.readShortTable(ResourceLoader.buffer, ResourceLoader.offset);
        ResourceLoader.buffer = null;

        int imageCount = 0;
        for (int i = 0; i < this.frameTable.length; i += 5) {
            imageCount = this.frameTable[i] >= imageCount ? this.frameTable[i] + 1 : imageCount;
        }
        this.images = new Image[imageCount];
        for (int i = 0; i < imageCount; i++) {
            this.images[i] = ResourceLoader.loadImage("/ui/" + i + ".png");
        }
    }

    final void drawFrame(int frameId, int x, int y, int anchor, int transform) {
        this.canvas.drawImageFrame(this.images[this.frameTable[frameId * 5]], x, y, anchor, transform, this.frameTable, frameId);
    }

    /**
     * Draws the parts of a sprite around the centre of the screen.
     */
    final void drawSprite(short spriteId) {
        this.drawSpriteAt(spriteId, 120, 160);
    }

    final void drawSpriteAt(short spriteId, int x, int y) {
        for (int i = 0; i < this.spriteData[spriteId].length; i += 4) {
            short partId = this.spriteData[spriteId][i];
            this.canvas.drawImageFrameAt(this.images[this.frameTable[partId * 5]], this.spriteData[spriteId][i + 1], this.spriteData[spriteId][i + 2], 20, GameScreen.TRANSFORMS[this.spriteData[spriteId][i + 3]], x, y, this.frameTable, partId);
        }
    }

    /**
     * A track, and a thumb as long as the visible part of the total, placed at pos.
     */
    final void drawScrollBar(int x, int y, int w, int h, int pos, int total, byte visible) {
        this.canvas.fillRect(4210752, x, y, w, h);
        this.canvas.fillRect(13684944, x, y + h * pos / total, w, h * visible / total);
    }

    final void prepareTransition() {
        this.effectTick = 0;
    }

    /**
     * Dims the screen, darker each frame for the first eight frames after prepareTransition.
     */
    final void drawBackground() {
        if (this.effectTick < 8) {
            this.effectTick++;
        }
        for (int i = 0; i < this.dimRow.length; i++) {
            this.dimRow[i] = this.effectTick * 20 << 24;
        }
        // An image, not drawRGB, so that the row is blended over what is drawn.
        Image dim = Image.createRGBImage(this.dimRow, 240, 1, true);
        for (int i = 0; i < 320; i++) {
            this.canvas.graphics.drawImage(dim, 0, i, 20);
        }
    }

    /**
     * Clips drawing to a band round the middle of the screen that grows 20 px each side a frame.
     */
    final void beginLayer() {
        if (this.effectTick < 8) {
            this.effectTick++;
        }
        this.canvas.graphics.setClip(0, 160 - this.effectTick * 20, 240, this.effectTick * 40);
    }

    final void endLayer() {
        this.canvas.graphics.setClip(0, 0, 240, 320);
    }
}
