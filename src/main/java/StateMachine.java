import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class StateMachine {

    /**
     * Loads the images for the current state; a failed load of the primary image leaves it null.
     */
    static int loadStateImages() {
        String primary = null;
        String secondary = null;

        switch (GameState.state) {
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
                TileImages.unusedImageA = Image.createImage(new StringBuffer().append("/data/").append(primary).append(".png").toString());
            } catch (IOException e) {}
        }

        if (secondary != null) {
            // Loads the same file twice, once with each colour argument.
            TileImages.unusedImageB = TileImages.loadImage(new StringBuffer().append("/data/").append(secondary).append(".png").toString(), 0xFFFFFF);
            TileImages.unusedImageC = TileImages.loadImage(new StringBuffer().append("/data/").append(secondary).append(".png").toString(), 0xFFF000);
        }

        return 0;
    }

    static void exitState() {
        switch (GameState.state) {
            case 0:
                GameState.savedSelection = GameState.selection;
                break;
            case 14:
                TileImages.release();
                break;
        }

        TileImages.unusedImageB = null;
        TileImages.unusedImageC = null;
        TileImages.unusedImageA = null;
    }

    /**
     * Sets per-state starting values; state 0 restores the selection saved on leaving it.
     */
    static void resetState() {
        GameState.elapsed = 0;
        GameState.stage = 0;
        GameState.selection = 0;

        if (GameState.state == 0) {
            GameState.selection = GameState.savedSelection;
        }

        if (GameState.state == 1) {
            GameState.selection = 2;
        }

        if (GameState.state == 5) {
            // Grid cells are 6 units wide, and +3 puts the position at the cell centre, e.g.
            // column 2 gives 15.
            GameState.posY = GameState.startCol * 6 + 3;
            GameState.posX = GameState.startRow * 6 + 3;
            GameState.moving = false;
            GameState.alpha = 256;
        }

        if (GameState.state == 6) {
            GameState.selection = GameState.selectedLevel;
            // A negative level, used for practice rounds, starts this list at its first entry.
            if (GameState.selection < 0) GameState.selection = 0;
        }

        if (GameState.state == 13) {
            GameState.posX = 0;
        }
    }

    /**
     * States 64 and above are transient. Each one resolves to a screen state before images load,
     * and the checks run in order so 64 can fall through to 67.
     */
    static void runTransitions() {
        if (GameState.state < 64) return;

        if (GameState.state == 64) {
            Tick.finishStart();
            // When the last of the four rounds set by startRound ends, play goes to the result
            // screens.
            GameState.remaining--;
            if (GameState.remaining > 0) {
                Tick.reset();
                GameState.state = 9;
            } else {
                GameState.state = 67;
            }
        }

        if (GameState.state == 65) {
            LevelLoader.loadAll();
            GameState.state = 4;
            if (GameState.selectedLevel < 0) {
                GameState.state = 12;
            }
        }

        if (GameState.state == 66) {
            Engine.onExit();
            ((MIDlet) Engine.midlet).notifyDestroyed();
            Engine.midlet = null;
        }

        if (GameState.state == 67) {
            // Only a strictly higher score is saved and shows state 11.
            if (GameState.score > GameState.bestScore) {
                GameState.bestScore = GameState.score;
                Input.saveRecord();
                GameState.state = 11;
            } else {
                GameState.state = 10;
            }
        }
    }

    /**
     * The order matters: leave the old state, resolve any transient state, then load and reset for
     * the final one.
     */
    static void restartLevel() {
        exitState();
        GameState.state = GameState.nextState;
        runTransitions();
        loadStateImages();
        resetState();
    }

    /**
     * Alpha fades out by 16 per frame after setState. At 0 the next state is entered and it fades
     * back in, capped at 256.
     */
    static void updateTimer() {
        if (GameState.alpha <= 0) {
            restartLevel();
            GameState.active = true;
        }

        if (GameState.active) {
            GameState.alpha += 16;
        } else {
            GameState.alpha -= 16;
            if (GameState.alpha <= 0) {
                Engine.interrupted = true;
            }
        }

        if (GameState.alpha >= 256) {
            GameState.alpha = 256;
        }
    }

    /**
     * The change is deferred until the fade-out completes.
     */
    static void setState(int state) {
        GameState.nextState = (byte) state;
        GameState.active = false;
    }
}
