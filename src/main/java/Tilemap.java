/*
 * Holds an image of one byte per pixel, where each byte indexes a palette, and draws it into a
 * screen buffer shared through static fields. bindScreen must point screenPixels at MathUtil's
 * frame buffer, and resetClip must set the clip bounds, before drawClipped or blitRows writes
 * anything. An image can be blank, loaded from a resource with a 4-byte size header, or filled
 * with a repeating tile and then masked or patterned wherever a BitMap pixel is 0. Drawing treats
 * palette index 0 as transparent, except in blitRows. All instances share the static clip
 * rectangles and scratch indices.
 */
import java.io.DataInputStream;

public final class Tilemap {
    /**
     * drawClipped and blitRows write palette entries into this buffer, one int per screen pixel,
     * row-major with screenWidth per row.
     */
    static int[] screenPixels = null;
    static int screenWidth = 0;
    /**
     * All four clip bounds are inclusive screen coordinates.
     */
    static short clipLeft = 0;
    static short clipTop = 0;
    static short clipRight = 0;
    static short clipBottom = 0;
    /**
     * Maps each unsigned pixel byte (0 to 255) to the int written to the screen.
     */
    int[] palette = null;
    short width = 0;
    short height = 0;
    byte[] pixels = null;
    /**
     * Two reusable rectangles. clipRect writes the clipped copy into spareRect and then swaps the
     * two, so no rectangle is allocated per draw.
     */
    private static ClipRect curRect = new ClipRect();
    private static ClipRect spareRect = new ClipRect();
    private static ClipRect tmpRect = null;
    private static int screenIndex = 0;
    private static int pixelIndex = 0;
    private static int pixelValue = 0;

    static void bindScreen() {
        screenPixels = MathUtil.frameBuffer;
        screenWidth = MathUtil.screenWidth;
    }

    static void resetClip() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = (short)(MathUtil.screenWidth - 1);
        clipBottom = (short)(MathUtil.screenHeight - 1);
    }

    Tilemap() {
    }

    Tilemap(int w, int h) {
        this.clearFields();
        this.allocate(w, h);
    }

    private Tilemap(int w, int h, int[] pal) {
        this.clearFields();
        this.allocateWithPalette(w, h, pal);
    }

    Tilemap(String path, int paletteIndex) {
        this.clearFields();
        this.loadImage(path, paletteIndex);
    }

    Tilemap(BitMap src, Tilemap tile) {
        this.clearFields();
        this.fillTiled(src, tile);
    }

    private void clearFields() {
        this.palette = null;
        this.height = 0;
        this.width = 0;
        this.pixels = null;
    }

    final void release() {
        this.clearFields();
        System.gc();
    }

    private void allocate(int w, int h) {
        if (this.pixels != null) {
            this.release();
        }
        this.palette = null;
        this.width = (short)w;
        this.height = (short)h;
        // The new array is already zero. The loop below runs until fill passes the end, and the
        // exception that follows ends it.
        this.pixels = new byte[w * h];
        int fill = 0;
        try {
            while (true) {
                this.pixels[fill++] = 0;
            }
        } catch (Exception e1) {
            System.gc();
            return;
        }
    }

    private void allocateWithPalette(int w, int h, int[] pal) {
        if (this.pixels != null) {
            this.release();
        }
        // The array is kept by reference, so tiles built from the same palette share it.
        this.palette = pal;
        this.width = (short)w;
        this.height = (short)h;
        this.pixels = new byte[w * h];
        int fill = 0;
        try {
            while (true) {
                this.pixels[fill++] = 0;
            }
        } catch (Exception e1) {
            System.gc();
            return;
        }
    }

    private void loadImage(String path, int paletteIndex) {
        if (this.pixels != null) {
            this.release();
        }
        // The palette index must be valid for GolfGame.paletteTable, or this line throws before
        // any file is read.
        this.palette = GolfGame.paletteTable[paletteIndex];
        byte[] header = new byte[4];
        DataInputStream stream;
        try {
            (stream = new DataInputStream(this.getClass().getResourceAsStream(path))).readFully(header);
        } catch (Exception e1) {
            return;
        }
        // The header is two little-endian shorts: bytes 0x40 0x01 give a width of 0x0140, that is
        // 320.
        int widthLowByte = header[0] & 255;
        this.width = (short) ((header[1] & 255) << 8 | widthLowByte);
        int heightLowByte = header[2] & 255;
        this.height = (short) ((header[3] & 255) << 8 | heightLowByte);
        // After the header come width × height bytes, row by row.
        this.pixels = new byte[this.width * this.height];
        try {
            stream.readFully(this.pixels);
            stream.close();
        } catch (Exception e1) {
            try {
                stream.close();
            } catch (Exception e2) {
            }
            return;
        }
        System.gc();
    }

    /**
     * Copies every source pixel, including index 0. The catch skips any single write whose index
     * falls outside either array.
     */
    private void blitOpaque(Tilemap src, int x, int y) {
        for (int row = 0; row < src.height; ++row) {
            for (int col = 0; col < src.width; ++col) {
                try {
                    pixelIndex = this.width * (y + row) + (x + col);
                    int srcIndex = src.width * row + col;
                    this.pixels[pixelIndex] = src.pixels[srcIndex];
                } catch (Exception e1) {
                }
            }
        }
    }

    final void blitMasked(Tilemap src, int x, int y) {
        for (int row = 0; row < src.height; ++row) {
            for (int col = 0; col < src.width; ++col) {
                try {
                    pixelIndex = this.width * (y + row) + (x + col);
                    int srcIndex = src.width * row + col;
                    // Index 0 is transparent here, so the destination keeps its pixel.
                    if (src.pixels[srcIndex] == 0) continue;
                    this.pixels[pixelIndex] = src.pixels[srcIndex];
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Builds an image that covers src rounded up to whole tiles. For example, src 100×50 with a
     * 32×32 tile gives tilesX 4 and tilesY 2, so the result is 128×64. Pixels are then cleared to
     * 0 wherever src is 0.
     */
    private void fillTiled(BitMap src, Tilemap tile) {
        if (this.pixels != null) {
            this.release();
        }
        short srcW = src.width;
        short srcH = src.height;
        short tileW = tile.width;
        short tileH = tile.height;
        int tilesX = srcW % tileW > 0 ? srcW / tileW + 1 : srcW / tileW;
        int tilesY = srcH % tileH > 0 ? srcH / tileH + 1 : srcH / tileH;
        int stride = tilesX * tileW;
        Tilemap result = new Tilemap(stride, tilesY * tileH, tile.palette);
        for (int tx = 0; tx < tilesX; ++tx) {
            for (int ty = 0; ty < tilesY; ++ty) {
                result.blitOpaque(tile, tx * tileW, ty * tileH);
            }
        }
        for (int x = 0; x < srcW; ++x) {
            for (int y = 0; y < srcH; ++y) {
                if (src.getPixel(x, y) != 0) continue;
                // The row step is stride, the result's width, and not srcW.
                result.pixels[stride * y + x] = 0;
            }
        }
        // The result's arrays are adopted by reference. The temporary Tilemap itself is dropped.
        this.release();
        this.width = result.width;
        this.height = result.height;
        this.pixels = result.pixels;
        this.palette = result.palette;
    }

    /**
     * Draws into this image's existing pixels and keeps its size. pattern is read with tile's
     * width and height, so it must hold at least tileW × tileH bytes.
     */
    final void fillPattern(BitMap src, Tilemap tile, Tilemap pattern) {
        short srcW = src.width;
        short srcH = src.height;
        short tileW = tile.width;
        short tileH = tile.height;
        int tilesX = srcW % tileW > 0 ? srcW / tileW + 1 : srcW / tileW;
        int tilesY = srcH % tileH > 0 ? srcH / tileH + 1 : srcH / tileH;
        this.palette = tile.palette;
        for (int tx = 0; tx < tilesX; ++tx) {
            for (int ty = 0; ty < tilesY; ++ty) {
                this.blitOpaque(tile, tx * tileW, ty * tileH);
            }
        }
        for (int x = 0; x < srcW; ++x) {
            for (int y = 0; y < srcH; ++y) {
                if (src.getPixel(x, y) != 0) continue;
                // The pattern repeats per tile. With a 32×32 tile, x 40 and y 5 read pattern index
                // 32 × 5 + 8 = 168.
                this.pixels[this.width * y + x] = pattern.pixels[tileW * (y % tileH) + x % tileW];
            }
        }
    }

    final void setPixel(int x, int y, byte value) {
        // Out-of-range coordinates are ignored.
        if (x < 0 || y < 0 || x > this.width - 1 || y > this.height - 1) {
            return;
        }
        this.pixels[this.width * y + x] = value;
    }

    /**
     * True when the rectangle lies wholly beyond any one clip edge. For example, dstX -20 with
     * width 10 ends at -11, which is left of clipLeft 0.
     */
    private static boolean isOutsideClip() {
        if (curRect.dstX + curRect.width - 1 < clipLeft) {
            return true;
        }
        if (curRect.dstX > clipRight) {
            return true;
        }
        if (curRect.dstY + curRect.height - 1 < clipTop) {
            return true;
        }
        if (curRect.dstY > clipBottom) {
            return true;
        }
        return false;
    }

    /**
     * True when any edge crosses the clip bounds, even if most of the rectangle is inside.
     */
    private static boolean needsClip() {
        if (curRect.dstX < clipLeft || curRect.dstY < clipTop) {
            return true;
        }
        if (curRect.dstX + curRect.width - 1 > clipRight) {
            return true;
        }
        return curRect.dstY + curRect.height - 1 > clipBottom;
    }

    private static void clipRect() {
        spareRect.srcX = curRect.srcX;
        spareRect.srcY = curRect.srcY;
        spareRect.width = curRect.width;
        spareRect.height = curRect.height;
        spareRect.dstX = curRect.dstX;
        spareRect.dstY = curRect.dstY;
        if (curRect.dstX < clipLeft) {
            spareRect.dstX = clipLeft;
            // The part cut off on the left becomes a source offset: dstX -5 with clipLeft 0 gives
            // dstX 0, srcX 5 and a width 5 smaller.
            spareRect.srcX = (short)(clipLeft - curRect.dstX);
            spareRect.width = (short)(curRect.width - (clipLeft - curRect.dstX));
        }
        // The right and bottom edges are inclusive and count from the edge already clipped, so
        // dstX -5, width 200 and clipRight 175 give width 176.
        if (curRect.dstX + curRect.width - 1 > clipRight) {
            spareRect.width = (short)(clipRight - spareRect.dstX + 1);
        }
        if (curRect.dstY < clipTop) {
            spareRect.dstY = clipTop;
            spareRect.srcY = (short)(clipTop - curRect.dstY);
            spareRect.height = (short)(curRect.height - (clipTop - curRect.dstY));
        }
        if (curRect.dstY + curRect.height - 1 > clipBottom) {
            spareRect.height = (short)(clipBottom - spareRect.dstY + 1);
        }
        // After the swap, curRect holds the clipped copy and spareRect becomes scratch for the
        // next call.
        tmpRect = curRect;
        curRect = spareRect;
        spareRect = tmpRect;
    }

    /**
     * Draws the whole image at (x, y) on the screen, limited to the clip bounds, through the
     * palette. Index 0 is skipped.
     */
    final void drawClipped(int x, int y) {
        curRect.srcX = 0;
        curRect.srcY = 0;
        curRect.width = this.width;
        curRect.height = this.height;
        curRect.dstX = (short)x;
        curRect.dstY = (short)y;
        // Positions are narrowed to short before clipping, so the clip tests use those narrowed
        // values.
        if (Tilemap.isOutsideClip()) {
            return;
        }
        if (Tilemap.needsClip()) {
            Tilemap.clipRect();
        }
        for (int row = 0; row < curRect.height; ++row) {
            for (int col = 0; col < curRect.width; ++col) {
                try {
                    screenIndex = screenWidth * (curRect.dstY + row) + (curRect.dstX + col);
                    pixelIndex = this.width * (curRect.srcY + row) + (curRect.srcX + col);
                    // The & 255 turns the signed byte into a palette index from 0 to 255.
                    pixelValue = this.pixels[pixelIndex] & 255;
                    if (pixelValue == 0) continue;
                    screenPixels[screenIndex] = this.palette[pixelValue];
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Copies a block through the palette with no clipping and no transparency.
     */
    final void blitRows(int srcX, int srcY, int rowWidth, int rowCount, int dstX, int dstY) {
        screenIndex = screenWidth * dstY + dstX;
        pixelIndex = this.width * srcY + srcX;
        for (int row = 0; row < rowCount; ++row) {
            int col = 0;
            while (col < rowWidth) {
                try {
                    pixelValue = this.pixels[pixelIndex + col] & 255;
                    screenPixels[screenIndex + col] = this.palette[pixelValue];
                } catch (Exception e1) {
                    // A failing index ends the current row only, and the next row still runs.
                    break;
                }
                ++col;
            }
            // Rows land rowWidth apart in screenPixels, so they match screen rows only when
            // rowWidth equals screenWidth.
            screenIndex += rowWidth;
            pixelIndex += this.width;
        }
    }

    /**
     * Returns the pixel bytes as ints from 0 to 255. For example, byte -56 becomes 200.
     */
    final int[] unsignedPixels() {
        int[] result = new int[this.pixels.length];
        int length = this.pixels.length;
        for (int i = 0; i < length; ++i) {
            result[i] = this.pixels[i];
            if (result[i] >= 0) continue;
            result[i] = result[i] + 256;
        }
        return result;
    }

    /**
     * Describes a copy: a source offset, a size, and where it lands on the screen.
     */
    static final class ClipRect {
        short srcX;
        short srcY;
        short width;
        short height;
        short dstX;
        short dstY;

        private ClipRect() {
        }
    }
}
