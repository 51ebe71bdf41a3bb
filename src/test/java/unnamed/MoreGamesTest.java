/*
 * Menu item 1 is expected to end the game, like exit does.
 */
package unnamed;

import org.junit.Test;

public class MoreGamesTest {

    @Test
    public void moreGamesOpensThePortalAndLeaves() {
        Game.toMenu();
        Game.menuItem(1);
        ExitTest.assertGameEnded();
    }
}
