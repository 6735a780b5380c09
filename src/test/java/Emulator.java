import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode in this JVM and plays it as a person would:
 * keys go in on the emulator's event thread, and each wait is bounded.
 */
class Emulator {
    /** Starts the MIDlet with an empty record store of its own. */
    static void start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("rms").toString());
        launch();
    }

    static void launch() {
        Headless.main(new String[]{"--rms", "file", "--usesystemclassloader", "Repton"});
    }

    /** Starts the MIDlet and fires past the splash to the main menu. */
    static void startAtMenu() throws Exception {
        start();
        waitFor(8);
        press(Canvas.FIRE);
        waitFor(0);
    }

    static void waitUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("gave up waiting for " + what + " in state "
                        + GameState.screenState + ", next " + GameState.pendingState);
            }
            Thread.sleep(5);
        }
    }

    /** Waits until the screen state is state and has faded fully in. */
    static void waitFor(int state) throws Exception {
        waitUntil("state " + state, () -> GameState.screenState == state && GameState.running
                && GameState.fadeLevel >= 256);
    }

    static void key(int code, int mask) throws Exception {
        Engine.display.callSerially(() -> Input.onKeyEvent(code, mask));
        Thread.sleep(60);
    }

    static void press(int action) throws Exception {
        int code = Engine.canvas.getKeyCode(action);
        key(code, 1);
        key(code, 0);
    }

    /** Holds an arrow until the player starts the step, then waits for the step to end. */
    static void move(int action) throws Exception {
        int code = Engine.canvas.getKeyCode(action);
        Engine.display.callSerially(() -> Input.onKeyEvent(code, 1));
        waitUntil("a step", () -> GameState.moveDirection != 0 || GameState.screenState != 4);
        key(code, 0);
        waitUntil("the step's end", () -> GameState.moveDirection == 0);
    }

    /** From the main menu, starts a round at the level that the level list opens on. */
    static void startRound() throws Exception {
        press(Canvas.FIRE);
        waitFor(6);
        press(Canvas.FIRE);
        waitFor(4);
    }

    /** Stops the game loop from running ticks, so a test can run FrameLogic.update itself. */
    static void pauseLoop() throws Exception {
        Engine.display.callSerially(() -> Engine.frameTime = System.currentTimeMillis() + 1000000000L);
        Thread.sleep(100);
    }

    /** Runs steps on the emulator's event thread, between its paints, and waits for them. */
    static void onEventThread(Runnable steps) throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        Engine.display.callSerially(() -> {
            steps.run();
            done.countDown();
        });
        done.await();
    }

    /** The three ints of the saved record. */
    static int[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Rep", false);
        byte[] data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
        assertEquals(12, data.length);
        return new int[]{Bytes.readInt(data, 0), Bytes.readInt(data, 4), Bytes.readInt(data, 8)};
    }
}
