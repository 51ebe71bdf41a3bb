/*
 * Starts the game headless in MicroEmulator, drives it only through the canvas's key handlers and
 * reads private state by reflection. start must run first, because scene() reads the static
 * currentScene of GameCanvas, and both state() and field() go through that scene. Every wait polls
 * its Check every 20 ms and fails with an AssertionError after 60 seconds, so a stuck game fails
 * the test instead of hanging it.
 */
package unnamed;

import java.lang.reflect.Field;

import com.valroto.runner.BannerScreen;
import com.valroto.runner.GameMidlet;

// drives the real game in MicroEmulator, headless, the way a player does: by key presses
public final class Game {

    public interface Check {
        boolean holds();
    }

    public static void start() {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "com.valroto.runner.GameMidlet"});
        waitFor("the game canvas", new Check() {
            public boolean holds() {
                return GameMidlet.getGameCanvas() != null && scene() != null;
            }
        });
    }

    // starts the game and passes the splash and the three story pages
    public static void toMenu() {
        start();
        waitForState(101);
        for (int page = 0; page < 3; ++page) {
            press(KeyCodes.FIRE);
        }
        waitForState(3);
    }

    // the key goes down for a few frames, then up
    public static void press(int keyCode) {
        GameCanvas canvas = GameMidlet.getGameCanvas();
        canvas.keyPressed(keyCode);
        // The pause after the release gives the game loop time to act, so callers can read state
        // right after press without waiting.
        pause(200);
        canvas.keyReleased(keyCode);
        pause(200);
    }

    // picks a main menu item, counted from 0
    public static void menuItem(int item) {
        // The cursor moves one step per RIGHT press, so item must be one the cursor reaches, or
        // this loop never ends.
        while (intField("menuCursor") != item) {
            press(KeyCodes.RIGHT);
        }
        press(KeyCodes.FIRE);
    }

    // from the main menu to a running game
    public static void play() {
        menuItem(0);
        waitForState(14);
    }

    public static int state() {
        return ((Byte) read(BannerScreen.class, scene(), "state")).intValue();
    }

    public static BannerScreen scene() {
        return (BannerScreen) read(GameCanvas.class, null, "currentScene");
    }

    public static Object field(String name) {
        // Looks only on the scene's runtime class, since getDeclaredField does not find fields
        // inherited from a superclass.
        return read(scene().getClass(), scene(), name);
    }

    public static int intField(String name) {
        return ((Integer) field(name)).intValue();
    }

    public static boolean paused() {
        return ((Boolean) field("paused")).booleanValue();
    }

    /**
     * owner must be the class that declares the field, and target is null for a static field, as
     * in scene(). Any reflection failure becomes an unchecked RuntimeException.
     */
    public static Object read(Class owner, Object target, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitForState(final int state) {
        waitFor("state " + state, new Check() {
            public boolean holds() {
                return state() == state;
            }
        });
    }

    public static void waitFor(String what, Check check) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
