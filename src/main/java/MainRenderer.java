import javax.microedition.lcdui.Graphics;

/**
 * Static drawing helpers for every screen, all going through the shared graphics field, which must
 * be set before any call. Anchors 20, 17 and 33 are Graphics TOP|LEFT, TOP|HCENTER and
 * BOTTOM|HCENTER. Most methods restore the full-screen clip, but drawGlyph, drawPanel and
 * drawWindowHeader with a banner leave it narrowed.
 */
public final class MainRenderer
{

    public static Graphics graphics;
    /**
     * Grey levels for drawPanelFrame's rings, outermost first; their count sets the ring count.
     */
    public static final int borderShades[] = {
        88, 104, 123, 126, 150, 181
    };
    public static byte wrappedLines[][];
    static int gaugeWidth;
    static int gaugeHeight;
    static int powerTarget;
    static int hitValue;
    /**
     * Gauge stage stepped by updateGauge: 1 power filling, 2 accuracy filling, 3 after accuracy
     * with shotCount above 1, 0 after a reset.
     */
    static int phase;
    static int sweepOffset;
    static int barLeft;
    static int barRight;
    static boolean valueDirty;
    static byte shotCount = 0;
    /**
     * powerFill and accuracyFill are percentages from 0 to 100 kept in bytes.
     */
    static byte powerFill = 0;
    static boolean fillFull = false;
    static boolean pauseActive = false;
    static byte pauseFrames = 0;
    static byte accuracyFill = 0;
    static boolean markerVisible;
    static boolean accuracyVisible;
    static boolean swingActive = false;
    /**
     * Crosshair offsets in 3-pixel steps, where 2 is the centre.
     */
    static byte markerOffsetX = 2;
    static byte markerOffsetY = 2;
    static boolean blinkOn = false;
    static byte blinkFrame = 0;
    static byte blinkTimer = 0;
    static byte fillRate = 0;
    static int accuracyTier = 0;
    public static byte entries[][];
    public static int visibleRows;
    /**
     * Largest first-line index drawWrappedText allows; never negative.
     */
    public static int scrollRange;
    static byte headerLabelA[];
    static byte headerLabelB[];

    static
    {
        // Used only as inputs to setGaugeBounds.
        gaugeWidth = 35;
        gaugeHeight = 5;
    }

    /**
     * Draws nested rings one pixel apart in the borderShades greys, outermost first, then a black
     * ring inside them. flag adds a left-narrowing triangle and a label at the bottom left. flag1
     * adds a right-narrowing one at the bottom right, its label ending 20 pixels from the right
     * edge.
     */
    private static void drawPanelFrame(int i, int j, int k, int l, boolean flag, boolean flag1)
    {
        int i1 = 0;
        // The width drops by one because a drawRect outline spans k + 1 pixels.
        k--;
        try
        {
            // One shaded border per entry of borderShades; the loop ends when the shades run out.
            do
            {
                graphics.setColor(borderShades[i1], borderShades[i1], borderShades[i1]);
                // Each ring moves in 1 pixel on every side, so width and height shrink by 2. With
                // six shades the black ring sits 6 pixels in.
                graphics.drawRect(i + i1, j + i1, k - (i1 << 1), l - (i1 << 1));
                i1++;
            } while(true);
        }
        catch(Exception exception)
        {
            // Reached once the shade index passes the end of borderShades; the black ring uses the
            // inset the loop stopped on.
            graphics.setColor(0);
            graphics.drawRect(i + i1, j + i1, k - (i1 << 1), l - (i1 << 1));
            graphics.setColor(0xffffff);
            if(flag)
            {
                drawGaugeBar(0, i + 15, (j + l) - 16, 5, 3, 0xff0000);
                drawText(GolfGame.courseTextC[0][7], -1, i + 25, (j + l) - 19, 0, 1, -1);
            }
            if(flag1)
            {
                drawGaugeBar(1, (i + k) - 20, (j + l) - 16, 5, 3, 0xff0000);
                drawText(GolfGame.courseTextC[0][8], -1, (i + k) - (20 + GolfGame.measureLine(GolfGame.courseTextC[0][8], 1, GolfGame.courseTextC[0][8].length)), (j + l) - 19, 0, 1, -1);
            }
            return;
        }
    }

    /**
     * Dashes 3 pixels long, since drawLine includes both ends, every 6 pixels from i. A dash may
     * start just before k and run past it.
     */
    private static void drawDashedLine(int i, int j, int k)
    {
        graphics.setColor(11187922);
        for(; i < k; i += 6)
            graphics.drawLine(i, j, i + 2, j);

    }

    public static void drawNumber(int i, int j, int k, int l, int i1, boolean flag)
    {
        // The digit count comes from the decimal string, which includes a '-' for negatives. A '+'
        // slot is added for signed positives, and the '-' slot is dropped when unsigned because no
        // sign is printed then.
        int j1 = (new Integer(i)).toString().length();
        if(flag)
        {
            if(i > 0)
                j1++;
        } else
        if(i < 0)
            j1--;
        if(j1 > j)
            j = j1;
        byte abyte0[] = new byte[j];
        for(int k1 = 0; k1 < j; k1++)
            abyte0[k1] = 48;

        if(flag)
        {
            // Zero takes no sign character.
            if(i > 0)
                abyte0[0] = 43;
            else
            if(i < 0)
                abyte0[0] = 45;
            // From here j1 counts digits only.
            j1--;
        }
        if(i < 0)
            i *= -1;
        // Digits are placed from the end of the buffer, so a wider buffer keeps its leading '0's:
        // unsigned 12 in width 3 gives "012", and signed -12 in width 4 gives "-012".
        abyte0[abyte0.length - 1] = (byte)(48 + i % 10);
        for(int i2 = 0; i2 < j1 - 1; i2++)
        {
            int j2 = 10;
            for(int k2 = 0; k2 < i2; k2++)
                j2 *= 10;

            abyte0[abyte0.length - (2 + i2)] = (byte)(48 + (i % (j2 * 10)) / j2);
        }

        // Fonts 0 and 1 go through drawText, right-aligned at x k. Fonts 2 and up are digit strips
        // where digit d is the cell at x d times the glyph width, so the number is drawn cell by
        // cell and ends at k.
        if(i1 < 2)
        {
            drawText(abyte0, -1, k, l, 2, i1, -1);
            return;
        }
        int l2 = k - abyte0.length * GolfGame.fontSizes[i1][0];
        for(int i3 = 0; i3 < abyte0.length; i3++)
            drawGlyph(l2 + GolfGame.fontSizes[i1][0] * i3, l, i1, (abyte0[i3] - 48) * GolfGame.fontSizes[i1][0], 0, GolfGame.fontSizes[i1][0], GolfGame.fontSizes[i1][1]);

        // drawGlyph leaves the clip on the last cell, so the full-screen clip is restored here.
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Draws bytes from a bitmap font. i is how many bytes to draw, negative meaning all. l is the
     * alignment: 0 left at j, 1 centred on j, 2 right edge at j. i1 is the font, and j1 is the x
     * where drawing stops, negative meaning the screen width. An empty array returns before the
     * clip is touched.
     */
    public static void drawText(byte abyte0[], int i, int j, int k, int l, int i1, int j1)
    {
        int k1 = 0;
        byte byte0 = GolfGame.fontSizes[i1][0];
        byte byte1 = GolfGame.fontSizes[i1][1];
        if(abyte0.length == 0)
            return;
        if(i < 0)
            i = abyte0.length;
        if(l == 1)
            k1 = GolfGame.measureLine(abyte0, i1, i) / 2;
        else
        if(l == 2)
            k1 = GolfGame.measureLine(abyte0, i1, i);
        int l1 = j - k1;
        int i2 = k;
        if(j1 < 0)
            j1 = GolfGame.screenWidth;
        // Any exception while drawing, such as a count past the array end, ends the line quietly,
        // and the clip is still reset below.
        try
        {
            for(int j2 = 0; j2 < i; j2++)
            {
                int k2;
                int l2;
                // Bytes are signed, so codes 128 to 255 arrive negative. Adding 256 restores the
                // code, and l2 = -1 reads them one sheet row higher than the plain formula gives.
                if(abyte0[j2] < 0)
                {
                    k2 = 256;
                    l2 = -1;
                } else
                {
                    l2 = 0;
                    k2 = 0;
                }
                // Lower case letters, digits and dots are drawn narrower.
                if(abyte0[j2] >= 97 && abyte0[j2] <= 122)
                    l1--;
                else
                if(abyte0[j2] >= 48 && abyte0[j2] <= 57)
                    l1--;
                else
                if(abyte0[j2] == 46)
                    l1 -= 2;
                // The sheet has 32 cells per row starting at code 32, so code c is at column (c -
                // 32) % 32, row (c - 32) / 32. For example 'A' (65) is column 1, row 1.
                int i3 = (abyte0[j2] + k2) - 32;
                // The edge test runs after the narrowing shift, so a glyph starting just left of
                // j1 is still drawn and may overhang it.
                if(j1 <= l1)
                    break;
                switch(abyte0[j2])
                {
                case 32: // ' '
                case 105: // 'i'
                case 108: // 'l'
                    // Space, 'i' and 'l' start 2 pixels further left and advance 2 less than the
                    // cell. Adding the lowercase shift above, 'i' and 'l' take 5 pixels less than
                    // the cell width in all.
                    l1 -= 2;
                    drawGlyph(l1, i2, i1, (i3 % 32) * byte0, (l2 + (i3 >> 5)) * byte1, byte0, byte1);
                    l1 += GolfGame.fontSizes[i1][0] - 2;
                    break;

                default:
                    drawGlyph(l1, i2, i1, (i3 % 32) * byte0, (l2 + (i3 >> 5)) * byte1, byte0, byte1);
                    l1 += GolfGame.fontSizes[i1][0];
                    break;
                }
            }

        }
        catch(Exception exception) { }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    public static void drawChar(char c, int i, int j, int k, int l)
    {
        byte byte0 = GolfGame.fontSizes[l][0];
        byte byte1 = GolfGame.fontSizes[l][1];
        if(k == 1)
            i -= l >> 1;
        drawGlyph(i, j, l, ((c - 32) % 32) * byte0, (c - 32 >> 5) * byte1, byte0, byte1);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    private static void drawGlyph(int i, int j, int k, int l, int i1, byte byte0, byte byte1)
    {
        // The clip limits drawing to one glyph cell, and the whole sheet is drawn shifted so cell
        // offset (l, i1) lands at (i, j). The clip is left narrowed for the caller to reset.
        graphics.setClip(i, j, byte0, byte1);
        graphics.drawImage(GolfGame.fontImages[k], i - l, j - i1, 20);
    }

    /**
     * Frames 0 to 3 sit side by side in commonImages[6], sized 9x6, 9x6, 6x9 and 6x9. k is the sum
     * of widths before the chosen frame, so frame 2 starts at x 18. Callers place 0 above and 1
     * below scrolling content, 2 on the left and 3 on the right.
     */
    public static void drawArrow(int i, int j, byte byte0)
    {
        byte abyte0[] = {
            9, 9, 6, 6
        };
        byte abyte1[] = {
            6, 6, 9, 9
        };
        int k;
        switch(byte0)
        {
        case 1: // '\001'
            k = abyte0[0];
            break;

        case 2: // '\002'
            k = abyte0[0] + abyte0[1];
            break;

        case 3: // '\003'
            k = abyte0[0] + abyte0[1] + abyte0[2];
            break;

        default:
            k = 0;
            break;
        }
        // A frame outside 0 to 3 throws here from the size arrays.
        graphics.setClip(i, j, abyte0[byte0], abyte1[byte0]);
        graphics.drawImage(GolfGame.commonImages[6], i - k, j, 20);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Draws a filled triangle in colour j1, centred on x j, with top k, width l and height i1.
     * Directions 0 and 1 taper along x, 0 narrowing toward the left and 1 toward the right.
     * Directions 2 and 3 taper along y, 2 narrowing upward and 3 downward. Any other direction
     * only sets the colour.
     */
    public static void drawGaugeBar(int i, int j, int k, int l, int i1, int j1)
    {
        int k1 = l / 2;
        int l1 = i1 / 2;
        int i2 = j - k1;
        graphics.setColor(j1);
        switch(i)
        {
        case 0: // '\0'
            for(int j2 = 0; j2 < l; j2++)
            {
                // The inset grows from 0 to half the height. At 5 by 3 the first four columns are
                // full and the last is inset by 1.
                int k2 = (l1 * (j2 + 1)) / l;
                graphics.drawLine((i2 + l) - j2, k + k2, (i2 + l) - j2, (k + i1) - k2);
            }

            break;

        case 1: // '\001'
            for(int j2 = 0; j2 < l; j2++)
            {
                int k2 = (l1 * (j2 + 1)) / l;
                graphics.drawLine(i2 + j2, k + k2, i2 + j2, (k + i1) - k2);
            }

            break;

        case 2: // '\002'
            for(int j2 = 0; j2 < i1; j2++)
            {
                int k2 = (k1 * (j2 + 1)) / i1;
                graphics.drawLine(i2 + k2, (k + i1) - j2, (i2 + l) - k2, (k + i1) - j2);
            }

            break;

        case 3: // '\003'
            for(int j2 = 0; j2 < i1; j2++)
            {
                int k2 = (k1 * (j2 + 1)) / i1;
                graphics.drawLine(i2 + k2, k + j2, (i2 + l) - k2, k + j2);
            }

            break;
        }
    }

    /**
     * Progress bar of l segments with i1 filled. Segment width is k / l rounded down, so k 100 and
     * l 7 give 14-pixel segments and a 98-pixel outline.
     */
    private static void drawStripedBar(int i, int j, int k, int l, int i1)
    {
        int k1 = k / l;
        j++;
        int l1 = i1 * k1;
        int i2 = i;
        graphics.setColor(16720896);
        graphics.drawLine(i2, j + 0, i2 + l1, j + 0);
        graphics.setColor(15824996);
        graphics.drawLine(i2, j + 1, i2 + l1, j + 1);
        graphics.setColor(16720896);
        graphics.drawLine(i2, j + 2, i2 + l1, j + 2);
        graphics.setColor(12461825);
        graphics.drawLine(i2, j + 3, i2 + l1, j + 3);
        // The outline uses the colour of the last stripe, since drawRectRow sets black only for
        // the split form.
        drawRectRow(i, j - 1, k / l, 5, l, true);
    }

    /**
     * Segmented meter k wide in l segments. i1 is the filled count, or with flag the single lit
     * position, 1-based. Stripes run l1 * 2 and the outline cells are two segments wide. j1 from 0
     * to 100 adds a percentage bar above, a negative j1 omits it, and flag1 frames both.
     */
    public static void drawMeter(int i, int j, int k, int l, int i1, boolean flag, boolean flag1, int j1)
    {
        int k1 = k / l;
        j++;
        int l1;
        int i2;
        if(flag)
        {
            l1 = k1;
            i2 = i + k1 * (i1 - 1);
        } else
        {
            l1 = i1 * k1;
            i2 = i;
        }
        graphics.setColor(4079166);
        graphics.fillRect(i2, j + 0, k1 * l, 4);
        graphics.setColor(17663);
        graphics.drawLine(i2, j + 0, i2 + l1 * 2, j + 0);
        graphics.setColor(7842559);
        graphics.drawLine(i2, j + 1, i2 + l1 * 2, j + 1);
        graphics.setColor(2254591);
        graphics.drawLine(i2, j + 2, i2 + l1 * 2, j + 2);
        graphics.setColor(17629);
        graphics.drawLine(i2, j + 3, i2 + l1 * 2, j + 3);
        int j2 = (k / l) * l;
        if(j1 >= 0)
        {
            graphics.setColor(4079166);
            graphics.fillRect(i2, j - 4, k1 * l, 3);
            graphics.setColor(16720896);
            // Length is j1 percent of the whole-segment width j2. For example, k 100, l 6 and j1
            // 50 give j2 96 and 48 pixels.
            graphics.drawLine(i2, j - 4, i2 + (j2 * j1) / 100, j - 4);
            graphics.setColor(15824996);
            graphics.drawLine(i2, j - 3, i2 + (j2 * j1) / 100, j - 3);
            graphics.setColor(11936768);
            graphics.drawLine(i2, j - 2, i2 + (j2 * j1) / 100, j - 2);
            graphics.setColor(0);
            graphics.drawRect(i2, j - 5, k1 * l, 4);
        }
        drawRectRow(i, j - 1, (k / l) * 2, 5, l >> 1, flag);
        if(flag1)
        {
            graphics.setColor(16776960);
            graphics.drawRect(i - 1, j - 6, j2 + 2, 11);
        }
    }

    public static void drawLoadingScreen(int i, int j)
    {
        fillScreen(0);
        drawText("Loading..".getBytes(), -1, GolfGame.halfWidth, GolfGame.screenHeight - 45, 1, 1, -1);
        drawStripedBar(GolfGame.halfWidth - 50, GolfGame.screenHeight - 30, 100, i, j);
    }

    /**
     * With flag, one outline k * i1 wide in the current colour; otherwise i1 black cells of width
     * k side by side.
     */
    private static void drawRectRow(int i, int j, int k, int l, int i1, boolean flag)
    {
        if(flag)
        {
            graphics.drawRect(i, j, k * i1, l);
            return;
        }
        graphics.setColor(0);
        for(int j1 = 0; j1 < i1; j1++)
        {
            graphics.drawRect(i, j, k, l);
            i += k;
        }

    }

    public static void drawCursor(int i, int j)
    {
        int k = i + 1;
        int l = j + 1;
        graphics.setColor(0);
        graphics.drawRect(i, j, 6, 2);
        graphics.setColor(16776960);
        graphics.drawLine(k, l, k + 1, l);
        graphics.setColor(16627543);
        graphics.drawLine(k + 1, l, k + 4, l);
    }

    public static void fillScreen(int i)
    {
        graphics.setColor(i);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * i1 picks the tile from commonImages. flag1 instead draws only commonImages[2] down the right
     * edge, and flag adds commonImages[3] strips at the top and bottom.
     */
    public static void drawTiledBackground(int i, int j, int k, int l, int i1, boolean flag, boolean flag1)
    {
        graphics.setClip(0, j - 2, k, l + 4);
        if(flag1)
        {
            for(int j1 = 0; j1 < l; j1 += GolfGame.commonImages[2].getHeight())
                graphics.drawImage(GolfGame.commonImages[2], k - GolfGame.commonImages[2].getWidth(), j + j1, 20);

        } else
        {
            for(int k1 = 0; k1 < k; k1 += GolfGame.commonImages[i1].getWidth())
            {
                for(int l1 = 0; l1 < l; l1 += GolfGame.commonImages[i1].getHeight())
                    graphics.drawImage(GolfGame.commonImages[i1], i + k1, j + l1, 20);

            }

        }
        if(flag)
        {
            graphics.drawImage(GolfGame.commonImages[3], k - GolfGame.commonImages[3].getWidth(), j, 20);
            graphics.drawImage(GolfGame.commonImages[3], k - GolfGame.commonImages[3].getWidth(), j + l, 20);
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * levelInfo[2] is the 1-based hole, hence the -1 row into aimTable; column frameIndex + 3 of
     * that row is drawn as the par.
     */
    public static void drawHoleInfo()
    {
        drawText(GolfGame.courseTextB[0][42], -1, GolfGame.halfWidth, GolfGame.halfHeight + 20, 1, 1, -1);
        if(GolfGame.gameMode == 3)
        {
            // Text row from windSpin * 2 + windPower, so spin 2 and power 1 pick entry 5.
            int i = GolfGame.windSpin * 2 + GolfGame.windPower;
            drawTopBar(0, GolfGame.screenHeight - GolfGame.cloudImages[0].getHeight(), false);
            drawText(GolfGame.courseTextB[0][41], -1, GolfGame.halfWidth, GolfGame.screenHeight - 28, 1, 1, -1);
            drawText(GolfGame.courseTextA[5][i], -1, GolfGame.halfWidth, GolfGame.screenHeight - 15, 1, 1, -1);
        } else
        {
            drawTopBar(0, GolfGame.screenHeight - GolfGame.cloudImages[0].getHeight(), false);
            if(GolfGame.tournamentMode)
            {
                if(!GolfGame.multiMode)
                {
                    drawText(GolfGame.courseTextB[0][35], -1, GolfGame.halfWidth, GolfGame.screenHeight - 28, 1, 1, -1);
                    // formatTextNumber fills sharedBuffer, and its result is used as the byte
                    // count to draw.
                    int j = Assets.game.formatTextNumber(GolfGame.courseTextB[0][37], GolfGame.parValue + 1);
                    drawText(GolfGame.sharedBuffer, j, GolfGame.halfWidth, GolfGame.screenHeight - 15, 1, 1, -1);
                } else
                {
                    // Centres the line vertically in the bottom bar: bar top, plus half the bar
                    // height, minus half the font height.
                    drawText(GolfGame.courseTextB[0][36], -1, GolfGame.halfWidth, (GolfGame.screenHeight - GolfGame.cloudImages[0].getHeight()) + ((GolfGame.cloudImages[0].getHeight() >> 1) - (GolfGame.fontSizes[1][1] >> 1)), 1, 1, -1);
                }
            } else
            {
                drawText(GolfGame.courseTextB[0][34], -1, GolfGame.halfWidth, (GolfGame.screenHeight - GolfGame.cloudImages[0].getHeight()) + ((GolfGame.cloudImages[0].getHeight() >> 1) - (GolfGame.fontSizes[1][1] >> 1)), 1, 1, -1);
            }
            int k = Assets.game.formatTextNumber("Hole ".getBytes(), GolfGame.levelInfo[2]);
            drawText(GolfGame.sharedBuffer, k, GolfGame.halfWidth - 20, GolfGame.halfHeight - 20, 0, 0, -1);
            int l = Assets.game.formatTextNumber("Par ".getBytes(), GolfGame.aimTable[GolfGame.levelInfo[2] - 1][GolfGame.frameIndex + 3]);
            drawText(GolfGame.sharedBuffer, l, GolfGame.halfWidth - 20, GolfGame.halfHeight, 0, 0, -1);
        }
        drawArrow(GolfGame.screenWidth - 10, GolfGame.screenHeight - 10, (byte)1);
    }

    /**
     * flag shows the speed readout in place of the shot count. flag1 drops the power bar and the
     * extra info-panel details. i and j go to the terrain lookup, and flag2 raises the tab on the
     * top bar.
     */
    public static void drawPlayHud(boolean flag, int i, int j, boolean flag1, boolean flag2)
    {
        if(!GolfGame.showMenu)
        {
            graphics.drawImage(GolfGame.cloudImages[12], 1, 1, 20);
            drawNumber(GolfGame.levelInfo[2], 1, 23, 9, 3, false);
            int k = Assets.game.formatTextNumber("Par".getBytes(), GolfGame.aimTable[GolfGame.levelInfo[2] - 1][GolfGame.frameIndex + 3]);
            drawText(GolfGame.sharedBuffer, k, GolfGame.cloudImages[12].getWidth() + 5, 3, 0, 1, -1);
            int l = Assets.game.formatNumberText(GolfGame.aimTable[GolfGame.levelInfo[2] - 1][GolfGame.frameIndex], "y".getBytes());
            drawText(GolfGame.sharedBuffer, l, GolfGame.cloudImages[12].getWidth() + 5, GolfGame.cloudImages[12].getHeight() / 2 + 3, 0, 1, -1);
        }
        if(!flag && !GolfGame.showMenu && GolfGame.getTickCount() != 0)
        {
            int i1;
            // Ordinal suffix: st, nd and rd for 1 to 3, th for every count above 3.
            switch(GolfGame.getTickCount())
            {
            case 1: // '\001'
                i1 = Assets.game.formatNumberText(GolfGame.getTickCount(), "st Shot".getBytes());
                break;

            case 2: // '\002'
                i1 = Assets.game.formatNumberText(GolfGame.getTickCount(), "nd Shot".getBytes());
                break;

            case 3: // '\003'
                i1 = Assets.game.formatNumberText(GolfGame.getTickCount(), "rd Shot".getBytes());
                break;

            default:
                i1 = Assets.game.formatNumberText(GolfGame.getTickCount(), "th Shot".getBytes());
                break;
            }
            drawText(GolfGame.sharedBuffer, i1, 5, GolfGame.cloudImages[12].getHeight() + 2, 0, 1, -1);
        }
        if(flag)
        {
            int j1 = GolfGame.screenWidth - 30;
            // 14-pixel frames side by side in cloudImages[18]; getLevelCap() picks the frame. The
            // frame is drawn only when getLastRoll() is above 0, while the mph text always is.
            graphics.setClip(j1, 3, 14, 14);
            if(GolfGame.getLastRoll() > 0)
                graphics.drawImage(GolfGame.cloudImages[18], j1 - GolfGame.getLevelCap() * 14, 3, 20);
            int k1 = Assets.game.formatNumberText(GolfGame.getLastRoll(), " mph".getBytes());
            drawText(GolfGame.sharedBuffer, k1, GolfGame.screenWidth - 25, GolfGame.cloudImages[18].getHeight() + 1, 1, 1, -1);
        }
        drawInfoPanel(i, j, flag1, flag2);
        if(!flag1)
            drawPowerBar(63, GolfGame.screenHeight - 21, GolfGame.screenWidth - 66, 5);
    }

    /**
     * Centred panel with half-width i and half-height j inside a frame 5 pixels wider on each
     * side. i + 5 << 1 is (i + 5) * 2 because the shift binds after the addition, so i 65 gives a
     * 140-pixel frame.
     */
    public static void drawTrophyPanel(boolean flag, int i, int j)
    {
        drawPanelFrame(GolfGame.halfWidth - i - 5, GolfGame.halfHeight - j - 5, i + 5 << 1, j + 5 << 1, false, false);
        graphics.setColor(0);
        graphics.fillRect(GolfGame.halfWidth - i, GolfGame.halfHeight - j, i << 1, j << 1);
        if(flag)
        {
            // The trophy image is loaded on first use and kept in backdropImage for later calls.
            if(GolfGame.backdropImage == null)
                GolfGame.backdropImage = Assets.game.loadPng("trophy", (byte)0, false);
            graphics.setColor(14453);
            // The clip keeps the 25-pixel title band's outline from spilling past the panel sides.
            graphics.setClip(GolfGame.halfWidth - i, GolfGame.halfHeight - j + 12, i << 1, 25);
            graphics.drawRect(GolfGame.halfWidth - i - 1, GolfGame.halfHeight - j + 12, (i << 1) + 2, 25);
            graphics.fillRect(GolfGame.halfWidth - i, GolfGame.halfHeight - j + 14, i << 1, 21);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            graphics.drawImage(GolfGame.commonImages[7], GolfGame.halfWidth + i - (GolfGame.commonImages[7].getWidth() + 7), GolfGame.halfHeight - j + 17, 20);
            graphics.drawImage(GolfGame.backdropImage, (GolfGame.halfWidth - i) + 10, (GolfGame.halfHeight + j) - GolfGame.backdropImage.getHeight(), 20);
        } else
        {
            graphics.setColor(14453);
            graphics.setClip(GolfGame.halfWidth - i, GolfGame.halfHeight - j + 12, i << 1, 25);
            graphics.drawRect(GolfGame.halfWidth - i - 1, GolfGame.halfHeight - j + 12, (i << 1) + 2, 25);
            graphics.fillRect(GolfGame.halfWidth - i, GolfGame.halfHeight - j + 14, i << 1, 21);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            graphics.drawImage(GolfGame.commonImages[7], GolfGame.halfWidth + i - (GolfGame.commonImages[7].getWidth() + 7), GolfGame.halfHeight - j + 17, 20);
        }
        graphics.setColor(9794560);
        graphics.drawRect(GolfGame.halfWidth - i + 3, GolfGame.halfHeight - j + 4, (i << 1) - 5, (j << 1) - 8);
        graphics.setClip(GolfGame.halfWidth - i + 3, GolfGame.halfHeight - j + 4, (i << 1) - 6, GolfGame.commonImages[5].getHeight());
        // The shift binds after the subtraction, so the strip starts half of (image width - inner
        // width) left of the inner edge. An image 160 wide on the 124-pixel inner width of i 65
        // starts 18 pixels left.
        graphics.drawImage(GolfGame.commonImages[3], GolfGame.halfWidth - i + 3 - (GolfGame.commonImages[3].getWidth() - ((i << 1) - 6) >> 1), GolfGame.halfHeight - j + 4, 20);
        graphics.setClip(GolfGame.halfWidth - i + 3, (GolfGame.halfHeight + j) - 4, (i << 1) - 6, GolfGame.commonImages[5].getHeight());
        graphics.drawImage(GolfGame.commonImages[3], GolfGame.halfWidth - i + 3 - (GolfGame.commonImages[3].getWidth() - ((i << 1) - 6) >> 1), (GolfGame.halfHeight + j) - 4, 20);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Bottom HUD. With flag only the bars, terrain and counters are drawn, without footer icons,
     * power labels or distance.
     */
    private static void drawInfoPanel(int i, int j, boolean flag, boolean flag1)
    {
        drawTopBar(0, GolfGame.screenHeight - GolfGame.cloudImages[0].getHeight(), flag1);
        drawSwingMeter(0, GolfGame.screenHeight - GolfGame.cloudImages[6].getHeight(), i, j, flag);
        if(!flag)
        {
            drawFooterIcons();
            drawText(GolfGame.toDigits(100), -1, GolfGame.screenWidth - 2, GolfGame.screenHeight - 33, 2, 1, -1);
            drawText(GolfGame.toDigits(50), -1, 120, GolfGame.screenHeight - 33, 1, 1, -1);
            if(GolfGame.gameMode == 3)
            {
                drawText((new StringBuffer()).append(GolfGame.targetHits).append("/").append(GolfGame.shotTable[GolfGame.tickCounter][5]).toString().getBytes(), -1, GolfGame.screenWidth - 2, GolfGame.screenHeight - 44, 2, 1, -1);
            } else
            {
                // Distance is shown unsigned.
                int k = GolfGame.scaleValue(GolfGame.lastX);
                if(k < 0)
                    k *= -1;
                int l = Assets.game.formatNumberText(k, "y".getBytes());
                drawText(GolfGame.sharedBuffer, l, GolfGame.screenWidth - 2, GolfGame.screenHeight - 44, 2, 1, -1);
            }
        }
        graphics.setClip(6, GolfGame.screenHeight - 25, 11, 9);
        // cloudImages[17] holds 11-pixel frames picked by gridPositions[..][0] and [1]. A second
        // value above 10 is drawn as a number minus 10, so 13 shows 3.
        graphics.drawImage(GolfGame.cloudImages[17], 6 - GolfGame.gridPositions[GolfGame.getCourseIndex()][0] * 11, GolfGame.screenHeight - 25, 20);
        if(GolfGame.gridPositions[GolfGame.getCourseIndex()][1] > 10)
        {
            drawNumber(GolfGame.gridPositions[GolfGame.getCourseIndex()][1] - 10, 1, 28, GolfGame.screenHeight - 25, 3, false);
        } else
        {
            graphics.setClip(18, GolfGame.screenHeight - 25, 11, 9);
            graphics.drawImage(GolfGame.cloudImages[17], 18 - GolfGame.gridPositions[GolfGame.getCourseIndex()][1] * 11, GolfGame.screenHeight - 25, 20);
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        drawNumber(GolfGame.hitSpeed[GolfGame.getCourseIndex()], 2, 25, GolfGame.screenHeight - 14, 1, false);
        // The number ends at x 25 and the 'y' starts at 24.
        drawChar('y', 24, GolfGame.screenHeight - 14, 0, 1);
        graphics.drawImage(GolfGame.cloudImages[GolfGame.rowLengths[GolfGame.getCourseIndex()]], 0, GolfGame.screenHeight - 59, 20);
        drawArrow(GolfGame.screenWidth - 10, GolfGame.screenHeight - 6, (byte)1);
    }

    /**
     * cloudImages[0] is the left cap at x i and cloudImages[1] tiles from its width to the screen
     * edge. With flag, a right cap and a raised tab starting 45 pixels from the right, overlapping
     * the bar by 2 pixels, are drawn on top.
     */
    private static void drawTopBar(int i, int j, boolean flag)
    {
        int k = GolfGame.cloudImages[0].getWidth();
        GolfGame.cloudImages[0].getHeight();
        graphics.drawImage(GolfGame.cloudImages[0], i, j, 20);
        for(int l = k; l < GolfGame.screenWidth; l += k)
            graphics.drawImage(GolfGame.cloudImages[1], l, j, 20);

        if(flag)
        {
            graphics.drawImage(GolfGame.cloudImages[2], GolfGame.screenWidth - k, j, 20);
            int i1 = GolfGame.cloudImages[3].getHeight();
            int j1 = GolfGame.cloudImages[3].getWidth();
            int k1 = GolfGame.screenWidth - 45;
            int l1 = j - (i1 - 2);
            graphics.drawImage(GolfGame.cloudImages[3], k1, l1, 20);
            for(int i2 = k1 + j1; i2 < GolfGame.screenWidth; i2 += j1)
                graphics.drawImage(GolfGame.cloudImages[4], i2, l1, 20);

            graphics.drawImage(GolfGame.cloudImages[5], GolfGame.screenWidth - j1, l1, 20);
        }
    }

    /**
     * Terrain under (k, l) maps to a frame: 0 and 1 give 2, 2 gives 1, 3 gives 0, 4 gives 3, and
     * others or flag give 0. The frame picks both the background tile, cloudImages[20 + frame],
     * and the icon cell in cloudImages[24].
     */
    private static void drawSwingMeter(int i, int j, int k, int l, boolean flag)
    {
        GolfGame.cloudImages[6].getWidth();
        graphics.drawImage(GolfGame.cloudImages[9], 3, j + 3, 20);
        int i1 = GolfGame.cloudImages[9].getWidth() * 2 + 2;
        int j1 = j + 3 + GolfGame.cloudImages[9].getHeight();
        int k1 = GolfGame.cloudImages[20].getWidth();
        int l1 = GolfGame.cloudImages[20].getHeight();
        int i2;
        if(!flag)
            switch(Course.terrainAt(k, l))
            {
            case 0: // '\0'
            case 1: // '\001'
                i2 = 2;
                break;

            case 2: // '\002'
                i2 = 1;
                break;

            case 3: // '\003'
                i2 = 0;
                break;

            case 4: // '\004'
                i2 = 3;
                break;

            default:
                i2 = 0;
                break;
            }
        else
            i2 = 0;
        int j2 = 20 + i2;
        graphics.setClip(3 + GolfGame.cloudImages[9].getWidth(), j + 3, GolfGame.cloudImages[9].getWidth(), GolfGame.cloudImages[9].getHeight());
        for(int k2 = j + 3; k2 < j1; k2 += l1)
        {
            for(int l2 = 3 + GolfGame.cloudImages[9].getWidth(); l2 < i1; l2 += k1)
                graphics.drawImage(GolfGame.cloudImages[j2], l2, k2, 20);

        }

        // Half the height rounded up, so 25 gives 13. (j3, i3) is the centre of the second
        // cloudImages[9] slot, with j3 then moved 1 pixel left.
        int i3 = j + 3 + (GolfGame.cloudImages[9].getHeight() >> 1) + (GolfGame.cloudImages[9].getHeight() & 1);
        int j3 = 3 + GolfGame.cloudImages[9].getWidth() + (GolfGame.cloudImages[9].getWidth() >> 1);
        j3--;
        // Anchor 33 is bottom and horizontal centre, so this image ends just above the centre
        // point.
        graphics.drawImage(GolfGame.cloudImages[19], j3, i3, 33);
        int k3 = j3;
        int l3 = i3 - 1;
        if(i2 == 5)
            graphics.drawImage(GolfGame.cloudImages[25], j3, i3, 17);
        else
        if(i2 == 0)
        {
            // Frame 0 is 21 pixels wide and the rest 19, so frame n above 0 starts at 21 + (n - 1)
            // * 19; frame 2 starts at 40.
            graphics.setClip(j3 - (GolfGame.cloudImages[19].getWidth() >> 1), i3, 21, GolfGame.cloudImages[19].getHeight());
            graphics.drawImage(GolfGame.cloudImages[24], j3 - (GolfGame.cloudImages[19].getWidth() >> 1), i3, 20);
        } else
        {
            i2--;
            graphics.setClip(j3 - (GolfGame.cloudImages[19].getWidth() >> 1), i3, 19, GolfGame.cloudImages[19].getHeight());
            graphics.drawImage(GolfGame.cloudImages[24], j3 - ((GolfGame.cloudImages[19].getWidth() >> 1) + 21 + i2 * 19), i3, 20);
        }
        int i4 = GolfGame.cloudImages[6].getWidth();
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.drawImage(GolfGame.cloudImages[6], i, j, 20);
        for(int j4 = 0; j4 < 5; j4++)
        {
            graphics.drawImage(GolfGame.cloudImages[7], i4 + j4 * 10, j, 20);
            graphics.drawImage(GolfGame.cloudImages[7], i4 + j4 * 10, GolfGame.screenHeight - 3, 20);
        }

        graphics.drawImage(GolfGame.cloudImages[8], 63 - GolfGame.cloudImages[8].getWidth(), j, 20);
        if(blinkOn)
        {
            graphics.drawImage(GolfGame.cloudImages[blinkFrame + 27], k3 - (GolfGame.cloudImages[blinkFrame + 27].getWidth() >> 1), l3 - (GolfGame.cloudImages[blinkFrame + 27].getHeight() >> 1), 20);
            // The frame cycles 27, 28, 29 and advances every second call. 100 is even, so the wrap
            // keeps that cadence.
            blinkTimer++;
            if(blinkTimer == 100)
                blinkTimer = 0;
            if(blinkTimer % 2 == 0)
            {
                blinkFrame++;
                if(blinkFrame > 2)
                    blinkFrame = 0;
            }
        }
        graphics.setColor(16739584);
        // Crosshair 6 pixels up and left of the centre plus 3 pixels per offset step. Offset 2 on
        // both axes, the reset value, puts it on the centre.
        graphics.fillRect((k3 - 1 - 6) + markerOffsetX * 3, (l3 - 0 - 6) + markerOffsetY * 3, 3, 1);
        graphics.fillRect((k3 - 0 - 6) + markerOffsetX * 3, (l3 - 1 - 6) + markerOffsetY * 3, 1, 3);
        graphics.setColor(16720896);
        graphics.fillRect((k3 + 0) - 6 + markerOffsetX * 3, (l3 - 0 - 6) + markerOffsetY * 3, 1, 1);
    }

    private static void drawFooterIcons()
    {
        int i = GolfGame.screenHeight - 25;
        // Tiles every 15 pixels from x 62 while under the last 20 pixels, then one tile flush with
        // the right edge.
        for(int j = 62; j < GolfGame.screenWidth - 20; j += 15)
            graphics.drawImage(GolfGame.cloudImages[10], j, i, 20);

        graphics.drawImage(GolfGame.cloudImages[10], GolfGame.screenWidth - GolfGame.cloudImages[10].getWidth(), i, 20);
        graphics.drawImage(GolfGame.cloudImages[11], GolfGame.screenWidth - (GolfGame.cloudImages[11].getWidth() + 2), GolfGame.screenHeight - 48, 20);
    }

    /**
     * i is the first hole column shown; the arrows below are chosen from it before it is clamped.
     */
    public static void drawScoreTable(int i)
    {
        int j = GolfGame.screenHeight - 86;
        int k = j - 32;
        int l = 52;
        int i1 = 0;
        drawBackdrop(12);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.setColor(150, 118, 2);
        graphics.drawRect((GolfGame.halfWidth - 64) - 2, 44, 131, 41);
        graphics.setColor(0);
        graphics.drawRect((GolfGame.halfWidth - 64) - 1, 45, 129, 39);
        graphics.setClip(GolfGame.halfWidth - 64, 46, GolfGame.ballImages[3].getWidth() - 34, GolfGame.ballImages[3].getHeight() / 3);
        graphics.drawImage(GolfGame.ballImages[3], (GolfGame.halfWidth - 64) - 17, 46, 20);
        for(int j1 = 0; j1 < 2; j1++)
        {
            graphics.setClip(GolfGame.halfWidth - 65, 44 + j1 * 41, 130, GolfGame.commonImages[3].getHeight());
            graphics.drawImage(GolfGame.commonImages[3], 0, 44 + j1 * 41, 20);
        }

        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.setColor(2974106);
        graphics.fillRoundRect(GolfGame.halfWidth - 60, k, 120, 27, 15, 40);
        if(i > 0)
            drawArrow(2, j - 11, (byte)2);
        if(i < 18 - GolfGame.cursorIndex)
            drawArrow(GolfGame.screenWidth - 8, j - 11, (byte)3);
        if(!GolfGame.tournamentMode)
            drawText(GolfGame.courseTextB[0][34], -1, GolfGame.halfWidth, k + 8, 1, 0, -1);
        else
        if(!GolfGame.multiMode)
        {
            drawText(GolfGame.courseTextA[2][2], -1, GolfGame.halfWidth, k + 3, 1, 0, -1);
            drawText(GolfGame.courseTextA[2][3], -1, GolfGame.halfWidth, k + 15, 1, 0, -1);
        } else
        {
            drawText(GolfGame.courseTextA[2][4], -1, GolfGame.halfWidth, k + 8, 1, 0, -1);
        }
        // As many 30 pixel hole columns as fit beside the 52 pixel label column.
        for(; GolfGame.screenWidth > l + 30; i1++)
            l += 30;

        // Left margin that centres the table. On a 176-pixel screen four columns fit, l is 172,
        // and the margin is 2.
        int k1 = (GolfGame.screenWidth - l) / 2;
        // Keeps the columns inside the 18 holes: the start is pulled back so the last column is
        // hole 18, and is never below 0.
        if(i + i1 > 18)
            i = 18 - i1;
        if(i < 0)
            i = 0;
        graphics.setColor(0);
        graphics.fillRect(k1, j, l, 75);
        graphics.setColor(7368808);
        graphics.fillRect(k1, j, 52, 75);
        graphics.setColor(13619151);
        graphics.drawRect(k1, j, GolfGame.screenWidth - (k1 << 1), 75);
        graphics.drawLine(k1 + 52, j, k1 + 52, j + 75);
        // Five 15-pixel rows: hole, distance, par, hole score and running total.
        for(int l1 = 0; l1 < 5; l1++)
        {
            if(l1 != 0)
                graphics.drawLine(k1, j + 15 * l1, k1 + l, j + 15 * l1);
            if(l1 >= 4)
                drawText(Assets.game.totalLabel, -1, (k1 + 26) - (Assets.game.totalLabel.length * GolfGame.fontSizes[2][0] >> 1), j + 4 + 15 * l1, 0, 1, -1);
            else
                drawText(GolfGame.courseTextB[0][26 + l1], -1, (k1 + 26) - (GolfGame.courseTextB[0][26 + l1].length * GolfGame.fontSizes[2][0] >> 1), j + 4 + 15 * l1, 0, 1, -1);
        }

        int i2;
        if(!GolfGame.tournamentMode)
            i2 = GolfGame.distanceA.length;
        else
            i2 = GolfGame.distanceB.length;
        for(int j2 = 0; j2 < i1; j2++)
        {
            graphics.drawLine(k1 + 52 + j2 * 30, j, k1 + 52 + j2 * 30, j + 75);
            drawNumber(j2 + i + 1, 2, k1 + 52 + j2 * 30 + 21, j + 4, 1, false);
            drawNumber(GolfGame.aimTable[j2 + i][GolfGame.frameIndex], 3, k1 + 52 + j2 * 30 + 25, j + 4 + 15, 1, false);
            drawNumber(GolfGame.aimTable[j2 + i][GolfGame.frameIndex + 3], 1, k1 + 52 + j2 * 30 + 17, j + 4 + 30, 1, false);
            int k2 = 20;
            int l2 = 1;
            if(GolfGame.tournamentMode)
            {
                // -1000 marks a hole with no score, and such columns leave the last two rows
                // empty.
                if(j2 + i < i2 && GolfGame.distanceB[j2 + i] != -1000)
                {
                    // The right edge moves with the width: 17 for 0, 20 for a signed single digit,
                    // 25 for two digits.
                    if(GolfGame.distanceB[j2 + i] > 9)
                    {
                        l2 = 2;
                        k2 = 25;
                    } else
                    if(GolfGame.distanceB[j2 + i] < -9)
                    {
                        l2 = 2;
                        k2 = 25;
                    } else
                    if(GolfGame.distanceB[j2 + i] == 0)
                    {
                        l2 = 1;
                        k2 = 17;
                    }
                    drawNumber(GolfGame.distanceB[j2 + i], l2, k1 + 52 + j2 * 30 + k2, j + 4 + 45, 1, true);
                    int i3 = 0;
                    // The running total sums every hole up to this column's hole and is drawn only
                    // on the last pass.
                    for(int j3 = 0; j3 < j2 + i + 1; j3++)
                    {
                        i3 += GolfGame.distanceB[j3];
                        int k3 = 20;
                        int l3 = 1;
                        // Totals beyond ±99 get three digits and edge 32; the non-tournament
                        // branch below has no such case.
                        if(i3 <= 99 && i3 >= -99)
                        {
                            if(i3 > 9)
                            {
                                l3 = 2;
                                k3 = 25;
                            } else
                            if(i3 < -9)
                            {
                                l3 = 2;
                                k3 = 25;
                            } else
                            if(i3 == 0)
                            {
                                l3 = 1;
                                k3 = 17;
                            }
                        } else
                        {
                            l3 = 3;
                            k3 = 32;
                        }
                        if(j3 == j2 + i)
                            drawNumber(i3, l3, k1 + 52 + j2 * 30 + k3, j + 4 + 60, 1, true);
                    }

                }
            } else
            if(j2 + i < i2 && GolfGame.distanceA[j2 + i] != -1000)
            {
                if(GolfGame.distanceA[j2 + i] > 9)
                {
                    l2 = 2;
                    k2 = 25;
                } else
                if(GolfGame.distanceA[j2 + i] < -9)
                {
                    l2 = 2;
                    k2 = 25;
                } else
                if(GolfGame.distanceA[j2 + i] == 0)
                {
                    l2 = 1;
                    k2 = 17;
                }
                drawNumber(GolfGame.distanceA[j2 + i], l2, k1 + 52 + j2 * 30 + k2, j + 4 + 45, 1, true);
                int i3 = 0;
                for(int j3 = 0; j3 < j2 + i + 1; j3++)
                {
                    i3 += GolfGame.distanceA[j3];
                    int k3 = 20;
                    int l3 = 1;
                    if(i3 > 9)
                    {
                        l3 = 2;
                        k3 = 25;
                    } else
                    if(i3 < -9)
                    {
                        l3 = 2;
                        k3 = 25;
                    } else
                    if(i3 == 0)
                    {
                        l3 = 1;
                        k3 = 17;
                    }
                    if(j3 == j2 + i)
                        drawNumber(i3, l3, k1 + 52 + j2 * 30 + k3, j + 4 + 60, 1, true);
                }

            }
        }

        drawSoftKeys(0);
    }

    private static void drawBackdrop(int i)
    {
        fillScreen(14453);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.setColor(2512522);
        for(int j = 0; j < GolfGame.screenHeight; j += 4)
            graphics.drawRect(-1, j, GolfGame.screenWidth + 1, 2);

        for(int k = 0; k < GolfGame.screenWidth; k += GolfGame.ballImages[1].getWidth())
            graphics.drawImage(GolfGame.ballImages[1], k, 0, 20);

        graphics.drawImage(GolfGame.commonImages[0], GolfGame.halfWidth, i, 17);
    }

    /**
     * offsets[0] is the row height and offsets[1..3] the three column widths. The table is 1 plus
     * their sum wide and 7 rows high: a header and six rows. ai holds the three column left edges.
     */
    public static void drawHoleMap(int i)
    {
        int j = Settings.offsets[0] * 7;
        int k = 1;
        int l = Settings.offsets.length;
        for(int i1 = 1; i1 < l; i1++)
            k += Settings.offsets[i1];

        int j1 = GolfGame.halfWidth - (k >> 1);
        int k1 = GolfGame.screenHeight - (j + 15);
        int l1 = k1 - 29;
        int ai[] = {
            j1, j1 + Settings.offsets[1], j1 + Settings.offsets[1] + Settings.offsets[2]
        };
        drawBackdrop(12);
        graphics.setColor(2974106);
        graphics.fillRoundRect(GolfGame.halfWidth - 60, l1, 120, 14, 15, 40);
        drawText((new StringBuffer()).append("Hole ").append(GolfGame.levelInfo[2]).append(" Pos").toString().getBytes(), -1, GolfGame.halfWidth, l1 + 3, 1, 1, -1);
        graphics.setColor(5263183);
        graphics.fillRect(j1, k1, k, Settings.offsets[0]);
        graphics.setColor(0);
        graphics.fillRect(j1, k1 + Settings.offsets[0], k, Settings.offsets[0] * 6);
        // The highlighted row is i + 1, held at 6, the last row, for any larger i.
        int i2 = i + 1;
        if(i2 >= 5 && i2 > 5)
            i2 = 6;
        graphics.setColor(6513568);
        graphics.fillRect(j1, k1 + Settings.offsets[0] * i2, k, Settings.offsets[0]);
        graphics.setColor(13619151);
        for(int j2 = 0; j2 < 7; j2++)
            graphics.drawRect(j1, k1 + Settings.offsets[0] * j2, k - 1, Settings.offsets[0]);

        graphics.drawRect(j1, k1, Settings.offsets[1], j);
        graphics.drawRect(j1 + (Settings.offsets[1] + Settings.offsets[2]), k1, Settings.offsets[3], j);
        for(int k2 = 0; k2 < 3; k2++)
            drawText(GolfGame.courseTextB[0][30 + k2], -1, (ai[k2] + (Settings.offsets[k2 + 1] >> 1)) - (GolfGame.courseTextB[0][30 + k2].length * GolfGame.fontSizes[2][0] >> 1), k1 + 4, 0, 1, -1);

        byte abyte0[] = {
            0, 0, 0
        };
        // Entry 0 is the player, drawn with its own initials; a player placed below the fifth row takes the last row.
        for(int l2 = 0; l2 < 8; l2++)
            if(GolfGame.rankTable[l2][0] < 6)
            {
                if(GolfGame.rankTable[l2][0] != GolfGame.rankTable[0][0])
                {
                    // Row 5 is shown for another entry only while the player ranks above it;
                    // otherwise it is left to the player.
                    if(GolfGame.rankTable[l2][0] >= 5)
                    {
                        if(GolfGame.rankTable[0][0] < 5)
                        {
                            // Row n is drawn offsets[0] * (n + 1) + 4 below the table top, under
                            // the header.
                            drawText(GolfGame.courseTextA[11][GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]], -1, ai[1] + (Settings.offsets[2] >> 1), k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, 1, -1);
                            int i3 = 1;
                            if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2] > 9)
                                i3 = 2;
                            drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2], i3, ai[2] + (Settings.offsets[2] >> 1) + 5, k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, true);
                            drawNumber(GolfGame.rankTable[l2][3], 1, ai[0] + GolfGame.fontSizes[2][0] + (Settings.offsets[1] >> 1), k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, false);
                        }
                    } else
                    {
                        drawText(GolfGame.courseTextA[11][GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]], -1, ai[1] + (Settings.offsets[2] >> 1), k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, 1, -1);
                        int j3 = 1;
                        if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2] > 9)
                            j3 = 2;
                        drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2], j3, ai[2] + (Settings.offsets[2] >> 1) + 5, k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, true);
                        drawNumber(GolfGame.rankTable[l2][3], 1, ai[0] + GolfGame.fontSizes[2][0] + (Settings.offsets[1] >> 1), k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, false);
                    }
                } else
                {
                    // playerData[4..6] give the three initials shown instead of a name.
                    abyte0[0] = (byte)GolfGame.configValues[4];
                    abyte0[1] = (byte)GolfGame.configValues[5];
                    abyte0[2] = (byte)GolfGame.configValues[6];
                    drawText(abyte0, -1, ai[1] + (Settings.offsets[2] >> 1), k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, 1, -1);
                    int k3 = 1;
                    if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2] > 9)
                        k3 = 2;
                    drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2], k3, ai[2] + (Settings.offsets[2] >> 1) + 5, k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, true);
                    drawNumber(GolfGame.rankTable[l2][3], 1, ai[0] + GolfGame.fontSizes[2][0] + (Settings.offsets[1] >> 1), k1 + Settings.offsets[0] + 4 + GolfGame.rankTable[l2][0] * Settings.offsets[0], 1, false);
                }
            } else
            if(l2 == 0)
            {
                abyte0[0] = (byte)GolfGame.configValues[4];
                abyte0[1] = (byte)GolfGame.configValues[5];
                abyte0[2] = (byte)GolfGame.configValues[6];
                drawText(abyte0, -1, ai[1] + (Settings.offsets[2] >> 1), k1 + Settings.offsets[0] + 4 + 5 * Settings.offsets[0], 1, 1, -1);
                int l3 = 1;
                if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2] > 9)
                    l3 = 2;
                drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[l2][0]][1]][2], l3, ai[2] + (Settings.offsets[2] >> 1) + 5, k1 + Settings.offsets[0] + 4 + 5 * Settings.offsets[0], 1, true);
                drawNumber(GolfGame.rankTable[l2][3], 1, ai[0] + GolfGame.fontSizes[2][0] + (Settings.offsets[1] >> 1), k1 + Settings.offsets[0] + 4 + 5 * Settings.offsets[0], 1, false);
            }

        drawSoftKeys(0);
    }

    private static void drawSplash(int i)
    {
        fillScreen(0);
        graphics.setColor(0, 56, 117);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        drawListItems(3, 1, 0, 4, i, 3, 1, false, -1);
        graphics.drawImage(GolfGame.commonImages[0], GolfGame.layoutY, GolfGame.layoutX, 20);
    }

    /**
     * flag skips the plain fill and logo here and passes on to drawWindowHeader, which then draws
     * the list background.
     */
    public static void drawMenuScreen(boolean flag)
    {
        if(flag)
        {
            drawOptionsScreen(flag);
        } else
        {
            fillScreen(0);
            graphics.setColor(0, 56, 117);
            graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            drawOptionsScreen(flag);
            graphics.drawImage(GolfGame.commonImages[0], GolfGame.layoutY, GolfGame.layoutX, 20);
        }
    }

    private static void drawOptionsScreen(boolean flag)
    {
        byte abyte0[] = {
            0
        };
        if(GameScreen.globalMode != 500 && PuttScreen.state != 500)
            drawListItems(0, 1, 4, 4, GolfGame.subState, 5, 0, flag, -1);
        else
            drawListItems(3, 1, 2, 4, GolfGame.subState, 1, 0, flag, -1);
        // Rows are 16 pixels apart from halfHeight - 6, matching the arrow rows below.
        drawText(GolfGame.courseTextB[0][GolfGame.getConfig(0) + 10], -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 0, 1, 1, -1);
        drawText(GolfGame.courseTextB[1][GolfGame.getConfig(1)], -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 16, 1, 1, -1);
        // Settings are 0-based but shown from '1'. One byte holds one digit, so only values 0 to 8
        // show as digits.
        abyte0[0] = (byte)(48 + (GolfGame.getConfig(2) + 1));
        drawText(abyte0, -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 32, 1, 1, -1);
        abyte0[0] = (byte)(48 + (GolfGame.getConfig(3) + 1));
        drawText(abyte0, -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 48, 1, 1, -1);
        drawArrow(GolfGame.screenWidth - 50, (GolfGame.halfHeight - 6) + GolfGame.subState * 16, (byte)2);
        drawArrow(GolfGame.screenWidth - 17, (GolfGame.halfHeight - 6) + GolfGame.subState * 16, (byte)3);
    }

    public static void drawInfoScreen(boolean flag)
    {
        if(flag)
        {
            drawInfoContent(flag);
        } else
        {
            fillScreen(0);
            graphics.setColor(0, 56, 117);
            graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            drawInfoContent(flag);
            graphics.drawImage(GolfGame.commonImages[0], GolfGame.layoutY, GolfGame.layoutX, 20);
        }
    }

    private static void drawInfoContent(boolean flag)
    {
        if(GameScreen.globalMode != 500 && PuttScreen.state != 500)
        {
            // cursorIndex 0 shows the topic list. Values 1 to 3 show a page, with left and right
            // arrows while pages exist on that side.
            if(GolfGame.cursorIndex == 0)
            {
                drawListItems(0, 1, 5, 3, GolfGame.subState, 6, 0, flag, -1);
                return;
            }
            drawWindowHeader(6, GolfGame.cursorIndex - 1, true, true, flag, -1);
            if(GolfGame.cursorIndex > 1)
                drawArrow(GolfGame.screenWidth - 16, GolfGame.layoutRight + 4, (byte)2);
            if(GolfGame.cursorIndex < 3)
                drawArrow(GolfGame.screenWidth - 9, GolfGame.layoutRight + 4, (byte)3);
            if(GolfGame.subState > 0)
                drawArrow(GolfGame.screenWidth - 10, GolfGame.layoutRight + 21, (byte)0);
            // Needs entries.length of at least subState + visibleRows - 1, as the loop below
            // indexes that far unchecked.
            if(GolfGame.subState < entries.length - (visibleRows - 1))
                drawArrow(GolfGame.screenWidth - 10, (GolfGame.halfHeight - 38) + 114, (byte)1);
            for(int i = 0; i < visibleRows - 1; i++)
                drawText(entries[i + GolfGame.subState], -1, GolfGame.halfWidth - 70, GolfGame.layoutRight + 21 + i * GolfGame.fontSizes[0][1], 0, 1, -1);

        } else
        {
            drawWindowHeader(3, 3, true, true, flag, -1);
            if(GolfGame.subState > 0)
                drawArrow(GolfGame.screenWidth - 10, GolfGame.layoutRight + 21, (byte)0);
            if(GolfGame.subState < entries.length - (visibleRows - 1))
                drawArrow(GolfGame.screenWidth - 10, (GolfGame.halfHeight - 38) + 114, (byte)1);
            for(int j = 0; j < visibleRows - 1; j++)
                drawText(entries[j + GolfGame.subState], -1, GolfGame.halfWidth - 70, GolfGame.layoutRight + 21 + j * GolfGame.fontSizes[0][1], 0, 1, -1);

        }
    }

    public static void drawResultList()
    {
        int i = visibleRows - 1;
        // The row count is capped by entries.length, but rows are still read from subState on, so
        // subState + i must stay within entries.
        if(i > entries.length)
            i = entries.length;
        drawWindowHeader(0, 6, true, true, true, -1);
        if(GolfGame.subState > 0)
            drawArrow(GolfGame.screenWidth - 10, GolfGame.layoutRight + 51, (byte)0);
        if(GolfGame.subState < entries.length - (visibleRows - 1))
            drawArrow(GolfGame.screenWidth - 10, (GolfGame.halfHeight - 38) + 114, (byte)1);
        drawText(headerLabelA, -1, GolfGame.halfWidth, GolfGame.layoutRight + 21 + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        drawText(headerLabelB, -1, GolfGame.halfWidth, GolfGame.layoutRight + 36 + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        for(int j = 0; j < i; j++)
            drawText(trimTrailingZeros(entries[j + GolfGame.subState]), -1, GolfGame.halfWidth, GolfGame.layoutRight + 51 + j * GolfGame.fontSizes[0][1], 1, 1, -1);

    }

    /**
     * Returns the y just below the header: layoutRight + 11 + font height, plus one banner frame
     * when k >= 0. flag2 redraws the list background first, flag adds edge strips, and flag1 a
     * dashed rule. A negative i omits the title.
     */
    public static int drawWindowHeader(int i, int j, boolean flag, boolean flag1, boolean flag2, int k)
    {
        int l = GolfGame.layoutRight + 9 + GolfGame.fontSizes[0][1] + 2;
        if(flag2)
            drawListBackground();
        drawTiledBackground(0, GolfGame.layoutRight, GolfGame.screenWidth, GolfGame.layoutBottom - 5, 1, flag, false);
        if(i >= 0)
        {
            drawText(GolfGame.courseTextA[i][j], -1, 20, GolfGame.layoutRight + 4, 0, 0, -1);
            graphics.drawImage(GolfGame.commonImages[4], 5, GolfGame.layoutRight + 6, 20);
        }
        if(flag1)
            drawDashedLine(0, GolfGame.layoutRight + 7 + GolfGame.fontSizes[0][1], GolfGame.screenWidth);
        if(k >= 0)
        {
            // ballImages[3] holds three frames stacked vertically. Frame k is shown by shifting
            // the image up k frame heights under a clip one frame tall, and that clip is left in
            // place.
            int i1 = GolfGame.ballImages[3].getHeight() / 3;
            int j1 = GolfGame.ballImages[3].getWidth() >> 1;
            graphics.setColor(0);
            graphics.fillRect(GolfGame.halfWidth - (j1 + 2), l - 2, (j1 << 1) + 4, i1 + 4);
            graphics.setClip(0, l, GolfGame.screenWidth, i1);
            graphics.drawImage(GolfGame.ballImages[3], GolfGame.halfWidth, l - i1 * k, 17);
            l += i1;
        }
        return l;
    }

    public static void drawListBackground()
    {
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        for(int i = 0; i < GolfGame.screenWidth; i += GolfGame.ballImages[1].getWidth())
            graphics.drawImage(GolfGame.ballImages[1], i, 0, 20);

        if(GolfGame.showStatus)
            graphics.drawImage(GolfGame.commonImages[0], GolfGame.layoutY, GolfGame.layoutX, 20);
        graphics.drawImage(GolfGame.ballImages[0], 0, GolfGame.layoutRight - 5, 20);
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, 10);
    }

    /**
     * j1 selects the label source: -1 gives two-byte labels from pairTable, 0 gives
     * courseTextB[0], and anything else courseTextA[j1], starting at entry k1. l rows are drawn
     * and row i1 is highlighted.
     */
    public static void drawListItems(int i, int j, int k, int l, int i1, int j1, int k1, boolean flag, int l1)
    {
        GolfGame.layoutList(j, l, drawWindowHeader(i, k, true, true, flag, l1), 6);
        GolfGame.labelY -= 5;
        for(int i2 = 0; i2 < l; i2++)
        {
            if(i2 == i1)
            {
                // The highlight sits 4 pixels above the row's text.
                drawPanel(0, (GolfGame.listTop + GolfGame.rowHeight * i2) - 4, GolfGame.screenWidth, GolfGame.rowHeight, true);
                graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            }
            if(j1 == -1)
            {
                GolfGame.pairBuffer[0] = GolfGame.numberLabels[i2][0];
                GolfGame.pairBuffer[1] = GolfGame.numberLabels[i2][1];
                drawText(GolfGame.pairBuffer, -1, GolfGame.labelY, GolfGame.listTop + GolfGame.rowHeight * i2, 0, 0, -1);
            } else
            if(j1 == 0)
                drawText(GolfGame.courseTextB[j1][i2 + k1], -1, GolfGame.labelY, GolfGame.listTop + GolfGame.rowHeight * i2, 0, 1, -1);
            else
                drawText(GolfGame.courseTextA[j1][i2 + k1], -1, GolfGame.labelY, GolfGame.listTop + GolfGame.rowHeight * i2, 0, 1, -1);
        }

    }

    public static void drawTitleBox(int i, int j, int k, int l, int i1, int j1)
    {
        int k1 = drawWindowHeader(i, j, true, true, true, j1) + 7;
        drawPanel(4, k1, GolfGame.screenWidth - 10, 70, true);
        drawText(GolfGame.courseTextA[k][l], -1, GolfGame.halfWidth, k1 + 2, 1, 1, -1);
        // Menu screens 5 and 6 centre the body on halfWidth; the others left-align it at x 8.
        if(GolfGame.screenState != 6 && GolfGame.screenState != 5)
        {
            drawWrappedText(k, l + 1, 8, k1 + 17, GolfGame.screenWidth - 25, 4, i1, 0);
            return;
        }
        drawWrappedText(k, l + 1, GolfGame.halfWidth, k1 + 17, GolfGame.screenWidth - 25, 4, i1, 1);
    }

    /**
     * Wraps entry j of table i (table 0 is courseTextB, others courseTextA) to width i1. It draws
     * j1 lines starting at line k1, aligned by l1 as in drawText, and returns the total line
     * count. scrollRange is left as the largest valid k1.
     */
    private static int drawWrappedText(int i, int j, int k, int l, int i1, int j1, int k1, int l1)
    {
        if(i == 0)
            wrappedLines = Assets.game.wrapText(GolfGame.courseTextB[i][j], i1, GolfGame.fontSizes[1][0]);
        else
            wrappedLines = Assets.game.wrapText(GolfGame.courseTextA[i][j], i1, GolfGame.fontSizes[1][0]);
        int i2 = wrappedLines.length;
        scrollRange = i2 - j1;
        if(j1 > i2)
            j1 = i2;
        if(scrollRange < 0)
            scrollRange = 0;
        // k1 must not exceed scrollRange or this reads past wrappedLines. For example, 10 lines
        // with 4 shown allow k1 from 0 to 6.
        for(int j2 = 0; j2 < j1; j2++)
            drawText(wrappedLines[j2 + k1], -1, k, l + GolfGame.fontSizes[1][1] * j2, l1, 1, -1);

        // Scroll markers go above and below the block at its middle: k + i1 / 2 when left-aligned,
        // k when centred, k - i1 / 2 when right-aligned.
        if(k1 > 0)
            switch(l1)
            {
            case 0: // '\0'
                drawGaugeBar(2, k + (i1 >> 1), l - 5, 5, 3, 16711680);
                break;

            case 1: // '\001'
                drawGaugeBar(2, k, l - 5, 5, 3, 16711680);
                break;

            case 2: // '\002'
                drawGaugeBar(2, k - (i1 >> 1), l - 5, 5, 3, 16711680);
                break;
            }
        if(k1 < scrollRange)
            switch(l1)
            {
            case 0: // '\0'
                drawGaugeBar(3, k + (i1 >> 1), l + GolfGame.fontSizes[1][1] * j1, 5, 3, 16711680);
                break;

            case 1: // '\001'
                drawGaugeBar(3, k, l + GolfGame.fontSizes[1][1] * j1, 5, 3, 16711680);
                break;

            case 2: // '\002'
                drawGaugeBar(3, k - (i1 >> 1), l + GolfGame.fontSizes[1][1] * j1, 5, 3, 16711680);
                break;
            }
        return i2;
    }

    /**
     * Two stacked choices whose pictures are the top and bottom halves of ballImages[2]; i selects
     * which one gets the outline panel.
     */
    public static void drawScorecard(int i)
    {
        int j = GolfGame.layoutRight + 7 + GolfGame.fontSizes[0][1];
        int k = GolfGame.screenWidth - (GolfGame.labelY - 15 << 1);
        drawListBackground();
        drawTiledBackground(0, GolfGame.layoutRight, GolfGame.screenWidth, GolfGame.layoutBottom - 5, 1, true, false);
        drawText(GolfGame.courseTextA[0][1], -1, 20, GolfGame.layoutRight + 4, 0, 0, -1);
        graphics.drawImage(GolfGame.commonImages[4], 5, GolfGame.layoutRight + 6, 20);
        drawDashedLine(0, j, GolfGame.screenWidth);
        // l is a third of the space left below the header and is the gap before each choice.
        int l = (GolfGame.layoutBottom - (GolfGame.ballImages[2].getHeight() + 7 + GolfGame.fontSizes[0][1])) / 3;
        int i1 = (GolfGame.ballImages[2].getHeight() >> 1) + (l << 1);
        i1 -= 3;
        graphics.setColor(0);
        graphics.fillRect(GolfGame.labelY - 18, (j + l) - 3, k + 6, (GolfGame.ballImages[2].getHeight() >> 1) + 6);
        graphics.fillRect(GolfGame.labelY - 18, (j + i1) - 3, k + 6, (GolfGame.ballImages[2].getHeight() >> 1) + 6);
        drawText(GolfGame.courseTextA[2][2], -1, GolfGame.labelY - 15 + GolfGame.ballImages[2].getWidth() + 10, ((j + l) + GolfGame.ballImages[2].getHeight() / 2 / 2) - 10, 0, 0, -1);
        drawText(GolfGame.courseTextA[2][3], -1, GolfGame.labelY - 15 + GolfGame.ballImages[2].getWidth() + 10, j + l + GolfGame.ballImages[2].getHeight() / 2 / 2 + 2, 0, 0, -1);
        drawText(GolfGame.courseTextA[2][4], -1, GolfGame.labelY - 15 + GolfGame.ballImages[2].getWidth() + 10, ((j + i1) + GolfGame.ballImages[2].getHeight() / 2 / 2) - 4, 0, 0, -1);
        graphics.setClip(GolfGame.labelY - 15, j + l, k, GolfGame.ballImages[2].getHeight() >> 1);
        graphics.drawImage(GolfGame.ballImages[2], GolfGame.labelY - 15, j + l, 20);
        graphics.setClip(GolfGame.labelY - 15, j + i1, k, GolfGame.ballImages[2].getHeight() >> 1);
        // Drawing the image from j - 3 + 2l puts its lower half at j + i1, since i1 is half the
        // image height plus 2l minus 3.
        graphics.drawImage(GolfGame.ballImages[2], GolfGame.labelY - 15, (j - 3) + (l << 1), 20);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        if(i == 0)
            drawPanel(GolfGame.labelY - 18, (j + l) - 3, k + 4, (GolfGame.ballImages[2].getHeight() >> 1) + 6, false);
        else
            drawPanel(GolfGame.labelY - 18, (j + i1) - 3, k + 4, (GolfGame.ballImages[2].getHeight() >> 1) + 6, false);
        drawText(GolfGame.courseTextA[4][5], -1, GolfGame.halfWidth, GolfGame.layoutRight + (GolfGame.layoutBottom - 15), 0, 1, -1);
        drawNumber(GolfGame.selectedCourse, -1, GolfGame.screenWidth - 9, GolfGame.layoutRight + (GolfGame.layoutBottom - 15), 1, false);
    }

    public static void drawConfirmDialog(int i, int j, int k, int l, int i1, int j1, boolean flag, int k1)
    {
        if(k == 0)
            wrappedLines = Assets.game.wrapText(GolfGame.courseTextB[k][l], GolfGame.screenWidth - 30, GolfGame.fontSizes[1][0]);
        else
            wrappedLines = Assets.game.wrapText(GolfGame.courseTextA[k][l], GolfGame.screenWidth - 30, GolfGame.fontSizes[1][0]);
        int l1 = wrappedLines.length;
        // Two spare rows for the choices, or three when the message wraps to two lines or fewer.
        int i2 = l1 <= 2 ? l1 + 3 : l1 + 2;
        GolfGame.layoutList(i1, i2, drawWindowHeader(i, j, true, true, flag, k1), 6);
        GolfGame.listTop += 10;
        GolfGame.labelY -= 10;
        for(int j2 = 0; j2 < l1; j2++)
            drawText(wrappedLines[j2], -1, GolfGame.labelY, GolfGame.listTop + (GolfGame.rowHeight - 5) * j2, 0, 1, -1);

        // Choices start after the message rows, and j1 (0 or 1) picks the highlighted one.
        int k2 = GolfGame.listTop + (GolfGame.rowHeight - 5) * (i2 - 2) + 5;
        drawPanel(0, (k2 + (GolfGame.rowHeight - 5) * j1) - 3, GolfGame.screenWidth, GolfGame.rowHeight - 2, true);
        for(int l2 = 0; l2 < 2; l2++)
        {
            drawText(GolfGame.courseTextB[0][12 + l2], -1, GolfGame.labelY + 5, k2, 0, 1, -1);
            k2 += GolfGame.rowHeight - 2;
        }

    }

    public static void drawPanel(int i, int j, int k, int l, boolean flag)
    {
        // The clip reaches 2 pixels right and 3 down so the right side line and the bottom strip
        // are kept. Side lines are skipped for full-width panels, and the clip is left narrowed.
        graphics.setClip(i, j, k + 2, l + 3);
        if(flag)
        {
            graphics.setColor(0);
            graphics.fillRect(i, j, k + 1, l);
        }
        if(k != GolfGame.screenWidth)
        {
            graphics.setColor(150, 118, 2);
            graphics.drawLine(i, j, i, j + l);
            graphics.drawLine(i + k + 1, j, i + k + 1, j + l);
        }
        graphics.drawImage(GolfGame.commonImages[3], i + (k >> 1), j, 17);
        graphics.drawImage(GolfGame.commonImages[3], i + (k >> 1), j + l, 17);
    }

    /**
     * Draws an indexed image as solid blocks, one palette colour per source pixel, over k by l at
     * (i, j). The first band is 2 rows. Later bands are 1, 2, 3, 4, 6, 9 or 15 rows as y passes
     * 14, 28, 46, 66, 86 and 108. With flag, cell widths step 2, 4, 6, 8, 10, 12, 15 on the same
     * limits; without it every cell is 1 pixel. Source columns and rows wrap, so the image repeats
     * when the area outgrows it.
     */
    public static void drawPatternFill(Graphics g, Tilemap image, int i, int j, int k, int l, boolean flag)
    {
        int i1 = 0;
        int j1 = 0;
        int k1 = 2;
        int l1 = 0;
        int i2 = 0;
        int ai[] = image.unsignedPixels();
        int ai1[] = image.palette;
        // With flag set, cells grow towards the bottom of the area.
        while(i2 < l)
        {
            // The last band is cut to end at l, as the last cell is cut to end at k below.
            int j2 = i2 + k1 >= l ? l - i2 : k1;
            while(l1 < k)
            {
                int k2;
                if(!flag)
                    k2 = 1;
                else
                if(i2 <= 14)
                    k2 = 2;
                else
                if(i2 <= 28)
                    k2 = 4;
                else
                if(i2 <= 46)
                    k2 = 6;
                else
                if(i2 <= 66)
                    k2 = 8;
                else
                if(i2 <= 86)
                    k2 = 10;
                else
                if(i2 <= 108)
                    k2 = 12;
                else
                    k2 = 15;
                g.setColor(ai1[ai[j1 * image.width + i1]]);
                g.fillRect(i + l1, j + i2, l1 + k2 >= k ? k - l1 : k2, j2);
                i1++;
                l1 += k2;
                if(i1 >= image.width)
                    i1 = 0;
            }
            l1 = 0;
            i1 = 0;
            i2 += k1;
            j1++;
            if(i2 <= 14)
                k1 = 1;
            else
            if(i2 <= 28)
                k1 = 2;
            else
            if(i2 <= 46)
                k1 = 3;
            else
            if(i2 <= 66)
                k1 = 4;
            else
            if(i2 <= 86)
                k1 = 6;
            else
            if(i2 <= 108)
                k1 = 9;
            else
                k1 = 15;
            if(j1 >= image.height)
                j1 = 0;
        }
    }

    /**
     * (100 * i) / 100 equals i for these small values, so 35 and 5 give barLeft 35, barRight 5 and
     * sweepOffset 15. drawPowerBar replaces all three on any frame without the miss pause.
     */
    private static void setGaugeBounds(int i, int j)
    {
        barLeft = (100 * i) / 100;
        barRight = (100 * j) / 100;
        sweepOffset = (barLeft >> 1) - (barRight >> 1);
    }

    /**
     * Per-frame gauge step. Phase 1 fills power. Phase 2 fills accuracy once any miss pause is
     * over, then moves to phase 3 when shotCount is above 1, or else resets everything and returns
     * to 0. Each fill holds at 100 for one extra call, tracked by fillFull, before moving on.
     */
    public static void updateGauge()
    {
        setGaugeBounds(gaugeWidth, gaugeHeight);
        switch(phase)
        {
        case 1: // '\001'
            // powerFill is a byte and += narrows without a check, so powerFill + fillRate must
            // stay at or below 127; 99 + 28 is the largest such step.
            powerFill += fillRate;
            if(powerFill >= 100)
            {
                if(fillFull)
                {
                    // pauseFrames is zeroed here, so a pause started in phase 2 counts from 0.
                    pauseFrames = 0;
                    fillFull = false;
                    powerFill = 100;
                    phase = 2;
                    return;
                }
                powerFill = 100;
                fillFull = true;
                return;
            }
            break;

        case 2: // '\002'
            if(pauseActive)
            {
                pauseFrames++;
                // The pause lasts 8 calls and ends on the call that takes pauseFrames to 8.
                if(pauseFrames > 7)
                    pauseActive = false;
                return;
            }
            // Same byte rule as the power fill: accuracyFill + fillRate must stay at or below 127.
            accuracyFill += fillRate;
            if(accuracyFill >= 100)
            {
                if(fillFull)
                {
                    blinkOn = false;
                    fillFull = false;
                    accuracyFill = 100;
                    if(shotCount > 1)
                    {
                        Assets.game.halfPower = false;
                        // halfPower is cleared every time and set only for a target of 50 or less
                        // on a course index below 10.
                        if(powerTarget <= 50 && GolfGame.getCourseIndex() < 10)
                            Assets.game.halfPower = true;
                        swingActive = false;
                        phase = 3;
                        return;
                    }
                    resetGauge();
                    phase = 0;
                    return;
                }
                accuracyFill = 100;
                fillFull = true;
            }
            break;
        }
    }

    public static void resetGauge()
    {
        powerFill = 0;
        accuracyFill = 0;
        markerVisible = false;
        accuracyVisible = false;
        shotCount = 0;
        fillFull = false;
        pauseActive = false;
        swingActive = false;
        markerOffsetX = 2;
        markerOffsetY = 2;
        blinkOn = false;
        blinkFrame = 0;
        blinkTimer = 0;
    }

    /**
     * valueDirty makes one jittered copy of accuracyFill into hitValue. Half the time the nudge
     * pulls toward 83 to 87: added below 83, subtracted above 87, none inside. Otherwise it is
     * always added. The result is capped at 100.
     */
    private static void drawPowerBar(int i, int j, int k, int l)
    {
        if(valueDirty)
        {
            if(GolfGame.randomInt(2) == 0)
            {
                if(accuracyFill < 83)
                    accuracyFill += GolfGame.randomInt(fillRate / 2);
                else
                if(accuracyFill > 87)
                    accuracyFill -= GolfGame.randomInt(fillRate / 2);
            } else
            {
                accuracyFill += GolfGame.randomInt(fillRate / 2);
            }
            if(accuracyFill > 100)
                accuracyFill = 100;
            hitValue = accuracyFill;
            valueDirty = false;
        }
        // Tier from hitValue, updated only while accuracyVisible: 81 to 88 gives 0, 77 to 80 and
        // 89 to 92 give 1, 73 to 76 and 93 to 96 give 2, and anything else 3.
        if(accuracyVisible)
            if(hitValue > 72 && hitValue <= 96)
            {
                if(hitValue > 76 && (hitValue <= 92 || hitValue > 96))
                {
                    if(hitValue > 80 && (hitValue <= 88 || hitValue > 92))
                        accuracyTier = 0;
                    else
                        accuracyTier = 1;
                } else
                {
                    accuracyTier = 2;
                }
            } else
            {
                accuracyTier = 3;
            }
        // Power grows from the left edge and accuracy from the right edge leftwards, each as a
        // percent of k.
        int i1 = (k * powerFill) / 100;
        int j1 = (k * accuracyFill) / 100;
        switch(phase)
        {
        case 1: // '\001'
            graphics.setClip(i, j, i1, l);
            MathUtil.fillGradient(graphics, i, j, k, l, 16711680, 16776960, 256, k);
            break;

        case 2: // '\002'
        case 3: // '\003'
            graphics.setClip((i + k) - j1, j, j1, l);
            if(shotCount > 0)
                MathUtil.fillGradient(graphics, (i + k) - j1, j, j1, l, 2697442, 16683775, 64, j1);
            else
                MathUtil.fillGradient(graphics, (i + k) - j1, j, j1, l, 16711680, 16776960, 64, j1);
            break;
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        if(pauseActive)
        {
            drawText(Assets.game.markLabel, -1, (i + (k >> 1)) - (GolfGame.fontSizes[2][0] * Assets.game.markLabel.length >> 1), j + 9, 0, 1, -1);
            // The bar is flashed on every third pause frame.
            if(pauseFrames % 3 == 0)
            {
                graphics.setColor(16777215);
                graphics.fillRect(i, j, k, l);
            }
        } else
        {
            // Marks are measured from the right end because accuracy fills from there. With k 110
            // the tick lands at 31 (72 percent), and the band spans 14 to 18 (88 down to 84
            // percent).
            barLeft = k - (k * 72) / 100;
            sweepOffset = k - (k * 88) / 100;
            barRight = k - (k * 84) / 100;
            graphics.setColor(16777215);
            graphics.fillRect(i, j, 1, l);
            graphics.fillRect(i + barLeft, j, 1, l);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            graphics.setColor(13619151);
            graphics.fillRect(i + sweepOffset, j, barRight - sweepOffset, l);
            graphics.setColor(8750469);
            graphics.fillRect(i + sweepOffset + 1, j, barRight - sweepOffset - 2, l);
            graphics.setColor(0);
            graphics.fillRect(i + sweepOffset + 2, j, barRight - sweepOffset - 4, l);
        }
        if(powerFill != 0 && markerVisible)
        {
            // The power target marker sits powerTarget percent from the left, and the hit marker
            // below sits hitValue percent from the right.
            int k1 = (k * powerTarget) / 100;
            graphics.setClip((i + k1) - 1, j - 5, 3, 15);
            graphics.setColor(4849663);
            graphics.drawLine(i + k1, j - 4, i + k1, j + 8);
            graphics.fillRect((i + k1) - 1, j - 5, 3, 1);
            graphics.fillRect((i + k1) - 1, j + 9, 3, 1);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        }
        if(accuracyFill != 0 && accuracyVisible)
        {
            int l1 = (k * hitValue) / 100;
            graphics.setClip((i + k) - l1 - 1, j - 5, 3, 15);
            graphics.setColor(16776960);
            graphics.drawLine((i + k) - l1, j - 4, (i + k) - l1, j + 8);
            graphics.fillRect((i + k) - l1 - 1, j - 5, 3, 1);
            graphics.fillRect((i + k) - l1 - 1, j + 9, 3, 1);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    public static void drawSkyPattern(int i)
    {
        MathUtil.fillGradient(graphics, 0, 0, GolfGame.screenWidth, i, Assets.game.themeBands[Assets.game.themeIndex][0], Assets.game.themeBands[Assets.game.themeIndex][1], 4096, i);
    }

    public static void drawClouds(int i)
    {
        int j = GolfGame.pinTable.length;
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        for(int k = 0; k < j; k++)
            graphics.drawImage(GolfGame.cloudImage, GolfGame.pinTable[k][0], i - GolfGame.pinTable[k][1], 20);

    }

    /**
     * k is i relative to this hole's offset. Scenery moves 2 pixels per unit of k, so strip x from
     * 2k - halfWidth to 2k + halfWidth is on screen, widened on the left by sceneryMargin so items
     * overlapping the left edge still draw. Item [0] picks the image, [1] is its strip x, and [2]
     * raises its top above j - 2.
     */
    public static void drawHorizon(int i, int j)
    {
        int k = i - GolfGame.hazardTable[GolfGame.levelInfo[2] - 1];
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        int l = GolfGame.mapData.length;
        // The scenery strip is 512 pixels wide and wraps around.
        for(byte byte0 = 0; byte0 < l; byte0++)
            if(GolfGame.mapData[byte0][1] > k * 2 - GolfGame.halfWidth - Assets.game.maxLabelWidth && GolfGame.mapData[byte0][1] < k * 2 + GolfGame.halfWidth)
                graphics.drawImage(GolfGame.backGroundImages[GolfGame.mapData[byte0][0]], GolfGame.mapData[byte0][1] - (k * 2 - GolfGame.halfWidth), j - 2 - GolfGame.mapData[byte0][2], 20);
            else
            if(k - GolfGame.halfWidth <= 0)
            {
                // While the window starts near the strip's left end, items near its right end are
                // drawn shifted back by 512. Once the window passes 512, items near the strip
                // start are drawn after it instead.
                if(GolfGame.mapData[byte0][1] + Assets.game.maxLabelWidth >= 512 + (k * 2 - GolfGame.halfWidth))
                    graphics.drawImage(GolfGame.backGroundImages[GolfGame.mapData[byte0][0]], GolfGame.mapData[byte0][1] - (512 + (k * 2 - GolfGame.halfWidth)), j - 2 - GolfGame.mapData[byte0][2], 20);
            } else
            if(k * 2 + GolfGame.halfWidth >= 512 && GolfGame.mapData[byte0][1] - Assets.game.maxLabelWidth <= (k * 2 + GolfGame.halfWidth) - 512)
                graphics.drawImage(GolfGame.backGroundImages[GolfGame.mapData[byte0][0]], GolfGame.screenWidth + ((512 - (k * 2 + GolfGame.halfWidth)) + GolfGame.mapData[byte0][1]), j - 2 - GolfGame.mapData[byte0][2], 20);

        // Ground line six pixels thick, from j - 2 to j + 3.
        graphics.setColor(5399571);
        graphics.drawLine(0, j - 2, GolfGame.screenWidth, j - 2);
        graphics.drawLine(0, j - 1, GolfGame.screenWidth, j - 1);
        graphics.drawLine(0, j, GolfGame.screenWidth, j);
        graphics.drawLine(0, j + 1, GolfGame.screenWidth, j + 1);
        graphics.drawLine(0, j + 2, GolfGame.screenWidth, j + 2);
        graphics.drawLine(0, j + 3, GolfGame.screenWidth, j + 3);
        graphics.drawLine(0, j - 1, GolfGame.screenWidth, j - 1);
    }

    public static void animateIndicator()
    {
        if(!Assets.game.themeAlt)
            return;
        int ai[] = {
            4, 4, 4
        };
        int ai1[] = {
            10, 8, 8
        };
        // Three frames with 10, 8 and 8 drops. Frame n uses drops from the sum of the earlier
        // counts: 0 to 9, 10 to 17 and 18 to 25, so rainDrops needs at least 26 entries. The frame
        // advances on every call.
        Assets.game.rainFrame++;
        if(Assets.game.rainFrame >= 3)
            Assets.game.rainFrame = 0;
        int i;
        switch(Assets.game.rainFrame)
        {
        case 1: // '\001'
            i = ai1[0];
            break;

        case 2: // '\002'
            i = ai1[0] + ai1[1];
            break;

        default:
            i = 0;
            break;
        }
        graphics.setColor(10526880);
        for(int j = i; j < i + ai1[Assets.game.rainFrame]; j++)
            graphics.fillRect(GolfGame.halfWidth + Assets.game.obstacleRects[j][0], Assets.game.obstacleRects[j][1], 1, Assets.game.obstacleRects[j][2]);

    }

    public static void drawToolbar()
    {
        graphics.drawImage(GolfGame.overlayImage, GolfGame.halfWidth - 38, (GolfGame.halfHeight - 39) + 7, 20);
        // Five 16-pixel columns: cloudImages 30 at the left end, 32 at the right, and 31 between.
        // The lower row uses the images three further on. The frame is drawn last so it lies over
        // their edges.
        for(int i = 0; i < 5; i++)
        {
            int j;
            switch(i)
            {
            case 0: // '\0'
                j = 30;
                break;

            case 4: // '\004'
                j = 32;
                break;

            default:
                j = 31;
                break;
            }
            graphics.drawImage(GolfGame.cloudImages[j], (GolfGame.halfWidth - 40) + i * 16, (GolfGame.halfHeight - 39) + 6, 20);
            graphics.drawImage(GolfGame.cloudImages[j + 3], (GolfGame.halfWidth - 40) + i * 16, (GolfGame.halfHeight - 39) + 22, 20);
        }

        drawPanelFrame(GolfGame.halfWidth - 45, GolfGame.halfHeight - 39, 90, 78, false, false);
    }

    public static void drawRoundResult()
    {
        drawTrophyPanel(false, 65, 65);
        drawText((new StringBuffer()).append("Rank : ").append(Assets.game.rank).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        int i = 0;
        if(GolfGame.multiMode)
            i = 1;
        // The reward is the first column whose threshold in row 2 is at or above the rank. Row 1
        // holds the values for multiMode and row 0 the others. Exp tries all five thresholds
        // before showing +0.
        for(int j = 0; j < 5; j++)
        {
            if(Assets.game.rank <= GolfGame.courseData[2][j])
            {
                drawText((new StringBuffer()).append("Exp : +").append(GolfGame.courseData[i][j]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            if(j == 4)
            {
                drawText("Exp : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        for(int k = 0; k < 5; k++)
        {
            if(Assets.game.rank <= GolfGame.trackData[2][k])
            {
                drawText((new StringBuffer()).append("Point : +").append(GolfGame.trackData[i][k]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            // Points try all five thresholds, as applyScore does, and +0 is shown once the fifth fails.
            if(k == 4)
            {
                drawText("Point : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        // Shows visibleRows - 1 rows from subState, so subState plus that count must stay within
        // entries.
        int l = visibleRows - 1;
        if(l > entries.length)
            l = entries.length;
        for(int i1 = 0; i1 < l; i1++)
            drawText(trimTrailingZeros(entries[i1 + GolfGame.subState]), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 40) - 32) + i1 * GolfGame.fontSizes[0][1], 1, 1, -1);

        if(GolfGame.subState > 0)
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 30) - 32, (byte)0);
        if(GolfGame.subState < entries.length - (visibleRows - 1))
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 65) - 15, (byte)1);
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
        drawSoftKeys(1);
    }

    public static void drawTournamentResult()
    {
        drawTrophyPanel(true, 65, 65);
        drawText((new StringBuffer()).append("Rank : ").append(Assets.game.rank).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        int i = 0;
        if(GolfGame.multiMode)
            i = 1;
        for(int j = 0; j < 5; j++)
        {
            if(Assets.game.rank <= GolfGame.courseData[2][j])
            {
                drawText((new StringBuffer()).append("Exp : +").append(GolfGame.courseData[i][j]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            if(j == 4)
            {
                drawText("Exp : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        for(int k = 0; k < 5; k++)
        {
            if(Assets.game.rank <= GolfGame.trackData[2][k])
            {
                drawText((new StringBuffer()).append("Point : +").append(GolfGame.trackData[i][k]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            if(k == 4)
            {
                drawText("Point : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        int l = visibleRows - 1;
        if(l > entries.length)
            l = entries.length;
        for(int i1 = 0; i1 < l; i1++)
            drawText(trimTrailingZeros(entries[i1 + GolfGame.subState]), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 40) - 32) + i1 * GolfGame.fontSizes[0][1], 1, 1, -1);

        if(GolfGame.subState > 0)
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 30) - 32, (byte)0);
        if(GolfGame.subState < entries.length - (visibleRows - 1))
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 65) - 15, (byte)1);
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
        drawSoftKeys(1);
    }

    public static void drawRankList()
    {
        // Shows a full visibleRows rows, one more than the result screens.
        int i = visibleRows;
        if(i > entries.length)
            i = entries.length;
        drawTrophyPanel(false, 73, 70);
        for(int j = 0; j < i; j++)
            drawText(trimTrailingZeros(entries[j + GolfGame.subState]), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 15) - 20) + j * GolfGame.fontSizes[0][1], 1, 1, -1);

        drawText((new StringBuffer()).append("Rank : ").append(Assets.game.rank).toString().getBytes(), -1, GolfGame.halfWidth, GolfGame.halfHeight - 20, 1, 1, -1);
        if(GolfGame.subState > 0)
            drawArrow((GolfGame.halfWidth + 73) - 13, (GolfGame.halfHeight + 10) - 20, (byte)0);
        if(GolfGame.subState < entries.length - visibleRows)
            drawArrow((GolfGame.halfWidth + 73) - 13, GolfGame.halfHeight + 10 + 40, (byte)1);
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
        drawSoftKeys(1);
    }

    private static void drawHelpPanel(boolean flag)
    {
        drawTrophyPanel(flag, 78, 63);
    }

    /**
     * Pages 0 and 1 show the same entry 17. Page 2 shows entry 19 and covers the right half of the
     * soft-key bar. Any other page draws only the panel.
     */
    public static void drawHelpScreen(int i)
    {
        drawHelpPanel(false);
        if(i == 0)
        {
            drawWrappedText(0, 17, GolfGame.halfWidth, GolfGame.halfHeight - 10, GolfGame.screenWidth - 45, 10, 0, 1);
            return;
        }
        if(i == 1)
        {
            drawWrappedText(0, 17, GolfGame.halfWidth, GolfGame.halfHeight - 10, GolfGame.screenWidth - 45, 10, 0, 1);
            return;
        }
        if(i == 2)
        {
            drawWrappedText(0, 19, GolfGame.halfWidth, GolfGame.halfHeight - 10, GolfGame.screenWidth - 45, 10, 0, 1);
            graphics.setColor(13427);
            graphics.fillRect(GolfGame.halfWidth, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.halfWidth, GolfGame.softKeyHeight);
        }
    }

    /**
     * Returns a new array without trailing zero bytes. The first byte is always kept, so {65, 66,
     * 0, 0} gives {65, 66} and {0, 0, 0} gives {0}. An empty array gives an empty array.
     */
    public static byte[] trimTrailingZeros(byte abyte0[])
    {
        int i = 0;
        for(int j = abyte0.length - 1; j > 0; j--)
        {
            i++;
            if(abyte0[j] != 0)
            {
                i--;
                break;
            }
        }

        int k = abyte0.length - i;
        byte abyte1[] = new byte[k];
        for(int l = 0; l < k; l++)
            abyte1[l] = abyte0[l];

        return abyte1;
    }

    public static void drawPausedScreen()
    {
        graphics.setColor(13427);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.drawImage(GolfGame.commonImages[0], GolfGame.layoutY, GolfGame.layoutX, 20);
        drawPanel(0, GolfGame.halfHeight - 2, GolfGame.screenWidth - 3, GolfGame.fontSizes[0][1] + 4, false);
        drawText(GolfGame.courseTextB[0][7], -1, GolfGame.halfWidth, GolfGame.halfHeight, 1, 0, -1);
    }

    /**
     * 1 draws only the left label, 2 only the right one ending 10 pixels from the edge, and
     * anything else both.
     */
    public static void drawSoftKeys(int i)
    {
        switch(i)
        {
        case 1: // '\001'
            drawText(GolfGame.courseTextB[0][8], -1, 10, GolfGame.screenHeight - 9, 0, 1, -1);
            return;

        case 2: // '\002'
            drawText(GolfGame.courseTextB[0][9], -1, GolfGame.screenWidth - 10 - GolfGame.courseTextB[0][9].length * GolfGame.fontSizes[2][0], GolfGame.screenHeight - 9, 0, 1, -1);
            return;

        default:
            drawText(GolfGame.courseTextB[0][9], -1, GolfGame.screenWidth - 10 - GolfGame.courseTextB[0][9].length * GolfGame.fontSizes[2][0], GolfGame.screenHeight - 9, 0, 1, -1);
            drawText(GolfGame.courseTextB[0][8], -1, 10, GolfGame.screenHeight - 9, 0, 1, -1);
            return;
        }
    }

    /**
     * Only menu screens 0 to 2 are drawn; any other value draws nothing.
     */
    public static void drawCurrentScreen()
    {
        switch(GolfGame.screenState)
        {
        case 0: // '\0'
            drawSplash(GolfGame.subState);
            drawSoftKeys(1);
            return;

        case 1: // '\001'
            drawMenuScreen(false);
            drawSoftKeys(2);
            return;

        case 2: // '\002'
            drawInfoScreen(false);
            drawSoftKeys(2);
            break;
        }
    }

}
