/*
 * Runs one golf hole from loading to the result and drives the screens reached from it: the
 * top-down aiming map, the pause menu and a hole picker. Control has two levels. globalMode picks
 * what tick, handleKeys and draw do (200 loading, 300 play, 400 map, 500 menu, 600 hole picker).
 * Inside it, subState names the current step, and mode walks that step through entry (100),
 * running (200) and exit (300). A step asks for its successor with setNextSubState, and
 * advanceMode applies the change one stage per tick, so each step's exit code runs before the next
 * step's entry code. Most data passes through static fields of GolfGame, Course and MainRenderer,
 * with ball, camera and terrainRenderer sharing one Walker and one Camera.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements StateHandler
{

    // ── Constants ────────────────────────────────────────────────────────────
    private static final int SUBSTATE_LOAD_BEGIN  = 200;
    private static final int SUBSTATE_LOAD_END    = 206;

    /**
     * Play substates used below: 0 result, 110 aim and swing, 120 address, 130 swing animation,
     * 140 launch, 150 flight, 160 landing, 300 free look and 301 flyover.
     */
    public int subState = SUBSTATE_LOAD_BEGIN;
    /**
     * Holds the substate asked for by setNextSubState until advanceMode switches to it at the end
     * of the exit stage.
     */
    public int pendingSubState = 0;
    /**
     * 1 means a substate change has been asked for; advanceMode puts it back to 0 when the switch
     * happens.
     */
    public int phase = 0;
    /**
     * Starts at 100 so that the first dispatched tick runs the entry code of the starting
     * substate.
     */
    public int mode = 100;
    /**
     * The globalMode that menu 500 and hole picker 600 return to when they close.
     */
    public int savedGlobalMode;

    /**
     * Scratch storage for drawTerrainGrid: 360 points, laid out as rows of 15, holding world
     * position, camera-space position, screen position, colour index and a visibility flag for
     * each point.
     */
    public int[][] segmentCoords;
    public int[][] segmentViewCoords;
    public int[]   segmentScreenX;
    public int[]   segmentScreenY;
    public int[]   segmentColor;
    public boolean[] segmentVisible;
    /**
     * Three 3-element vectors that drawTerrainGrid reuses for its direction and offset arithmetic,
     * so the grid code allocates no vectors per frame.
     */
    public int[]   tmpVecA, tmpVecB, tmpVecC;

    public static int globalMode = 200;

    /**
     * openMap sets this to 0, and nothing else in this class changes it.
     */
    public int scrollX;
    /**
     * Vertical scroll of the map panel in map rows; scrollMap and openMap keep it within
     * 0..maxScrollY - panelSize.
     */
    public int scrollY = 0;
    /**
     * Map height in rows; updateResult also treats 512 as the vertical edge of the course.
     */
    public int maxScrollY = 512;
    /**
     * Aim direction in 256 steps per turn, shared through a static field; computeShotParams turns
     * it into aimHeading by subtracting 192.
     */
    public static int angle = 0;
    /**
     * Length of the aim line on the map panel, read from GolfGame.getClubRange by refreshRange.
     */
    public int clubRange;
    /**
     * End point of the map aim line, written by updateLineEnd and read by drawPanel in the same
     * frame.
     */
    public int lineEndX;
    public int lineEndY;

    /**
     * Map panel height, scaled from a 128-wide layout: a screen width of 176 gives 176 * 100 / 128
     * = 137.
     */
    public static int panelSize;
    public static int panelOffset;
    /**
     * draw returns at once while this is true, so no part of the screen is drawn.
     */
    public boolean paused = false;

    /**
     * cycleDisplayMode sets this and the three fields below it, which drawView passes on to
     * terrainRenderer.render.
     */
    public static int displayMode = 0;
    public static int columnStep = 1;
    /**
     * Counts running ticks of the address substate 120.
     */
    public static int idleTicks = 0;
    public static boolean markSpans = false;
    public static boolean shadedTerrain  = false;

    /**
     * The constructor creates these once and shares ball and camera among them, so every component
     * works on the same ball and view.
     */
    Course       course      = null;
    TreeRenderer terrainRenderer = null;
    Camera       camera      = null;
    Walker         ball       = null;
    Hud          hud         = null;

    /**
     * Heading, range cap and speed given to ball.startMove; computeShotParams and setupLevel set
     * them.
     */
    int   aimHeading;
    int   maxRange;

    int   ballSpeed;
    /**
     * When true, drawView skips the terrain render on frames where overviewCamera is false.
     */
    public static boolean reuseFrame = false;

    /**
     * While true, the entry of substate 110 picks the club, recomputes the shot values and rolls
     * the wind. drawPanel and openMap clear it; updateShotEffect sets it again.
     */
    boolean   autoAim  = true;
    /**
     * 8x8 tile filled with the course's out-of-bounds pattern, drawn beside the "OB" label on the
     * map panel.
     */
    Image    obstacleSwatch = null;

    /**
     * Chooses the overview branch of drawView; setupLevel, updateFreeLook and updateFlyover set
     * it, and their exits or the first play press clear it.
     */
    boolean   overviewCamera;
    /**
     * True while the flyover substate 301 runs; drawView then draws the landing arrow near the
     * landing point.
     */
    boolean   inFlyover;
    /**
     * True when club index 13 is selected; the flight then skips substate 150 and the camera is
     * not steered.
     */
    boolean   putterSelected;
    /**
     * Set by a cheat key in substate 110; drawView then records the hole score and forces substate
     * 0.
     */
    boolean   ballInHole;
    /**
     * False until the first 16448 press in play; until then handleKeys does not hand input to
     * handleAim and drawView shows the hole information.
     */
    boolean   playStarted;
    /**
     * Screen row of the horizon, used by the sky, clouds, horizon and grid drawing; drawView moves
     * it away from baseGroundY during flight.
     */
    int groundY;

    int baseGroundY;
    /**
     * Yards from the challenge tee to the ball, set by evaluateChallenge and shown by
     * drawScoreBanner.
     */
    int   shotDistance;

    /**
     * Set at the end of a swing when MainRenderer.accuracyTier is below 1.
     */
    boolean   perfectShot;
    /**
     * While true, resetShot keeps the current club instead of calling chooseClub.
     */
    boolean   clubChosen;
    /**
     * Animation and wait counter; updateResult uses it as a frame delay and drawView advances it
     * while drawing markers.
     */
    int   frameCounter;
    /**
     * Where the last shot began; an out-of-bounds ball is put back here.
     */
    public static int   shotStartX;
    public static int   shotStartY;

    private boolean isSubState(int state) {
        return subState == state;
    }

    /**
     * The mode values 100, 200 and 300 are the entry, running and exit stages of the current
     * substate.
     */
    private boolean isEntering() {
        return mode == 100;
    }

    private boolean isRunning() {
        return mode == 200;
    }

    private boolean isExiting() {
        return mode == 300;
    }

    public GameScreen() {
        MathUtil.initProjection(GolfGame.screenWidth, 100);
        Tilemap.bindScreen();
        Tilemap.resetClip();

        // 360 entries cover 24 rows of 15 grid points, the index range drawTerrainGrid writes and
        // reads.
        segmentCoords  = new int[360][];
        segmentViewCoords = new int[360][];
        segmentScreenX = new int[360];
        segmentScreenY = new int[360];
        segmentColor   = new int[360];
        segmentVisible = new boolean[360];
        tmpVecA        = new int[3];
        tmpVecB        = new int[3];
        tmpVecC        = new int[3];

        // panelOffset shifts the map rows drawn by drawPanel; see the top value computed there.
        panelSize   = GolfGame.screenWidth * 100 / 128;
        panelOffset = 35;

        camera  = new Camera();
        ball    = new Walker();
        terrainRenderer = new TreeRenderer(camera, ball);
        course  = new Course(ball);
        hud     = new Hud();

        // Each point gets its own 3-element vector because MathUtil.copy writes into these arrays
        // in place.
        for (int i = 0; i < 360; i++) {
            segmentCoords[i] = new int[3];
            segmentViewCoords[i] = new int[3];
        }

        // Both values start 134 pixels above the bottom of the screen; drawView moves groundY away
        // from baseGroundY during flight.
        groundY = baseGroundY = GolfGame.screenHeight - 134;
        // levelInfo[2] is the hole number starting at 1; the hole tables below are read at row
        // levelInfo[2] - 1.
        GolfGame.levelInfo[2] = 1;
    }

    /**
     * Moves the substate cycle one stage per call. Entry always moves to running; running moves to
     * exit only after a request; exit applies pendingSubState and returns to entry. A request made
     * while running therefore takes effect over the following ticks: exit of the old substate on
     * the next tick, then entry of the new one, then running. With no request the substate keeps
     * running.
     */
    private void advanceMode() {
        if (phase == 1 && mode == 200) {
            mode = 300;
        } else if (phase == 1 && mode == 300) {
            subState = pendingSubState;
            mode = 100;
            pendingSubState = 0;
            phase = 0;
        } else if (phase == 0 && mode == 100) {
            mode = 200;
        }
    }

    /**
     * A second call before the switch replaces the pending target, so the last request made wins.
     */
    private void setNextSubState(int nextSubState) {
        pendingSubState = nextSubState;
        phase = 1;
    }

    /**
     * Restarts at loading; enter builds the images this screen needs before the first tick.
     */
    public final void enter() {
        subState     = SUBSTATE_LOAD_BEGIN;
        globalMode   = 200;
        int i;

        Assets.game.setupBackground();
        // The ground pattern is used only to fill the close-up panel image below.
        Tilemap groundPattern = new Tilemap("/game/ground_bk.img", 0);

        obstacleSwatch = Image.createImage(8, 8);
        MainRenderer.drawPatternFill(obstacleSwatch.getGraphics(), course.obPattern, 0, 0, 8, 8, false);

        // 76x65 image filled with the ground pattern; drawCloseUpPanel shows it while a bunker
        // shot plays.
        GolfGame.closeUpPanelImage = Image.createImage(76, 65);
        MainRenderer.drawPatternFill(GolfGame.closeUpPanelImage.getGraphics(), groundPattern, 0, 0, 76, 65, true);

        // Clearing the old reference first lets the previous image array be collected while the
        // new images load.
        if (GolfGame.gameUiImages != null) {
            GolfGame.gameUiImages = null;
        }
        GolfGame.gameUiImages = new Image[41];
        // Images game_ui_0 through game_ui_40 are stored at the index matching their file number;
        // drawView uses 0 and 38..40, drawPanel uses 26.
        for (i = 0; i < 41; i++) {
            GolfGame.gameUiImages[i] = Assets.game.loadPng(
                    new StringBuffer().append("game_ui_").append(i).toString(), (byte) 1, false);
        }

        // Music stays off until the entry of substate 110 turns it on.
        Music.setEnabled(false);
        GolfGame.inBunker = false;
        System.gc();

        // Initial aim angle for the current hole
        if (GolfGame.teeIndex == 1 || GolfGame.challengeType == 3) {
            // The row is hole - 1. With teeIndex 1 or challengeType 3, column 0 of backTeeStarts is
            // used. Otherwise aimAngles column challengeType * 2 + challengeLevel is used, so challengeType 1
            // with challengeLevel 1 reads column 3.
            angle = GolfGame.backTeeStarts[GolfGame.levelInfo[2] - 1][0];
        } else {
            angle = GolfGame.aimAngles[GolfGame.levelInfo[2] - 1][GolfGame.challengeType * 2 + GolfGame.challengeLevel];
        }
        // Brings a table value into 0..255, for example 300 becomes 44.
        angle %= 256;

        // With playStarted false, the first 16448 press in play goes through the start path in
        // handleKeys rather than handleAim.
        playStarted      = false;
        GolfGame.tickFrame = 1;
    }

    /**
     * Returns the screen to loading and drops the close-up image and the level data, so the next
     * enter starts from scratch.
     */
    public final void leave() {
        subState   = SUBSTATE_LOAD_BEGIN;
        globalMode = 200;
        GolfGame.closeUpPanelImage = null;
        Course.clearLevel();
        System.gc();
    }

    // ── tick ───────────────────────────────────────────────
    public final void tick() {
        // Modes 400, 500 and 600 do nothing here, so the substate cycle and the ball stand still
        // while the map, menu or hole picker is open.
        if (globalMode == 100) {
            dispatchSubState();
        } else if (globalMode == 200) {
            updateLoading();
        } else if (globalMode == 300) {
            // The ball moves before the substate code reads its stage, and the camera view is
            // refreshed after the substate has moved the target.
            ball.tick();
            dispatchSubState();
            camera.updateView();
        }
    }

    public final void handleKeys() {
        // Input is read only while the current substate is in its running stage, so keys pressed
        // during entry or exit ticks are ignored.
        if (!isRunning()) {
            return;
        }

        // No keys are read while loading.
        if (globalMode == 200) {
            MainRenderer.drawLoadingScreen(6, subState - SUBSTATE_LOAD_BEGIN);
            return;
        }

        if (globalMode == 300) {
            if (Input.pressed(16)) {
                // Menu 500 restores globalMode from savedGlobalMode once Assets reports it done.
                savedGlobalMode = globalMode;
                globalMode = 500;
                GolfGame.menuCursor = 0;
                GolfGame.screenState = 0;
                return;
            }
            // Without cheatEnabled this press is used up and nothing else is handled this tick.
            if (Input.pressed(65536)) {
                if (Assets.cheatEnabled) {
                    savedGlobalMode = globalMode;
                    globalMode = 600;
                    GolfGame.menuCursor = 0;
                    GolfGame.screenState = 0;
                    // Screen 600 edits choiceIndex starting from the current hole; its entry 0
                    // copies the hole back.
                    GolfGame.choiceIndex = GolfGame.levelInfo[2];
                }
                return;
            }
            if (playStarted) {
                handleAim();
                return;
            }
            // While playStarted is false, fire resets the angle from the hole tables and requests
            // 110; after that, handleAim receives the input.
            if (Input.pressed(16448)) {
                playStarted = true;
                overviewCamera = false;
                inFlyover = false;
                reuseFrame = true;
                // Unlike enter, this path tests teeIndex alone, so challengeType 3 with another
                // tee reads aimAngles here.
                if (GolfGame.teeIndex == 1) {
                    angle = GolfGame.backTeeStarts[GolfGame.levelInfo[2] - 1][0];
                } else {
                    angle = GolfGame.aimAngles[GolfGame.levelInfo[2] - 1][GolfGame.challengeType * 2 + GolfGame.challengeLevel];
                }
                setNextSubState(110);
            }
            return;
        }

        if (globalMode == 400) {
            // The map takes input through handleMapMenu; there the 16448 keys return to play.
            handleMapMenu();
            return;
        }

        if (globalMode == 500) {
            // updateMenu returns true when the menu has closed; swingActive is cleared so drawView
            // renders the scene again.
            if (Assets.game.updateMenu()) {
                globalMode = savedGlobalMode;
                MainRenderer.swingActive = false;
            }
            return;
        }

        if (globalMode == 600) {
            handleHoleSelect();
        }
    }


    public final void draw() {
        if (paused) {
            return;
        }

        switch (globalMode) {
            case 200:
                MainRenderer.drawLoadingScreen(6, subState - SUBSTATE_LOAD_BEGIN);
                break;

            // The scene is drawn while the substate runs, and also on the entry and exit ticks of
            // 130 and 140; other entry and exit ticks in play draw only the HUD.
            case 300:
                if (isRunning()) {
                    drawView();
                    break;
                }
                if (isSubState(140)) {
                    drawView();
                    break;
                }
                if (isSubState(130)) {
                    drawView();
                }
                break;

            case 400:
                // Modes 500 and 600 return before hud.render, so the HUD is not drawn over the
                // menu or the hole picker; the other modes fall through to it.
                if (isRunning()) {
                    drawPanel(ball.baseX, ball.baseY);
                }
                break;

            case 500:
                if (isRunning()) {
                    MainRenderer.drawCurrentScreen();
                }
                return;

            case 600:
                if (isRunning()) {
                    drawHoleSelect();
                }
                return;

            default:
                break;
        }
        hud.render(MainRenderer.graphics);
    }

    // ────────────────────────────────────────────────────────
    //  updateLoading() — loading sequence
    // ────────────────────────────────────────────────────────
    private void updateLoading() {
        // Substate 205's entry tick also sets up the level; in gameMode 3 the tee and pin come
        // from challengeTable.
        if (isEntering()) {
            // That is the entry of 205, between the exits of 204 and 205, each of which sends its
            // number to course.handleCommand.
            if (subState == SUBSTATE_LOAD_BEGIN + 5) {
                setupLevel();
                if (GolfGame.gameMode == 3) {
                    loadHole();
                }
                MainRenderer.swingActive = false;
            }
        } else if (isRunning()) {
            // Step through init sequence
            if (subState == SUBSTATE_LOAD_BEGIN) {
                setNextSubState(201);
            } else if (subState == 201) {
                setNextSubState(202);
            } else if (subState == 202) {
                setNextSubState(203);
            } else if (subState == 203) {
                setNextSubState(204);
            } else if (subState == 204) {
                setNextSubState(205);
            } else if (subState == 205) {
                setNextSubState(SUBSTATE_LOAD_END);
            } else if (subState == SUBSTATE_LOAD_END) {
                // This ends loading. clubChosen is cleared so that resetShot picks a club. tick()
                // then dispatches 206 under globalMode 300, where no handler matches, so only its
                // exit tick runs before substate 0 starts.
                setNextSubState(0);
                globalMode  = 300;
                clubChosen = false;
                resetShot();
                checkBunkerLie();
                GolfGame.inBunker = false;
                GolfGame.ballInHole = false;
            }
        } else if (isExiting()) {
            switch (subState) {
                // The hole file is read on the exit of 200, for example hole 7 loads
                // "/hole/7.hol"; in gameMode 3 the hole number comes from column 0 of the
                // challenge row.
                case SUBSTATE_LOAD_BEGIN:
                    if (GolfGame.gameMode == 3) {
                        GolfGame.setHole(GolfGame.challengeTable[GolfGame.getChallengeRow()][0]);
                    }
                    course.loadLevel(new StringBuffer().append("/hole/")
                            .append(GolfGame.levelInfo[2]).append(".hol").toString());
                    break;
                case 201:
                case 202:
                case 203:
                case 204:
                case 205:
                    // Steps 201..205 pass their own number as the command, so the course work is
                    // spread over five exit ticks.
                    course.handleCommand(subState);
                    break;
                default:
                    break;
            }
        }
        advanceMode();
    }

    /**
     * Places the ball at spawn and sets defaults (heading 196, range 200, speed 5) that
     * computeShotParams replaces later.
     */
    private void setupLevel() {
        // The renderer samples the course through this field, and camera.reset is given the
        // renderer once the sampler is set.
        terrainRenderer.sampler = course;
        camera.reset(terrainRenderer);
        ball.owner = terrainRenderer;
        ball.reset();
        ball.placeAtSpawn();
        ball.loadPin();
        ball.heading = 196;
        maxRange  = 200;
        ballSpeed  = 5;
        // The camera target sits on the ball at height 0, with track mode 1 and no turn, the same
        // set-up resetShot uses.
        camera.setTarget(ball.posX, 0, ball.posY);
        camera.setTrackMode(1);
        camera.setTurn(0);

        // chooseClub compares ball.baseX/baseY with the course start, so it is called after
        // placeAtSpawn.
        chooseClub();
        overviewCamera   = true;
        // 80 is the view distance the overview uses; leaving free look or the flyover sets 40.
        camera.viewDistance = 80;
    }

    /**
     * Used in gameMode 3 to put the ball back on the challenge tee before the next attempt, then
     * to recompute heading, range and speed.
     */
    private void placeBall() {
        ball.setOrigin(Course.startX, Course.startY);
        computeShotParams();
    }

    private void resetShot() {
        // The club is picked only while clubChosen is false, and setting it afterwards makes later
        // calls keep the player's choice.
        if (!clubChosen) {
            chooseClub();
            clubChosen = true;
        }
        // Resets the ball origin to where it lies, and startMove is given the current aim; the
        // exit of 110 calls startMove again with the range scaled by the swing.
        ball.setOrigin(ball.posX, ball.posY);
        camera.setTarget(ball.posX, 0, ball.posY);
        camera.setTrackMode(1);
        camera.setTurn(0);
        ball.startMove(aimHeading, maxRange, ballSpeed);
        camera.setYawSpeed(128, 0);
        // The camera looks along the ball's sight data with the values 11 and 180; free look uses
        // 30 and 320 and flight uses 20 and 200.
        camera.lookAt(ball.sightPos, ball.angleBuf, 11, 180);
        reuseFrame = false;
        MainRenderer.swingActive = false;
        // Drift from the last shot is cleared along with the hole and putter flags, and the
        // horizon is put back at its base row.
        ball.windDrift = 0;
        ball.curveDrift   = 0;
        ballInHole   = false;
        putterSelected   = false;
        groundY = baseGroundY;
    }

    private void drawView() {
        // During substates 140, 150 and 160, a ballScreenY above baseGroundY pushes groundY down by
        // the gap. For example, baseGroundY 186 and ballScreenY 150 give a lift of 36 and a groundY of
        // 222. The same lift shifts pinScreenY, shadowScreenY and the golfer.
        int lift = 0;

        // Outside these three substates groundY keeps whatever value it last had.
        if (isSubState(140) || isSubState(150) | isSubState(160)) {
            if (ball.ballScreenY < baseGroundY) {
                lift = baseGroundY - ball.ballScreenY;
                groundY = baseGroundY + lift;
            } else {
                groundY   = baseGroundY;
            }
        }

        // While the swing gauge is up the terrain, ball and golfer are not redrawn; only the HUD,
        // the reuseFrame update and the messages below run.
        if (!MainRenderer.swingActive) {
            drawTerrainBackground();
            if (overviewCamera) {
                MathUtil.resetFrame();
                // The three display options come from cycleDisplayMode.
                terrainRenderer.render(markSpans, shadedTerrain, columnStep, true);
                MathUtil.drawSkyBand(MainRenderer.graphics, groundY,  10, true,  0);
                MathUtil.drawSkyBand(MainRenderer.graphics, groundY + 10, 90, false, 10);

                int distance;
                if (isSubState(0)) {
                	// The camera eye has 8 fraction bits, and >> 8 brings it to course units.
                	// Substate 0 measures from pinX/pinY; the others measure from
                	// landingX/landingY.
                	distance = MathUtil.sqrt(GolfGame.distanceSquared(ball.pinX, ball.pinY, camera.camX >> 8, camera.camZ >> 8));
                } else {
                	distance = MathUtil.sqrt(GolfGame.distanceSquared(ball.landingX, ball.landingY, camera.camX >> 8, camera.camZ >> 8));
                }

                // The landing arrow needs both the flyover and the camera within 30 units of the
                // landing point; otherwise, once play has begun, the aim grid and four triangles
                // are drawn.
                if (inFlyover && distance < 30) {
                    terrainRenderer.projectLanding();
                    terrainRenderer.drawLandingArrow(frameCounter++);
                } else if (playStarted) {
                    drawCameraGrid();
                    // One triangle sits on the horizon at the centre, one 45 rows above the
                    // bottom, and two sit 40 rows below the horizon at x = halfWidth -
                    // (screenWidth / 2 - 15) and halfWidth + (screenWidth / 2 - 15).
                    MainRenderer.drawTriangle(2, GolfGame.halfWidth,  groundY,    5, 3, 16711680);
                    MainRenderer.drawTriangle(3, GolfGame.halfWidth,  GolfGame.screenHeight - 45, 20, 5, 16711680);
                    MainRenderer.drawTriangle(0, GolfGame.halfWidth - (GolfGame.screenWidth / 2 - 15), groundY + 40, 12, 5, 16711680);
                    MainRenderer.drawTriangle(1, GolfGame.halfWidth + (GolfGame.screenWidth / 2 - 15), groundY + 40, 12, 5, 16711680);
                }

                if (!playStarted) {
                    // Before play the flag appears when the camera is within 30 units of the pin
                    // and the ball lift is under 10.
                    if (distance < 30 && lift < 10) {
                        terrainRenderer.projectPin();
                        frameCounter++;
                        terrainRenderer.drawFlag();
                    }
                    // This return skips drawPlayHud, the reuseFrame update and drawMessages, so
                    // no hints are drawn on this path.
                    MainRenderer.drawHoleInfo();
                    return;
                }

            } else {
                // Once 110, 120 or 130 has set reuseFrame, frames with overviewCamera false skip
                // the scene render.
                if (!reuseFrame) {
                	MathUtil.resetFrame();
                    terrainRenderer.render(markSpans, shadedTerrain, columnStep, true);
                }

                MathUtil.drawSkyBand(MainRenderer.graphics, groundY,  10, true,  0);
                MathUtil.drawSkyBand(MainRenderer.graphics, groundY + 10, 90, false, 10);

                if (!playStarted) {
                    MainRenderer.drawHoleInfo();
                    return;
                }

                // The ground grid is drawn with the putter in the aim substate 110 or in free look
                // 300.
                if (putterSelected && (isSubState(110) || isSubState(300))) {
                    drawCameraGrid();
                }

                // pinDistance is the straight distance from ball to pin in course units, left as
                // it is in substate 0 or once the ball is in the hole.
                if (!ballInHole && !isSubState(0)) {
                    GolfGame.pinDistance = MathUtil.sqrt(
                        GolfGame.distanceSquared(ball.pinX, ball.pinY, ball.posX, ball.posY));
                }

                // The flag is not drawn in gameMode 3, and it moves down by the same lift as the
                // ball.
                if (GolfGame.gameMode != 3 && GolfGame.pinDistance < 30 && lift < 10) {
                    terrainRenderer.projectPin();
                    ball.pinScreenY += lift;
                    frameCounter++;
                    terrainRenderer.drawFlag();
                }

                if (ballInHole) {
                    GolfGame.recordHoleScore();
                    // subState is set directly instead of through setNextSubState, so substate 0
                    // starts in whatever mode the previous one was in.
                    subState = 0;
                    // 999 keeps pinDistance above the "< 30" marker test until it is measured again.
                    GolfGame.pinDistance = 999;
                } else {
                    terrainRenderer.projectBall();
                    // The shadow moves down with the lift and is kept at least 5 rows below the
                    // horizon: groundY 186 with a shadow row of 170 gives 191.
                    ball.shadowScreenY += lift;
                    if (ball.shadowScreenY < groundY + 5) {
                        ball.shadowScreenY = groundY + 5;
                    }
                    // ballStopped is cleared every frame and set again only while a bunker shot's
                    // golfer animation plays and the close-up panel is shown.
                    GolfGame.ballStopped = false;
                    if (GolfGame.inBunker && Assets.golfer.playing) {
                        MainRenderer.drawCloseUpPanel();
                        GolfGame.ballStopped = true;
                        GolfGame.ballInHole = true;
                    }
                    terrainRenderer.drawMarker();
                }

                // The golfer is drawn 21 columns left of the ball and 54 rows above the bottom of
                // the screen, moved down by the lift.
                drawGolfer(ball.ballScreenX - 21, GolfGame.screenHeight - 54 + lift);
                MainRenderer.drawRain();
            }

            if (isSubState(110) && GolfGame.gameMode != 1) {
                // The strip repeats images 38, 39 and 40 across the screen in steps of the width w
                // of image 39, drawing screenHeight / w of them; for example screenHeight 208 and
                // w 16 give 13 tiles.
                for (int i = 0; i < GolfGame.screenHeight / GolfGame.gameUiImages[39].getWidth(); i++) {
                    MainRenderer.graphics.drawImage(GolfGame.gameUiImages[38 + i % 3],
                            GolfGame.gameUiImages[39].getWidth() * i,
                            GolfGame.screenHeight - GolfGame.gameUiImages[0].getHeight() - 15, 20);
                }
            }
        }

        // The play HUD is drawn on every drawView call except the early returns before play
        // begins.
        MainRenderer.drawPlayHud(false, ball.baseX, ball.baseY, false, false);

        // Set after drawing, so from the next frame these substates skip the terrain render while
        // overviewCamera is false.
        if (isSubState(110) || isSubState(120) || isSubState(130)) {
            reuseFrame = true;
        }

        drawMessages();
    }

    private void drawMessages() {
        // In gameMode 3 only the score banner is shown, and only in substate 0 after a distance
        // has been measured.
        if (GolfGame.gameMode == 3) {
            if (isSubState(0) && shotDistance > 0) {
                drawScoreBanner();
            }
        } else if (isSubState(140) && ball.elapsed > 10) {
            if (perfectShot) {
                drawHint(0);
            }
        } else if (isSubState(0)) {
            // Hint 18 appears once the tick count exceeds the hole's teeYardsAndPars entry (column
            // teeIndex + 3) by more than 7. It takes precedence over the lie hints.
            if (GolfGame.getStrokeCount() - GolfGame.teeYardsAndPars[GolfGame.levelInfo[2] - 1][GolfGame.teeIndex + 3] > 7) {
                drawHint(18);
                return;
            }

            // No lie hint is shown while the ball is on the start row; terrain 0..4 show hints 19,
            // 1, 2, 3 and 4, other values nothing.
            if (ball.posY != Course.startY) {
                switch (Course.terrainAt(ball.posX, ball.posY)) {
                    case 0: drawHint(19); break;
                    case 1: drawHint(1); break;
                    case 2: drawHint(2); break;
                    case 3: drawHint(3); break;
                    case 4: drawHint(4); break;
                    default: break;
                }
            }
        }
    }

    /**
     * The grid origin is the camera position moved back 1280 on z, which is 5 course units with
     * the 8 fraction bits used by camera coordinates.
     */
    private void drawCameraGrid() {
        drawTerrainGrid(new int[]{
            camera.position[0],
            camera.position[1],
            camera.position[2] - 1280
        }, Camera.heading);
    }

    /**
     * Sky, clouds and horizon all follow groundY, and the horizon band also scrolls with the
     * camera heading.
     */
    private void drawTerrainBackground() {
        MainRenderer.drawSkyGradient(groundY);
        MainRenderer.drawClouds(groundY);
        MainRenderer.drawHorizon(Camera.heading, groundY - 1);
    }

    private static void drawGolfer(int x, int y) {
        Assets.golfer.drawIcon(MainRenderer.graphics, x, y);
    }

    // ────────────────────────────────────────────────────────
    //  handleAim() — input while aiming (110) or looking around (300, 301)
    // ────────────────────────────────────────────────────────
    private void handleAim() {
        // Substate 0 takes no aim input; the result code drives the next step itself.
        if (isSubState(0)) {
            return;
        }

        if (isSubState(110)) {
            if (Assets.cheatEnabled) {
                if (Input.pressed(1024)) {
                    ballInHole = true;
                } else if (Input.pressed(524288)) {
                    // Each press flips debugOverlay between true and false.
                    if (!Assets.game.debugOverlay) {
                        Assets.game.debugOverlay = true;
                    } else {
                        Assets.game.debugOverlay = false;
                    }
                }
            }

            // While the gauge is up the direction keys move the marker instead of the aim, each
            // offset kept within 0..4; markerOffsetY later picks the spinOffsets entry for the
            // shot.
            if (MainRenderer.swingActive) {
                if (MainRenderer.markerVisible) {
                    MainRenderer.blinkOn = false;

                    if (Input.pressed(8193)) {
                        MainRenderer.markerOffsetX--;
                        if (MainRenderer.markerOffsetX < 0) {
                            MainRenderer.markerOffsetX = 0;
                        }
                    } else if (Input.pressed(32772)) {
                        MainRenderer.markerOffsetX++;
                        if (MainRenderer.markerOffsetX > 4) {
                            MainRenderer.markerOffsetX = 4;
                        }
                    } else if (Input.pressed(2056)) {
                        MainRenderer.markerOffsetY--;
                        if (MainRenderer.markerOffsetY < 0) {
                            MainRenderer.markerOffsetY = 0;
                        }
                    } else if (Input.pressed(131074)) {
                        MainRenderer.markerOffsetY++;
                        if (MainRenderer.markerOffsetY > 4) {
                            MainRenderer.markerOffsetY = 4;
                        }
                    }
                }
            } else if (Input.pressed(174095)) {
                if (!isSubState(110)) {
                    return;
                }
                Course.sample(ball.baseX, ball.baseY);
                openMap(ball.baseY);
            } else if (Input.pressed(16448)) {
                handleFire();
            }

            // Free look and flyover can be entered only while the gauge is at phase 0; reuseFrame
            // is cleared so the terrain is rendered again.
            if (Input.pressed(1048576)) {
                if (MainRenderer.phase == 0) {
                    reuseFrame  = false;
                    setNextSubState(300);
                }
            } else if (Input.pressed(2097152) && MainRenderer.phase == 0) {
                reuseFrame = false;
                setNextSubState(301);
                inFlyover = true;
            }

            if (Input.pressed(16448)) {
                handleFire();
            }

        } else if (isSubState(300)) {
            // The four held directions pan the camera by 10 with direction codes 1 to 4.
            if (Input.held(2056))     camera.pan(1, 10);
            if (Input.held(131074))   camera.pan(3, 10);
            if (Input.held(8193))   camera.pan(4, 10);
            if (Input.held(32772)) camera.pan(2, 10);

            // Either key ends free look and returns to 110 with the close view distance 40.
            if (Input.pressed(16448) || Input.pressed(128)) {
                reuseFrame = true;
                camera.viewDistance = 40;
                setNextSubState(110);
            }

        } else if (isSubState(301) && Input.pressed(16576)) {
            reuseFrame = true;
            camera.viewDistance = 40;
            setNextSubState(110);
        }
    }

    /**
     * Steps the swing gauge by MainRenderer.phase. Phase 0 arms the gauge. Phases 1 and 2 take the
     * power press and then the accuracy press. Phase 3 ends the swing and requests the address
     * substate 120.
     */
    private void handleFire() {
        switch (MainRenderer.phase) {

            case 0: {
                int statIndex;
                // The fill rate row is 0 outside tournament mode and the player's stat value in
                // it.
                if (!GolfGame.tournamentMode) {
                    statIndex = 0;
                } else {
                    statIndex = GolfGame.playerStats[1][0];
                }

                // The column depends on the lie: terrain 1 uses column 1, terrain 4 uses column 2,
                // and all others use column 0; for example terrain 4 outside a tournament reads
                // fillRateTable[0][2].
                switch (Course.terrainAt(ball.posX, ball.posY)) {
                    case 0:
                        MainRenderer.fillRate = GolfGame.fillRateTable[statIndex][0];
                        break;
                    case 1:
                        MainRenderer.fillRate = GolfGame.fillRateTable[statIndex][1];
                        break;
                    case 2:
                        MainRenderer.fillRate = GolfGame.fillRateTable[statIndex][0];
                        break;
                    case 3:
                        MainRenderer.fillRate = GolfGame.fillRateTable[statIndex][0];
                        break;
                    case 4:
                        MainRenderer.fillRate = GolfGame.fillRateTable[statIndex][2];
                        break;
                    default:
                        MainRenderer.fillRate = GolfGame.fillRateTable[statIndex][0];
                        break;
                }
                // Arming clears both fills, hides the marker and accuracy readout, zeroes the
                // press count and moves the gauge to phase 1.
                MainRenderer.powerFill       = 0;
                MainRenderer.accuracyFill       = 0;
                MainRenderer.markerVisible      = false;
                MainRenderer.accuracyVisible    = false;
                MainRenderer.swingPresses         = 0;
                MainRenderer.swingActive          = true;
                MainRenderer.fillFull        = false;
                MainRenderer.pauseActive    = false;
                MainRenderer.phase           = 1;
                return;
            }

            case 1:
            case 2:
                // Presses are ignored while the gauge is paused at full power or after the
                // accuracy value is shown.
                if (MainRenderer.pauseActive || MainRenderer.accuracyVisible) {
                    return;
                }
                // The second press counts only once accuracyFill has reached 69; an earlier one is
                // undone.
                MainRenderer.swingPresses++;
                if (MainRenderer.swingPresses > 1 && MainRenderer.accuracyFill < 69) {
                    MainRenderer.swingPresses--;
                    return;
                }
                if (MainRenderer.swingPresses == 1) {
                    MainRenderer.markerVisible = true;
                    MainRenderer.blinkOn = true;
                    // A full power bar turns into 100 - accuracyFill, less fillRate on one roll of
                    // randomInt(2): accuracyFill 10 with fillRate 3 gives 90 or 87. Otherwise the
                    // power reached is kept as it is.
                    if (MainRenderer.powerFill >= 100) {
                        MainRenderer.powerTarget = 100 - MainRenderer.accuracyFill;
                        if (GolfGame.randomInt(2) != 0) {
                            MainRenderer.powerTarget -= MainRenderer.fillRate;
                        }
                    } else {
                        MainRenderer.powerTarget = MainRenderer.powerFill;
                    }
                    // A target of exactly 100 pauses the gauge and leaves the second press for
                    // later.
                    if (MainRenderer.powerTarget == 100) {
                        MainRenderer.pauseActive = true;
                        return;
                    }
                    break;
                }
                // The second accepted press fixes hitValue at the current accuracy fill and shows
                // it.
                if (!MainRenderer.accuracyVisible) {
                    MainRenderer.accuracyVisible = true;
                    MainRenderer.hitValue      = MainRenderer.accuracyFill;
                    MainRenderer.valueDirty = false;
                    return;
                }
                break;

            case 3:
                MainRenderer.swingActive = false;
                if (MainRenderer.accuracyTier < 1) {
                    // perfectShot makes drawMessages show hint 0 once ball.elapsed passes 10 in
                    // substate 140.
                    perfectShot = true;
                } else {
                    perfectShot = false;
                }
                MainRenderer.phase = 0;
                reuseFrame = true;
                setNextSubState(120);
                break;

            default:
                break;
        }
    }

    /**
     * This is substate 110. Entry rebuilds the aim, recomputing club and parameters only while
     * autoAim is set. Mode 200 runs the gauge until phase 3. Exit launches the ball.
     */
    private void handleSwing() {
        if (isEntering()) {
            // With autoAim cleared by the map, the angle and club set there stay as they are.
            if (autoAim) {
                chooseClub();
                computeShotParams();
            }
            resetShot();
            Assets.golfer.stop();
            Music.setEnabled(true);
            checkBunkerLie();
            // Wind is rolled again only when aiming automatically; otherwise windActive keeps its
            // last value.
            if (autoAim) {
                if (GolfGame.rollWindSpeed() > 0) {
                    ball.windActive = true;
                } else {
                    ball.windActive = false;
                }
            }
            ball.windDrift = 0;
            MainRenderer.phase = 0;
            return;
        }
        if (isRunning()) {
            // Phase 3 reached while the gauge runs ends the swing here as well as in handleFire,
            // and also sets the lie for the range scaling.
            if (MainRenderer.phase == 3) {
                GolfGame.lieType = 0;
                // Terrain 1 gives lie 1; terrain 4 gives lie 2, or 3 when clubSelection is 10 or
                // more; all other terrain gives lie 0.
                switch (Course.terrainAt(ball.posX, ball.posY)) {
                    case 1:
                        GolfGame.lieType = 1;
                        break;
                    case 4:
                        GolfGame.lieType = 2;
                        if (GolfGame.clubSelection >= 10) {
                            GolfGame.lieType = 3;
                        }
                        break;
                    default:
                        GolfGame.lieType = 0;
                        break;
                }
                ball.curveDrift = 0;
                MainRenderer.swingActive = false;
                if (MainRenderer.accuracyTier < 1) {
                    perfectShot = true;
                } else {
                    perfectShot = false;
                }
                MainRenderer.phase = 0;
                reuseFrame = true;
                setNextSubState(120);
                return;
            }
            // Until phase 3 the gauge is advanced once per tick.
            MainRenderer.updateGauge();
            return;
        }
        if (isExiting()) {
            // keepMarkerX is cleared at launch; the landing entry sets it again.
            terrainRenderer.keepMarkerX = false;
            // shotStartX and shotStartY keep the shot origin so that updateResult can return the
            // ball there.
            shotStartX = ball.baseX;
            shotStartY = ball.baseY;
            computeShotParams();
            // Worked example: maxRange 200 and powerTarget 80 give 160; a lie factor of 90 and a
            // spin offset of 2 give 2 + 160 * 90 / 100 = 146. Shots shorter than 5 are raised to
            // 5.
            int scaledRange = maxRange * MainRenderer.powerTarget / 100;
            int range = GolfGame.spinOffsets[MainRenderer.markerOffsetY]
                    + scaledRange * GolfGame.lieFactors[GolfGame.lieType][MainRenderer.accuracyTier] / 100;
            if (range < 5) {
                range = 5;
            }
            ball.startMove(aimHeading, range, ballSpeed);
            // state 1 is set after startMove has been given the final range.
            ball.state = 1;
        }
    }

    /**
     * Substate 120 plays golfer animation 4 and waits for the running ticks before moving to 130.
     */
    private void updateAddress() {
        if (isEntering()) {
            Assets.golfer.stop();
            Assets.golfer.play(4, 2, 50, false);
            idleTicks = 0;
            return;
        }
        if (isRunning()) {
            idleTicks++;
            // idleTicks passes 5 on the sixth running tick, so the address lasts six running ticks
            // plus entry and exit.
            if (idleTicks > 5) {
                idleTicks = 0;
                setNextSubState(130);
            }
        }
    }

    /**
     * Substate 300, also called from updateResult before play to carry the camera towards the pin.
     */
    private void updateFreeLook() {
        if (isEntering()) {
            camera.viewDistance = 80;
            overviewCamera = true;
            camera.setTarget(ball.posX, 0, ball.posY);
            camera.setTrackMode(0);
            camera.setTurn(0);
            // The camera is placed at once with track and updateView, using the far view values 30
            // and 320.
            ball.startMove(aimHeading, maxRange, ballSpeed);
            camera.setYawSpeed(128, 0);
            camera.lookAt(ball.sightPos, ball.angleBuf, 30, 320);
            camera.track();
            camera.updateView();
            return;
        }
        if (isRunning()) {
            // Auto-pan happens only when called from substate 0, and stops within 30 units of the
            // pin; in 300 itself the keys pan the camera.
            if (isSubState(0) && MathUtil.sqrt(GolfGame.distanceSquared(ball.pinX, ball.pinY, camera.camX >> 8, camera.camZ >> 8)) > 30) {
                camera.pan(1, 10);
            }
        } else if (isExiting()) {
            overviewCamera = false;
        }
    }

    /**
     * Substate 301 pans the camera along the shot until it is within 30 units of the landing
     * point.
     */
    private void updateFlyover() {
        if (isEntering()) {
            camera.viewDistance = 80;
            overviewCamera = true;
            camera.setTarget(ball.posX, 0, ball.posY);
            camera.setTrackMode(0);
            camera.setTurn(0);
            ball.startMove(aimHeading, maxRange, ballSpeed);
            camera.setYawSpeed(128, 0);
            camera.lookAt(ball.sightPos, ball.angleBuf, 30, 320);
            camera.track();
            camera.updateView();
            // frameCounter drives the landing arrow animation in drawView, so it starts again at
            // 0.
            frameCounter = 0;
            return;
        }
        if (isRunning()) {
            if (MathUtil.sqrt(GolfGame.distanceSquared(ball.landingX, ball.landingY, camera.camX >> 8, camera.camZ >> 8)) > 30) {
                camera.pan(1, 10);
            }
        } else if (isExiting()) {
            frameCounter = 0;
            overviewCamera = false;
            inFlyover = false;
        }
    }

    /**
     * Substate 130 starts the swing animation and waits for the frame where the ball is struck
     * before going to 140.
     */
    private void updateShotEffect() {
        if (isEntering()) {
            Assets.golfer.stop();
            GolfGame.ballInHole = false;
            // A bunker lie or a normal shot plays animation 0 as variant 0; halfPower plays
            // animation 6 as variant 1.
            if (GolfGame.inBunker) {
                Assets.golfer.play(0, 2, 50, false);
                Assets.game.effectVariant = 0;
            } else if (Assets.game.halfPower) {
                Assets.golfer.play(6, 2, 50, false);
                Assets.game.effectVariant = 1;
            } else {
                Assets.golfer.play(0, 2, 50, false);
                Assets.game.effectVariant = 0;
            }
            // autoAim is turned back on, so the next aim picks club and shot values again.
            autoAim = true;
            return;
        }
        if (isRunning()) {
            int frames = 2;
            // Variant 1 waits for isFrame(3); the other variant waits for isFrame(2).
            if (Assets.game.effectVariant != 0) {
                frames = 3;
            }
            if (Assets.golfer.isFrame(frames)) {
                Assets.game.playSound(2, false);
                setNextSubState(140);
            }
        }
    }

    /**
     * Substate 140 arms the ball and waits for its stage before moving to 150 or 160.
     */
    private void startFlight() {
        if (isEntering()) {
            GolfGame.inBunker = false;
            ball.arm();
            return;
        }
        if (isRunning()) {
            // With club 13 (putterSelected) the ball goes from 140 straight to 160 at ball.stage
            // 130, skipping 150.
            if (putterSelected) {
                if (ball.stage == 130) {
                    setNextSubState(160);
                }
            } else if (ball.stage == 120) {
                setNextSubState(150);
            }
        } else if (isExiting()) {
            // reuseFrame is cleared so the terrain is rendered every frame while the ball is in
            // the air.
            reuseFrame = false;
            Music.setEnabled(false);
            GolfGame.inBunker = false;
            GolfGame.ballInHole = false;
        }
    }

    /**
     * Substate 150 keeps the camera on the ball unless the putter is in use, and ends on
     * ball.stage 130 or 0.
     */
    private void updateFlight() {
        if (isEntering()) {
            if (!putterSelected) {
                camera.setYawSpeed(128, 0);
                camera.lookAt(ball.sightPos, ball.angleBuf, 20, 200);
                camera.setTarget(ball.posX, 0, ball.posY);
                camera.track();
                camera.updateView();
            }
        } else if (isRunning()) {
            if (!putterSelected) {
                camera.lookAt(ball.sightPos, ball.angleBuf, 20, 200);
                camera.setTarget(ball.posX, 0, ball.posY);
                camera.track();
            }
            if (ball.stage == 130) {
                setNextSubState(160);
            }
            // If both ball.stage tests hold in one tick, this request to 0 replaces the one to
            // 160.
            if (ball.stage == 0) {
                playStarted = true;
                reuseFrame = true;
                setNextSubState(0);
            }
        }
    }

    /**
     * Substate 160 follows the ball until it stops, then gives the next shot its starting aim and
     * counts the stroke.
     */
    private void updateLanding() {
        if (isEntering()) {
            if (!putterSelected) {
                camera.setYawSpeed(128, 0);
                camera.lookAt(ball.sightPos, ball.angleBuf, 20, 200);
                camera.setTarget(ball.posX, 0, ball.posY);
            }
            camera.track();
            camera.updateView();
            // keepMarkerX stays set until the next launch clears it.
            terrainRenderer.keepMarkerX = true;
            return;
        }
        if (isRunning()) {
            if (!putterSelected) {
                camera.lookAt(ball.sightPos, ball.angleBuf, 20, 200);
                camera.setTarget(ball.posX, 0, ball.posY);
            }
            camera.track();
            if (ball.stage == 0) {
                playStarted = true;
                reuseFrame = true;
                setNextSubState(0);
            }
        } else if (isExiting()) {
            if (GolfGame.gameMode == 3) {
                // In gameMode 3 the aim goes back to the challenge angle; otherwise it points from
                // the ball towards the pin, plus 1.
                angle = GolfGame.aimAngles[GolfGame.levelInfo[2] - 1][GolfGame.challengeType * 2 + GolfGame.challengeLevel];
            } else {
                angle = computeAngle(ball.posX, ball.posY, Course.pinX, Course.pinY) + 1;
            }
            GolfGame.addStroke();
            MainRenderer.resetGauge();
        }
    }

    /**
     * Substate 0 shows the outcome, decides between another shot, a putting screen and the end of
     * the hole, and in gameMode 3 scores the challenge.
     */
    private void updateResult() {
        if (isEntering()) {
            reuseFrame = false;
            frameCounter = 0;
            if (GolfGame.gameMode == 3) {
                evaluateChallenge();
                angle = GolfGame.aimAngles[GolfGame.levelInfo[2] - 1][GolfGame.challengeType * 2 + GolfGame.challengeLevel];
            }
            // A lie on terrain 3 caps pinDistance at 13.
            if (Course.terrainAt(ball.posX, ball.posY) == 3 && GolfGame.pinDistance > 13) {
                GolfGame.pinDistance = 13;
            }
            // overviewCamera is still set only during the pin tour before play; then the aim is
            // pointed at the pin and the club chosen now is kept.
            if (overviewCamera) {
                angle = computeAngle(ball.baseX, ball.baseY, Course.pinX, Course.pinY) + 1;
                computeShotParams();
                resetShot();
                clubChosen = true;
            }
            // ball.stage is cleared so the flight tests do not fire again on a later flight
            // substate.
            ball.stage = 0;
            return;
        }
        if (isRunning()) {
            if (GolfGame.gameMode != 3) {
                if (overviewCamera) {
                    // drawView also advances frameCounter while it draws the markers, so these
                    // frame waits can end sooner than the tick count alone suggests.
                    if (frameCounter == 0) {
                        camera.setTrackMode(0);
                        camera.setTurn(0);
                        camera.setYawSpeed(128, 0);
                        camera.lookAt(ball.sightPos, ball.angleBuf, 30, 320);
                        camera.track();
                        camera.updateView();
                    } else if (frameCounter > 3) {
                        updateFreeLook();
                    }
                } else if (frameCounter > 10) {
                    if (ballInHole) {
                        Assets.setScreen(0);
                        MainMenu.computeRanking();
                    } else {
                        // Ball left the playable area: return it to where the shot started
                        if (Course.terrainAt(ball.posX, ball.posY) == 0 || ball.posX <= 0 || ball.posX >= 128
                                || ball.posY <= 0 || ball.posY >= 512) {
                            // The penalty stroke is added before the stroke limit below is
                            // checked.
                            GolfGame.addStroke();
                            ball.posX = ball.baseX = shotStartX;
                            ball.posY = ball.baseY = shotStartY;
                        }
                        // More than 7 strokes over the hole's teeYardsAndPars entry ends the hole
                        // with the score recorded.
                        if (GolfGame.getStrokeCount() - GolfGame.teeYardsAndPars[GolfGame.levelInfo[2] - 1][GolfGame.teeIndex + 3] > 7) {
                            GolfGame.recordHoleScore();
                            MainMenu.computeRanking();
                            Assets.setScreen(0);
                        } else if (Course.terrainAt(ball.posX, ball.posY) == 3) {
                            GolfGame.puttChallenge = false;
                            Assets.setScreen(2);
                        } else {
                            ball.stage = 0;
                            setNextSubState(110);
                        }
                    }
                }
                frameCounter++;
                return;
            }
            // In gameMode 3, after 10 frames the ball goes back to the tee, and the challenge ends
            // once the tick count passes challengeTable column 5.
            if (frameCounter > 10) {
                // The ball is back on the tee before the result is checked, so the next attempt
                // starts from there.
                placeBall();
                if (GolfGame.getStrokeCount() > GolfGame.challengeTable[GolfGame.challengeRow][5]) {
                    // Success needs targetHits to reach column 5, the same value the stroke count
                    // had to pass.
                    if (GolfGame.targetHits >= GolfGame.challengeTable[GolfGame.challengeRow][5]) {
                        GolfGame.resultType = 2;
                        GolfGame.playerStats[GolfGame.challengeType][1]++;
                        GolfGame.carryStatProgress();
                        GolfGame.saveState(1);
                        GolfGame.saveRecord(1);
                        Assets.game.playSound(10, false);
                    } else {
                        GolfGame.resultType = 3;
                        Assets.game.playSound(11, false);
                    }
                    Assets.setScreen(0);
                    // These values set the screen shown after returning to screen 0.
                    GolfGame.menuState = 2;
                    GolfGame.gameMode = 3;
                    GolfGame.screenState = 6;
                } else {
                    ball.stage = 0;
                    setNextSubState(110);
                }
            }
            frameCounter++;
            return;
        }
        if (isExiting()) {
            // The counter starts at 0 again for whichever substate uses it next.
            frameCounter = 0;
        }
    }

    /**
     * A substate with no handler, such as 206, runs only advanceMode, so it passes straight
     * through its stages.
     */
    private void dispatchSubState() {
        if (isSubState(0)) {
            updateResult();
        } else if (isSubState(110)) {
            handleSwing();
        } else if (isSubState(120)) {
            updateAddress();
        } else if (isSubState(130)) {
            updateShotEffect();
        } else if (isSubState(140)) {
            startFlight();
        } else if (isSubState(150)) {
            updateFlight();
        } else if (isSubState(160)) {
            updateLanding();
        } else if (isSubState(300)) {
            updateFreeLook();
        } else if (isSubState(301)) {
            updateFlyover();
        }
        advanceMode();
    }

    // Builds a 15-column grid of ground points in front of the camera and draws it as wire lines
    private void drawTerrainGrid(int[] origin, int yaw) {
        // tmpVecA is the unit x axis turned by yaw, and tmpVecB is its cross product with the y
        // axis, giving the two ground directions of the grid.
        MathUtil.rotateYaw(MathUtil.unitX, yaw, tmpVecA);
        MathUtil.cross(tmpVecA, MathUtil.unitY, tmpVecB);
        MathUtil.copy(segmentCoords[7], origin);
        // Row 0 gets offsets -14..0 along tmpVecB in steps of 2; the next loop adds +2..+16, so
        // indices 0..14 span -14..+14 and index 15 holds +16.
        for (int i = 0; i < 8; i++) {
            MathUtil.scale(-(2 * (7 - i)), tmpVecB, tmpVecC);
            MathUtil.add(origin, tmpVecC, tmpVecC);
            MathUtil.copy(segmentCoords[i], tmpVecC);
        }
        for (int i = 0; i < 8; i++) {
            MathUtil.scale(2 * (i + 1), tmpVecB, tmpVecC);
            MathUtil.add(origin, tmpVecC, tmpVecC);
            MathUtil.copy(segmentCoords[8 + i], tmpVecC);
        }
        // Row r, column c is row-0 point c moved 2 * r along tmpVecA; for example row 7, column 0
        // lies 14 back sideways and 14 along the yaw direction.
        for (int row = 7; row < 24; row++) {
            for (int col = 0; col < 15; col++) {
                MathUtil.scale(2 * row, tmpVecA, tmpVecC);
                MathUtil.add(segmentCoords[col], tmpVecC, tmpVecC);
                MathUtil.copy(segmentCoords[col + row * 15], tmpVecC);
            }
        }
        for (int i = 0; i < 360; i++) {
            // Only points the camera reports as inside are projected; the others are flagged so
            // their cells are skipped.
            if (Camera.isInside(segmentCoords[i])) {
                segmentVisible[i] = true;
                camera.transform(segmentCoords[i], segmentViewCoords[i]);
                Course.sample(segmentCoords[i][0] >> 8, segmentCoords[i][2] >> 8);
                int projX = segmentViewCoords[i][0] >> 8;
                int height = Course.sampleHeight();
                int depth = -(segmentViewCoords[i][2] >> 8);
                segmentScreenX[i] = Camera.projectX(projX, depth);
                // The height comes from Course.sample at the point's course position, and the
                // screen row is raised by 34.
                segmentScreenY[i] = camera.projectY(height, depth) - 24 - 10;
                segmentColor[i] = Course.colorToIndex(height);
            } else {
                segmentVisible[i] = false;
            }
        }
        Graphics gfx = MainRenderer.graphics;
        // 344 keeps i + 16 within 359, and the i % 15 == 14 test skips the last column, whose
        // right neighbour would be on the next row.
        for (int i = 0; i < 344; i++) {
            if (i != 14 + 15 * (i / 15) && segmentVisible[i + 15] && segmentVisible[i + 15 + 1]
                    && segmentVisible[i + 0] && segmentVisible[i + 1]) {
                gfx.setColor(PuttScreen.shadeColors[segmentColor[i + 15]]);
                gfx.drawLine(segmentScreenX[i + 15], segmentScreenY[i + 15], segmentScreenX[i + 15 + 1], segmentScreenY[i + 15 + 1]);
                gfx.setColor(PuttScreen.shadeColors[segmentColor[i + 15]]);
                gfx.drawLine(segmentScreenX[i + 15], segmentScreenY[i + 15], segmentScreenX[i + 0], segmentScreenY[i + 0]);
                gfx.setColor(PuttScreen.shadeColors[segmentColor[i + 15 + 1]]);
                gfx.drawLine(segmentScreenX[i + 15 + 1], segmentScreenY[i + 15 + 1], segmentScreenX[i + 1], segmentScreenY[i + 1]);
                gfx.setColor(PuttScreen.shadeColors[segmentColor[i + 0]]);
                gfx.drawLine(segmentScreenX[i + 0], segmentScreenY[i + 0], segmentScreenX[i + 1], segmentScreenY[i + 1]);
            }
        }
    }

    /**
     * Fire returns to the aiming substate 110 with the angle and club set on the map. clubChosen
     * stops resetShot from picking the club again.
     */
    private void handleMapMenu() {
        if (Input.pressed(16)) {
            savedGlobalMode = globalMode;
            globalMode = 500;
            GolfGame.menuCursor = 0;
            GolfGame.screenState = 0;
            return;
        }
        // computeShotParams runs after the request, so heading and range follow the angle and club
        // chosen on the map.
        if (Input.pressed(16448)) {
            clubChosen = true;
            globalMode = 300;
            setNextSubState(110);
            computeShotParams();
            reuseFrame = false;
            return;
        }
        // Scroll and aim are both read on every tick the map is open.
        scrollMap();
        adjustAim();
    }

    /**
     * Moves the map by 8 rows while a key is held, and redraws the rows only after a change; with
     * panelSize 100 the range is 0..412.
     */
    private void scrollMap() {
        if (Input.held(8)) {
            scrollY = GolfGame.clamp(0, maxScrollY - panelSize, scrollY - 8, false);
        } else {
            if (!Input.held(2)) {
                return;
            }
            scrollY = GolfGame.clamp(0, maxScrollY - panelSize, scrollY + 8, false);
        }
        Course.terrainMap.blitRows(scrollX, scrollY, 128, panelSize, 0, 0);
    }

    /**
     * Left and right turn the aim one step of 256. A club change refreshes clubRange, which
     * drawPanel uses as the length of the aim line.
     */
    private void adjustAim() {
        // Held keys turn the aim one step per tick; club changes need a fresh press and stay
        // within the current set.
        if (Input.held(8193)) {
            angle = GolfGame.clamp(0, 255, angle - 1, true);
            return;
        }
        if (Input.held(32772)) {
            angle = GolfGame.clamp(0, 255, angle + 1, true);
            return;
        }
        if (Input.pressed(131072)) {
            GolfGame.clubSelection = GolfGame.clamp(0, GolfGame.clubSets[GolfGame.clubSetIndex].length - 1, GolfGame.clubSelection - 1, true);
            refreshRange();
            return;
        }
        if (Input.pressed(2048)) {
            GolfGame.clubSelection = GolfGame.clamp(0, GolfGame.clubSets[GolfGame.clubSetIndex].length - 1, GolfGame.clubSelection + 1, true);
            refreshRange();
        }
    }

    private void drawPanel(int ballX, int ballY) {
        // A map row y appears on screen at y - (top + 20), that is y - scrollY + 25; ball row 300
        // with scrollY 250 lands on row 75.
        int top = scrollY - (panelOffset + 10);
        // The 128-column map is centred horizontally on the screen.
        int left = GolfGame.halfWidth - 64;
        int panelTop = GolfGame.halfHeight - ((panelSize >> 1) + 10);
        Graphics gfx = MainRenderer.graphics;

        MainRenderer.fillScreen(2774403);
        gfx.setColor(4614284);
        // Two-row rectangles every 4 rows stripe the background before the map is drawn over it.
        for (int y = 0; y < GolfGame.screenHeight; y += 4) {
            gfx.drawRect(-1, y, GolfGame.screenWidth + 1, 2);
        }
        MathUtil.drawMiniMap(gfx, left, panelTop, panelSize);
        gfx.setColor(3552822);
        gfx.drawRect(left - 2, panelTop - 2, 131, 140);
        gfx.drawRect(left - 1, panelTop - 1, 130, 139);
        gfx.setColor(9939646);
        gfx.drawRect(left - 2, panelTop - 2, 130, 139);
        MainRenderer.drawPlayHud(true, ball.baseX, ball.baseY, false, false);
        gfx.setColor(6513568);
        // Pin, aim line and ball are clipped to the map area; the clip is restored afterwards for
        // the arrows and the OB key.
        gfx.setClip(left, panelTop, 128, panelSize);
        updateLineEnd(left + ballX, ballY - (top + 20), clubRange);
        // Clearing autoAim keeps handleSwing from replacing the angle and club chosen here.
        autoAim = false;
        gfx.setColor(7208959);
        gfx.drawLine(left + ballX, ballY - (top + 20), lineEndX, lineEndY);
        gfx.setColor(16777215);
        gfx.fillRect(left + Course.pinX - 2, Course.pinY - (top + 20), 4, 2);
        gfx.fillRect(left + Course.pinX - 1, Course.pinY - (top + 1 + 20), 2, 4);
        gfx.setColor(255);
        gfx.fillRect(left + Course.pinX - 1, Course.pinY - (top + 20), 2, 2);
        // Image 26 is centred on the pin column with its bottom on the pin row.
        gfx.drawImage(GolfGame.gameUiImages[26], left + (Course.pinX - (GolfGame.gameUiImages[26].getWidth() >> 1)),
                Course.pinY - (top + 20) - GolfGame.gameUiImages[26].getHeight(), 20);
        gfx.setColor(16777215);
        gfx.fillRect(left + ballX - 2, ballY - (top + 20), 4, 2);
        gfx.fillRect(left + ballX - 1, ballY - 1 - (top + 20), 2, 4);
        gfx.setColor(16711680);
        gfx.fillRect(left + ballX - 1, ballY - (top + 20), 2, 2);
        gfx.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        // Up and down arrows appear only when there is more map above or below the visible part.
        if (scrollY > 0) {
            MainRenderer.drawArrow(GolfGame.halfWidth - 4, panelTop - 10, (byte) 0);
        }
        if (512 - panelSize > scrollY) {
            MainRenderer.drawArrow(GolfGame.halfWidth - 4, GolfGame.screenHeight - 42, (byte) 1);
        }
        gfx.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        gfx.drawImage(obstacleSwatch, GolfGame.halfWidth - 15, 5, 0);
        gfx.setColor(9939646);
        gfx.drawRect(GolfGame.halfWidth - 16, 4, 9, 9);
        MainRenderer.drawText("OB".getBytes(), -1, GolfGame.halfWidth - 2, 5, 0, 1, -1);
    }

    // Angle (0..255) from the first point towards the second
    private static int computeAngle(int fromX, int fromY, int toX, int toY) {
        int[] from = {fromX << 8, 0, fromY << 8};
        int[] to = {toX << 8, 0, toY << 8};
        int[] dir = new int[3];
        MathUtil.subtract(from, to, dir);
        int result = (MathUtil.angleTo(MathUtil.unitX, dir) + 128) % 256;
        if (result >= 32 && result <= 96 || result >= 160 && result <= 224) {
            return result;
        }
        return (MathUtil.angleTo(MathUtil.unitZ, dir) + 192) % 256;
    }

    private void updateLineEnd(int x, int y, int length) {
        angle %= 256;
        // The trig tables are scaled by 256, so >> 8 gives pixels; with a table value of 128,
        // length 100 moves the end by 50.
        lineEndX = x + (length * MathUtil.cosTable[angle] >> 8);
        lineEndY = y + (length * MathUtil.sinTable[angle] >> 8);
    }

    private void refreshRange() {
        clubRange = GolfGame.getClubRange();
    }

    /**
     * Opens the map on the current ball row and keeps the club: the view is centred on the ball
     * and held inside the map.
     */
    private void openMap(int ballY) {
        clubChosen = true;
        scrollY = 0;
        scrollX = 0;
        // With panelSize 100, ball row 30 gives scroll 0, row 300 gives 250 and row 480 gives 412.
        if (ballY >= panelSize >> 1) {
            if (ballY >= maxScrollY - (panelSize >> 1)) {
                scrollY = maxScrollY - panelSize;
            } else {
                scrollY = ballY - (panelSize >> 1);
            }
        }
        globalMode = 400;
        if (autoAim) {
            autoAim = false;
        }
        angle %= 256;
        refreshRange();
        Course.terrainMap.blitRows(scrollX, scrollY, 128, panelSize, 0, 0);
    }

    // Picks the club set for the current lie and the club whose distance best matches the pin
    private void chooseClub() {
        // Only the row difference to the pin is used as the distance.
        int distanceToPin = ball.baseY - Course.pinY;
        int bestDiff = 1000;
        int bestIndex = 0;
        // On the tee the club set depends on gameMode 3 together with challengeLevel and challengeType. Set
        // 0 with club 5 returns without the search. Off the tee the set is the terrain type minus
        // 1, so terrain 0 falls back to set 0.
        if (Course.startX == ball.baseX && Course.startY == ball.baseY) {
            if (GolfGame.gameMode == 3) {
                if (GolfGame.challengeLevel == 1) {
                    if (GolfGame.challengeType == 0) {
                        GolfGame.clubSetIndex = 0;
                        GolfGame.clubSelection = 5;
                        return;
                    }
                    GolfGame.clubSetIndex = 3;
                } else {
                    GolfGame.clubSetIndex = 4;
                }
            } else {
                GolfGame.clubSetIndex = 4;
            }
        } else {
            GolfGame.clubSetIndex = (byte) (Course.terrainAt(ball.baseX, ball.baseY) - 1);
        }
        if (GolfGame.clubSetIndex < 0) {
            GolfGame.clubSetIndex = 0;
        }
        // The search keeps the first club with the smallest absolute gap: distance 150 against
        // 180, 140 and 120 gives gaps 30, 10 and 30, so index 1 wins. If every gap is 1000 or
        // more, index 0 is kept.
        for (int i = 0; i < GolfGame.clubSets[GolfGame.clubSetIndex].length; i++) {
            int diff;
            if (!GolfGame.tournamentMode) {
                diff = distanceToPin - GolfGame.clubDistances[GolfGame.clubSets[GolfGame.clubSetIndex][i]];
            } else {
                diff = distanceToPin - (GolfGame.clubDistances[GolfGame.clubSets[GolfGame.clubSetIndex][i]]
                        + GolfGame.distancePenalties[GolfGame.playerStats[0][0]]);
            }
            if (diff < 0) {
                diff *= -1;
            }
            if (diff < bestDiff) {
                bestDiff = diff;
                bestIndex = i;
            }
        }
        GolfGame.clubSelection = bestIndex;
    }

    /**
     * aimHeading can be negative. ballSpeed goes from 4 down to 1 with the club number, and a club
     * outside 0..13 keeps the previous speed. Club 13 also sets putterSelected, which changes the
     * flight substates.
     */
    private void computeShotParams() {
        // angle 64 gives -128 and angle 200 gives 8.
        aimHeading = angle - 192;
        maxRange = GolfGame.getClubRange();
        if (GolfGame.getClubIndex() == 13) {
            putterSelected = true;
        } else {
            putterSelected = false;
        }
        switch (GolfGame.getClubIndex()) {
            case 0:
            case 1:
                ballSpeed = 4;
                return;
            case 2:
            case 3:
            case 4:
                ballSpeed = 3;
                return;
            case 5:
            case 6:
            case 10:
                ballSpeed = 2;
                return;
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
                ballSpeed = 1;
                return;
            case 13:
                ballSpeed = 1;
                break;
            default:
                break;
        }
    }

    /**
     * GolfGame.menuCursor is the cursor over menuItems. Entry 0 resumes play, and the last entry
     * loads the chosen hole (1..18) through setScreen(1).
     */
    private void handleHoleSelect() {
        // Fire on entry 0 resumes play and puts choiceIndex back; fire on entries between the
        // first and last does nothing.
        if (Input.pressed(16448)) {
            if (GolfGame.menuCursor == 0) {
                GolfGame.choiceIndex = GolfGame.levelInfo[2];
                globalMode = savedGlobalMode;
                reuseFrame = false;
                return;
            }
            if (GolfGame.menuCursor == GolfGame.menuItems.length - 1) {
                GolfGame.screenState = 0;
                GolfGame.menuCursor = 0;
                GolfGame.setHole(GolfGame.choiceIndex);
                Assets.setScreen(1);
            }
        } else {
            if (Input.pressed(128)) {
                globalMode = savedGlobalMode;
                return;
            }
            if (Input.pressed(131074)) {
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, GolfGame.menuItems.length - 1, GolfGame.menuCursor + 1, true);
                return;
            }
            if (Input.pressed(2056)) {
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, GolfGame.menuItems.length - 1, GolfGame.menuCursor - 1, true);
                return;
            }
            // Only entry 1 changes the hole number: the 8193 keys add one and the 32772 keys
            // subtract one, within 1..18.
            if (Input.pressed(8193)) {
                switch (GolfGame.menuCursor) {
                    case 1:
                        GolfGame.choiceIndex = (byte) GolfGame.clamp(1, 18, GolfGame.choiceIndex + 1, true);
                        break;
                    default:
                        break;
                }
                return;
            }
            if (Input.pressed(32772)) {
                switch (GolfGame.menuCursor) {
                    case 0:
                        return;
                    case 1:
                        GolfGame.choiceIndex = (byte) GolfGame.clamp(1, 18, GolfGame.choiceIndex - 1, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static void cycleDisplayMode() {
        // % 2 makes displayMode alternate between 0 and 1.
        displayMode++;
        displayMode %= 2;
        // Mode 0 draws full detail with columnStep 1; mode 1 turns on shading and span marks and
        // draws every third column.
        switch (displayMode) {
            case 0:
                shadedTerrain = false;
                markSpans = false;
                columnStep = 1;
                return;
            case 1:
                shadedTerrain = true;
                markSpans = true;
                columnStep = 3;
                return;
            case 2:
                shadedTerrain = true;
                markSpans = true;
                columnStep = 8;
                break;
            default:
                break;
        }
    }

    private static void drawHoleSelect() {
        // Rows start at y 50, one font height plus 2 apart, and choiceIndex is drawn on row 1.
        int lineHeight = GolfGame.fontSizes[1][1] + 2;
        Graphics gfx = MainRenderer.graphics;
        // The screen is cleared and then filled blue, with the status image on top and the cursor
        // row highlighted 4 rows above its text.
        MainRenderer.fillScreen(0);
        gfx.setColor(0, 56, 117);
        gfx.fillRect(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        gfx.drawImage(GolfGame.commonImages[0], GolfGame.statusImageX, GolfGame.statusImageY, 20);
        for (int i = 0; i < GolfGame.menuItems.length; i++) {
            if (i == GolfGame.menuCursor) {
                MainRenderer.drawPanel(0, 50 + lineHeight * i - 4, GolfGame.screenWidth - 2, lineHeight + 1, true);
            }
            MainRenderer.drawText(GolfGame.menuItems[i], -1, 20, 50 + lineHeight * i, 0, 1, -1);
        }
        MainRenderer.drawNumber(GolfGame.choiceIndex, 2, GolfGame.screenWidth - 20, 50 + lineHeight * 1, 1, false);
        gfx.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
    }

    private void loadHole() {
        // Tee and pin come from challengeTable row getChallengeRow(), columns 1..4, narrowed to short.
        Course.startX = (short) GolfGame.challengeTable[GolfGame.getChallengeRow()][1];
        Course.startY = (short) GolfGame.challengeTable[GolfGame.getChallengeRow()][2];
        Course.pinX = (short) GolfGame.challengeTable[GolfGame.getChallengeRow()][3];
        Course.pinY = (short) GolfGame.challengeTable[GolfGame.getChallengeRow()][4];
        ball.setOrigin(Course.startX, Course.startY);
        ball.loadPin();
        camera.setTarget(ball.posX, 0, ball.posY);
        // Each challenge hole starts with no targets hit.
        GolfGame.targetHits = 0;
    }

    private void evaluateChallenge() {
        // Distance is measured from challengeTable[challengeRow] columns 1..2. For challengeType
        // 0..2 it is a hit when shotDistance is at least column 6 of the shot row and the terrain
        // matches column 7; any other challengeType leaves resultType unchanged.
        shotDistance = GolfGame.toYards(MathUtil.sqrt(GolfGame.distanceSquared(ball.posX, ball.posY,
                GolfGame.challengeTable[GolfGame.challengeRow][1], GolfGame.challengeTable[GolfGame.challengeRow][2])));
        switch (GolfGame.challengeType) {
            case 0:
            case 1:
            case 2:
                // The distance uses challengeRow while the thresholds use getChallengeRow(), so
                // both must name the same row for the test to match the measured shot.
                if (shotDistance >= GolfGame.challengeTable[GolfGame.getChallengeRow()][6]
                        && Course.terrainAt(ball.posX, ball.posY) == GolfGame.challengeTable[GolfGame.getChallengeRow()][7]) {
                    GolfGame.resultType = 0;
                    GolfGame.targetHits++;
                    return;
                }
                GolfGame.resultType = 1;
                break;
            default:
                break;
        }
    }

    private void drawScoreBanner() {
        int messageIndex = 0;
        // resultType 0..3 selects screenText[5][8..11], and the distance line is drawn only for 0
        // and 1.
        switch (GolfGame.resultType) {
            case 0:
                messageIndex = 8;
                break;
            case 1:
                messageIndex = 9;
                break;
            case 2:
                messageIndex = 10;
                break;
            case 3:
                messageIndex = 11;
                break;
            default:
                break;
        }
        // Another resultType keeps messageIndex 0.
        MainRenderer.drawText(GolfGame.screenText[5][messageIndex], -1, GolfGame.halfWidth, GolfGame.halfHeight - 20, 1, 0, -1);
        if (GolfGame.resultType < 2) {
            // The returned length is how many bytes of sharedBuffer are drawn.
            int length = Assets.game.formatNumberText(shotDistance, " y".getBytes());
            MainRenderer.drawText(GolfGame.sharedBuffer, length, GolfGame.halfWidth, GolfGame.halfHeight - 5, 1, 0, -1);
        }
    }

    /**
     * Hints are entries of screenText[0], centred 20 rows above the middle of the screen.
     */
    private static void drawHint(int index) {
        MainRenderer.drawText(GolfGame.screenText[0][index], -1, GolfGame.halfWidth, GolfGame.halfHeight - 20, 1, 0, -1);
    }

    private void checkBunkerLie() {
        // Cleared first, so a ball off terrain 4 leaves inBunker false.
        GolfGame.inBunker = false;
        // inBunker is set only on terrain 4, and updateShotEffect then plays animation 0.
        if (Course.terrainAt(ball.posX, ball.posY) == 4) {
            GolfGame.inBunker = true;
        }
    }
}
