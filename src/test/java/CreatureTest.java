/*
 * Checks creatures through Creature.spawn, animate and updateAll, and how Movement.updateAll's
 * falling rocks meet them, on maps from Cells, which gives every load four fresh actor slots.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CreatureTest {
    /**
     * After a load, spawn fills actors[0]; setting active to 64 takes it past the hatch count,
     * which the first test shows at 32, so it moves at once.
     */
    private static Creature grown(int x, int y) {
        Creature.spawn(x, y);
        Creature c = GameState.actors[0];
        c.active = 64;
        return c;
    }

    /**
     * Sixteen updates with phase set to 1 are what the first movement case expects to make one
     * step.
     */
    private static void step() {
        GameState.phase = 1;
        for (int i = 0; i < 16; i++) {
            Creature.updateAll();
        }
    }

    @Test
    public void aCrackedEggHatchesAtThirtyTwoAndAnimates() {
        Cells.load("C");
        Creature.spawn(0, 0);
        Creature c = GameState.actors[0];
        // Spawn sets active to 1 and each animate adds one, so thirty calls reach 31 with the egg
        // still shown, and the next call empties its cell.
        for (int i = 1; i < 31; i++) {
            Creature.animate();
        }
        assertEquals(31, c.active);
        assertEquals("C", Cells.rows());
        Creature.animate();
        assertEquals(".", Cells.rows());
        assertEquals(34, c.frame);
        for (int i = 0; i < 5; i++) {
            Creature.animate();
        }
        assertEquals(33, c.frame);
    }

    @Test
    public void aGrownMonsterStepsTowardsThePlayerThroughEmptyCellsOnly() {
        // A fixed seed makes the monster's choice of direction repeatable.
        Engine.seed = 7;
        Cells.load("...", "...", "..P");
        Creature c = grown(0, 0);
        step();
        assertEquals("one cell nearer", 1, c.startX + c.startY);

        // The monster at (1,1) is boxed in by earth, so it stays put and cannot reach the player
        // below.
        Cells.load("EEE", "E.E", "EEE", "..P");
        c = grown(1, 1);
        step();
        assertEquals(1, c.startX);
        assertEquals(1, c.startY);
        assertEquals(0, GameState.deathTimer);
    }

    @Test
    public void aMonsterKillsOnThePlayersCellOrTheCellHeIsEntering() {
        Cells.load("P.");
        grown(0, 0);
        Creature.updateAll();
        assertEquals(1, GameState.deathTimer);

        // The player at (0,1) is entering (0,0), where the grown monster stands.
        Cells.load("..", "P.");
        GameState.nextY = 0;
        Creature c = grown(0, 0);
        c.age = 3;
        Creature.updateAll();
        assertEquals(1, GameState.deathTimer);
    }

    @Test
    public void aFallingRockCrushesAMonsterAndOnlyFourHatch() {
        Cells.load("R", ".", "#");
        Creature c = grown(0, 1);
        Movement.updateAll();
        assertEquals(0, c.active);

        // Only four slots exist, so the fifth spawn finds none free, and each of the four is
        // active at 1.
        Cells.load("C");
        for (int i = 0; i < 5; i++) {
            Creature.spawn(0, 0);
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(1, GameState.actors[i].active);
        }
    }
}
