/*
 * Wraps a text into lines once in setup, then render draws the window of lines that starts at
 * firstLine and fits the box height. moveUp and moveDown scroll that window by one line within the
 * wrapped text. In mode 1 each render reveals speed more characters, counted from the first line
 * of the text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox {

    private Vector lines = new Vector();

    private Font font = null;

    private int x = 0;
    private int y = 0;
    private int height = 0;
    private int lineGap = 0;
    private int color = 0;

    /**
     * Index of the top visible line; moveUp and moveDown keep it from going below 0 or past the
     * last full window.
     */
    private int firstLine = 0;

    // mode 1 reveals speed more characters at each paint
    private byte mode = 0;
    private int speed = 0;
    /**
     * Grows on every render in mode 1 without a cap; only setup and clear reset it.
     */
    private int shownChars = 0;

    // wraps the text to the width with the font's widths; '\n' starts a new line
    public final void setup(String text, Font font, int x, int y, int width, int height, int lineGap) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.height = height;
        this.lineGap = lineGap;
        this.lines.removeAllElements();
        this.firstLine = 0;
        this.mode = 0;
        this.shownChars = 0;

        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            // A character that would overflow starts a new line unless the line is empty, so a
            // single character wider than the box still gets its own line; with width 20 and
            // 8-pixel characters, lines break after two characters.
            if (lineWidth + w > width && line.length() > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += w;
        }
        // A final '\n' adds no empty line, but "\n\n" yields two empty lines.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
    }

    public final void render(Graphics g) {
        // Unlimited by default, so the whole window draws unless the reveal mode is running.
        int left = Integer.MAX_VALUE;
        if (mode == 1 && speed > 0) {
            shownChars += speed;
            left = shownChars;
        }
        g.setFont(font);
        g.setColor(color);
        int lineY = y;
        int last = firstLine + getVisibleLines();
        for (int i = 0; i < lines.size() && i < last && left > 0; ++i) {
            String line = (String) lines.elementAt(i);
            if (i >= firstLine) {
                g.drawString(line.substring(0, Math.min(line.length(), left)), x, lineY, Graphics.TOP | Graphics.LEFT);
                lineY += font.getHeight() + lineGap;
            }
            left -= line.length();
        }
    }

    private int getVisibleLines() {
        // For example height 100, gap 2 and font height 14 give 102 / 16 = 6 lines; at least one
        // line shows even in a box shorter than the font, and setup must have set the font first.
        return Math.max(1, (height + lineGap) / (font.getHeight() + lineGap));
    }

    public final void moveUp() {
        if (hasPrev()) {
            --firstLine;
        }
    }

    public final void moveDown() {
        if (hasNext()) {
            ++firstLine;
        }
    }

    public final boolean hasPrev() {
        return firstLine > 0;
    }

    public final boolean hasNext() {
        return firstLine + getVisibleLines() < lines.size();
    }

    /**
     * Keeps the font, position, colour and mode, so render can run again after a new setup.
     */
    public final void clear() {
        lines.removeAllElements();
        firstLine = 0;
        shownChars = 0;
    }

    public final void setLineGap(int lineGap) {
        this.lineGap = lineGap;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }
}
