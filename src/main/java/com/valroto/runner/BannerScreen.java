/*
 * Base class for scenes that can show a text message on a banner image along the bottom of the
 * screen, with soft-key labels in the corners. showMessage lays out the TextBox and raises
 * dialogState, drawMessage paints only while dialogState is non-negative, and hideMessage drops it
 * back to -1 and clears the text. Subclasses supply update, render and key handling. The protected
 * state field starts at 0 and is not changed here.
 */
package com.valroto.runner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Scene;
import unnamed.Screen;
import unnamed.TextBox;

public abstract class BannerScreen extends Scene {

    protected int screenWidth = Screen.getInstance().getWidth();
    
    protected int screenHeight = Screen.getInstance().getHeight(); 
    
    protected Screen engine = Screen.getInstance();
    
    public TextBox menu = new TextBox();
    
    protected byte state = 0;
    
    /**
     * -1 means no message is shown. showMessage sets it to 4, and drawMessage treats 1 as a
     * special case.
     */
    private int dialogState = (-1);

    protected final void showMessage(String text, int type) {

        // The box is 20 pixels narrower than the screen, so with the x of 10 set in drawMessage it
        // leaves 10 pixels on each side. For example, a 240-wide screen gives a 220-wide box. Its
        // height is the banner height minus 30.
        menu.setup(text, engine.getFont(), 0, 0, (this.screenWidth - 20), GameUtil.loadImage("/banner.png").getHeight() - 30, 0);

        menu.setLineGap(2);
        menu.setColor(0);
        this.dialogState = 4;
    } 
    
    protected final void drawMessage(Graphics g) {
        if (this.dialogState >= 0) {
            GameBackdrop.drawBackground(g);
            // The banner sits flush with the screen bottom. With a 320-high screen and a 100-high
            // banner, bannerY is 220 and the text starts at 240.
            int bannerY = this.screenHeight - GameUtil.loadImage("/banner.png").getHeight();
            GameUtil.drawImageAt(g,GameUtil.loadImage("/banner.png"), engine.getCenterX(), bannerY, 1|16);
      
            this.menu.setColor(0);
            this.menu.setPosition(10, bannerY + 20);
            this.menu.render(g);

            // State 1 shows only the left label, frame 0. Any other non-negative state shows
            // frames 3 and 4.
            if (this.dialogState == 1) {
                this.drawButtons(g, (byte)0, (byte)-1);
            } else {
                this.drawButtons(g, (byte)3, (byte)4);
            }
        }
    }
    
    
    public final int getDialogState() {
        return this.dialogState;
    }

    public final void hideMessage() {
        this.dialogState = -1;
        this.menu.clear();
    }

 
    /**
     * Labels come from a vertical strip of 11 equal frames in bu.png, and each label is centred in
     * a bt.png background drawn at a bottom corner. Passing -1 for a side skips both its
     * background and its label.
     */
    public final void drawButtons(Graphics g, byte leftButton, byte rightButton) {
        Image btnPics = GameUtil.loadImage("/bu.png");
        int btnWidth = btnPics.getWidth();
        int btnHeight = btnPics.getHeight() / 11;

        // When the engine reports swapped soft keys, the labels trade sides so each one follows
        // its key.
        if (engine.isSoftKeySwapped()) {
            byte btnTemp = leftButton;
            leftButton = rightButton;
            rightButton = btnTemp;
        }

        Image buttonBG = GameUtil.loadImage("/bt.png");
        int margin_x = (buttonBG.getWidth() - btnWidth) / 2;
        // margin_y measures from the screen bottom up to the label top: half the spare height plus
        // the label height. For example, a 40-high background with a 20-high label gives 30, so
        // the label top lands at screenHeight - 26 after the +4.
        int margin_y = (buttonBG.getHeight() - btnHeight) / 2 + btnHeight;
        if (leftButton != -1) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/bt.png"), 0, this.screenHeight, 32|4);
            GameUtil.drawAnchored(g, GameUtil.loadImage("/bu.png"), 0, btnHeight * leftButton, btnWidth, btnHeight, 0, margin_x + 0, this.screenHeight - margin_y + 4, 16|4);
        }

        if (rightButton != -1) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/bt.png"), this.screenWidth, this.screenHeight, 32|8);
            GameUtil.drawAnchored(g, GameUtil.loadImage("/bu.png"), 0, btnHeight * rightButton, btnWidth, btnHeight, 0, this.screenWidth - margin_x - btnWidth, this.screenHeight - margin_y + 4, 16|4);
        }

    }
 
    public abstract void update();

    public abstract void render(Graphics g);

    public abstract void handleKey(int key);

    public abstract boolean consumeKey(int key);
}
