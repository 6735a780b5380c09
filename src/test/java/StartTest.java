/*
 * Starts the MIDlet fresh and checks the splash, the canvas chosen, and that fire, well before the
 * splash's 200-frame timeout, moves to the main menu with its images loaded.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashShowsThenFireOpensTheMainMenuOnTheFullCanvas() throws Exception {
        Emulator.start();
        Emulator.waitFor(8);
        assertNotNull(TileImages.stateImage);
        assertTrue(Engine.canvas instanceof FullScreen);

        Emulator.press(Canvas.FIRE);
        Emulator.waitUntil("the menu to be asked for", () -> GameState.pendingState == 0);
        assertTrue("fire, not the 200-frame timeout", GameState.animTick < 200);
        Emulator.waitFor(0);
        assertNotNull(TileImages.menuImage);
        assertNotNull(TileImages.menuHighlight);
    }
}
