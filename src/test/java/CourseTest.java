import static org.junit.Assert.*;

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
}
