/*
 * Plays one game from the menu to game over. It loads in state 13 until state 14 with progress at
 * 100, then jumps between both walls, climbs, meets the first enemies and dies. The runner, peak
 * and spawnTable fields are read by reflection from the scene's game object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.valroto.runner.GameScreen;

public class PlayTest {

    static Object game() {
        return Game.field("game");
    }

    static Role ninja() {
        return (Role) Game.read(GameScreen.class, game(), "runner");
    }

    static int peak() {
        return ((Integer) Game.read(GameScreen.class, game(), "peak")).intValue();
    }

    static void waitForGameOver() {
        Game.waitForState(20);
    }

    /**
     * The press starts a jump. The runner counts as landed when its mode is 0 and its x equals the
     * wall's.
     */
    private static void jumpTo(int key, final int wall) {
        Game.press(key);
        Game.waitFor("the ninja to land on the wall at " + wall, new Game.Check() {
            public boolean holds() {
                return ninja().getMode() == 0 && ninja().x == wall;
            }
        });
    }

    private static boolean spawnable(byte[] spawns, int type) {
        for (int i = 0; i < spawns.length; ++i) {
            if (spawns[i] == type) {
                return true;
            }
        }
        // a fish sends out birds 8 and 9; 10 is the shield
        return type == 8 || type == 9 || type == 10;
    }

    @Test
    public void loadClimbJumpMeetEnemiesAndDie() {
        Game.toMenu();
        Game.menuItem(0);
        assertEquals(13, Game.state());
        Game.waitForState(14);
        assertEquals(100, Game.intField("loadProgress"));

        // A new game puts the runner on the left wall.
        assertEquals(GameConfig.leftBound, ninja().x);
        jumpTo(KeyCodes.RIGHT, GameConfig.rightBound);
        jumpTo(KeyCodes.LEFT, GameConfig.leftBound);

        Game.waitFor("the ninja to climb", new Game.Check() {
            public boolean holds() {
                return peak() > 20;
            }
        });

        Game.waitFor("an enemy", new Game.Check() {
            public boolean holds() {
                return GameScreen.actors.size() > 0;
            }
        });
        byte[][] spawnTable = (byte[][]) Game.read(GameScreen.class, game(), "spawnTable");
        // Iterates over a shallow copy, since the game thread may add or remove actors while the
        // loop runs.
        Vector actors = (Vector) GameScreen.actors.clone();
        for (int i = 0; i < actors.size(); ++i) {
            int type = ((Sprite) actors.elementAt(i)).type;
            assertTrue("type " + type, spawnable(spawnTable[GameScreen.getLevel()], type));
        }

        waitForGameOver();
        // Game over (state 20) is expected to leave the runner in mode 2.
        assertEquals(2, ninja().getMode());
    }
}
