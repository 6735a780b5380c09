// Makes monsters and repton move around the screen
class Movement {
    /**
     * Returns 0 empty, 1 solid, 2 rounded both sides, 3 rounded left, 4 rounded right.
     */
    static int cellClass(int x, int y) {
        switch(Board.getCell(x, y)) {
            // Rounded on both sides
            case 0:
            case 1:
            case 25:
            case 55:
                return 2;

            // Empty space
            case 6:
                // Solid if repton is moving into it
                if(x == GameState.nextX &&
                        y == GameState.nextY)
                    return 1;
                return 0;

            // Rounded on the left
            case 12:
            case 17:
                return 3;

            // Rounded on the right
            case 13:
            case 18:
                return 4;

            default:
                // Wall impenetrable tile
                return 1;
        }
    }

    static boolean tryMove(int x, int y, byte dirs) {
        byte tile = Board.getCell(x, y);
        int dstX = x;

        // Only horizontal pushes move a tile; vertical ones always fail.
        switch(dirs) {
            case 4:
                dstX++;
                break;

            case 3:
                dstX--;
                break;

            case 1:
            case 2:
                return false;

            default:
                break;
        }

        // If the cell class is empty move
        if(cellClass(dstX, y) != 0) return false;
        Board.setCell(x, y, 6);
        Board.setCell(dstX, y, tile);
        Creature.removeAt(dstX, y);
        return true;
    }

    static void placeCell(int dstX, int dstY, int tile) {
        Board.setCell(dstX, dstY, tile);
        Creature.removeAt(dstX, dstY);

        // See if it's landed on you and kill if so
        if(dstX == GameState.playerX &&
                dstY + 1 == GameState.playerY)
            GameState.deathTimer = 1;

        // If it was tile 24 and the cell below
        // isn't empty, turn it into tile 47 and spawn a creature
        if(tile == 24)
            if(cellClass(dstX, dstY+1)!= 0) {
                Board.setCell(dstX, dstY, 47);
                Creature.spawn(dstX, dstY);
            }
    }

    static int pushCell(int x, int y, byte tile) {
        int cls = 0;

        // Determine the class of the cell below
        cls = cellClass(x, y+1);

        // If it's solid then nothing happens
        if(cls == 1) return 0;

        // If it's an empty cell just move it down the screen
        if(cls == 0) {
            Board.setCell(x, y, 6);
            placeCell(x, y+1, (int)tile);
            return 1;
        }

        // If the cell below is rounded on that side and
        // the way is clear, roll it down the screen
        if(cls==2 || cls==3)
            if(cellClass(x - 1, y)==0)
                if(cellClass(x - 1, y + 1)==0) {
                    Board.setCell(x, y, 6);
                    placeCell(x - 1, y + 1, (int)tile);
                    return 1;
                }

        if(cls==2 || cls==4)
            if(cellClass(x + 1, y)==0)
                if(cellClass(x + 1, y + 1)==0) {
                    Board.setCell(x, y, 6);
                    placeCell(x + 1, y + 1, (int)tile);
                    return 1;
                }

        return 0;
    }

    static void updateAll() {
        byte tile;
        int count = LevelLoader.cellCount-1;
        // Scans bottom-up from the last cell so a tile falls at most one row per pass.
        for(int y=LevelLoader.mapHeight-1;y>=0;y--)
        for(int x=(int)LevelLoader.mapWidth-1;x>=0;x--,count--) {
            tile = LevelLoader.cells[count];
            if(tile==0 ||
                    tile==24)
                pushCell(x, y, tile);
        }
    }
}
