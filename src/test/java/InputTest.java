/*
 * Calls Input on the test thread with the game loop held, so no frame reads or clears key states
 * between a key event and its assertion. keyStates has one byte per key, in the order up, down,
 * left, right, fire.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class InputTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.startAtMenu();
        Emulator.pauseLoop();
    }

    @Before
    public void keysUp() {
        // Each test starts with keys up and the full canvas on, since the soft-key test turns it
        // off.
        Input.keyStates = new byte[5];
        Engine.hasFullCanvas = true;
    }

    @Test
    public void arrowsAndFireAreHeldWhileDownAndLatchedUntilRead() {
        int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE};
        for (int i = 0; i < 5; i++) {
            int code = Engine.canvas.getKeyCode(actions[i]);
            // A press sets 3 and a release leaves 2, so a tap is still seen after the key is up.
            Input.onKeyEvent(code, 1);
            assertEquals(3, Input.keyStates[i]);
            Input.onKeyEvent(code, 0);
            assertEquals(2, Input.keyStates[i]);
        }
    }

    @Test
    public void softKeysActOnlyOnTheFullCanvas() {
        // -7 and -6 are raw soft-key codes; in screen state 0 either one sets fire down.
        GameState.screenState = 0;
        Input.onKeyEvent(-7, 1);
        assertEquals("right soft key is fire off the map", 3, Input.keyStates[4]);
        Input.keyStates[4] = 0;
        Input.onKeyEvent(-6, 1);
        assertEquals(3, Input.keyStates[4]);
        Input.keyStates[4] = 0;

        // In state 4 the right soft key asks for state 5 and leaves fire untouched.
        GameState.screenState = 4;
        Input.onKeyEvent(-7, 1);
        Input.onKeyEvent(-7, 0);
        assertEquals("right soft key opens the map in play", 5, GameState.pendingState);
        assertEquals(0, Input.keyStates[4]);

        // Without the full canvas both soft keys are ignored.
        Engine.hasFullCanvas = false;
        Input.onKeyEvent(-6, 1);
        Input.onKeyEvent(-7, 1);
        assertArrayEquals(new byte[5], Input.keyStates);
    }

    @Test
    public void theRecordIsOneTwelveByteSaveOfLevelAndBestScore() throws Exception {
        GameState.unlockedLevels = 5;
        GameState.bestScore = 1234;
        Input.saveRecord();
        // A second save replaces the record, so the store still holds only one.
        Input.saveRecord();
        assertArrayEquals(new int[]{0x1000, 5, 1234}, Emulator.record());
        RecordStore store = RecordStore.openRecordStore("Rep", false);
        assertEquals(1, store.getNumRecords());

        // A record whose first int is left at 0 still loads the level and best score from bytes 4
        // and 8.
        byte[] data = new byte[12];
        Bytes.writeInt(data, 4, 7);
        Bytes.writeInt(data, 8, 99);
        store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, 12);
        Input.loadRecord();
        assertEquals(7, GameState.unlockedLevels);
        assertEquals(99, GameState.bestScore);
    }
}
