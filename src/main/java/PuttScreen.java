/*
 * Runs the putting mini-game as a StateHandler. While loading is set, tick performs one
 * runLoadStep per call and draw shows the loading screen; the last step calls enter, which builds
 * a 30 by 30 slope map from a tiled green pattern with the hole's putt data laid over its middle.
 * setupLevel cuts a square out of that map into slopeGrid, rotated by viewTurn, then builds the
 * perspective lattice and shading, places the ball and calls planShot to find the needed power and
 * record a preview path. handleKeys moves from ST_READY through ST_POWER to ST_ROLL, where tick
 * walks pathPoints toward cupCenter and decides holed, missed or too many strokes; turnAim sets up
 * the next putt after a miss. All methods share the instance fields and the static state and
 * loading flags, and tick, handleKeys and draw do nothing until enter sets ready.
 */
import javax.microedition.lcdui.Image;

public final class PuttScreen implements StateHandler
{
    /**
     * Values of loadStep for runLoadStep. Value 3 has no case and falls to default, so that call
     * only advances the counter.
     */
    static final int LOAD_ASSETS = 0;
    static final int LOAD_BACKGROUND = 1;
    static final int LOAD_IMAGES = 2;
    static final int LOAD_DISTANCE = 4;
    static final int LOAD_DONE = 5;

    /**
     * Values of the static state field, switched on by tick, handleKeys and drawFrame. ST_MENU is
     * entered from handleKeys, and savedState holds the state to return to when the menu closes.
     */
    static final int ST_LOAD = 0;
    static final int ST_READY = 1;
    static final int ST_HOLED = 2;
    static final int ST_ROLL = 3;
    static final int ST_POWER = 4;
    static final int ST_MISSED = 6;
    static final int ST_BROKEN = 7;
    static final int ST_ROUND = 8;
    static final int ST_MENU = 500;

    /**
     * Filled by enter from the putt_ui set; drawPowerBar draws entry 3 and the entries that
     * aBumpMap names for the tile strip.
     */
    public Image uiImages[];
    /**
     * drawFrame draws nothing at all while this is null, and leave sets it back to null.
     */
    Image greenImage = null; // Pre-rendered green background
    /**
     * Scratch buffer for loaded bytes. enter reuses it first for the green pattern and then for
     * the putt data, and clears it after each use.
     */
    byte buff[];
    /**
     * 30 by 30 bytes, indexed row then column. Each byte packs two signed slope values: bit 7 with
     * bits 4 to 6, and bit 3 with bits 0 to 2, read by decodeSlope and slopeAt.
     */
    byte map[][];
    /**
     * Pairs of dx, dy offsets from cupCenter, read by buildPath. Every row must have an even
     * length.
     */
    public int cupMoves[][] = {
        {
            -1, -5, -7, -6, -13, -7, -19, -8, -25, -8, -31, -8, -35, -8
        }, 
        {
            -1, -5, 5, -6, 11, -7, 17, -8, 23, -8, 29, -8, 33, -8
        }, 
        {
            -1, -4, -1, -18, -1, -10, 0, -15, 0, -14, 0, -17, 0, -19, 0, -20, 
            0, -21, 0, -22
        }, {
            3, -2, 0, -3, -3, -2, -3, 1, 2, 1, 1, -1, -1, 1, -2, 3
        }, {
            -3, -2, -2, -4, 3, -2, 1, 1, -4, 1, -3, -1, -2, 1, -2, 1
        }, {
            0, 1, 0, 2, 0, 2
        }
    };
    /**
     * Static, so every instance shares it; leave resets it to ST_LOAD.
     */
    static int state;
    int savedState;
    /**
     * Width in pixels of a top-row cell, set by setupLevel. Half of it is also the base row height
     * used by setupLevel and totalSpacing.
     */
    int cellWidth;
    /**
     * Width of a bottom-row cell, two and a half times cellWidth, which gives the grid its
     * trapezoid shape.
     */
    int bottomCellWidth;
    /**
     * Screen corners of the grid trapezoid, filled by setupLevel and read by pointOnLine.
     */
    int gridCorners[][] = {
        {
            0, 0
        }, {
            0, 0
        }, {
            0, 0
        }, {
            0, 0
        }
    };
    /**
     * Start cell as {column, row}. resetHole seeds it with 15, 5, setupLevel rewrites one entry
     * and then index 1, and turnAim may replace the whole array with a findCell result.
     */
    int xyOrigin[] = {
        0, 0
    };
    int mapSize = 30;
    /**
     * Middle index 15 of the 30-cell map. Every rotation in setupLevel places the cup row relative
     * to this cell.
     */
    int center = mapSize / 2;
    /**
     * Screen start point of the roll in pixels, taken from ballScreenPos in setupLevel. planShot
     * multiplies it by scale.
     */
    int xOrigin = 0;
    int yOrigin = 0;
    /**
     * Longest step in pixels that speedFor returns; slower bands subtract 1 to 4 from it, with a
     * floor of 1.
     */
    int maxSpeed = 5;
    /**
     * Aim offset added to 192 as an index into the 256-entry trig tables. handleKeys keeps it
     * within -50..50 and setupLevel resets it to 0.
     */
    int aimAngle = 0;
    /**
     * Quarter turns 0 to 3 of the view. It picks the copy rotation in setupLevel, the horizon
     * shift in drawBackdrop and the aBumpMap row.
     */
    int viewTurn;
    /**
     * Power of the current plan. speedFor and frictionFor treat it as 100 percent, and planShot
     * starts each simulation from it.
     */
    int power = 100;
    /**
     * Power that a full meter maps to. setupLevel sets it to power times 10, then caps it at 120.
     */
    int maxPower;
    /**
     * Signed change per tick while the meter runs; it starts at meterStep and is negated at the
     * top.
     */
    int powerStep;
    /**
     * Power that the dry planShot pass spent before the ball rose past cupCenter's row;
     * drawPowerBar marks it on the bar.
     */
    int neededPower;
    /**
     * Meter position in bar pixels while charging. On release it is rescaled to power, and during
     * the roll it falls by speedFor each tick and feeds the cup test.
     */
    int powerMeter = 0;
    int difficulty = 0;
    /**
     * Meter step per tick, 7 - difficulty. Bar widths and the meter top are rounded down to
     * multiples of it.
     */
    int meterStep = 0;
    /**
     * {columns, rows} of the visible grid. setupLevel makes them equal and then adds one row.
     */
    int gridSize[] = {
        25, 25
    };
    /**
     * {column, row} of the cup inside slopeGrid and lattice.
     */
    int cupCell[] = {
        center, center
    };
    /**
     * Fixed-point factor: path positions are stored as pixels times 1000.
     */
    int scale = 1000;
    /**
     * Index of the path point the rolling ball has reached.
     */
    int pathIndex = 0;
    /**
     * Index of the highlighted dot in the aiming preview.
     */
    int animCount = 0;
    /**
     * Index of the last valid entry in pathPoints.
     */
    int lastPoint;
    /**
     * Whole cells from the ball to the cup. Between resetHole or turnAim and setupLevel it holds
     * tenths (whole * 10 + fraction), and drawFrame overwrites it during a roll for the readout.
     */
    int distance;
    int distanceFraction;
    /**
     * Last ball position drawn while rolling; ST_MISSED and ST_ROUND draw the ball there.
     */
    int lastPt[] = {
        0, 0
    };
    /**
     * Holes sunk in the current putt challenge, compared with 2 or 1 by finishHole.
     */
    int holesSunk;
    /**
     * Ball diameter indexed by gridSize[0] / 5, so wider grids draw a smaller ball. Its five
     * entries cover up to 24 columns; setupLevel makes at most 20.
     */
    int ballSize[] = {
        6, 5, 5, 4, 4
    };
    /**
     * Index into shadeColors for each cell, rebuilt by shadeAround as [row][column].
     */
    byte shades[][];
    /**
     * cupMoves row used by the last buildPath; drawBall draws row 5 as a half disc.
     */
    byte shotdir;
    byte animTick;
    /**
     * Fifteen colours for shades 0 to 14, with shade 7 the neutral middle that drawGrid replaces
     * with a neighbour's shade.
     */
    static int shadeColors[] = {
        9577472, 16720896, 16739584, 16758272, 16711324, 16776559, 16776960, 13169268,
        7536384, 56149, 102913, 748342, 1879260, 18943, 9301
    };
    /**
     * Window of map copied by setupLevel, rotated and with its slope bits re-encoded. In planShot
     * the low nibble pushes forward and the high nibble sideways.
     */
    int slopeGrid[][];
    /**
     * Screen corners [row][column] = {x, y} of the perspective grid, filled by buildGrid.
     */
    int lattice[][][];
    /**
     * Ball positions in scale units, filled by planShot or buildPath.
     */
    int pathPoints[][];
    /**
     * Set once the rolling ball has met the cup box, so ST_ROLL tests the cup only once per roll.
     * buildPath also sets it, and the ST_LOAD, ST_ROUND and ST_MISSED cases clear it.
     */
    boolean cupReached = false;
    /**
     * Marks a scripted path into the cup. When the path ends it counts as holed, and drawBall then
     * draws no shadow.
     */
    boolean sinking = false;
    boolean holed = false;
    /**
     * Hole number within a putt challenge. enter starts it at 1, and finishHole runs once it
     * passes 3.
     */
    byte hole;

    /**
     * Static. While true, tick runs load steps and draw shows the loading screen; runLoadStep
     * clears it at its last step.
     */
    public static boolean loading;
    public static int loadStep;

    /**
     * Builds the putting screen. Because of the loading guard, the real setup happens only when
     * runLoadStep calls it after clearing loading.
     */
    public final void enter()
    {
        if (loading)
            return;

        // A fresh map on each call, since leave drops the previous one.
        map = new byte[30][30];
        Assets.game.loadTextBlocks("game_" + GolfGame.getConfig(1));
        uiImages = Assets.game.loadImages(uiImages, "putt_ui");
        sinking = false;
        hole = 1;
        holesSunk = 0;
        if (GolfGame.puttChallenge)
            difficulty = 3;
        else
            difficulty = GolfGame.playerStats[3][0];
        // Many divisions use meterStep, so difficulty must stay below 7. Challenge mode uses 3,
        // giving 4.
        meterStep = 7 - difficulty;
        // Tile a random 10x10 green pattern across the whole map
        buff = Assets.game.loadBytes((byte)GolfGame.randomInt(10), "/txt/greenmap.mgd");
        // i picks the band of 10 map rows and k the band of 10 columns, so buff rows 0 to 9 fill
        // all nine tiles. buff must hold at least 100 bytes.
        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 10; j++)
            {
                for (int k = 0; k < 3; k++)
                    System.arraycopy(buff, j * 10, map[i * 10 + j], k * 10, 10);

            }

        }

        buff = null;
        // In challenge mode the layout is a random one of 9; otherwise it follows the hole number
        // levelInfo[2], taken modulo 9.
        if (GolfGame.puttChallenge)
            buff = Assets.game.loadBytes((byte)GolfGame.randomInt(9), "/txt/puttdata.mgd");
        else
            buff = Assets.game.loadBytes((byte)((GolfGame.levelInfo[2] - 1) % 9), "/txt/puttdata.mgd");
        // Overlay the hole's putt data in the middle of the map
        for (int row = 0; row < buff[0]; row++)
        {
            for (int col = 0; col < buff[1]; col++)
                map[row + 10][col + 10] = buff[row * 10 + col];

        }

        GolfGame.clubSetIndex = 2;
        GolfGame.clubSelection = 0;
        // 26 covers the largest grid: 15 cells give 15 + 3 + 1 + 1 = 20 columns, setupLevel adds a
        // row, and lattice needs one more corner than cells in each direction.
        slopeGrid = new int[26][26];
        buff = null;
        lattice = new int[26][26][2];
        // resetHole plans the first putt here, before the green image exists; nothing is drawn yet
        // because ready is still false.
        resetHole();
        Tilemap ptMap = new Tilemap("/game/green_pt.img", 0);
        // The fill covers the full width and the screen height minus 50, and drawFrame draws the
        // image at y 50.
        greenImage = Image.createImage(176, 170);
        MainRenderer.drawPatternFill(greenImage.getGraphics(), ptMap,
            0, 0, 176, GolfGame.screenHeight - 50, true);
        Assets.game.soundPlayer.loadTrack(7);
        // Set last; tick, handleKeys and draw do nothing until setup has finished.
        ready = true;
    }

    /**
     * Starts a putt from pinDistance: it converts it with toYards, caps it at 15 and multiplies by
     * 10 into the tenths form that setupLevel expects. A non-positive result instead gives 1 +
     * randomInt(8) tenths, less than one whole cell. For example, 12 gives distance 120, which
     * setupLevel splits into 12 cells and fraction 0.
     */
    private void resetHole()
    {
        holed = false;
        sinking = false;
        distance = GolfGame.toYards(GolfGame.pinDistance);
        if (distance > 15)
            distance = 15;
        if (distance <= 0)
            distance = 1 + GolfGame.randomInt(8);
        else
            distance *= 10;
        // Resets to the unrotated view with xyOrigin 15, 5. Because 15 > 5, setupLevel writes the
        // column entry.
        viewTurn = 0;
        xyOrigin[0] = 15;
        xyOrigin[1] = 5;
        setupLevel();
    }

    public final void leave()
    {
        // Drops the large buffers and shared image sets, and returns to ST_LOAD with ready
        // cleared. enter must run again before the next frame.
        map = (byte[][]) null;
        slopeGrid = (int[][]) null;
        lattice = (int[][][]) null;
        greenImage = null;
        // Also drops the GolfGame image sets used during loading and play, and ends challenge
        // mode.
        GolfGame.cloudImage = null;
        GolfGame.gameUiImages = null;
        GolfGame.backGroundImages = null;
        GolfGame.titleImages = null;
        GolfGame.puttChallenge = false;
        state = ST_LOAD;
        ready = false;
    }

    /**
     * Replaces pathPoints with a scripted path. Each dx, dy pair of cupMoves[dir] is offset from
     * halfWidth and cupCenter's row and stored in scale units. For example, row 0 has 14 numbers,
     * so it gives 7 points with lastPoint 6, and ST_ROLL plays them from index 0.
     */
    private void buildPath(int dir)
    {
        int length = cupMoves[dir].length;
        int cup[] = cupCenter();
        shotdir = (byte)dir;
        pathPoints = (int[][]) null;
        pathPoints = new int[length / 2][2];
        int offset = 0;
        for (int point = 0; offset < length; point++)
        {
            // x is offset from halfWidth because cupCenter always places the cup at that x.
            pathPoints[point][0] = (GolfGame.halfWidth + cupMoves[dir][offset]) * scale;
            pathPoints[point][1] = (cup[1] + cupMoves[dir][offset + 1]) * scale;
            offset += 2;
        }

        pathIndex = 0;
        lastPoint = pathPoints.length - 1;
        cupReached = true;
    }

    /**
     * Ends a putt challenge after hole 3. No sunk hole is a loss, and in challenge level 0 a
     * single sunk hole is also a loss. A win increments playerStats[challengeType][1], carries
     * stat progress and saves state and record before setting a winning resultType.
     */
    private void finishHole()
    {
        if (holesSunk == 0)
        {
            GolfGame.resultType = 3;
            Assets.game.playSound(11, false);
        }
        else
        if (GolfGame.challengeLevel == 0)
        {
            // holesSunk counts holes sunk. Game type 0 needs two of the three, matching the "/ 2"
            // display.
            if (holesSunk < 2)
            {
                GolfGame.resultType = 3;
                Assets.game.playSound(11, false);
            } else
            {
                GolfGame.playerStats[GolfGame.challengeType][1]++;
                GolfGame.carryStatProgress();
                GolfGame.saveState(1);
                GolfGame.saveRecord(1);
                GolfGame.resultType = 2;
                Assets.game.playSound(10, false);
            }
        } else
        {
            GolfGame.playerStats[GolfGame.challengeType][1]++;
            GolfGame.carryStatProgress();
            GolfGame.saveState(1);
            GolfGame.saveRecord(1);
            GolfGame.resultType = 2;
            Assets.game.playSound(10, false);
        }
        // These run for wins and losses alike and leave this screen through setScreen(0).
        GolfGame.menuState = 2;
        GolfGame.gameMode = 3;
        GolfGame.screenState = 6;
        Assets.setScreen(0);
    }

    /**
     * Performs one loading step per call and advances loadStep, returning true once the step after
     * LOAD_DONE is reached. tick ignores the result; it stops calling this because LOAD_DONE
     * clears loading.
     */
    private boolean runLoadStep()
    {
        switch (loadStep)
        {
            case LOAD_ASSETS:
                GolfGame.loadScenery(GolfGame.sceneryLayouts[GolfGame.levelInfo[2] - 1]);
                break;

            case LOAD_BACKGROUND:
                Assets.game.setupBackground();
                break;

            case LOAD_IMAGES:
                // Reloads all 41 game UI images; drawPowerBar uses entries 10, 11 and 26.
                if (GolfGame.gameUiImages != null)
                    GolfGame.gameUiImages = null;
                GolfGame.gameUiImages = new Image[41];
                for (int k = 0; k < 41; k++)
                    GolfGame.gameUiImages[k] = Assets.game.loadPng("game_ui_" + k, (byte)1, false);

                break;

            case LOAD_DISTANCE:
                // Challenge level 0 gets 3 + randomInt(5), any other level 10 + randomInt(4).
                // resetHole later converts this with toYards.
                if (GolfGame.challengeLevel == 0)
                    GolfGame.pinDistance = 3 + GolfGame.randomInt(5);
                else
                    GolfGame.pinDistance = 10 + GolfGame.randomInt(4);
                break;

            case LOAD_DONE:
                // Cleared before enter, which returns at once while loading is set.
                loading = false;
                enter();
                break;

            default:
                break;
        }
        // Runs for every step, including step 3, which has no case.
        loadStep++;
        if (loadStep > LOAD_DONE)
            return true;
        return false;
    }

    /**
     * Runs one game step. Pauses are timed with startTimer(1, 100): a count of 20 ends the intro,
     * 15 ends a challenge round and 10 ends the result and miss states.
     */
    public final void tick()
    {
        if (loading)
        {
            runLoadStep();
            return;
        }
        if (!ready)
            return;

        switch (state)
        {
        case ST_LOAD:
            if (GolfGame.puttChallenge)
            {
                if (Assets.game.getTimerCount(1) >= 20)
                {
                    Assets.game.stopTimer(1);
                    state = ST_READY;
                    animTick = 0;
                }
            } else
            {
                // Outside challenge mode, a stroke count already above par (parDifference over 3)
                // ends the intro at once. A result of -1, a difference outside -3..7, goes to
                // ST_BROKEN.
                int parIndex;
                if ((parIndex = parDifference()) > 3)
                {
                    Assets.game.stopTimer(1);
                    state = ST_READY;
                    animTick = 0;
                }
                if (parIndex < 0)
                {
                    state = ST_BROKEN;
                    Assets.game.startTimer(1, 100);
                } else
                if (Assets.game.getTimerCount(1) >= 20)
                {
                    Assets.game.stopTimer(1);
                    state = ST_READY;
                    animTick = 0;
                }
            }
            cupReached = false;
            break;

        // hole was already advanced when the round ended, so the challenge finishes after hole 3
        // and otherwise starts the next hole.
        case ST_ROUND:
            if (Assets.game.getTimerCount(1) >= 15)
            {
                Assets.game.stopTimer(1);
                if (hole > 3)
                    finishHole();
                else
                    resetHole();
            }
            cupReached = false;
            break;

        // After the pause, the hole score is recorded and the ranking recomputed before
        // setScreen(0) leaves the screen.
        case ST_HOLED:
            if (Assets.game.getTimerCount(1) >= 10)
            {
                GolfGame.recordHoleScore();
                MainMenu.computeRanking();
                Assets.setScreen(0);
                Assets.game.stopTimer(1);
            }
            break;

        // Another putt is allowed only while strokes minus par stays within -3..6 (parDifference
        // 0..9). turnAim then sets up the next putt from where the ball stopped.
        case ST_MISSED:
            if (Assets.game.getTimerCount(1) >= 10)
            {
                Assets.game.stopTimer(1);
                if (parDifference() < 10 &&
                    parDifference() >= 0)
                    turnAim();
                else
                {
                    state = ST_BROKEN;
                    Assets.game.startTimer(1, 100);
                }
            }
            cupReached = false;
            break;

        // Same exit as ST_HOLED, after the too-many-strokes text has been shown.
        case ST_BROKEN:
            if (Assets.game.getTimerCount(1) >= 10)
            {
                GolfGame.recordHoleScore();
                MainMenu.computeRanking();
                Assets.setScreen(0);
                Assets.game.stopTimer(1);
            }
            break;

        // Moves one path point per tick and tests the cup box only until cupReached is set.
        case ST_ROLL:
            int cup[] = cupCenter();
            int ball[] = pathPoint(pathIndex);
            // Box: from one diameter left of halfWidth to one diameter right of it, and from one
            // diameter above cupCenter's row down to that row. With diameter 5 and halfWidth 88, x
            // must lie strictly between 83 and 93, plus slack.
            int left = GolfGame.halfWidth - ballDiameter();
            int top = cup[1] - ballDiameter();
            int right = left + ballDiameter() * 2;
            int bottom = top + ballDiameter();
            int slack;
            if (gridSize[1] <= 3)
                slack = 1;
            else
                slack = 0;
            // Hit box around cupCenter: two diameters wide and one tall. It gets one extra pixel
            // of slack when the grid has at most 3 rows.
            if (!cupReached && 
                left - slack < ball[0] && top - slack < ball[1] && right + slack > ball[0] && bottom + slack > ball[1])
            {
                // gridSize[1] / 5 <= 2 means at most 14 rows. Such grids use the scripted cupMoves
                // paths, and larger grids fall through to the random roll below.
                if (gridSize[1] / 5 <= 2)
                {
                    // With difficulty 2 outside challenge mode the limit is 19; challenge mode
                    // always uses 15.
                    int fastLimit = 15 + 2 * difficulty;
                    if (GolfGame.puttChallenge)
                        fastLimit = 15;
                    // Too fast on a grid of more than 5 rows plays one of cupMoves rows 0–2. These
                    // carry the ball away, and sinking stays false.
                    if (powerMeter >= fastLimit && gridSize[1] > 5)
                    {
                        // Contact in the left 3 pixels of the box plays row 1, whose x grows to
                        // +33; contact near the right edge plays row 0, moving left to -35;
                        // anything else plays row 2, which climbs up to 22 pixels.
                        if (left < ball[0] && top < ball[1] && left + 3 > ball[0] && bottom > ball[1])
                            buildPath(1);
                        else
                        if (right - 2 < ball[0] && top < ball[1] && right + 2 > ball[0] && bottom > ball[1])
                            buildPath(0);
                        else
                            buildPath(2);
                        cupReached = true;
                        return;
                    }
                    // Rows 3–5 of cupMoves stay within a few pixels of the cup and count as holed.
                    // Row 5 is also the half-drawn sinking ball in drawBall.
                    if (powerMeter < 10)
                        buildPath(5);
                    else
                    if (left < ball[0] && top < ball[1] && left + 3 > ball[0] && bottom > ball[1])
                        buildPath(4);
                    else
                    if (right - 3 < ball[0] && top < ball[1] && right > ball[0] && bottom > ball[1])
                        buildPath(3);
                    else
                        buildPath(5);
                    sinking = true;
                    return;
                }
                // Grids of 15 or more rows decide randomly: the ball drops when
                // randomInt(rollRange) gives 0 to 2. rollRange is powerMeter / (difficulty + 1),
                // or 5 when that is not positive; powerMeter 40 with difficulty 3 gives 10.
                int rollRange;
                if ((rollRange = powerMeter / (difficulty + 1)) <= 0)
                    rollRange = 5;
                int roll;
                if ((roll = GolfGame.randomInt(rollRange)) >= 0 && roll <= 2)
                {
                    if (GolfGame.puttChallenge)
                    {
                        holed = true;
                        hole++;
                        holesSunk++;
                        Assets.game.startTimer(1, 100);
                        state = ST_ROUND;
                    } else
                    {
                        Assets.game.startTimer(1, 100);
                        state = ST_HOLED;
                    }
                    Assets.game.playSound(7, false);
                    break;
                }
                // A failed roll keeps following its recorded path, and cupReached stops it from
                // being tested again.
                cupReached = true;
                break;
            }
            // End of path. A holed ball in challenge mode counts toward holesSunk. A miss in
            // challenge mode still uses up the hole; otherwise it adds a stroke and turnAim
            // re-sets the next putt.
            if (pathIndex >= lastPoint)
            {
                if (sinking)
                {
                    Assets.game.playSound(7, false);
                    if (GolfGame.puttChallenge)
                    {
                        holed = true;
                        hole++;
                        holesSunk++;
                        Assets.game.startTimer(1, 100);
                        state = ST_ROUND;
                        break;
                    }
                    Assets.game.startTimer(1, 100);
                    state = ST_HOLED;
                    break;
                }
                if (GolfGame.puttChallenge)
                {
                    hole++;
                    Assets.game.startTimer(1, 100);
                    state = ST_ROUND;
                    break;
                }
                // Only a normal miss adds a stroke here; challenge misses and holed balls do not.
                GolfGame.addStroke();
                Assets.game.startTimer(1, 100);
                state = ST_MISSED;
            } else
            {
                // The path was fixed when the shot was planned, so powerMeter only affects later
                // cup tests: it falls by the same speed band as the simulation used.
                pathIndex++;
                powerMeter -= speedFor(powerMeter);
            }
            break;

        case ST_POWER:
            powerMeter += powerStep;
            // The meter tops out at the bar width rounded down to a multiple of meterStep; for
            // example, 176 - 80 = 96 becomes 91 with meterStep 7. It then falls, and dropping
            // below zero cancels back to aiming.
            if (powerMeter >= (GolfGame.screenWidth - 80) / meterStep * meterStep)
            {
                // The negative step makes the meter fall back by meterStep each tick after it
                // reaches the top.
                powerStep = -meterStep;
                powerMeter = (GolfGame.screenWidth - 80) / meterStep * meterStep;
            }
            if (powerMeter < 0)
            {
                state = ST_READY;
                animTick = 0;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Reads input after ready is set. Mask 16 opens the in-game menu from any state, saving the
     * state to return to, and the switch then runs the ST_MENU case in the same call.
     */
    public final void handleKeys()
    {
        if (!ready)
            return;
        if (state != ST_MENU && Input.pressed(16))
        {
            savedState = state;
            state = ST_MENU;
            GolfGame.menuCursor = 0;
            GolfGame.screenState = 0;
        }
        switch (state)
        {
        case ST_READY:
            // The meter starts one step up, with powerMeter and powerStep both equal to meterStep.
            if (Input.pressed(0x4040))
            {
                powerMeter = meterStep;
                powerStep = meterStep;
                state = ST_POWER;
                return;
            }
            
            // Each press turns the aim by 2, clamps it, and records a new thinned preview path
            // with planShot(true, true).
            if (Input.pressed(0x2001))
            {
                aimAngle -= 2;
                if (aimAngle < -50)
                    aimAngle = -50;
                planShot(true, true);
                return;
            }
            
            if (Input.pressed(0x8004))
            {
                aimAngle += 2;
                if (aimAngle > 50)
                    aimAngle = 50;
                planShot(true, true);
                return;
            }
            break;

        case ST_POWER:
            // Rescales the meter to power as meter * maxPower / top. With meter 45, maxPower 60
            // and top 91 this gives 45 * 60 / 91 = 29. planShot(true, false) then stores every
            // step, so each tick moves the ball one simulation step.
            if (Input.pressed(0x4040))
            {
                state = ST_ROLL;
                powerMeter = powerMeter * maxPower / ((GolfGame.screenWidth - 80) / meterStep * meterStep);
                power = powerMeter;
                pathIndex = 0;
                planShot(true, false);
                return;
            }
            break;

        // updateMenu returning true closes the menu and restores the saved state.
        case ST_MENU:
            if (Assets.game.updateMenu())
                state = savedState;
            break;

        default:
            break;
        }
    }

    public final void draw()
    {
        // Draws the loading screen while loading, nothing before ready, and otherwise either the
        // putting frame or the shared menu screen for ST_MENU.
        if (loading)
        {
            MainRenderer.drawLoadingScreen(6, loadStep);
            return;
        }
        if (!ready)
            return;

        if (state != ST_MENU)
            drawFrame();
        else
            MainRenderer.drawCurrentScreen();
    }

    // Helper: shade a grid cell based on slope delta
    private void shadeCell(int row, int col, int baseShade, int dir)
    {
        byte shade;
        // Adds the cell's slope times dir to the neighbour's shade, then clamps the result to
        // 0..14.
        if ((shade = (byte)(baseShade + decodeSlope(slopeGrid[row][col]) * dir)) < 0)
            shade = 0;
        else
        if (shade > 14)
            shade = 14;
        shades[row][col] = shade;
    }

    // Helper: decode slope value from map cell
    private static byte decodeSlope(int val)
    {
        // Bit 7 gives the sign (clear means negative) and bits 4 to 6 the size, so 0xB0 decodes to
        // +3 and 0x30 to -3.
        int sign = (val >> 7 & 1) == 0 ? -1 : 1;
        return (byte)(sign * (val >> 4 & 7));
    }

    private void shadeAround(int col, int row)
    {
        // Shading is relative to the reference cell, where 7 means "same slope". The reference
        // column is filled first. Columns to the left add each cell's slope to the right
        // neighbour's shade, and columns to the right subtract from the left neighbour's. The
        // 0..14 clamps match the 15 entries of shadeColors.
        int ref[] = {
            col - 1, row - 1
        };
        // The array is reallocated at the current grid size on each call. col and row arrive
        // 1-based and ref converts them, which is why buildGrid lifts any 0 to 1.
        shades = new byte[gridSize[1]][gridSize[0]];
        shades[ref[1]][ref[0]] = 7;
        byte refSlope = decodeSlope(slopeGrid[ref[1]][ref[0]]);
        int i = 0;
        for (int rows = gridSize[1]; i < rows; i++)
        {
            byte shade;
            if ((shade = (byte)(decodeSlope(slopeGrid[i][ref[0]]) - refSlope + 7)) < 0)
                shade = 0;
            else
            if (shade > 14)
                shade = 14;
            shades[i][ref[0]] = shade;
        }

        for (int c = ref[0] - 1; c >= 0; c--)
        {
            int r = 0;
            for (int rows = gridSize[1]; r < rows; r++)
                shadeCell(r, c, shades[r][c + 1], 1);

        }

        for (int c = ref[0] + 1; c < gridSize[0]; c++)
        {
            int r = 0;
            for (int rows = gridSize[1]; r < rows; r++)
                shadeCell(r, c, shades[r][c - 1], -1);

        }

    }

    /**
     * Sets up the next putt after a miss. It measures the gap from the stop point to the cup with
     * aimResult, turns the view, picks the new start cell, and passes the gap to setupLevel in
     * tenths.
     */
    private void turnAim()
    {
        int stop[] = pathPoint(lastPoint);
        int gap[] = aimResult(cupCenter(), stop);
        int cup[] = cupCenter();
        int endedRight = 0;
        // stop is where the ball stopped and cup is cupCenter. endedRight becomes 1 when the ball
        // ended right of cup.
        int dx = cup[0] - stop[0];
        int dy = cup[1] - stop[1];
        if (dx < 0)
        {
            dx *= -1;
            endedRight = 1;
        }
        if (dy < 0)
            dy *= -1;
        sinking = false;
        // Past cupCenter's row: a mainly sideways miss turns viewTurn a quarter, otherwise a half
        // turn. Short of that row, only a mainly sideways miss changes viewTurn. With endedRight 0,
        // viewTurn advances by one mod 4.
        if (cup[1] > stop[1])
        {
            if (dx > dy)
            {
                if (endedRight == 0)
                {
                    if (viewTurn == 0)
                        viewTurn = 1;
                    else
                    if (viewTurn == 2)
                        viewTurn = 3;
                    else
                    if (viewTurn == 1)
                        viewTurn = 2;
                    else
                    if (viewTurn == 3)
                        viewTurn = 0;
                } else
                if (viewTurn == 0)
                    viewTurn = 3;
                else
                if (viewTurn == 2)
                    viewTurn = 1;
                else
                if (viewTurn == 1)
                    viewTurn = 2;
                else
                if (viewTurn == 3)
                    viewTurn = 0;
            } else
            if (viewTurn == 0)
                viewTurn = 2;
            else
            if (viewTurn == 2)
                viewTurn = 0;
            else
            if (viewTurn == 1)
                viewTurn = 3;
            else
            if (viewTurn == 3)
                viewTurn = 1;
        } else
        if (dx > dy)
        {
            if (endedRight == 0)
            {
                if (viewTurn == 0)
                    viewTurn = 1;
                else
                if (viewTurn == 2)
                    viewTurn = 3;
                else
                if (viewTurn == 1)
                    viewTurn = 2;
                else
                if (viewTurn == 3)
                    viewTurn = 0;
            } else
            if (viewTurn == 0)
                viewTurn = 3;
            else
            if (viewTurn == 2)
                viewTurn = 1;
            else
            if (viewTurn == 1)
                viewTurn = 2;
            else
            if (viewTurn == 3)
                viewTurn = 0;
        }
        // A ball that stopped above the lattice's top edge restarts from map column center at row
        // center - distance; otherwise the start is the cell where it stopped.
        if (stop[1] < lattice[0][0][1])
        {
            xyOrigin[1] = center - distance;
            xyOrigin[0] = center;
        } else
        {
            xyOrigin = findCell(stop[0], stop[1]);
        }
        // The whole part is capped at 14, and the fraction is always 1..9. After a miss extraRow is
        // therefore always 1.
        if (gap[0] >= 15)
            gap[0] = 14;
        // For example, gap {3, 4} gives 30 + 1 + 4 = 35, which setupLevel reads as 3 cells and
        // fraction 5.
        distance = gap[0] * 10 + (1 + gap[1] % 9);
        setupLevel();
    }

    /**
     * Builds one putt from distance and viewTurn. It splits distance, sizes the square grid,
     * copies and rotates the slopes, lays out the trapezoid and lattice, places the ball, plans
     * the power and starts the intro timer in ST_LOAD.
     */
    private void setupLevel()
    {
        int gridRow = 0;
        int gridCol = 0;
        int outer = 0;
        aimAngle = 0;
        state = ST_LOAD;
        if (distance <= 0)
            distance = 1;
        // distance arrives in tenths of a cell, so 85 splits into 8 whole cells and fraction 5. A
        // nonzero fraction adds one row (extraRow). The side is then 8 + 8/4 + 1 + 1 = 12.
        distanceFraction = distance % 10;
        distance /= 10;
        // Whichever xyOrigin entry is larger is set to center + distance.
        if (xyOrigin[0] > xyOrigin[1])
            xyOrigin[0] = (byte)(center + distance);
        else
            xyOrigin[1] = (byte)(center + distance);
        int extraRow = distanceFraction != 0 ? 1 : 0;
        gridSize[0] = gridSize[1] = distance + distance / 4 * 1 + extraRow + 1;
        // Copy the visible part of the map, rotated by viewTurn, re-encoding the slope bits
        switch (viewTurn)
        {
        // Unrotated copy. cupCell[1] lands distance + extraRow rows above the last row, so the row
        // reached by adding distance in ballScreenPos stays inside the grid. For example, with
        // distance 8, extraRow 1 and a 12-row grid, cupCell[1] is 3 and the ball row is 11.
        case 0:
            int baseRow = center - (gridSize[1] - (distance + extraRow));
            int baseCol = center - (gridSize[0] + 1) / 2;
            cupCell[1] = center - baseRow;
            cupCell[0] = gridSize[0] / 2;
            for (int mapRow = baseRow; mapRow < baseRow + gridSize[1]; mapRow++)
            {
                for (int mapCol = baseCol; mapCol < baseCol + gridSize[0]; mapCol++)
                {
                    slopeGrid[gridRow][gridCol] = map[mapRow][mapCol];
                    if (slopeGrid[gridRow][gridCol] > 0)
                        slopeGrid[gridRow][gridCol] += 256;
                    gridCol++;
                }

                gridRow++;
                gridCol = 0;
            }

            break;

        // Quarter turn: grid rows walk map columns leftward from baseCol, and grid columns walk
        // map rows downward from baseRow. The two axes swap: the old high nibble moves to the low
        // nibble unchanged, and the old low size moves up with its sign bit flipped.
        case 1:
            baseRow = center - gridSize[1] / 2 - 1;
            baseCol = center + distance / 4 * 1 + extraRow;
            cupCell[1] = baseCol - center;
            cupCell[0] = gridSize[0] / 2;
            for (int l3 = baseCol; l3 < baseCol + gridSize[0]; l3++)
            {
                int l4 = baseRow;
                int inner = 0;
                while (l4 < baseRow + gridSize[1])
                {
                    slopeGrid[gridRow][gridCol] = map[baseRow + inner][baseCol - outer];
                    if (slopeGrid[gridRow][gridCol] < 0)
                        slopeGrid[gridRow][gridCol] += 256;
                    int lowSign = (slopeGrid[gridRow][gridCol] & 8) >> 3;
                    int highNibble = (slopeGrid[gridRow][gridCol] & 0xf0) >> 4;
                    int newSign;
                    if (lowSign == 1)
                        newSign = 0;
                    else
                        newSign = 1;
                    int newHigh = newSign << 7 | (slopeGrid[gridRow][gridCol] & 7) << 4;
                    slopeGrid[gridRow][gridCol] = highNibble | newHigh;
                    l4++;
                    gridCol++;
                    inner++;
                }

                gridRow++;
                gridCol = 0;
                outer++;
            }

            break;

        // Half turn: grid rows walk map rows upward and grid columns walk map columns leftward.
        // Both sign bits flip and both sizes stay.
        case 2:
            baseRow = center + (gridSize[0] - (distance + extraRow));
            baseCol = center + gridSize[0] / 2;
            cupCell[1] = baseRow - center;
            cupCell[0] = gridSize[0] / 2;
            for (int i4 = baseRow; i4 < baseRow + gridSize[1]; i4++)
            {
                int i5 = baseCol;
                int inner = 0;
                while (i5 < baseCol + gridSize[0])
                {
                    slopeGrid[gridRow][gridCol] = map[baseRow - outer][baseCol - inner];
                    if (slopeGrid[gridRow][gridCol] < 0)
                        slopeGrid[gridRow][gridCol] += 256;
                    int lowSign = (slopeGrid[gridRow][gridCol] & 8) >> 3;
                    int newLowSign;
                    if (lowSign == 1)
                        newLowSign = 0;
                    else
                        newLowSign = 1;
                    int newLow = newLowSign << 3 | slopeGrid[gridRow][gridCol] & 7;
                    int highSign = (slopeGrid[gridRow][gridCol] & 0x80) >> 7;
                    int newHighSign;
                    if (highSign == 1)
                        newHighSign = 0;
                    else
                        newHighSign = 1;
                    int newHigh = newHighSign << 7 | slopeGrid[gridRow][gridCol] & 0x70;
                    slopeGrid[gridRow][gridCol] = newHigh | newLow;
                    i5++;
                    gridCol++;
                    inner++;
                }

                gridRow++;
                gridCol = 0;
                outer++;
            }
            break;

        // Three-quarter turn: grid rows walk map columns rightward from baseCol, and grid columns
        // walk map rows upward from baseRow. The old low nibble moves up unchanged, and the old
        // high size moves down with its sign flipped.
        case 3:
            baseRow = center + gridSize[1] / 2;
            baseCol = center - (gridSize[0] - (distance + extraRow));
            cupCell[1] = center - baseCol;
            cupCell[0] = gridSize[0] / 2;
            for (int j4 = baseCol; j4 < baseCol + gridSize[0]; j4++)
            {
                int j5 = baseRow;
                int inner = 0;
                while (j5 < baseRow + gridSize[1])
                {
                    slopeGrid[gridRow][gridCol] = map[baseRow - inner][baseCol + outer];
                    if (slopeGrid[gridRow][gridCol] < 0)
                        slopeGrid[gridRow][gridCol] += 256;
                    int newHigh = (slopeGrid[gridRow][gridCol] & 0xf) << 4;
                    int highSign = (slopeGrid[gridRow][gridCol] & 0x80) >> 7;
                    int newSign;
                    if (highSign == 1)
                        newSign = 0;
                    else
                        newSign = 1;
                    int newLow = newSign << 3 | (slopeGrid[gridRow][gridCol] & 0x70) >> 4;
                    slopeGrid[gridRow][gridCol] = newLow | newHigh;
                    j5++;
                    gridCol++;
                    inner++;
                }

                gridRow++;
                gridCol = 0;
                outer++;
            }

            break;

        default:
            break;
        }
        // A one-column grid with the cup on row 1 is collapsed to a single cell with the cup on
        // row 0.
        if (gridSize[0] == 1 && cupCell[1] == 1)
        {
            gridSize[1] = 1;
            gridSize[0] = 1;
            cupCell[1] = 0;
        }
        // Three quarters of the screen width is shared by gridSize[0] + 2 cells. Bottom-row cells
        // are 2.5 times wider, giving the trapezoid in gridCorners: entries 0 and 1 are top left
        // and right, 2 and 3 bottom left and right.
        cellWidth = (GolfGame.screenWidth / 4) * 3 / (gridSize[0] + 2);
        bottomCellWidth = cellWidth * 2 + cellWidth / 2;
        if (gridSize[1] <= 0)
        {
            gridSize[0] = 1;
            gridSize[1] = 1;
        }
        // The extra row is added after the widths, so cellWidth depends on the column count only,
        // and from here on rows outnumber columns by one.
        gridSize[1]++;
        int gridHeight = 0;
        // Rows get one pixel taller every five rows. With cellWidth 10 and 12 rows, gridHeight =
        // 60 + 9 = 69, so top = 70 + (100 - 69 - 10) / 2 = 80.
        for (int row = 0; row < gridSize[1]; row++)
            gridHeight += cellWidth / 2 + row / 5;

        int top = 70 + ((100 - gridHeight) - 10) / 2;
        int bottom = gridHeight + top;
        gridCorners[0][0] = GolfGame.halfWidth - (cellWidth * gridSize[0]) / 2;
        gridCorners[0][1] = top;
        gridCorners[1][0] = gridCorners[0][0] + cellWidth * gridSize[0];
        gridCorners[1][1] = top;
        gridCorners[2][0] = GolfGame.halfWidth - (bottomCellWidth * gridSize[0]) / 2;
        gridCorners[2][1] = bottom;
        gridCorners[3][0] = gridCorners[2][0] + bottomCellWidth * gridSize[0];
        gridCorners[3][1] = bottom;
        power = 500;
        maxPower = 500;
        buildGrid();
        // The ball row is cupCell[1] + distance, the same row that ballScreenPos reads.
        xyOrigin[1] = cupCell[1] + distance;
        int ball[] = ballScreenPos();
        xOrigin = GolfGame.halfWidth;
        yOrigin = ball[1];
        // The first pass records nothing and only measures the power needed to rise past
        // cupCenter's row; 0 means it never got there. It runs at power 500 so the ratios in
        // speedFor and frictionFor use that scale.
        power = neededPower = planShot(false, false);
        if (power < 10)
            power = 10;
        // power is at least 10, so maxPower is at least 100. neededPower 7 gives power 10 and
        // maxPower 100; 15 gives 150, which is capped to 120 only after the preview has been
        // recorded at power 15.
        maxPower = power * 10;
        planShot(true, true);
        if (maxPower > 120)
            maxPower = 120;
        else
        if (maxPower < 10)
            maxPower = 40;
        Assets.game.startTimer(1, 100);
    }

    private static int interpolate(int x1, int y1, int x2, int y2, int atY)
    {
        int x;
        if (x1 == x2)
        {
            x = x1;
        } else
        {
            // Returns the x of the line through (x1, y1) and (x2, y2) at y = atY. For (10, 80) to
            // (0, 180) at y 130, intercept is 180 and the result is (130 - 180) * 10 / -100 = 5. Equal y
            // values would divide by zero; pointOnLine always passes the top and bottom edges,
            // which differ by the grid height.
            int intercept = y1 - (y1 - y2) * x1 / (x1 - x2);
            x = (atY - intercept) * (x1 - x2) / (y1 - y2);
        }
        return x;
    }

    /**
     * Sum of the heights of the first rows rows, matching the gridHeight loop in setupLevel: rows
     * 0 to 4 are cellWidth / 2 each, and each later band of five rows is one pixel taller. With
     * cellWidth 10, totalSpacing(7) = 5 * 5 + 2 * 6 = 37.
     */
    private int totalSpacing(int rows)
    {
        int total = 0;
        for (int row = 0; row < rows; row++)
            total += cellWidth / 2 + row / 5;

        return total;
    }

    private int[] pointOnLine(int col, int row, int dy)
    {
        int point[] = {
            0, 0
        };
        // The column is located on the top and bottom edges, then its x is found at the row's y.
        int topX = gridCorners[0][0] + cellWidth * col;
        int bottomX = gridCorners[2][0] + bottomCellWidth * col;
        point[1] = gridCorners[0][1] + totalSpacing(row) + dy;
        point[0] = interpolate(topX, gridCorners[0][1], bottomX, gridCorners[2][1], point[1]);
        return point;
    }

    private int[] cellSize(int col, int row)
    {
        int size[] = {
            0, 0
        };
        // Absolute width and height of cell (col, row). The lattice entries at col + 1 and row + 1
        // must exist.
        size[0] = lattice[row][col][0] - lattice[row][col + 1][0];
        size[1] = lattice[row][col][1] - lattice[row + 1][col][1];
        if (size[0] < 0)
            size[0] *= -1;
        if (size[1] < 0)
            size[1] *= -1;
        return size;
    }

    private void buildGrid()
    {
        // Fills (gridSize[1] + 1) by (gridSize[0] + 1) corners. This must fit lattice's 26 by
        // 26.
        for (int row = 0; row <= gridSize[1]; row++)
        {
            for (int col = 0; col <= gridSize[0]; col++)
                lattice[row][col] = pointOnLine(col, row, 0);

        }

        // The ball's cell, lifted to at least 1 for shadeAround's 1-based input, is the shading
        // reference, so shades show slope relative to the ball's cell.
        int ball[] = ballScreenPos();
        int cell[];
        if ((cell = findCell(ball[0], ball[1]))[0] <= 0)
            cell[0] = 1;
        if (cell[1] <= 0)
            cell[1] = 1;
        shadeAround(cell[0], cell[1]);
    }

    /**
     * Decodes the low nibble: bit 3 gives the sign (clear means negative) and bits 0 to 2 the
     * size, so 0x0B gives +3. planShot reads this axis as the forward push.
     */
    private int slopeAt(int col, int row)
    {
        int cell = slopeGrid[row][col];
        int sign = (cell >> 3 & 1) == 0 ? -1 : 1;
        return sign * (cell & 7);
    }

    /**
     * Draws each cell's top edge and left edge in its shade's colour. A neutral shade 7 takes the
     * shade of the cell above for the top edge and the cell to the left for the left edge.
     */
    private void drawGrid()
    {
        MainRenderer.graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        int row = 0;
        for (int rows = gridSize[1]; row < rows; row++)
        {
            int col = 0;
            do
            {
                if (col >= gridSize[0])
                    break;
                byte shade = shades[row][col];
                if (row != 0)
                {
                    if (shade == 7)
                        shade = shades[row - 1][col];
                }
                MainRenderer.graphics.setColor(shadeColors[shade]);
                MainRenderer.graphics.drawLine(lattice[row][col][0], lattice[row][col][1], lattice[row][col + 1][0], lattice[row][col + 1][1]);
                shade = shades[row][col];
                if (col != 0)
                {
                    if (shade == 7)
                        shade = shades[row][col - 1];
                }
                MainRenderer.graphics.setColor(shadeColors[shade]);
                MainRenderer.graphics.drawLine(lattice[row][col][0], lattice[row][col][1], lattice[row + 1][col][0], lattice[row + 1][col][1]);
                col++;
            } while (true);

            // col equals gridSize[0] here, so this closes the right edge of the row.
            MainRenderer.graphics.drawLine(lattice[row][col][0], lattice[row][col][1], lattice[row + 1][col][0], lattice[row + 1][col][1]);
        }

        // row is left at gridSize[1], so this draws the bottom edge. The lattice must therefore
        // hold gridSize + 1 rows and columns.
        int col = 0;
        for (int cols = gridSize[0]; col < cols; col++)
            MainRenderer.graphics.drawLine(lattice[row][col][0], lattice[row][col][1], lattice[row][col + 1][0], lattice[row][col + 1][1]);

    }

    // Simulates the roll from the start point; returns the power used when the ball first passes the cup row
    private int planShot(boolean record, boolean preview)
    {
        // The first loop only counts the steps speedFor needs to spend power, so pathPoints can be
        // sized exactly. The recording loop spends power the same way and so never stores more
        // points than that count.
        int dryPower = power;
        int aim = aimAngle;
        int carry = 0;
        int push[] = new int[2];
        push[0] = 0;
        push[1] = 0;
        int x = xOrigin * scale;
        int y = yOrigin * scale;
        int cup[] = cupCenter();
        int needed = 0;
        int keptX = x;
        int keptY = y;
        int steps = 0;
        for (; dryPower >= 0; steps++)
            dryPower -= speedFor(dryPower);

        // pathPoints is cleared even when record is false, so the dry run in setupLevel leaves no
        // path until the recorded call that follows it.
        pathPoints = (int[][]) null;
        if (record)
            pathPoints = new int[steps][2];
        lastPoint = 0;
        int remaining;
        for (remaining = power; remaining >= 0;)
        {
            int speed = speedFor(remaining);
            remaining -= speed;
            // aimAngle is clamped to -50..50, so angle stays within 142..242 and the modulo never
            // sees a negative value.
            int angle = aim + 192;
            angle %= 256;
            // Positions are fixed point, multiplied by scale, and the >> 8 treats table entries as
            // 256ths. A step of speed pixels moves speed * scale * entry / 256.
            int nextX = x + ((MathUtil.cosTable[angle] * scale * speed) >> 8);
            int nextY = y + ((MathUtil.sinTable[angle] * scale * speed) >> 8);
            int cell[] = findCell(nextX / scale, nextY / scale);
            // The high-nibble axis gives the sideways push (side) and the low-nibble axis the forward
            // push (forward), each in -7..7.
            int slope = slopeGrid[cell[1]][cell[0]];
            int side = ((slope >> 7) & 1) == 0 ? -1 : 1;
            side *= (slope >> 4) & 7;
            int forward = ((slope >> 3) & 1) == 0 ? -1 : 1;
            forward *= slope & 7;
            // The previous step's sideways push carries into this step: all of it beyond 10 cells,
            // two thirds beyond 5, and one third otherwise. Push 1500 at distance 8 carries 1000.
            // When the last push is zero, carry keeps its earlier value.
            if (push[0] != 0)
            {
                if (distance > 10)
                    carry = push[0];
                else
                if (distance > 5)
                    carry = (push[0] * 2) / 3;
                else
                    carry = push[0] / 3;
            }
            // The push grows as the ball slows, because frictionFor rises from 2 to 16. For
            // example, friction 8 and side 3 give 8 * 1000 * 3 / 16 = 1500, which is 1.5 pixels.
            // The forward drift is halved below.
            push[0] = (frictionFor(remaining) * scale * side) / 16;
            push[1] = (frictionFor(remaining) * scale * forward) / 16;
            x = nextX + (push[0] + carry);
            y = nextY + push[1] / 2;
            if (record)
            {
                if (preview)
                {
                    // Preview mode keeps only points at least 6 pixels from the last kept one,
                    // plus the final step, so lastPoint can end well below steps.
                    if (pixelDistance(keptX, keptY, x, y) >= 6 || remaining <= 0)
                    {
                        pathPoints[lastPoint][0] = x;
                        pathPoints[lastPoint][1] = y;
                        lastPoint++;
                        keptX = x;
                        keptY = y;
                    }
                } else
                {
                    pathPoints[lastPoint][0] = x;
                    pathPoints[lastPoint][1] = y;
                    lastPoint++;
                }
            }
            // Screen y decreases upward. needed is the power spent when the ball first rises above
            // cupCenter's row, and it stays 0 if that never happens.
            if (needed == 0 && cup[1] > y / scale)
                needed = power - remaining;
        }

        // lastPoint ends as the index of the last stored point, or -1 when nothing was stored.
        lastPoint--;
        return needed;
    }

    private int pixelDistance(int x1, int y1, int x2, int y2)
    {
        // Points are in scale units, so the root of the squared difference is divided by scale to
        // give pixels.
        return MathUtil.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) / scale;
    }

    private int frictionFor(int remaining)
    {
        int percent;
        // This divides by power; inside planShot, speedFor runs first in the same step and forces
        // power to at least 1. The last step can pass a negative remaining: with power 100, -5 gives -5
        // and returns 1, while -3 with power 500 truncates to 0 and returns 16.
        if ((percent = (remaining * 100) / power) >= 90)
            return 2;
        if (percent >= 80)
            return 2;
        if (percent >= 70)
            return 4;
        if (percent >= 60)
            return 4;
        if (percent >= 50)
            return 8;
        if (percent >= 40)
            return 8;
        if (percent >= 30)
            return 12;
        if (percent >= 20)
            return 12;
        if (percent >= 10)
            return 16;
        return percent < 0 ? 1 : 16;
    }

    private int[] findCell(int x, int y)
    {
        int cell[] = {
            0, gridSize[1]
        };
        // Returns {column, row}. The row is the last lattice row whose top lies above y, or
        // gridSize[1] if none does. A point right of every column edge keeps column 0.
        for (int row = 0; row < gridSize[1]; row++)
        {
            // A y at or above row 0's top gives row 0.
            if (lattice[row][0][1] >= y)
            {
                cell[1] = row - 1;
                if (cell[1] < 0)
                    cell[1] = 0;
                break;
            }
        }

        for (int col = 0; col < gridSize[0]; col++)
        {
            if (lattice[cell[1]][col][0] > x)
            {
                cell[0] = col - 1;
                if (cell[0] < 0)
                    cell[0] = 0;
                break;
            }
        }

        return cell;
    }

    /**
     * Picks a step length from the share of power left: 50 percent or more gives maxSpeed, 30 to
     * 49 one less, 20 to 29 two less, 10 to 19 three less, and below that four less, with a floor
     * of 1. For power 500 and remaining 120, 24 percent gives maxSpeed - 2. It also raises power
     * to at least 1 before dividing by it.
     */
    private int speedFor(int remaining)
    {
        if (power <= 0)
            power = 1;
        int percent;
        int speed;
        if ((percent = (remaining * 100) / power) >= 50)
            speed = maxSpeed;
        else
        if (percent >= 30)
            speed = maxSpeed - 1;
        else
        if (percent >= 20)
            speed = maxSpeed - 2;
        else
        if (percent >= 10)
            speed = maxSpeed - 3;
        else
            speed = maxSpeed - 4;
        if (speed < 1)
            speed = 1;
        return speed;
    }

    private int[] ballScreenPos()
    {
        int row;
        int pos[];
        // The ball sits in row cupCell[1] + distance, at the cell's middle plus distanceFraction
        // tenths of its height. With height 10 and fraction 5, y = row top + 5 + 5.
        if ((row = cupCell[1] + distance) <= 0)
            pos = cellSize(cupCell[0], row);
        else
            pos = cellSize(cupCell[0], row - 1);
        pos[0] = lattice[row][cupCell[0]][0] + pos[0] / 2;
        pos[1] = lattice[row][cupCell[0]][1] + pos[1] / 2 + (distanceFraction * pos[1]) / 10;
        return pos;
    }

    /**
     * Converts a stored fixed-point point to whole pixels.
     */
    private int[] pathPoint(int index)
    {
        return new int[] {
            (pathPoints[index][0] / scale) * 1, (pathPoints[index][1] / scale) * 1
        };
    }

    private int ballDiameter()
    {
        return ballSize[gridSize[0] / 5];
    }

    /**
     * x is always halfWidth, and y is the middle of the cup's cell, measured from its top corner.
     */
    private int[] cupCenter()
    {
        int cup[] = cellSize(cupCell[0], cupCell[1]);
        cup[0] = GolfGame.halfWidth;
        cup[1] = lattice[cupCell[1]][cupCell[0]][1] + cup[1] / 2;
        return cup;
    }

    private void drawBackdrop()
    {
        MainRenderer.drawSkyGradient(61);
        MainRenderer.drawClouds(61);
        // Each viewTurn step shifts the markers by 64 of 256.
        MainRenderer.drawHorizon(Camera.heading + viewTurn * 64 % 256, 50);
    }

    /**
     * Returns {whole, tenths} cells from the ball to the cup. Above the lattice's top edge, whole
     * is the straight-line pixel distance divided by the height of cell (0, 0), and the tenths are
     * random. Otherwise whole is the larger of the column and row gaps between the two cells.
     */
    private int[] aimResult(int[] cup, int[] ball)
    {
        int cupAt[] = findCell(cup[0], cup[1]);
        int ballAt[] = findCell(ball[0], ball[1]);
        int result[] = {
            0, 0
        };
        if (lattice[0][0][1] > ball[1])
        {
            result[0] = MathUtil.sqrt((ball[0] - cup[0]) * (ball[0] - cup[0]) + (ball[1] - cup[1]) * (ball[1] - cup[1])) / cellSize(0, 0)[1];
            result[1] = GolfGame.randomInt(10);
            return result;
        }
        int size[] = cellSize(ballAt[0], ballAt[1]);
        // The offsets run from the ball to its cell's corner; when the cup lies to the left or
        // above, they are replaced by the cell size minus the offset before taking absolute
        // values.
        int offsetX = lattice[ballAt[1]][ballAt[0]][0] - ball[0];
        int offsetY = lattice[ballAt[1]][ballAt[0]][1] - ball[1];
        int columns = cupAt[0] - ballAt[0];
        int rows = cupAt[1] - ballAt[1];
        if (columns < 0)
        {
            columns *= -1;
            offsetX = size[0] - offsetX;
        }
        if (rows < 0)
        {
            rows *= -1;
            offsetY = size[1] - offsetY;
        }
        if (columns > rows)
            result[0] = columns;
        else
            result[0] = rows;
        if (offsetX < 0)
            offsetX *= -1;
        if (offsetY < 0)
            offsetY *= -1;
        // Tenths come from the ball's offset within its cell, scaled so a full cell would be 10.
        if (offsetX > offsetY)
            result[1] = (offsetX * 10) / size[0];
        else
            result[1] = (offsetY * 10) / size[1];
        return result;
    }

    /**
     * Draws the bar frame, the strip of tiles picked by aBumpMap's viewTurn row, the meter fill
     * while in ST_POWER, a slope profile along the middle column, a number readout and the
     * neededPower marker.
     */
    private void drawPowerBar(int x, int y, int width, boolean beforeRoll)
    {
        // Rounded the same way tick rounds its top value; width 96 with meterStep 7 gives 91.
        int barWidth = (width / meterStep) * meterStep;
        int tile = 0;
        MainRenderer.graphics.setClip(x - 4, y, width + 8, GolfGame.screenHeight);
        for (int segX = x; segX < (x + barWidth) - 15; segX += 15)
            MainRenderer.graphics.drawImage(GolfGame.gameUiImages[10], segX, y, 20);

        MainRenderer.graphics.drawImage(uiImages[3], x - 4, y, 20);
        MainRenderer.graphics.drawImage(GolfGame.gameUiImages[10], ((x + barWidth) - GolfGame.gameUiImages[10].getWidth()) + 4, y, 20);
        MainRenderer.graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        if (beforeRoll || GolfGame.puttChallenge)
            MainRenderer.graphics.drawImage(GolfGame.gameUiImages[11], GolfGame.screenWidth - (GolfGame.gameUiImages[11].getWidth() + 2), GolfGame.screenHeight - 48, 20);
        int stripX = 0;
        // Tiles run from x 0 to the screen width at y 35. tile keeps counting, so the ten entries
        // of a row must be wide enough to cover the screen.
        do
        {
            if (stripX >= GolfGame.screenWidth)
                break;
            MainRenderer.graphics.drawImage(uiImages[aBumpMap[viewTurn][tile]], stripX, 35, 20);
            stripX += uiImages[aBumpMap[viewTurn][tile]].getWidth();
            tile++;
        } while (true);

        if (state == ST_POWER)
            MathUtil.fillGradient(MainRenderer.graphics, x, y + 4, barWidth, 4, 0xffff00, 0xff0000, 64, powerMeter);
        int markX;
        // Marks neededPower on the bar. The floor of 8 also keeps the divisions by markX below from
        // hitting zero.
        if ((markX = (neededPower * barWidth) / maxPower - GolfGame.gameUiImages[26].getHeight() / 2) <= 0)
            markX = 8;
        // Slope profile line along the middle column
        int prevSlope = slopeAt(gridSize[0] >> 1, gridSize[1]);
        int lineX = x;
        int lineY;
        int baseY = lineY = GolfGame.screenHeight - 24;
        // stepX spreads markX over the rows, and span grows while the slope stays the same, so
        // each segment spans its run of equal slopes. Each new point stays within 6 pixels of
        // baseY.
        int stepX = markX / gridSize[1];
        int span = 1;
        MainRenderer.graphics.setColor(0x00ffffff);
        for (int row = gridSize[1] - 1; row > 0; row--)
        {
            int slope = slopeAt(gridSize[0] >> 1, row);
            span++;
            if (prevSlope != slope)
            {
                int nextY = lineY - slope;
                if (baseY - nextY > 6)
                    nextY = baseY - 6;
                else
                if (baseY - nextY < -6)
                    nextY = baseY + 6;
                MainRenderer.graphics.drawLine(lineX, lineY, lineX + stepX * span, nextY);
                lineX += stepX * span;
                prevSlope = slope;
                lineY = nextY;
                span = 1;
            }
        }

        MainRenderer.graphics.drawLine(lineX, lineY, x + width - 15, lineY);
        int readout;
        // power of 1 or less shows 4. Otherwise the readout is power * maxPower / markX, capped at
        // 20; power 10, maxPower 100 and markX 60 give 16.
        if (power <= 1)
            readout = 4;
        else
        if ((readout = (power * maxPower) / markX) > 20)
            readout = 20;
        MainRenderer.drawText(GolfGame.toDigits(readout), -1, GolfGame.screenWidth - 20, y - 10, 0, 1, -1);
        MainRenderer.graphics.drawImage(GolfGame.gameUiImages[26], x + markX, (y - GolfGame.gameUiImages[26].getHeight()) + 3, 20);
    }

    /**
     * Maps strokes minus par, for the current hole and tee, from -3..7 onto 0..10 (the difference
     * plus 3), and any other difference onto -1. drawFrame uses 1 to 3 for the intro text and 7 or
     * more for the over-par text, and tick treats -1 as too many strokes.
     */
    private static int parDifference()
    {
        switch (GolfGame.getStrokeCount() - GolfGame.teeYardsAndPars[GolfGame.levelInfo[2] - 1][GolfGame.teeIndex + 3])
        {
        case -3: 
            return 0;

        case -2: 
            return 1;

        case -1: 
            return 2;

        case 0:
            return 3;

        case 1:
            return 4;

        case 2:
            return 5;

        case 3:
            return 6;

        case 4:
            return 7;

        case 5:
            return 8;

        case 6:
            return 9;

        case 7:
            return 10;
        }
        return -1;
    }

    private void drawBall(int x, int y, int shrink)
    {
        // A sinking ball has no shadow and is drawn as a top half disc for cupMoves row 5. Any
        // other ball gets a black shadow offset half a diameter right and nearly a diameter down.
        // shrink reduces both axes.
        if (sinking)
        {
            MainRenderer.graphics.setColor(0x00ffffff);
            if (shotdir == 5)
                MainRenderer.graphics.fillArc(x, y, ballDiameter() - shrink, ballDiameter() - shrink, 0, 180);
            else
                MainRenderer.graphics.fillArc(x, y, ballDiameter() - shrink, ballDiameter() - shrink, 0, 360);
        } else
        {
            MainRenderer.graphics.setColor(0);
            MainRenderer.graphics.fillArc(x + ballDiameter() / 2, y + ballDiameter() - 1, ballDiameter() - shrink, ballDiameter() - 2, 0, 360);
            MainRenderer.graphics.setColor(0x00ffffff);
            MainRenderer.graphics.fillArc(x, y, ballDiameter() - shrink, ballDiameter() - shrink, 0, 360);
        }
    }

    /**
     * Draws in layers: backdrop, green, the grid only while aiming, rain, HUD and power bar, then
     * clips to the play area for the cup and the ball and text of each state. States that return
     * early skip the bottom-right readout.
     */
    private void drawFrame()
    {
        if (greenImage == null)
            return;
        int cup[] = cupCenter();
        boolean beforeRoll = false;
        drawBackdrop();
        MainRenderer.graphics.drawImage(greenImage, 0, 50, 0);
        if (state == ST_READY)
            drawGrid();
        if (state == ST_READY || state == ST_POWER || state == ST_LOAD)
            beforeRoll = true;
        MainRenderer.drawRain();
        MainRenderer.drawPlayHud(false, 100, 100, true, false);
        drawPowerBar(70, GolfGame.screenHeight - 17, GolfGame.screenWidth - 80, beforeRoll);
        MainRenderer.graphics.setClip(0, 65, GolfGame.screenWidth, 170);
        // Draw the dark hole circle
        MainRenderer.graphics.setColor(0);
        // The cup is a black ellipse three pixels wider than the ball, centred on cupCenter's row.
        MainRenderer.graphics.fillArc(GolfGame.halfWidth - ballDiameter() + 2, cup[1] - ballDiameter() / 2, ballDiameter() + 3, ballDiameter(), 0, 360);
        switch (state)
        {
        case ST_LOAD:
        {
            if (GolfGame.puttChallenge)
            {
                MainRenderer.drawText(GolfGame.screenText[0][19 + hole], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
                break;
            }
            int ball[] = ballScreenPos();
            drawBall(GolfGame.halfWidth - ballDiameter() / 2, ball[1] - ballDiameter() / 2, 0);
            int parIndex;
            if ((parIndex = parDifference()) != 0 && parIndex <= 3)
                MainRenderer.drawText(GolfGame.screenText[0][5 + parIndex - 1], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            break;
        }

        case ST_READY:
        {
            int ball[] = ballScreenPos();
            drawBall(GolfGame.halfWidth - ballDiameter() / 2, ball[1] - ballDiameter() / 2, 0);
            // Every second frame moves the highlighted dot on by one path point, wrapping to 0 at
            // lastPoint. Only the dot at animCount is drawn, and a point at or before the screen
            // origin ends the loop.
            if (animCount < lastPoint)
            {
                if (++animTick % 2 == 0)
                {
                    animCount++;
                    animTick = 0;
                }
            } else
            {
                animCount = 0;
            }
            MainRenderer.graphics.setColor(15094036);
            int point[];
            for (int i = 0; i < lastPoint; i++)
            {
                if ((point = pathPoint(i))[0] <= 0 && point[1] <= 0)
                    break;
                if (animCount == i)
                    MainRenderer.graphics.fillArc(point[0] - ballSize[1] / 2, point[1] - ballSize[1] / 2, ballSize[1], ballSize[1], 0, 360);
            }

            break;
        }

        case ST_HOLED:
        {
            int parIndex;
            if ((parIndex = parDifference()) >= 7)
            {
                // concat builds the text with " Over Par" in sharedBuffer and returns its length.
                int length = GolfGame.concat(GolfGame.screenText[0][8 + parIndex], " Over Par".getBytes());
                MainRenderer.drawText(GolfGame.sharedBuffer, length, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
                return;
            } else
            {
                MainRenderer.drawText(GolfGame.screenText[0][8 + parIndex], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
                return;
            }
        }

        case ST_ROLL:
            // Also overwrites distance and distanceFraction from aimResult for the live readout.
            // The fraction is 1 + gap % 9, so it is never 0.
            if (lastPoint >= pathIndex)
            {
                int point[];
                // A point above y 70 skips to the path's end. lastPt keeps the last drawn position
                // for ST_MISSED and ST_ROUND.
                if ((point = pathPoint(pathIndex))[1] < 70)
                    pathIndex = lastPoint;
                else
                    lastPt = point;
                drawBall(lastPt[0] - ballDiameter() / 2, lastPt[1] - ballDiameter() / 2, 0);
                int gap[] = aimResult(cup, point);
                distance = gap[0];
                distanceFraction = 1 + gap[1] % 9;
            }
            // Outside challenge mode the frame ends here during a roll, so the readout is drawn
            // only in challenge mode.
            if (!GolfGame.puttChallenge)
                return;
            break;

        case ST_POWER:
        {
            int ball[] = ballScreenPos();
            drawBall(GolfGame.halfWidth - ballDiameter() / 2, ball[1] - ballDiameter() / 2, 0);
            break;
        }

        case ST_MISSED:
            drawBall(lastPt[0] - ballDiameter() / 2, lastPt[1] - ballDiameter() / 2, 0);
            return;

        case ST_BROKEN:
            MainRenderer.drawText(GolfGame.screenText[0][18], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            return;

        case ST_ROUND:
            if (!holed)
            {
                drawBall(lastPt[0] - ballDiameter() / 2, lastPt[1] - ballDiameter() / 2, 0);
                MainRenderer.drawText(GolfGame.screenText[5][13], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            } else
            {
                MainRenderer.drawText(GolfGame.screenText[5][12], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            }
            break;

        default:
            return;
        }
        // Outside challenge mode this shows whole.fraction cells; in challenge mode it shows holes
        // sunk out of the 2 (level 0) or 1 that finishHole requires.
        if (!GolfGame.puttChallenge)
            MainRenderer.drawText((new StringBuffer()).append("").append(distance).append(".").append(distanceFraction).toString().getBytes(), -1, GolfGame.screenWidth - 18, GolfGame.screenHeight - 45, 1, 1, -1);
        else
        if (GolfGame.challengeLevel == 0)
            MainRenderer.drawText((new StringBuffer()).append(holesSunk).append("/ 2").toString().getBytes(), -1, GolfGame.screenWidth - 18, GolfGame.screenHeight - 45, 1, 1, -1);
        else
            MainRenderer.drawText((new StringBuffer()).append(holesSunk).append("/ 1").toString().getBytes(), -1, GolfGame.screenWidth - 18, GolfGame.screenHeight - 45, 1, 1, -1);
    }

    /**
     * For each viewTurn, the uiImages index of each tile in the strip that drawPowerBar draws at y
     * 35.
     */
    byte aBumpMap[][] = {
        {
            0, 1, 2, 2, 1, 0, 0, 2, 1, 2
        }, {
            1, 0, 1, 2, 1, 0, 2, 1, 1, 0
        }, {
            0, 0, 1, 0, 2, 1, 1, 2, 2, 1
        }, {
            2, 1, 0, 2, 1, 1, 0, 0, 2, 1
        }
    };

    /**
     * Set at the end of enter and cleared by leave; tick, handleKeys and draw wait for it.
     */
    boolean ready = false;

}
