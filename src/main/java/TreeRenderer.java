/**
 * Renders the pseudo-3D ground plane with distance fog and tree sprites.
 *
 * The landscape is drawn scanline by scanline from the horizon (farthest)
 * down to the bottom of the screen (nearest), using height-interpolated
 * colors from the terrain sampler. After that, trees are drawn on top.
 * There is also a set of procedures that project the walker markers
 * into camera view.
 */
public final class TreeRenderer {

    /** Number of landscape columns (screen width) */
    static final int columns = GolfGame.screenWidth;
    /**
     * Last valid column index; replicated pixels stop here so they never spill into the next frame
     * buffer row.
     */
    static final int maxColumn = GolfGame.screenWidth - 1;
    /**
     * Last screen row; the nearest band is always stretched down to it.
     */
    static final int bottomLimit = GolfGame.screenHeight - 1;

    /** Walker provides marker positions and state */
    Walker walker = null;

    /** Camera supplies the view matrix and projection */
    Camera camera = null;

    /** Terrain sampler for landscape heights and colors */
    Course sampler = null;

    // Y-coordinate of the horizon line
    int horizonY;

    // scanline buffers for two rows: colors and projected heights
    int[] nextColors = new int[columns];
    /**
     * The "next" buffers hold the farther edge of the band being drawn and the "row" buffers its
     * nearer edge. After each row they are swapped, so the row just drawn becomes the far edge of
     * the next one.
     */
    short[] nextHeights = new short[columns];
    int[] rowColors = new int[columns];
    short[] rowHeights = new short[columns];
    int[] tempColors;
    short[] tempHeights;

    // segment flags for each scanline column (-1 marks a tree)
    byte[] rowFlags = new byte[columns];

    // extracted span edges for a single horizontal scanline
    byte[] spanStarts = new byte[columns];
    /**
     * Span edges are stored as unsigned bytes, so only columns 0 to 255 read back unchanged.
     * spanCount is the number of edges recorded in the current row.
     */
    int spanCount;

    // tree sprites by distance category (near to far)
    Tilemap[] treeSprites = new Tilemap[4];

    // vertical step of the marker per frame
    int markerStep;

    // horizontal slope of the marker and its camera-relative start position
    int slope;
    /**
     * Marker start in camera space, in whole units after the >> 8 shift.
     */
    int startX;
    int startZ;

    // screen x of the marker at the start
    int baseX;
    /**
     * When true, walker state 0 leaves ballScreenX unchanged.
     */
    boolean keepMarkerX;

    /** 
     * working variables for the render loops
     * */
    int column;
    int row;
    int spanIndex;
    int lastTile;
    int lastSub;
    int screenDepth;
    int sampleX;
    int sampleY;
    int stepX;
    int stepY;
    int leftX;
    int leftY;
    int dLeftX;
    int dLeftY;
    int rightX;
    int rightY;
    int dRightX;
    int dRightY;
    int fillIndex;
    int nextCol;
    int accHeight;
    int accR;
    int accG;
    int accB;
    int invStep;
    int dHeight;
    int dRed;
    int dGreen;
    int dBlue;
    int yStart;
    int yEnd;
    int spanLength;
    int pixelIndex;
    int firstIndex;
    int lastIndex;
    int startRed;
    int startGreen;
    int startBlue;
    int endRed;
    int endGreen;
    int endBlue;
    int deltaRed;
    int deltaGreen;
    int deltaBlue;
    int stepRed;
    int stepGreen;
    int stepBlue;
    int pixelColor;

    /**
     * Creates a new TreeRenderer with the given camera and walker.
     *
     * @param camera the camera view
     * @param walker the player marker
     */
    public TreeRenderer(Camera camera, Walker walker) {
        init(camera, walker);
    }

    /**
     * Initializes rendering parameters and loads tree sprite resources.
     *
     * @param camera the camera view
     * @param walker the player marker
     */
    private void init(Camera camera, Walker walker) {
        // First frame buffer row; every span row is stored relative to it.
        horizonY = GolfGame.screenHeight - MathUtil.screenHeight;
        this.camera = camera;
        this.walker = walker;

        Assets.game.loadPalette("/game/tree.pal", 1);
        treeSprites[0] = new Tilemap("/game/tree01.img", 1);
        treeSprites[1] = new Tilemap("/game/tree02.img", 1);
        treeSprites[2] = new Tilemap("/game/tree03.img", 1);
        treeSprites[3] = new Tilemap("/game/tree04.img", 1);
    }

    /**
     * Renders the full landscape from the horizon down to the screen bottom.
     * <p>
     * Progresses back to front (farthest scanline first) so that
     * nearer terrain naturally overpaints more distant elements.
     * Each scanline interpolates color and height from the left
     * to right edge of the visible terrain strip.
     */
    final void render(boolean markSpans, boolean shaded, int step, boolean withTrees) {

        // viewing distance
        screenDepth = camera.viewDistance - camera.sampleOffset;

        // get projected window coordinates
        leftX = camera.leftFarX;
        leftY = camera.leftFarY;
        rightX = camera.rightFarX;
        rightY = camera.rightFarY;

        // get projected steps
        dLeftX = (camera.camX - camera.leftFarX) / screenDepth;
        // Each corner moves 1/screenDepth of the way from the far window edge toward the camera
        // per row, so the strip narrows as rows get nearer. screenDepth must not be zero.
        dLeftY = (camera.camZ - camera.leftFarY) / screenDepth;
        dRightX = (camera.camX - camera.rightFarX) / screenDepth;
        dRightY = (camera.camZ - camera.rightFarY) / screenDepth;

        // calculate next row
        sampleX = leftX;
        sampleY = leftY;
        // Integer division, so the last column samples slightly short of the right corner. The >>
        // 8 when sampling drops 8 fractional bits.
        stepX = (rightX - leftX) / columns;
        stepY = (rightY - leftY) / columns;

        // The farthest edge is sampled once before the loop so every band has a far edge to draw
        // down from.
        for (column = 0; column < columns; column++) {
            Course.sample(sampleX >> 8, sampleY >> 8);
            nextColors[column] = Course.sampleColor();
            // Projected at the full screen depth; later rows use their own row number as depth.
            nextHeights[column] = (short) camera.projectY(Course.sampleHeight(), screenDepth);
            sampleX += stepX;
            sampleY += stepY;
        }

        // step inside the landscape
        leftX += dLeftX;
        leftY += dLeftY;
        rightX += dRightX;
        rightY += dRightY;

        // iterate rows from back (horizon) to front (screen bottom)
        for (row = camera.viewDistance - 1; row > camera.sampleOffset; row--) {
            // calculate next row
            sampleX = leftX;
            sampleY = leftY;
            stepX = (rightX - leftX) / columns;
            stepY = (rightY - leftY) / columns;
            // The -1 sentinels make column 0 differ from any non-negative key, so it opens the
            // first span and reads its flag.
            spanCount = 0;
            lastTile = -1;
            lastSub = -1;

            for (column = 0; column < columns; column++) {
                Course.sample(sampleX >> 8, sampleY >> 8);
                rowColors[column] = Course.sampleColor();
                rowHeights[column] = (short) camera.projectY(Course.sampleHeight(), row);

                // Only the first column of a run with the same currentSub keeps its flag. A cell
                // covering many columns therefore yields one tree, not one per column.
                if (lastSub == Course.currentSub) {
                    rowFlags[column] = 0;
                } else {
                    rowFlags[column] = Course.getTileSubtype();
                    lastSub = Course.currentSub;
                }
                // A span edge is recorded wherever currentTile changes, and the last column always
                // closes the final span.
                if (markSpans && ((lastTile != Course.currentTile) || (column == maxColumn))) {
                    spanStarts[spanCount++] = (byte) column;
                    lastTile = Course.currentTile;
                }
                // step inside a row
                sampleX += stepX;
                sampleY += stepY;
            }

            // interpolate intermediate columns between span edges
            if (markSpans) {
                // Must run before drawing, because it overwrites the sampled values of interior
                // columns.
                shadeSpans();
            }
            
            // transfer the current row into screen buffer
            if (shaded) {
                drawSpans(step);
            } else {
                drawFlatSpans(step);
            }

            if (withTrees) {
                // Trees go in right after their own band and before any nearer band, so nearer
                // terrain can cover their bases.
                drawTrees(row);
            }

            // buffer exchange
            tempHeights = nextHeights;
            nextHeights = rowHeights;
            rowHeights = tempHeights;
            tempColors = nextColors;
            nextColors = rowColors;
            rowColors = tempColors;

            // step to the next row
            leftX += dLeftX;
            rightX += dRightX;
            leftY += dLeftY;
            rightY += dRightY;
        }

        // calculate next row
        sampleX = leftX;
        sampleY = leftY;
        stepX = (rightX - leftX) / columns;
        stepY = (rightY - leftY) / columns;
        lastSub = -1;

        for (column = 0; column < columns; column++) {
            Course.sample(sampleX >> 8, sampleY >> 8);
            rowColors[column] = Course.sampleColor();
            // The nearest band always reaches the bottom row, whatever the terrain height. No
            // flags or trees are produced for it.
            rowHeights[column] = (short) bottomLimit;
            sampleX += stepX;
            sampleY += stepY;
        }

        // transfer last row into screen buffer
        if (shaded) {
            drawSpans(step);
        } else {
            drawFlatSpans(step);
        }
    }

    /**
     * Fills in colors and heights for columns between segment edges.
     * Linear interpolation is performed between each pair of start columns to generate the intermediate columns on the scanline.
     */
    private void shadeSpans() {
        for (spanIndex = 0; spanIndex < spanCount - 1; spanIndex++) {
            // Edges are strictly increasing, so nextCol - column is at least 1.
            column = spanStarts[spanIndex] & 0xff;
            nextCol = spanStarts[spanIndex + 1] & 0xff;

            // Accumulators carry 8 fractional bits. Edge columns keep their sampled values; only
            // the columns strictly between them are rewritten.
            accHeight = rowHeights[column] << 8;
            accR = ((rowColors[column] >> 16) & 0xff) << 8;
            accG = ((rowColors[column] >> 8) & 0xff) << 8;
            accB = ((rowColors[column]) & 0xff) << 8;

            invStep = MathUtil.reciprocal[nextCol - column];

            dHeight = (rowHeights[nextCol] - rowHeights[column]) * invStep;
            dRed = (((rowColors[nextCol] >> 16) & 0xff) - ((rowColors[column] >> 16) & 0xff)) * invStep;
            dGreen = (((rowColors[nextCol] >> 8) & 0xff) - ((rowColors[column] >> 8) & 0xff)) * invStep;
            dBlue = (((rowColors[nextCol]) & 0xff) - ((rowColors[column]) & 0xff)) * invStep;

            for (fillIndex = column + 1; fillIndex < nextCol; fillIndex++) {
                accHeight += dHeight;
                accR += dRed;
                accG += dGreen;
                accB += dBlue;
                rowHeights[fillIndex] = (short) (accHeight >> 8);
                // Alpha is forced opaque.
                rowColors[fillIndex] = 0xff000000 | ((accR >> 8) << 16) | ((accG >> 8) << 8) | (accB >> 8);
            }
        }
    }

    /**
     * Draws the current and next scanlines as column spans into {@link MathUtil#frameBuffer} through the full column range from 0 to maxcol.
     *
     * @param step increment skipping the tracing of columns (at least 1)
     */
    private void drawSpans(int step) {
        // A non-positive step would never advance the column loop.
        if (step <= 0) { 
            step = 1; 
        }
        
        for (column = 0; column < columns; column += step) {
            yStart = nextHeights[column];
            yEnd = rowHeights[column];

            // Draws only when the nearer edge lies below the farther one and reaches below the
            // horizon. Otherwise the farther terrain drawn earlier stays visible.
            if ((yStart < yEnd) && (yEnd > horizonY)) {
                spanLength = yEnd - yStart;

                startRed = (nextColors[column] >> 16) & 0xff;
                endRed = (rowColors[column] >> 16) & 0xff;
                startGreen = (nextColors[column] >> 8) & 0xff;
                endGreen = (rowColors[column] >> 8) & 0xff;
                startBlue = (nextColors[column]) & 0xff;
                endBlue = (rowColors[column]) & 0xff;

                deltaRed = endRed - startRed;
                deltaGreen = endGreen - startGreen;
                deltaBlue = endBlue - startBlue;

                // 8-bit fixed-point accumulators
                accR = startRed << 8;
                accG = startGreen << 8;
                accB = startBlue << 8;

                // Gradient steps use the unclamped length. The reciprocal table is only indexed
                // with lengths up to 255.
                if (spanLength > 255) {
                    stepRed = (deltaRed << 8) / spanLength;
                    stepGreen = (deltaGreen << 8) / spanLength;
                    stepBlue = (deltaBlue << 8) / spanLength;
                } else {
                    stepRed = deltaRed * MathUtil.reciprocal[spanLength];
                    stepGreen = deltaGreen * MathUtil.reciprocal[spanLength];
                    stepBlue = deltaBlue * MathUtil.reciprocal[spanLength];
                }

                //clamp endpoints to screen bounds
                if (yEnd > bottomLimit) {
                    yEnd = bottomLimit;
                }
                if (yStart < horizonY) {
                    yStart = horizonY;
                }

                // rows relative to the horizon
                yStart -= horizonY;
                yEnd -= horizonY;

                firstIndex = (columns * yStart) + column;
                lastIndex = (columns * yEnd) + column;

                // Both ends are inclusive, so the boundary pixel shared with the next nearer band
                // is drawn twice, the nearer band last.
                for (pixelIndex = firstIndex; pixelIndex <= lastIndex; pixelIndex += columns) {
                    pixelColor = 0xff000000 | ((accR >> 8) << 16) | ((accG >> 8) << 8) | (accB >> 8);

                    // draw one line of the trapeze into the foreground buffer
                    for (spanIndex = 0; (spanIndex < step) && ((column + spanIndex) <= maxColumn); spanIndex++) {
                        MathUtil.frameBuffer[pixelIndex + spanIndex] = pixelColor;
                    }

                    accR += stepRed;
                    accG += stepGreen;
                    accB += stepBlue;
                }
            }
        }
    }

    /**
     * Draws the current and next scanlines as flat column spans (no shading).
     * Each span is filled with the color of the top (farther) edge.
     *
     * @param step increment skipping the tracing of columns (at least 1)
     */
    private void drawFlatSpans(int step) {
        // Same step guard and clipping as in drawSpans.
        if (step <= 0) {
            step = 1; 
        }

        for (column = 0; column < columns; column += step) {
            yStart = nextHeights[column];
            yEnd = rowHeights[column];

            if ((yStart < yEnd) && (yEnd > horizonY)) {
                if (yEnd > bottomLimit) {
                    yEnd = bottomLimit;
                }
                if (yStart < horizonY) {
                    yStart = horizonY;
                }

                yStart -= horizonY;
                yEnd -= horizonY;

                firstIndex = (columns * yStart) + column;
                lastIndex = (columns * yEnd) + column;

                for (pixelIndex = firstIndex; pixelIndex <= lastIndex; pixelIndex += columns) {
                    // draw one line of the trapeze into the foreground buffer
                    for (spanIndex = 0; (spanIndex < step) && ((column + spanIndex) <= maxColumn); spanIndex++) {
                        MathUtil.frameBuffer[pixelIndex + spanIndex] = nextColors[column];
                    }
                }
            }
        }
    }

    /**
     * Draws tree sprites at segments marked as trees in the current row.
     *
     * @param depth the current row depth used to select the tree size category
     */
    private void drawTrees(int depth) {
        for (column = 0; column < columns; column++) {
            byte flag;
            if ((flag = rowFlags[column]) != 0) {
                // Only -1 marks a tree; other non-zero flags are ignored here.
                if (flag == -1) {
                    // Depth 0-7 picks sprite 0, 8-15 sprite 1, 16-23 sprite 2, and 24 or more
                    // sprite 3.
                    int spriteIndex = depth / 8;
                    if (spriteIndex >= 4) { 
                        spriteIndex = 3; 
                    }
                    // center tree sprite horizontally on column and bottom-align above landscape
                    treeSprites[spriteIndex].drawClipped(column - (treeSprites[spriteIndex].width >> 1),
                            nextHeights[column] - treeSprites[spriteIndex].height - horizonY);
                }
            }
        }
    }

    /**
     * Projects the ball into camera space to compute
     * screen positions and depth values.
     * <p>Handles the walker states 3, 1 and 0.
     */
    final void projectBall() {

        // Transformed positions carry 8 fractional bits and are shifted down. z is negated to
        // serve as depth; projectX and projectY treat depth 0 or less as 1.
        if (walker.state == 3) {
            camera.transform(walker.landingPos, walker.spareBuf);
            startX = (walker.spareBuf[0] >> 8);
            startZ = (walker.spareBuf[2] >> 8) * (-1);
            camera.transform(walker.sightPos, walker.spareBuf);
            int endX = walker.spareBuf[0] >> 8;
            int endY = walker.drawY;
            int endZ = (walker.spareBuf[2] >> 8) * (-1);

            // initial start
            if (walker.ready == 0) {
                // baseX is captured only while ready is 0 and remains the origin of the horizontal
                // slide.
                baseX = Camera.projectX(endX, endZ);
                walker.ballScreenX = baseX;
            }

            if (walker.elapsed != 0) {
                int deltaFrames = walker.hold;
                walker.landingScreenX = Camera.projectX(startX, startZ);
                walker.landingScreenY = (camera.projectY(endY, startZ) - 24);
                // Multiplying before dividing keeps precision. For example, target 100, base 40,
                // hold 6 and range 4 give 60 * 6 / 12 = 30. range must be non-zero here.
                slope = (walker.landingScreenX - baseX) * deltaFrames / (walker.range * 3);
            }

            // Every third hold value re-anchors ballScreenY at the projected point. markerStep is a
            // third of the screen drop for one unit of depth.
            if (walker.hold % 3 == 0) {
                walker.ballScreenY = camera.projectY(endY, endZ) - 24;
                walker.shadowScreenY = walker.ballScreenY;
                walker.ballDepth = endZ;
                markerStep = ((camera.projectY(endY, endZ) - camera.projectY(endY, endZ + 1)) / 3);
            }
            // Between re-anchors, ballScreenY rises by markerStep per call and shadowScreenY sits one
            // markerStep above it. For example, anchor 106 and markerStep 4 give ballScreenY 102 and
            // shadowScreenY 98.
            walker.shadowScreenY = walker.ballScreenY -= markerStep;
            walker.shadowScreenY -= markerStep;
            walker.ballScreenX = baseX + slope;

        } else if (walker.state == 1) {
            camera.transform(walker.sightPos, walker.spareBuf);
            int endX = walker.spareBuf[0] >> 8;
            int endY = walker.drawY;
            int endZ = (walker.spareBuf[2] >> 8) * (-1);

            // initial start
            if (walker.ready == 0) {
                walker.ballScreenX = Camera.projectX(endX, endZ);
            }

            // ballScreenY follows drawY, while shadowScreenY follows floorY at the same depth.
            walker.ballScreenY = camera.projectY(endY, endZ) - 24;
            walker.shadowScreenY = camera.projectY(walker.floorY, endZ) - 24;
            walker.ballDepth = endZ;

        } else if (walker.state == 0) {
            camera.transform(walker.sightPos, walker.spareBuf);
            int endY = walker.drawY;
            int endZ = (walker.spareBuf[2] >> 8) * (-1);

            // initial start
            if (keepMarkerX == false) {
                walker.ballScreenX = 88;
            }

            walker.shadowScreenY = walker.ballScreenY = camera.projectY(endY, endZ) - 24;
            walker.ballDepth = endZ;
        }
    }

    /**
     * Projects the landing point into camera space.
     */
    final void projectLanding() {
        // Leaves screen x, y and depth of landingPos in landingScreenX, landingScreenY and landingDepth.
        camera.transform(walker.landingPos, walker.spareBuf);
        int endX = walker.spareBuf[0] >> 8;
        int endY = walker.drawY;
        int endZ = (walker.spareBuf[2] >> 8) * (-1);

        // perspective projection
        walker.landingScreenX = Camera.projectX(endX, endZ);
        walker.landingScreenY = (camera.projectY(endY, endZ)) - 24;
        walker.landingDepth = endZ;
    }

    /**
     * Projects the pin into camera space.
     */
    final void projectPin() {
        // Same as projectLanding, but for pinPos at floor height, into pinScreenX, pinScreenY and
        // pinDepth.
        camera.transform(walker.pinPos, walker.spareBuf);
        int endX = walker.spareBuf[0] >> 8;
        int endY = walker.floorY;
        int endZ = (walker.spareBuf[2] >> 8) * (-1);

        // perspective projection
        walker.pinScreenX = Camera.projectX(endX, endZ);
        walker.pinScreenY = (camera.projectY(endY, endZ)) - 24;
        walker.pinDepth = endZ;
    }

    /**
     * Draws the player marker on screen, shrinking with distance.
     */
    final void drawMarker() {
        // Depth under 4 gives size 0 and depth 16 or more gives size 4, so diameters run from 6
        // pixels down to 2.
        int size = walker.ballDepth / 4;
        if (size > 4)
            size = 4;
        else if (size < 0)
            size = 0;

        int ballX = walker.ballScreenX - 3;
        int ballY = walker.ballScreenY - 6;
        int shadowY = walker.shadowScreenY - 6;

        // Clamp marker to stay below the top screen area
        if (ballY <= 10) {
            ballY = 10;
        }

        // While a shot is pending, the ball appears only once stopped, at a fixed spot near the
        // screen centre. Otherwise it is drawn at the marker unless ballInHole is set.
        if (GolfGame.inBunker == true) {
            if (GolfGame.ballStopped) {
                MainRenderer.graphics.setColor(0);
                MainRenderer.graphics.fillArc(
                    GolfGame.halfWidth + 15 - 3,
                    GolfGame.halfHeight + 15 + 2,
                    6 - size, 5 - (size >> 1),
                            0, 360);
                MainRenderer.graphics.setColor(0xffffff);
                MainRenderer.graphics.fillArc(
                    GolfGame.halfWidth + 15 - 3,
                    GolfGame.halfHeight + 15,
                    6 - size, 6 - size, 0, 360);
            }
        }
        else
        if (GolfGame.ballInHole == false) {
            MainRenderer.graphics.setColor(0);
            // The shadow shrinks in height at half the rate and is drawn first, so the ball covers
            // it.
            MainRenderer.graphics.fillArc(ballX, shadowY + 4 - size, 6 - size, 6 - (size >> 1), 0, 360);

            MainRenderer.graphics.setColor(0xffffff);
            // At the smallest size a 2-pixel line replaces the arc.
            if (size < 4)
                MainRenderer.graphics.fillArc(ballX, ballY, 6 - size, 6 - size, 0, 360);
            else
                MainRenderer.graphics.drawLine(ballX, ballY, ballX + 1, ballY);
        }
    }

    /**
     * Draws the arrow above the landing point.
     *
     * @param frame animation counter controlling floating motion
     */
    final void drawLandingArrow(int frame) {
        // Size runs 0 to 7; the (10 - size) >> 1 shift moves the arrow from +5 pixels when near to
        // +1 when far.
        int size = walker.landingDepth / 5;
        if (size > 7)
            size = 7;
        else if (size < 0)
            size = 0;

        int width = 10 - size;
        int x = walker.landingScreenX - 5;
        int arrowY = walker.landingScreenY - 10 - 10;
        // Bobs 0 to 4 pixels. A negative frame gives a negative remainder.
        int bobOffset = frame % 5;

        MainRenderer.drawArrow(x + (width >> 1), arrowY + bobOffset, (byte) 1);
    }

    /**
     * Draws the flag pole and cap at the pin,
     * shorter as the pin gets farther away.
     */
    final void drawFlag() {
        // Drawn only for depth under 25, that is size 0 to 4.
        int size = walker.pinDepth / 5;
        if (size > 8)
            size = 8;
        else if (size < 0)
            size = 0;

        if (size < 5) {
            // The clip bottom stays at pinScreenY while the clip loses 4 rows per size step: 56 rows
            // at size 0, 40 at size 4.
            MainRenderer.graphics.setClip(walker.pinScreenX - 1, (walker.pinScreenY - 56) + (size * 4), 1, 56 - (size * 4));

            // Five images 8 pixels apart fill the clipped column.
            for (int i = 0; i < 5; i++)
                MainRenderer.graphics.drawImage(GolfGame.gameUiImages[36], walker.pinScreenX, walker.pinScreenY - 40 + (i << 3),
                        0x20 | 0x01);

            // The clip is restored before the cap image so it is not cut off.
            MainRenderer.graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
            MainRenderer.graphics.drawImage(
                    GolfGame.gameUiImages[37], walker.pinScreenX + 1,
                    (walker.pinScreenY - 56) + (size * 4),
                    16 | 8);
        }
    }
}
