/*
 * Draws every screen and HUD element of a golf game through the one static Graphics in graphics,
 * which must be set before any call; all state is static, and most data comes from GolfGame, with
 * Assets, Settings and a few other classes. Text reaches the screen through drawText, drawChar and
 * drawNumber, which all end in drawGlyph: it clips to one cell of a font sheet and draws the whole
 * sheet shifted, so those three restore the full-screen clip afterwards. Screens are built from
 * shared pieces, chiefly drawWindowHeader, whose returned bottom y places what follows:
 * drawListItems and drawConfirmDialog pass it to GolfGame.layoutList, and drawTitleBox puts its
 * panel under it. The swing gauge is advanced once per frame by updateGauge, drawn by drawPowerBar
 * from drawPlayHud, and cleared by resetGauge. Scrolling pages share entries, visibleRows and
 * GolfGame.menuCursor, and drawWrappedText leaves wrappedLines and scrollRange behind for its
 * caller.
 */
import javax.microedition.lcdui.Graphics;

public final class MainRenderer
{

    /**
     * Target of every drawing call in this class. Colour is changed freely; most methods put the
     * clip back to the full screen before returning, but drawGlyph, drawPanel and drawWindowHeader
     * with a banner frame leave it narrowed.
     */
    public static Graphics graphics;
    /**
     * Grey level for each ring in drawPanelFrame, outermost first. The number of entries sets how
     * many rings are drawn, six here, because the ring loop stops only on the index error past the
     * last one.
     */
    public static final int borderShades[] = {
        88, 104, 123, 126, 150, 181
    };
    /**
     * Set by drawWrappedText and drawConfirmDialog to the lines from Assets.game.wrapText; each of
     * those calls replaces the previous lines.
     */
    public static byte wrappedLines[][];
    /**
     * Passed to setGaugeBounds on every updateGauge call; set to 35 and 5 by the static block and
     * not changed in this class.
     */
    static int gaugeWidth;
    static int gaugeHeight;
    /**
     * Percent along the power bar, from its left end, where drawPowerBar draws the target marker;
     * updateGauge also compares it with 50 when phase 3 starts.
     */
    static int powerTarget;
    /**
     * Accuracy percent taken from accuracyFill when valueDirty is handled. drawPowerBar places the
     * hit marker from it, measured from the right end, and grades accuracyTier from it.
     */
    static int hitValue;
    /**
     * Gauge stage stepped by updateGauge: 1 power filling, 2 accuracy filling, 3 after accuracy
     * with swingPresses above 1, 0 after a reset.
     */
    static int phase;
    /**
     * Pixel offsets of the tick and band inside the power bar, written by setGaugeBounds and by
     * drawPowerBar; drawPowerBar draws them only while pauseActive is clear.
     */
    static int bandLeft;
    static int tickOffset;
    static int bandRight;
    /**
     * Set elsewhere to ask for a new hit value. The next drawPowerBar jitters accuracyFill once,
     * copies it into hitValue and clears the flag, so later frames keep that value.
     */
    static boolean valueDirty;
    /**
     * Counts presses in the current swing. drawPowerBar switches to the second accuracy colour
     * pair once it is above 0, and updateGauge moves to phase 3 only when it is above 1 as
     * accuracy finishes.
     */
    static byte swingPresses = 0;
    /**
     * Power fill percent. It is a byte: on the held call updateGauge adds fillRate to 100, so
     * fillRate must stay below 28 for the sum to fit and still pass the >= 100 test.
     */
    static byte powerFill = 0;
    /**
     * Shared by both fills: set on the call that first clamps a fill to 100, and cleared on the
     * next call that still reads 100 or more, which is the call that changes phase.
     */
    static boolean fillFull = false;
    /**
     * While set, phase 2 of updateGauge only counts pauseFrames, and drawPowerBar draws maxLabel
     * with a flashing bar in place of the tick and band. It is cleared by updateGauge once
     * pauseFrames passes 7, and by resetGauge.
     */
    static boolean pauseActive = false;
    /**
     * Paused calls counted in phase 2. It is zeroed when phase 1 ends, so a pause that starts with
     * phase 2 lasts 8 calls; drawPowerBar flashes the bar whenever it is a multiple of 3.
     */
    static byte pauseFrames = 0;
    /**
     * Accuracy fill percent, grown by updateGauge in phase 2 and drawn from the bar's right end.
     * The same byte range applies as for powerFill, and the jitter in drawPowerBar may also move
     * it.
     */
    static byte accuracyFill = 0;
    /**
     * Shows the powerTarget marker, which is drawn only once powerFill is not 0.
     */
    static boolean markerVisible;
    /**
     * Shows the hit marker, drawn only once accuracyFill is not 0, and lets drawPowerBar regrade
     * accuracyTier on each frame.
     */
    static boolean accuracyVisible;
    /**
     * Cleared when phase 3 starts and by resetGauge; not read in this class.
     */
    static boolean swingActive = false;
    /**
     * Cross position in the lie panel, in steps of 3 pixels. With 2 on both axes, the value
     * resetGauge restores, drawLiePanel centres the cross on its marker point; 0 and 4 move it 6
     * pixels either way.
     */
    static byte markerOffsetX = 2;
    static byte markerOffsetY = 2;
    /**
     * Blink animation over the lie icon: while blinkOn is set, drawLiePanel draws gameUiImages[27
     * + blinkFrame], counts blinkTimer up to 100 and wraps it, and steps blinkFrame through 0, 1,
     * 2 on even counts.
     */
    static boolean blinkOn = false;
    static byte blinkFrame = 0;
    static byte blinkTimer = 0;
    /**
     * Percent added to the active fill on each updateGauge call in phases 1 and 2; the jitter in
     * drawPowerBar passes half of it to GolfGame.randomInt.
     */
    static byte fillRate = 0;
    /**
     * Grade from hitValue, set by drawPowerBar while accuracyVisible: 0 for 81 to 88, 1 for 77 to
     * 80 and 89 to 92, 2 for 73 to 76 and 93 to 96, and 3 for anything else.
     */
    static int accuracyTier = 0;
    /**
     * Rows of the scrolling text pages, read from GolfGame.menuCursor on. The callers do not bound
     * the index, so menuCursor plus the rows shown must stay within its length.
     */
    public static byte entries[][];
    /**
     * Rows a scrolling page holds. drawInfoContent, drawAboutPage and both result screens show
     * visibleRows - 1 entries; drawRankList shows visibleRows.
     */
    public static int visibleRows;
    /**
     * Read back by drawWrappedText to decide the lower scroll marker; it keeps the value from the
     * last wrapped text until the next call.
     */
    public static int scrollRange;
    /**
     * Two lines centred above the entries on drawAboutPage, 21 and 36 pixels below contentTop.
     */
    static byte aboutTitle[];
    static byte versionLabel[];

    /**
     * Runs once when the class loads, before any updateGauge call passes these sizes to
     * setGaugeBounds.
     */
    static
    {
        gaugeWidth = 35;
        gaugeHeight = 5;
    }

    /**
     * Draws nested rings one pixel apart in the borderShades greys, outermost first, then a black
     * ring inside them. showLeft adds a left-narrowing triangle and a label at the bottom left. showRight
     * adds a right-narrowing one at the bottom right, its label ending 20 pixels from the right
     * edge.
     */
    private static void drawPanelFrame(int x, int y, int width, int height, boolean showLeft, boolean showRight)
    {
        // Counts the rings drawn; once the shades run out it is the inset of the black ring, 6
        // with the current table.
        int inset = 0;
        // The width drops by one because a drawRect outline spans width + 1 pixels.
        width--;
        // The loop has no exit test: reading borderShades at inset 6 throws, and the catch block
        // carries on with the black ring and labels. Any other exception thrown while drawing a
        // ring lands there too.
        try
        {
            // One shaded border per entry of borderShades; the loop ends when the shades run out.
            do
            {
                graphics.setColor(borderShades[inset], borderShades[inset], borderShades[inset]);
                graphics.drawRect(x + inset, y + inset, width - (inset << 1), height - (inset << 1));
                inset++;
            } while(true);
        }
        catch(Exception exception)
        {
            // For a 90 by 78 frame, width is 89 after the decrement and inset is 6, so the black
            // ring is drawn at (x + 6, y + 6) with size 77 by 66.
            graphics.setColor(0);
            graphics.drawRect(x + inset, y + inset, width - (inset << 1), height - (inset << 1));
            graphics.setColor(0xffffff);
            if(showLeft)
            {
                // Triangle 15 pixels in from the left and 16 above the bottom; its label starts 10
                // pixels further right and 19 above the bottom.
                drawTriangle(0, x + 15, (y + height) - 16, 5, 3, 0xff0000);
                drawText(GolfGame.courseTextC[0][7], -1, x + 25, (y + height) - 19, 0, 1, -1);
            }
            if(showRight)
            {
                drawTriangle(1, (x + width) - 20, (y + height) - 16, 5, 3, 0xff0000);
                drawText(GolfGame.courseTextC[0][8], -1, (x + width) - (20 + GolfGame.measureLine(GolfGame.courseTextC[0][8], 1, GolfGame.courseTextC[0][8].length)), (y + height) - 19, 0, 1, -1);
            }
            return;
        }
    }

    /**
     * Dashes 3 pixels long, since drawLine includes both ends, every 6 pixels from x. A dash may
     * start just before endX and run past it.
     */
    private static void drawDashedLine(int x, int y, int endX)
    {
        graphics.setColor(11187922);
        // With x 0 and endX 176, dashes start at 0, 6, ..., 174, so the last one covers 174 to
        // 176.
        for(; x < endX; x += 6)
            graphics.drawLine(x, y, x + 2, y);

    }

    /**
     * Writes value as ASCII digits padded with '0' to width characters and draws it with its right
     * edge at rightX. With signed, the first character is '+' or '-' and 0 shows as a plain '0';
     * without it a negative value is drawn without its sign. Callers pass -1 or a small width to
     * get just the characters needed.
     */
    public static void drawNumber(int value, int width, int rightX, int y, int font, boolean signed)
    {
        // The count includes '-' for a negative value, so for signed output only a positive value
        // needs one more for '+', and for unsigned output a negative one drops it: unsigned -12
        // gives 2, signed 12 gives 3.
        int length = (new Integer(value)).toString().length();
        if(signed)
        {
            if(value > 0)
                length++;
        } else
        if(value < 0)
            length--;
        // width only grows, so a number longer than width is never cut: 345 with width 2 becomes 3
        // characters.
        if(length > width)
            width = length;
        // Prefilled with '0' (48), which is what every position not written below shows.
        byte digits[] = new byte[width];
        for(int index = 0; index < width; index++)
            digits[index] = 48;

        if(signed)
        {
            // Zero gets no sign, so its first position keeps its '0'.
            if(value > 0)
                digits[0] = 43;
            else
            if(value < 0)
                digits[0] = 45;
            // From here length counts digits only.
            length--;
        }
        // Digits are taken from the magnitude, since any sign is already written.
        if(value < 0)
            value *= -1;
        // Digits are placed from the end of the buffer, so a wider buffer keeps its leading '0's:
        // unsigned 12 in width 3 gives "012", and signed -12 in width 4 gives "-012".
        digits[digits.length - 1] = (byte)(48 + value % 10);
        // Each pass writes the digit one place further left, using 10 to the power place + 1 as
        // divisor: for 345, place 0 gives (345 % 100) / 10 = 4 and place 1 gives (345 % 1000) /
        // 100 = 3.
        for(int place = 0; place < length - 1; place++)
        {
            int divisor = 10;
            for(int power = 0; power < place; power++)
                divisor *= 10;

            digits[digits.length - (2 + place)] = (byte)(48 + (value % (divisor * 10)) / divisor);
        }

        // Fonts 0 and 1 go through drawText, right-aligned at rightX. Fonts 2 and up are digit strips
        // where digit d is the cell at x d times the glyph width, so the number is drawn cell by
        // cell and ends at rightX.
        if(font < 2)
        {
            drawText(digits, -1, rightX, y, 2, font, -1);
            return;
        }
        // cellX is the left of the first cell, the whole number's width before rightX: three
        // digits in a font w pixels wide start at rightX - 3w.
        int cellX = rightX - digits.length * GolfGame.fontSizes[font][0];
        // Each digit's cell starts at (digit - 48) times the glyph width in the strip, so '7' is
        // read from x 7w on row 0.
        for(int cell = 0; cell < digits.length; cell++)
            drawGlyph(cellX + GolfGame.fontSizes[font][0] * cell, y, font, (digits[cell] - 48) * GolfGame.fontSizes[font][0], 0, GolfGame.fontSizes[font][0], GolfGame.fontSizes[font][1]);

        // Needed because drawGlyph leaves the clip on the last cell.
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Draws bytes from a bitmap font. count is how many bytes to draw, negative meaning all. align is the
     * alignment: 0 left at x, 1 centred on x, 2 right edge at x. font is the font, and limitX is the x
     * where drawing stops, negative meaning the screen width. An empty array returns before the
     * clip is touched.
     */
    public static void drawText(byte text[], int count, int x, int y, int align, int font, int limitX)
    {
        // How far the pen starts left of x for centred or right-aligned text; 0 for left
        // alignment.
        int alignOffset = 0;
        byte glyphWidth = GolfGame.fontSizes[font][0];
        byte glyphHeight = GolfGame.fontSizes[font][1];
        if(text.length == 0)
            return;
        if(count < 0)
            count = text.length;
        // measureLine gives the pixel width of the first count bytes in this font: a 60-pixel line
        // centred at x 88 starts at 58, and right-aligned at 88 it starts at 28.
        if(align == 1)
            alignOffset = GolfGame.measureLine(text, font, count) / 2;
        else
        if(align == 2)
            alignOffset = GolfGame.measureLine(text, font, count);
        int penX = x - alignOffset;
        int penY = y;
        // limitX is compared with the pen before each glyph, so text stops at that column instead
        // of running past the screen.
        if(limitX < 0)
            limitX = GolfGame.screenWidth;
        // Any exception while drawing glyphs, for example a count larger than text.length, stops
        // at that glyph and falls through to the clip reset below.
        try
        {
            for(int index = 0; index < count; index++)
            {
                int codeOffset;
                int rowOffset;
                // Bytes are signed, so codes 128 to 255 arrive negative. Adding 256 restores the
                // code, and rowOffset = -1 reads them one sheet row higher than the plain formula gives.
                if(text[index] < 0)
                {
                    codeOffset = 256;
                    rowOffset = -1;
                } else
                {
                    rowOffset = 0;
                    codeOffset = 0;
                }
                // Lower case letters, digits and dots are drawn narrower.
                if(text[index] >= 97 && text[index] <= 122)
                    penX--;
                else
                if(text[index] >= 48 && text[index] <= 57)
                    penX--;
                else
                if(text[index] == 46)
                    penX -= 2;
                // cell counts from the space in a sheet 32 cells wide: 'A' (65) is cell 33, column
                // 1 of row 1. A byte of -23 becomes code 233, cell 201, column 9, row 6, and
                // rowOffset reads it from row 5.
                int cell = (text[index] + codeOffset) - 32;
                // The edge test runs after the narrowing shift, so a glyph starting just left of
                // limitX is still drawn and may overhang it.
                if(limitX <= penX)
                    break;
                switch(text[index])
                {
                // Space, 'i' and 'l' are drawn 2 pixels further left and then advance width - 2, a
                // net advance of width - 4; 'i' and 'l' also took the lower-case step, so with
                // glyph width 8 they advance 3 in all.
                case 32: // ' '
                case 105: // 'i'
                case 108: // 'l'
                    penX -= 2;
                    drawGlyph(penX, penY, font, (cell % 32) * glyphWidth, (rowOffset + (cell >> 5)) * glyphHeight, glyphWidth, glyphHeight);
                    penX += GolfGame.fontSizes[font][0] - 2;
                    break;

                default:
                    // Any other byte advances the full width: with width 8 a capital advances 8, a
                    // digit or lower-case letter 7 after its step, and a dot 6.
                    drawGlyph(penX, penY, font, (cell % 32) * glyphWidth, (rowOffset + (cell >> 5)) * glyphHeight, glyphWidth, glyphHeight);
                    penX += GolfGame.fontSizes[font][0];
                    break;
                }
            }

        }
        catch(Exception exception) { }
        // drawGlyph leaves the clip on the last cell, so it is reset here, also after an
        // exception.
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Draws one character from the first rows of the sheet, column (c - 32) % 32 and row (c - 32)
     * >> 5, with none of drawText's narrowing. align 1 moves x left by font >> 1, so font 1 moves
     * 0 pixels and font 3 moves 1; any other align leaves x as given.
     */
    public static void drawChar(char c, int x, int y, int align, int font)
    {
        byte glyphWidth = GolfGame.fontSizes[font][0];
        byte glyphHeight = GolfGame.fontSizes[font][1];
        if(align == 1)
            x -= font >> 1;
        drawGlyph(x, y, font, ((c - 32) % 32) * glyphWidth, (c - 32 >> 5) * glyphHeight, glyphWidth, glyphHeight);
        // drawGlyph leaves the clip on this cell, so it is put back to the full screen.
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Used for every glyph drawn by drawText, drawChar and drawNumber; sheetX and sheetY are the
     * cell's pixel offsets in GolfGame.fontImages[font].
     */
    private static void drawGlyph(int x, int y, int font, int sheetX, int sheetY, byte width, byte height)
    {
        // The clip limits drawing to one glyph cell, and the whole sheet is drawn shifted so cell
        // offset (sheetX, sheetY) lands at (x, y). The clip is left narrowed for the caller to reset.
        graphics.setClip(x, y, width, height);
        // Anchor 20 is TOP | LEFT in MIDP Graphics, so the sheet's corner goes to (x - sheetX, y -
        // sheetY).
        graphics.drawImage(GolfGame.fontImages[font], x - sheetX, y - sheetY, 20);
    }

    /**
     * Frames 0 to 3 sit side by side in commonImages[6], sized 9x6, 9x6, 6x9 and 6x9. frameX is the sum
     * of widths before the chosen frame, so frame 2 starts at x 18. Callers place 0 above and 1
     * below scrolling content, 2 on the left and 3 on the right.
     */
    public static void drawArrow(int x, int y, byte frame)
    {
        byte widths[] = {
            9, 9, 6, 6
        };
        byte heights[] = {
            6, 6, 9, 9
        };
        // Sheet x of the chosen frame: 0, 9, 18 or 24 for frames 0 to 3.
        int frameX;
        switch(frame)
        {
        case 1:
            frameX = widths[0];
            break;

        case 2:
            frameX = widths[0] + widths[1];
            break;

        case 3:
            frameX = widths[0] + widths[1] + widths[2];
            break;

        default:
            frameX = 0;
            break;
        }
        // Clipping to the frame's size hides its neighbours, and drawing the sheet frameX to the
        // left puts the chosen frame at (x, y).
        graphics.setClip(x, y, widths[frame], heights[frame]);
        graphics.drawImage(GolfGame.commonImages[6], x - frameX, y, 20);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Draws a filled triangle in colour color, centred on x centerX, with the given top, width and height.
     * Directions 0 and 1 taper along x, 0 narrowing toward the left and 1 toward the right.
     * Directions 2 and 3 taper along y, 2 narrowing upward and 3 downward. Any other direction
     * only sets the colour.
     */
    public static void drawTriangle(int direction, int centerX, int top, int width, int height, int color)
    {
        // Integer halves: width 5 gives halfWidth 2, and height 3 gives halfHeight 1.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        // left is centerX - halfWidth. Direction 0 draws columns from left + width down to left +
        // 1 and direction 1 from left up to left + width - 1, so centerX 15 and width 5 give x 18
        // to 14 or 13 to 17.
        int left = centerX - halfWidth;
        graphics.setColor(color);
        switch(direction)
        {
        case 0:
            for(int step = 0; step < width; step++)
            {
                // inset is the cut at each end of a column, growing with step to at most
                // halfHeight: width 5 and height 3 give insets 0, 0, 0, 0, 1, so four columns run
                // from top to top + 3 and the last from top + 1 to top + 2.
                int inset = (halfHeight * (step + 1)) / width;
                graphics.drawLine((left + width) - step, top + inset, (left + width) - step, (top + height) - inset);
            }

            break;

        case 1:
            for(int step = 0; step < width; step++)
            {
                int inset = (halfHeight * (step + 1)) / width;
                graphics.drawLine(left + step, top + inset, left + step, (top + height) - inset);
            }

            break;

        case 2:
            for(int step = 0; step < height; step++)
            {
                // The same shape turned on its side: width 5 and height 3 give halfWidth 2 and
                // insets 0, 1, 2, so the rows span 6, 4 and then 2 pixels.
                int inset = (halfWidth * (step + 1)) / height;
                graphics.drawLine(left + inset, (top + height) - step, (left + width) - inset, (top + height) - step);
            }

            break;

        case 3:
            for(int step = 0; step < height; step++)
            {
                int inset = (halfWidth * (step + 1)) / height;
                graphics.drawLine(left + inset, top + step, (left + width) - inset, top + step);
            }

            break;
        }
    }

    /**
     * Progress bar of segmentCount segments with filledCount filled. Segment width is width / segmentCount rounded down, so width 100 and
     * segmentCount 7 give 14-pixel segments and a 98-pixel outline.
     */
    private static void drawStripedBar(int x, int y, int width, int segmentCount, int filledCount)
    {
        int segmentWidth = width / segmentCount;
        // Moves the stripes one row down so they sit inside the 5-high outline drawn from the
        // caller's y.
        y++;
        int fillWidth = filledCount * segmentWidth;
        int left = x;
        graphics.setColor(16720896);
        // drawLine includes its end, so each stripe is fillWidth + 1 pixels long, and a
        // filledCount of 0 still leaves one pixel at left.
        graphics.drawLine(left, y + 0, left + fillWidth, y + 0);
        graphics.setColor(15824996);
        graphics.drawLine(left, y + 1, left + fillWidth, y + 1);
        graphics.setColor(16720896);
        graphics.drawLine(left, y + 2, left + fillWidth, y + 2);
        graphics.setColor(12461825);
        graphics.drawLine(left, y + 3, left + fillWidth, y + 3);
        // oneOutline is true, so a single outline is drawn in the colour of the last stripe,
        // starting one row above the stripes.
        drawRectRow(x, y - 1, width / segmentCount, 5, segmentCount, true);
    }

    /**
     * Segmented meter width wide in segmentCount segments. value is the filled count, or with singleLit the single lit
     * position, 1-based. Stripes run fillWidth * 2 and the outline cells are two segments wide. barPercent from 0
     * to 100 adds a percentage bar above, a negative barPercent omits it, and framed frames both.
     */
    public static void drawMeter(int x, int y, int width, int segmentCount, int value, boolean singleLit, boolean framed, int barPercent)
    {
        // Rounded down, so the meter covers segmentWidth * segmentCount pixels rather than the
        // full width.
        int segmentWidth = width / segmentCount;
        y++;
        int fillWidth;
        int fillX;
        if(singleLit)
        {
            // Only segment number value is lit: value 3 with 10-pixel segments starts at x + 20,
            // and value 1 is the first segment.
            fillWidth = segmentWidth;
            fillX = x + segmentWidth * (value - 1);
        } else
        {
            fillWidth = value * segmentWidth;
            fillX = x;
        }
        graphics.setColor(4079166);
        // The dark base starts at fillX, so in singleLit mode it begins at the lit segment.
        graphics.fillRect(fillX, y + 0, segmentWidth * segmentCount, 4);
        graphics.setColor(17663);
        // Four stripe rows, each from fillX to fillX + 2 * fillWidth inclusive.
        graphics.drawLine(fillX, y + 0, fillX + fillWidth * 2, y + 0);
        graphics.setColor(7842559);
        graphics.drawLine(fillX, y + 1, fillX + fillWidth * 2, y + 1);
        graphics.setColor(2254591);
        graphics.drawLine(fillX, y + 2, fillX + fillWidth * 2, y + 2);
        graphics.setColor(17629);
        graphics.drawLine(fillX, y + 3, fillX + fillWidth * 2, y + 3);
        int fullWidth = (width / segmentCount) * segmentCount;
        if(barPercent >= 0)
        {
            graphics.setColor(4079166);
            // The percentage bar gets its own dark base, 3 rows tall and 4 above the stripes, with
            // three coloured rows and a black outline one row higher.
            graphics.fillRect(fillX, y - 4, segmentWidth * segmentCount, 3);
            graphics.setColor(16720896);
            // Length is barPercent percent of the whole-segment width fullWidth. For example, width 100, segmentCount 6 and barPercent
            // 50 give fullWidth 96 and 48 pixels.
            graphics.drawLine(fillX, y - 4, fillX + (fullWidth * barPercent) / 100, y - 4);
            graphics.setColor(15824996);
            graphics.drawLine(fillX, y - 3, fillX + (fullWidth * barPercent) / 100, y - 3);
            graphics.setColor(11936768);
            graphics.drawLine(fillX, y - 2, fillX + (fullWidth * barPercent) / 100, y - 2);
            graphics.setColor(0);
            graphics.drawRect(fillX, y - 5, segmentWidth * segmentCount, 4);
        }
        // Cells two segments wide, segmentCount >> 1 of them, so 7 segments give 3 cells. With
        // singleLit, drawRectRow draws one outline instead, in the colour last set.
        drawRectRow(x, y - 1, (width / segmentCount) * 2, 5, segmentCount >> 1, singleLit);
        if(framed)
        {
            graphics.setColor(16776960);
            // The frame encloses both the percentage bar from y - 6 and the stripes down to y + 5.
            graphics.drawRect(x - 1, y - 6, fullWidth + 2, 11);
        }
    }

    /**
     * Clears the screen, then centres the label 45 pixels and a 100-pixel striped bar 30 pixels
     * above the bottom; the bar starts at halfWidth - 50.
     */
    public static void drawLoadingScreen(int segmentCount, int filledCount)
    {
        fillScreen(0);
        drawText("Loading..".getBytes(), -1, GolfGame.halfWidth, GolfGame.screenHeight - 45, 1, 1, -1);
        drawStripedBar(GolfGame.halfWidth - 50, GolfGame.screenHeight - 30, 100, segmentCount, filledCount);
    }

    /**
     * With oneOutline, one outline cellWidth * count wide in the current colour; otherwise count black cells of width
     * cellWidth side by side.
     */
    private static void drawRectRow(int x, int y, int cellWidth, int height, int count, boolean oneOutline)
    {
        if(oneOutline)
        {
            graphics.drawRect(x, y, cellWidth * count, height);
            return;
        }
        graphics.setColor(0);
        for(int cell = 0; cell < count; cell++)
        {
            graphics.drawRect(x, y, cellWidth, height);
            // Each drawRect covers cellWidth + 1 pixels, so neighbouring cells share their edge
            // column.
            x += cellWidth;
        }

    }

    /**
     * A 7 by 3 black outline with a one-row bar inside: 2 pixels in the first colour, then 4 in
     * the second starting at innerX + 1, so the second overwrites the first's right pixel.
     */
    public static void drawCursor(int x, int y)
    {
        int innerX = x + 1;
        int innerY = y + 1;
        graphics.setColor(0);
        graphics.drawRect(x, y, 6, 2);
        graphics.setColor(16776960);
        graphics.drawLine(innerX, innerY, innerX + 1, innerY);
        graphics.setColor(16627543);
        graphics.drawLine(innerX + 1, innerY, innerX + 4, innerY);
    }

    public static void fillScreen(int color)
    {
        graphics.setColor(color);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * tile picks the tile from commonImages. rightEdgeOnly instead draws only commonImages[2] down the right
     * edge, and edgeStrips adds commonImages[3] strips at the top and bottom.
     */
    public static void drawTiledBackground(int x, int y, int width, int height, int tile, boolean edgeStrips, boolean rightEdgeOnly)
    {
        // The clip begins at x 0 and spans the given width, with 2 extra rows above and below so
        // strips drawn at y and at y + height stay visible.
        graphics.setClip(0, y - 2, width, height + 4);
        if(rightEdgeOnly)
        {
            // x is ignored here: copies of commonImages[2] stack down from y at the right edge of
            // width until height is covered.
            for(int offsetY = 0; offsetY < height; offsetY += GolfGame.commonImages[2].getHeight())
                graphics.drawImage(GolfGame.commonImages[2], width - GolfGame.commonImages[2].getWidth(), y + offsetY, 20);

        } else
        {
            // Tiles cover width by height from (x, y); the last column and row may overhang and
            // are cut only where the clip ends.
            for(int offsetX = 0; offsetX < width; offsetX += GolfGame.commonImages[tile].getWidth())
            {
                for(int offsetY = 0; offsetY < height; offsetY += GolfGame.commonImages[tile].getHeight())
                    graphics.drawImage(GolfGame.commonImages[tile], x + offsetX, y + offsetY, 20);

            }

        }
        if(edgeStrips)
        {
            // Both strips are right-aligned to width, one at the top of the area and one at y +
            // height.
            graphics.drawImage(GolfGame.commonImages[3], width - GolfGame.commonImages[3].getWidth(), y, 20);
            graphics.drawImage(GolfGame.commonImages[3], width - GolfGame.commonImages[3].getWidth(), y + height, 20);
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * levelInfo[2] is the 1-based hole, hence the -1 row into teeYardsAndPars; column teeIndex + 3 of
     * that row is drawn as the par.
     */
    public static void drawHoleInfo()
    {
        // commonText[0][42] is centred 20 pixels below the screen middle in every mode.
        drawText(GolfGame.commonText[0][42], -1, GolfGame.halfWidth, GolfGame.halfHeight + 20, 1, 1, -1);
        if(GolfGame.gameMode == 3)
        {
            // Text row from challengeType * 2 + challengeLevel, so spin 2 and power 1 pick entry 5.
            int windRow = GolfGame.challengeType * 2 + GolfGame.challengeLevel;
            // In mode 3 the bottom bar holds commonText[0][41] and the challenge line, and no hole
            // or par is shown.
            drawBottomBar(0, GolfGame.screenHeight - GolfGame.gameUiImages[0].getHeight(), false);
            drawText(GolfGame.commonText[0][41], -1, GolfGame.halfWidth, GolfGame.screenHeight - 28, 1, 1, -1);
            drawText(GolfGame.screenText[5][windRow], -1, GolfGame.halfWidth, GolfGame.screenHeight - 15, 1, 1, -1);
        } else
        {
            drawBottomBar(0, GolfGame.screenHeight - GolfGame.gameUiImages[0].getHeight(), false);
            // Otherwise the bar holds a tournament round line, a free event line or
            // commonText[0][34], and the hole and par follow.
            if(GolfGame.tournamentMode)
            {
                if(!GolfGame.freeEvent)
                {
                    drawText(GolfGame.commonText[0][35], -1, GolfGame.halfWidth, GolfGame.screenHeight - 28, 1, 1, -1);
                    // tournamentRound is shown one higher. The returned count is passed to
                    // drawText with sharedBuffer, which holds the composed line.
                    int length = Assets.game.formatTextNumber(GolfGame.commonText[0][37], GolfGame.tournamentRound + 1);
                    drawText(GolfGame.sharedBuffer, length, GolfGame.halfWidth, GolfGame.screenHeight - 15, 1, 1, -1);
                } else
                {
                    // Centred in the bar: with a 30-pixel bar and a 10-pixel font, the text top is
                    // 15 - 5 = 10 rows below the bar top.
                    drawText(GolfGame.commonText[0][36], -1, GolfGame.halfWidth, (GolfGame.screenHeight - GolfGame.gameUiImages[0].getHeight()) + ((GolfGame.gameUiImages[0].getHeight() >> 1) - (GolfGame.fontSizes[1][1] >> 1)), 1, 1, -1);
                }
            } else
            {
                drawText(GolfGame.commonText[0][34], -1, GolfGame.halfWidth, (GolfGame.screenHeight - GolfGame.gameUiImages[0].getHeight()) + ((GolfGame.gameUiImages[0].getHeight() >> 1) - (GolfGame.fontSizes[1][1] >> 1)), 1, 1, -1);
            }
            // Hole and par lines start 20 pixels left of the middle, 20 above centre and at
            // centre, in font 0.
            int holeLength = Assets.game.formatTextNumber("Hole ".getBytes(), GolfGame.levelInfo[2]);
            drawText(GolfGame.sharedBuffer, holeLength, GolfGame.halfWidth - 20, GolfGame.halfHeight - 20, 0, 0, -1);
            int parLength = Assets.game.formatTextNumber("Par ".getBytes(), GolfGame.teeYardsAndPars[GolfGame.levelInfo[2] - 1][GolfGame.teeIndex + 3]);
            drawText(GolfGame.sharedBuffer, parLength, GolfGame.halfWidth - 20, GolfGame.halfHeight, 0, 0, -1);
        }
        // Arrow frame 1 in the bottom right corner, 10 pixels in from each edge.
        drawArrow(GolfGame.screenWidth - 10, GolfGame.screenHeight - 10, (byte)1);
    }

    /**
     * showSpeed shows the speed readout in place of the shot count. compact drops the power bar and the
     * extra info-panel details. ballX and ballY go to the terrain lookup, and raisedTab raises the tab on the
     * bottom bar.
     */
    public static void drawPlayHud(boolean showSpeed, int ballX, int ballY, boolean compact, boolean raisedTab)
    {
        // Putt challenges skip the hole box with its number, par and length.
        if(!GolfGame.puttChallenge)
        {
            graphics.drawImage(GolfGame.gameUiImages[12], 1, 1, 20);
            // Hole number in digit strip font 3, right edge at x 23.
            drawNumber(GolfGame.levelInfo[2], 1, 23, 9, 3, false);
            int parLength = Assets.game.formatTextNumber("Par".getBytes(), GolfGame.teeYardsAndPars[GolfGame.levelInfo[2] - 1][GolfGame.teeIndex + 3]);
            drawText(GolfGame.sharedBuffer, parLength, GolfGame.gameUiImages[12].getWidth() + 5, 3, 0, 1, -1);
            // The same teeYardsAndPars row gives the length at column teeIndex; par is three
            // columns further on.
            int distanceLength = Assets.game.formatNumberText(GolfGame.teeYardsAndPars[GolfGame.levelInfo[2] - 1][GolfGame.teeIndex], "y".getBytes());
            drawText(GolfGame.sharedBuffer, distanceLength, GolfGame.gameUiImages[12].getWidth() + 5, GolfGame.gameUiImages[12].getHeight() / 2 + 3, 0, 1, -1);
        }
        // No shot line in putt challenges, with showSpeed, or before the first stroke.
        if(!showSpeed && !GolfGame.puttChallenge && GolfGame.getStrokeCount() != 0)
        {
            int shotLength;
            // Suffix by count: 1 takes st, 2 nd, 3 rd, and every other count th, so 4 gives 4th
            // Shot.
            switch(GolfGame.getStrokeCount())
            {
            case 1:
                shotLength = Assets.game.formatNumberText(GolfGame.getStrokeCount(), "st Shot".getBytes());
                break;

            case 2:
                shotLength = Assets.game.formatNumberText(GolfGame.getStrokeCount(), "nd Shot".getBytes());
                break;

            case 3:
                shotLength = Assets.game.formatNumberText(GolfGame.getStrokeCount(), "rd Shot".getBytes());
                break;

            default:
                shotLength = Assets.game.formatNumberText(GolfGame.getStrokeCount(), "th Shot".getBytes());
                break;
            }
            drawText(GolfGame.sharedBuffer, shotLength, 5, GolfGame.gameUiImages[12].getHeight() + 2, 0, 1, -1);
        }
        if(showSpeed)
        {
            // Readout anchored 30 pixels in from the right edge.
            int speedX = GolfGame.screenWidth - 30;
            // 14-pixel frames side by side in gameUiImages[18]; getWindDirection() picks the frame. The
            // frame is drawn only when getWindSpeed() is above 0, while the mph text always is.
            graphics.setClip(speedX, 3, 14, 14);
            if(GolfGame.getWindSpeed() > 0)
                graphics.drawImage(GolfGame.gameUiImages[18], speedX - GolfGame.getWindDirection() * 14, 3, 20);
            int speedLength = Assets.game.formatNumberText(GolfGame.getWindSpeed(), " mph".getBytes());
            // Text centred 25 pixels from the right, just below the wind frames.
            drawText(GolfGame.sharedBuffer, speedLength, GolfGame.screenWidth - 25, GolfGame.gameUiImages[18].getHeight() + 1, 1, 1, -1);
        }
        drawInfoPanel(ballX, ballY, compact, raisedTab);
        // The bar runs from x 63 to 3 pixels short of the right edge, 21 above the bottom and 5
        // tall.
        if(!compact)
            drawPowerBar(63, GolfGame.screenHeight - 21, GolfGame.screenWidth - 66, 5);
    }

    /**
     * Centred panel with half-width panelHalfWidth and half-height panelHalfHeight inside a frame 5 pixels wider on each
     * side. panelHalfWidth + 5 << 1 is (panelHalfWidth + 5) * 2 because the shift binds after the addition, so panelHalfWidth 65 gives a
     * 140-pixel frame.
     */
    public static void drawTrophyPanel(boolean withTrophy, int panelHalfWidth, int panelHalfHeight)
    {
        drawPanelFrame(GolfGame.halfWidth - panelHalfWidth - 5, GolfGame.halfHeight - panelHalfHeight - 5, panelHalfWidth + 5 << 1, panelHalfHeight + 5 << 1, false, false);
        // The black inside is drawn after the frame and is 5 pixels smaller on each side.
        graphics.setColor(0);
        graphics.fillRect(GolfGame.halfWidth - panelHalfWidth, GolfGame.halfHeight - panelHalfHeight, panelHalfWidth << 1, panelHalfHeight << 1);
        if(withTrophy)
        {
            // The trophy image is loaded on first use and kept in trophyImage for later calls.
            if(GolfGame.trophyImage == null)
                GolfGame.trophyImage = Assets.game.loadPng("trophy", (byte)0, false);
            // The clip covers rows 12 to 36 below the top and the inner width, hiding the
            // outline's sides and its bottom edge at row 37, so only its top line shows above the
            // fill at rows 14 to 34.
            graphics.setColor(14453);
            graphics.setClip(GolfGame.halfWidth - panelHalfWidth, GolfGame.halfHeight - panelHalfHeight + 12, panelHalfWidth << 1, 25);
            graphics.drawRect(GolfGame.halfWidth - panelHalfWidth - 1, GolfGame.halfHeight - panelHalfHeight + 12, (panelHalfWidth << 1) + 2, 25);
            graphics.fillRect(GolfGame.halfWidth - panelHalfWidth, GolfGame.halfHeight - panelHalfHeight + 14, panelHalfWidth << 1, 21);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            // commonImages[7] sits 7 pixels in from the right edge, 17 below the top.
            graphics.drawImage(GolfGame.commonImages[7], GolfGame.halfWidth + panelHalfWidth - (GolfGame.commonImages[7].getWidth() + 7), GolfGame.halfHeight - panelHalfHeight + 17, 20);
            // Trophy 10 pixels in from the left, its bottom level with the black area's bottom.
            graphics.drawImage(GolfGame.trophyImage, (GolfGame.halfWidth - panelHalfWidth) + 10, (GolfGame.halfHeight + panelHalfHeight) - GolfGame.trophyImage.getHeight(), 20);
        } else
        {
            // Same band and image as the trophy branch, without the trophy.
            graphics.setColor(14453);
            graphics.setClip(GolfGame.halfWidth - panelHalfWidth, GolfGame.halfHeight - panelHalfHeight + 12, panelHalfWidth << 1, 25);
            graphics.drawRect(GolfGame.halfWidth - panelHalfWidth - 1, GolfGame.halfHeight - panelHalfHeight + 12, (panelHalfWidth << 1) + 2, 25);
            graphics.fillRect(GolfGame.halfWidth - panelHalfWidth, GolfGame.halfHeight - panelHalfHeight + 14, panelHalfWidth << 1, 21);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            graphics.drawImage(GolfGame.commonImages[7], GolfGame.halfWidth + panelHalfWidth - (GolfGame.commonImages[7].getWidth() + 7), GolfGame.halfHeight - panelHalfHeight + 17, 20);
        }
        graphics.setColor(9794560);
        // Inner outline starting 3 in from the left and 4 below the top.
        graphics.drawRect(GolfGame.halfWidth - panelHalfWidth + 3, GolfGame.halfHeight - panelHalfHeight + 4, (panelHalfWidth << 1) - 5, (panelHalfHeight << 1) - 8);
        // Each edge strip is clipped to the inner width and to the height of commonImages[5].
        graphics.setClip(GolfGame.halfWidth - panelHalfWidth + 3, GolfGame.halfHeight - panelHalfHeight + 4, (panelHalfWidth << 1) - 6, GolfGame.commonImages[5].getHeight());
        // The shift binds after the subtraction, so the strip starts half of (image width - inner
        // width) left of the inner edge. An image 160 wide on the 124-pixel inner width of panelHalfWidth 65
        // starts 18 pixels left.
        graphics.drawImage(GolfGame.commonImages[3], GolfGame.halfWidth - panelHalfWidth + 3 - (GolfGame.commonImages[3].getWidth() - ((panelHalfWidth << 1) - 6) >> 1), GolfGame.halfHeight - panelHalfHeight + 4, 20);
        // The bottom strip uses the same x, 4 rows above the black area's bottom.
        graphics.setClip(GolfGame.halfWidth - panelHalfWidth + 3, (GolfGame.halfHeight + panelHalfHeight) - 4, (panelHalfWidth << 1) - 6, GolfGame.commonImages[5].getHeight());
        graphics.drawImage(GolfGame.commonImages[3], GolfGame.halfWidth - panelHalfWidth + 3 - (GolfGame.commonImages[3].getWidth() - ((panelHalfWidth << 1) - 6) >> 1), (GolfGame.halfHeight + panelHalfHeight) - 4, 20);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Bottom HUD. With compact only the bars, terrain and counters are drawn, without footer icons,
     * power labels or distance.
     */
    private static void drawInfoPanel(int ballX, int ballY, boolean compact, boolean raisedTab)
    {
        // Bar first, so the lie panel, counters and arrow draw over it.
        drawBottomBar(0, GolfGame.screenHeight - GolfGame.gameUiImages[0].getHeight(), raisedTab);
        drawLiePanel(0, GolfGame.screenHeight - GolfGame.gameUiImages[6].getHeight(), ballX, ballY, compact);
        if(!compact)
        {
            drawFooterIcons();
            // toDigits(100) right-aligned at the right edge and toDigits(50) centred at x 120,
            // both 33 rows above the bottom.
            drawText(GolfGame.toDigits(100), -1, GolfGame.screenWidth - 2, GolfGame.screenHeight - 33, 2, 1, -1);
            drawText(GolfGame.toDigits(50), -1, 120, GolfGame.screenHeight - 33, 1, 1, -1);
            if(GolfGame.gameMode == 3)
            {
                // Mode 3 shows the hits so far over challengeTable[challengeRow][5].
                drawText((new StringBuffer()).append(GolfGame.targetHits).append("/").append(GolfGame.challengeTable[GolfGame.challengeRow][5]).toString().getBytes(), -1, GolfGame.screenWidth - 2, GolfGame.screenHeight - 44, 2, 1, -1);
            } else
            {
                // Distance to the pin in yards, drawn without a sign.
                int distance = GolfGame.toYards(GolfGame.pinDistance);
                if(distance < 0)
                    distance *= -1;
                int distanceLength = Assets.game.formatNumberText(distance, "y".getBytes());
                drawText(GolfGame.sharedBuffer, distanceLength, GolfGame.screenWidth - 2, GolfGame.screenHeight - 44, 2, 1, -1);
            }
        }
        graphics.setClip(6, GolfGame.screenHeight - 25, 11, 9);
        // gameUiImages[17] holds 11-pixel frames picked by clubLabelFrames[..][0] and [1]. A second
        // value above 10 is drawn as a number minus 10, so 13 shows 3.
        graphics.drawImage(GolfGame.gameUiImages[17], 6 - GolfGame.clubLabelFrames[GolfGame.getClubIndex()][0] * 11, GolfGame.screenHeight - 25, 20);
        if(GolfGame.clubLabelFrames[GolfGame.getClubIndex()][1] > 10)
        {
            // Digit strip font 3 with its right edge at x 28 stands in for the second frame.
            drawNumber(GolfGame.clubLabelFrames[GolfGame.getClubIndex()][1] - 10, 1, 28, GolfGame.screenHeight - 25, 3, false);
        } else
        {
            // Second frame in the next 11-pixel slot, at x 18.
            graphics.setClip(18, GolfGame.screenHeight - 25, 11, 9);
            graphics.drawImage(GolfGame.gameUiImages[17], 18 - GolfGame.clubLabelFrames[GolfGame.getClubIndex()][1] * 11, GolfGame.screenHeight - 25, 20);
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        // Club yardage, at least 2 digits and right-aligned at x 25, with 'y' drawn from x 24.
        drawNumber(GolfGame.clubYards[GolfGame.getClubIndex()], 2, 25, GolfGame.screenHeight - 14, 1, false);
        drawChar('y', 24, GolfGame.screenHeight - 14, 0, 1);
        // Club picture chosen through clubImageIndexes, 59 rows above the bottom.
        graphics.drawImage(GolfGame.gameUiImages[GolfGame.clubImageIndexes[GolfGame.getClubIndex()]], 0, GolfGame.screenHeight - 59, 20);
        drawArrow(GolfGame.screenWidth - 10, GolfGame.screenHeight - 6, (byte)1);
    }

    /**
     * gameUiImages[0] is the left cap at x and gameUiImages[1] tiles from its width to the screen
     * edge. With raisedTab, a right cap and a raised tab starting 45 pixels from the right, overlapping
     * the bar by 2 pixels, are drawn on top.
     */
    private static void drawBottomBar(int x, int y, boolean raisedTab)
    {
        // capWidth is also the step for the middle tiles, so gameUiImages[1] is placed as if it
        // were as wide as the cap.
        int capWidth = GolfGame.gameUiImages[0].getWidth();
        GolfGame.gameUiImages[0].getHeight();
        graphics.drawImage(GolfGame.gameUiImages[0], x, y, 20);
        // Tiles start at capWidth from x 0, not from x + capWidth, and the last may run off the
        // right edge.
        for(int tileX = capWidth; tileX < GolfGame.screenWidth; tileX += capWidth)
            graphics.drawImage(GolfGame.gameUiImages[1], tileX, y, 20);

        if(raisedTab)
        {
            // The right cap goes over the last tiles, flush with the screen edge.
            graphics.drawImage(GolfGame.gameUiImages[2], GolfGame.screenWidth - capWidth, y, 20);
            int tabHeight = GolfGame.gameUiImages[3].getHeight();
            int tabWidth = GolfGame.gameUiImages[3].getWidth();
            int tabX = GolfGame.screenWidth - 45;
            int tabY = y - (tabHeight - 2);
            graphics.drawImage(GolfGame.gameUiImages[3], tabX, tabY, 20);
            // Tab fill from the tab's right side to the screen edge, stepped by the tab width,
            // then gameUiImages[5] closes it flush right.
            for(int tileX = tabX + tabWidth; tileX < GolfGame.screenWidth; tileX += tabWidth)
                graphics.drawImage(GolfGame.gameUiImages[4], tileX, tabY, 20);

            graphics.drawImage(GolfGame.gameUiImages[5], GolfGame.screenWidth - tabWidth, tabY, 20);
        }
    }

    /**
     * Terrain under (ballX, ballY) maps to a frame: 0 and 1 give 2, 2 gives 1, 3 gives 0, 4 gives 3, and
     * others or ignoreLie give 0. The frame picks both the background tile, gameUiImages[20 + frame],
     * and the icon cell in gameUiImages[24].
     */
    private static void drawLiePanel(int x, int y, int ballX, int ballY, boolean ignoreLie)
    {
        GolfGame.gameUiImages[6].getWidth();
        // First slot at (3, y + 3); the terrain slot of the same size follows to its right.
        graphics.drawImage(GolfGame.gameUiImages[9], 3, y + 3, 20);
        // Loop bound for the tile columns; the clip set below cuts the tiles to the second slot.
        int slotRight = GolfGame.gameUiImages[9].getWidth() * 2 + 2;
        int slotBottom = y + 3 + GolfGame.gameUiImages[9].getHeight();
        int tileWidth = GolfGame.gameUiImages[20].getWidth();
        int tileHeight = GolfGame.gameUiImages[20].getHeight();
        int frame;
        if(!ignoreLie)
            switch(Course.terrainAt(ballX, ballY))
            {
            case 0:
            case 1:
                frame = 2;
                break;

            case 2:
                frame = 1;
                break;

            case 3:
                frame = 0;
                break;

            case 4:
                frame = 3;
                break;

            default:
                frame = 0;
                break;
            }
        else
            frame = 0;
        int tileImage = 20 + frame;
        // Clip to the second slot so the terrain tiles fill it exactly.
        graphics.setClip(3 + GolfGame.gameUiImages[9].getWidth(), y + 3, GolfGame.gameUiImages[9].getWidth(), GolfGame.gameUiImages[9].getHeight());
        for(int tileY = y + 3; tileY < slotBottom; tileY += tileHeight)
        {
            for(int tileX = 3 + GolfGame.gameUiImages[9].getWidth(); tileX < slotRight; tileX += tileWidth)
                graphics.drawImage(GolfGame.gameUiImages[tileImage], tileX, tileY, 20);

        }

        // Half the height rounded up, so 25 gives 13. (centerX, centerY) is the centre of the second
        // gameUiImages[9] slot, with centerX then moved 1 pixel left.
        int centerY = y + 3 + (GolfGame.gameUiImages[9].getHeight() >> 1) + (GolfGame.gameUiImages[9].getHeight() & 1);
        int centerX = 3 + GolfGame.gameUiImages[9].getWidth() + (GolfGame.gameUiImages[9].getWidth() >> 1);
        centerX--;
        // Anchor 33 is BOTTOM | HCENTER, so gameUiImages[19] stands on the centre point.
        graphics.drawImage(GolfGame.gameUiImages[19], centerX, centerY, 33);
        int markerX = centerX;
        int markerY = centerY - 1;
        if(frame == 5)
            graphics.drawImage(GolfGame.gameUiImages[25], centerX, centerY, 17);
        else
        if(frame == 0)
        {
            // Frame 0 shows the first icon cell, 21 pixels wide at sheet x 0, lined up with the
            // left of gameUiImages[19].
            graphics.setClip(centerX - (GolfGame.gameUiImages[19].getWidth() >> 1), centerY, 21, GolfGame.gameUiImages[19].getHeight());
            graphics.drawImage(GolfGame.gameUiImages[24], centerX - (GolfGame.gameUiImages[19].getWidth() >> 1), centerY, 20);
        } else
        {
            // Frames 1 to 3 are 19-pixel cells after the first: frame 2 becomes 1 and is read from
            // sheet x 21 + 19 = 40.
            frame--;
            graphics.setClip(centerX - (GolfGame.gameUiImages[19].getWidth() >> 1), centerY, 19, GolfGame.gameUiImages[19].getHeight());
            graphics.drawImage(GolfGame.gameUiImages[24], centerX - ((GolfGame.gameUiImages[19].getWidth() >> 1) + 21 + frame * 19), centerY, 20);
        }
        int edgeX = GolfGame.gameUiImages[6].getWidth();
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        // The panel frame goes over the tiles and icon, with the clip back to the full screen.
        graphics.drawImage(GolfGame.gameUiImages[6], x, y, 20);
        // Five copies of gameUiImages[7], 10 pixels apart from the panel's right edge, along the
        // panel top and 3 rows above the screen bottom.
        for(int tile = 0; tile < 5; tile++)
        {
            graphics.drawImage(GolfGame.gameUiImages[7], edgeX + tile * 10, y, 20);
            graphics.drawImage(GolfGame.gameUiImages[7], edgeX + tile * 10, GolfGame.screenHeight - 3, 20);
        }

        // gameUiImages[8] ends at x 63, where the power bar starts.
        graphics.drawImage(GolfGame.gameUiImages[8], 63 - GolfGame.gameUiImages[8].getWidth(), y, 20);
        if(blinkOn)
        {
            graphics.drawImage(GolfGame.gameUiImages[blinkFrame + 27], markerX - (GolfGame.gameUiImages[blinkFrame + 27].getWidth() >> 1), markerY - (GolfGame.gameUiImages[blinkFrame + 27].getHeight() >> 1), 20);
            // blinkTimer wraps at 100, an even number, so the frame keeps changing every second
            // call across the wrap.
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
        // A plus made of a 3 by 1 and a 1 by 3 block with its centre pixel recoloured. With both
        // offsets at 2 the bars span markerX - 1 to markerX + 1 and markerY - 1 to markerY + 1.
        graphics.fillRect((markerX - 1 - 6) + markerOffsetX * 3, (markerY - 0 - 6) + markerOffsetY * 3, 3, 1);
        graphics.fillRect((markerX - 0 - 6) + markerOffsetX * 3, (markerY - 1 - 6) + markerOffsetY * 3, 1, 3);
        graphics.setColor(16720896);
        graphics.fillRect((markerX + 0) - 6 + markerOffsetX * 3, (markerY - 0 - 6) + markerOffsetY * 3, 1, 1);
    }

    /**
     * Tiles gameUiImages[10] every 15 pixels from x 62 while x stays under screenWidth - 20, then
     * adds one flush right: a 176-pixel screen gets tiles at 62 to 152 and one at the edge.
     * gameUiImages[11] goes 2 in from the right, 48 above the bottom.
     */
    private static void drawFooterIcons()
    {
        int y = GolfGame.screenHeight - 25;
        for(int tileX = 62; tileX < GolfGame.screenWidth - 20; tileX += 15)
            graphics.drawImage(GolfGame.gameUiImages[10], tileX, y, 20);

        graphics.drawImage(GolfGame.gameUiImages[10], GolfGame.screenWidth - GolfGame.gameUiImages[10].getWidth(), y, 20);
        graphics.drawImage(GolfGame.gameUiImages[11], GolfGame.screenWidth - (GolfGame.gameUiImages[11].getWidth() + 2), GolfGame.screenHeight - 48, 20);
    }

    /**
     * firstHole is the first hole column shown; the arrows below are chosen from it before it is clamped.
     */
    public static void drawScoreTable(int firstHole)
    {
        // The table starts 86 rows above the bottom and the title plate 32 above the table.
        int tableTop = GolfGame.screenHeight - 86;
        int titleTop = tableTop - 32;
        int tableWidth = 52;
        int columnCount = 0;
        drawBackdrop(12);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.setColor(150, 118, 2);
        // Two rings around the banner box, 130 pixels wide and 40 tall from y 44.
        graphics.drawRect((GolfGame.halfWidth - 64) - 2, 44, 131, 41);
        graphics.setColor(0);
        graphics.drawRect((GolfGame.halfWidth - 64) - 1, 45, 129, 39);
        // Shows the top third of titleImages[3], its first frame, cropped by 17 pixels on each
        // side.
        graphics.setClip(GolfGame.halfWidth - 64, 46, GolfGame.titleImages[3].getWidth() - 34, GolfGame.titleImages[3].getHeight() / 3);
        graphics.drawImage(GolfGame.titleImages[3], (GolfGame.halfWidth - 64) - 17, 46, 20);
        for(int strip = 0; strip < 2; strip++)
        {
            // commonImages[3] drawn from x 0 under a 130-pixel clip, once on the box's top edge at
            // 44 and once on its bottom at 85.
            graphics.setClip(GolfGame.halfWidth - 65, 44 + strip * 41, 130, GolfGame.commonImages[3].getHeight());
            graphics.drawImage(GolfGame.commonImages[3], 0, 44 + strip * 41, 20);
        }

        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.setColor(2974106);
        graphics.fillRoundRect(GolfGame.halfWidth - 60, titleTop, 120, 27, 15, 40);
        // Arrows use firstHole as passed, before clamping: left when it is above 0, right while it
        // is below 18 - cursorIndex.
        if(firstHole > 0)
            drawArrow(2, tableTop - 11, (byte)2);
        if(firstHole < 18 - GolfGame.cursorIndex)
            drawArrow(GolfGame.screenWidth - 8, tableTop - 11, (byte)3);
        if(!GolfGame.tournamentMode)
            drawText(GolfGame.commonText[0][34], -1, GolfGame.halfWidth, titleTop + 8, 1, 0, -1);
        else
        if(!GolfGame.freeEvent)
        {
            drawText(GolfGame.screenText[2][2], -1, GolfGame.halfWidth, titleTop + 3, 1, 0, -1);
            drawText(GolfGame.screenText[2][3], -1, GolfGame.halfWidth, titleTop + 15, 1, 0, -1);
        } else
        {
            drawText(GolfGame.screenText[2][4], -1, GolfGame.halfWidth, titleTop + 8, 1, 0, -1);
        }
        // As many 30 pixel hole columns as fit beside the 52 pixel label column.
        for(; GolfGame.screenWidth > tableWidth + 30; columnCount++)
            tableWidth += 30;

        // Left margin that centres the table. On a 176-pixel screen four columns fit, tableWidth is 172,
        // and the margin is 2.
        int left = (GolfGame.screenWidth - tableWidth) / 2;
        // Keeps the last column at hole 18: 4 columns and firstHole 16 give 14. More than 18
        // columns would push it below 0, which the next test raises to 0.
        if(firstHole + columnCount > 18)
            firstHole = 18 - columnCount;
        if(firstHole < 0)
            firstHole = 0;
        graphics.setColor(0);
        // Black body with the 52-pixel label column in grey.
        graphics.fillRect(left, tableTop, tableWidth, 75);
        graphics.setColor(7368808);
        graphics.fillRect(left, tableTop, 52, 75);
        graphics.setColor(13619151);
        // The outline width equals tableWidth when the spare width is even, as on a 176-pixel
        // screen where 176 - 4 = 172.
        graphics.drawRect(left, tableTop, GolfGame.screenWidth - (left << 1), 75);
        graphics.drawLine(left + 52, tableTop, left + 52, tableTop + 75);
        // Five 15-pixel rows, each label centred in the label column by its byte count times the
        // font 2 glyph width; row 4 uses totalLabel.
        for(int row = 0; row < 5; row++)
        {
            if(row != 0)
                graphics.drawLine(left, tableTop + 15 * row, left + tableWidth, tableTop + 15 * row);
            if(row >= 4)
                drawText(Assets.game.totalLabel, -1, (left + 26) - (Assets.game.totalLabel.length * GolfGame.fontSizes[2][0] >> 1), tableTop + 4 + 15 * row, 0, 1, -1);
            else
                drawText(GolfGame.commonText[0][26 + row], -1, (left + 26) - (GolfGame.commonText[0][26 + row].length * GolfGame.fontSizes[2][0] >> 1), tableTop + 4 + 15 * row, 0, 1, -1);
        }

        // Holes at or past scoreCount, or holding -1000, get no score and no total.
        int scoreCount;
        if(!GolfGame.tournamentMode)
            scoreCount = GolfGame.roundScores.length;
        else
            scoreCount = GolfGame.tournamentScores.length;
        for(int column = 0; column < columnCount; column++)
        {
            graphics.drawLine(left + 52 + column * 30, tableTop, left + 52 + column * 30, tableTop + 75);
            // Right edges inside each 30-pixel column: hole number at 21 with 2 digits, so hole 7
            // shows 07, length at 25 with 3 digits, and par at 17.
            drawNumber(column + firstHole + 1, 2, left + 52 + column * 30 + 21, tableTop + 4, 1, false);
            drawNumber(GolfGame.teeYardsAndPars[column + firstHole][GolfGame.teeIndex], 3, left + 52 + column * 30 + 25, tableTop + 4 + 15, 1, false);
            drawNumber(GolfGame.teeYardsAndPars[column + firstHole][GolfGame.teeIndex + 3], 1, left + 52 + column * 30 + 17, tableTop + 4 + 30, 1, false);
            // Signed score placement: +3 is two characters ending at 20, 0 one character ending at
            // 17, and -12 or +12 three characters ending at 25.
            int scoreRight = 20;
            int scoreDigits = 1;
            if(GolfGame.tournamentMode)
            {
                if(column + firstHole < scoreCount && GolfGame.tournamentScores[column + firstHole] != -1000)
                {
                    if(GolfGame.tournamentScores[column + firstHole] > 9)
                    {
                        scoreDigits = 2;
                        scoreRight = 25;
                    } else
                    if(GolfGame.tournamentScores[column + firstHole] < -9)
                    {
                        scoreDigits = 2;
                        scoreRight = 25;
                    } else
                    if(GolfGame.tournamentScores[column + firstHole] == 0)
                    {
                        scoreDigits = 1;
                        scoreRight = 17;
                    }
                    drawNumber(GolfGame.tournamentScores[column + firstHole], scoreDigits, left + 52 + column * 30 + scoreRight, tableTop + 4 + 45, 1, true);
                    // Running total over holes 0 up to this column's hole; it is drawn on the last
                    // pass only.
                    int total = 0;
                    for(int hole = 0; hole < column + firstHole + 1; hole++)
                    {
                        total += GolfGame.tournamentScores[hole];
                        int totalRight = 20;
                        int totalDigits = 1;
                        // Totals beyond 99 either way get width 3 ending at 32, so +100 is four
                        // characters.
                        if(total <= 99 && total >= -99)
                        {
                            if(total > 9)
                            {
                                totalDigits = 2;
                                totalRight = 25;
                            } else
                            if(total < -9)
                            {
                                totalDigits = 2;
                                totalRight = 25;
                            } else
                            if(total == 0)
                            {
                                totalDigits = 1;
                                totalRight = 17;
                            }
                        } else
                        {
                            totalDigits = 3;
                            totalRight = 32;
                        }
                        if(hole == column + firstHole)
                            drawNumber(total, totalDigits, left + 52 + column * 30 + totalRight, tableTop + 4 + 60, 1, true);
                    }

                }
            } else
            if(column + firstHole < scoreCount && GolfGame.roundScores[column + firstHole] != -1000)
            {
                if(GolfGame.roundScores[column + firstHole] > 9)
                {
                    scoreDigits = 2;
                    scoreRight = 25;
                } else
                if(GolfGame.roundScores[column + firstHole] < -9)
                {
                    scoreDigits = 2;
                    scoreRight = 25;
                } else
                if(GolfGame.roundScores[column + firstHole] == 0)
                {
                    scoreDigits = 1;
                    scoreRight = 17;
                }
                drawNumber(GolfGame.roundScores[column + firstHole], scoreDigits, left + 52 + column * 30 + scoreRight, tableTop + 4 + 45, 1, true);
                int total = 0;
                for(int hole = 0; hole < column + firstHole + 1; hole++)
                {
                    total += GolfGame.roundScores[hole];
                    int totalRight = 20;
                    int totalDigits = 1;
                    // Round totals use the same placement as scores, with no wider case.
                    if(total > 9)
                    {
                        totalDigits = 2;
                        totalRight = 25;
                    } else
                    if(total < -9)
                    {
                        totalDigits = 2;
                        totalRight = 25;
                    } else
                    if(total == 0)
                    {
                        totalDigits = 1;
                        totalRight = 17;
                    }
                    if(hole == column + firstHole)
                        drawNumber(total, totalDigits, left + 52 + column * 30 + totalRight, tableTop + 4 + 60, 1, true);
                }

            }
        }

        // Both soft key labels.
        drawSoftKeys(0);
    }

    /**
     * Backdrop shared by the score table and leaderboard: a solid fill, stripes, titleImages[1]
     * tiled along the top and commonImages[0] centred at logoY.
     */
    private static void drawBackdrop(int logoY)
    {
        fillScreen(14453);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.setColor(2512522);
        // Stripes every 4 rows: each drawRect is 3 rows tall and runs from x -1 to screenWidth, so
        // its sides fall off screen and only its top and bottom lines show.
        for(int stripeY = 0; stripeY < GolfGame.screenHeight; stripeY += 4)
            graphics.drawRect(-1, stripeY, GolfGame.screenWidth + 1, 2);

        for(int tileX = 0; tileX < GolfGame.screenWidth; tileX += GolfGame.titleImages[1].getWidth())
            graphics.drawImage(GolfGame.titleImages[1], tileX, 0, 20);

        // Anchor 17 is TOP | HCENTER.
        graphics.drawImage(GolfGame.commonImages[0], GolfGame.halfWidth, logoY, 17);
    }

    /**
     * holeTableSizes[0] is the row height and holeTableSizes[1..3] the three column widths. The
     * table is 1 plus their sum wide and 7 rows high: a header and six rows. columnLeft holds the
     * three column left edges.
     */
    public static void drawLeaderboard(int playerPlace)
    {
        int tableHeight = Settings.holeTableSizes[0] * 7;
        int tableWidth = 1;
        // Entry 0 is the row height, so the loop starts at 1 and sums only the column widths.
        int columnCount = Settings.holeTableSizes.length;
        for(int column = 1; column < columnCount; column++)
            tableWidth += Settings.holeTableSizes[column];

        int left = GolfGame.halfWidth - (tableWidth >> 1);
        // Table bottom 15 rows above the screen bottom; title plate 29 rows above the table.
        int top = GolfGame.screenHeight - (tableHeight + 15);
        int titleTop = top - 29;
        int columnLeft[] = {
            left, left + Settings.holeTableSizes[1], left + Settings.holeTableSizes[1] + Settings.holeTableSizes[2]
        };
        drawBackdrop(12);
        graphics.setColor(2974106);
        graphics.fillRoundRect(GolfGame.halfWidth - 60, titleTop, 120, 14, 15, 40);
        drawText((new StringBuffer()).append("Hole ").append(GolfGame.levelInfo[2]).append(" Pos").toString().getBytes(), -1, GolfGame.halfWidth, titleTop + 3, 1, 1, -1);
        graphics.setColor(5263183);
        // Header row in its own shade, the six body rows black, then the highlighted row painted
        // over them.
        graphics.fillRect(left, top, tableWidth, Settings.holeTableSizes[0]);
        graphics.setColor(0);
        graphics.fillRect(left, top + Settings.holeTableSizes[0], tableWidth, Settings.holeTableSizes[0] * 6);
        // The highlighted row is playerPlace + 1, held at 6, the last row, for any larger playerPlace.
        int highlightRow = playerPlace + 1;
        if(highlightRow >= 5 && highlightRow > 5)
            highlightRow = 6;
        graphics.setColor(6513568);
        graphics.fillRect(left, top + Settings.holeTableSizes[0] * highlightRow, tableWidth, Settings.holeTableSizes[0]);
        graphics.setColor(13619151);
        for(int row = 0; row < 7; row++)
            graphics.drawRect(left, top + Settings.holeTableSizes[0] * row, tableWidth - 1, Settings.holeTableSizes[0]);

        // Outlining the first and third columns at full height draws both inner column dividers.
        graphics.drawRect(left, top, Settings.holeTableSizes[1], tableHeight);
        graphics.drawRect(left + (Settings.holeTableSizes[1] + Settings.holeTableSizes[2]), top, Settings.holeTableSizes[3], tableHeight);
        // Headers commonText[0][30 + column], centred in each column by byte count times the font
        // 2 glyph width.
        for(int column = 0; column < 3; column++)
            drawText(GolfGame.commonText[0][30 + column], -1, (columnLeft[column] + (Settings.holeTableSizes[column + 1] >> 1)) - (GolfGame.commonText[0][30 + column].length * GolfGame.fontSizes[2][0] >> 1), top + 4, 0, 1, -1);

        byte initials[] = {
            0, 0, 0
        };
        // Entry 0 is the player, drawn with its own initials; a player placed below the fifth row takes the last row.
        for(int entry = 0; entry < 8; entry++)
            if(GolfGame.rankTable[entry][0] < 6)
            {
                // rankTable[entry][0] is the entry's row index, and only 0 to 5 reach here; an
                // entry with the player's row index is drawn with the player's initials.
                if(GolfGame.rankTable[entry][0] != GolfGame.rankTable[0][0])
                {
                    if(GolfGame.rankTable[entry][0] >= 5)
                    {
                        // Row 5 goes to another entry only while the player's row index is below
                        // 5; a player at 6 or more is drawn in row 5 by the last branch instead.
                        if(GolfGame.rankTable[0][0] < 5)
                        {
                            // Row n is drawn holeTableSizes[0] * (n + 1) + 4 below the table top, under
                            // the header.
                            drawText(GolfGame.screenText[11][GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]], -1, columnLeft[1] + (Settings.holeTableSizes[2] >> 1), top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, 1, -1);
                            // The score is column 2 of rankTable at k = rankTable[row][1], the
                            // same k that picked the name; above 9 it gets 2 digits, and being
                            // signed 12 shows as +12.
                            int scoreDigits = 1;
                            if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2] > 9)
                                scoreDigits = 2;
                            drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2], scoreDigits, columnLeft[2] + (Settings.holeTableSizes[2] >> 1) + 5, top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, true);
                            // Column 3 of this entry goes in the first column, right edge one font
                            // 2 glyph past the column's middle.
                            drawNumber(GolfGame.rankTable[entry][3], 1, columnLeft[0] + GolfGame.fontSizes[2][0] + (Settings.holeTableSizes[1] >> 1), top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, false);
                        }
                    } else
                    {
                        // Rows 0 to 4 for other entries, drawn the same way.
                        drawText(GolfGame.screenText[11][GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]], -1, columnLeft[1] + (Settings.holeTableSizes[2] >> 1), top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, 1, -1);
                        int scoreDigits = 1;
                        if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2] > 9)
                            scoreDigits = 2;
                        drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2], scoreDigits, columnLeft[2] + (Settings.holeTableSizes[2] >> 1) + 5, top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, true);
                        drawNumber(GolfGame.rankTable[entry][3], 1, columnLeft[0] + GolfGame.fontSizes[2][0] + (Settings.holeTableSizes[1] >> 1), top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, false);
                    }
                } else
                {
                    // configValues[4..6] give the three initials shown instead of a name.
                    initials[0] = (byte)GolfGame.configValues[4];
                    initials[1] = (byte)GolfGame.configValues[5];
                    initials[2] = (byte)GolfGame.configValues[6];
                    // Initials centred in the middle column at the player's row.
                    drawText(initials, -1, columnLeft[1] + (Settings.holeTableSizes[2] >> 1), top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, 1, -1);
                    int scoreDigits = 1;
                    if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2] > 9)
                        scoreDigits = 2;
                    drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2], scoreDigits, columnLeft[2] + (Settings.holeTableSizes[2] >> 1) + 5, top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, true);
                    drawNumber(GolfGame.rankTable[entry][3], 1, columnLeft[0] + GolfGame.fontSizes[2][0] + (Settings.holeTableSizes[1] >> 1), top + Settings.holeTableSizes[0] + 4 + GolfGame.rankTable[entry][0] * Settings.holeTableSizes[0], 1, false);
                }
            } else
            if(entry == 0)
            {
                // A player with row index 6 or more is shown in the last row, index 5, with its
                // own initials.
                initials[0] = (byte)GolfGame.configValues[4];
                initials[1] = (byte)GolfGame.configValues[5];
                initials[2] = (byte)GolfGame.configValues[6];
                drawText(initials, -1, columnLeft[1] + (Settings.holeTableSizes[2] >> 1), top + Settings.holeTableSizes[0] + 4 + 5 * Settings.holeTableSizes[0], 1, 1, -1);
                int scoreDigits = 1;
                if(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2] > 9)
                    scoreDigits = 2;
                drawNumber(GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[entry][0]][1]][2], scoreDigits, columnLeft[2] + (Settings.holeTableSizes[2] >> 1) + 5, top + Settings.holeTableSizes[0] + 4 + 5 * Settings.holeTableSizes[0], 1, true);
                drawNumber(GolfGame.rankTable[entry][3], 1, columnLeft[0] + GolfGame.fontSizes[2][0] + (Settings.holeTableSizes[1] >> 1), top + Settings.holeTableSizes[0] + 4 + 5 * Settings.holeTableSizes[0], 1, false);
            }

        drawSoftKeys(0);
    }

    /**
     * Title screenText[3][0] and four rows from screenText[3][1] in font 1 over a plain fill, with
     * the logo drawn last at the status position.
     */
    private static void drawGameMenu(int selectedRow)
    {
        fillScreen(0);
        graphics.setColor(0, 56, 117);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        drawListItems(3, 1, 0, 4, selectedRow, 3, 1, false, -1);
        graphics.drawImage(GolfGame.commonImages[0], GolfGame.statusImageX, GolfGame.statusImageY, 20);
    }

    /**
     * withBackground skips the plain fill and logo here and passes on to drawWindowHeader, which then draws
     * the list background.
     */
    public static void drawOptionsScreen(boolean withBackground)
    {
        if(withBackground)
        {
            drawOptionsContent(withBackground);
        } else
        {
            fillScreen(0);
            graphics.setColor(0, 56, 117);
            graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            drawOptionsContent(withBackground);
            graphics.drawImage(GolfGame.commonImages[0], GolfGame.statusImageX, GolfGame.statusImageY, 20);
        }
    }

    /**
     * Four option rows with their current values; the two arrows mark the row at menuCursor.
     */
    private static void drawOptionsContent(boolean withBackground)
    {
        byte digit[] = {
            0
        };
        // Outside global mode 500 and the putt menu the rows come from screenText[5] under title
        // screenText[0][4]; otherwise from screenText[1] under screenText[3][2].
        if(GameScreen.globalMode != 500 && PuttScreen.state != PuttScreen.ST_MENU)
            drawListItems(0, 1, 4, 4, GolfGame.menuCursor, 5, 0, withBackground, -1);
        else
            drawListItems(3, 1, 2, 4, GolfGame.menuCursor, 1, 0, withBackground, -1);
        // Values centred 30 pixels from the right, 16 rows apart from halfHeight - 6, the same
        // step the arrows use. Config 0 picks from commonText[0] starting at entry 10, and config
        // 1 indexes commonText[1].
        drawText(GolfGame.commonText[0][GolfGame.getConfig(0) + 10], -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 0, 1, 1, -1);
        drawText(GolfGame.commonText[1][GolfGame.getConfig(1)], -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 16, 1, 1, -1);
        // Configs 2 and 3 show as a single digit one higher, so 0 shows 1; only values 0 to 8 map
        // to a digit byte.
        digit[0] = (byte)(48 + (GolfGame.getConfig(2) + 1));
        drawText(digit, -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 32, 1, 1, -1);
        digit[0] = (byte)(48 + (GolfGame.getConfig(3) + 1));
        drawText(digit, -1, GolfGame.screenWidth - 30, (GolfGame.halfHeight - 6) + 48, 1, 1, -1);
        // Arrow frames 2 and 3 bracket the value column at the cursor row.
        drawArrow(GolfGame.screenWidth - 50, (GolfGame.halfHeight - 6) + GolfGame.menuCursor * 16, (byte)2);
        drawArrow(GolfGame.screenWidth - 17, (GolfGame.halfHeight - 6) + GolfGame.menuCursor * 16, (byte)3);
    }

    /**
     * Same layering as drawOptionsScreen, with drawInfoContent inside.
     */
    public static void drawInfoScreen(boolean withBackground)
    {
        if(withBackground)
        {
            drawInfoContent(withBackground);
        } else
        {
            fillScreen(0);
            graphics.setColor(0, 56, 117);
            graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            drawInfoContent(withBackground);
            graphics.drawImage(GolfGame.commonImages[0], GolfGame.statusImageX, GolfGame.statusImageY, 20);
        }
    }

    /**
     * Help pages: with cursorIndex 0, three rows from screenText[6] under title screenText[0][5];
     * otherwise page cursorIndex, titled screenText[6][cursorIndex - 1], with scrolling entries.
     */
    private static void drawInfoContent(boolean withBackground)
    {
        if(GameScreen.globalMode != 500 && PuttScreen.state != PuttScreen.ST_MENU)
        {
            if(GolfGame.cursorIndex == 0)
            {
                drawListItems(0, 1, 5, 3, GolfGame.menuCursor, 6, 0, withBackground, -1);
                return;
            }
            drawWindowHeader(6, GolfGame.cursorIndex - 1, true, true, withBackground, -1);
            // Page arrows: left above page 1 and right below page 3, so pages 1 to 3 can be
            // reached.
            if(GolfGame.cursorIndex > 1)
                drawArrow(GolfGame.screenWidth - 16, GolfGame.contentTop + 4, (byte)2);
            if(GolfGame.cursorIndex < 3)
                drawArrow(GolfGame.screenWidth - 9, GolfGame.contentTop + 4, (byte)3);
            if(GolfGame.menuCursor > 0)
                drawArrow(GolfGame.screenWidth - 10, GolfGame.contentTop + 21, (byte)0);
            // Needs entries.length of at least menuCursor + visibleRows - 1, as the loop below
            // indexes that far unchecked.
            if(GolfGame.menuCursor < entries.length - (visibleRows - 1))
                drawArrow(GolfGame.screenWidth - 10, (GolfGame.halfHeight - 38) + 114, (byte)1);
            // Rows at halfWidth - 70, spaced by the font 0 height from 21 rows below contentTop.
            for(int row = 0; row < visibleRows - 1; row++)
                drawText(entries[row + GolfGame.menuCursor], -1, GolfGame.halfWidth - 70, GolfGame.contentTop + 21 + row * GolfGame.fontSizes[0][1], 0, 1, -1);

        } else
        {
            // In mode 500 or the putt menu there is one page, titled screenText[3][3], with no
            // page arrows.
            drawWindowHeader(3, 3, true, true, withBackground, -1);
            if(GolfGame.menuCursor > 0)
                drawArrow(GolfGame.screenWidth - 10, GolfGame.contentTop + 21, (byte)0);
            if(GolfGame.menuCursor < entries.length - (visibleRows - 1))
                drawArrow(GolfGame.screenWidth - 10, (GolfGame.halfHeight - 38) + 114, (byte)1);
            for(int row = 0; row < visibleRows - 1; row++)
                drawText(entries[row + GolfGame.menuCursor], -1, GolfGame.halfWidth - 70, GolfGame.contentTop + 21 + row * GolfGame.fontSizes[0][1], 0, 1, -1);

        }
    }

    public static void drawAboutPage()
    {
        int rowCount = visibleRows - 1;
        // The row count is capped by entries.length, but rows are still read from menuCursor on, so
        // menuCursor + rowCount must stay within entries.
        if(rowCount > entries.length)
            rowCount = entries.length;
        // Title screenText[0][6] with the list background redrawn.
        drawWindowHeader(0, 6, true, true, true, -1);
        // The up arrow sits beside the first entry row at 51, below the two title lines.
        if(GolfGame.menuCursor > 0)
            drawArrow(GolfGame.screenWidth - 10, GolfGame.contentTop + 51, (byte)0);
        if(GolfGame.menuCursor < entries.length - (visibleRows - 1))
            drawArrow(GolfGame.screenWidth - 10, (GolfGame.halfHeight - 38) + 114, (byte)1);
        drawText(aboutTitle, -1, GolfGame.halfWidth, GolfGame.contentTop + 21 + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        drawText(versionLabel, -1, GolfGame.halfWidth, GolfGame.contentTop + 36 + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        // Entries are centred, with trailing zero bytes removed first.
        for(int row = 0; row < rowCount; row++)
            drawText(trimTrailingZeros(entries[row + GolfGame.menuCursor]), -1, GolfGame.halfWidth, GolfGame.contentTop + 51 + row * GolfGame.fontSizes[0][1], 1, 1, -1);

    }

    /**
     * Returns the y just below the header: contentTop + 11 + font height, plus one banner frame
     * when bannerFrame >= 0. withBackground redraws the list background first, edgeStrips adds edge strips, and dashedRule a
     * dashed rule. A negative titleTable omits the title.
     */
    public static int drawWindowHeader(int titleTable, int titleEntry, boolean edgeStrips, boolean dashedRule, boolean withBackground, int bannerFrame)
    {
        // The rule under the title sits at contentTop + 7 + font height, so the returned bottom is
        // 4 rows below it.
        int bottom = GolfGame.contentTop + 9 + GolfGame.fontSizes[0][1] + 2;
        if(withBackground)
            drawListBackground();
        // Content area tiled with commonImages[1], stopping 5 rows short of its end.
        drawTiledBackground(0, GolfGame.contentTop, GolfGame.screenWidth, GolfGame.contentHeight - 5, 1, edgeStrips, false);
        if(titleTable >= 0)
        {
            // Title at x 20 in font 0, with the commonImages[4] icon at x 5.
            drawText(GolfGame.screenText[titleTable][titleEntry], -1, 20, GolfGame.contentTop + 4, 0, 0, -1);
            graphics.drawImage(GolfGame.commonImages[4], 5, GolfGame.contentTop + 6, 20);
        }
        if(dashedRule)
            drawDashedLine(0, GolfGame.contentTop + 7 + GolfGame.fontSizes[0][1], GolfGame.screenWidth);
        if(bannerFrame >= 0)
        {
            // titleImages[3] holds three frames stacked vertically. Frame bannerFrame is shown by shifting
            // the image up bannerFrame frame heights under a clip one frame tall, and that clip is left in
            // place.
            int frameHeight = GolfGame.titleImages[3].getHeight() / 3;
            int halfImageWidth = GolfGame.titleImages[3].getWidth() >> 1;
            graphics.setColor(0);
            // Black backing reaching 2 pixels past the frame on every side.
            graphics.fillRect(GolfGame.halfWidth - (halfImageWidth + 2), bottom - 2, (halfImageWidth << 1) + 4, frameHeight + 4);
            graphics.setClip(0, bottom, GolfGame.screenWidth, frameHeight);
            graphics.drawImage(GolfGame.titleImages[3], GolfGame.halfWidth, bottom - frameHeight * bannerFrame, 17);
            // One frame height is added, so content placed from the return value starts below the
            // banner.
            bottom += frameHeight;
        }
        return bottom;
    }

    /**
     * Chrome behind list screens: titleImages[1] tiled across the top, the logo when showStatus is
     * set, titleImages[0] starting 5 rows above contentTop, and a 10-row bar where the soft key
     * strip begins.
     */
    public static void drawListBackground()
    {
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        for(int tileX = 0; tileX < GolfGame.screenWidth; tileX += GolfGame.titleImages[1].getWidth())
            graphics.drawImage(GolfGame.titleImages[1], tileX, 0, 20);

        if(GolfGame.showStatus)
            graphics.drawImage(GolfGame.commonImages[0], GolfGame.statusImageX, GolfGame.statusImageY, 20);
        graphics.drawImage(GolfGame.titleImages[0], 0, GolfGame.contentTop - 5, 20);
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, 10);
    }

    /**
     * labelTable selects the label source: -1 gives two-byte labels from roundLengthLabels, 0 gives
     * commonText[0], and anything else screenText[labelTable], starting at entry firstLabel. rowCount rows are drawn
     * and row selectedRow is highlighted.
     */
    public static void drawListItems(int titleTable, int font, int titleEntry, int rowCount, int selectedRow, int labelTable, int firstLabel, boolean withBackground, int bannerFrame)
    {
        // The header's bottom y goes to layoutList, and listLeft, listTop and rowHeight read below
        // are used as that call leaves them.
        GolfGame.layoutList(font, rowCount, drawWindowHeader(titleTable, titleEntry, true, true, withBackground, bannerFrame), 6);
        // listLeft is a shared static; this shift is applied right after layoutList, to the value
        // it leaves.
        GolfGame.listLeft -= 5;
        for(int row = 0; row < rowCount; row++)
        {
            if(row == selectedRow)
            {
                // Full-width panel 4 rows above the row text; drawPanel leaves its clip, so the
                // full clip is restored before the label.
                drawPanel(0, (GolfGame.listTop + GolfGame.rowHeight * row) - 4, GolfGame.screenWidth, GolfGame.rowHeight, true);
                graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            }
            if(labelTable == -1)
            {
                // Two-byte labels are copied into the shared pairBuffer, which is overwritten for
                // each row.
                GolfGame.pairBuffer[0] = GolfGame.roundLengthLabels[row][0];
                GolfGame.pairBuffer[1] = GolfGame.roundLengthLabels[row][1];
                drawText(GolfGame.pairBuffer, -1, GolfGame.listLeft, GolfGame.listTop + GolfGame.rowHeight * row, 0, 0, -1);
            } else
            if(labelTable == 0)
                drawText(GolfGame.commonText[labelTable][row + firstLabel], -1, GolfGame.listLeft, GolfGame.listTop + GolfGame.rowHeight * row, 0, 1, -1);
            else
                drawText(GolfGame.screenText[labelTable][row + firstLabel], -1, GolfGame.listLeft, GolfGame.listTop + GolfGame.rowHeight * row, 0, 1, -1);
        }

    }

    /**
     * Title header, then a 70-row panel 7 below it holding the heading
     * screenText[textTable][textEntry] and entry textEntry + 1, wrapped by drawWrappedText into 4
     * lines from firstLine.
     */
    public static void drawTitleBox(int titleTable, int titleEntry, int textTable, int textEntry, int firstLine, int bannerFrame)
    {
        int panelTop = drawWindowHeader(titleTable, titleEntry, true, true, true, bannerFrame) + 7;
        drawPanel(4, panelTop, GolfGame.screenWidth - 10, 70, true);
        drawText(GolfGame.screenText[textTable][textEntry], -1, GolfGame.halfWidth, panelTop + 2, 1, 1, -1);
        // Screen states 5 and 6 centre the text on halfWidth; other states left-align it at x 8.
        if(GolfGame.screenState != 6 && GolfGame.screenState != 5)
        {
            drawWrappedText(textTable, textEntry + 1, 8, panelTop + 17, GolfGame.screenWidth - 25, 4, firstLine, 0);
            return;
        }
        drawWrappedText(textTable, textEntry + 1, GolfGame.halfWidth, panelTop + 17, GolfGame.screenWidth - 25, 4, firstLine, 1);
    }

    /**
     * Wraps the entry of the table (table 0 is commonText, others screenText) to width. It draws
     * lineCount lines starting at line firstLine, aligned by align as in drawText, and returns the total line
     * count. scrollRange is left as the largest valid firstLine.
     */
    private static int drawWrappedText(int table, int entry, int x, int y, int width, int lineCount, int firstLine, int align)
    {
        // Wrapped with the font 1 glyph width as the measure.
        if(table == 0)
            wrappedLines = Assets.game.wrapText(GolfGame.commonText[table][entry], width, GolfGame.fontSizes[1][0]);
        else
            wrappedLines = Assets.game.wrapText(GolfGame.screenText[table][entry], width, GolfGame.fontSizes[1][0]);
        int totalLines = wrappedLines.length;
        // Computed before lineCount is clamped: 10 lines with 4 shown give 6, and 3 lines with 4
        // shown give -1, raised to 0 below.
        scrollRange = totalLines - lineCount;
        // With fewer lines than the window, just those lines are drawn.
        if(lineCount > totalLines)
            lineCount = totalLines;
        if(scrollRange < 0)
            scrollRange = 0;
        // firstLine must not exceed scrollRange or this reads past wrappedLines. For example, 10 lines
        // with 4 shown allow firstLine from 0 to 6.
        for(int line = 0; line < lineCount; line++)
            drawText(wrappedLines[line + firstLine], -1, x, y + GolfGame.fontSizes[1][1] * line, align, 1, -1);

        // Scroll markers go above and below the block at its middle: x + width / 2 when left-aligned,
        // x when centred, x - width / 2 when right-aligned.
        if(firstLine > 0)
            switch(align)
            {
            case 0:
                drawTriangle(2, x + (width >> 1), y - 5, 5, 3, 16711680);
                break;

            case 1:
                drawTriangle(2, x, y - 5, 5, 3, 16711680);
                break;

            case 2:
                drawTriangle(2, x - (width >> 1), y - 5, 5, 3, 16711680);
                break;
            }
        if(firstLine < scrollRange)
            switch(align)
            {
            case 0:
                // The lower marker sits right under the last drawn line.
                drawTriangle(3, x + (width >> 1), y + GolfGame.fontSizes[1][1] * lineCount, 5, 3, 16711680);
                break;

            case 1:
                drawTriangle(3, x, y + GolfGame.fontSizes[1][1] * lineCount, 5, 3, 16711680);
                break;

            case 2:
                drawTriangle(3, x - (width >> 1), y + GolfGame.fontSizes[1][1] * lineCount, 5, 3, 16711680);
                break;
            }
        return totalLines;
    }

    /**
     * Two stacked choices whose pictures are the top and bottom halves of titleImages[2]; selectedChoice selects
     * which one gets the outline panel.
     */
    public static void drawTournamentChoice(int selectedChoice)
    {
        // Same rule height as drawWindowHeader, whose pieces are drawn directly here.
        int ruleY = GolfGame.contentTop + 7 + GolfGame.fontSizes[0][1];
        // The shift binds after the subtraction, so listLeft 30 gives a width of screenWidth - 30.
        int choiceWidth = GolfGame.screenWidth - (GolfGame.listLeft - 15 << 1);
        drawListBackground();
        drawTiledBackground(0, GolfGame.contentTop, GolfGame.screenWidth, GolfGame.contentHeight - 5, 1, true, false);
        drawText(GolfGame.screenText[0][1], -1, 20, GolfGame.contentTop + 4, 0, 0, -1);
        graphics.drawImage(GolfGame.commonImages[4], 5, GolfGame.contentTop + 6, 20);
        drawDashedLine(0, ruleY, GolfGame.screenWidth);
        // gap is a third of the space left below the header and is the gap before each choice.
        int gap = (GolfGame.contentHeight - (GolfGame.titleImages[2].getHeight() + 7 + GolfGame.fontSizes[0][1])) / 3;
        // Offset of the second choice from the rule: half the image height plus two gaps, less 3.
        int secondOffset = (GolfGame.titleImages[2].getHeight() >> 1) + (gap << 1);
        secondOffset -= 3;
        graphics.setColor(0);
        // Black backings reaching 3 pixels around each half-image area.
        graphics.fillRect(GolfGame.listLeft - 18, (ruleY + gap) - 3, choiceWidth + 6, (GolfGame.titleImages[2].getHeight() >> 1) + 6);
        graphics.fillRect(GolfGame.listLeft - 18, (ruleY + secondOffset) - 3, choiceWidth + 6, (GolfGame.titleImages[2].getHeight() >> 1) + 6);
        // Text sits 10 pixels right of the picture: two lines around a quarter of the picture
        // height for the first choice, one line for the second.
        drawText(GolfGame.screenText[2][2], -1, GolfGame.listLeft - 15 + GolfGame.titleImages[2].getWidth() + 10, ((ruleY + gap) + GolfGame.titleImages[2].getHeight() / 2 / 2) - 10, 0, 0, -1);
        drawText(GolfGame.screenText[2][3], -1, GolfGame.listLeft - 15 + GolfGame.titleImages[2].getWidth() + 10, ruleY + gap + GolfGame.titleImages[2].getHeight() / 2 / 2 + 2, 0, 0, -1);
        drawText(GolfGame.screenText[2][4], -1, GolfGame.listLeft - 15 + GolfGame.titleImages[2].getWidth() + 10, ((ruleY + secondOffset) + GolfGame.titleImages[2].getHeight() / 2 / 2) - 4, 0, 0, -1);
        graphics.setClip(GolfGame.listLeft - 15, ruleY + gap, choiceWidth, GolfGame.titleImages[2].getHeight() >> 1);
        // The top half of titleImages[2] shows through the first clip.
        graphics.drawImage(GolfGame.titleImages[2], GolfGame.listLeft - 15, ruleY + gap, 20);
        graphics.setClip(GolfGame.listLeft - 15, ruleY + secondOffset, choiceWidth, GolfGame.titleImages[2].getHeight() >> 1);
        // Drawing the image from ruleY - 3 + 2 * gap puts its lower half at ruleY + secondOffset, since secondOffset is half the
        // image height plus 2 * gap minus 3.
        graphics.drawImage(GolfGame.titleImages[2], GolfGame.listLeft - 15, (ruleY - 3) + (gap << 1), 20);
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        // drawPanel is unfilled here, so it only adds side lines and strips around the chosen
        // backing.
        if(selectedChoice == 0)
            drawPanel(GolfGame.listLeft - 18, (ruleY + gap) - 3, choiceWidth + 4, (GolfGame.titleImages[2].getHeight() >> 1) + 6, false);
        else
            drawPanel(GolfGame.listLeft - 18, (ruleY + secondOffset) - 3, choiceWidth + 4, (GolfGame.titleImages[2].getHeight() >> 1) + 6, false);
        // The label starts at halfWidth and the credit count is right-aligned 9 from the edge,
        // both 15 rows above the content bottom.
        drawText(GolfGame.screenText[4][5], -1, GolfGame.halfWidth, GolfGame.contentTop + (GolfGame.contentHeight - 15), 0, 1, -1);
        drawNumber(GolfGame.creditCount, -1, GolfGame.screenWidth - 9, GolfGame.contentTop + (GolfGame.contentHeight - 15), 1, false);
    }

    /**
     * Message from textTable wrapped to screenWidth - 30, followed by the two choices
     * commonText[0][12] and commonText[0][13].
     */
    public static void drawConfirmDialog(int titleTable, int titleEntry, int textTable, int textEntry, int font, int selectedChoice, boolean withBackground, int bannerFrame)
    {
        if(textTable == 0)
            wrappedLines = Assets.game.wrapText(GolfGame.commonText[textTable][textEntry], GolfGame.screenWidth - 30, GolfGame.fontSizes[1][0]);
        else
            wrappedLines = Assets.game.wrapText(GolfGame.screenText[textTable][textEntry], GolfGame.screenWidth - 30, GolfGame.fontSizes[1][0]);
        int lineCount = wrappedLines.length;
        // Rows passed to layoutList: a 1-line message gives 4, a 3-line one gives 5.
        int rowCount = lineCount <= 2 ? lineCount + 3 : lineCount + 2;
        GolfGame.layoutList(font, rowCount, drawWindowHeader(titleTable, titleEntry, true, true, withBackground, bannerFrame), 6);
        // Moves the block 10 down and 10 left, applied right after layoutList to the shared values
        // it leaves.
        GolfGame.listTop += 10;
        GolfGame.listLeft -= 10;
        // Message lines step by rowHeight - 5.
        for(int line = 0; line < lineCount; line++)
            drawText(wrappedLines[line], -1, GolfGame.listLeft, GolfGame.listTop + (GolfGame.rowHeight - 5) * line, 0, 1, -1);

        // Choices start after the message rows, and selectedChoice (0 or 1) picks the highlighted one.
        int choiceY = GolfGame.listTop + (GolfGame.rowHeight - 5) * (rowCount - 2) + 5;
        // Highlight panel for the selected choice, 3 rows above its text line.
        drawPanel(0, (choiceY + (GolfGame.rowHeight - 5) * selectedChoice) - 3, GolfGame.screenWidth, GolfGame.rowHeight - 2, true);
        for(int choice = 0; choice < 2; choice++)
        {
            drawText(GolfGame.commonText[0][12 + choice], -1, GolfGame.listLeft + 5, choiceY, 0, 1, -1);
            choiceY += GolfGame.rowHeight - 2;
        }

    }

    /**
     * Draws commonImages[3] strips centred on the top and bottom edges, optionally filled black,
     * with side lines unless the panel is screen-wide; the clip is left set to the panel area.
     */
    public static void drawPanel(int x, int y, int width, int height, boolean filled)
    {
        // Two extra columns keep the right line at x + width + 1, and three extra rows keep the
        // top of the bottom strip.
        graphics.setClip(x, y, width + 2, height + 3);
        if(filled)
        {
            graphics.setColor(0);
            graphics.fillRect(x, y, width + 1, height);
        }
        if(width != GolfGame.screenWidth)
        {
            graphics.setColor(150, 118, 2);
            graphics.drawLine(x, y, x, y + height);
            graphics.drawLine(x + width + 1, y, x + width + 1, y + height);
        }
        // Anchor 17 is TOP | HCENTER, centring each strip on x + width / 2.
        graphics.drawImage(GolfGame.commonImages[3], x + (width >> 1), y, 17);
        graphics.drawImage(GolfGame.commonImages[3], x + (width >> 1), y + height, 17);
    }

    /**
     * Draws an indexed image as solid blocks, one palette colour per source pixel, over width by height at
     * (x, y). The first band is 2 rows. Later bands are 1, 2, 3, 4, 6, 9 or 15 rows as y passes
     * 14, 28, 46, 66, 86 and 108. With growCells, cell widths step 2, 4, 6, 8, 10, 12, 15 on the same
     * limits; without it every cell is 1 pixel. Source columns and rows wrap, so the image repeats
     * when the area outgrows it.
     */
    public static void drawPatternFill(Graphics g, Tilemap image, int x, int y, int width, int height, boolean growCells)
    {
        // sourceX and sourceY walk the image one pixel per cell and one row per band, wrapping at
        // its size.
        int sourceX = 0;
        int sourceY = 0;
        int bandHeight = 2;
        int cellX = 0;
        int bandY = 0;
        // Each pixel value is an index into palette.
        int pixels[] = image.unsignedPixels();
        int palette[] = image.palette;
        // With growCells set, cells grow towards the bottom of the area.
        while(bandY < height)
        {
            // The last band is cut to end at height, as the last cell is cut to end at width below.
            int cutHeight = bandY + bandHeight >= height ? height - bandY : bandHeight;
            // Every cell takes one source column, whatever its width.
            while(cellX < width)
            {
                int cellWidth;
                if(!growCells)
                    cellWidth = 1;
                else
                if(bandY <= 14)
                    cellWidth = 2;
                else
                if(bandY <= 28)
                    cellWidth = 4;
                else
                if(bandY <= 46)
                    cellWidth = 6;
                else
                if(bandY <= 66)
                    cellWidth = 8;
                else
                if(bandY <= 86)
                    cellWidth = 10;
                else
                if(bandY <= 108)
                    cellWidth = 12;
                else
                    cellWidth = 15;
                g.setColor(palette[pixels[sourceY * image.width + sourceX]]);
                // The last cell is cut to end at width: width 25 with 4-pixel cells ends in a
                // 1-pixel cell at 24.
                g.fillRect(x + cellX, y + bandY, cellX + cellWidth >= width ? width - cellX : cellWidth, cutHeight);
                sourceX++;
                cellX += cellWidth;
                if(sourceX >= image.width)
                    sourceX = 0;
            }
            // Each band restarts at the left and at source column 0.
            cellX = 0;
            sourceX = 0;
            // Heights follow the previous band's y: 2 rows at 0, then 1-row bands at 2 to 14, so
            // source row 14 lands at y 15 in the first 2-row band.
            bandY += bandHeight;
            sourceY++;
            if(bandY <= 14)
                bandHeight = 1;
            else
            if(bandY <= 28)
                bandHeight = 2;
            else
            if(bandY <= 46)
                bandHeight = 3;
            else
            if(bandY <= 66)
                bandHeight = 4;
            else
            if(bandY <= 86)
                bandHeight = 6;
            else
            if(bandY <= 108)
                bandHeight = 9;
            else
                bandHeight = 15;
            if(sourceY >= image.height)
                sourceY = 0;
        }
    }

    /**
     * (100 * tick) / 100 equals tick for these small values, so 35 and 5 give tickOffset 35, bandRight 5 and
     * bandLeft 15. drawPowerBar replaces all three on any frame without the miss pause.
     */
    private static void setGaugeBounds(int tick, int band)
    {
        tickOffset = (100 * tick) / 100;
        bandRight = (100 * band) / 100;
        bandLeft = (tickOffset >> 1) - (bandRight >> 1);
    }

    /**
     * Per-frame gauge step. Phase 1 fills power. Phase 2 fills accuracy once any miss pause is
     * over, then moves to phase 3 when swingPresses is above 1, or else resets everything and returns
     * to 0. Each fill holds at 100 for one extra call, tracked by fillFull, before moving on.
     */
    public static void updateGauge()
    {
        // Recomputed on every call from the fixed sizes.
        setGaugeBounds(gaugeWidth, gaugeHeight);
        switch(phase)
        {
        case 1:
            // With fillRate 25: 25, 50, 75, then 100 sets fillFull, and the next call reads 125
            // and moves to phase 2.
            powerFill += fillRate;
            if(powerFill >= 100)
            {
                if(fillFull)
                {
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

        case 2:
            if(pauseActive)
            {
                // Each paused call returns before the fill grows; the pause ends on the call that
                // counts past 7.
                pauseFrames++;
                if(pauseFrames > 7)
                    pauseActive = false;
                return;
            }
            accuracyFill += fillRate;
            if(accuracyFill >= 100)
            {
                if(fillFull)
                {
                    blinkOn = false;
                    fillFull = false;
                    accuracyFill = 100;
                    // More than one press moves to phase 3; otherwise the whole gauge is reset.
                    if(swingPresses > 1)
                    {
                        Assets.game.halfPower = false;
                        // halfPower is cleared every time and set only for a target of 50 or less
                        // on a club index below 10.
                        if(powerTarget <= 50 && GolfGame.getClubIndex() < 10)
                            Assets.game.halfPower = true;
                        swingActive = false;
                        phase = 3;
                        return;
                    }
                    // resetGauge leaves phase alone, so it is set to 0 here.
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

    /**
     * Clears the fills, markers, pause and blink state and recentres the cross; phase, fillRate,
     * powerTarget, hitValue and valueDirty keep their values.
     */
    public static void resetGauge()
    {
        powerFill = 0;
        accuracyFill = 0;
        markerVisible = false;
        accuracyVisible = false;
        swingPresses = 0;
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
     * Draws the gauge for the current phase: the power fill from the left, the accuracy fill from
     * the right, the tick and band or the pause flash, and the target and hit markers. It also
     * settles hitValue once per valueDirty and regrades accuracyTier.
     */
    private static void drawPowerBar(int x, int y, int width, int height)
    {
        if(valueDirty)
        {
            // Half the time the jitter pulls a fill below 83 up or one above 87 down and leaves 83
            // to 87 alone; otherwise it only adds.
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
            // The value used for the hit marker and the grade until valueDirty is set again.
            hitValue = accuracyFill;
            valueDirty = false;
        }
        // Grades from the nested tests: 85 gives 0, 90 gives 1, 74 gives 2, and 97 or 60 gives 3.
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
        // percent of width.
        int powerWidth = (width * powerFill) / 100;
        int accuracyWidth = (width * accuracyFill) / 100;
        switch(phase)
        {
        case 1:
            // Clipping a gradient as wide as the whole bar keeps each colour in place while the
            // fill grows.
            graphics.setClip(x, y, powerWidth, height);
            MathUtil.fillGradient(graphics, x, y, width, height, 16711680, 16776960, 256, width);
            break;

        case 2:
        case 3:
            // The accuracy gradient is sized to the fill itself, so it spans both colours at any
            // length.
            graphics.setClip((x + width) - accuracyWidth, y, accuracyWidth, height);
            if(swingPresses > 0)
                MathUtil.fillGradient(graphics, (x + width) - accuracyWidth, y, accuracyWidth, height, 2697442, 16683775, 64, accuracyWidth);
            else
                MathUtil.fillGradient(graphics, (x + width) - accuracyWidth, y, accuracyWidth, height, 16711680, 16776960, 64, accuracyWidth);
            break;
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        // While paused, maxLabel is centred 9 rows below the bar and the bar flashes on every
        // third paused call, with no tick or band.
        if(pauseActive)
        {
            drawText(Assets.game.maxLabel, -1, (x + (width >> 1)) - (GolfGame.fontSizes[2][0] * Assets.game.maxLabel.length >> 1), y + 9, 0, 1, -1);
            if(pauseFrames % 3 == 0)
            {
                graphics.setColor(16777215);
                graphics.fillRect(x, y, width, height);
            }
        } else
        {
            // Marks are measured from the right end because accuracy fills from there. With width 110
            // the tick lands at 31 (72 percent), and the band spans 14 to 18 (88 down to 84
            // percent).
            tickOffset = width - (width * 72) / 100;
            bandLeft = width - (width * 88) / 100;
            bandRight = width - (width * 84) / 100;
            graphics.setColor(16777215);
            // White lines at the bar's left end and at the tick.
            graphics.fillRect(x, y, 1, height);
            graphics.fillRect(x + tickOffset, y, 1, height);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            graphics.setColor(13619151);
            // Three nested fills, each 1 pixel narrower on both sides: a 4-pixel band gives widths
            // 4, 2 and 0.
            graphics.fillRect(x + bandLeft, y, bandRight - bandLeft, height);
            graphics.setColor(8750469);
            graphics.fillRect(x + bandLeft + 1, y, bandRight - bandLeft - 2, height);
            graphics.setColor(0);
            graphics.fillRect(x + bandLeft + 2, y, bandRight - bandLeft - 4, height);
        }
        if(powerFill != 0 && markerVisible)
        {
            // Target marker measured from the left: width 110 and powerTarget 50 put it at x + 55,
            // with 3-pixel caps above and below.
            int targetX = (width * powerTarget) / 100;
            graphics.setClip((x + targetX) - 1, y - 5, 3, 15);
            graphics.setColor(4849663);
            graphics.drawLine(x + targetX, y - 4, x + targetX, y + 8);
            graphics.fillRect((x + targetX) - 1, y - 5, 3, 1);
            graphics.fillRect((x + targetX) - 1, y + 9, 3, 1);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        }
        if(accuracyFill != 0 && accuracyVisible)
        {
            // Hit marker measured from the right like the accuracy fill: hitValue 85 on width 110
            // is 93 from the right, at x + 17.
            int hitX = (width * hitValue) / 100;
            graphics.setClip((x + width) - hitX - 1, y - 5, 3, 15);
            graphics.setColor(16776960);
            graphics.drawLine((x + width) - hitX, y - 4, (x + width) - hitX, y + 8);
            graphics.fillRect((x + width) - hitX - 1, y - 5, 3, 1);
            graphics.fillRect((x + width) - hitX - 1, y + 9, 3, 1);
            graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        }
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    /**
     * Fills the top skyHeight rows with a gradient between the two skyColors entries for the
     * current themeIndex.
     */
    public static void drawSkyGradient(int skyHeight)
    {
        MathUtil.fillGradient(graphics, 0, 0, GolfGame.screenWidth, skyHeight, Assets.game.skyColors[Assets.game.themeIndex][0], Assets.game.skyColors[Assets.game.themeIndex][1], 4096, skyHeight);
    }

    /**
     * Draws cloudImage at each cloudPositions entry: [0] is its x and [1] how far its top sits
     * above horizonY.
     */
    public static void drawClouds(int horizonY)
    {
        int cloudCount = GolfGame.cloudPositions.length;
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        for(int cloud = 0; cloud < cloudCount; cloud++)
            graphics.drawImage(GolfGame.cloudImage, GolfGame.cloudPositions[cloud][0], horizonY - GolfGame.cloudPositions[cloud][1], 20);

    }

    /**
     * scroll is heading relative to this hole's offset. Scenery moves 2 pixels per unit of scroll, so strip x from
     * 2 * scroll - halfWidth to 2 * scroll + halfWidth is on screen, widened on the left by maxSceneryWidth so items
     * overlapping the left edge still draw. Item [0] picks the image, [1] is its strip x, and [2]
     * raises its top above horizonY - 2.
     */
    public static void drawHorizon(int heading, int horizonY)
    {
        // scroll 0 is a heading equal to this hole's sceneryOffsets entry. With halfWidth 88 and
        // scroll 10 the window is strip x -68 to 108, and an item inside it is drawn at its x +
        // 68.
        int scroll = heading - GolfGame.sceneryOffsets[GolfGame.levelInfo[2] - 1];
        graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        // Right wrap, in the last branch: when the window passes 512, items near the strip start
        // are drawn after its end. scroll 250 and halfWidth 88 give a window of 412 to 588, and an
        // item at 20 lands at 176 - 76 + 20 = 120 on a 176-pixel screen.
        int itemCount = GolfGame.sceneryItems.length;
        // The scenery strip is 512 pixels wide and wraps around.
        for(byte item = 0; item < itemCount; item++)
            if(GolfGame.sceneryItems[item][1] > scroll * 2 - GolfGame.halfWidth - Assets.game.maxSceneryWidth && GolfGame.sceneryItems[item][1] < scroll * 2 + GolfGame.halfWidth)
                graphics.drawImage(GolfGame.backGroundImages[GolfGame.sceneryItems[item][0]], GolfGame.sceneryItems[item][1] - (scroll * 2 - GolfGame.halfWidth), horizonY - 2 - GolfGame.sceneryItems[item][2], 20);
            else
            if(scroll - GolfGame.halfWidth <= 0)
            {
                // Left wrap, reached when scroll - halfWidth is 0 or below: items near the strip
                // end are shifted back 512, so with scroll 10 and halfWidth 88 an item at 500 is
                // drawn at 500 - 444 = 56.
                if(GolfGame.sceneryItems[item][1] + Assets.game.maxSceneryWidth >= 512 + (scroll * 2 - GolfGame.halfWidth))
                    graphics.drawImage(GolfGame.backGroundImages[GolfGame.sceneryItems[item][0]], GolfGame.sceneryItems[item][1] - (512 + (scroll * 2 - GolfGame.halfWidth)), horizonY - 2 - GolfGame.sceneryItems[item][2], 20);
            } else
            if(scroll * 2 + GolfGame.halfWidth >= 512 && GolfGame.sceneryItems[item][1] - Assets.game.maxSceneryWidth <= (scroll * 2 + GolfGame.halfWidth) - 512)
                graphics.drawImage(GolfGame.backGroundImages[GolfGame.sceneryItems[item][0]], GolfGame.screenWidth + ((512 - (scroll * 2 + GolfGame.halfWidth)) + GolfGame.sceneryItems[item][1]), horizonY - 2 - GolfGame.sceneryItems[item][2], 20);

        // Ground line six pixels thick, from horizonY - 2 to horizonY + 3.
        graphics.setColor(5399571);
        graphics.drawLine(0, horizonY - 2, GolfGame.screenWidth, horizonY - 2);
        graphics.drawLine(0, horizonY - 1, GolfGame.screenWidth, horizonY - 1);
        graphics.drawLine(0, horizonY, GolfGame.screenWidth, horizonY);
        graphics.drawLine(0, horizonY + 1, GolfGame.screenWidth, horizonY + 1);
        graphics.drawLine(0, horizonY + 2, GolfGame.screenWidth, horizonY + 2);
        graphics.drawLine(0, horizonY + 3, GolfGame.screenWidth, horizonY + 3);
        graphics.drawLine(0, horizonY - 1, GolfGame.screenWidth, horizonY - 1);
    }

    /**
     * Does nothing unless Assets.game.raining is set. Each call moves rainFrame on by one through
     * 0, 1, 2 and back, and draws that frame's group of rainDrops.
     */
    public static void drawRain()
    {
        if(!Assets.game.raining)
            return;
        int ai[] = {
            4, 4, 4
        };
        // Drops per frame; the groups sit back to back in rainDrops, so frame 1 starts at drop 10
        // and frame 2 at 18.
        int dropCounts[] = {
            10, 8, 8
        };
        Assets.game.rainFrame++;
        if(Assets.game.rainFrame >= 3)
            Assets.game.rainFrame = 0;
        int firstDrop;
        switch(Assets.game.rainFrame)
        {
        case 1:
            firstDrop = dropCounts[0];
            break;

        case 2:
            firstDrop = dropCounts[0] + dropCounts[1];
            break;

        default:
            firstDrop = 0;
            break;
        }
        graphics.setColor(10526880);
        // Each drop's [0] is an x offset from halfWidth, [1] its top y and [2] the length of a
        // 1-pixel-wide streak.
        for(int drop = firstDrop; drop < firstDrop + dropCounts[Assets.game.rainFrame]; drop++)
            graphics.fillRect(GolfGame.halfWidth + Assets.game.rainDrops[drop][0], Assets.game.rainDrops[drop][1], 1, Assets.game.rainDrops[drop][2]);

    }

    public static void drawCloseUpPanel()
    {
        // Backdrop image first, 38 left of centre and 7 rows below the frame top at halfHeight -
        // 39.
        graphics.drawImage(GolfGame.closeUpPanelImage, GolfGame.halfWidth - 38, (GolfGame.halfHeight - 39) + 7, 20);
        // Five 16-pixel columns: gameUiImages 30 at the left end, 32 at the right, and 31 between.
        // The lower row uses the images three further on. The frame is drawn last so it lies over
        // their edges.
        for(int column = 0; column < 5; column++)
        {
            int image;
            switch(column)
            {
            case 0:
                image = 30;
                break;

            case 4:
                image = 32;
                break;

            default:
                image = 31;
                break;
            }
            graphics.drawImage(GolfGame.gameUiImages[image], (GolfGame.halfWidth - 40) + column * 16, (GolfGame.halfHeight - 39) + 6, 20);
            graphics.drawImage(GolfGame.gameUiImages[image + 3], (GolfGame.halfWidth - 40) + column * 16, (GolfGame.halfHeight - 39) + 22, 20);
        }

        // Frame 90 by 78 from halfWidth - 45, without labels.
        drawPanelFrame(GolfGame.halfWidth - 45, GolfGame.halfHeight - 39, 90, 78, false, false);
    }

    /**
     * Round result panel: rank, experience and point rewards, then scrolling entries, the soft key
     * strip and the left key label.
     */
    public static void drawRoundResult()
    {
        drawTrophyPanel(false, 65, 65);
        drawText((new StringBuffer()).append("Rank : ").append(Assets.game.rank).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        int rewardRow = 0;
        if(GolfGame.freeEvent)
            rewardRow = 1;
        // The reward is the first column whose threshold in row 2 is at or above the rank. Row 1
        // holds the values for freeEvent and row 0 the others. Exp tries all five thresholds
        // before showing +0.
        for(int column = 0; column < 5; column++)
        {
            // For example, thresholds 1, 3, 10, 20 and 50 with rank 7 stop at column 2.
            if(Assets.game.rank <= GolfGame.coinRewards[2][column])
            {
                drawText((new StringBuffer()).append("Exp : +").append(GolfGame.coinRewards[rewardRow][column]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            if(column == 4)
            {
                drawText("Exp : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        for(int column = 0; column < 5; column++)
        {
            if(Assets.game.rank <= GolfGame.creditRewards[2][column])
            {
                drawText((new StringBuffer()).append("Point : +").append(GolfGame.creditRewards[rewardRow][column]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            // Points try all five thresholds, as payPrizes does, and +0 is shown once the fifth fails.
            if(column == 4)
            {
                drawText("Point : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        // Shows visibleRows - 1 rows from menuCursor, so menuCursor plus that count must stay within
        // entries.
        int rowCount = visibleRows - 1;
        if(rowCount > entries.length)
            rowCount = entries.length;
        // Rows start 8 below the middle and step by the font 0 height.
        for(int row = 0; row < rowCount; row++)
            drawText(trimTrailingZeros(entries[row + GolfGame.menuCursor]), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 40) - 32) + row * GolfGame.fontSizes[0][1], 1, 1, -1);

        // Arrows sit 13 in from the panel's right edge, above the first row and near the panel
        // bottom.
        if(GolfGame.menuCursor > 0)
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 30) - 32, (byte)0);
        if(GolfGame.menuCursor < entries.length - (visibleRows - 1))
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 65) - 15, (byte)1);
        // Soft key strip painted over the bottom before the left label.
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
        drawSoftKeys(1);
    }

    /**
     * Same content as drawRoundResult, with the trophy shown in the panel.
     */
    public static void drawTournamentResult()
    {
        drawTrophyPanel(true, 65, 65);
        drawText((new StringBuffer()).append("Rank : ").append(Assets.game.rank).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 0 * GolfGame.fontSizes[0][1], 1, 1, -1);
        int rewardRow = 0;
        if(GolfGame.freeEvent)
            rewardRow = 1;
        for(int column = 0; column < 5; column++)
        {
            if(Assets.game.rank <= GolfGame.coinRewards[2][column])
            {
                drawText((new StringBuffer()).append("Exp : +").append(GolfGame.coinRewards[rewardRow][column]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            if(column == 4)
            {
                drawText("Exp : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 1 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        for(int column = 0; column < 5; column++)
        {
            if(Assets.game.rank <= GolfGame.creditRewards[2][column])
            {
                drawText((new StringBuffer()).append("Point : +").append(GolfGame.creditRewards[rewardRow][column]).toString().getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
            if(column == 4)
            {
                drawText("Point : +0".getBytes(), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 5) - 32) + 2 * GolfGame.fontSizes[0][1], 1, 1, -1);
                break;
            }
        }

        // Rows as in drawRoundResult, read from menuCursor on.
        int rowCount = visibleRows - 1;
        if(rowCount > entries.length)
            rowCount = entries.length;
        for(int row = 0; row < rowCount; row++)
            drawText(trimTrailingZeros(entries[row + GolfGame.menuCursor]), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 40) - 32) + row * GolfGame.fontSizes[0][1], 1, 1, -1);

        if(GolfGame.menuCursor > 0)
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 30) - 32, (byte)0);
        if(GolfGame.menuCursor < entries.length - (visibleRows - 1))
            drawArrow((GolfGame.halfWidth + 65) - 13, (GolfGame.halfHeight + 65) - 15, (byte)1);
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
        drawSoftKeys(1);
    }

    /**
     * Rank list panel: visibleRows entries from menuCursor, a rank line above them, arrows and the
     * left key label.
     */
    public static void drawRankList()
    {
        int rowCount = visibleRows;
        if(rowCount > entries.length)
            rowCount = entries.length;
        drawTrophyPanel(false, 73, 70);
        for(int row = 0; row < rowCount; row++)
            drawText(trimTrailingZeros(entries[row + GolfGame.menuCursor]), -1, GolfGame.halfWidth, ((GolfGame.halfHeight + 15) - 20) + row * GolfGame.fontSizes[0][1], 1, 1, -1);

        drawText((new StringBuffer()).append("Rank : ").append(Assets.game.rank).toString().getBytes(), -1, GolfGame.halfWidth, GolfGame.halfHeight - 20, 1, 1, -1);
        if(GolfGame.menuCursor > 0)
            drawArrow((GolfGame.halfWidth + 73) - 13, (GolfGame.halfHeight + 10) - 20, (byte)0);
        // As every visible row is shown, the down arrow stays while entries remain past menuCursor
        // + visibleRows.
        if(GolfGame.menuCursor < entries.length - visibleRows)
            drawArrow((GolfGame.halfWidth + 73) - 13, GolfGame.halfHeight + 10 + 40, (byte)1);
        graphics.setColor(13427);
        graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
        drawSoftKeys(1);
    }

    /**
     * Panel with half sizes 78 by 63, with or without the trophy.
     */
    private static void drawNoticePanel(boolean withTrophy)
    {
        drawTrophyPanel(withTrophy, 78, 63);
    }

    /**
     * Pages 0 and 1 draw commonText[0][17] and page 2 draws entry 19, centred, up to 10 lines from
     * the first; any other page shows only the panel.
     */
    public static void drawNoticeScreen(int page)
    {
        drawNoticePanel(false);
        if(page == 0)
        {
            drawWrappedText(0, 17, GolfGame.halfWidth, GolfGame.halfHeight - 10, GolfGame.screenWidth - 45, 10, 0, 1);
            return;
        }
        if(page == 1)
        {
            drawWrappedText(0, 17, GolfGame.halfWidth, GolfGame.halfHeight - 10, GolfGame.screenWidth - 45, 10, 0, 1);
            return;
        }
        if(page == 2)
        {
            drawWrappedText(0, 19, GolfGame.halfWidth, GolfGame.halfHeight - 10, GolfGame.screenWidth - 45, 10, 0, 1);
            graphics.setColor(13427);
            // Page 2 also covers the right half of the soft key strip.
            graphics.fillRect(GolfGame.halfWidth, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.halfWidth, GolfGame.softKeyHeight);
        }
    }

    /**
     * Returns a copy without trailing zero bytes, keeping the first byte even when it is zero:
     * {'a', 'b', 0, 0} gives 2 bytes, {0, 0, 0} gives 1, and an empty array gives an empty copy.
     */
    public static byte[] trimTrailingZeros(byte text[])
    {
        int trailing = 0;
        for(int index = text.length - 1; index > 0; index--)
        {
            trailing++;
            if(text[index] != 0)
            {
                // The byte that stopped the loop is not zero, so it is taken back off the count.
                trailing--;
                break;
            }
        }

        int length = text.length - trailing;
        byte result[] = new byte[length];
        for(int index = 0; index < length; index++)
            result[index] = text[index];

        return result;
    }

    /**
     * Pause screen: a fill, the logo, a panel around the centre line and commonText[0][7] centred
     * in font 0.
     */
    public static void drawPausedScreen()
    {
        graphics.setColor(13427);
        graphics.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        graphics.drawImage(GolfGame.commonImages[0], GolfGame.statusImageX, GolfGame.statusImageY, 20);
        // Width screenWidth - 3 keeps the panel narrower than the screen, so drawPanel adds its
        // side lines.
        drawPanel(0, GolfGame.halfHeight - 2, GolfGame.screenWidth - 3, GolfGame.fontSizes[0][1] + 4, false);
        drawText(GolfGame.commonText[0][7], -1, GolfGame.halfWidth, GolfGame.halfHeight, 1, 0, -1);
    }

    /**
     * Mode 1 draws only the left label commonText[0][8], mode 2 only the right label
     * commonText[0][9], and any other value both. The right label ends 10 pixels from the edge
     * when its glyphs are as wide as font 2's.
     */
    public static void drawSoftKeys(int mode)
    {
        switch(mode)
        {
        case 1:
            drawText(GolfGame.commonText[0][8], -1, 10, GolfGame.screenHeight - 9, 0, 1, -1);
            return;

        case 2:
            drawText(GolfGame.commonText[0][9], -1, GolfGame.screenWidth - 10 - GolfGame.commonText[0][9].length * GolfGame.fontSizes[2][0], GolfGame.screenHeight - 9, 0, 1, -1);
            return;

        default:
            drawText(GolfGame.commonText[0][9], -1, GolfGame.screenWidth - 10 - GolfGame.commonText[0][9].length * GolfGame.fontSizes[2][0], GolfGame.screenHeight - 9, 0, 1, -1);
            drawText(GolfGame.commonText[0][8], -1, 10, GolfGame.screenHeight - 9, 0, 1, -1);
            return;
        }
    }

    /**
     * Draws the menu, options or info screen for screenState 0, 1 or 2 with their soft key labels;
     * any other state draws nothing here.
     */
    public static void drawCurrentScreen()
    {
        switch(GolfGame.screenState)
        {
        case 0:
            drawGameMenu(GolfGame.menuCursor);
            drawSoftKeys(1);
            return;

        case 1:
            drawOptionsScreen(false);
            drawSoftKeys(2);
            return;

        case 2:
            drawInfoScreen(false);
            drawSoftKeys(2);
            break;
        }
    }

}
