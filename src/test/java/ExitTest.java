/*
 * Plays quitting end to end: a conditional destroyApp is refused, the main menu's fourth entry
 * ends the MIDlet and saves, and a fresh launch on the same record store reads the values back.
 * Ints 1 and 2 of the record hold the unlocked level and the best score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitSavesProgressThatTheNextStartReads() throws Exception {
        Emulator.startAtMenu();
        try {
            Engine.midlet.destroyApp(false);
            fail("a conditional destroy is refused");
        } catch (MIDletStateChangeException e) {
            assertNotNull(Engine.midlet);
        }

        // Set after the menu is up, so the save on quit writes these values.
        GameState.unlockedLevels = 2;
        GameState.bestScore = 99;
        for (int i = 0; i < 3; i++) {
            Emulator.press(Canvas.DOWN);
        }
        Emulator.press(Canvas.FIRE);
        Emulator.waitUntil("the MIDlet to end", () -> Engine.midlet == null);
        assertEquals(99, Emulator.record()[2]);

        // a phone starts the next run with fresh statics
        GameState.unlockedLevels = 0;
        GameState.bestScore = 0;
        GameState.selected = 0;
        // launch, unlike start, keeps the temporary user.home, so this run opens the record the
        // quit just wrote.
        Emulator.launch();
        Emulator.waitFor(8);
        assertEquals(2, GameState.unlockedLevels);
        assertEquals(99, GameState.bestScore);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(0);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(6);
        assertEquals("the list opens on the highest unlocked level", 2, GameState.cursor);

        GameState.unlockedLevels = 3;
        Engine.midlet.destroyApp(true);
        assertNull(Engine.midlet);
        assertEquals(3, Emulator.record()[1]);
    }
}
