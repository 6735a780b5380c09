/*
 * Reads PNG resources, can recolour their palette, and cuts them into 64 skin tiles of 16 pixels
 * and 64 map tiles of 6 pixels held in static arrays. loadAll fills the skin tiles first, then the
 * map tiles, and stops at the first failure. Engine.midlet must be set before loading, because
 * resources are looked up through its class.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TileImages {
    static final int TILE_SIZE = 16;
    static final int TILE_ROWS = 16;
    /**
     * Holds 64 tiles; tile i is cut from column i & 15 and row (i >> 4) & 3 of the skin image.
     */
    static Image[] tiles;
    static Image[] mapTiles;
    static Image stateImage;
    static Image menuImage;
    static Image menuHighlight;

    static final int SKIN_ROWS = 20;

    // replacement source tiles for frames 48-63 when the skin image is less than 64 pixels high
    static final byte[] skinIndexMap = {8, 9, 10, 11, 7, 7, 21, 21,
            2, 0, 0, 0, 0, 0, 0, 0};

    // shifts blue-dominant entries of the PNG's PLTE chunk towards the tint
    // colour and rewrites the chunk checksum.
    private static void tintSkin(byte[] pngBytes, int tint) {
        // On a display with fewer than 4 colours, the tint is forced to 0xE0E0E0.
        if (Engine.display.numColors() < 4) tint = 0xE0E0E0;
        // A tint of 255 adds no red or green, so the palette is left as it is.
        if (tint == 255) return;
        // PNG stores a 4-byte length before each chunk type, so stepping back 4 bytes reaches the
        // PLTE length field.
        int paletteTag = Bytes.indexOf(pngBytes, 0, new byte[]{80, 76, 84, 69}) - 4;
        if (paletteTag < 0) return;
        int paletteLength = Bytes.readInt(pngBytes, paletteTag);
        // A palette holds at most 256 RGB triples.
        if (paletteLength < 0 || paletteLength > 256 * 3) return;
        int addRed = tint >>> 16;
        int addGreen = (tint >>> 8) & 0xFF;
        int addBlue = tint & 0xFF;
        for (int i = paletteTag + 8; i < paletteTag + 8 + paletteLength; i += 3) {
            int rawRed = pngBytes[i], rawGreen = pngBytes[i + 1], rawBlue = pngBytes[i + 2];
            int origRed = rawRed < 0 ? 256 + rawRed : rawRed;
            int origGreen = rawGreen < 0 ? 256 + rawGreen : rawGreen;
            int origBlue = rawBlue < 0 ? 256 + rawBlue : rawBlue;

            // Only clearly blue entries change. With (40,40,200) and tint 0xFF8000, red becomes
            // 40+199=239, green becomes 40+100=140 and blue becomes 0.
            if (origBlue >= origRed * 2 && origBlue >= origGreen * 2) {
                int newRed = origRed + (origBlue * addRed >> 8);
                if (newRed > 255) newRed = 255;
                int newGreen = origGreen + (origBlue * addGreen >> 8);
                if (newGreen > 255) newGreen = 255;
                int newBlue = origBlue * addBlue >> 8;
                pngBytes[i] = (byte) newRed;
                pngBytes[i + 1] = (byte) newGreen;
                pngBytes[i + 2] = (byte) newBlue;
            }
        }
        // The CRC covers the chunk type and data and is written just after the data, so it matches
        // the changed bytes.
        int checksum = Bytes.updateCrc(0, pngBytes, paletteTag + 4, paletteTag + paletteLength + 8);
        Bytes.writeInt(pngBytes, paletteTag + paletteLength + 8, checksum);
    }

    /**
     * Returns null only when the resource is missing; an IOException ends the read and keeps the
     * bytes already read.
     */
    private static byte[] readResource(String name) {
        InputStream stream = Engine.midlet.getClass().getResourceAsStream(name);
        if (stream == null) return null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while (true) {
                int b = stream.read();
                if (b < 0) break;
                output.write(b);
            }
            stream.close();
        } catch (IOException e) {
        }
        stream = null;
        byte[] data = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
        }
        output = null;
        return data;
    }

    static Image loadImage(String path, int tint) {
        byte[] pngBytes = readResource(path);
        if (pngBytes == null) return null;

        if (pngBytes.length < 4) return null;

        tintSkin(pngBytes, tint);

        Image image = null;
        try {
            // Malformed data throws here and the method returns null, which each loader reports as
            // 1.
            image = Image.createImage(pngBytes, 0, pngBytes.length);
        } catch (IllegalArgumentException e) {
        }

        return image;
    }

    private static int loadSkinTiles() {
        // The blank tiles are created once and drawn over again on each reload.
        if (tiles == null) tiles = new Image[64];
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == null) {
                tiles[i] = Image.createImage(TILE_SIZE, TILE_SIZE);
            }
        }

        Image skin = loadImage("/data/skin" + GameState.skinNumber + ".png", GameState.tint);
        if (skin == null) return 1;
        int skinHeight = skin.getHeight();
        for (int i = 0; i < tiles.length; i++) {
            int src = i;
            // With a skin 32 pixels high, tile 52 uses skinIndexMap[4]=7 and is drawn at offset
            // (-112,0).
            if (src >= 48 && skinHeight < 64) {
                src = skinIndexMap[src & 0x0F];
            }
            // The negative offsets shift the skin so that tile src lands at the tile's origin.
            tiles[i].getGraphics().drawImage(skin,
                    -(src & 0x0F) * TILE_SIZE, -((src >> 4) & 0x03) * TILE_SIZE,
                    Graphics.TOP | Graphics.LEFT);
        }
        return 0;
    }

    private static int loadMapTiles() {
        if (mapTiles == null) mapTiles = new Image[64];
        // loadAll calls loadSkinTiles first, so tiles already exists here with its 64 entries.
        for (int i = 0; i < tiles.length; i++) {
            if (mapTiles[i] == null) {
                mapTiles[i] = Image.createImage(6, 6);
            }
        }

        Image skin = loadImage("/data/map.png", GameState.tint);
        if (skin == null) return 1;
        for (int i = 0; i < mapTiles.length; i++) {
            // For example, i=20 is cut from column 4, row 1, at offset (-24,-6).
            mapTiles[i].getGraphics().drawImage(skin,
                    -(i & 0x0F) * 6, -((i >> 4) & 0x03) * 6, Graphics.TOP | Graphics.LEFT);
        }
        return 0;
    }

    // reads and slices /data/skin<N>.png and /data/map.png according to the
    // skin setting. returns 0 on success, non-zero on failure (file missing or
    // malformed).
    static int loadAll() {
        if (loadSkinTiles() != 0) return 1;
        if (loadMapTiles() != 0) return 1;
        return 0;
    }

    /**
     * The next loadAll creates both arrays again.
     */
    static void release() {
        tiles = null;
        mapTiles = null;
    }
}
