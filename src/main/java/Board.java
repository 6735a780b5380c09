class Board {

    /**
     * Coordinates off the map read as edgeCell rather than failing, so lookups one step past an
     * edge need no bounds check.
     */
    static byte getCell(int x, int y) {
        if (x < 0 || y < 0 || x >= LevelLoader.mapWidth || y >= LevelLoader.mapHeight) {
            return LevelLoader.edgeCell;
        }
        return LevelLoader.cells[x + y * LevelLoader.mapWidth];
    }

    /**
     * Returns 1 and writes nothing when the coordinates are off the map, 0 after a write.
     */
    static int setCell(int x, int y, int v) {
        if (x < 0 || y < 0 || x >= LevelLoader.mapWidth || y >= LevelLoader.mapHeight) {
            return 1;
        }
        LevelLoader.cells[x + y * LevelLoader.mapWidth] = (byte) v;
        return 0;
    }

    // true for cells 7-23 and 47-55, and for cell 27 while diamonds are left.
    static boolean isBlocking(byte v) {
        if (v >= 7 && v <= 23) {
            return true;
        }
        if (v == 27) {
            if (GameState.diamondsLeft > 0) {
                return true;
            }
        }
        if (v >= 47 && v <= 55) {
            return true;
        }
        return false;
    }

    // looks at the cell one step along moveDirection and clears it when that
    // cell stops the move, or when it is cell 0 or 24 and Movement.tryMove fails.
    static void moveRepton() {
        int nx = GameState.playerX;
        int ny = GameState.playerY;
        switch (GameState.moveDirection) {
            case 1:
                ny--;
                break;
            case 2:
                ny++;
                break;
            case 3:
                nx--;
                break;
            case 4:
                nx++;
                break;
            default:
                break;
        }

        byte cell = getCell(nx, ny);

        // A blocking target clears moveDirection here, so the move stops and tryMove is never
        // called for it.
        if (isBlocking(cell)) {
            GameState.moveDirection = 0;
            return;
        }

        // Cells outside the blocking ranges, other than 0 and 24, leave moveDirection unchanged.
        if (cell == 0 || cell == 24) {
            boolean moved = Movement.tryMove(nx, ny, GameState.moveDirection);
            if (!moved) {
                GameState.moveDirection = 0;
            }
        }
    }

    static void clearEarth() {
        for (int i = 0; i < LevelLoader.cellCount; i++) {
            if (LevelLoader.cells[i] == 22) {
                LevelLoader.cells[i] = 1;
            }
        }
    }

    // moves repton from its current cell to nextX/Y and applies the effect
    // of the cell it enters; cell 5 kills repton without placing him.
    static void update() {
        // The old cell becomes 6 before repton's coordinates change, so the vacated square is
        // overwritten even when the target kills him.
        setCell(GameState.playerX, GameState.playerY, 6);
        GameState.playerX = GameState.nextX;
        GameState.playerY = GameState.nextY;

        switch (getCell(GameState.playerX, GameState.playerY)) {
            case 1:
                // Entering cell 1 takes one diamond off, which is what lets cell 27 stop blocking
                // once none is left.
                GameState.diamondsLeft--;
                GameState.score += 50;
                break;
            case 2:
            case 3:
            case 56:
                GameState.score++;
                break;
            // Returns before cell 30 is written and before Tick.tryAdvance, so the deadly cell
            // keeps its value.
            case 5:
                GameState.deathTimer = 1;
                return;
            case 25:
                clearEarth();
                break;
            case 27:
                GameState.tile27Count--;
                break;
            default:
                break;
        }

        setCell(GameState.playerX, GameState.playerY, 30);
        Tick.tryAdvance();
    }

}
