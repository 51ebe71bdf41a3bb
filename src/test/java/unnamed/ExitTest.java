/*
 * Checks the exit path from the main menu. Item 6 raises a dialog, SOFT_LEFT confirms it and leads
 * to state 18 with a dialog still up, and SOFT_RIGHT there ends the game. The game counts as ended
 * once no thread is inside GameCanvas.run and MicroEmulator's current MIDlet is no longer the
 * game's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.valroto.runner.GameMidlet;

public class ExitTest {

    static boolean gameThreadRuns() {
        // The array has spare room because enumerate drops any thread that does not fit, and
        // threads may start between the two calls.
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; ++i) {
            StackTraceElement[] stack = threads[i].getStackTrace();
            for (int j = 0; j < stack.length; ++j) {
                if (stack[j].getClassName().equals(GameCanvas.class.getName()) && stack[j].getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    // the game thread stops and MicroEmulator takes the MIDlet down
    static void assertGameEnded() {
        Game.waitFor("the game thread to stop", new Game.Check() {
            public boolean holds() {
                return !gameThreadRuns();
            }
        });
        assertFalse(MIDletBridge.getCurrentMIDlet() == GameMidlet.getInstance());
    }

    @Test
    public void exitShowsTheMoreGamesPageThenQuits() {
        Game.toMenu();
        assertTrue(gameThreadRuns());
        Game.menuItem(6);
        assertTrue(Game.scene().getDialogState() >= 0);
        Game.press(KeyCodes.SOFT_LEFT);
        assertEquals(18, Game.state());
        assertTrue(Game.scene().getDialogState() >= 0);

        Game.press(KeyCodes.SOFT_RIGHT);
        assertGameEnded();
    }
}
