/*
 * Paints a vertically repeating background and keeps the shared static scrollOffset, which keeps
 * the player between two screen limits. scrollOffset starts at 0 and goes negative as the view
 * climbs. Sprites subtract it from their world Y to get a screen Y, and getDistance and drawMarker
 * are derived from it. drawBackground paints with the current offset before adjusting it, so each
 * change appears on the next draw.
 */
package unnamed;

import com.valroto.runner.GameScreen;
import com.valroto.runner.ScoreStore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background implements GameConfig {

    private int topLimit;
    private int bottomLimit;
    private Role player = null;

    public Background(GameScreen gameScreen, Role player) {
        topLimit = (screenHeight << 1) / 3;
        bottomLimit = screenHeight - 100;
        this.player = player;
        resetScroll();
    }

    public static void resetScroll() {
        scrollOffset = 0;
        trackOffset = 0;
    }

    public final void drawBackground(Graphics g) {
        int backgroundHeight = Screen.getInstance().getHeight();
        // Unary minus applies before %, so with scrollOffset at most 0 the remainder is not
        // negative. For example, an offset of -250 and a height of 320 give 250 - 320 = -70.
        int startY = -scrollOffset % backgroundHeight - screenHeight;
        Image background = GameUtil.loadImage("/louti.png");

        GameUtil.drawImageAt(g, background, 0, startY, 0);
        GameUtil.drawAnchored(g, background, 0, 0, background.getWidth(), background.getHeight(), 2, screenWidth, startY, 24);

        for (; startY < screenHeight; startY += backgroundHeight) {
            GameUtil.drawImageAt(g, background, 0, startY, 20);
            GameUtil.drawAnchored(g, background, 0, 0, background.getWidth(), background.getHeight(), 2, screenWidth, startY, 24);
        }

        // Scroll up when the player climbs above the upper limit, down when it drops below the lower one
        int diff;
        if (player.getBottomY() < topLimit && (diff = topLimit - player.getBottomY()) != 0) {
            // Upward scrolling is capped at the player's scroll speed per call, but dropping below
            // bottomLimit scrolls the whole difference at once.
            if (diff > player.getScrollSpeed()) {
                diff = player.getScrollSpeed();
            }
            scrollOffset -= diff;
        }

        if (player.getBottomY() > bottomLimit && (diff = player.getBottomY() - bottomLimit) != 0) {
            scrollOffset += diff;
        }

        if (scrollOffset > 0) {
            scrollOffset = 0;
        }

        if (scrollOffset < -999999999 + screenHeight) {
            scrollOffset = -999999999 + screenHeight;
        }
    }

    // Draws a banner with the stored score at its height on the track
    public static void drawMarker(Graphics g) {
        int score = ScoreStore.getInstance().getScores()[0];
        // A score of 50 gives markerY -500. A score of 0 is never drawn, and the printed number
        // -markerY / 10 is the score again.
        int markerY = -(score) * 10;
        if (markerY != 0 && markerY - scrollOffset > 0 && markerY - scrollOffset < screenHeight) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/hengfu.png"), Screen.getInstance().getCenterX(), markerY - scrollOffset, 33);
            GameUtil.drawNumber(g, GameUtil.loadImage("/num2.png"), false, -markerY / 10, Screen.getInstance().getCenterX(), markerY - scrollOffset - 10, 33);
        }
    }

    public static int getDistance() {
        // An offset of -1234 gives 123.
        return -scrollOffset / 10;
    }

    public static int scrollOffset = 0;
    public static int trackOffset = 0;

}
