/*
 * Checks the tinting of loaded images by the colour of their top-left pixel, the release and
 * reload of tile sets under a new tint, and Bytes' big-endian ints, pattern search and CRC-32.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileImagesTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.startAtMenu();
        Emulator.pauseLoop();
    }

    /**
     * Reads only the top-left pixel and drops its alpha.
     */
    private static int pixel(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void theTintRecoloursBluePaletteEntriesUnderAValidChecksum() {
        // Each image's first pixel shows the effect: the yellow tint gives 0xbfb400, a blue tint
        // leaves 0x0000c0, and the splash's grey 0x404040 is not recoloured by red.
        assertEquals("yellow highlight", 0xbfb400, pixel(TileImages.loadImage("/data/main.png", 0xfff000)));
        assertEquals("blue stays", 0x0000c0, pixel(TileImages.loadImage("/data/main.png", 0x0000ff)));
        assertEquals("grey is not blue", 0x404040, pixel(TileImages.loadImage("/data/splash.png", 0xff0000)));
    }

    @Test
    public void releaseDropsTheTilesSoTheNextLoadTakesTheNewTint() throws Exception {
        // Loads run on the event thread, where painting also uses the tiles.
        Emulator.onEventThread(() -> {
            GameState.tint = 0x00ff00;
            TileImages.loadAll();
        });
        assertEquals(0x00bf00, pixel(TileImages.tiles[63]));
        assertEquals(0x00bf00, pixel(TileImages.mapTiles[63]));
        Emulator.onEventThread(() -> {
            // release nulls both tile arrays, so the next loadAll builds them with the red tint.
            TileImages.release();
            GameState.tint = 0xff0000;
        });
        assertNull(TileImages.tiles);
        assertNull(TileImages.mapTiles);
        Emulator.onEventThread(TileImages::loadAll);
        assertEquals(0xbf0000, pixel(TileImages.tiles[0]));
    }

    @Test
    public void bytesReadAndWriteBigEndianFindPatternsAndSumCrc32() {
        byte[] data = new byte[8];
        Bytes.writeInt(data, 2, 0x89abcdef);
        assertArrayEquals(new byte[]{0, 0, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef, 0, 0}, data);
        assertEquals(0x89abcdef, Bytes.readInt(data, 2));

        byte[] text = "PPLTEPLT".getBytes();
        // From 0, the match that starts at the first 'P' fails at the second byte, and the search
        // must still find "PLTE" at 1; from 2, no match remains.
        assertEquals("after a partial match", 1, Bytes.indexOf(text, 0, "PLTE".getBytes()));
        assertEquals(-1, Bytes.indexOf(text, 2, "PLTE".getBytes()));

        CRC32 crc = new CRC32();
        crc.update(text, 1, 6);
        // updateCrc takes a running value, a start and an exclusive end, 1 to 7 being six bytes,
        // so two parts chained give the same sum as one.
        assertEquals((int) crc.getValue(), Bytes.updateCrc(0, text, 1, 7));
        assertEquals((int) crc.getValue(), Bytes.updateCrc(Bytes.updateCrc(0, text, 1, 4), text, 4, 7));
        crc.update(text, 7, 1);
        // An end of 99 is cut to the array's length of 8, so bytes 1 to 7 are summed.
        assertEquals("end clamped", (int) crc.getValue(), Bytes.updateCrc(0, text, 1, 99));
    }
}
