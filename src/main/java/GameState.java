/**
 * Keeps the game's shared mutable state as static fields that the drawing and state code read and
 * write directly. initGame allocates the four actors, sets three cipherKey bytes, builds the level
 * names, enters state 8 and returns 0. resetGame releases the level data and drops the actors.
 */
class GameState {
    static int unlockedLevels;
    static byte screenState;
    static int fadeLevel;
    static boolean running;

    static byte spareKeyFlag;
    static byte spareByte;
    static byte level;
    static byte lastLevel;
    static String message;
    static byte cursor;
    static byte selected;

    static int bonus;
    static byte mode;
    static int frameTimer;
    static Creature[] actors;
    static byte speed;
    static int elapsedTicks;
    static byte lives;
    static int score;
    static int diamondsLeft;

    static int playerX;
    static int playerY;
    static int spareCounter;
    static int pauseTimer;
    static byte moveDirection;
    static byte moveStep;

    static byte pendingState;
    static byte playerFrame;
    static int waitTicks;
    static int viewX;
    static int viewY;
    static boolean overviewDrawn;
    static int timeTicks;
    static int animTick;
    static int bufferIndex;

    static int nextX;
    static int nextY;
    static int deathTimer;
    static int tile27Count;
    static int bestScore;
    static int tint;
    static int phase;
    static int animPhase;
    static int specialCount;
    static int skinNumber;
    static int stage;

    static int initGame() {
        actors = new Creature[4];
        if (actors == null) {
            return 1;
        }

        // Exactly four actors are created, matching the fixed four-iteration loop in
        // Screen.drawActors, which reads every slot without a null check.
        for (int i = 0; i < 4; i++) {
            actors[i] = new Creature();
        }

        LevelLoader.cipherKey[6] = 60;
        LevelLoader.cipherKey[7] = 1;
        LevelLoader.cipherKey[0] = 2;
        LevelLoader.initLevelNames();
        StateMachine.setState(8);
        return 0;
    }

    /**
     * Once this has run, actors is null, so drawActors must not be reached until initGame
     * allocates the array again.
     */
    static void resetGame() {
        LevelLoader.release();
        actors = null;
    }
}
