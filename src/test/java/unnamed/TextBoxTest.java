/*
 * Checks TextBox wrapping and scrolling on boxes built directly, using the default font after the
 * game has started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextBoxTest {

    private static Font font;

    @BeforeClass
    public static void startHost() {
        Game.start();
        font = GameUtil.defaultFont;
    }

    @Test
    public void wrapsAtTheBoxWidthAndAtNewLines() {
        TextBox box = new TextBox();
        // The box is two 中 wide, so each line takes two characters and the leftover 中 ends up
        // alone on its own line. The newline starts 忍者 on a fresh line and is not kept.
        box.setup("中文中文中\n忍者", font, 0, 0, 2 * font.charWidth('中'), 200, 0);
        Vector lines = (Vector) Game.read(TextBox.class, box, "lines");
        assertEquals(4, lines.size());
        assertEquals("中文", lines.elementAt(0));
        assertEquals("中文", lines.elementAt(1));
        assertEquals("中", lines.elementAt(2));
        assertEquals("忍者", lines.elementAt(3));
    }

    @Test
    public void scrollsOneLineAtATimeBetweenBothEnds() {
        TextBox box = new TextBox();
        // six lines of one character, two of them in the box
        box.setup("一二三四五六", font, 0, 0, font.charWidth('一'), 2 * font.getHeight() + 2, 2);
        assertFalse(box.hasPrev());
        assertTrue(box.hasNext());
        box.moveUp();
        assertFalse(box.hasPrev());

        // Six lines with two shown leave four steps down. moveUp at the top and moveDown at the
        // bottom change nothing.
        for (int i = 0; i < 4; ++i) {
            assertTrue(box.hasNext());
            box.moveDown();
        }
        assertFalse(box.hasNext());
        assertTrue(box.hasPrev());
        box.moveDown();
        assertFalse(box.hasNext());

        for (int i = 0; i < 4; ++i) {
            assertTrue(box.hasPrev());
            box.moveUp();
        }
        assertFalse(box.hasPrev());
        assertTrue(box.hasNext());
    }
}
