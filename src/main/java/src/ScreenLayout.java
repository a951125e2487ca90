package src;

/**
 * Screen positions shared by the menus. anchors[0][0] is the x of the about screen's heading.
 */
final class ScreenLayout {
    static int[][] anchors = {{80}};
}
