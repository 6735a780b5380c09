class Board {

    /**
     * Coordinates off the map read as seedByte rather than failing, so lookups one step past an
     * edge need no bounds check.
     */
    static byte getCell(int x, int y) {
        if (x < 0 || y < 0 || x >= LevelLoader.mapWidth || y >= LevelLoader.mapHeight) {
            return LevelLoader.seedByte;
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

    // true for cells 7-23 and 47-55, and for cell 27 while keys > 0.
    static boolean isWalkable(byte v) {
        if (v >= 7 && v <= 23) {
            return true;
        }
        if (v == 27) {
            if (GameState.keys > 0) {
                return true;
            }
        }
        if (v >= 47 && v <= 55) {
            return true;
        }
        return false;
    }

    // looks at the cell one step along moveDir and clears moveDir when that
    // cell stops the move, or when it is cell 0 or 24 and Movement.tryMove fails.
    static void moveRepton() {
        int nx = GameState.reptonX;
        int ny = GameState.reptonY;
        switch (GameState.moveDir) {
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

        // A walkable target clears moveDir here, so the move is handled elsewhere and tryMove is
        // never called for it.
        if (isWalkable(cell)) {
            GameState.moveDir = 0;
            return;
        }

        // Cells outside the walkable ranges, 0 and 24 leave moveDir unchanged.
        if (cell == 0 || cell == 24) {
            boolean moved = Movement.tryMove(nx, ny, GameState.moveDir);
            if (!moved) {
                GameState.moveDir = 0;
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

    // moves repton from its current cell to targetX/Y and applies the effect
    // of the cell it enters; cell 5 ends the level without placing repton.
    static void update() {
        // The old cell becomes 6 before repton's coordinates change, so the vacated square is
        // overwritten even when the target ends the level.
        setCell(GameState.reptonX, GameState.reptonY, 6);
        GameState.reptonX = GameState.targetX;
        GameState.reptonY = GameState.targetY;

        switch (getCell(GameState.reptonX, GameState.reptonY)) {
            case 1:
                // Entering cell 1 uses up one key, which is what lets cell 27 stop counting as
                // walkable once keys reach 0.
                GameState.keys--;
                GameState.score += 50;
                break;
            case 2:
            case 3:
            case 56:
                GameState.score++;
                break;
            // Returns before cell 30 is written and before Tick.tryAdvance, so the exit cell keeps
            // its value.
            case 5:
                GameState.finished = 1;
                return;
            case 25:
                clearEarth();
                break;
            case 27:
                GameState.diamonds--;
                break;
            default:
                break;
        }

        setCell(GameState.reptonX, GameState.reptonY, 30);
        Tick.tryAdvance();
    }

}
