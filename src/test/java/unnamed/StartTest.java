/*
 * Follows the opening sequence. State 101 shows story pages with frameIndex 0, 1 and 2, each FIRE
 * moves one page on, and the third FIRE reaches the menu (state 3).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    private static int shownChars() {
        return ((Integer) Game.read(TextBox.class, Game.scene().menu, "shownChars")).intValue();
    }

    /**
     * A page must start with fewer than 20 characters shown and reveal more than four further ones
     * within the wait, so its text appears over several frames.
     */
    private static void assertRevealedOverFrames() {
        final int first = shownChars();
        assertTrue("the page starts with part of its text, not " + first, first < 20);
        Game.waitFor("more of the story text", new Game.Check() {
            public boolean holds() {
                return shownChars() > first + 4;
            }
        });
    }

    @Test
    public void splashThenThreeStoryPagesThenMainMenu() {
        Game.start();
        Game.waitForState(101);
        assertEquals(0, Game.intField("frameIndex"));
        assertRevealedOverFrames();

        Game.press(KeyCodes.FIRE);
        assertEquals(1, Game.intField("frameIndex"));
        assertRevealedOverFrames();

        Game.press(KeyCodes.FIRE);
        assertEquals(2, Game.intField("frameIndex"));
        assertEquals(101, Game.state());

        Game.press(KeyCodes.FIRE);
        assertEquals(3, Game.state());
    }
}
