package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

    private long splashStart = 0;

    private boolean splashSkipped = false;

    // paints the splash; true once the splash time set on Screen has passed or a key ended it
    public final boolean paintScreen(Graphics g, boolean clear) {
        if (splashStart == 0) {
            splashStart = System.currentTimeMillis();
        }
        if (clear) {
            GameUtil.clearScreen(g, 0);
        }
        GameUtil.drawImageAt(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
        return splashSkipped || System.currentTimeMillis() - splashStart >= Screen.getInstance().getSplashTime();
    }

    public final void handleSplashKey(int key) {
        splashSkipped = true;
    }
}
