import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Course's loaders and tile queries on a 128x16 map built from /test/t.hol: rough (tile 59) on
 * x 0..63 and OB (20) on 64..127; fairway (101) at 8..15 x 2..5; green (115) at 20..23 x 3..4;
 * bunker (180) at 30..32 x 3..5 around a clear (31, 4); tile 207 at 44..45 x 10; tee (210) at
 * 40..41 x 10..11; a tree at (50, 12).
 */
public class CourseTest {

    static Course course;

    @BeforeClass
    public static void buildHole() throws Exception {
        Phone.device();
        course = Phone.testHole();
    }

    @Test
    public void loadersPlaceEachLayerInItsTerrainGroup() {
        assertEquals(30, Course.startX);
        assertEquals(14, Course.startY);
        assertEquals(20, Course.pinX);
        assertEquals(1, Course.pinY);
        assertEquals(128, Course.mapWidth);
        assertEquals(16, Course.mapHeight);
        assertEquals(1, Course.terrainAt(0, 0));
        assertEquals(0, Course.terrainAt(64, 15));
        assertEquals(2, Course.terrainAt(15, 5));
        assertEquals(1, Course.terrainAt(15, 6)); // clear rows of the fairway mask
        assertEquals(3, Course.terrainAt(23, 4));
        assertEquals(4, Course.terrainAt(30, 3));
        assertEquals(1, Course.terrainAt(31, 4)); // index 0 in a sprite keeps the ground
        assertEquals(5, Course.terrainAt(41, 11));
        assertEquals(-1, Course.terrainAt(44, 10));
    }

    @Test
    public void heightAndColourFollowTheSampledTile() {
        int[][] cells = {{0, 0, 130}, {64, 0, 100}, {8, 2, 110}, {20, 3, 112}, {32, 5, 90}, {40, 10, 110}};
        for (int i = 0; i < cells.length; i++) {
            Course.sample(cells[i][0], cells[i][1]);
            assertEquals(cells[i][2], Course.sampleHeight());
            assertEquals(0, Course.getTileSubtype());
        }
        Course.sample(20, 3);
        assertEquals(0xFF000000 | 115 << 16 | 140 << 8 | 7, Course.sampleColor());
    }

    @Test
    public void aTreeMarkerTakesItsTileFromTheRightNeighbour() {
        Course.sample(50, 12);
        assertEquals(-1, Course.getTileSubtype());
        assertEquals(130, Course.sampleHeight());
        assertEquals(1, Course.terrainAt(50, 12));
    }

    @Test
    public void outsideTheMapIsLevelOutOfBoundsGround() {
        int[][] cells = {{-1, 0}, {127, 0}, {0, 16}, {0, -1}};
        for (int i = 0; i < cells.length; i++) {
            Course.sample(cells[i][0], cells[i][1]);
            assertEquals(-12236794, Course.sampleColor());
            assertEquals(100, Course.sampleHeight());
            assertEquals(0, Course.terrainAt(cells[i][0], cells[i][1]));
        }
        Course.sample(126, 15);
        assertEquals(20, Course.sampleColor() >> 16 & 255);
    }

    @Test
    public void aHeaderAskingForMoreThan500BytesLeavesTheHole() {
        course.loadLevel("/test/big.hol");
        assertEquals(30, Course.startX);
        assertEquals(20, Course.pinX);
    }

    @Test
    public void aPatternIsReadRowByRowAndASpriteIsCutAtBothInclusiveEdges() {
        // A 3x2 pattern of palette entries 1..6. Without flag, cells are 1 px and the first band
        // is 2 rows: rows 0 and 1 show pattern row 0, row 2 shows pattern row 1.
        Tilemap pattern = new Tilemap(3, 2);
        pattern.pixels = new byte[] {1, 2, 3, 4, 5, 6};
        pattern.palette = new int[] {0, 0x100000, 0x200000, 0x300000, 0x400000, 0x500000, 0x600000};
        Image image = Image.createImage(3, 3);
        MainRenderer.drawPatternFill(image.getGraphics(), pattern, 0, 0, 3, 3, false);
        int[] rgb = new int[9];
        image.getRGB(rgb, 0, 3, 0, 0, 3, 3);
        for (int i = 0; i < 9; i++) {
            assertEquals(pattern.palette[1 + i % 3 + (i < 6 ? 0 : 3)], rgb[i] & 0xFFFFFF);
        }

        // Trees go into the 176x100 view buffer through drawClipped.
        MathUtil.initProjection(176, 100);
        Tilemap.bindScreen();
        Tilemap.resetClip();
        Tilemap wide = new Tilemap(180, 1);
        java.util.Arrays.fill(wide.pixels, (byte) 1);
        wide.palette = new int[] {0, 0xFF00FF00};
        wide.drawClipped(-2, 50);
        wide.width = 6;
        wide.drawClipped(170, 60);
        for (int x = 0; x < 176; x++) {
            assertEquals(0xFF00FF00, MathUtil.frameBuffer[50 * 176 + x]);
        }
        assertEquals(0, MathUtil.frameBuffer[51 * 176]); // nothing runs on into the next row
        assertEquals(0xFF00FF00, MathUtil.frameBuffer[60 * 176 + 175]);
    }
}
