/*
 * Tests SaveStore and GolfGame's save and load against microemu's in-memory record store, whose
 * free space the full flag can drop to zero. One test writes ints, checks their byte order in
 * SaveStore's buffer, reads them back, then shows that reopening for writing replaces the old
 * contents. The other fails a save for lack of room and checks that nothing is left to load.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class SaveStoreTest {

    /** While set, the record store has no room left, as on a full phone. */
    static boolean full;

    @BeforeClass
    public static void memoryRecords() {
        // Installed once before the tests, so the record stores they open go through this
        // in-memory manager.
        new Common(null).setRecordStoreManager(new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return full ? 0 : super.getSizeAvailable(store);
            }
        });
    }

    @Test
    public void writeWipesTheStoreAndIntsReadBackBigEndian() {
        assertFalse(SaveStore.open("saveTest", false));
        assertTrue(SaveStore.open("saveTest", true));
        SaveStore.writeInt(0x01020304);
        SaveStore.writeInt(-7);
        // 0x01020304 puts 1 first and 4 last: the most significant byte comes first.
        assertEquals(1, SaveStore.buffer[0]);
        assertEquals(4, SaveStore.buffer[3]);
        SaveStore.close();
        assertTrue(SaveStore.open("saveTest", false));
        assertEquals(0x01020304, SaveStore.readInt());
        assertEquals(-7, SaveStore.readInt());
        SaveStore.close();
        assertTrue(SaveStore.open("saveTest", true));
        SaveStore.writeInt(42);
        SaveStore.close();
        // The first int read back is 42, not 0x01020304, so the open with true wiped the earlier
        // writes.
        assertTrue(SaveStore.open("saveTest", false));
        assertEquals(42, SaveStore.readInt());
        SaveStore.close();
    }

    @Test
    public void aSaveThatFindsNoRoomFailsAndLeavesNoSaveToLoad() {
        GolfGame.configValues = new int[7];
        full = true;
        assertFalse(GolfGame.saveRecord(0));
        full = false;
        // The failed save leaves the store with no record: no save to load.
        assertFalse(GolfGame.loadRecord(0));
        assertTrue(GolfGame.saveRecord(0));
        assertTrue(GolfGame.loadRecord(0));
    }
}
