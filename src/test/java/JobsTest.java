/*
 * Plays each main-menu job in the headless emulator by key presses, waiting on screen states while
 * the game loop runs on its own. The main menu's entries sit at cursor 0 to 3, and the in-play
 * status menu orders quit, give up, continue and the map at 0 to 3. Every test starts from the
 * main menu with only the first level unlocked, and the play tests run on Oyster, whose second row
 * begins "#PEDO." with the player at x=1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each job that a player reaches from the main menu, played in the headless emulator. */
public class JobsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.startAtMenu();
    }

    @Before
    public void backToMenu() throws Exception {
        GameState.unlockedLevels = 0;
        GameState.level = 0;
        // setState is queued on the event thread so it does not race the loop; waiting for running
        // to drop first keeps waitFor(0) from passing at once on a menu that is already shown.
        Engine.display.callSerially(() -> StateMachine.setState(0));
        Emulator.waitUntil("the fade out", () -> !GameState.running);
        Emulator.waitFor(0);
        GameState.cursor = 0;
    }

    @Test
    public void mainMenuMovesAmongFourEntriesAndFirePicksOne() throws Exception {
        // Five presses stop at the last entry, 3, so the cursor does not wrap; up lands on 2,
        // which opens state 13, the screen the credits test also reaches.
        for (int i = 0; i < 5; i++) {
            Emulator.press(Canvas.DOWN);
        }
        assertEquals(3, GameState.cursor);
        Emulator.press(Canvas.UP);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(13);
    }

    @Test
    public void levelListStartsARoundAtTheFirstLevel() throws Exception {
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(6);
        Emulator.press(Canvas.DOWN);
        assertEquals("only the first level is unlocked", 0, GameState.cursor);
        // A leftover score of 9 shows that starting a round resets it to 0.
        GameState.score = 9;
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(4);
        assertEquals(0, GameState.level);
        assertEquals("Oyster", LevelLoader.levelName);
        assertEquals(0, GameState.score);
        assertEquals(4, GameState.lives);
    }

    @Test
    public void playScoresEarthAndDiamondsOnTintedTiles() throws Exception {
        Emulator.startRound();
        int[] pixel = new int[1];
        TileImages.tiles[0].getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals("Oyster's colour bits are red", 0xbf0000, pixel[0] & 0xffffff);
        assertTrue("the name bar is up", GameState.timeTicks < 375);

        // The first step right enters earth for 1 point with the diamond still left; the second
        // takes the diamond for 50, giving 51.
        Emulator.move(Canvas.RIGHT);
        assertEquals(1, GameState.score);
        assertEquals(1, GameState.diamondsLeft);
        Emulator.move(Canvas.RIGHT);
        assertEquals(51, GameState.score);
        assertEquals(0, GameState.diamondsLeft);
        assertEquals(3, GameState.playerX);
    }

    @Test
    public void clearingALevelUnlocksAndSavesTheNext() throws Exception {
        Emulator.startRound();
        // Earth, the diamond, then the exit, which lets the player through once no diamonds are
        // left.
        for (int i = 0; i < 3; i++) {
            Emulator.move(Canvas.RIGHT);
        }
        Emulator.waitFor(2);
        assertEquals(1, GameState.unlockedLevels);
        assertEquals(1, Emulator.record()[1]);

        Emulator.waitUntil("50 frames", () -> GameState.animTick > 50);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(4);
        assertEquals("Chameleon", LevelLoader.levelName);
    }

    @Test
    public void clearingTheLastLevelShowsTheEndScreenThenTheScore() throws Exception {
        // The level list opens on the highest unlocked level, so startRound plays level 15; a best
        // of 1000 keeps this round's score from being a new best, so state 10 follows rather than
        // 11.
        GameState.unlockedLevels = 15;
        GameState.level = 15;
        GameState.bestScore = 1000;
        Emulator.startRound();
        assertEquals("The Kraken", LevelLoader.levelName);
        for (int i = 0; i < 5; i++) {
            Emulator.move(Canvas.RIGHT);
        }
        Emulator.waitFor(2);
        Emulator.waitUntil("50 frames", () -> GameState.animTick > 50);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(14);
        Emulator.waitUntil("200 frames", () -> GameState.animTick > 200);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(10);
    }

    /**
     * Opens the status menu from play, moves the cursor away from continue at 2 by the given
     * presses, and picks that entry.
     */
    private static void statusEntry(int moves, int action) throws Exception {
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(1);
        assertEquals("continue is lit first", 2, GameState.cursor);
        for (int i = 0; i < moves; i++) {
            Emulator.press(action);
        }
        Emulator.press(Canvas.FIRE);
    }

    @Test
    public void statusMenuEntriesContinueMapGiveUpAndQuit() throws Exception {
        // In turn: continue, the map and back, give up, which costs a life and shows state 9, then
        // quit to the menu.
        Emulator.startRound();
        statusEntry(0, Canvas.DOWN);
        Emulator.waitFor(4);
        statusEntry(1, Canvas.DOWN);
        Emulator.waitFor(5);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(4);
        statusEntry(1, Canvas.UP);
        Emulator.waitUntil("the death", () -> GameState.deathTimer > 0 && GameState.screenState == 4);
        Emulator.waitFor(9);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(4);
        statusEntry(2, Canvas.UP);
        Emulator.waitFor(0);
    }

    @Test
    public void softKeysOpenTheMapThatArrowsScrollAndActAsFire() throws Exception {
        Emulator.startRound();
        // Set on the event thread so the loop never reads playerX mid-change; the map then centres
        // on column 20.
        Emulator.onEventThread(() -> GameState.playerX = 20);
        Emulator.key(-7, 1);
        Emulator.key(-7, 0);
        Emulator.waitFor(5);
        Emulator.waitUntil("the map", () -> GameState.overviewDrawn);
        assertEquals("centred on the player's column", 123, GameState.viewX);
        Emulator.press(Canvas.RIGHT);
        // 163 is kept within the 40-cell map's edge
        Emulator.waitUntil("the scroll", () -> GameState.viewX == 158 && GameState.overviewDrawn);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(4);

        // The left soft key opens the status menu during play.
        Emulator.key(-6, 1);
        Emulator.key(-6, 0);
        Emulator.waitFor(1);
    }

    @Test
    public void losingTheFourthLifeShowsTheScoreAndSavesTheBest() throws Exception {
        GameState.bestScore = 0;
        Emulator.startRound();
        // One step onto earth makes the score 1, the best that is saved at the end.
        Emulator.move(Canvas.RIGHT);
        // Four lives give three restarts, each showing the lives left and putting the player back
        // at x=1; the fourth give-up goes to the new-best screen instead.
        for (int life = 3; life >= 0; life--) {
            statusEntry(1, Canvas.UP);
            if (life == 0) {
                break;
            }
            Emulator.waitFor(9);
            assertEquals(life, GameState.lives);
            Emulator.press(Canvas.FIRE);
            Emulator.waitFor(4);
            assertEquals("back at the start", 1, GameState.playerX);
        }
        Emulator.waitFor(11);
        assertEquals(1, GameState.bestScore);
        assertEquals(1, Emulator.record()[2]);
    }

    @Test
    public void practiceShowsItsHelpThenPlaysAndGoesOnToTheNext() throws Exception {
        // The second main-menu entry shows help first, then practice starts at level -4; two steps
        // right and one down clear it and lead on to the help for level -3.
        Emulator.press(Canvas.DOWN);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(7);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(12);
        assertEquals(-4, GameState.level);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(4);
        Emulator.move(Canvas.RIGHT);
        Emulator.move(Canvas.RIGHT);
        Emulator.move(Canvas.DOWN);
        Emulator.waitFor(12);
        assertEquals(-3, GameState.level);
    }

    @Test
    public void creditsScrollAndFireReturns() throws Exception {
        Emulator.press(Canvas.DOWN);
        Emulator.press(Canvas.DOWN);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(13);
        int code = Engine.canvas.getKeyCode(Canvas.DOWN);
        // Holding down for 200 ms scrolls the credits by more than 10.
        Emulator.key(code, 1);
        Thread.sleep(200);
        Emulator.key(code, 0);
        assertTrue(GameState.viewY > 10);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(0);
    }
}
