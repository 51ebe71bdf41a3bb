/*
 * Handles high-score name entry. start records the score and activates only if it beats the eighth
 * stored score. handleKey then moves a cursor over a 26-letter grid and fills four letter slots,
 * while drawInput paints the banner, score, slots and grid. Confirming with all four slots filled
 * maps the indices to A-Z, saves the name and score through ScoreStore, and deactivates. isActive
 * tells the caller when entry is over.
 */
package com.valroto.runner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Screen;

public final class NameInput {

    private Screen engine = Screen.getInstance();
    
    private boolean active = false;
    
    /**
     * Each slot holds a letter index 0-25, or -1 when empty. filled counts slots taken from the
     * left.
     */
    private int[] letters = {(-1), (-1), (-1), (-1)};
    
    private int filled = 0;
    
    /**
     * Grid index 0-25 of the highlighted letter; start does not reset it.
     */
    private int cursor = 0;
    
    private int score = 0;

    public final void drawInput(Graphics g) {
        int cursorOffset = 0;

        Image bgImg = GameUtil.loadImage("/banner.png");

        // The banner is centred horizontally with its bottom 20 pixels above the screen bottom.
        int x = (engine.getWidth() - bgImg.getWidth()) / 2;
        int y = engine.getHeight() - 20 - bgImg.getHeight();
        int width = bgImg.getWidth();
        GameUtil.drawImageAt(g, bgImg, x, y, 0);

        y += 25;
        GameUtil.drawImageAt(g, GameUtil.loadImage("/input/df.png"), this.engine.getCenterX() - 30, y, 32|8);
        GameUtil.drawNumber(g, GameUtil.loadImage("/num2.png"), false, this.score, this.engine.getCenterX() - 15, y, 32|4);

        y += 20;


        for(int letters_len = 0; letters_len < this.letters.length; ++letters_len) {
            if (this.letters[letters_len] != -1) {
                drawLetter(g, this.letters[letters_len], false, x + 50 + letters_len * 35, y);
            }

            // The underscore under the next slot to fill is skipped on frames where randomInt(0,
            // 4) returns 1, which makes it flicker. The underscores under other slots are always
            // drawn.
            if (this.filled != letters_len || GameUtil.randomInt(0, 4) != 1) {
                GameUtil.drawImageAt(g, GameUtil.loadImage("/input/hx.png"), x + 50 + letters_len * 35, y, 1|16);
            }
        }
        
        y += 28;

        x += 30;
        // Column spacing for 8 columns. For example, with a 240-wide screen and a 220-wide banner,
        // x becomes 40 and the spacing is (220 - 80) / 8 = 17.
        cursorOffset = (width - x - x) / 8;
        int letterX = x + 10 + (cursorOffset >> 1);

        // 26 letters, 8 per row
        for(int letter = 0; letter < 26; ++letter) {
            drawLetter(g, letter, this.cursor == letter, letterX - 10, y);
            letterX += cursorOffset;
            // After indices 7, 15 and 23 the grid wraps to a new row 18 pixels down, giving rows
            // of 8, 8, 8 and 2.
            if ((letter & 7) == 7) {
                y += 18;
                letterX = x + 10 + (cursorOffset >> 1);
            }
        }

    }
    
    /**
     * Glyphs are 26 equal columns in zm.png. The highlight is drawn first so the glyph sits on top
     * of it.
     */
    private static void drawLetter(Graphics g, int letter, boolean selected, int x, int y) {
        Image letterImg = GameUtil.loadImage("/input/zm.png");
        int letterHeight = letterImg.getHeight();
        int fontWidth = letterImg.getWidth() / 26;

        if (selected) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/input/xz.png"), x, y, 32|1);
        }

        GameUtil.drawAnchored(g, letterImg, fontWidth * letter, 0, fontWidth, letterHeight, 0, x, y - 3, 32|1);
    }

    public final void handleKey(int key) {
        if (this.active) {
            // This mask deletes the last filled letter; with nothing filled it just clears slot 0.
            if (GameUtil.hasFlag(key, 65536)) {
                if(this.filled > 0){
                    letters[filled-1] = -1;
                    filled --;   
                }else{
                    letters[0] = -1;
                }
                return;
            }

            // The first two masks move a whole row of 8 and the next two move one letter, each
            // clamped to 0..25. For example, moving a row forward from 20 lands on 25, not 28.
            if (GameUtil.hasFlag(key, 1028)) {
                this.cursor -= 8;
                if (this.cursor < 0) {
                    this.cursor = 0;
                    return;
                }
            } else if (GameUtil.hasFlag(key, 2304)) {
                this.cursor += 8;
                if (this.cursor > 25) {
                    this.cursor = 25;
                    return;
                }
            } else if (GameUtil.hasFlag(key, 4112)) {
                --this.cursor;
                if (this.cursor < 0) {
                    this.cursor = 0;
                    return;
                }
            } else if (GameUtil.hasFlag(key, 8256)) {
                ++this.cursor;
                if (this.cursor > 25) {
                    this.cursor = 25;
                    return;
                }
            } else if (GameUtil.hasFlag(key, 49184)) {
                int slot;
                // Confirm submits only when all four slots are filled. Otherwise it writes the
                // cursor letter into the next slot, so the fifth confirm is the one that saves.
                if (this.filled == this.letters.length) {
                    StringBuffer inputStr = new StringBuffer();
                    for(slot = 0; slot < this.letters.length; ++slot) {
                        inputStr.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(this.letters[slot]));
                    }

                    ScoreStore.getInstance().addScore(inputStr.toString(), this.score);
                    this.active = false;
                    return;
                }
                
                this.letters[this.filled] = this.cursor;
                ++this.filled;
            } 
        }
    }

    public final void start(int score) {
        this.score = score;
        // Index 7 is the eighth of the nine stored scores, so a score equal to it does not
        // qualify.
        int lowest = ScoreStore.getInstance().getScores()[7];
        this.active = this.score > lowest;
        this.letters = new int[]{(-1), (-1), (-1), (-1)};
        this.filled = 0;
    }

    public final boolean isActive() {
        return this.active;
    }
}
