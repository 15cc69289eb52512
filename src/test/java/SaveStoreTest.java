import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class SaveStoreTest {

    @Test
    public void writeWipesTheStoreAndIntsReadBackBigEndian() {
        if (org.microemu.MIDletBridge.getMicroEmulator() == null) {
            new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
        }
        assertFalse(SaveStore.open("saveTest", false));
        assertTrue(SaveStore.open("saveTest", true));
        SaveStore.writeInt(0x01020304);
        SaveStore.writeInt(-7);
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
        assertTrue(SaveStore.open("saveTest", false));
        assertEquals(42, SaveStore.readInt());
        SaveStore.close();
    }
}
