/*
 * Plays two games to game over (state 20) and enters a name after each. It checks that ScoreStore
 * keeps both scores at their ranks with their names. It then clears the store's static instance so
 * that getInstance returns a fresh store, and expects that store to hold the same table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.valroto.runner.NameInput;
import com.valroto.runner.ScoreStore;

public class GameOverTest {

    private static boolean askingName() {
        return ((Boolean) Game.read(NameInput.class, Game.field("nameInput"), "active")).booleanValue();
    }

    private static int peak() {
        return PlayTest.peak();
    }

    /**
     * The test expects these keys to spell AJBA, with the name input staying open until the last
     * FIRE closes it.
     */
    private static void typeName() {
        Game.press(KeyCodes.FIRE);
        Game.press(KeyCodes.RIGHT);
        Game.press(KeyCodes.FIRE);
        Game.press(KeyCodes.SOFT_RIGHT);
        Game.press(KeyCodes.DOWN);
        Game.press(KeyCodes.FIRE);
        Game.press(KeyCodes.UP);
        Game.press(KeyCodes.FIRE);
        Game.press(KeyCodes.LEFT);
        Game.press(KeyCodes.FIRE);
        assertTrue(askingName());
        Game.press(KeyCodes.FIRE);
        assertFalse(askingName());
    }

    @Test
    public void nameEntersTheTableAtItsRankAndStays() {
        Game.toMenu();
        Game.play();
        PlayTest.waitForGameOver();
        assertTrue(askingName());
        int first = peak();
        typeName();
        assertEquals(first, ScoreStore.getInstance().getScores()[0]);
        assertEquals("AJBA", ScoreStore.getInstance().getNames()[0]);

        Game.press(KeyCodes.FIRE);
        Game.waitForState(14);
        PlayTest.waitForGameOver();
        int second = peak();
        assertTrue(askingName());
        // Five FIREs without moving the letter, then SOFT_RIGHT, are expected to store AAAA and
        // return to the menu.
        for (int letter = 0; letter < 5; ++letter) {
            Game.press(KeyCodes.FIRE);
        }
        Game.press(KeyCodes.SOFT_RIGHT);
        assertEquals(3, Game.state());

        int[] scores = ScoreStore.getInstance().getScores();
        String[] names = ScoreStore.getInstance().getNames();
        // The higher score ranks first, and a tie puts the second game below. For example, first
        // 50 and second 30 give rank 1, so AAAA sits at index 1 and AJBA at index 0.
        int rank = second > first ? 0 : 1;
        assertEquals(second, scores[rank]);
        assertEquals("AAAA", names[rank]);
        assertEquals("AJBA", names[1 - rank]);

        // Menu item 3 is expected to open state 15, which SOFT_RIGHT leaves.
        Game.menuItem(3);
        assertEquals(15, Game.state());
        Game.press(KeyCodes.SOFT_RIGHT);
        assertEquals(3, Game.state());

        // started again, the game reads the table from the record store
        try {
            java.lang.reflect.Field instance = ScoreStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ScoreStore reread = ScoreStore.getInstance();
        assertEquals(second, reread.getScores()[rank]);
        assertEquals("AAAA", reread.getNames()[rank]);
        assertEquals("AJBA", reread.getNames()[1 - rank]);
        assertEquals(first, reread.getScores()[1 - rank]);
    }
}
