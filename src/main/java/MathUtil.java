import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Fixed-point helpers shared by the renderers. Angles run 0..255 for a full turn, table values
 * are scaled by 256, and vectors are int[3] {x, y, z} with x and z in 8.8 map pixels.
 */
public final class MathUtil {

    // sine and cosine of i * 2pi / 256, scaled by 256
    static final int[] sinTable = new int[256];
    static final int[] cosTable = new int[256];

    // reciprocal[n] = 256 / n; [0] is never read
    static final int[] reciprocal = new int[256];

    // ARGB view buffer, allocated once by initProjection (Tilemap keeps the reference)
    static int[] frameBuffer;
    static int screenWidth;
    static int screenHeight;

    // unit axes, one map pixel long
    static final int[] unitX = {256, 0, 0};
    static final int[] unitY = {0, 256, 0};
    static final int[] unitZ = {0, 0, 256};

    // camera trailing vector, about 10 map pixels
    static final int[] trailVector = {2560, 0, 0};

    // clip planes: a.x, a.z, b.x - a.x, b.z - a.z
    private static final int[][] planes = new int[3][4];

    // list separator, -1 when none
    private static int separator = -1;

    static {
        for (int i = 0; i < 256; i++) {
            double a = Math.PI * i / 128;
            sinTable[i] = (int) Math.floor(Math.sin(a) * 256 + 0.5);
            cosTable[i] = (int) Math.floor(Math.cos(a) * 256 + 0.5);
            if (i > 0) {
                reciprocal[i] = 256 / i;
            }
        }
    }

    static void setVec(int[] v, int x, int y, int z) {
        v[0] = x;
        v[1] = y;
        v[2] = z;
    }

    // destination first
    static void copy(int[] dst, int[] src) {
        dst[0] = src[0];
        dst[1] = src[1];
        dst[2] = src[2];
    }

    static void add(int[] a, int[] b, int[] dst) {
        dst[0] = a[0] + b[0];
        dst[1] = a[1] + b[1];
        dst[2] = a[2] + b[2];
    }

    static void subtract(int[] a, int[] b, int[] dst) {
        dst[0] = a[0] - b[0];
        dst[1] = a[1] - b[1];
        dst[2] = a[2] - b[2];
    }

    static void scale(int k, int[] v, int[] dst) {
        dst[0] = k * v[0];
        dst[1] = k * v[1];
        dst[2] = k * v[2];
    }

    // (a x b) >> 8; dst may be a or b
    static void cross(int[] a, int[] b, int[] dst) {
        int x = (a[1] * b[2] - a[2] * b[1]) >> 8;
        int y = (a[2] * b[0] - a[0] * b[2]) >> 8;
        dst[2] = (a[0] * b[1] - a[1] * b[0]) >> 8;
        dst[0] = x;
        dst[1] = y;
    }

    // turn in x-z by angle; heading h becomes h + angle; y is kept
    static void rotateYaw(int[] src, int angle, int[] dst) {
        int c = cosTable[angle & 255];
        int s = sinTable[angle & 255];
        int x = src[0];
        int z = src[2];
        dst[0] = (x * c - z * s) >> 8;
        dst[1] = src[1];
        dst[2] = (x * s + z * c) >> 8;
    }

    // pitch up by angle across the x-z direction: x, z shrink by cos, y = |(x,z)| * sin
    static void rotatePitch(int angle, int[] src, int[] dst) {
        int c = cosTable[angle & 255];
        int s = sinTable[angle & 255];
        int len = sqrt(src[0] * src[0] + src[2] * src[2]);
        dst[0] = (src[0] * c) >> 8;
        dst[1] = (len * s) >> 8;
        dst[2] = (src[2] * c) >> 8;
    }

    // angle 0..255 from axis to v in x-z: acos through cosTable, negative when axis x v < 0
    static int angleTo(int[] axis, int[] v) {
        int ax = axis[0], az = axis[2], vx = v[0], vz = v[2];
        // keep each squared length inside an int for sqrt
        while (Math.abs(ax) > 32767 || Math.abs(az) > 32767) {
            ax >>= 1;
            az >>= 1;
        }
        while (Math.abs(vx) > 32767 || Math.abs(vz) > 32767) {
            vx >>= 1;
            vz >>= 1;
        }
        long len = (long) sqrt(ax * ax + az * az) * sqrt(vx * vx + vz * vz);
        if (len == 0) {
            return 0;
        }
        long c = (((long) ax * vx + (long) az * vz) << 8) / len;
        // nearest table entry on 0..128, where cosTable falls; ties go toward 0 or 128
        int i = 0;
        while (i < 128 && (2 * c < cosTable[i] + cosTable[i + 1] || c < 0 && 2 * c == cosTable[i] + cosTable[i + 1])) {
            i++;
        }
        if ((long) ax * vz - (long) az * vx < 0) {
            i = (256 - i) & 255;
        }
        return i;
    }

    // vertical plane through a and b, kept in slot i
    static void setPlane(int[] a, int[] b, int i) {
        planes[i][0] = a[0];
        planes[i][1] = a[2];
        planes[i][2] = b[0] - a[0];
        planes[i][3] = b[2] - a[2];
    }

    // sign of (b - a) x (p - a) in x-z for plane i: 1, 0 or -1
    static int planeSide(int[] p, int i) {
        int[] q = planes[i];
        long d = (long) q[2] * ((long) p[2] - q[1]) - (long) q[3] * ((long) p[0] - q[0]);
        return d > 0 ? 1 : (d < 0 ? -1 : 0);
    }

    // floor square root; 0 for n <= 0
    static int sqrt(int n) {
        int r = 0;
        for (int bit = 1 << 30; bit != 0; bit >>= 2) {
            if (n >= r + bit) {
                n -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
        }
        return r;
    }

    static void initProjection(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        frameBuffer = new int[width * height];
    }

    // clear the view buffer to transparent
    static void resetFrame() {
        for (int i = frameBuffer.length - 1; i >= 0; i--) {
            frameBuffer[i] = 0;
        }
    }

    // draw buffer rows first.. first + rows - 1 at screen row y
    static void drawSkyBand(Graphics g, int y, int rows, boolean alpha, int first) {
        // Rows past the clip are cut here: MicroEmulator's drawRGB throws instead of clipping,
        // and in flight groundY + 100 runs below the screen.
        if (y + rows > g.getClipY() + g.getClipHeight()) {
            rows = g.getClipY() + g.getClipHeight() - y;
        }
        if (rows <= 0) {
            return;
        }
        g.drawRGB(frameBuffer, first * screenWidth, screenWidth, 0, y, screenWidth, rows, alpha);
    }

    // the map panel rows, written 128 wide by blitRows
    static void drawMiniMap(Graphics g, int x, int y, int rows) {
        g.drawRGB(frameBuffer, 0, 128, x, y, 128, rows, false);
    }

    // ramp c1 to c2 over w (mode 4096: over h, top down; mode 64: right to left);
    // only the first len columns (rows) are painted
    static void fillGradient(Graphics g, int x, int y, int w, int h, int c1, int c2, int mode, int len) {
        boolean vertical = mode == 4096;
        int span = vertical ? h : w;
        if (len > span) {
            len = span;
        }
        for (int i = 0; i < len; i++) {
            int t = (span > 1) ? ((mode == 64) ? span - 1 - i : i) * 256 / (span - 1) : 0;
            int rgb = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                rgb |= ((((c1 >> shift) & 255) * (256 - t) + ((c2 >> shift) & 255) * t) >> 8) << shift;
            }
            g.setColor(rgb);
            if (vertical) {
                g.fillRect(x, y + i, w, 1);
            } else {
                g.fillRect(x + i, y, 1, h);
            }
        }
    }

    // stable insertion sort of ids by ascending key, both in place; returns ids
    static int[] sortIndices(int[] keys, int[] ids) {
        for (int i = 1; i < keys.length; i++) {
            int key = keys[i];
            int id = ids[i];
            int j = i - 1;
            while (j >= 0 && keys[j] > key) {
                keys[j + 1] = keys[j];
                ids[j + 1] = ids[j];
                j--;
            }
            keys[j + 1] = key;
            ids[j + 1] = id;
        }
        return ids;
    }

    static void beginList(char sep) {
        separator = sep;
    }

    // wrap each separator piece to width; an empty piece before a separator is one blank row
    static byte[][] loadList(byte[] text, int width, int glyphW) {
        Vector rows = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length; i++) {
            boolean cut = i < text.length && (text[i] & 255) == separator;
            if (!cut && i < text.length) {
                continue;
            }
            if (i == start) {
                if (cut) {
                    rows.addElement(new byte[0]);
                }
            } else {
                byte[] piece = new byte[i - start];
                System.arraycopy(text, start, piece, 0, piece.length);
                byte[][] lines = Assets.game.wrapText(piece, width, glyphW);
                for (int j = 0; j < lines.length; j++) {
                    rows.addElement(lines[j]);
                }
            }
            start = i + 1;
        }
        byte[][] result = new byte[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    // rows of lineH + gap that fit in h
    static int countRows(int h, int lineH, int gap) {
        return h / (lineH + gap);
    }

    static void endList() {
        separator = -1;
    }
}
