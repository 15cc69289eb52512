import javax.microedition.lcdui.Image;

public final class PuttScreen implements StateHandler
{
    static final int LOAD_ASSETS = 0;
    static final int LOAD_FONTS = 1;
    static final int LOAD_IMAGES = 2;
    static final int LOAD_ROUND = 4;
    static final int LOAD_DONE = 5;

    static final int ST_LOAD = 0;
    static final int ST_READY = 1;
    static final int ST_STROKE_PAUSE = 2;
    static final int ST_AIM = 3;
    static final int ST_POWER = 4;
    static final int ST_SHOT = 6;
    static final int ST_BROKEN = 7;
    static final int ST_ROUND = 8;
    static final int ST_MENU = 500;

    public Image uiImages[];
    Image greenImage = null; // Pre-rendered green background
    byte buff[];
    byte map[][];
    /**
     * Pairs of dx, dy offsets from ballCenter, read by buildPath. Every row must have an even
     * length.
     */
    public int aMoves[][] = {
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
    static int state;
    int savedState;
    int cellWidth;
    int bottomCellWidth;
    int pathCorners[][] = {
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
    int xyOrigin[] = {
        0, 0
    };
    int mapSize = 30;
    int center = mapSize / 2;
    int xOrigin = 0;
    int yOrigin = 0;
    int maxSpeed = 5;
    int aimAngle = 0;
    int slopeDir;
    int power = 100;
    int maxPower;
    int powerStep;
    int needed_power;
    int powerMeter = 0;
    int difficulty = 0;
    int multiList = 0;
    int gridSize[] = {
        25, 25
    };
    int ballCell[] = {
        center, center
    };
    int scale = 1000;
    int pathIndex = 0;
    int animCount = 0;
    int lastI;
    int distance;
    int distanceFraction;
    int lastPt[] = {
        0, 0
    };
    int strokes;
    int ballSize[] = {
        6, 5, 5, 4, 4
    };
    byte shot[][];
    byte shotdir;
    byte animTick;
    static int Color[] = {
        9577472, 16720896, 16739584, 16758272, 16711324, 16776559, 16776960, 13169268,
        7536384, 56149, 102913, 748342, 1879260, 18943, 9301
    };
    int MagicMap[][];
    int aPlayList[][][];
    int pathPoints[][];
    boolean playing = false;
    boolean won = false;
    boolean done = false;
    byte hole;

    public static boolean loading;
    public static int loadStep;

    public final void update()
    {
        if (loading)
            return;

        map = new byte[30][30];
        Assets.game.loadTextBlocks("game_" + GolfGame.getConfig(1));
        uiImages = Assets.game.loadImages(uiImages, "putt_ui");
        won = false;
        hole = 1;
        strokes = 0;
        if (GolfGame.showMenu)
            difficulty = 3;
        else
            difficulty = GolfGame.playerStats[3][0];
        // Many divisions use multiList, so difficulty must stay below 7. Challenge mode uses 3,
        // giving 4.
        multiList = 7 - difficulty;
        // Tile a random 10x10 green pattern across the whole map
        buff = Assets.game.loadBytes((byte)GolfGame.randomInt(10), "/txt/greenmap.mgd");
        // Tiles one 10 by 10 record three times across and down to fill the 30 by 30 map.
        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 10; j++)
            {
                for (int k = 0; k < 3; k++)
                    System.arraycopy(buff, j * 10, map[i * 10 + j], k * 10, 10);

            }

        }

        buff = null;
        if (GolfGame.showMenu)
            buff = Assets.game.loadBytes((byte)GolfGame.randomInt(9), "/txt/puttdata.mgd");
        else
            buff = Assets.game.loadBytes((byte)((GolfGame.levelInfo[2] - 1) % 9), "/txt/puttdata.mgd");
        // Overlay the hole's putt data in the middle of the map
        for (int l = 0; l < buff[0]; l++)
        {
            // The overlay starts at row and column 10 with a row stride of 10. The counts in
            // buff[0] and buff[1] must be at most 20.
            for (int j1 = 0; j1 < buff[1]; j1++)
                map[l + 10][j1 + 10] = buff[l * 10 + j1];

        }

        GolfGame.clubSetIndex = 2;
        GolfGame.clubSelection = 0;
        // These must exist before resetHole, because setupLevel writes both.
        MagicMap = new int[26][26];
        buff = null;
        aPlayList = new int[26][26][2];
        resetHole();
        Tilemap ptMap = new Tilemap("/game/green_pt.img", 0);
        greenImage = Image.createImage(176, 170);
        MainRenderer.drawPatternFill(greenImage.getGraphics(), ptMap,
            0, 0, 176, GolfGame.screenHeight - 50, true);
        Assets.game.soundPlayer.loadTrack(7);
        // Set last; show, render and hide do nothing until setup has finished.
        ready = true;
    }

    private void resetHole()
    {
        done = false;
        won = false;
        distance = GolfGame.scaleValue(GolfGame.lastX);
        if (distance > 15)
            distance = 15;
        if (distance <= 0)
            distance = 1 + GolfGame.randomInt(8);
        else
            distance *= 10;
        slopeDir = 0;
        xyOrigin[0] = 15;
        xyOrigin[1] = 5;
        setupLevel();
    }

    public final void handleInput()
    {
        // Drops the large buffers and shared image sets, and returns to ST_LOAD with ready
        // cleared. update must run again before the next frame.
        map = (byte[][]) null;
        MagicMap = (int[][]) null;
        aPlayList = (int[][][]) null;
        greenImage = null;
        GolfGame.cloudImage = null;
        GolfGame.cloudImages = null;
        GolfGame.backGroundImages = null;
        GolfGame.ballImages = null;
        GolfGame.showMenu = false;
        state = ST_LOAD;
        ready = false;
    }

    private void buildPath(int dir)
    {
        int length = aMoves[dir].length;
        int ai[] = ballCenter();
        shotdir = (byte)dir;
        pathPoints = (int[][]) null;
        pathPoints = new int[length / 2][2];
        int j1 = 0;
        for (int k1 = 0; j1 < length; k1++)
        {
            pathPoints[k1][0] = (GolfGame.halfWidth + aMoves[dir][j1]) * scale;
            pathPoints[k1][1] = (ai[1] + aMoves[dir][j1 + 1]) * scale;
            j1 += 2;
        }

        pathIndex = 0;
        lastI = pathPoints.length - 1;
        playing = true;
    }

    private void finishHole()
    {
        if (strokes == 0)
        {
            GolfGame.resultType = 3;
            Assets.game.playSound(11, false);
        }
        else
        if (GolfGame.windPower == 0)
        {
            // strokes counts holes sunk. Game type 0 needs two of the three, matching the "/ 2"
            // display.
            if (strokes < 2)
            {
                GolfGame.resultType = 3;
                Assets.game.playSound(11, false);
            } else
            {
                GolfGame.playerStats[GolfGame.windSpin][1]++;
                GolfGame.updateSlots();
                GolfGame.saveState(1);
                GolfGame.saveRecord(1);
                GolfGame.resultType = 2;
                Assets.game.playSound(10, false);
            }
        } else
        {
            GolfGame.playerStats[GolfGame.windSpin][1]++;
            GolfGame.updateSlots();
            GolfGame.saveState(1);
            GolfGame.saveRecord(1);
            GolfGame.resultType = 2;
            Assets.game.playSound(10, false);
        }
        GolfGame.holeNumber = 2;
        GolfGame.gameMode = 3;
        GolfGame.screenState = 6;
        Assets.setScreen(0);
    }

    /**
     * Steps 0, 1, 2, 4 and 5 do work; step 3 falls to default. Returns true once LOAD_DONE has
     * run.
     */
    private boolean runLoadStep()
    {
        switch (loadStep)
        {
            case LOAD_ASSETS: // '\0'
                GolfGame.loadCourseData(GolfGame.mapBytes[GolfGame.levelInfo[2] - 1]);
                break;

            case LOAD_FONTS: // '\001'
                Assets.game.setupBackground();
                break;

            case LOAD_IMAGES: // '\002'
                if (GolfGame.cloudImages != null)
                    GolfGame.cloudImages = null;
                GolfGame.cloudImages = new Image[41];
                for (int k = 0; k < 41; k++)
                    GolfGame.cloudImages[k] = Assets.game.loadPng("game_ui_" + k, (byte)1, false);

                break;

            case LOAD_ROUND: // '\004'
                if (GolfGame.windPower == 0)
                    GolfGame.lastX = 3 + GolfGame.randomInt(5);
                else
                    GolfGame.lastX = 10 + GolfGame.randomInt(4);
                break;

            case LOAD_DONE: // '\005'
                // Cleared before update, which returns at once while loading is set.
                loading = false;
                update();
                break;

            default:
                break;
        }
        loadStep++;
        if (loadStep > LOAD_DONE)
            return true;
        return false;
    }

    public final void show()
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
        case ST_LOAD: // '\0'
            if (GolfGame.showMenu)
            {
                if (Assets.game.getTimerCount(1) >= 20)
                {
                    Assets.game.stopTimer(1);
                    state = ST_READY;
                    animTick = 0;
                }
            } else
            {
                int k;
                if ((k = parDifference()) > 3)
                {
                    Assets.game.stopTimer(1);
                    state = ST_READY;
                    animTick = 0;
                }
                // A stroke count outside the par table ends the hole.
                if (k < 0)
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
            playing = false;
            break;

        case ST_ROUND: // '\b'
            if (Assets.game.getTimerCount(1) >= 15)
            {
                Assets.game.stopTimer(1);
                // hole starts at 1, so the round finishes after three holes.
                if (hole > 3)
                    finishHole();
                else
                    resetHole();
            }
            playing = false;
            break;

        case ST_STROKE_PAUSE: // '\002'
            if (Assets.game.getTimerCount(1) >= 10)
            {
                GolfGame.updateShotRecord();
                MainMenu.computeRanking();
                Assets.setScreen(0);
                Assets.game.stopTimer(1);
            }
            break;

        case ST_SHOT: // '\006'
            if (Assets.game.getTimerCount(1) >= 10)
            {
                Assets.game.stopTimer(1);
                // Play continues only while strokes are within -3..+6 of par.
                if (parDifference() < 10 &&
                    parDifference() >= 0)
                    turnAim();
                else
                {
                    state = ST_BROKEN;
                    Assets.game.startTimer(1, 100);
                }
            }
            playing = false;
            break;

        case ST_BROKEN: // '\007'
            if (Assets.game.getTimerCount(1) >= 10)
            {
                GolfGame.updateShotRecord();
                MainMenu.computeRanking();
                Assets.setScreen(0);
                Assets.game.stopTimer(1);
            }
            break;

        case ST_AIM: // '\003'
            int il[] = ballCenter();
            int ai2[] = pathPoint(pathIndex);
            int k1 = GolfGame.halfWidth - ballDiameter();
            int l1 = il[1] - ballDiameter();
            int i2 = k1 + ballDiameter() * 2;
            int j2 = l1 + ballDiameter();
            int k2;
            if (gridSize[1] <= 3)
                k2 = 1;
            else
                k2 = 0;
            // Hit box around ballCenter: two diameters wide and one tall. It gets one extra pixel
            // of slack when the grid has at most 3 rows.
            if (!playing && 
                k1 - k2 < ai2[0] && l1 - k2 < ai2[1] && i2 + k2 > ai2[0] && j2 + k2 > ai2[1])
            {
                // Grids of at most 14 rows decide the outcome from the remaining power rather than
                // by chance.
                if (gridSize[1] / 5 <= 2)
                {
                    int j3 = 15 + 2 * difficulty;
                    if (GolfGame.showMenu)
                        j3 = 15;
                    // Too fast on a grid of more than 5 rows plays one of aMoves rows 0–2. These
                    // carry the ball away, and won stays false.
                    if (powerMeter >= j3 && gridSize[1] > 5)
                    {
                        if (k1 < ai2[0] && l1 < ai2[1] && k1 + 3 > ai2[0] && j2 > ai2[1])
                            buildPath(1);
                        else
                        if (i2 - 2 < ai2[0] && l1 < ai2[1] && i2 + 2 > ai2[0] && j2 > ai2[1])
                            buildPath(0);
                        else
                            buildPath(2);
                        playing = true;
                        return;
                    }
                    // Rows 3–5 of aMoves stay within a few pixels of the cup and count as holed.
                    // Row 5 is also the half-drawn sinking ball in drawBall.
                    if (powerMeter < 10)
                        buildPath(5);
                    else
                    if (k1 < ai2[0] && l1 < ai2[1] && k1 + 3 > ai2[0] && j2 > ai2[1])
                        buildPath(4);
                    else
                    if (i2 - 3 < ai2[0] && l1 < ai2[1] && i2 > ai2[0] && j2 > ai2[1])
                        buildPath(3);
                    else
                        buildPath(5);
                    won = true;
                    return;
                }
                int miss;
                // Larger grids hole on a roll of 0..2, so less power and lower difficulty raise
                // the chance. For example, meter 30 with difficulty 2 rolls over 10.
                if ((miss = powerMeter / (difficulty + 1)) <= 0)
                    miss = 5;
                int hit;
                if ((hit = GolfGame.randomInt(miss)) >= 0 && hit <= 2)
                {
                    if (GolfGame.showMenu)
                    {
                        done = true;
                        hole++;
                        strokes++;
                        Assets.game.startTimer(1, 100);
                        state = ST_ROUND;
                    } else
                    {
                        Assets.game.startTimer(1, 100);
                        state = ST_STROKE_PAUSE;
                    }
                    Assets.game.playSound(7, false);
                    break;
                }
                playing = true;
                break;
            }
            // End of path. A holed ball in challenge mode counts toward strokes. A miss in
            // challenge mode still uses up the hole; otherwise it adds a stroke and turnAim
            // re-sets the next putt.
            if (pathIndex >= lastI)
            {
                if (won)
                {
                    Assets.game.playSound(7, false);
                    if (GolfGame.showMenu)
                    {
                        done = true;
                        hole++;
                        strokes++;
                        Assets.game.startTimer(1, 100);
                        state = ST_ROUND;
                        break;
                    }
                    Assets.game.startTimer(1, 100);
                    state = ST_STROKE_PAUSE;
                    break;
                }
                if (GolfGame.showMenu)
                {
                    hole++;
                    Assets.game.startTimer(1, 100);
                    state = ST_ROUND;
                    break;
                }
                GolfGame.addStroke();
                Assets.game.startTimer(1, 100);
                state = ST_SHOT;
            } else
            {
                pathIndex++;
                // The meter drains by each step's speed, so the hit-box checks above see the power
                // left at that point.
                powerMeter -= speedFor(powerMeter);
            }
            break;

        case ST_POWER: // '\004'
            powerMeter += powerStep;
            // The meter tops out at the bar width rounded down to a multiple of multiList; for
            // example, 176 - 80 = 96 becomes 91 with multiList 7. It then falls, and dropping
            // below zero cancels back to aiming.
            if (powerMeter >= (GolfGame.screenWidth - 80) / multiList * multiList)
            {
                powerStep = -multiList;
                powerMeter = (GolfGame.screenWidth - 80) / multiList * multiList;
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

    public final void render()
    {
        if (!ready)
            return;
        if (state != ST_MENU && Input.pressed(16))
        {
            // The previous state is restored when the pause menu closes.
            savedState = state;
            state = ST_MENU;
            GolfGame.subState = 0;
            GolfGame.screenState = 0;
        }
        switch (state)
        {
        case ST_READY: // '\001'
            if (Input.pressed(0x4040))
            {
                powerMeter = multiList;
                powerStep = multiList;
                state = ST_POWER;
                return;
            }
            
            if (Input.pressed(0x2001))
            {
                // Each press moves the aim 2 units, clamped to ±50, and redraws the preview path.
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

        case ST_POWER: // '\004'
            if (Input.pressed(0x4040))
            {
                state = ST_AIM;
                // Converts bar pixels to 0..maxPower. For example, meter 45 on a 91 bar with
                // maxPower 120 gives 59.
                powerMeter = powerMeter * maxPower / ((GolfGame.screenWidth - 80) / multiList * multiList);
                power = powerMeter;
                pathIndex = 0;
                planShot(true, false);
                return;
            }
            break;

        case ST_MENU:
            if (Assets.game.updateMenu())
                state = savedState;
            break;

        default:
            break;
        }
    }

    public final void hide()
    {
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
    private void shadeCell(int j, int k, int baseShade, int dir)
    {
        byte shade;
        if ((shade = (byte)(baseShade + decodeSlope(MagicMap[j][k]) * dir)) < 0)
            shade = 0;
        else
        if (shade > 14)
            shade = 14;
        shot[j][k] = shade;
    }

    // Helper: decode slope value from map cell
    private static byte decodeSlope(int val)
    {
        // High-nibble axis: bit 7 set means positive, and bits 4–6 give the magnitude, so the
        // range is -7..7.
        int sign = (val >> 7 & 1) == 0 ? -1 : 1;
        return (byte)(sign * (val >> 4 & 7));
    }

    private void shadeAround(int j, int k)
    {
        // Shading is relative to the reference cell, where 7 means "same slope". The reference
        // column is filled first. Columns to the left add each cell's slope to the right
        // neighbour's shade, and columns to the right subtract from the left neighbour's. The
        // 0..14 clamps match the 15 entries of Color.
        int ai[] = {
            j - 1, k - 1
        };
        shot = new byte[gridSize[1]][gridSize[0]];
        shot[ai[1]][ai[0]] = 7;
        byte byte0 = decodeSlope(MagicMap[ai[1]][ai[0]]);
        int i1 = 0;
        for (int l = gridSize[1]; i1 < l; i1++)
        {
            byte byte1;
            if ((byte1 = (byte)(decodeSlope(MagicMap[i1][ai[0]]) - byte0 + 7)) < 0)
                byte1 = 0;
            else
            if (byte1 > 14)
                byte1 = 14;
            shot[i1][ai[0]] = byte1;
        }

        for (int j1 = ai[0] - 1; j1 >= 0; j1--)
        {
            int k1 = 0;
            for (int l1 = gridSize[1]; k1 < l1; k1++)
                shadeCell(k1, j1, shot[k1][j1 + 1], 1);

        }

        for (int i2 = ai[0] + 1; i2 < gridSize[0]; i2++)
        {
            int j2 = 0;
            for (int k2 = gridSize[1]; j2 < k2; j2++)
                shadeCell(j2, i2, shot[j2][i2 - 1], -1);

        }

    }

    private void turnAim()
    {
        int ai[] = pathPoint(lastI);
        int ai1[] = aimResult(ballCenter(), ai);
        int ai2[] = ballCenter();
        int i1 = 0;
        // ai is where the ball stopped and ai2 is ballCenter. i1 becomes 1 when the ball ended
        // right of ai2.
        int j1 = ai2[0] - ai[0];
        int k1 = ai2[1] - ai[1];
        if (j1 < 0)
        {
            j1 *= -1;
            i1 = 1;
        }
        if (k1 < 0)
            k1 *= -1;
        won = false;
        // Past ballCenter's row: a mainly sideways miss turns slopeDir a quarter, otherwise a half
        // turn. Short of that row, only a mainly sideways miss changes slopeDir. With i1 0,
        // slopeDir advances by one mod 4.
        if (ai2[1] > ai[1])
        {
            if (j1 > k1)
            {
                if (i1 == 0)
                {
                    if (slopeDir == 0)
                        slopeDir = 1;
                    else
                    if (slopeDir == 2)
                        slopeDir = 3;
                    else
                    if (slopeDir == 1)
                        slopeDir = 2;
                    else
                    if (slopeDir == 3)
                        slopeDir = 0;
                } else
                if (slopeDir == 0)
                    slopeDir = 3;
                else
                if (slopeDir == 2)
                    slopeDir = 1;
                else
                if (slopeDir == 1)
                    slopeDir = 2;
                else
                if (slopeDir == 3)
                    slopeDir = 0;
            } else
            if (slopeDir == 0)
                slopeDir = 2;
            else
            if (slopeDir == 2)
                slopeDir = 0;
            else
            if (slopeDir == 1)
                slopeDir = 3;
            else
            if (slopeDir == 3)
                slopeDir = 1;
        } else
        if (j1 > k1)
        {
            if (i1 == 0)
            {
                if (slopeDir == 0)
                    slopeDir = 1;
                else
                if (slopeDir == 2)
                    slopeDir = 3;
                else
                if (slopeDir == 1)
                    slopeDir = 2;
                else
                if (slopeDir == 3)
                    slopeDir = 0;
            } else
            if (slopeDir == 0)
                slopeDir = 3;
            else
            if (slopeDir == 2)
                slopeDir = 1;
            else
            if (slopeDir == 1)
                slopeDir = 2;
            else
            if (slopeDir == 3)
                slopeDir = 0;
        }
        if (ai[1] < aPlayList[0][0][1])
        {
            xyOrigin[1] = center - distance;
            xyOrigin[0] = center;
        } else
        {
            xyOrigin = findCell(ai[0], ai[1]);
        }
        // The whole part is capped at 14, and the fraction is always 1..9. After a miss k2 is
        // therefore always 1.
        if (ai1[0] >= 15)
            ai1[0] = 14;
        distance = ai1[0] * 10 + (1 + ai1[1] % 9);
        setupLevel();
    }

    private void setupLevel()
    {
        int i1 = 0;
        int j1 = 0;
        int l1 = 0;
        aimAngle = 0;
        state = ST_LOAD;
        if (distance <= 0)
            distance = 1;
        // distance arrives in tenths of a cell, so 85 splits into 8 whole cells and fraction 5. A
        // nonzero fraction adds one row (k2). The side is then 8 + 8/4 + 1 + 1 = 12.
        distanceFraction = distance % 10;
        distance /= 10;
        if (xyOrigin[0] > xyOrigin[1])
            xyOrigin[0] = (byte)(center + distance);
        else
            xyOrigin[1] = (byte)(center + distance);
        int k2 = distanceFraction != 0 ? 1 : 0;
        gridSize[0] = gridSize[1] = distance + distance / 4 * 1 + k2 + 1;
        // Copy the visible part of the map, rotated by slopeDir, re-encoding the slope bits
        switch (slopeDir)
        {
        // Unrotated copy. ballCell[1] lands distance + k2 rows above the last row, so the row
        // reached by adding distance in ballScreenPos stays inside the grid. For example, with
        // distance 8, k2 1 and a 12-row grid, ballCell[1] is 3 and the ball row is 11.
        case 0: // '\0'
            int l2 = center - (gridSize[1] - (distance + k2));
            int i3 = center - (gridSize[0] + 1) / 2;
            ballCell[1] = center - l2;
            ballCell[0] = gridSize[0] / 2;
            for (int k3 = l2; k3 < l2 + gridSize[1]; k3++)
            {
                for (int k4 = i3; k4 < i3 + gridSize[0]; k4++)
                {
                    MagicMap[i1][j1] = map[k3][k4];
                    if (MagicMap[i1][j1] > 0)
                        MagicMap[i1][j1] += 256;
                    j1++;
                }

                i1++;
                j1 = 0;
            }

            break;

        // Quarter-turn copy. Each map byte holds two slope axes: magnitude in bits 4–6 with sign
        // bit 7, and magnitude in bits 0–2 with sign bit 3, where a set sign bit means positive.
        // Here the old high nibble moves down unchanged, and the old low axis moves up with its
        // sign flipped.
        case 1: // '\001'
            l2 = center - gridSize[1] / 2 - 1;
            i3 = center + distance / 4 * 1 + k2;
            ballCell[1] = i3 - center;
            ballCell[0] = gridSize[0] / 2;
            for (int l3 = i3; l3 < i3 + gridSize[0]; l3++)
            {
                int l4 = l2;
                int k5 = 0;
                while (l4 < l2 + gridSize[1])
                {
                    MagicMap[i1][j1] = map[l2 + k5][i3 - l1];
                    // Bytes read back signed, so a value with bit 7 set comes out negative. Adding
                    // 256 restores 0..255 before the bit fields are pulled out.
                    if (MagicMap[i1][j1] < 0)
                        MagicMap[i1][j1] += 256;
                    int k6 = (MagicMap[i1][j1] & 8) >> 3;
                    int k7 = (MagicMap[i1][j1] & 0xf0) >> 4;
                    int l8;
                    if (k6 == 1)
                        l8 = 0;
                    else
                        l8 = 1;
                    int i10 = l8 << 7 | (MagicMap[i1][j1] & 7) << 4;
                    MagicMap[i1][j1] = k7 | i10;
                    l4++;
                    j1++;
                    k5++;
                }

                i1++;
                j1 = 0;
                l1++;
            }

            break;

        // Half-turn copy. Both axes stay in their nibbles but both sign bits are inverted, so
        // every slope points the opposite way.
        case 2: // '\002'
            l2 = center + (gridSize[0] - (distance + k2));
            i3 = center + gridSize[0] / 2;
            ballCell[1] = l2 - center;
            ballCell[0] = gridSize[0] / 2;
            for (int i4 = l2; i4 < l2 + gridSize[1]; i4++)
            {
                int i5 = i3;
                int l5 = 0;
                while (i5 < i3 + gridSize[0])
                {
                    MagicMap[i1][j1] = map[l2 - l1][i3 - l5];
                    if (MagicMap[i1][j1] < 0)
                        MagicMap[i1][j1] += 256;
                    int l6 = (MagicMap[i1][j1] & 8) >> 3;
                    int l7;
                    if (l6 == 1)
                        l7 = 0;
                    else
                        l7 = 1;
                    int j8 = l7 << 3 | MagicMap[i1][j1] & 7;
                    int i9 = (MagicMap[i1][j1] & 0x80) >> 7;
                    int j10;
                    if (i9 == 1)
                        j10 = 0;
                    else
                        j10 = 1;
                    int k10 = j10 << 7 | MagicMap[i1][j1] & 0x70;
                    MagicMap[i1][j1] = k10 | j8;
                    i5++;
                    j1++;
                    l5++;
                }

                i1++;
                j1 = 0;
                l1++;
            }
            break;

        // Quarter turn the other way. The old low nibble, sign included, moves up unchanged, and
        // the old high magnitude moves down with its sign inverted.
        case 3: // '\003'
            l2 = center + gridSize[1] / 2;
            i3 = center - (gridSize[0] - (distance + k2));
            ballCell[1] = center - i3;
            ballCell[0] = gridSize[0] / 2;
            for (int j4 = i3; j4 < i3 + gridSize[0]; j4++)
            {
                int j5 = l2;
                int i6 = 0;
                while (j5 < l2 + gridSize[1])
                {
                    MagicMap[i1][j1] = map[l2 - i6][i3 + l1];
                    if (MagicMap[i1][j1] < 0)
                        MagicMap[i1][j1] += 256;
                    int i7 = (MagicMap[i1][j1] & 0xf) << 4;
                    int j9 = (MagicMap[i1][j1] & 0x80) >> 7;
                    int k9;
                    if (j9 == 1)
                        k9 = 0;
                    else
                        k9 = 1;
                    int l9 = k9 << 3 | (MagicMap[i1][j1] & 0x70) >> 4;
                    MagicMap[i1][j1] = l9 | i7;
                    j5++;
                    j1++;
                    i6++;
                }

                i1++;
                j1 = 0;
                l1++;
            }

            break;

        default:
            break;
        }
        if (gridSize[0] == 1 && ballCell[1] == 1)
        {
            gridSize[1] = 1;
            gridSize[0] = 1;
            ballCell[1] = 0;
        }
        // Three quarters of the screen width is shared by gridSize[0] + 2 cells. Bottom-row cells
        // are 2.5 times wider, giving the trapezoid in pathCorners: entries 0 and 1 are top left
        // and right, 2 and 3 bottom left and right.
        cellWidth = (GolfGame.screenWidth / 4) * 3 / (gridSize[0] + 2);
        bottomCellWidth = cellWidth * 2 + cellWidth / 2;
        if (gridSize[1] <= 0)
        {
            gridSize[0] = 1;
            gridSize[1] = 1;
        }
        // The extra row is added after cellWidth is fixed, so cell width depends on the column
        // count only. Every later loop bound includes this row.
        gridSize[1]++;
        int j3 = 0;
        // Rows get one pixel taller every five rows. With cellWidth 10 and 12 rows, j3 = 60 + 9 =
        // 69, so l10 = 70 + (100 - 69 - 10) / 2 = 80.
        for (int k8 = 0; k8 < gridSize[1]; k8++)
            j3 += cellWidth / 2 + k8 / 5;

        int l10 = 70 + ((100 - j3) - 10) / 2;
        int i11 = j3 + l10;
        pathCorners[0][0] = GolfGame.halfWidth - (cellWidth * gridSize[0]) / 2;
        pathCorners[0][1] = l10;
        pathCorners[1][0] = pathCorners[0][0] + cellWidth * gridSize[0];
        pathCorners[1][1] = l10;
        pathCorners[2][0] = GolfGame.halfWidth - (bottomCellWidth * gridSize[0]) / 2;
        pathCorners[2][1] = i11;
        pathCorners[3][0] = pathCorners[2][0] + bottomCellWidth * gridSize[0];
        pathCorners[3][1] = i11;
        power = 500;
        maxPower = 500;
        buildGrid();
        xyOrigin[1] = ballCell[1] + distance;
        int ai1[] = ballScreenPos();
        xOrigin = GolfGame.halfWidth;
        yOrigin = ai1[1];
        // The first pass records nothing and only measures the power needed to rise past
        // ballCenter's row; 0 means it never got there. It runs at power 500 so the ratios in
        // speedFor and frictionFor use that scale.
        power = needed_power = planShot(false, false);
        if (power < 10)
            power = 10;
        maxPower = power * 10;
        // Records the thinned preview path at the needed power, which is shown while aiming.
        planShot(true, true);
        // power is at least 10 here, so maxPower is at least 100 before this clamp.
        if (maxPower > 120)
            maxPower = 120;
        else
        if (maxPower < 10)
            maxPower = 40;
        Assets.game.startTimer(1, 100);
    }

    private static int interpolate(int i1, int j1, int k1, int l1, int i2)
    {
        int j2;
        if (i1 == k1)
        {
            j2 = i1;
        } else
        {
            // Returns the x of the line through (i1, j1) and (k1, l1) at y = i2. For (10, 80) to
            // (0, 180) at y 130, k2 is 180 and the result is (130 - 180) * 10 / -100 = 5. Equal y
            // values would divide by zero; pointOnLine always passes the top and bottom edges,
            // which differ by the grid height.
            int k2 = j1 - (j1 - l1) * i1 / (i1 - k1);
            j2 = (i2 - k2) * (i1 - k1) / (j1 - l1);
        }
        return j2;
    }

    private int totalSpacing(int i1)
    {
        int j1 = 0;
        for (int k1 = 0; k1 < i1; k1++)
            j1 += cellWidth / 2 + k1 / 5;

        return j1;
    }

    private int[] pointOnLine(int i1, int j1, int k1)
    {
        int ai[] = {
            0, 0
        };
        // Column i1 is located on the top and bottom edges, then its x is found at row j1's y.
        int l1 = pathCorners[0][0] + cellWidth * i1;
        int i2 = pathCorners[2][0] + bottomCellWidth * i1;
        ai[1] = pathCorners[0][1] + totalSpacing(j1) + k1;
        ai[0] = interpolate(l1, pathCorners[0][1], i2, pathCorners[2][1], ai[1]);
        return ai;
    }

    private int[] segmentDelta(int i1, int j1)
    {
        int ai[] = {
            0, 0
        };
        // Absolute width and height of cell (i1, j1). The lattice entries at i1 + 1 and j1 + 1
        // must exist.
        ai[0] = aPlayList[j1][i1][0] - aPlayList[j1][i1 + 1][0];
        ai[1] = aPlayList[j1][i1][1] - aPlayList[j1 + 1][i1][1];
        if (ai[0] < 0)
            ai[0] *= -1;
        if (ai[1] < 0)
            ai[1] *= -1;
        return ai;
    }

    private void buildGrid()
    {
        // Fills (gridSize[1] + 1) by (gridSize[0] + 1) corners. This must fit aPlayList's 26 by
        // 26.
        for (int j1 = 0; j1 <= gridSize[1]; j1++)
        {
            for (int k1 = 0; k1 <= gridSize[0]; k1++)
                aPlayList[j1][k1] = pointOnLine(k1, j1, 0);

        }

        int ai[] = ballScreenPos();
        int ai1[];
        // Clamped to 1 because shadeAround subtracts 1 from both coordinates.
        if ((ai1 = findCell(ai[0], ai[1]))[0] <= 0)
            ai1[0] = 1;
        if (ai1[1] <= 0)
            ai1[1] = 1;
        shadeAround(ai1[0], ai1[1]);
    }

    private int slopeAt(int i1, int j1)
    {
        int k1 = MagicMap[j1][i1];
        // Low-nibble axis: bit 3 is the sign and bits 0–2 the magnitude, the same -7..7 range.
        int i2 = (k1 >> 3 & 1) == 0 ? -1 : 1;
        return i2 * (k1 & 7);
    }

    private void drawGrid()
    {
        MainRenderer.graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        int j1 = 0;
        for (int l1 = gridSize[1]; j1 < l1; j1++)
        {
            int k1 = 0;
            do
            {
                if (k1 >= gridSize[0])
                    break;
                byte byte0 = shot[j1][k1];
                if (j1 != 0)
                {
                    // A level cell (7) takes its neighbour's colour, so lines change colour only
                    // where the slope changes.
                    if (byte0 == 7)
                        byte0 = shot[j1 - 1][k1];
                }
                MainRenderer.graphics.setColor(Color[byte0]);
                MainRenderer.graphics.drawLine(aPlayList[j1][k1][0], aPlayList[j1][k1][1], aPlayList[j1][k1 + 1][0], aPlayList[j1][k1 + 1][1]);
                byte0 = shot[j1][k1];
                if (k1 != 0)
                {
                    if (byte0 == 7)
                        byte0 = shot[j1][k1 - 1];
                }
                MainRenderer.graphics.setColor(Color[byte0]);
                MainRenderer.graphics.drawLine(aPlayList[j1][k1][0], aPlayList[j1][k1][1], aPlayList[j1 + 1][k1][0], aPlayList[j1 + 1][k1][1]);
                k1++;
            } while (true);

            // k1 equals gridSize[0] here, so this closes the right edge of the row.
            MainRenderer.graphics.drawLine(aPlayList[j1][k1][0], aPlayList[j1][k1][1], aPlayList[j1 + 1][k1][0], aPlayList[j1 + 1][k1][1]);
        }

        // j1 is left at gridSize[1], so this draws the bottom edge. The lattice must therefore
        // hold gridSize + 1 rows and columns.
        int i1 = 0;
        for (int l1 = gridSize[0]; i1 < l1; i1++)
            MainRenderer.graphics.drawLine(aPlayList[j1][i1][0], aPlayList[j1][i1][1], aPlayList[j1][i1 + 1][0], aPlayList[j1][i1 + 1][1]);

    }

    // Simulates the roll from the start point; returns the power used when the ball first passes the cup row
    private int planShot(boolean flag, boolean flag1)
    {
        int i3 = power;
        int i4 = aimAngle;
        int j6 = 0;
        int ai[] = new int[2];
        ai[0] = 0;
        ai[1] = 0;
        int k6 = xOrigin * scale;
        int l6 = yOrigin * scale;
        int ai1[] = ballCenter();
        int k7 = 0;
        int l7 = k6;
        int i8 = l6;
        int i5 = 0;
        // Dry run that counts the steps so pathPoints can be sized exactly. It must use the same
        // speedFor sequence from the same starting power as the loop below, or the recording loop
        // could overrun the array.
        for (; i3 >= 0; i5++)
            i3 -= speedFor(i3);

        pathPoints = (int[][]) null;
        if (flag)
            pathPoints = new int[i5][2];
        lastI = 0;
        int i6;
        for (i6 = power; i6 >= 0;)
        {
            int l5 = speedFor(i6);
            i6 -= l5;
            // aimAngle is clamped to -50..50, so i7 stays within 142..242 and the modulo never
            // sees a negative value.
            int i7 = i4 + 192;
            i7 %= 256;
            // Positions are fixed point, multiplied by scale, and the >> 8 treats table entries as
            // 256ths. A step of l5 pixels moves l5 * scale * entry / 256.
            int j7 = k6 + ((MathUtil.cosTable[i7] * scale * l5) >> 8);
            int i9 = l6 + ((MathUtil.sinTable[i7] * scale * l5) >> 8);
            int ai2[] = findCell(j7 / scale, i9 / scale);
            // The high-nibble axis gives the sideways push k10 and the low-nibble axis the forward
            // push k11, each in -7..7.
            int j9 = MagicMap[ai2[1]][ai2[0]];
            int k10 = ((j9 >> 7) & 1) == 0 ? -1 : 1;
            k10 *= (j9 >> 4) & 7;
            int k11 = ((j9 >> 3) & 1) == 0 ? -1 : 1;
            k11 *= j9 & 7;
            // Part of the previous step's sideways push carries over: all of it when distance >
            // 10, two thirds when > 5, one third otherwise.
            if (ai[0] != 0)
            {
                if (distance > 10)
                    j6 = ai[0];
                else
                if (distance > 5)
                    j6 = (ai[0] * 2) / 3;
                else
                    j6 = ai[0] / 3;
            }
            // The push grows as the ball slows, because frictionFor rises from 2 to 16. For
            // example, friction 8 and k10 3 give 8 * 1000 * 3 / 16 = 1500, which is 1.5 pixels.
            // The forward drift is halved below.
            ai[0] = (frictionFor(i6) * scale * k10) / 16;
            ai[1] = (frictionFor(i6) * scale * k11) / 16;
            k6 = j7 + (ai[0] + j6);
            l6 = i9 + ai[1] / 2;
            if (flag)
            {
                if (flag1)
                {
                    // Preview paths keep only points at least 6 pixels from the last kept one,
                    // plus the step that uses up the power. Shot paths record every step.
                    if (distanceCells(l7, i8, k6, l6) >= 6 || i6 <= 0)
                    {
                        pathPoints[lastI][0] = k6;
                        pathPoints[lastI][1] = l6;
                        lastI++;
                        l7 = k6;
                        i8 = l6;
                    }
                } else
                {
                    pathPoints[lastI][0] = k6;
                    pathPoints[lastI][1] = l6;
                    lastI++;
                }
            }
            // Screen y decreases upward. k7 is the power spent when the ball first rises above
            // ballCenter's row, and it stays 0 if that never happens.
            if (k7 == 0 && ai1[1] > l6 / scale)
                k7 = power - i6;
        }

        // lastI ends as the index of the last stored point, or -1 when nothing was stored.
        lastI--;
        return k7;
    }

    private int distanceCells(int i1, int j1, int k1, int l1)
    {
        return MathUtil.sqrt((k1 - i1) * (k1 - i1) + (l1 - j1) * (l1 - j1)) / scale;
    }

    private int frictionFor(int i1)
    {
        int j1;
        // This divides by power; inside planShot, speedFor runs first in the same step and forces
        // power to at least 1. The last step can pass a negative i1: with power 100, -5 gives -5
        // and returns 1, while -3 with power 500 truncates to 0 and returns 16.
        if ((j1 = (i1 * 100) / power) >= 90)
            return 2;
        if (j1 >= 80)
            return 2;
        if (j1 >= 70)
            return 4;
        if (j1 >= 60)
            return 4;
        if (j1 >= 50)
            return 8;
        if (j1 >= 40)
            return 8;
        if (j1 >= 30)
            return 12;
        if (j1 >= 20)
            return 12;
        if (j1 >= 10)
            return 16;
        return j1 < 0 ? 1 : 16;
    }

    private int[] findCell(int j, int k)
    {
        int ai[] = {
            0, gridSize[1]
        };
        // Returns {column, row}. The row is the last lattice row whose top lies above k, or
        // gridSize[1] if none does. A point right of every column edge keeps column 0.
        for (int i1 = 0; i1 < gridSize[1]; i1++)
        {
            if (aPlayList[i1][0][1] >= k)
            {
                ai[1] = i1 - 1;
                if (ai[1] < 0)
                    ai[1] = 0;
                break;
            }
        }

        for (int j1 = 0; j1 < gridSize[0]; j1++)
        {
            if (aPlayList[ai[1]][j1][0] > j)
            {
                ai[0] = j1 - 1;
                if (ai[0] < 0)
                    ai[0] = 0;
                break;
            }
        }

        return ai;
    }

    private int speedFor(int i1)
    {
        // Writing the field also keeps frictionFor from dividing by zero.
        if (power <= 0)
            power = 1;
        int j1;
        int speed;
        // With power 100 and maxSpeed 5: 60 left gives 5, 25 left gives 3, and 5 left gives 1. The
        // clamp below keeps every step moving at least one unit.
        if ((j1 = (i1 * 100) / power) >= 50)
            speed = maxSpeed;
        else
        if (j1 >= 30)
            speed = maxSpeed - 1;
        else
        if (j1 >= 20)
            speed = maxSpeed - 2;
        else
        if (j1 >= 10)
            speed = maxSpeed - 3;
        else
            speed = maxSpeed - 4;
        if (speed < 1)
            speed = 1;
        return speed;
    }

    private int[] ballScreenPos()
    {
        int j1;
        int ai1[];
        // The ball sits in row ballCell[1] + distance, at the cell's middle plus distanceFraction
        // tenths of its height. With height 10 and fraction 5, y = row top + 5 + 5.
        if ((j1 = ballCell[1] + distance) <= 0)
            ai1 = segmentDelta(ballCell[0], j1);
        else
            ai1 = segmentDelta(ballCell[0], j1 - 1);
        ai1[0] = aPlayList[j1][ballCell[0]][0] + ai1[0] / 2;
        ai1[1] = aPlayList[j1][ballCell[0]][1] + ai1[1] / 2 + (distanceFraction * ai1[1]) / 10;
        return ai1;
    }

    private int[] pathPoint(int j1)
    {
        return new int[] {
            (pathPoints[j1][0] / scale) * 1, (pathPoints[j1][1] / scale) * 1
        };
    }

    private int ballDiameter()
    {
        // gridSize[0] must stay below 25, since ballSize has five entries.
        return ballSize[gridSize[0] / 5];
    }

    private int[] ballCenter()
    {
        int ai[] = segmentDelta(ballCell[0], ballCell[1]);
        ai[0] = GolfGame.halfWidth;
        ai[1] = aPlayList[ballCell[1]][ballCell[0]][1] + ai[1] / 2;
        return ai;
    }

    private void drawBackdrop()
    {
        MainRenderer.drawSkyPattern(61);
        MainRenderer.drawClouds(61);
        // Each slopeDir step shifts the markers by 64 of 256.
        MainRenderer.drawHorizon(Camera.heading + slopeDir * 64 % 256, 50);
    }

    private int[] aimResult(int[] aBall, int[] aCup)
    {
        int ai[] = findCell(aBall[0], aBall[1]);
        int ai1[] = findCell(aCup[0], aCup[1]);
        int ai2[] = {
            0, 0
        };
        // Returns {whole cells, tenths}. Above the grid top it measures straight-line pixels over
        // the top row's height, with random tenths.
        if (aPlayList[0][0][1] > aCup[1])
        {
            ai2[0] = MathUtil.sqrt((aCup[0] - aBall[0]) * (aCup[0] - aBall[0]) + (aCup[1] - aBall[1]) * (aCup[1] - aBall[1])) / segmentDelta(0, 0)[1];
            ai2[1] = GolfGame.randomInt(10);
            return ai2;
        }
        int ai3[] = segmentDelta(ai1[0], ai1[1]);
        int i1 = aPlayList[ai1[1]][ai1[0]][0] - aCup[0];
        int j1 = aPlayList[ai1[1]][ai1[0]][1] - aCup[1];
        int k1 = ai[0] - ai1[0];
        int l1 = ai[1] - ai1[1];
        if (k1 < 0)
        {
            k1 *= -1;
            i1 = ai3[0] - i1;
        }
        if (l1 < 0)
        {
            l1 *= -1;
            j1 = ai3[1] - j1;
        }
        // Inside the grid the whole part is the larger of the column and row gaps.
        if (k1 > l1)
            ai2[0] = k1;
        else
            ai2[0] = l1;
        if (i1 < 0)
            i1 *= -1;
        if (j1 < 0)
            j1 *= -1;
        // Tenths come from the cup's offset within its cell, scaled so a full cell would be 10.
        if (i1 > j1)
            ai2[1] = (i1 * 10) / ai3[0];
        else
            ai2[1] = (j1 * 10) / ai3[1];
        return ai2;
    }

    private void drawPowerBar(int i1, int j1, int k1, boolean flag)
    {
        int l1 = (k1 / multiList) * multiList;
        int k2 = 0;
        MainRenderer.graphics.setClip(i1 - 4, j1, k1 + 8, GolfGame.screenHeight);
        for (int l2 = i1; l2 < (i1 + l1) - 15; l2 += 15)
            MainRenderer.graphics.drawImage(GolfGame.cloudImages[10], l2, j1, 20);

        MainRenderer.graphics.drawImage(uiImages[3], i1 - 4, j1, 20);
        MainRenderer.graphics.drawImage(GolfGame.cloudImages[10], ((i1 + l1) - GolfGame.cloudImages[10].getWidth()) + 4, j1, 20);
        MainRenderer.graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        if (flag || GolfGame.showMenu)
            MainRenderer.graphics.drawImage(GolfGame.cloudImages[11], GolfGame.screenWidth - (GolfGame.cloudImages[11].getWidth() + 2), GolfGame.screenHeight - 48, 20);
        int l2 = 0;
        do
        {
            if (l2 >= GolfGame.screenWidth)
                break;
            // Each row has 10 entries, so ten images must cover the screen width.
            MainRenderer.graphics.drawImage(uiImages[aBumpMap[slopeDir][k2]], l2, 35, 20);
            l2 += uiImages[aBumpMap[slopeDir][k2]].getWidth();
            k2++;
        } while (true);

        if (state == ST_POWER)
            MathUtil.fillGradient(MainRenderer.graphics, i1, j1 + 4, l1, 4, 0xffff00, 0xff0000, 64, powerMeter);
        int l3;
        // Marks needed_power on the bar. The floor of 8 also keeps the divisions by l3 below from
        // hitting zero.
        if ((l3 = (needed_power * l1) / maxPower - GolfGame.cloudImages[26].getHeight() / 2) <= 0)
            l3 = 8;
        // Slope profile line along the middle column
        int i5 = slopeAt(gridSize[0] >> 1, gridSize[1]);
        int i6 = i1;
        int i2;
        int l6 = i2 = GolfGame.screenHeight - 24;
        int l5 = l3 / gridSize[1];
        int i7 = 1;
        MainRenderer.graphics.setColor(0x00ffffff);
        // Profile of the middle column from bottom to top. It bends only where the slope changes,
        // and each bend is limited to 6 pixels.
        for (int j7 = gridSize[1] - 1; j7 > 0; j7--)
        {
            int j5 = slopeAt(gridSize[0] >> 1, j7);
            i7++;
            if (i5 != j5)
            {
                int j6 = i2 - j5;
                if (l6 - j6 > 6)
                    j6 = l6 - 6;
                else
                if (l6 - j6 < -6)
                    j6 = l6 + 6;
                MainRenderer.graphics.drawLine(i6, i2, i6 + l5 * i7, j6);
                i6 += l5 * i7;
                i5 = j5;
                i2 = j6;
                i7 = 1;
            }
        }

        MainRenderer.graphics.drawLine(i6, i2, i1 + k1 - 15, i2);
        int i8;
        if (power <= 1)
            i8 = 4;
        else
        if ((i8 = (power * maxPower) / l3) > 20)
            i8 = 20;
        MainRenderer.drawText(GolfGame.toDigits(i8), -1, GolfGame.screenWidth - 20, j1 - 10, 0, 1, -1);
        MainRenderer.graphics.drawImage(GolfGame.cloudImages[26], i1 + l3, (j1 - GolfGame.cloudImages[26].getHeight()) + 3, 20);
    }

    private static int parDifference()
    {
        int j1;
        // Maps strokes minus par from -3..7 onto 0..10; anything else gives -1.
        switch ((j1 = GolfGame.getTickCount() - GolfGame.aimTable[GolfGame.levelInfo[2] - 1][GolfGame.frameIndex + 3]))
        {
        case -3: 
            return 0;

        case -2: 
            return 1;

        case -1: 
            return 2;

        case 0: // '\0'
            return 3;

        case 1: // '\001'
            return 4;

        case 2: // '\002'
            return 5;

        case 3: // '\003'
            return 6;

        case 4: // '\004'
            return 7;

        case 5: // '\005'
            return 8;

        case 6: // '\006'
            return 9;

        case 7: // '\007'
            return 10;
        }
        return -1;
    }

    private void drawBall(int i1, int j1, int k1)
    {
        if (won)
        {
            MainRenderer.graphics.setColor(0x00ffffff);
            if (shotdir == 5)
                MainRenderer.graphics.fillArc(i1, j1, ballDiameter() - k1, ballDiameter() - k1, 0, 180);
            else
                MainRenderer.graphics.fillArc(i1, j1, ballDiameter() - k1, ballDiameter() - k1, 0, 360);
        } else
        {
            MainRenderer.graphics.setColor(0);
            MainRenderer.graphics.fillArc(i1 + ballDiameter() / 2, j1 + ballDiameter() - 1, ballDiameter() - k1, ballDiameter() - 2, 0, 360);
            MainRenderer.graphics.setColor(0x00ffffff);
            MainRenderer.graphics.fillArc(i1, j1, ballDiameter() - k1, ballDiameter() - k1, 0, 360);
        }
    }

    private void drawFrame()
    {
        if (greenImage == null)
            return;
        int ai[] = ballCenter();
        boolean flag = false;
        drawBackdrop();
        MainRenderer.graphics.drawImage(greenImage, 0, 50, 0);
        if (state == ST_READY)
            drawGrid();
        if (state == ST_READY || state == ST_POWER || state == ST_LOAD)
            flag = true;
        MainRenderer.animateIndicator();
        MainRenderer.drawPlayHud(false, 100, 100, true, false);
        drawPowerBar(70, GolfGame.screenHeight - 17, GolfGame.screenWidth - 80, flag);
        MainRenderer.graphics.setClip(0, 65, GolfGame.screenWidth, 170);
        // Draw the dark hole circle
        MainRenderer.graphics.setColor(0);
        MainRenderer.graphics.fillArc(GolfGame.halfWidth - ballDiameter() + 2, ai[1] - ballDiameter() / 2, ballDiameter() + 3, ballDiameter(), 0, 360);
        switch (state)
        {
        case ST_LOAD: // '\0'
        {
            if (GolfGame.showMenu)
            {
                MainRenderer.drawText(GolfGame.courseTextA[0][19 + hole], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
                break;
            }
            int ai2[] = ballScreenPos();
            drawBall(GolfGame.halfWidth - ballDiameter() / 2, ai2[1] - ballDiameter() / 2, 0);
            int il1;
            if ((il1 = parDifference()) != 0 && il1 <= 3)
                MainRenderer.drawText(GolfGame.courseTextA[0][5 + il1 - 1], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            break;
        }

        case ST_READY: // '\001'
        {
            int ai2[] = ballScreenPos();
            drawBall(GolfGame.halfWidth - ballDiameter() / 2, ai2[1] - ballDiameter() / 2, 0);
            if (animCount < lastI)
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
            int ai3[];
            for (int j5 = 0; j5 < lastI; j5++)
            {
                if ((ai3 = pathPoint(j5))[0] <= 0 && ai3[1] <= 0)
                    break;
                if (animCount == j5)
                    MainRenderer.graphics.fillArc(ai3[0] - ballSize[1] / 2, ai3[1] - ballSize[1] / 2, ballSize[1], ballSize[1], 0, 360);
            }

            break;
        }

        case ST_STROKE_PAUSE: // '\002'
        {
            int i1;
            // Values 7 and up use the same text with " Over Par" appended.
            if ((i1 = parDifference()) >= 7)
            {
                int j2 = GolfGame.concat(GolfGame.courseTextA[0][8 + i1], " Over Par".getBytes());
                MainRenderer.drawText(GolfGame.sharedBuffer, j2, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
                return;
            } else
            {
                MainRenderer.drawText(GolfGame.courseTextA[0][8 + i1], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
                return;
            }
        }

        case ST_AIM: // '\003'
            if (lastI >= pathIndex)
            {
                int ai3[];
                // A point above y 70 skips to the path's end. lastPt keeps the last drawn position
                // for ST_SHOT and ST_ROUND.
                if ((ai3 = pathPoint(pathIndex))[1] < 70)
                    pathIndex = lastI;
                else
                    lastPt = ai3;
                drawBall(lastPt[0] - ballDiameter() / 2, lastPt[1] - ballDiameter() / 2, 0);
                int ai1[] = aimResult(ai, ai3);
                distance = ai1[0];
                distanceFraction = 1 + ai1[1] % 9;
            }
            if (!GolfGame.showMenu)
                return;
            break;

        case ST_POWER: // '\004'
        {
            int ai2[] = ballScreenPos();
            drawBall(GolfGame.halfWidth - ballDiameter() / 2, ai2[1] - ballDiameter() / 2, 0);
            break;
        }

        case ST_SHOT: // '\006'
            drawBall(lastPt[0] - ballDiameter() / 2, lastPt[1] - ballDiameter() / 2, 0);
            return;

        case ST_BROKEN: // '\007'
            MainRenderer.drawText(GolfGame.courseTextA[0][18], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            return;

        case ST_ROUND: // '\b'
            if (!done)
            {
                drawBall(lastPt[0] - ballDiameter() / 2, lastPt[1] - ballDiameter() / 2, 0);
                MainRenderer.drawText(GolfGame.courseTextA[5][13], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            } else
            {
                MainRenderer.drawText(GolfGame.courseTextA[5][12], -1, GolfGame.halfWidth, GolfGame.halfHeight - 30, 1, 0, -1);
            }
            break;

        default:
            return;
        }
        if (!GolfGame.showMenu)
            MainRenderer.drawText((new StringBuffer()).append("").append(distance).append(".").append(distanceFraction).toString().getBytes(), -1, GolfGame.screenWidth - 18, GolfGame.screenHeight - 45, 1, 1, -1);
        else
        if (GolfGame.windPower == 0)
            MainRenderer.drawText((new StringBuffer()).append(strokes).append("/ 2").toString().getBytes(), -1, GolfGame.screenWidth - 18, GolfGame.screenHeight - 45, 1, 1, -1);
        else
            MainRenderer.drawText((new StringBuffer()).append(strokes).append("/ 1").toString().getBytes(), -1, GolfGame.screenWidth - 18, GolfGame.screenHeight - 45, 1, 1, -1);
    }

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

    boolean ready = false;

}
