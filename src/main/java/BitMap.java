import java.io.DataInputStream;

/**
 * A 1-bit-per-pixel bitmap with methods for loading, pixel access, and 2x scaling.
 */
public final class BitMap {

    /** Pixel dimensions */
    short width;
    short height;

    /** Bytes per row and packed pixel data */
    short stride;
    byte[] pixels = null;

    /**
     * Computes the bytes-per-row stride for this bitmap.
     * Aligns to a 4-byte boundary.
     *
     * @return the stride in bytes
     */
    private short computeStride() {
        short bytesPerLine = 0;
        // Width 20 needs 3 bytes, padded to 4; width 40 needs 5, padded to 8.
        bytesPerLine = (short) ((width % 8) > 0 ? (width / 8) + 1 : width / 8);
        return (short) ((bytesPerLine + 3) & ~3);
    }

    BitMap() {
        clearFields();
    }

    /**
     * Creates and allocates an empty bitmap with the specified dimensions.
     *
     * @param w pixel width
     * @param h pixel height
     */
    private BitMap(int w, int h) {
        clearFields();
        allocate(w, h);
    }

    /**
     * Creates a new bitmap by loading the image data from a resource file.
     *
     * @param path resource path of the image file
     */
    BitMap(String path) {
        clearFields();
        loadFromResource(path);
    }

    private void clearFields() {
        height = 0;
        width = 0;
        stride = 0;
        pixels = null;
    }

    /**
     * Releases the pixel buffer and header fields, allowing the garbage collector to free memory.
     */
    final void release() {
        clearFields();
        System.gc();
    }

    /**
     * Releases any existing pixel buffer and allocates a new
     * one-bit-per-pixel bitmap of the given dimensions.
     * All bytes are zeroed on allocation.
     *
     * @param w pixel width
     * @param h pixel height
     */
    private void allocate(int w, int h) {

        int index = 0;

        if (pixels != null)
            release();

        width = (short) w;
        height = (short) h;
        stride = computeStride();
        pixels = new byte[stride * h];

        try {
            // The loop ends only when the write past the end throws, and the catch absorbs that.
            while (true) {
                pixels[index++] = 0;
            }
        } catch (Exception e) {
            System.gc();
        }
    }

    /**
     * Loads bitmap header and pixel data from a resource file.
     * Reads the width and height from the first 4 bytes (little-endian),
     * then reads the remaining data as raw pixel bytes.
     *
     * @param path the resource path
     */
    private void loadFromResource(String path) {

        byte[] header;
        DataInputStream stream = null;

        if (pixels != null) {
            release();
        }

        stream = null;
        header = new byte[4];

        try {
            // A missing resource or failed header read returns with the fields cleared and pixels
            // null.
            stream = new DataInputStream(getClass().getResourceAsStream(path));
            stream.readFully(header);
        } catch (Exception e) {
            return;
        }

        // 2 byte width (little endian)
        width = (short) ((header[1] & 0x000000FF) << 8 | (header[0] & 0x000000FF));
        // 2 byte height (little endian)
        height = (short) ((header[3] & 0x000000FF) << 8 | (header[2] & 0x000000FF));

        // calculate pitch (rounded to 4 byte boundary)
        stride = computeStride();
        // Sized from the header; for example, bytes 0x20 0x01 give width 288. If the read below
        // fails, the array stays allocated with whatever was read.
        pixels = new byte[stride * height];

        try {
            stream.readFully(pixels);
            stream.close();
        } catch (Exception e) {
            return;
        }
        System.gc();
    }

    /**
     * Sets the monochromatic value (0 = off, 1 = on) of the specified
     * pixel. No effect if the coordinates are out of bounds.
     *
     * @param x x-coordinate of the pixel
     * @param y y-coordinate of the pixel
     * @param value 0 for black/transparent, 1 for white/opaque
     */
    private void setPixel(int x, int y, int value) {
        if ((x < 0) || (y < 0) || (x > width - 1) || (y > height - 1))
            return;

        if (value == 0) {
            // Bit 7 is the leftmost pixel of each byte, so x 10 uses byte 1 with mask 1 << 5.
            pixels[y * stride + (x >> 3)] &= ~(1 << (7 - (x % 8)));
        } else {
            pixels[y * stride + (x >> 3)] |= 1 << (7 - (x % 8));
        }
    }

    /**
     * Samples the pixel at the specified coordinates.
     * No bounds checking is performed.
     *
     * @param x x-coordinate of the pixel
     * @param y y-coordinate of the pixel
     * @return 1 if the pixel is set, 0 otherwise
     */
    final int getPixel(int x, int y) {
        // >> sign-extends the byte, but & 1 keeps only the wanted bit. Coordinates must be in
        // range.
        return (pixels[y * stride + (x >> 3)] >> (7 - (x % 8))) & 1;
    }

    /**
     * Scales this bitmap in place by exactly 2x in each
     * dimension, smoothing diagonal edges of the interior pixels.
     */
    final void scaleUp() {

        // Allocated at double size; its arrays replace this bitmap's at the end.
        BitMap scaled = new BitMap(width << 1, height << 1);

        // top and bottom edges
        for (int col = 0; col < width; col++) {
            int destX = col << 1;

            int topVal = getPixel(col, 0);
            scaled.setPixel(destX, 0, topVal);
            scaled.setPixel(destX + 1, 0, topVal);
            scaled.setPixel(destX, 1, topVal);
            scaled.setPixel(destX + 1, 1, topVal);

            destX = col << 1;
            int botY = (height - 1) << 1;

            int botVal = getPixel(col, height - 1);
            scaled.setPixel(destX, botY, botVal);
            scaled.setPixel(destX + 1, botY, botVal);
            scaled.setPixel(destX, botY + 1, botVal);
            scaled.setPixel(destX + 1, botY + 1, botVal);
        }

        // left and right edges
        for (int row = 0; row < height; row++) {
            int destY = row << 1;

            int leftVal = getPixel(0, row);
            scaled.setPixel(0, destY, leftVal);
            scaled.setPixel(1, destY, leftVal);
            scaled.setPixel(0, destY + 1, leftVal);
            scaled.setPixel(1, destY + 1, leftVal);

            destY = row << 1;
            int rightX = (width - 1) << 1;

            int rightVal = getPixel(width - 1, row);
            scaled.setPixel(rightX, destY, rightVal);
            scaled.setPixel(rightX + 1, destY, rightVal);
            scaled.setPixel(rightX, destY + 1, rightVal);
            scaled.setPixel(rightX + 1, destY + 1, rightVal);
        }

        // interior pixels via smoothing
        for (int row = 1; row < height - 1; row++) {
            for (int col = 1; col < width - 1; col++) {
                int top = getPixel(col, row - 1);
                int left = getPixel(col - 1, row);
                int center = getPixel(col, row);
                int right = getPixel(col + 1, row);
                int bottom = getPixel(col, row + 1);

                int outTL, outTR, outBL, outBR;

                // If either pair of opposite neighbours matches, the block copies the center.
                // Otherwise each corner takes the neighbour colour where its two adjacent
                // neighbours agree, which rounds off diagonals.
                if ((top == bottom) || (left == right)) {
                    // horizontal or vertical line
                    outTL = center;
                    outTR = center;
                    outBL = center;
                    outBR = center;
                } else {
                    // extract corner colors
                    outTL = (left == top) ? left : center;
                    outTR = (top == right) ? right : center;
                    outBL = (left == bottom) ? left : center;
                    outBR = (bottom == right) ? right : center;
                }

                int destX = col << 1;
                int destY = row << 1;

                scaled.setPixel(destX, destY, outTL);
                scaled.setPixel(destX + 1, destY, outTR);
                scaled.setPixel(destX, destY + 1, outBL);
                scaled.setPixel(destX + 1, destY + 1, outBR);
            }
        }

        // Release first, then adopt the scaled arrays.
        release();
        width = scaled.width;
        height = scaled.height;
        stride = scaled.stride;
        pixels = scaled.pixels;
    }
}
