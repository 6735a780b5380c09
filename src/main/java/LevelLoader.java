/*
 * Reads levels from one enciphered resource that begins with a table of 4-byte entries.
 * readMetadata takes the entry count, readLevelOffset finds a level's byte offset, and loadLevel
 * reopens the stream, skips to that offset and lets readHeader parse the header and cells. Each
 * deciphered byte depends on its position and on every earlier raw byte through cipherPos and
 * cipherSum, so both are reset before each run and bytes must be fed in file order. loadAll then
 * scans the cells for the start position and tile counts, and resets the player and creatures.
 */
import java.io.IOException;
import java.io.InputStream;

// Creates a map in memory with repton and enemy positions
class LevelLoader {
    static int mapWidth=0;
    static int mapHeight=0;
    static int cellCount = 0;
    static String levelName = null;
    static byte cells[] = null;
    static int startX = 0, startY = 0;
    static byte edgeCell = 0;

    // Key for the level file cipher
    static byte cipherKey[] = { 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * cipherPos counts bytes deciphered since the last reset. cipherSum adds up the key byte
     * chosen by the low three bits of each raw value.
     */
    static int cipherPos = 0;
    static int cipherSum = 0;
    static String []levelNames = null;

    // Opens the level file resource
    private static InputStream openResource() {
        return Engine.midlet.getClass().getResourceAsStream("/rmp/r1.rmp");
    }

    /**
     * The sum is taken before this byte adds to it, so byte n is offset by the key bytes selected
     * by raw bytes 0 to n-1.
     */
    private static byte decipher(int v) {
        int t = 0;
        t = cipherSum;
        // The running sum uses the raw value
        cipherSum += cipherKey[v&7];
        v ^= cipherKey[cipherPos&7];
        // Remove the key byte and the previous sum
        v -= t+cipherKey[(cipherPos>>3)&7];
        cipherPos++;
        return (byte)v;
    }

    /**
     * The table is read from its first byte so that the cipher state matches. For entry 4, the
     * first level, 20 bytes are skipped and bytes 20 to 23 give the offset. Returns 0 when the
     * resource is missing or reading fails.
     */
    private static int readLevelOffset(int level) {
        int skipLen = 0;
        InputStream file = openResource();
        if(file==null) return 0;

        try {
            skipLen = 4 + (level<<2);
            cipherPos = cipherSum = 0;
            for(int i=0;i<skipLen;i++)
                decipher(file.read());

            byte tmp[] = new byte[4];
            for(int i=0;i<4;i++)
                tmp[i] = decipher(file.read());
            file.close();
            return Bytes.readInt(tmp, 0);
        }
        catch(IOException e) {return 0;}
    }

    /**
     * Header layout: byte 1 holds colour flags, bytes 2 to 11 hold a name ending at the first
     * zero, and bytes 12 and 13 hold the width and height, each kept to 7 bits. The cell bytes
     * follow the header.
     */
    private static int readHeader(InputStream file) {
        byte []cplain = null;
        int level = 0;

        try {
            // Read in the header from the passed in stream
            cplain = new byte[32];
            file.read(cplain);

            // Decrypt the data as it comes in
            cipherPos = cipherSum = 0;
            // Deciphering restarts at the level's own first byte, independent of the table.
            for(int i=0;i<cplain.length;i++)
                cplain[i] = decipher(cplain[i]);

            // Tile tint colour from the flag bits
            level = cplain[1];
            // Flags 1, 2 and 4 set the red, green and blue channels, so flags 3 give a tint of
            // 0x00ffff00.
            GameState.tint = 0;
            if((level & 1)!=0)
                GameState.tint |= 0x00ff0000;
            if((level & 2)!=0)
                GameState.tint |= 0x0000ff00;
            if((level & 4)!=0)
                GameState.tint |= 0x000000ff;

            // Build up a level / map name
            levelName = "";
            for(level=2;level<12;level++) {
                if(cplain[level]==0) break;
                levelName += (char)cplain[level];
            }

            mapWidth = cplain[0x0c] & 0x7f;
            mapHeight = cplain[0x0d] & 0x7f;
            edgeCell = 53;
            cellCount = mapWidth*mapHeight;
            cells = new byte[cellCount];
            if(cells==null) return 1;

            // Read in rest of file, the cells are stored in reverse order
            for(int i=0;i<cellCount;i++)
            {
                // If the stream ends early, the method returns with the remaining cells left at 0.
                level = file.read();
                if(level<0) return 0;
                // The first cell byte read fills the last slot, so the file holds cells from the
                // bottom right back to the top left.
                cells[cellCount-1-i] = decipher((byte)level);
            }
        }
        catch(IOException e) {return 1;}
        return 0;
    }

    private static int loadLevel(int level) {
        InputStream file = openResource();
        if(file==null) return 1;

        try {
            level = readLevelOffset(level);
            file.close();
            // A fresh stream is opened so that the skip counts from the start of the resource.
            file = openResource();
            if(file==null) return 1;

            file.skip(level);
            readHeader(file);
        }
        catch(IOException e) {return 1;}
        finally {
            try { file.close(); } catch(IOException e) {}
        }
        return 0;
    }

    /**
     * Scans row by row, so count always equals y times mapWidth plus x.
     */
    private static void countSpecialTiles() {
        byte tile=0;
        int x=0, y=0, count = 0;
        GameState.diamondsLeft = 0;
        GameState.specialCount = 0;
        GameState.tile27Count = 0;
        for(y=0;y<mapHeight;y++) for(x=0;x<mapWidth;x++,count++) {
            tile = cells[count];
            switch((int)tile) {
                // Repton's start position
                case 30:
                    startX = x;
                    startY = y;
                    break;

                // Tile 31 is replaced by tile 6
                case 31:
                    cells[count] = 6;
                    break;

                // Count tile 27
                case 27:
                    GameState.tile27Count++;
                    break;

                // Count diamonds
                case 1:
                case 22:
                    GameState.diamondsLeft++;
                    break;

                // Count tile 24
                case 24:
                    GameState.specialCount++;
                    break;
            }
        }
    }

    static int loadAll() {
        reset();
        // Sends an out-of-range level back to the first one.
        if(GameState.level > GameState.lastLevel)
            GameState.level = 0;

        // Entry numbers are the level plus 4, because four entries come before the levels.
        loadLevel(GameState.level+4);
        // Must run before Tick.reset, which reads startX and startY.
        countSpecialTiles();
        TileImages.loadAll();
        Tick.reset();
        Creature.clearAll();
        GameState.timeTicks = 0;
        return 0;
    }

    static void reset() {
        // Runs before cells is dropped, because finishStart reads and writes the board.
        Tick.finishStart();
        TileImages.release();
        mapWidth = mapHeight = cellCount = 0;
        levelName = null;
        cells = null;
    }

    /**
     * Byte 1 holds the entry count; for 20 entries, 16 levels remain and lastLevel becomes 15,
     * with at least one level kept.
     */
    private static int readMetadata() {
        // Reads the start of the map file to find how many levels it holds
        byte [] cplain = new byte[4];
        InputStream file = openResource();
        if(file==null) return 1;

        try {
            cipherPos = cipherSum = 0;
            for(int i=0;i<4;i++)
                cplain[i] = decipher(file.read());
        }
        catch(IOException e) {return 1;}
        finally {try {file.close();} catch(IOException e) {}}

        // The first four entries come before the levels
        int levels = cplain[1];
        levels -= 4;
        if(levels <= 1) levels = 1;
        GameState.lastLevel = (byte)(levels - 1);
        return 0;
    }

    static int initLevelNames() {
        // Set level names up
        readMetadata();
        // Indexed by entry number, so the names sit at 4 to 19 and slots 0 to 3 stay null.
        levelNames = new String[20];

        levelNames[4] = "Oyster";
        levelNames[5] = "Chameleon";
        levelNames[6] = "Terrapin";
        levelNames[7] = "Sidewinder";
        levelNames[8] = "Gecko";
        levelNames[9] = "Python";
        levelNames[10] = "Salamander";
        levelNames[11] = "Iguana";
        levelNames[12] = "Cuttlefish";
        levelNames[13] = "Octopus";
        levelNames[14] = "Giant Clam";
        levelNames[15] = "Barracuda";
        levelNames[16] = "Hammerhead";
        levelNames[17] = "Komodo";
        levelNames[18] = "Tuatara";
        levelNames[19] = "The Kraken";
        return 0;
    }

    static void release() {
        reset();
        levelNames = null;
    }
}
