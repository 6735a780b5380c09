/**
 * Handles one frame of menu and screen input. update first advances the fade through StateMachine.
 * Only while GameState.running is set does it pass control to a handler picked by screenState.
 * Each handler reads Input.keyStates, changes GameState.cursor or the view, or requests a new
 * screen with StateMachine.setState. The handlers share GameState.cursor, which stepValue keeps in
 * range, and they use key 4 as confirm. Because setState clears running, no handler runs again
 * until the fade has finished and the new screen is entered.
 */
class FrameLogic {

    private static void requestState(int state) {
        // Bit 2 is a one-frame press flag: update clears it for every key after the handler runs,
        // so one press triggers one change.
        if ((Input.keyStates[4] & 2) != 0) {
            StateMachine.setState(state);
        }
    }

    /**
     * Moves the selection by one per press and clamps it to [min, max]; down wins if both keys
     * are pressed in the same frame.
     */
    private static void stepValue(int min, int max) {
        int delta = 0;

        if ((Input.keyStates[0] & 2) != 0) delta = -1;
        if ((Input.keyStates[1] & 2) != 0) delta = 1;

        GameState.cursor += delta;

        // With max 3, cursor 3 and key 1 pressed, the cursor becomes 4 and is then clamped back to
        // 3.
        if (GameState.cursor < min) {
            GameState.cursor = (byte) min;
        } else if (GameState.cursor > max) {
            GameState.cursor = (byte) max;
        }
    }

    private static void updateMenu() {
        stepValue(0, 3);
        if ((Input.keyStates[4] & 2) != 0) {
            // Item 0 falls to the default and opens screen 6, the level choice run by
            // confirmSelection; state 66 is resolved by runTransitions, which ends the
            // application.
            switch (GameState.cursor) {
                case 1: StateMachine.setState(7); break;
                case 2: StateMachine.setState(13); break;
                case 3: StateMachine.setState(66); break;
                default: StateMachine.setState(6); break;
            }
        }
    }

    private static void checkIdleTimer() {
        // resetState zeroes animTick when a screen is entered, so confirm is ignored for the first
        // 50 frames.
        if (GameState.animTick < 50) return;
        if ((Input.keyStates[4] & 2) != 0) {
            Tick.nextStage();
        }
    }

    private static void updateStatus() {
        stepValue(0, 3);
        if ((Input.keyStates[4] & 2) != 0) {
            switch (GameState.cursor) {
                case 0: StateMachine.setState(0); break;
                case 1:
                    // Resumes play without a fade: screenState is set directly, so runTransitions
                    // and resetState are skipped and the round's fields keep their values.
                    StateMachine.exitState();
                    GameState.screenState = 4;
                    StateMachine.loadStateImages();
                    GameState.deathTimer = 1;
                    break;
                case 2: StateMachine.setState(4); break;
                case 3: StateMachine.setState(5); break;
            }
        }
    }

    /**
     * Each arrow press moves the view by 40 and has the map drawn again.
     */
    private static void scrollMap() {
        int step = 40;
        if ((Input.keyStates[0] & 2) != 0) {
            GameState.viewY -= step;
            GameState.overviewDrawn = false;
        }
        if ((Input.keyStates[1] & 2) != 0) {
            GameState.viewY += step;
            GameState.overviewDrawn = false;
        }
        if ((Input.keyStates[2] & 2) != 0) {
            GameState.viewX -= step;
            GameState.overviewDrawn = false;
        }
        if ((Input.keyStates[3] & 2) != 0) {
            GameState.viewX += step;
            GameState.overviewDrawn = false;
        }
        if ((Input.keyStates[4] & 2) != 0) {
            StateMachine.setState(4);
        }
    }

    private static void updatePracticeMenu() {
        stepValue(0, 4);
        if ((Input.keyStates[4] & 2) != 0) {
            if (GameState.cursor == 4) {
                StateMachine.setState(0);
            } else {
                // negative level numbers select the practice rounds
                startRound(GameState.cursor - 4);
            }
        }
    }

    private static void checkTimeout() {
        if ((Input.keyStates[4] & 2) != 0) {
            StateMachine.setState(0);
        }
        // Confirm and a timeout of 200 frames both lead to screen 0, and if both happen in one
        // frame the second request simply repeats the first.
        if (GameState.animTick >= 200) {
            StateMachine.setState(0);
        }
    }

    /**
     * State 65 makes runTransitions load the level data and open screen 4, or screen 12 when the
     * level is negative.
     */
    private static void startRound(int level) {
        GameState.score = 0;
        GameState.lives = 4;
        GameState.level = (byte) level;
        StateMachine.setState(65);
    }

    private static void confirmSelection() {
        // The upper bound is the smaller of the unlocked level and the file's last level.
        int limit = GameState.unlockedLevels;
        if (limit > GameState.lastLevel) {
            limit = GameState.lastLevel;
        }
        // With unlockedLevels 5 and lastLevel 3, the cursor can move from 0 to 3.
        stepValue(0, limit);
        if ((Input.keyStates[4] & 2) != 0) {
            startRound(GameState.cursor);
        }
    }

    private static void scrollCredits() {
        int step = 2;
        // This tests the whole key state instead of bit 2, so holding a key keeps scrolling by 2
        // each frame.
        if (Input.keyStates[0] != 0) GameState.viewY -= step;
        if (Input.keyStates[1] != 0) GameState.viewY += step;
        requestState(0);
    }

    private static void checkLongIdle() {
        if (GameState.animTick < 200) return;
        if ((Input.keyStates[4] & 2) != 0) {
            GameState.level = 0;
            // State 67 is resolved into screen 10 or 11 depending on whether the score beats
            // bestScore.
            StateMachine.setState(67);
        }
    }

    /**
     * The fade runs first, so a fade that just ended can switch state before input is read for
     * it. Input is only handled while no state change is pending.
     */
    static void update() {
        StateMachine.updateFade();

        if (GameState.running) {
            switch (GameState.screenState) {
                case 0: updateMenu(); break;
                case 1: updateStatus(); break;
                case 2: checkIdleTimer(); break;
                case 4:
                    // The game only advances once the fade-in has reached full level.
                    if (GameState.fadeLevel >= 256) Tick.tick();
                    break;
                case 5: scrollMap(); break;
                case 6: confirmSelection(); break;
                case 7: updatePracticeMenu(); break;
                case 8: checkTimeout(); break;
                case 9: requestState(4); break;
                case 12: requestState(4); break;
                case 13: scrollCredits(); break;
                case 14: checkLongIdle(); break;
                default: requestState(0); break;
            }
        }

        // These bits are cleared even while a fade is running, so presses made during a transition
        // are dropped.
        for (int i = 0; i < 5; i++) {
            Input.keyStates[i] &= ~2;
        }

        // The counter keeps counting during fades; the idle and timeout checks rely on resetState
        // zeroing it.
        GameState.animTick++;
    }
}
