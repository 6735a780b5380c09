// Controls repton actions.
class Tick {
    /**
     * Walking frames indexed by (animPhase >> 3) & 7, so each tile shows for eight steps.
     */
    static final byte walkFramesUpDown[] = {
        45, 45, 46, 46, 45, 45, 46, 46};
    static final byte walkFramesRight[] = {
        37, 37, 38, 39, 40, 40, 39, 38};
    static final byte walkFramesLeft[] = {
        44, 44, 43, 42, 41, 41, 42, 43};
    /**
     * Death and idle cycle indexed by a two-bit counter, alternating with tile 30.
     */
    static final byte idleFrames[] = {
        35, 30, 36, 30};

    static void reset() {
        GameState.playerX = GameState.nextX = LevelLoader.startX;
        GameState.playerY = GameState.nextY = LevelLoader.startY;
        GameState.moveDirection = 0;
        GameState.moveStep = 0;
        GameState.animPhase = 0;
        // Tile 30 marks the player cell so pushCell, cellClass and creatures treat it as occupied.
        Board.setCell(GameState.playerX, GameState.playerY, 30);
        GameState.playerFrame = 30;
        GameState.deathTimer = 0;
        GameState.waitTicks = 0;
    }

    static void finishStart() {
        // Only clears the cell if the player marker is still there, so a changed cell is not
        // overwritten.
        if(Board.getCell(GameState.playerX, GameState.playerY)==30)
            Board.setCell(GameState.playerX, GameState.playerY, 6);
    }

    private static void stepDeath() {
        // Flickers for 64 ticks, then shows empty until 128 ends the death with state 64.
        GameState.playerFrame = idleFrames[GameState.deathTimer & 3];
        if(GameState.deathTimer > 64)
            GameState.playerFrame = 6;

        GameState.deathTimer++;
        if(GameState.deathTimer >= 128)
            StateMachine.setState(64);
    }

    private static void pollDirection() {
        // Only read input at phase 0 and when no move is pending
        if(GameState.phase != 0) return;
        if(GameState.moveDirection!=0) return;

        // Read in a direction
        for(int i=0; i<4; i++) {
            // Lowest index wins, so up beats down beats left beats right when several are held.
            if(Input.keyStates[i] != 0) {
                GameState.moveDirection = (byte)(i+1);
                break;
            }
        }
        if(GameState.moveDirection == 0)
            return;

        // Try and move repton
        Board.moveRepton();

        // If the move was blocked return
        if(GameState.moveDirection==0)
            return;

        // Otherwise the move was a success
        GameState.nextX = GameState.playerX;
        GameState.nextY = GameState.playerY;

        switch(GameState.moveDirection) {
            case 1:
                GameState.nextY--;
                break;

            case 2:
                GameState.nextY++;
                break;

            case 3:
                GameState.nextX--;
                break;

            case 4:
                GameState.nextX++;
                break;
        }
    }

    private static void advanceAnimation() {
        int phase = 0;

        // If there's a pending move increase animation phase
        if(GameState.moveDirection==0) return;
        // Moving resets the idle counter so the idle cycle only starts after standing still.
        GameState.waitTicks = 0;
        GameState.moveStep++;
        GameState.animPhase++;
        // animPhase wraps at 64 so phase stays in 0 to 7.
        GameState.animPhase &= 63;

        // Choose animation depending on moveDirection
        phase = (GameState.animPhase >> 3) & 7;
        switch(GameState.moveDirection) {
            case 4:
                GameState.playerFrame = walkFramesRight[phase];
                break;

            case 3:
                GameState.playerFrame = walkFramesLeft[phase];
                break;

            case 1:
            case 2:
                GameState.playerFrame = walkFramesUpDown[phase];
                break;
        }

        // After a number of subTicks assume movement
        // complete and update the board
        if(GameState.moveStep >= 16) {
            Board.update();
            GameState.moveDirection = 0;
            GameState.moveStep = 0;
        }
    }

    private static void advanceIdle() {
        GameState.waitTicks++;

        // Once the tick counter passes 0x200 cycle
        // the tile through idleFrames
        if(GameState.waitTicks >= 0x200) {
            // Once past 0x200 the counter stays in 0x200 to 0x2ff, so it never overflows; the
            // frame changes every 64 ticks.
            GameState.waitTicks &= 0xff;
            GameState.waitTicks |= 0x200;
            GameState.playerFrame = idleFrames[(GameState.waitTicks >> 6)&3];
        }
    }

    static void tryAdvance() {
        // If diamonds or tile 27 are left on the map return
        if(GameState.diamondsLeft > 0) return;
        if(GameState.tile27Count > 0) return;

        // If level is below zero we can go straight to the next level
        if(GameState.level < 0)
            nextStage();

        // Otherwise record the progress and change state
        else {
            // Level L cleared unlocks L+1, stored as a byte.
            if(GameState.unlockedLevels < (GameState.level+1))
                GameState.unlockedLevels = (byte)(GameState.level+1);
            Input.saveRecord();
            StateMachine.setState(2);
        }
    }

    static void nextStage() {
        // At the last level change to state 14,
        // otherwise start the next level
        if(GameState.level >= GameState.lastLevel) {
            StateMachine.setState(14);
        }
        else {
            GameState.level++;
            StateMachine.setState(65);
        }
    }

    static void tick() {
        // If repton is dying play the death animation
        if(GameState.deathTimer > 0) {
            stepDeath();
            return;
        }

        // Otherwise do necessary main game actions
        if(GameState.phase == 0) Movement.updateAll();
        pollDirection();
        advanceAnimation();
        advanceIdle();
        Creature.updateAll();

        // Check if we're pressing `fire'
        if((Input.keyStates[4] & 2)!=0)
            StateMachine.setState(1);

        // Increment phase counter so objects fall every
        // four subticks
        GameState.phase++;
        // Phase cycles 0 to 3; falling and input happen once per four ticks.
        GameState.phase &= 3;
        GameState.timeTicks++;
    }
}
