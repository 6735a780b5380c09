/*
 * Sets up the display, font, saved progress and random seed, then hands control to the Bytes loop,
 * which is expected to call runFrame. runFrame turns elapsed wall-clock time into 10 ms logic
 * ticks and runs FrameLogic.update once per tick before repainting. frameTime holds the clock time
 * at which the next tick is due, and it advances by 10 ms for each tick run. updateTiming keeps a
 * smoothed frame time from which speedFactor is derived. nextRandom draws from a generator seeded
 * with the start time.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Fires a tick or timer message 100 times a second.
class Engine {
    /**
     * Must be set before init, which reads the application property and the display through it.
     */
    static Repton midlet = null;
    static String version = null;
    static Display display = null;
    static Canvas canvas = null;
    static Bytes loop = null;
    static long frameTime = 0;
    static long seed = 0;
    static Font font = null;
    static int fontHeight = 0;

    static long lastTickTime = 0;
    static int frameAvg = 0;
    /**
     * frameAvg converges to ten times the frame length in ms, so speedFactor is frames per second.
     * For example, 50 ms frames give frameAvg 500 and speedFactor 20.
     */
    static int speedFactor = 0;
    static int frameCount = 0;

    static boolean hasFullCanvas = false;
    static boolean suspended = false;
    static boolean interrupted = false;

    /**
     * Returns 1 if the loop object is missing; otherwise returns 0 once loop.run returns.
     */
    static int init() {
        version = midlet.getAppProperty("MIDlet-Version");
        if(version==null) version = "?";
        checkFullCanvas();

        if(hasFullCanvas)
            FullScreen.createCanvas();
        else
            canvas = new Canvas() {
                // Screen.graphics is set only for the duration of a paint. Key presses pass mask 1
                // and releases pass mask 0.
                protected void paint(Graphics graphics) {
                    Screen.graphics = graphics;
                    Screen.drawFrame();
                    Screen.graphics = null;
                }
                protected void keyPressed(int key) {
                    Input.onKeyEvent(key,1);
                }
                protected void keyReleased(int key) {
                    Input.onKeyEvent(key,0);
                }
            };

        // canvas must be set by FullScreen.createCanvas when hasFullCanvas holds.
        Screen.screenWidth = canvas.getWidth();
        Screen.screenHeight = canvas.getHeight();
        display = Display.getDisplay(midlet);
        display.setCurrent(canvas);
        font = Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontHeight = font.getHeight();

        loop = new Bytes();
        if(loop==null) return 1;

        Bytes.initCrcTable();

        GameState.initGame();
        Input.loadRecord();
        // Play resumes at the highest unlocked level, falling back to 0 when that is past
        // lastLevel.
        GameState.level = (byte)GameState.unlockedLevels;
        if(GameState.level > GameState.lastLevel)
            GameState.level = 0;

        frameTime = System.currentTimeMillis();
        // Seeding from the clock makes each run's random sequence differ.
        seed = frameTime;
        loop.run();
        return 0;
    }

    static void onExit() {
        Input.saveRecord();
        GameState.resetGame();
    }

    static int nextRandom() {
        // 48-bit linear congruential generator
        seed *= 25214903917L;
        seed += 11L;
        seed &= (1L << 48) - 1L;
        // The state is kept to 48 bits, and shifting out the low 17 bits leaves 31 bits, so the
        // result is never negative.
        return (int)(seed >>> 17);
    }

    static void runFrame() {
        long time = System.currentTimeMillis();
        int ticksNeeded = 0;
        updateTiming();

        // Catch up by at most twelve ticks, past that
        // resync the frame time to the clock
        for(ticksNeeded = 0;ticksNeeded < 12; ++ticksNeeded) {
            // Example: if the clock is 35 ms ahead of frameTime, frameTime steps by 10 four times
            // until it is 5 ms ahead, giving 4 ticks. If it is still behind after 12 steps, 12
            // ticks run and frameTime jumps to the current time.
            if((int)(frameTime - time) >= 0) break;
            frameTime += 10;
        }
        if(ticksNeeded >= 12) frameTime = time;

        // Set during a tick to drop the remaining catch-up ticks of this frame.
        interrupted = false;
        for(int i=0;i<ticksNeeded;i++) {
            FrameLogic.update();
            if(interrupted) break;
        }

        canvas.repaint();
        // serviceRepaints waits for the paint to finish before the next frame begins.
        canvas.serviceRepaints();
    }

    static void updateTiming() {
        long time = System.currentTimeMillis();
        int elapsed = (int)(time - lastTickTime);
        frameAvg *= 3;
        frameAvg += elapsed * 10;
        frameAvg >>= 2;
        lastTickTime = time;
        // speedFactor is recomputed once every 16 frames.
        if((frameCount & 0xf) == 15) {
            if(frameAvg > 0) {
                speedFactor = 10000 / frameAvg;
            }
        }
        frameCount++;
    }

    /**
     * Looks up the vendor full-screen canvas class by name; when it is absent, init uses the plain
     * Canvas instead.
     */
    static void checkFullCanvas() {
        hasFullCanvas = true;
        try {
            Class.forName("com.nokia.mid.ui.FullCanvas");
        }
        catch(ClassNotFoundException e) {
            hasFullCanvas = false;
            System.out.println("couldn't find fullcanvas");
        }
    }
}
