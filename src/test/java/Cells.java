/** Lays out a map for the rules tests: one character a cell, 'P' the player. */
class Cells {
    /**
     * The two tables are parallel: the letter at index i of CHARS stands for CODES[i], so 'P' at
     * index 13 is code 30 and '.' is code 6. Each code appears once, which lets rows map a code
     * back to one letter.
     */
    static final String CHARS = "RDE.#()UGKSOXPC";
    static final int[] CODES = {0, 1, 2, 6, 7, 12, 13, 55, 24, 25, 22, 27, 5, 30, 47};

    /**
     * Every row must be as long as the first, which sets the width, and every letter must be in
     * CHARS, or indexOf gives -1 and the lookup throws. Score, counters and level are not touched,
     * so tests set those themselves.
     */
    static void load(String... rows) {
        LevelLoader.mapWidth = rows[0].length();
        LevelLoader.mapHeight = rows.length;
        LevelLoader.cellCount = LevelLoader.mapWidth * LevelLoader.mapHeight;
        LevelLoader.cells = new byte[LevelLoader.cellCount];
        LevelLoader.edgeCell = 53;
        GameState.actors = new Creature[4];
        for (int i = 0; i < 4; i++) {
            GameState.actors[i] = new Creature();
        }
        // -9 lies outside any map, so without a 'P' no cell is the player's or the one he is
        // entering.
        GameState.playerX = GameState.nextX = -9;
        GameState.playerY = GameState.nextY = -9;
        GameState.deathTimer = 0;
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                int code = CODES[CHARS.indexOf(rows[y].charAt(x))];
                Board.setCell(x, y, code);
                if (code == 30) {
                    GameState.playerX = GameState.nextX = x;
                    GameState.playerY = GameState.nextY = y;
                }
            }
        }
    }

    /** The map as load took it. */
    static String rows() {
        StringBuilder out = new StringBuilder();
        for (int y = 0; y < LevelLoader.mapHeight; y++) {
            for (int x = 0; x < LevelLoader.mapWidth; x++) {
                int code = Board.getCell(x, y);
                int i = 0;
                while (i < CODES.length && CODES[i] != code) {
                    i++;
                }
                out.append(i < CODES.length ? CHARS.charAt(i) : '?');
            }
            // A '/' goes between rows but not after the last, so a 3×2 map reads like "abc/def".
            out.append(y + 1 < LevelLoader.mapHeight ? "/" : "");
        }
        return out.toString();
    }
}
