/*
 * Maps key events onto a five-slot key state array that the game logic reads, and saves progress
 * as a single 12-byte record in a record store. A press sets both a held bit and a latched bit,
 * while a release clears only the held bit. loadRecord and saveRecord share the record layout, and
 * both use the first record the store enumerates.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Converts a platform keycode into a repton direction
class Input {
    /**
     * Slots are 0 up, 1 down, 2 left, 3 right and 4 fire, matching the moveDirection value minus
     * one that Tick uses.
     */
    static byte keyStates[] = new byte[5];

    static final int recordSize = 12;

    /**
     * Bit 0 means held and bit 1 means pressed since last cleared. Because a release leaves bit 1
     * set, the slot stays non-zero, and Tick's non-zero tests still see the key.
     */
    private static void setKeyBit(int keyCode, int mask) {
        if(mask!=0) {
            keyStates[keyCode] |= 1;
            keyStates[keyCode] |= 2;
        }
        else {
            keyStates[keyCode] &= ~1;
        }
    }

    static void onKeyEvent(int code, int mask) {
        // Keycodes with no game action fall through the switch with no effect.
        switch(Engine.canvas.getGameAction(code)) {
            case Canvas.RIGHT:
                setKeyBit(3, mask);
                break;

            case Canvas.LEFT:
                setKeyBit(2, mask);
                break;

            case Canvas.UP:
                setKeyBit(0, mask);
                break;

            case Canvas.DOWN:
                setKeyBit(1, mask);
                break;

            case Canvas.FIRE:
                setKeyBit(4, mask);
                break;
        }

        if(Engine.hasFullCanvas) {
            // Left soft key
            if(code == -6)
                setKeyBit(4, mask);

            // Right soft key
            if(code == -7) {
                // Only presses are handled, so releasing this key never clears the held bit of the
                // fire slot.
                if(mask!=0) {
                    switch(GameState.screenState) {
                        // In screen state 4, the right soft key switches to state 5 instead of
                        // acting as fire.
                        case 4:
                            StateMachine.setState(5);
                            break;

                        default:
                            setKeyBit(4, mask);
                            break;
                    }
                }
            }
        }
    }

    /**
     * If the store holds no record, unlockedLevels and bestScore keep their current values. Store
     * errors are ignored, and the store is closed in every case.
     */
    static void loadRecord() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("Rep", true);
            if(store==null) return;

            // Read in record
            byte []data = new byte[recordSize];
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            if(e.hasNextElement()) {
                int id;
                id = e.nextRecordId();
                store.getRecord(id, data, 0);
            }
            else return;

            // Bytes 0 to 3 hold a marker that is not checked on load; level and best score follow at
            // offsets 4 and 8.
            GameState.unlockedLevels = Bytes.readInt(data,4);
            GameState.bestScore = Bytes.readInt(data,8);
        }
        catch(RecordStoreException e) {}
        finally {try {if(store!=null) store.closeRecordStore();} catch(RecordStoreException e) {}}
    }

    /**
     * Overwrites the first record when one exists and otherwise adds one, so the store keeps a
     * single record.
     */
    static void saveRecord() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("Rep", true);
            if(store==null) return;

            byte []data = new byte[recordSize];

            // Record layout is three ints: marker, highest level, best score, 12 bytes in all.
            Bytes.writeInt(data, 0, 0x1000);
            Bytes.writeInt(data, 4, GameState.unlockedLevels);
            Bytes.writeInt(data, 8, GameState.bestScore);

            RecordEnumeration e = store.enumerateRecords(null, null, false);
            if(e.hasNextElement()) {
                int id;
                id = e.nextRecordId();
                store.setRecord(id, data, 0, data.length);
            }
            else {
                store.addRecord(data, 0, data.length);
            }
        }
        catch(RecordStoreException e) {}
        finally {try {if(store!=null) store.closeRecordStore();} catch(RecordStoreException e) {}}
    }
}
