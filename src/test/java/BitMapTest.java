import static org.junit.Assert.*;

import org.junit.Test;

public class BitMapTest {

    @Test
    public void scaleUpDoublesAndRoundsOffADiagonal() {
        // diag.im1 is 4x3: rows 0100, 1100, 0000.
        BitMap map = new BitMap("/diag.im1");
        assertEquals(4, map.width);
        assertEquals(1, map.getPixel(1, 1));
        map.scaleUp();
        assertEquals(8, map.width);
        assertEquals(6, map.height);
        // Edges are copied as 2x2 blocks.
        assertEquals(1, map.getPixel(2, 0));
        assertEquals(1, map.getPixel(3, 1));
        assertEquals(0, map.getPixel(4, 0));
        // The interior pixel (1,1) has set neighbours above and left only: its bottom-right
        // corner is rounded off.
        assertEquals(1, map.getPixel(2, 2));
        assertEquals(1, map.getPixel(3, 2));
        assertEquals(1, map.getPixel(2, 3));
        assertEquals(0, map.getPixel(3, 3));
    }
}
