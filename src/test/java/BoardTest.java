/*
 * Drives Board's rules on small maps built by Cells, either by setting the cell the player is
 * entering and calling Board.update, or by setting a direction and calling Board.moveRepton. Each
 * case reads back the score, the counters, the death timer, the pending state or the map's text to
 * check what entering or trying each kind of cell does.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardTest {
    private static void enter(int x, int y) {
        GameState.nextX = x;
        GameState.nextY = y;
        Board.update();
    }

    /**
     * Returns the direction left after moveRepton: 0 when the move is refused, or the asked
     * direction when it is allowed.
     */
    private static int tryMove(int dir) {
        GameState.moveDirection = (byte) dir;
        Board.moveRepton();
        return GameState.moveDirection;
    }

    @Test
    public void enteringACellScoresOpensSafesCountsExitsOrKills() {
        Cells.load("PEDKOX", "S.....");
        // Cells.load leaves the score and the counters alone, so they are set here; earth then
        // adds 1 and the diamond 50, giving 0 + 1 + 50 = 51.
        GameState.score = 0;
        GameState.diamondsLeft = 5;
        GameState.tile27Count = 2;
        enter(1, 0);
        assertEquals(1, GameState.score);
        enter(2, 0);
        assertEquals(51, GameState.score);
        assertEquals(4, GameState.diamondsLeft);
        enter(3, 0);
        // The player's cell moves into each entered cell and the cells behind him go empty, so
        // after the key he stands at x=3.
        assertEquals("the key turns safes into diamonds", "...POX/D.....", Cells.rows());
        enter(4, 0);
        assertEquals(1, GameState.tile27Count);
        enter(5, 0);
        assertEquals(1, GameState.deathTimer);
        // Entering X sets the death timer without moving the player into it.
        assertEquals(".....X/D.....", Cells.rows());

        // The score carries over from 51; codes 3 and 56, which have no letter in Cells, each add
        // one as earth does: 51 + 1 + 1 = 53.
        Cells.load("P..");
        Board.setCell(1, 0, 3);
        Board.setCell(2, 0, 56);
        enter(1, 0);
        enter(2, 0);
        assertEquals("earth of every kind", 53, GameState.score);
    }

    @Test
    public void wallsTheMapsEdgeAndAShutExitStopTheMove() {
        Cells.load("P#");
        assertEquals(0, tryMove(4));
        assertEquals("off the map", 0, tryMove(3));
        Cells.load("PO");
        GameState.diamondsLeft = 1;
        assertEquals(0, tryMove(4));
        GameState.diamondsLeft = 0;
        assertEquals(4, tryMove(4));
        // moveRepton does not move the player, so after the first try he is still at (0,0) and the
        // downward try meets the rock below him.
        Cells.load("PE", "R.");
        assertEquals(4, tryMove(4));
        assertEquals("rocks are not pushed down", 0, tryMove(2));
    }

    @Test
    public void aPushedRockMovesAheadOfThePlayerOrStopsHim() {
        Cells.load("PR.");
        assertEquals(4, tryMove(4));
        assertEquals("P.R", Cells.rows());
        Cells.load("PRE");
        assertEquals(0, tryMove(4));
    }

    @Test
    public void clearingAPracticeRoundGoesOnAndTheLastLevelEndsTheGame() {
        Cells.load("PD");
        GameState.lastLevel = 15;
        GameState.level = -2;
        GameState.diamondsLeft = 1;
        GameState.tile27Count = 0;
        enter(1, 0);
        assertEquals(-1, GameState.level);
        assertEquals(65, GameState.pendingState);

        GameState.level = 15;
        Tick.nextStage();
        assertEquals(14, GameState.pendingState);
    }
}
