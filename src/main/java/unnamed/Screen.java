/*
 * Holds the game's display size, timing, help and about texts, store name, language and font in
 * one lazily created instance, set by the setters and read back through the getters. The Sound
 * object is static and shared, so setSoundEnabled only forwards to it and getSound returns it
 * without needing an instance. Scene's splash check reads getSplashTime from here. Several getters
 * return fixed answers with no matching setter.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Screen {

    /**
     * Created on the first getInstance call and then kept, so every later call returns the same
     * settings.
     */
    private static Screen instance = null;

    /**
     * Built when the class loads, before any Screen exists, so sound state can be set before
     * getInstance is first called.
     */
    private static Sound sound = new Sound();

    private int width = 0;
    private int height = 0;
    private boolean fullScreen = false;
    private int frameDelay = 0;
    private boolean debug = false;
    /**
     * Milliseconds, since Scene compares it with a System.currentTimeMillis difference; with 0 the
     * splash ends on its first paint because the elapsed time is already >= 0.
     */
    private int splashTime = 0;
    private String helpText = "";
    private String aboutText = "";
    /**
     * Stays null, not empty, until setStoreName is called, so getStoreName can return null.
     */
    private String storeName = null;
    private int language = 0;
    private Font font = null;

    // layout values read by Metrics; this game uses none of them
    private int[] layout = new int[9];

    public static Screen getInstance() {
        if (instance == null) {
            instance = new Screen();
        }
        return instance;
    }

    public static Sound getSound() {
        return sound;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final void setSoundEnabled(boolean enabled) {
        sound.setEnabled(enabled);
    }

    public final void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    public final void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public final void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public final void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public final void setLanguage(int language) {
        this.language = language;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * A shift by one halves the width, rounding down for non-negative widths, for example 240
     * gives 120 and 177 gives 88.
     */
    public final int getCenterX() {
        return this.width >> 1;
    }

    public final int getFrameDelay() {
        return this.frameDelay;
    }

    public final int getSplashTime() {
        return this.splashTime;
    }

    public final String getHelpText() {
        return this.helpText;
    }

    public final String getAboutText() {
        return this.aboutText;
    }

    public final String getStoreName() {
        return this.storeName;
    }

    public final Font getFont() {
        return this.font;
    }

    /**
     * This getter and the next four return constants with no setter, so these answers cannot
     * change while the game runs.
     */
    public final boolean isSoftKeySwapped() {
        return false;
    }

    public final boolean hasBackBuffer() {
        return true;
    }

    public final int getGcThreshold() {
        return 0;
    }

    public final boolean supportsPointer() {
        return false;
    }

    public final boolean usesManualClip() {
        return false;
    }

    public final boolean isEncrypted() {
        return false;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes the values every later
     * caller sees.
     */
    public final int[] getLayout() {
        return this.layout;
    }
}
