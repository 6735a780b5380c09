/*
 * Holds the emulator's loop and steps FrameLogic.update on the event thread, so each frame's
 * effect on screen state, fade level and pending state can be counted exactly. Screen changes go
 * through StateMachine.setState, which fades the old screen out before the new one fades in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Steps FrameLogic.update itself, with the emulator's loop held. */
public class StateMachineTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.startAtMenu();
        Emulator.pauseLoop();
    }

    private static void update(int frames) throws Exception {
        Emulator.onEventThread(() -> {
            for (int i = 0; i < frames; i++) {
                FrameLogic.update();
            }
        });
    }

    /**
     * Runs up to 60 frames until the new screen is running and fully faded in; the assertion
     * checks that 60 were enough.
     */
    private static void enter(int state) throws Exception {
        Emulator.onEventThread(() -> {
            StateMachine.setState(state);
            for (int i = 0; i < 60 && !(GameState.running && GameState.fadeLevel >= 256); i++) {
                FrameLogic.update();
            }
        });
        assertEquals(256, GameState.fadeLevel);
    }

    @Test
    public void aNewStateWaitsForTheFadeOutThenFadesIn() throws Exception {
        enter(0);
        boolean[] ticksStopped = new boolean[1];
        Emulator.onEventThread(() -> {
            // From a full fade of 256, sixteen frames bring it to 0 while state 0 still shows; one
            // more frame switches to 13 at 16, so the fade moves 16 a frame.
            StateMachine.setState(13);
            for (int i = 0; i < 16; i++) {
                FrameLogic.update();
            }
            ticksStopped[0] = Engine.interrupted;
        });
        assertEquals(0, GameState.screenState);
        assertEquals(0, GameState.fadeLevel);
        assertTrue("the frame's remaining ticks are dropped", ticksStopped[0]);
        update(1);
        assertEquals(13, GameState.screenState);
        assertEquals(16, GameState.fadeLevel);
    }

    @Test
    public void theSplashLeavesByItselfAfter200Frames() throws Exception {
        enter(8);
        // Runs to the 200-frame mark, where the splash still waits; the next frame asks for state
        // 0.
        update(200 - GameState.animTick);
        assertEquals(8, GameState.pendingState);
        update(1);
        assertEquals(0, GameState.pendingState);
    }

    @Test
    public void aLostLifeRestartsAtTheStartUntilNoneIsLeft() throws Exception {
        // Sets up a round on level 0 on the event thread, then moves the player off the start so
        // the restart can be seen.
        Emulator.onEventThread(() -> {
            GameState.level = 0;
            LevelLoader.loadAll();
            Tick.finishStart();
            GameState.playerX = 3;
            GameState.lives = 2;
        });
        enter(64);
        assertEquals(9, GameState.screenState);
        assertEquals(1, GameState.lives);
        assertEquals(LevelLoader.startX, GameState.playerX);

        // With one life left, this loss goes to state 11, because the score 5 beats the best 3,
        // and the new best is saved.
        GameState.score = 5;
        GameState.bestScore = 3;
        enter(64);
        assertEquals("new best", 11, GameState.screenState);
        assertEquals(5, GameState.bestScore);
        assertEquals(5, Emulator.record()[2]);
        // The score now equals the best, so it is not a new best.
        enter(67);
        assertEquals("only a higher score is a new best", 10, GameState.screenState);
    }

    @Test
    public void loadingARoundPlaysALevelButShowsAPracticeRoundsHelpFirst() throws Exception {
        // Level -3 shows its help screen, state 12, while level 1 plays at once in state 4.
        GameState.level = -3;
        enter(65);
        assertEquals(12, GameState.screenState);
        GameState.level = 1;
        enter(65);
        assertEquals(4, GameState.screenState);
        assertEquals("Chameleon", LevelLoader.levelName);
    }
}
