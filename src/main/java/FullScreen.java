import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that links the platform to the engine: paint lends its Graphics to Screen for
 * a single drawFrame and clears it afterwards, while key presses and releases reach
 * Input.onKeyEvent with 1 and 0.
 */
class FullScreen extends FullCanvas {
    protected void paint(Graphics graphics) {
        Screen.graphics = graphics;
        Screen.drawFrame();
        Screen.graphics = null;
    }

    protected void keyPressed(int keyCode) {
        Input.onKeyEvent(keyCode, 1);
    }

    protected void keyReleased(int keyCode) {
        Input.onKeyEvent(keyCode, 0);
    }

    static void createCanvas() {
        Engine.canvas = new FullScreen();
    }
}
