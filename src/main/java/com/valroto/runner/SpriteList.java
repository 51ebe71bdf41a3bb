/*
 * Keeps a fixed number of small sprites drifting down the screen. populate fills the list, and
 * drawAndUpdate draws each sprite, moves it by its steps, and swaps any that pass the screen edges
 * by more than 20 pixels for a new one. populate must run before drawAndUpdate, which expects the
 * list to exist.
 */
package com.valroto.runner;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;
import unnamed.Screen;

public final class SpriteList {
    private Vector sprites;

    private int spawnCounter = 0;

    private int spriteCount = 0;

    public final void populate(int count) {
        this.spriteCount = count;
        if (this.sprites == null) {
            this.sprites = new Vector(10);
        } else {
            this.sprites.removeAllElements();
        }

        for(int itemNum = 0; itemNum < this.spriteCount; ++itemNum) {
            this.sprites.addElement(this.createSprite());
        }

    }

    private Sprite createSprite() {


        // spawnCounter wraps at 100, and its parity alternates the frame between 0 and 1, choosing
        // sy0.png or sy1.png.
        if (this.spawnCounter == 100) {
            this.spawnCounter = 0;
        }

        return new Sprite(this, ++this.spawnCounter % 2, GameUtil.randomInt(30, Screen.getInstance().getWidth() - 30), 0, GameUtil.randomInt(-2, 2), GameUtil.randomInt(2, 5));
    }

    public final void drawAndUpdate(Graphics g) {
        int itemNum = this.sprites.size();

        Sprite star;
     
        for(int i = 0; i < itemNum; ++i) {
            star = (Sprite)this.sprites.elementAt(i);
            GameUtil.drawImageAt(g,GameUtil.loadImage(new StringBuffer("/sy").append(star.frame).append(".png").toString()), star.x, star.y, 3);
  
            star.x += star.dx;
            star.y += star.dy;
           
            if (!(star.x < -20 || star.x > Screen.getInstance().getWidth() + 20 || star.y > Screen.getInstance().getHeight() + 20)) {
                continue;
            }

            // replace a sprite that left the screen with a fresh one
            this.sprites.removeElement(star);
            // The replacement is appended at the end. Stepping i back visits the sprite that
            // shifted into this slot, and the new one is reached later in the same pass.
            --i;
            this.sprites.addElement(this.createSprite());
        }

    }
}
