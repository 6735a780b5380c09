/*
 * Loads levels by setting GameState.level and calling LevelLoader.loadAll, then reads back the
 * header, the counts and the cells. Levels run from -4 for the practice rounds up to lastLevel,
 * here 15.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Loads the shipped level file in the emulator, whose menu leaves the level data alone. */
public class LevelLoaderTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.startAtMenu();
    }

    private static void load(int level) {
        GameState.level = (byte) level;
        LevelLoader.loadAll();
    }

    @Test
    public void theFileHoldsFourPracticeRoundsAndSixteenLevels() {
        assertEquals(15, GameState.lastLevel);
        load(-4);
        assertEquals("Practice 1", LevelLoader.levelName);
        load(15);
        assertEquals("The Kraken", LevelLoader.levelName);
    }

    @Test
    public void aLevelLoadsItsHeaderAndItsCellsInRowOrder() {
        load(0);
        assertEquals("Oyster", LevelLoader.levelName);
        assertEquals(40, LevelLoader.mapWidth);
        assertEquals(4, LevelLoader.mapHeight);
        assertEquals(0xff0000, GameState.tint);
        // rows() puts a '/' after the 40 cells of row 0, so row 1 starts at index 41 and this
        // reads its cells x=0 to 5, with the player at x=1 as startX says.
        assertEquals("#PEDO.", Cells.rows().substring(41, 47));
        assertEquals(1, LevelLoader.startX);
        assertEquals(1, LevelLoader.startY);
        assertEquals(1, GameState.diamondsLeft);
        assertEquals(1, GameState.tile27Count);
        assertEquals(0, GameState.timeTicks);

        load(2);
        assertEquals("green and red", 0xffff00, GameState.tint);
        assertEquals("safes count as diamonds", 2, GameState.diamondsLeft);
        load(3);
        assertEquals(0x0000ff, GameState.tint);
        load(6);
        assertEquals("eggs", 1, GameState.specialCount);
    }

    @Test
    public void cell31IsEmptiedOnLoad() {
        // Cell (2,1) of level 7 reads 6, the code Cells prints as '.'.
        load(7);
        assertEquals(6, Board.getCell(2, 1));
    }

    @Test
    public void aLevelPastTheFilesLastFallsBackToTheFirst() {
        // One past the last level loads level 0 and sets level back to 0.
        load(16);
        assertEquals(0, GameState.level);
        assertEquals("Oyster", LevelLoader.levelName);
    }
}
