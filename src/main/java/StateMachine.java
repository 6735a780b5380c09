/*
 * Runs screen transitions. setState stores a pending screen and clears running. updateFade then
 * lowers fadeLevel each frame, and at 0 it calls enterPendingState. That call releases the old
 * screen's images, switches screenState, resolves codes 64 and above into real screens, loads the
 * new images and resets per-screen fields. exitState must see the old screenState, and
 * runTransitions must run before loadStateImages so the images match the resolved screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

class StateMachine {

    /**
     * Picks images from screenState. The primary name fills stateImage; the secondary name is
     * loaded twice with two colour arguments into menuImage and menuHighlight. Screen 14 loads
     * tile images instead, and exitState releases them. The result is always 0.
     */
    static int loadStateImages() {
        String primary = null;
        String secondary = null;

        switch (GameState.screenState) {
            case 0: primary = "name"; secondary = "main"; break;
            case 1: secondary = "status"; break;
            case 2: primary = "finish"; break;
            case 7: primary = "name"; secondary = "prac"; break;
            case 8: primary = "splash"; break;
            case 9: primary = "died"; break;
            case 10:
            case 11: primary = "gameover"; break;
            case 14: TileImages.loadAll(); break;
        }

        if (primary != null) {
            try {
                // A failed load is ignored, so stateImage stays null as exitState left it.
                TileImages.stateImage = Image.createImage("/data/" + primary + ".png");
            } catch (IOException e) {}
        }

        if (secondary != null) {
            TileImages.menuImage = TileImages.loadImage("/data/" + secondary + ".png", 0xFFFFFF);
            TileImages.menuHighlight = TileImages.loadImage("/data/" + secondary + ".png", 0xFFF000);
        }

        return 0;
    }

    static void exitState() {
        switch (GameState.screenState) {
            case 0:
                // Stores the menu cursor so that resetState can restore it on the next return to
                // screen 0.
                GameState.selected = GameState.cursor;
                break;
            case 14:
                TileImages.release();
                break;
        }

        TileImages.menuImage = null;
        TileImages.menuHighlight = null;
        TileImages.stateImage = null;
    }

    static void resetState() {
        GameState.animTick = 0;
        GameState.stage = 0;
        GameState.cursor = 0;

        if (GameState.screenState == 0) {
            GameState.cursor = GameState.selected;
        }

        if (GameState.screenState == 1) {
            GameState.cursor = 2;
        }

        if (GameState.screenState == 5) {
            // The view is the player position times 6 plus 3, so playerX 10 gives viewX 63.
            // Setting fadeLevel to 256 shows the map without a fade-in.
            GameState.viewX = GameState.playerX * 6 + 3;
            GameState.viewY = GameState.playerY * 6 + 3;
            GameState.overviewDrawn = false;
            GameState.fadeLevel = 256;
        }

        if (GameState.screenState == 6) {
            GameState.cursor = GameState.level;
            // Practice levels are negative, so the cursor is raised to 0 for them.
            if (GameState.cursor < 0) GameState.cursor = 0;
        }

        if (GameState.screenState == 13) {
            GameState.viewY = 0;
        }
    }

    static void runTransitions() {
        // The checks run in order, so a code can chain: 64 with no lives left becomes 67, and 67
        // is then resolved in the same call.
        if (GameState.screenState < 64) return;

        if (GameState.screenState == 64) {
            Tick.finishStart();
            // For example, 4 lives drop to 3, which is still positive, so the round restarts
            // through screen 9.
            GameState.lives--;
            if (GameState.lives > 0) {
                Tick.reset();
                GameState.screenState = 9;
            } else {
                GameState.screenState = 67;
            }
        }

        if (GameState.screenState == 65) {
            LevelLoader.loadAll();
            GameState.screenState = 4;
            if (GameState.level < 0) {
                // Screen 12 waits for confirm and then opens screen 4.
                GameState.screenState = 12;
            }
        }

        if (GameState.screenState == 66) {
            Engine.onExit();
            Engine.midlet.notifyDestroyed();
            Engine.midlet = null;
        }

        if (GameState.screenState == 67) {
            // Only a strictly higher score is saved; screens 11 and 10 both show the game-over
            // image.
            if (GameState.score > GameState.bestScore) {
                GameState.bestScore = GameState.score;
                Input.saveRecord();
                GameState.screenState = 11;
            } else {
                GameState.screenState = 10;
            }
        }
    }

    static void enterPendingState() {
        exitState();
        GameState.screenState = GameState.pendingState;
        runTransitions();
        loadStateImages();
        resetState();
    }

    /**
     * fadeLevel falls by 16 per frame after setState. At 0 the next state is entered and it fades
     * back in, capped at 256.
     */
    static void updateFade() {
        if (GameState.fadeLevel <= 0) {
            enterPendingState();
            // Setting running here makes the lines below add 16 in this same frame, starting the
            // fade-in.
            GameState.running = true;
        }

        if (GameState.running) {
            GameState.fadeLevel += 16;
        } else {
            GameState.fadeLevel -= 16;
            if (GameState.fadeLevel <= 0) {
                // The frame in which the fade reaches 0 only sets this flag; the screen change
                // happens on the next call.
                Engine.interrupted = true;
            }
        }

        if (GameState.fadeLevel >= 256) {
            GameState.fadeLevel = 256;
        }
    }

    static void setState(int state) {
        // A later call before the fade ends replaces the pending screen, so only the last request
        // is entered.
        GameState.pendingState = (byte) state;
        GameState.running = false;
    }
}
