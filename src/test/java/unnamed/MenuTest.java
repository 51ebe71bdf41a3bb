/*
 * Starts the game once for the whole class, so every test shares one running MIDlet. Each test
 * must leave it on the menu (state 3) for whichever test JUnit runs next. Items are picked with
 * Game.menuItem, and texts are read from the TextBox held in the scene's menu field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valroto.runner.SpriteList;

// the main menu's items that come back to it; each test starts and ends on the menu
public class MenuTest {

    @BeforeClass
    public static void startAtMenu() {
        Game.toMenu();
    }

    /**
     * Joins the box's wrapped lines into one string. The expected text has its '\n' removed by
     * withoutBreaks, so the two match only if the lines hold no line breaks.
     */
    static String shownText() {
        Vector lines = (Vector) Game.read(TextBox.class, Game.scene().menu, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); ++i) {
            text.append(lines.elementAt(i));
        }
        return text.toString();
    }

    static String withoutBreaks(String text) {
        return text.replace("\n", "");
    }

    @Test
    public void soundScreenTurnsSoundOnOrOff() {
        // Expects sound to be off on entry and turns it off again at the end: SOFT_LEFT on the
        // sound screen turns it on, SOFT_RIGHT turns it off.
        assertFalse(Screen.getSound().isEnabled());

        Game.menuItem(2);
        assertEquals(7, Game.state());
        Game.press(KeyCodes.SOFT_LEFT);
        Game.waitForState(3);
        assertTrue(Screen.getSound().isEnabled());

        Game.menuItem(2);
        Game.press(KeyCodes.SOFT_RIGHT);
        assertEquals(3, Game.state());
        assertFalse(Screen.getSound().isEnabled());
    }

    @Test
    public void helpShowsTheHelpText() {
        Game.menuItem(4);
        assertEquals(4, Game.state());
        assertEquals(withoutBreaks(Screen.getInstance().getHelpText()), shownText());
        Game.press(KeyCodes.SOFT_RIGHT);
        assertEquals(3, Game.state());
    }

    @Test
    public void aboutShowsTheAboutText() {
        Game.menuItem(5);
        assertEquals(5, Game.state());
        assertEquals(withoutBreaks(Screen.getInstance().getAboutText()), shownText());
        Game.press(KeyCodes.SOFT_RIGHT);
        assertEquals(3, Game.state());
    }

    // the menu's falling sprites number as many as populate is given
    @Test
    public void spriteListMakesTheCountItIsGiven() {
        SpriteList sprites = new SpriteList();
        sprites.populate(3);
        assertEquals(3, ((Vector) Game.read(SpriteList.class, sprites, "sprites")).size());
    }

    @Test
    public void exitPromptCanBeDeclined() {
        Game.menuItem(6);
        assertTrue(Game.scene().getDialogState() >= 0);
        Game.press(KeyCodes.SOFT_RIGHT);
        // A dialog state of -1 means no dialog is up.
        assertEquals(-1, Game.scene().getDialogState());
        assertEquals(3, Game.state());
    }
}
