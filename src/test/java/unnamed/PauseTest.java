/*
 * Shares one running MIDlet across the class, started once in startAtMenu. Each test goes from the
 * menu to a game in state 14, pauses it with SOFT_RIGHT, and leaves through pause item 3 and a
 * SOFT_LEFT confirmation, so the next test again starts on the menu. Whether the game moves is
 * judged by peak.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valroto.runner.GameMidlet;

// each test starts a game from the main menu, pauses it before any enemy comes, and ends on the menu
public class PauseTest {

    @BeforeClass
    public static void startAtMenu() {
        Game.toMenu();
    }

    private static void playAndPause() {
        Game.play();
        Game.press(KeyCodes.SOFT_RIGHT);
        assertTrue(Game.paused());
    }

    /**
     * DOWN moves the pause cursor one item per press. The loop stops on the wanted item, then FIRE
     * picks it.
     */
    private static void pauseItem(int item) {
        while (Game.intField("pauseCursor") != item) {
            Game.press(KeyCodes.DOWN);
        }
        Game.press(KeyCodes.FIRE);
    }

    private static void backToMenu() {
        pauseItem(3);
        Game.press(KeyCodes.SOFT_LEFT);
        Game.waitForState(3);
    }

    private static int peak() {
        Object game = Game.field("game");
        // Reads peak through the game object's runtime class, which must declare that field.
        return ((Integer) Game.read(game.getClass(), game, "peak")).intValue();
    }

    @Test
    public void eachDeviceKeyReachesTheGame() {
        // Expects the menu cursor at 0 on entry. LEFT wraps it to the last item, 6, RIGHT wraps it
        // back, and SOFT_LEFT starts a game directly.
        Game.press(KeyCodes.LEFT);
        assertEquals(6, Game.intField("menuCursor"));
        Game.press(KeyCodes.RIGHT);
        assertEquals(0, Game.intField("menuCursor"));
        Game.press(KeyCodes.SOFT_LEFT);
        Game.waitForState(14);

        Game.press(KeyCodes.SOFT_RIGHT);
        assertTrue(Game.paused());
        Game.press(KeyCodes.DOWN);
        assertEquals(1, Game.intField("pauseCursor"));
        Game.press(KeyCodes.UP);
        assertEquals(0, Game.intField("pauseCursor"));
        // FIRE on pause item 0 continues the game.
        Game.press(KeyCodes.FIRE);
        assertFalse(Game.paused());

        Game.press(KeyCodes.SOFT_RIGHT);
        backToMenu();
    }

    @Test
    public void continueResumesTheGame() {
        playAndPause();
        final int frozen = peak();
        Game.pause(300);
        assertEquals(frozen, peak());
        pauseItem(0);
        assertFalse(Game.paused());
        Game.waitFor("the ninja to climb", new Game.Check() {
            public boolean holds() {
                return peak() > frozen;
            }
        });
        // SOFT_RIGHT pauses again, because backToMenu works from the pause menu.
        Game.press(KeyCodes.SOFT_RIGHT);
        backToMenu();
    }

    @Test
    public void soundFromPauseReturnsToThePausedGame() {
        playAndPause();
        pauseItem(1);
        assertEquals(7, Game.state());
        Game.press(KeyCodes.SOFT_LEFT);
        Game.waitForState(14);
        // The sound screen, opened from pause, returns to the game still paused, not to the menu.
        assertTrue(Game.paused());
        assertTrue(Screen.getSound().isEnabled());
        backToMenu();
    }

    @Test
    public void helpFromPauseReturnsToThePausedGame() {
        playAndPause();
        pauseItem(2);
        assertEquals(4, Game.state());
        assertEquals(MenuTest.withoutBreaks(Screen.getInstance().getHelpText()), MenuTest.shownText());
        Game.press(KeyCodes.SOFT_RIGHT);
        assertEquals(14, Game.state());
        assertTrue(Game.paused());
        backToMenu();
    }

    @Test
    public void backToMenuAsksFirst() {
        playAndPause();
        pauseItem(3);
        assertEquals(4, Game.scene().getDialogState());
        Game.press(KeyCodes.SOFT_RIGHT);
        assertEquals(-1, Game.scene().getDialogState());
        assertEquals(14, Game.state());
        assertTrue(Game.paused());

        // The pause cursor is still on item 3, so FIRE raises the same dialog (state 4), which
        // SOFT_LEFT confirms.
        Game.press(KeyCodes.FIRE);
        assertEquals(4, Game.scene().getDialogState());
        Game.press(KeyCodes.SOFT_LEFT);
        assertEquals(3, Game.state());
        assertEquals(-1, Game.scene().getDialogState());
    }

    @Test
    public void hiddenWindowPausesUntilAKey() {
        Game.play();
        // Calls hideNotify directly. The 200 ms wait lets a frame already under way finish before
        // peak is sampled.
        GameMidlet.getGameCanvas().hideNotify();
        Game.pause(200);
        final int frozen = peak();
        Game.pause(400);
        assertEquals(frozen, peak());

        // Any key is expected to resume the game. FIRE is used here, and the runner must then
        // climb again.
        Game.press(KeyCodes.FIRE);
        Game.waitFor("the game to go on", new Game.Check() {
            public boolean holds() {
                return peak() > frozen;
            }
        });
        Game.press(KeyCodes.SOFT_RIGHT);
        backToMenu();
    }
}
