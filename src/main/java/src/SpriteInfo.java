/*
 * Plain record of one sprite's placement and look, bound to the canvas given at construction;
 * setData narrows x and y to shorts and sets flags, alpha and tint in one call.
 */
package src;

final class SpriteInfo implements GameScreen {
    byte kind;
    byte flags;
    String label;
    short x;
    short y;
    byte width;
    byte alpha;
    byte tint;
    boolean visible;
    byte[] slots = new byte[5];
    byte frame;
    GameCanvas canvas;
    byte depth;
    int handle;

    public SpriteInfo(GameCanvas canvas) {
        this.canvas = canvas;
    }

    final void setData(byte flags, byte alpha, byte tint, int x, int y) {
        this.x = (short)x;
        this.y = (short)y;
        this.alpha = alpha;
        this.tint = tint;
        this.flags = flags;
    }
}
