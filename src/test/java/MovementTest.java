/*
 * Runs Movement.updateAll one pass at a time on maps from Cells and compares the map's text, and
 * calls Movement.tryMove for pushes. Without a 'P', Cells.load puts the entered position off the
 * map, so tests that need it set nextX and nextY by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementTest {
    @Test
    public void rocksFallOneRowAPassOntoAnythingButTheCellThePlayerIsEntering() {
        Cells.load(".R.", "...", "...", "###");
        Movement.updateAll();
        // One pass moves the rock one row; two more bring it to row 2, where the wall stops it.
        assertEquals(".../.R./.../###", Cells.rows());
        Movement.updateAll();
        Movement.updateAll();
        assertEquals(".../.../.R./###", Cells.rows());

        Cells.load("R", ".", "#");
        // The cell below the rock is the one the player is entering, so the rock stays.
        GameState.nextY = 1;
        GameState.nextX = 0;
        Movement.updateAll();
        assertEquals("R/./#", Cells.rows());
    }

    @Test
    public void rocksRollOffRoundedCellsTowardsTheirRoundedSide() {
        // The lower rock is round on both sides and both sides are free; the upper rock rolls
        // down-left in a single pass.
        Cells.load(".R.", ".R.", "###");
        Movement.updateAll();
        assertEquals("both sides round, left first", ".../RR./###", Cells.rows());

        Cells.load(".R.", ".(.", "###");
        Movement.updateAll();
        assertEquals(".../R(./###", Cells.rows());

        Cells.load(".R.", ".).", "###");
        Movement.updateAll();
        assertEquals(".../.)R/###", Cells.rows());

        // The wall at the upper left blocks the roll towards the '(' side, so the rock stays.
        Cells.load("#R.", ".(.", "###");
        Movement.updateAll();
        assertEquals("#R./.(./###", Cells.rows());
    }

    @Test
    public void aRockLandingOnThePlayersHeadKillsHimButOneRestingThereDoesNot() {
        Cells.load("R", "P", "#");
        Movement.updateAll();
        assertEquals(0, GameState.deathTimer);

        Cells.load("R", ".", "P");
        Movement.updateAll();
        assertEquals(1, GameState.deathTimer);
    }

    @Test
    public void rocksArePushedSidewaysIntoEmptyCellsOnly() {
        Cells.load("PR.");
        // A grown monster at (2,0), the cell the rock is pushed into.
        GameState.actors[0].active = 64;
        GameState.actors[0].startX = 2;
        // tryMove takes the rock's cell and the direction; 4 pushes to the right.
        assertTrue(Movement.tryMove(1, 0, (byte) 4));
        assertEquals("P.R", Cells.rows());
        assertEquals("a monster under it dies", 0, GameState.actors[0].active);

        Cells.load("PRE", ".R.", "...");
        // The rock is blocked by earth on its right, and a push downwards is refused even into an
        // empty cell.
        assertFalse(Movement.tryMove(1, 0, (byte) 4));
        assertFalse(Movement.tryMove(1, 1, (byte) 2));
        assertEquals("PRE/.R./...", Cells.rows());
    }

    @Test
    public void aDroppedEggCracksWhereItLandsAndHatchesAMonster() {
        Cells.load("G", ".", ".", "#");
        Movement.updateAll();
        assertEquals("./G/./#", Cells.rows());
        assertEquals(0, GameState.actors[0].active);
        // The egg lands on row 2 and cracks there in the same pass, hatching actor 0 at y=2.
        Movement.updateAll();
        assertEquals("././C/#", Cells.rows());
        assertEquals(1, GameState.actors[0].active);
        assertEquals(2, GameState.actors[0].startY);
    }
}
