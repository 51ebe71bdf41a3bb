/*
 * Holds constants shared by the classes that implement it. The screen size and the wall bounds are
 * computed once, from Screen and from the background image's width.
 */
package unnamed;

public interface GameConfig {

    int[] dropFrames = {8, 8, 8, 8, 8, 8};

    int[] frameCounts = {1, 1, 1, 3, 3, 4, 4, 3, 4, 4, 1};

    int[] scoreSteps = {1000, 2000, 4000, 7000, 150000, 999999999};

    int screenWidth = Screen.getInstance().getWidth();
    int screenHeight = Screen.getInstance().getHeight();

    int leftBound = GameUtil.loadImage("/louti.png").getWidth() + 12;
    int rightBound = screenWidth - leftBound;
    int bottomBound = screenHeight - 100;
}
