import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** MathUtil's tables, clip planes, angles and ';' lists as Camera, GameScreen and the menus use them. */
public class MathUtilTest {

    // loadList wraps through Assets.game, whose constructor needs a device for its images.
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.device();
    }

    @Test
    public void tablesHoldTheQuartersAndCosineLeadsSineByAQuarter() {
        assertEquals(0, MathUtil.sinTable[0]);
        assertEquals(181, MathUtil.sinTable[32]);
        assertEquals(256, MathUtil.sinTable[64]);
        assertEquals(0, MathUtil.sinTable[128]);
        assertEquals(-256, MathUtil.sinTable[192]);
        for (int i = 0; i < 256; i++) {
            assertEquals(MathUtil.sinTable[(i + 64) & 255], MathUtil.cosTable[i]);
        }
    }

    @Test
    public void cameraPlanesKeepOnlyTheViewWedge() {
        Camera cam = new Camera();
        cam.camX = 20000;
        cam.camZ = 60000;
        // Heading 192 looks up the map (-z); the far edge is 80 * 256 ahead, as wide as it is deep.
        Camera.heading = 192;
        cam.updateView();
        assertTrue(Camera.isInside(new int[] {20000, 0, 50000}));
        assertTrue(Camera.isInside(new int[] {10000, 0, 50000}));  // on the left edge
        assertTrue(Camera.isInside(new int[] {30000, 0, 50000}));  // on the right edge
        assertFalse(Camera.isInside(new int[] {20000, 0, 70000})); // behind
        assertFalse(Camera.isInside(new int[] {9000, 0, 50000}));  // left of the wedge
        assertFalse(Camera.isInside(new int[] {31000, 0, 50000})); // right of the wedge
        assertFalse(Camera.isInside(new int[] {20000, 0, 39000})); // past the far edge
    }

    @Test
    public void trackHeadsTheCameraAtItsTargetAllRound() {
        Camera cam = new Camera();
        cam.camX = 200 << 8;
        cam.camZ = 300 << 8;
        cam.setTrackMode(1);
        // A target up the map (-z) gives heading 192.
        cam.setTarget(200, 0, 10);
        cam.updateView();
        assertEquals(192, Camera.heading);
        // angleTo against unitX is coarse near 0 and 128, where track asks unitZ instead.
        for (int h = 0; h < 256; h++) {
            cam.setTarget(200 + MathUtil.cosTable[h], 0, 300 + MathUtil.sinTable[h]);
            cam.updateView();
            assertEquals(h, Camera.heading);
        }
        assertEquals(0, MathUtil.angleTo(MathUtil.unitX, new int[3]));
    }

    @Test
    public void listCutsAtTheSeparatorAndWrapsEachPiece() {
        MathUtil.beginList(';');
        // glyph width 8: "cd " is 18 wide and "ef" 14, so the second word opens a new row at 20
        byte[][] rows = MathUtil.loadList("ab;;cd ef;".getBytes(), 20, 8);
        MathUtil.endList();
        assertEquals(4, rows.length);
        assertEquals("ab", new String(rows[0]));
        assertEquals(0, rows[1].length);
        assertEquals("cd ", new String(rows[2]));
        assertEquals("ef", new String(rows[3]));
        // endList turns the separator off.
        assertEquals(1, MathUtil.loadList("a;b".getBytes(), 100, 8).length);
    }
}
