/*
 * Tests Role, Bird and Fish directly, without playing: each test builds its own sprites and calls
 * onHit, setState, update and collectItem by hand. Background.scrollOffset is static and shared,
 * so it is set to 0 at the start, and the one test that moves it restores it in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

// the rules of the tower: who knocks down whom, items and power-ups, the shield
public class RoleTest {

    @BeforeClass
    public static void startHost() {
        Game.start();
        Background.scrollOffset = 0;
    }

    private static int role(Role ninja, String name) {
        // Reads through Number, so both byte and int fields work.
        return ((Number) Game.read(Role.class, ninja, name)).intValue();
    }

    /**
     * Puts the enemy at the runner's x and at its feet. worldY adds scrollOffset, so with an
     * offset of 0 it equals getBottomY.
     */
    private static void placeAt(Sprite enemy, Role ninja) {
        enemy.posX = ninja.x;
        enemy.worldY = ninja.getBottomY() + Background.scrollOffset;
    }

    @Test
    public void runningNinjaTouchedByAnEnemyDies() {
        Role ninja = new Role();
        Fish enemy = new Fish((byte) 0);
        placeAt(enemy, ninja);
        enemy.onHit(ninja);
        assertEquals(2, ninja.getMode());
    }

    @Test
    public void jumpingNinjaKnocksTheEnemyDownAndCountsItsItem() {
        Role ninja = new Role();
        // Facing 1 is expected to put the runner in mode 1. In that mode a touch knocks the enemy
        // down instead of killing the runner.
        ninja.setFacing((byte) 1);
        assertEquals(1, ninja.getMode());
        Bird enemy = new Bird((byte) 5);
        placeAt(enemy, ninja);
        enemy.onHit(ninja);
        assertEquals(2, enemy.getState());
        assertEquals(1, ninja.getMode());
        assertEquals(3, role(ninja, "combo"));
        assertEquals(1, role(ninja, "comboCount"));
    }

    @Test
    public void knockedDownEnemyIsGoneOnceTheNinjaHasClimbedPastIt() {
        Bird enemy = new Bird((byte) 5);
        enemy.setState((byte) 2);
        // An offset of -2 * screenHeight is expected to leave the knocked-down bird far enough
        // behind for update to mark it gone (state 3).
        Background.scrollOffset = -2 * GameConfig.screenHeight;
        try {
            enemy.update();
            assertEquals(3, enemy.getState());
        } finally {
            Background.scrollOffset = 0;
        }
    }

    @Test
    public void threeEqualItemsInARowStartThatPowerUp() {
        Role ninja = new Role();
        ninja.collectItem((byte) 3);
        ninja.collectItem((byte) 3);
        // A different item restarts the run at 1, so three equal items in a row are needed. Three
        // 4s give power-up 4, during which getBounds returns null.
        ninja.collectItem((byte) 4);
        assertEquals(-1, role(ninja, "powerUp"));
        assertEquals(1, role(ninja, "comboCount"));

        ninja.collectItem((byte) 4);
        ninja.collectItem((byte) 4);
        assertEquals(4, role(ninja, "powerUp"));
        assertNull(ninja.getBounds());
    }

    @Test
    public void shieldTakesOneHitInsteadOfTheNinja() {
        Role ninja = new Role();
        Fish shield = new Fish((byte) 10);
        placeAt(shield, ninja);
        shield.onHit(ninja);
        assertEquals(3, shield.getState());

        ninja.setState((byte) 2);
        assertEquals(0, ninja.getMode());
        for (int frame = 0; frame < 10; ++frame) {
            ninja.update();
        }
        assertNotNull(ninja.getBounds());
        ninja.setState((byte) 2);
        assertEquals(2, ninja.getMode());
    }
}
