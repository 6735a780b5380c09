// Controls monsters.
class Creature {
    /**
     * startX and startY are the cell a creature occupies. curX and curY are the cell it is
     * stepping into during the current step, and they equal the start cell when it stands still.
     */
    byte startX=0, startY=0;
    byte curX=0, curY=0, frame=0;
    /**
     * active is a life counter: 0 is a free slot, 1 to 31 is incubating, 32 and up is hatched and
     * animated, and 64 and up is hunting. dir is 1 up, 2 down, 3 left, 4 right or 0 for no move,
     * and age counts ticks within the current step.
     */
    byte dir=0, age=0, active=0;
    byte animTick=0;

    /**
     * Called only from updateAll on ticks where GameState.phase is 0, so the counters here advance
     * once every four ticks.
     */
    static void animate() {
        // Handle monster animations
        Creature c;

        for(int i=0;i<4;i++) {
            c = GameState.actors[i];

            // Reject inactive crittas
            if(c.active<=0) continue;

            // Animate actives
            if(c.active >= 32) {
                c.animTick++;

                // Every five ticks swap between the two monster frames
                if(c.animTick >= 5) {
                    // XOR with 3 flips the two low bits, so frame 34 becomes 33 and then 34 again.
                    c.frame ^= 3;
                    c.animTick = 0;
                }
            }

            // Count up to 64, the monster hatches at 32
            if(c.active<64) {
                c.active++;
                // A creature spawned with active 1 reaches 32 after 31 calls. At that point its
                // cell becomes tile 6, which Movement.cellClass treats as empty, and its first
                // frame is 34.
                if(c.active==32) {
                    Board.setCell(c.startX, c.startY, 6);
                    c.frame = 34;
                }
            }
            GameState.actors[i] = c;
        }
    }

    static void updateAll() {
        Creature c;
        int freeCell = 0;

        // Animate monsters
        if(GameState.phase == 0) animate();

        // Go through every monster
        for(int i=0;i<4;i++) {
            c = GameState.actors[i];

            // Kill repton if he touches a monster
            if(c.active >= 32)
            {
                // Setting deathTimer to 1 starts the death sequence in Tick.
                if((GameState.playerX == (int)c.startX) && (GameState.playerY == (int)c.startY))
                    GameState.deathTimer = 1;

                // Let fully grown monsters hunt you
                if(c.active >= 64)
                {
                    // age 0 marks the start of a 16-tick step, so a direction is chosen only once
                    // per step.
                    if(c.age==0)
                    {
                        // Take random choices as to whether to move vertically/horizontally
                        if((Engine.nextRandom() & 1)!=0) {
                            // One random bit picks the axis, then the creature heads toward the
                            // player along it. On a tie it goes down or right; for example,
                            // playerY equal to startY gives dir 2.
                            if(GameState.playerY<c.startY)
                                c.dir = 1;
                            else
                                c.dir = 2;
                        }
                        else {
                            if(GameState.playerX<c.startX)
                                c.dir = 3;
                            else
                                c.dir = 4;
                        }

                        c.curX = c.startX;
                        c.curY = c.startY;
                        switch(c.dir) {
                            case 1:
                                c.curY--;
                                break;

                            case 2:
                                c.curY++;
                                break;

                            case 3:
                                c.curX--;
                                break;

                            case 4:
                                c.curX++;
                                break;
                        }

                        freeCell = 0;
                        // Only tiles 30 and 6 can be entered, and tile 30 is what Tick.reset
                        // writes at the player's cell.
                        switch(Board.getCell(c.curX, c.curY)) {
                            case 30:
                            case 6:
                                freeCell = 1;
                        }

                        // If the cell they're trying to go to isn't
                        // free don't let them move
                        if(freeCell == 0) {
                            // A blocked creature waits out the whole step in place, because age
                            // still counts up to 16 before the next choice.
                            c.dir = 0;
                            c.curX = c.startX;
                            c.curY = c.startY;
                        }
                    }

                    // Also kills the player when the creature's target cell equals the cell the
                    // player is moving into.
                    if(c.curX == (int)GameState.nextX &&
                            c.curY == (int)GameState.nextY)
                        GameState.deathTimer = 1;

                    // Each step takes 16 ticks
                    c.age++;
                    // On the sixteenth tick of a step, age reaches 16, the target cell becomes the
                    // new position, and the next tick starts a fresh step.
                    if(c.age>=16) {
                        c.startX = c.curX;
                        c.startY = c.curY;
                        c.age = 0;
                    }
                    GameState.actors[i] = c;
                }
            }
        }
    }

    static void clearAll() {
        for(int i=0; i<4; i++)
            GameState.actors[i].active = 0;
    }

    /**
     * Fills the first slot whose active is 0 or less; when all four slots are in use, the call
     * does nothing. Setting active to 1 starts incubation.
     */
    static void spawn(int cellX, int cellY) {
        Creature c;
        for(int i=0; i<4; i++) {
            c = GameState.actors[i];
            if(c.active > 0) continue;
            c.startX = c.curX = (byte)cellX;
            c.startY = c.curY = (byte)cellY;
            c.age = 0;
            c.active = 1;
            GameState.actors[i] = c;
            return;
        }
    }

    /**
     * Frees every active creature whose current or target cell matches, and decrements
     * specialCount once for each creature freed.
     */
    static void removeAt(int cellX, int cellY) {
        Creature c;
        for(int i=0; i<4; i++) {
            c = GameState.actors[i];
            if(c.active>0) {
                if((cellX == (int)c.startX && cellY == (int)c.startY) ||
                (cellX == (int)c.curX && cellY == (int)c.curY)) {
                    c.active = 0;
                    GameState.actors[i] = c;
                    GameState.specialCount--;
                }
            }
        }
    }
}
