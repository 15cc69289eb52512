/*
 * Saves and loads a sequence of 32-bit integers as one RMS record, using static state shared by
 * all callers. In write mode, open replaces any store of that name and starts a fresh buffer for
 * writeInt to fill, and close then adds the written bytes as one record. In read mode, open loads
 * the newest record for readInt to walk in the order the values were written.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveStore {
    private static RecordStore store = null;
    private static int cursor = 0;
    private static boolean writing = false;
    static byte[] buffer = null;

    public static boolean open(String name, boolean write) {
        cursor = 0;
        try {
            if (write) {
                // A failed delete, such as for a store that does not exist yet, is ignored.
                RecordStore.deleteRecordStore(name);
            }
        } catch (Exception e) {
        }
        SaveStore.writing = write;
        try {
            // Only write mode creates a missing store, so opening a missing store for reading
            // returns false.
            store = RecordStore.openRecordStore(name, write);
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (RecordStoreException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        if (write) {
            // 128 bytes hold 32 integers.
            buffer = new byte[128];
        } else {
            try {
                // Record IDs start at 1, so this reads the record with the highest ID. If that
                // fails, as in a store with no record, the store is closed and open returns false.
                buffer = store.getRecord(store.getNumRecords());
            } catch (RecordStoreException e) {
                close();
                return false;
            }
        }
        return true;
    }

    /**
     * False when the save's record could not be added. The store is closed either way.
     */
    public static boolean close() {
        boolean saved = !writing;
        try {
            if (writing) {
                // Only the first cursor bytes are stored, so three writeInt calls save 12 bytes.
                store.addRecord(buffer, 0, cursor);
                saved = true;
            }
        } catch (RecordStoreException e) {
        }
        try {
            store.closeRecordStore();
            store = null;
            System.gc();
        } catch (RecordStoreException e) {
        }
        buffer = null;
        return saved;
    }

    public static int readInt() {
        int value = SaveStore.readIntAt(SaveStore.buffer, cursor);
        cursor += 4;
        return value;
    }

    private static int readIntAt(byte[] data, int pos) {
        int value = 0;
        // The layout is big-endian: bytes 01 02 03 04 give 0x01020304. The & 0xFF keeps negative
        // bytes from sign-extending.
        value = (data[pos] & 0xFF) << 24;
        value += (data[pos + 1] & 0xFF) << 16;
        value += (data[pos + 2] & 0xFF) << 8;
        value += data[pos + 3] & 0xFF;
        return value;
    }

    public static void writeInt(int value) {
        SaveStore.putIntAt(buffer, cursor, value);
        cursor += 4;
    }

    private static void putIntAt(byte[] data, int pos, int value) {
        data[pos + 3] = (byte)(value & 0xFF);
        data[pos + 2] = (byte)(value >> 8 & 0xFF);
        data[pos + 1] = (byte)(value >> 16 & 0xFF);
        data[pos + 0] = (byte)(value >> 24 & 0xFF);
    }
}
