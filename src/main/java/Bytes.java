/**
 * Holds byte-level helpers alongside a frame pump: run performs one Engine.runFrame and then
 * re-queues itself through display.callSerially, so each frame schedules the next. The helpers
 * read and write big-endian 32-bit ints, build the 256-entry table for the reflected 0xedb88320
 * CRC-32 used by zip and PNG, and search a buffer for a byte pattern. initCrcTable must run before
 * updateCrc, which otherwise returns 0.
 */
class Bytes extends Thread {
    static int[] crcTable = null;

    public void run() {
        Engine.runFrame();
        Engine.display.callSerially(this);
    }

    /**
     * Writes big-endian, so 0x01020304 becomes bytes 1, 2, 3, 4 from offset upward.
     */
    static void writeInt(byte[] buf, int offset, int value) {
        buf[offset + 3] = (byte) value;
        value >>= 8;
        buf[offset + 2] = (byte) value;
        value >>= 8;
        buf[offset + 1] = (byte) value;
        value >>= 8;
        buf[offset] = (byte) value;
    }

    static int unsignedByte(byte value) {
        return value >= 0 ? (int) value : value + 256;
    }

    /**
     * Reverses writeInt's layout; each byte passes through unsignedByte so that byte -1
     * contributes 255 instead of sign-extending over the higher bytes.
     */
    static int readInt(byte[] buf, int offset) {
        int value = unsignedByte(buf[offset]);
        value = (value << 8) | unsignedByte(buf[offset + 1]);
        value = (value << 8) | unsignedByte(buf[offset + 2]);
        value = (value << 8) | unsignedByte(buf[offset + 3]);
        return value;
    }

    static void initCrcTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) != 0) {
                    crc = 0xedb88320 ^ (crc >>> 1);
                } else {
                    crc >>>= 1;
                }
            }
            crcTable[i] = crc;
        }
    }

    /**
     * Seed with 0 for a fresh checksum, or pass an earlier result to continue over more data; end
     * is clipped to the buffer length.
     */
    static int updateCrc(int crc, byte[] buf, int start, int end) {
        if (crcTable == null) {
            return 0;
        }

        if (end > buf.length) {
            end = buf.length;
        }

        int c = ~crc;
        for (int k = start; k < end; k++) {
            c = crcTable[(c ^ buf[k]) & 0xff] ^ (c >>> 8);
        }
        return ~c;
    }

    static int indexOf(byte[] buf, int from, byte[] pattern) {
        int matched = 0;
        for (int pos = from; pos < buf.length; pos++) {
            if (buf[pos] != pattern[matched]) {
                // restart the search one byte after the start of the partial match
                if (matched > 0) {
                    pos -= matched;
                    matched = 0;
                }
                continue;
            }

            matched++;
            if (matched >= pattern.length) {
                return (pos + 1) - matched;
            }
        }
        return -1;
    }
}
