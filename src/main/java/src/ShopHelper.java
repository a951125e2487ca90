package src;

/**
 * Holds the shop's purchase request while it waits to be sent. Sending is not part of this
 * code, so nothing sets pending; the shop clears it when it closes.
 */
final class ShopHelper {
    GameCanvas canvas;
    String pending;

    public ShopHelper(GameCanvas canvas) {
        this.canvas = canvas;
    }
}
