import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas. It owns the frame loop, the scene table and the static game and sprite objects
 * that other classes use through Assets.
 */
public final class Assets extends Canvas implements Runnable {

    public static GameMidlet midlet = null;
    public static boolean running;
    public Thread gameThread;
    public static int frameDelay;
    public static boolean cheatEnabled;
    public static boolean assetsLoaded;

    // Core components of gameplay logic
    static GolfGame game;
    static Music golfer;

    // Scene options and transition data
    private StateHandler[] scenes;
    private int currentScene;
    private int scenePhase;
    private int sceneCount;
    public static int pendingScene;
    public static boolean sceneChangeRequested;

    public long peakMemory;
    public long usedMemory;
    public long totalMemory;
    public int frameCounter = 0;
    public int fps;
    public long lastFpsTime;

    // Memory Overlay development UI toggle
    public boolean showMemory = false;

    // Constructor setting up the display and initial game setup
    public Assets(GameMidlet midlet) {
        Assets.midlet = midlet;
        Display.getDisplay(Assets.midlet).setCurrent(this);
        initGame();
    }

    // Start the runner as a standard Thread
    public final void startGameThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    // Entry phase allocations
    private void initGame() {
        setFullScreenMode(true);
        fps = 0;
        running = true;
        // Screen size is fixed at 176 x 220, not read from the canvas.
        game = new GolfGame(176, 220);
        golfer = new Music();
        lastFpsTime = GolfGame.getTime();

        // Set up the handlers of the game screens
        sceneCount = 4;
        // Four slots with only 0 to 2 filled. Every handler skips a null slot, so scene 3 runs
        // nothing.
        scenes = new StateHandler[sceneCount];
        initScenes();
        initSettings();

        // Load the uni_ text set for the current config
        game.loadTextSet(new StringBuffer().append("uni_").append(GolfGame.getConfig(1)).toString());

        if (GolfGame.cloudImage != null) {
            GolfGame.cloudImage = null;
        }
        GolfGame.cloudImage = game.loadPng("intro", (byte) 0, false);
        game.exitDialogOpen = false;
    }

    // Read app properties and apply the initial settings
    private static void initSettings() {
        // The property only has to exist; any value enables the cheat keys.
        if (midlet.getAppProperty("Default-Cheat") == null) {
            cheatEnabled = false;
        } else {
            cheatEnabled = true;
        }
        GolfGame.versionText = new StringBuffer().append("v ").append(midlet.getAppProperty("MIDlet-Version")).toString();
        MainRenderer.aboutTitle = "The OPEN Championship".getBytes();
        "".getBytes();
        MainRenderer.versionLabel = GolfGame.versionText.getBytes();
        assetsLoaded = true;

        // Defaults are written only when no saved configuration was loaded.
        if (!GolfGame.configLoaded) {
            GolfGame.setConfig(2, 1);
        }
        if (!GolfGame.configLoaded) {
            GolfGame.setConfig(3, 0);
        }
        GolfGame.applySettings();
    }

    // Game processing task
    public final void run() {
        try {
            while (running) {
                // repaint only queues a paint. The sleep holds this object's lock for the whole
                // delay.
                synchronized (this) {
                    repaint();
                    Thread.sleep(frameDelay);
                }
            }
            // Reached only once running turns false, which then exits the MIDlet.
            shutdown();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    // Main painting frame loop
    protected final void paint(Graphics g) {
        MainRenderer.graphics = g;
        if (game.isPaused) {
            // Any key ends the pause and is consumed, so it does not also reach the scene.
            if (Input.anyKeyPressed() && game.isPaused && Input.consumeAnyKey()) {
                showNotify();
                game.isPaused = false;
                MainRenderer.swingActive = false;
            }
            MainRenderer.drawPausedScreen();
            if (!game.isPaused) {
                if (GolfGame.menuState == 7) {
                    if (GolfGame.noticeIndex == 2) {
                        MainRenderer.drawTournamentChoice(0);
                        MainRenderer.drawSoftKeys(1);
                    }
                } else if (GolfGame.menuState == 5 || GolfGame.menuState == 6) {
                    GolfGame.loadRecord(0);
                    int valueIndex = 0;
                    // Copies 32 values row-major into 8 x 4: rankTable[j][k] takes
                    // holeRankValues[j*4 + k], e.g. [2][1] takes index 9.
                    for (int j = 0; j < 8; j++) {
                        for (int k = 0; k < 4; k++) {
                            GolfGame.rankTable[j][k] = GolfGame.holeRankValues[valueIndex];
                            valueIndex++;
                        }
                    }
                    MainRenderer.drawLeaderboard(GolfGame.rankTable[0][0]);
                    MainRenderer.drawSoftKeys(1);
                }
            }
        } else {
            if (Input.anyKeyPressed()) {
                if (cheatEnabled) {
                    // 4096 is the key 3 flag, 262144 the key 9 flag
                    if (Input.pressed(4096)) {
                        game.pauseSound();
                        game.isPaused = true;
                    }
                    if (Input.pressed(262144)) {
                        showMemory = !showMemory;
                    } else {
                        handleSceneKeys();
                    }
                } else {
                    handleSceneKeys();
                }
            }
            // Per-frame order is input, tickTimers, startQueuedSound, scene phase, then draw.
            game.tickTimers();
            if (assetsLoaded) {
                game.startQueuedSound();
            }
            runScenePhase();
            drawScene();
        }
        // Clears pressed keys each frame unless a key was polled with held.
        if (Input.resetPending) {
            Input.clearKeys();
        }
        // Frames are counted per window of at least 1000 ms. The frame that closes a window is not
        // counted.
        if (GolfGame.getTime() - lastFpsTime >= 1000L) {
            fps = frameCounter;
            frameCounter = 0;
            lastFpsTime = GolfGame.getTime();
        } else {
            frameCounter++;
        }
        if (showMemory) {
            updateMemoryStats();
            drawMemoryStats(g, 10, 10);
        }
    }

    // Handle key presses and save to Input
    protected final void keyPressed(int keyCode) {
        Input.pressKey(keyCode);
    }

    // Store key release events
    protected final void keyReleased(int keyCode) {
        // Clears keys on release only if they were kept by a held query.
        Input.resetPendingKeys();
    }

    // Event when paused or hidden
    protected final void hideNotify() {
        // Hiding pauses the game. The next key press in paint resumes it.
        game.isPaused = true;
        game.pauseSound();
    }

    // Event when the game's shown again
    protected final void showNotify() {
        if (GolfGame.menuState == 1) {
            GolfGame.soundOn = false;
        }
    }

    // Exit logic
    private static void shutdown() {
        running = false;
        midlet.exitApp();
    }

    // Set up all the screen states and select default entry
    private void initScenes() {
        currentScene = 0;
        pendingScene = 0;
        scenePhase = 1;
        scenes[0] = new MainMenu();
        scenes[1] = new GameScreen();
        scenes[2] = new PuttScreen();
        GolfGame.menuState = 0;
        sceneChangeRequested = false;
    }

    // Set screen transition trigger
    public static void setScreen(int id) {
        pendingScene = id;
        sceneChangeRequested = true;
        // Only records the request; the switch happens over the next frames in advanceScenePhase.
        game.menuActive = false;
    }

    // Process logical updates for active or pending scenes
    private void runScenePhase() {
        switch (scenePhase) {
            case 1:
                if (scenes[currentScene] != null) {
                    scenes[currentScene].enter();
                }
                break;
            case 2:
                if (scenes[currentScene] != null) {
                    scenes[currentScene].tick();
                }
                break;
            case 3:
                if (scenes[currentScene] != null) {
                    scenes[currentScene].leave();
                }
                break;
        }
        advanceScenePhase();
    }

	private void handleSceneKeys() {
        try {
            if (scenes[currentScene] != null) {
                // Exceptions from the scene's handleKeys are swallowed, so one bad frame does not stop
                // the loop.
                scenes[currentScene].handleKeys();
            }
        } catch (Exception exception) {
        }
    }

	private void drawScene() {
        if (scenes[currentScene] != null) {
            scenes[currentScene].draw();
        }
    }

    // Transition to the next phase for managing tasks
    private void advanceScenePhase() {
        // Phase 1 always goes to 2, which stays there with no request, calling tick each frame.
        // After a request: tick once more, then leave once in phase 3. The scene then
        // switches and phase 1 runs the new scene's enter once.
        if (!sceneChangeRequested || scenePhase == 1) {
            if (scenePhase == 1) {
                scenePhase = 2;
            }
        } else if (2 == scenePhase) {
            scenePhase = 3;
        } else if (3 == scenePhase) {
            currentScene = pendingScene;
            scenePhase = 1;
            sceneChangeRequested = false;
            pendingScene = 0;
        }
    }

    // Pull latest runtime memory usage numbers
    private void updateMemoryStats() {
        totalMemory = Runtime.getRuntime().totalMemory();
        usedMemory = totalMemory - Runtime.getRuntime().freeMemory();
        if (peakMemory < usedMemory) {
            peakMemory = usedMemory;
        }
        // Runs after sampling, so the peak reflects use before collection.
        System.gc();
    }

    // Develop-only usage: render summaries to screen
    private void drawMemoryStats(Graphics g, int x, int y) {
        // 16711680 is 0xFF0000, red. Boxes sit behind the first and third lines only.
        g.setColor(16711680);
        g.fillRect(x, y, 120, 15);
        g.fillRect(x + 1, y + 30, 120, 15);
        g.setColor(65280);
        g.drawString(new StringBuffer().append("max:").append(peakMemory).append(" ,cur:").append(usedMemory).toString(), x + 1, y, 20);
        g.drawString(new StringBuffer().append("total:").append(totalMemory).toString(), x + 1, y + 15, 20);
        g.drawString(new StringBuffer().append("Fps:").append(fps).toString(), x + 1, y + 30, 20);
    }
}
