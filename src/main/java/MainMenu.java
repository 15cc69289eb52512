public final class MainMenu implements StateHandler {
    public int revealRow = 0;
    public boolean scrolled = false;
    public boolean revealing = true;
    public boolean confirmed = false;
    public int row;

    public MainMenu() {
        if (Assets.assetsLoaded) {
            enter();
        }
    }

    public final void enter() {
        GolfGame.cloudImages = null;
        GolfGame.backGroundImages = null;
        GolfGame.ballImages = Assets.game.loadImages(GolfGame.ballImages, "ui_title_img");
        Assets.game.loadTextBlocks(new StringBuffer().append("menu_").append(GolfGame.getConfig(1)).toString());
        System.gc();
        if (GolfGame.showStatus) {
            GolfGame.layoutX = 12;
            GolfGame.layoutY = GolfGame.screenWidth - (GolfGame.commonImages[0].getWidth() + 7);
            // Keeps the status image at x 0 or more when it is wider than the screen less 7 px.
            if (GolfGame.layoutY < 0)
                GolfGame.layoutY = 0;
        }
        // Example: a ballImages[1] height of 20, screenHeight 320, softKeyHeight 20, cellCount 8 and
        // font height 12 give layoutRight 25, layoutBottom 270, gridHeight 33 (integer division),
        // gridWidth 42 and gridOffset 9.
        GolfGame.layoutRight = GolfGame.ballImages[1].getHeight() + 5;
        GolfGame.layoutBottom = GolfGame.screenHeight - (GolfGame.layoutRight + GolfGame.softKeyHeight + 5);
        GolfGame.gridHeight = GolfGame.layoutBottom / GolfGame.cellCount;
        GolfGame.gridWidth = GolfGame.layoutRight + (GolfGame.gridHeight - (GolfGame.fontSizes[0][1] + 4));
        GolfGame.gridOffset = (GolfGame.gridHeight - 2 - GolfGame.fontSizes[0][1]) >> 1;
        revealRow = 0;
        scrolled = false;
        confirmed = false;
        Music.setEnabled(true);
        // Only the mode-3 branch keeps subState, screenState and speedLevel, so returning to that
        // page keeps its selection.
        if (GolfGame.gameMode == 3) {
            GolfGame.cursorIndex = 0;
            GolfGame.difficulty = 0;
        } else {
            GolfGame.cursorIndex = 0;
            GolfGame.difficulty = 0;
            GolfGame.subState = 0;
            GolfGame.screenState = 0;
            GolfGame.speedLevel = 0;
        }
        // State 3 reopens at the current hole and counts how many 30 px columns fit past the first
        // 52 px. For example, a screenWidth of 240 gives cursorIndex 6. handleScoreCard uses this
        // count as its scroll limit.
        if (GolfGame.holeNumber == 3) {
            GolfGame.screenState = GolfGame.levelInfo[2] - 1;
            int columnEnd = 52;
            int columns = 0;
            while (GolfGame.screenWidth > columnEnd + 30) {
                columnEnd += 30;
                ++columns;
            }
            GolfGame.cursorIndex = columns;
        }
        Assets.game.dirtyFlag = true;
        // All 13 logo positions start at -20 until they are set.
        for (int i = 0; i < 13; i++) {
            Assets.game.lineStarts[i] = -20;
            Assets.game.lineLengths[i] = -20;
        }
        Assets.game.startTimer(0, 50);
        Input.clearKeys();
    }

    /**
     * Leaves the menu. Clearing dirtyFlag stops handleKeys, and dropping ballImages makes draw return
     * at once. revealing is set so the next entry replays the reveal scroll.
     */
    public final void leave() {
        Assets.game.dirtyFlag = false;
        revealing = true;
        GolfGame.ballImages = null;
        MainRenderer.wrappedLines = (byte[][]) null;
        Assets.game.stopTimer(0);
        Assets.game.stopTimer(1);
        setState((byte) 2);
        System.gc();
        Input.clearKeys();
    }

    public final void tick() {
        if (GolfGame.holeNumber == 0) {
            handleIntro();
        } else if (GolfGame.holeNumber == 1) {
            handleSplash();
        } else if (GolfGame.holeNumber == 2) {
            updateMenuState();
        }
    }

    /**
     * Input runs only while dirtyFlag is set, and state 0 takes no input.
     */
    public final void handleKeys() {
        if (!Assets.game.dirtyFlag)
            return;
        if (GolfGame.holeNumber == 0) {
            return;
        } else if (GolfGame.holeNumber == 1) {
            handleSplashKey();
        } else if (GolfGame.holeNumber == 2) {
            handleMenuState();
        } else if (GolfGame.holeNumber == 3) {
            handleScoreCard();
        } else if (GolfGame.holeNumber == 4) {
            handleLeaderboard();
        } else if (GolfGame.holeNumber == 5) {
            handleCutResult();
        } else if (GolfGame.holeNumber == 6) {
            handleFinalResult();
        } else if (GolfGame.holeNumber == 7) {
            handleNotice();
        } else if (GolfGame.holeNumber == 8) {
            handleProfile();
        }
    }

    /**
     * Draws nothing while ballImages is null, that is, after leave and before enter reloads
     * it.
     */
    public final void draw() {
        if (GolfGame.ballImages == null) {
            return;
        }
        if (GolfGame.holeNumber == 0) {
            drawLogo();
        } else if (GolfGame.holeNumber == 1) {
            drawSplash();
        } else if (GolfGame.holeNumber == 2) {
            renderMenuState();
        } else if (GolfGame.holeNumber == 3) {
            drawScoreCard();
        } else if (GolfGame.holeNumber == 4) {
            drawLeaderboard();
        } else if (GolfGame.holeNumber == 5) {
            drawCutResult();
        } else if (GolfGame.holeNumber == 6) {
            drawFinalResult();
        } else if (GolfGame.holeNumber == 7) {
            drawNotice();
        } else if (GolfGame.holeNumber == 8) {
            drawProfile();
        }
    }

    private static final void setState(byte state) {
        GolfGame.holeNumber = state;
    }

    /**
     * This writes GolfGame.screenState, not subState.
     */
    private static final void setScreenState(int screenState) {
        GolfGame.screenState = screenState;
    }

    /**
     * This writes GolfGame.subState, not cursorIndex.
     */
    private static final void setSubState(int subState) {
        GolfGame.subState = subState;
    }

    /**
     * Waits for slot 0. Without a loaded config it goes to first-run setup (state 8). Otherwise it
     * loads the splash text from courseTextB[0][7], split on ';', and goes to state 1.
     */
    private static void handleIntro() {
        if (!Assets.game.placeObstacles(0))
            return;
        // logoImages is dropped only in the same call that leaves state 0, so drawLogo does not
        // see it null.
        GolfGame.logoImages = null;
        System.gc();
        Assets.game.startTimer(0, 100);
        if (!GolfGame.configLoaded) {
            GolfGame.difficulty = GolfGame.getConfig(1);
            GolfGame.cursorIndex = 0;
            GolfGame.layoutList(1, 4, 105, 6);
            setState((byte) 8);
        } else {
            MathUtil.beginList(';');
            MainRenderer.entries = MathUtil.loadList(GolfGame.courseTextB[0][7], 100, GolfGame.fontSizes[2][0] - 1);
            MainRenderer.visibleRows = MathUtil.countRows(40, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
            MathUtil.endList();
            GolfGame.cursorIndex = 0;
            GolfGame.applyLoadedConfig();
            GolfGame.gameMode = 0;
            setState((byte) 1);
            Assets.game.playSound(1, true);
        }
    }

    private void drawLogo() {
        MainRenderer.graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        MainRenderer.fillScreen(0xffffff);
        row = 0;
        while (row < 13) {
            // MIDP anchor 20 is TOP | LEFT.
            MainRenderer.graphics.drawImage(GolfGame.logoImages[row], Assets.game.lineStarts[row], Assets.game.lineLengths[row], 20);
            row++;
        }
    }

    private static void handleSplash() {
        if (Assets.game.getTimerCount(0) > 40) {
            GolfGame.cloudImage = null;
            System.gc();
            Assets.game.startTimer(0, 50);
            Assets.game.resetMenu();
            setState((byte) 2);
        }
    }

    /**
     * This exit matches handleSplash. Keep the two in step.
     */
    private static void handleSplashKey() {
        if (Input.pressed(256))
            return;
        GolfGame.cloudImage = null;
        System.gc();
        Assets.game.startTimer(0, 50);
        Assets.game.resetMenu();
        setState((byte) 2);
    }

    private static void drawSplash() {
        MainRenderer.graphics.drawImage(GolfGame.cloudImage, 0, 0, 20);
        // The text blinks: it is skipped whenever the timer count is a multiple of 4.
        if (Assets.game.getTimerCount(0) % 4 == 0)
            return;
        int rows = MainRenderer.visibleRows;
        // Caps the rows at the list length. entries[j + cursorIndex] also needs cursorIndex plus
        // the row count to stay within the list.
        if (rows > MainRenderer.entries.length)
            rows = MainRenderer.entries.length;
        for (int j = 0; j < rows; j++)
            MainRenderer.drawText(MainRenderer.trimTrailingZeros(MainRenderer.entries[j + GolfGame.cursorIndex]), -1, GolfGame.halfWidth, (GolfGame.screenHeight - 25 + j * 10), 1, 1, -1);
    }

    private static void setMenuPage(byte page) {
        GolfGame.gameMode = page;
    }

    private void updateMenuState() {
        if (GolfGame.gameMode == 0) {
            waitTransition();
        } else if (GolfGame.gameMode == 1) {
        } else if (GolfGame.gameMode == 2) {
        } else if (GolfGame.gameMode == 3) {
            handleReturn();
        }
    }

    private void handleMenuState() {
        if (GolfGame.gameMode == 0) {
            handleMenuInput();
        } else if (GolfGame.gameMode == 1) {
            handleFreeRound();
        } else if (GolfGame.gameMode == 2) {
            handleTournament();
        } else if (GolfGame.gameMode == 3) {
            handleChallenge();
        } else if (GolfGame.gameMode == 4) {
            handleUpgrades();
        } else if (GolfGame.gameMode == 5) {
            handleOptions();
        } else if (GolfGame.gameMode == 6) {
            handleHelp();
        } else if (GolfGame.gameMode == 7) {
            handleAbout();
        } else if (GolfGame.gameMode == 8) {
            handleExit();
        }
    }

    private void renderMenuState() {
        if (GolfGame.gameMode == 0) {
            renderScroll();
            MainRenderer.drawSoftKeys(1);
            if (Assets.game.redrawFlag) {
                drawExitDialog();
                return;
            }
        } else if (GolfGame.gameMode == 1) {
            drawFreeRound();
            MainRenderer.drawSoftKeys(0);
        } else if (GolfGame.gameMode == 2) {
            drawTournament();
            MainRenderer.drawSoftKeys(0);
        } else if (GolfGame.gameMode == 3) {
            drawChallenge();
            if (GolfGame.screenState == 6)
                MainRenderer.drawSoftKeys(1);
            else
                MainRenderer.drawSoftKeys(0);
        } else if (GolfGame.gameMode == 4) {
            drawUpgrades();
            MainRenderer.drawSoftKeys(2);
        } else if (GolfGame.gameMode == 5) {
            MainRenderer.drawMenuScreen(true);
            MainRenderer.drawSoftKeys(2);
        } else if (GolfGame.gameMode == 6) {
            MainRenderer.drawInfoScreen(true);
            if (GolfGame.cursorIndex == 0)
                MainRenderer.drawSoftKeys(0);
            else
                MainRenderer.drawSoftKeys(2);
        } else if (GolfGame.gameMode == 7) {
            drawAbout();
            MainRenderer.drawSoftKeys(2);
        } else if (GolfGame.gameMode == 8) {
            drawExitDialog();
        }
    }

    /**
     * During the reveal, each row that drawScrolling reports settled advances revealRow and restarts
     * timer 0 for the next row, and the reveal ends after 8 rows. After a confirm, the page
     * switches only once the effect sound stops. The new gameMode is speedLevel plus 1, so item 0
     * opens mode 1 and item 3 opens mode 4.
     */
    private void waitTransition() {
        if (revealing) {
            if (scrolled) {
                revealRow++;
                Assets.game.startTimer(0, 50);
                if (revealRow >= 8) {
                    revealing = false;
                    confirmed = false;
                    return;
                }
                scrolled = false;
            }
        } else if (confirmed && !Assets.sound.playing) {
            setMenuPage((byte) (GolfGame.speedLevel + 1));
            Assets.sound.stop();
            confirmed = false;
        }
    }

    /**
     * redrawFlag means the exit dialog is open, so it takes the keys. Input is ignored until the
     * reveal ends.
     */
    private void handleMenuInput() {
        if (Assets.game.redrawFlag) {
            handleExit();
            return;
        }
        if (revealing)
            return;
        if (Input.pressed(16480)) {
            if (!confirmed) {
                // Item 7 opens the exit dialog instead of a page, using text courseTextB[0][38].
                if (GolfGame.speedLevel == 7) {
                    MathUtil.beginList(';');
                    MainRenderer.entries = MathUtil.loadList(GolfGame.courseTextB[0][38], 100, GolfGame.fontSizes[2][0] - 1);
                    MainRenderer.visibleRows = MathUtil.countRows(40, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                    MathUtil.endList();
                    GolfGame.cursorIndex = 0;
                    Assets.game.redrawFlag = true;
                    return;
                }
                Assets.sound.play(0, 1, 50, false);
                confirmed = true;
                if (GolfGame.speedLevel == 0) {
                    GolfGame.isLoaded = true;
                    GolfGame.levelInfo[2] = 1;
                    GolfGame.practiceMode = false;
                    return;
                }
                if (GolfGame.speedLevel == 1) {
                    GolfGame.isLoaded = false;
                    GolfGame.windDirection = 3;
                    GolfGame.frameIndex = 0;
                    GolfGame.subState = 1;
                    GolfGame.practiceMode = false;
                    return;
                }
                if (GolfGame.speedLevel == 2) {
                    // configValues 4 to 6 hold the three initials. All three being 0 means no name
                    // has been entered yet, so the notice screen is shown. lastInput records which
                    // item to return to.
                    if (GolfGame.configValues[4] == 0 && GolfGame.configValues[5] == 0 && GolfGame.configValues[6] == 0) {
                        GolfGame.lastInput = 0;
                        GolfGame.holeNumber = 7;
                        return;
                    }
                    GolfGame.practiceMode = true;
                    GolfGame.penaltyStrokes = 0;
                    return;
                }
                if (GolfGame.speedLevel == 3) {
                    if (GolfGame.configValues[4] == 0 && GolfGame.configValues[5] == 0 && GolfGame.configValues[6] == 0) {
                        GolfGame.lastInput = 1;
                        GolfGame.holeNumber = 7;
                        return;
                    } else {
                        // confirmed stays set, so waitTransition still opens mode 4 after the
                        // sound.
                        GolfGame.updateSlots();
                        return;
                    }
                }
                if (GolfGame.speedLevel == 6) {
                    GolfGame.drawMessage(7, 0, 70, 60);
                    GolfGame.subState = 0;
                    return;
                }
                if (GolfGame.speedLevel == 4) {
                    GolfGame.cursorIndex = 0;
                    return;
                }
                if (GolfGame.speedLevel == 5) {
                    GolfGame.cursorIndex = 0;
                    return;
                }
            }
        } else {
            if (Input.pressed(131074)) {
                GolfGame.speedLevel = (byte) GolfGame.clamp(0, GolfGame.cellCount - 1, GolfGame.speedLevel + 1, true);
                // Restarting timer 0 restarts the slide-in of the newly highlighted row in
                // drawList.
                Assets.game.startTimer(0, 50);
                return;
            }
            if (Input.pressed(2056)) {
                GolfGame.speedLevel = (byte) GolfGame.clamp(0, GolfGame.cellCount - 1, GolfGame.speedLevel - 1, true);
                Assets.game.startTimer(0, 50);
                return;
            }
        }
    }

    private void renderScroll() {
        if (revealing) {
            drawScrolling();
            return;
        }
        drawList();
    }

    /**
     * The highlighted row's text slides right by maxRows px per timer count and stops where the
     * text plus 15 px reaches zoneEnd. Its bar widens from zoneStart up to zoneEnd. For example,
     * with zoneStart 100, maxRows 4 and count 5, the bar is 120 px wide.
     */
    private void drawList() {
        int y = GolfGame.gridWidth;
        MainRenderer.drawListBackground();
        Assets.sound.drawIcon(MainRenderer.graphics, GolfGame.screenWidth - 37, GolfGame.screenHeight - 32);
        row = 0;
        while (row < GolfGame.cellCount) {
            if (GolfGame.speedLevel == row) {
                int textX = 10 + Assets.game.getTimerCount(0) * GolfGame.maxRows;
                int paddedWidth = GolfGame.measureLine(GolfGame.courseTextA[0][row], 0, GolfGame.courseTextA[0][row].length) + 15;
                if (GolfGame.zoneEnd - paddedWidth <= textX)
                    textX = GolfGame.zoneEnd - paddedWidth;
                int barWidth = GolfGame.zoneStart + Assets.game.getTimerCount(0) * GolfGame.maxRows;
                if (barWidth >= GolfGame.zoneEnd)
                    barWidth = GolfGame.zoneEnd;
                drawItem(textX, y, barWidth, true);
            } else {
                drawItem(10, y, GolfGame.zoneStart, false);
            }
            row++;
            y += GolfGame.gridHeight;
        }
    }

    /**
     * The offset starts at minus zoneStart and rises by maxRows per timer count. At 0 the row has
     * settled and scrolled is set. For example, with zoneStart 100 and maxRows 4, count 10 gives
     * -60 and count 25 settles.
     */
    private void drawScrolling() {
        int offset = Assets.game.getTimerCount(0) * GolfGame.maxRows - GolfGame.zoneStart;
        int y = GolfGame.gridWidth;
        if (offset >= 0) {
            offset = 0;
            scrolled = true;
        }
        MainRenderer.drawListBackground();
        row = 0;
        while (row < GolfGame.cellCount) {
            // Rows before revealRow are drawn at rest. The loop returns on row revealRow, so later rows stay
            // hidden.
            if (revealRow == row) {
                drawItem(10 + offset, y, GolfGame.zoneStart + offset, false);
                return;
            }
            drawItem(10, y, GolfGame.zoneStart, false);
            row++;
            y += GolfGame.gridHeight;
        }
    }

    /**
     * The text comes from the field row, so callers set row to the item index first. The bar
     * height is the font height plus twice gridOffset.
     */
    private void drawItem(int textX, int y, int barWidth, boolean highlighted) {
        MainRenderer.drawTiledBackground(0, y - GolfGame.gridOffset, barWidth, GolfGame.fontSizes[0][1] + (GolfGame.gridOffset << 1), 5, highlighted, true);
        MainRenderer.drawText(GolfGame.courseTextA[0][row], -1, textX, y, 0, 0, -1);
    }

    private void handleFreeRound() {
        switch (GolfGame.screenState) {
            case 0: // '\0'
                if (Input.pressed(16480)) {
                    GolfGame.windDirection = GolfGame.subState;
                    GolfGame.tournamentMode = false;
                    GolfGame.windSpin = GolfGame.windPower = 0;
                    if (GolfGame.distanceA != null)
                        GolfGame.distanceA = null;
                    // distanceA gets one slot per entry of delayTable for the chosen choice, each
                    // set to -1000, the same fill that resetTournament gives distanceB.
                    GolfGame.distanceA = new int[GolfGame.delayTable[GolfGame.windDirection]];
                    for (int j = 0; j < GolfGame.delayTable[GolfGame.windDirection]; j++)
                        GolfGame.distanceA[j] = -1000;
                    GolfGame.levelInfo[2] = 1;
                    Assets.sound.setTrack(1);
                    Assets.setScreen(1);
                    GolfGame.frameIndex = 0;
                    GolfGame.screenState = 1;
                } else if (Input.pressed(16)) {
                    setMenuPage((byte) 0);
                    Assets.game.startTimer(0, 50);
                    GolfGame.subState = 0;
                } else if (Input.pressed(131074)) {
                    GolfGame.subState = (byte) GolfGame.clamp(0, 3, GolfGame.subState + 1, true);
                } else if (Input.pressed(2056))
                    GolfGame.subState = (byte) GolfGame.clamp(0, 3, GolfGame.subState - 1, true);
                break;
        }
    }

    private static void drawFreeRound() {
        switch (GolfGame.screenState) {
            case 0: // '\0'
                MainRenderer.drawListItems(0, 1, 0, 4, GolfGame.subState, -1, 0, true, 1);
                break;
        }
    }

    /**
     * Item 0 opens the new-tournament page. Item 1 needs initials. With difficultyByte 0 or 1 it resumes
     * straight into play, single or multiMode. Otherwise it opens the choice page.
     */
    private void handleTournament() {
        if (GolfGame.screenState == 0) {
            if (Input.pressed(16480)) {
                Assets.game.soundMuted = false;
                if (GolfGame.subState != 1) {
                    setScreenState((byte) (GolfGame.subState + 1));
                    GolfGame.subState = 0;
                    GolfGame.difficulty = 1;
                    return;
                }
                if (GolfGame.configValues[4] == 0 && GolfGame.configValues[5] == 0 && GolfGame.configValues[6] == 0) {
                    GolfGame.lastInput = 1;
                    GolfGame.holeNumber = 7;
                    return;
                }
                resetTournament();
                GolfGame.applyLoadedConfig();
                if (GolfGame.difficultyByte < 2) {
                    if (GolfGame.difficultyByte == 0) {
                        GolfGame.multiMode = false;
                        GolfGame.frameIndex = 1;
                        Assets.sound.setTrack(2);
                    } else {
                        GolfGame.multiMode = true;
                        GolfGame.frameIndex = 0;
                        Assets.sound.setTrack(3);
                    }
                    if (GolfGame.holeValues[2] == 1 || GolfGame.holeValues[2] == 10)
                        Assets.game.soundMuted = true;
                    GolfGame.cursorIndex = 0;
                    // difficulty is read here before the next line clears it.
                    setSubState(GolfGame.difficulty + 1);
                    GolfGame.difficulty = 0;
                    Assets.setScreen(1);
                    return;
                }
                // subState is 1 here, so this opens screenState 2, handled by handleEventChoice.
                setScreenState((byte) (GolfGame.subState + 1));
                GolfGame.subState = 0;
                GolfGame.difficulty = 0;
                // Below 1000 the cursor starts on choice 1, since handleEventChoice turns choice 0 away
                // under that balance.
                if (GolfGame.selectedCourse < 1000) {
                    GolfGame.difficulty = 1;
                    return;
                }
            } else if (Input.pressed(16)) {
                setMenuPage((byte) 0);
                GolfGame.subState = 0;
                GolfGame.frameIndex = 0;
            } else if (Input.pressed(131074)) {
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState + 1, true);
            } else if (Input.pressed(2056)) {
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState - 1, true);
            }
        } else if (GolfGame.screenState == 1)
            handleNewTournament();
        else if (GolfGame.screenState == 2)
            handleEventChoice();
    }

    /**
     * Choice 0 starts name entry with the initials reset. Choice 1 returns to menu page 2.
     */
    private void handleNewTournament() {
        if (GolfGame.subState == 0) {
            if (Input.pressed(16480)) {
                if (GolfGame.difficulty == 0) {
                    setSubState((byte) (GolfGame.difficulty + 1));
                    Assets.game.startTimer(0, 300);
                    // initials start as "AAA"
                    int values[] = GolfGame.configValues, initial;
                    GolfGame.configValues[6] = initial = 65;
                    values[5] = initial;
                    values[4] = initial;
                    GolfGame.difficulty = 0;
                    GolfGame.labelY += 5;
                } else {
                    GolfGame.holeNumber = 2;
                    GolfGame.gameMode = 2;
                    GolfGame.speedLevel = 1;
                    GolfGame.screenState = 0;
                    GolfGame.subState = 0;
                    GolfGame.difficulty = 0;
                    GolfGame.cursorIndex = 0;
                }
            } else if (Input.pressed(16)) {
                GolfGame.holeNumber = 2;
                GolfGame.gameMode = 0;
                // speedLevel 1 is the menu item that opens gameMode 2, so the cursor returns to
                // the item that led here.
                GolfGame.speedLevel = 1;
                GolfGame.screenState = 0;
                GolfGame.subState = 0;
                GolfGame.difficulty = 0;
                GolfGame.cursorIndex = 0;
            } else if (Input.pressed(131074)) {
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 1, GolfGame.difficulty + 1, true);
            } else if (Input.pressed(2056))
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 1, GolfGame.difficulty - 1, true);
        } else
            handleNameEntry();
    }

    /**
     * The 8193 and 32772 masks move between the three letters. The 131074 and 2056 masks step the
     * selected letter within 65 to 90. Confirm wipes all progress and saves it, then opens the
     * choice page.
     */
    private void handleNameEntry() {
        if (Input.pressed(16480)) {
            GolfGame.resetGrid();
            GolfGame.maxStroke = 0;
            GolfGame.selectedCourse = 0;
            GolfGame.coinCount = 0;
            GolfGame.hasBonus = false;
            resetTournament();
            GolfGame.saveRecord(0);
            GolfGame.resetState(1);
            GolfGame.resetState(2);
            GolfGame.resetState(3);
            setScreenState(2);
            GolfGame.subState = 0;
            GolfGame.difficulty = 1;
        } else if (Input.pressed(16)) {
            GolfGame.holeNumber = 2;
            GolfGame.gameMode = 0;
            GolfGame.speedLevel = 1;
            GolfGame.screenState = 0;
            GolfGame.subState = 0;
            GolfGame.difficulty = 0;
            GolfGame.cursorIndex = 0;
        } else if (Input.pressed(8193)) {
            GolfGame.difficulty = (byte) GolfGame.clamp(0, 2, GolfGame.difficulty - 1, true);
        } else if (Input.pressed(32772)) {
            GolfGame.difficulty = (byte) GolfGame.clamp(0, 2, GolfGame.difficulty + 1, true);
        } else if (Input.pressed(131074)) {
            // Letter 0 to 2 is stored in configValues 4 to 6.
            GolfGame.configValues[4 + GolfGame.difficulty] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.difficulty] + 1, true);
        } else if (Input.pressed(2056)) {
            GolfGame.configValues[4 + GolfGame.difficulty] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.difficulty] - 1, true);
        }
    }

    /**
     * Starts a fresh tournament: 18 holes of distanceB set to -1000 and an all-zero rank table.
     */
    private static void resetTournament() {
        GolfGame.tournamentMode = true;
        GolfGame.windSpin = GolfGame.windPower = 0;
        GolfGame.parValue = 0;
        GolfGame.levelInfo[2] = 1;
        if (GolfGame.distanceB != null)
            GolfGame.distanceB = null;
        GolfGame.distanceB = new int[18];
        for (int i = 0; i < 18; i++)
            GolfGame.distanceB[i] = -1000;
        if (GolfGame.rankTable != null)
            GolfGame.rankTable = (int[][]) null;
        // These are 8 players with 4 columns. Per computeRanking, column 0 is the player's
        // position, column 1 is the player at position n, column 2 is the score, and column 3 is
        // the place.
        GolfGame.rankTable = new int[8][4];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++)
                GolfGame.rankTable[i][j] = 0;
        }
    }

    /**
     * Only positions below 10 raise maxStroke, and it never goes past 4. The debug key in
     * handleUpgrades also keeps it within 0 to 4.
     */
    private static void raiseRivalStrength(int position) {
        if (position < 10) {
            GolfGame.maxStroke++;
            if (GolfGame.maxStroke >= 4)
                GolfGame.maxStroke = 4;
        }
    }

    /**
     * Each table adds at most one tier: the first index whose threshold in row 2 is not below the
     * final place. Row 0 is read in single mode and row 1 in multiMode. For example, with
     * thresholds {1, 3, 10} and place 2, index 1 is used. A place above every threshold adds
     * nothing.
     */
    private static void applyScore() {
        int i = 0;
        int tierCount = GolfGame.courseData[2].length;
        int prizeRow = 0;
        if (GolfGame.multiMode)
            prizeRow = 1;
        for (i = 0; i < tierCount; i++) {
            if (GolfGame.rankTable[0][3] > GolfGame.courseData[2][i])
                continue;
            GolfGame.coinCount += GolfGame.courseData[prizeRow][i];
            break;
        }

        tierCount = GolfGame.trackData[2].length;
        for (i = 0; i < tierCount; i++) {
            if (GolfGame.rankTable[0][3] > GolfGame.trackData[2][i])
                continue;
            GolfGame.selectedCourse += GolfGame.trackData[prizeRow][i];
            break;
        }

    }

    /**
     * Choice 0 costs 1000 of selectedCourse, which handlePaidEvent deducts. Under that balance the
     * notice screen is shown with lastInput 2, and handleNotice then only returns to state 2.
     * Choice 1 is free and goes to handleFreeEvent.
     */
    private void handleEventChoice() {
        if (GolfGame.subState == 0) {
            if (Input.pressed(16480)) {
                if (GolfGame.difficulty == 0 && GolfGame.selectedCourse < 1000) {
                    GolfGame.holeNumber = 7;
                    GolfGame.lastInput = 2;
                    return;
                }
                resetTournament();
                GolfGame.multiMode = true;
                if (GolfGame.difficulty == 0)
                    GolfGame.multiMode = false;
                GolfGame.cursorIndex = 0;
                if (GolfGame.difficulty == 0) {
                    GolfGame.subState = 1;
                } else {
                    GolfGame.subState = 2;
                }
            } else if (Input.pressed(16)) {
                GolfGame.holeNumber = 2;
                GolfGame.gameMode = 0;
                GolfGame.speedLevel = 1;
                GolfGame.screenState = 0;
                GolfGame.subState = 0;
                GolfGame.difficulty = 0;
                GolfGame.cursorIndex = 0;
            } else if (Input.pressed(131074))
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 1, GolfGame.difficulty + 1, true);
            else if (Input.pressed(2056))
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 1, GolfGame.difficulty - 1, true);
            // debug key: adds credits
            if (Assets.cheatEnabled && Input.pressed(0x100000)) {
                GolfGame.selectedCourse += 1000;
                if (GolfGame.selectedCourse >= 90000)
                    GolfGame.selectedCourse = 90000;
                GolfGame.saveState(1);
            }
        } else if (GolfGame.subState == 1)
            handlePaidEvent();
        else if (GolfGame.subState == 2)
            handleFreeEvent();
    }

    /**
     * The 1000 is deducted before the three saves, so the cost is stored with the new round.
     */
    private void handlePaidEvent() {
        if (Input.pressed(16480)) {
            GolfGame.selectedCourse -= 1000;
            GolfGame.difficultyByte = 0;
            GolfGame.frameIndex = 1;
            Assets.sound.setTrack(2);
            GolfGame.saveState(1);
            GolfGame.saveState(2);
            GolfGame.saveState(3);
            GolfGame.cursorIndex = 0;
            // difficulty is read here before the next line clears it.
            setSubState(GolfGame.difficulty + 1);
            GolfGame.difficulty = 0;
            Assets.setScreen(1);
        } else if (Input.pressed(131074))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex + 1, false);
        else if (Input.pressed(2056))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex - 1, false);
        else if (Input.pressed(16)) {
            GolfGame.subState = 0;
            GolfGame.cursorIndex = 0;
        }
    }

    /**
     * Same as handlePaidEvent for multiMode (difficultyByte 1, track 3), with no cost.
     */
    private void handleFreeEvent() {
        if (Input.pressed(16480)) {
            GolfGame.difficultyByte = 1;
            GolfGame.frameIndex = 0;
            Assets.sound.setTrack(3);
            GolfGame.saveState(1);
            GolfGame.saveState(2);
            GolfGame.saveState(3);
            GolfGame.cursorIndex = 0;
            setSubState(GolfGame.difficulty + 1);
            GolfGame.difficulty = 0;
            Assets.setScreen(1);
        } else if (Input.pressed(131074))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex + 1, false);
        else if (Input.pressed(2056))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex - 1, false);
        else if (Input.pressed(16)) {
            GolfGame.subState = 0;
            GolfGame.cursorIndex = 0;
        }
    }

    private void drawTournament() {
        if (GolfGame.screenState == 0)
            MainRenderer.drawListItems(0, 1, 1, 2, GolfGame.subState, 2, 0, true, 0);
        else if (GolfGame.screenState == 1) {
            if (GolfGame.subState == 0)
                MainRenderer.drawConfirmDialog(0, 1, 0, 14, 1, GolfGame.difficulty, true, 0);
            else
                drawNameEntry();
        } else if (GolfGame.screenState == 2)
            if (GolfGame.subState == 0)
                MainRenderer.drawScorecard(GolfGame.difficulty);
            else if (GolfGame.subState == 1)
                drawPaidEvent();
            else if (GolfGame.subState == 2)
                drawFreeEvent();
    }

    /**
     * labelY is passed as the x coordinate and listTop as y. Text of 1 or 2 lines leaves one more
     * blank row above the panel than longer text. For example, 2 wrapped lines put the panel at 3
     * line steps, and 4 lines at 4 steps.
     */
    private static void drawNameEntry() {
        MainRenderer.wrappedLines = Assets.game.wrapText(GolfGame.courseTextB[0][15], GolfGame.screenWidth - 50, GolfGame.fontSizes[1][0]);
        int rows = MainRenderer.wrappedLines.length,
                length = rows;
        if (length <= 2)
            rows += 3;
        else
            rows += 2;
        MainRenderer.drawWindowHeader(0, 1, true, true, true, 0);
        for (int k = 0; k < length; k++)
            MainRenderer.drawText(MainRenderer.wrappedLines[k], -1, GolfGame.labelY, GolfGame.listTop + (GolfGame.rowHeight - 5) * k, 0, 1, -1);

        int initialsY = GolfGame.listTop + (GolfGame.rowHeight - 5) * (rows - 2) + 5;
        MainRenderer.drawPanel(GolfGame.labelY, initialsY - 6, 100, GolfGame.rowHeight + 4, true);
        // the selected initial blinks
        for (int letter = 0; letter < 3; letter++) {
            // The selected letter is drawn only on odd timer counts.
            if (letter != GolfGame.difficulty || Assets.game.getTimerCount(0) % 2 != 0)
                MainRenderer.drawChar((char) GolfGame.configValues[4 + letter], GolfGame.labelY + 20 + letter * 15, initialsY, 1, 1);
        }
    }

    private static void drawPaidEvent() {
        MainRenderer.drawTitleBox(8, 0, 8, 0, GolfGame.cursorIndex, 0);
    }

    private static void drawFreeEvent() {
        MainRenderer.drawTitleBox(8, 2, 8, 2, GolfGame.cursorIndex, 0);
    }

    /**
     * penaltyStrokes of -1000 is a one-time marker. It restores the last choice and is cleared,
     * and drawChallenge draws nothing while it holds.
     */
    private static void handleReturn() {
        if (GolfGame.screenState == 0 && GolfGame.penaltyStrokes == -1000) {
            GolfGame.subState = GolfGame.shotCount;
            GolfGame.penaltyStrokes = 0;
        }
    }

    /**
     * screenState 0 picks windSpin 0 to 3 and keeps it in shotCount for going back. States 1 to 4
     * each pick windPower 0 to 1, then compute the shot. State 5 starts play, and state 6 only
     * waits for confirm.
     */
    private void handleChallenge() {
        if (GolfGame.screenState == 0) {
            if (Input.pressed(16480)) {
                // Choice 0 to 3 opens screenState 1 to 4.
                setScreenState(GolfGame.subState + 1);
                GolfGame.windSpin = GolfGame.subState;
                GolfGame.shotCount = GolfGame.subState;
                GolfGame.subState = 0;
            } else if (Input.pressed(16)) {
                setMenuPage((byte) 0);
                Assets.sound.stop();
                GolfGame.subState = 0;
            } else if (Input.pressed(131074))
                GolfGame.subState = (byte) GolfGame.clamp(0, 3, GolfGame.subState + 1, true);
            else if (Input.pressed(2056))
                GolfGame.subState = (byte) GolfGame.clamp(0, 3, GolfGame.subState - 1, true);
        } else if (GolfGame.screenState == 1) {
            if (Input.pressed(16480)) {
                GolfGame.windPower = GolfGame.subState;
                GolfGame.subState = 0;
                GolfGame.computeShot();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.subState = 0;
            } else if (Input.pressed(131074))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState + 1, true);
            else if (Input.pressed(2056))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState - 1, true);
        } else if (GolfGame.screenState == 2) {
            if (Input.pressed(16480)) {
                GolfGame.windPower = GolfGame.subState;
                GolfGame.subState = 0;
                GolfGame.computeShot();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.subState = 1;
            } else if (Input.pressed(131074))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState + 1, true);
            else if (Input.pressed(2056))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState - 1, true);
        } else if (GolfGame.screenState == 3) {
            if (Input.pressed(16480)) {
                GolfGame.windPower = GolfGame.subState;
                GolfGame.subState = 0;
                GolfGame.computeShot();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.subState = 2;
            } else if (Input.pressed(131074))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState + 1, true);
            else if (Input.pressed(2056))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState - 1, true);
        } else if (GolfGame.screenState == 4) {
            if (Input.pressed(16480)) {
                GolfGame.windPower = GolfGame.subState;
                GolfGame.subState = 0;
                GolfGame.computeShot();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.subState = 3;
            } else if (Input.pressed(131074))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState + 1, true);
            else if (Input.pressed(2056))
                GolfGame.subState = (byte) GolfGame.clamp(0, 1, GolfGame.subState - 1, true);
        } else if (GolfGame.screenState == 5) {
            if (Input.pressed(16480)) {
                Assets.sound.setTrack(0);
                GolfGame.subState = 0;
                // windSpin 3 starts the putting screen, and the others start screen 1.
                if (GolfGame.windSpin == 3) {
                    GolfGame.showMenu = true;
                    Assets.setScreen(2);
                    PuttScreen.loadStep = 0;
                    PuttScreen.loading = true;
                } else {
                    Assets.setScreen(1);
                }
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.subState = GolfGame.shotCount;
            } else if (Input.pressed(131074))
                GolfGame.subState = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.subState + 1, false);
            else if (Input.pressed(2056))
                GolfGame.subState = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.subState - 1, false);
        } else if (GolfGame.screenState == 6 && Input.pressed(16480)) {
            Assets.game.resetMenu();
            setScreenState(0);
            GolfGame.subState = GolfGame.shotCount;
            GolfGame.tickCounter = 0;
        }
    }

    private static void drawChallenge() {
        if (GolfGame.screenState == 0) {
            if (GolfGame.penaltyStrokes == -1000)
                return;
            MainRenderer.drawListItems(0, 1, 2, 4, GolfGame.subState, 4, 1, true, 2);
        } else if (GolfGame.screenState == 1) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.subState, 3, 0, true, 2);
        } else if (GolfGame.screenState == 2) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.subState, 3, 2, true, 2);
        } else if (GolfGame.screenState == 3) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.subState, 3, 4, true, 2);
        } else if (GolfGame.screenState == 4) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.subState, 3, 6, true, 2);
        } else if (GolfGame.screenState == 5) {
            // The title row index is windSpin times 4 plus windPower times 2. For example,
            // windSpin 2 with windPower 1 gives 10.
            MainRenderer.drawTitleBox(0, 2, 9, GolfGame.windSpin * 4 + GolfGame.windPower * 2, GolfGame.subState, 2);
        } else if (GolfGame.screenState == 6)
            MainRenderer.drawTitleBox(0, 2, 9, GolfGame.resultType * 2 + 12, 0, 2);
    }

    /**
     * screenState 0 to 3 picks a stat row laid out as {level, progress, progress per level, level
     * cap}. Each purchase costs 10 coins. A full progress bar raises the level and restarts
     * progress. At the cap both values are pinned: the first time sets holeDone, and later
     * purchases at the cap refund the 10.
     */
    private void handleUpgrades() {
        if (Input.pressed(32772)) {
            if (GolfGame.coinCount < 10)
                return;
            GolfGame.coinCount -= 10;
            GolfGame.playerStats[GolfGame.screenState][1]++;
            if (GolfGame.playerStats[GolfGame.screenState][1] >= GolfGame.playerStats[GolfGame.screenState][2]) {
                GolfGame.playerStats[GolfGame.screenState][0]++;
                if (GolfGame.playerStats[GolfGame.screenState][0] >= GolfGame.playerStats[GolfGame.screenState][3]) {
                    if (!GolfGame.holeDone[GolfGame.screenState])
                        GolfGame.holeDone[GolfGame.screenState] = true;
                    else
                        GolfGame.coinCount += 10;
                    GolfGame.playerStats[GolfGame.screenState][1] = GolfGame.playerStats[GolfGame.screenState][2];
                    GolfGame.playerStats[GolfGame.screenState][0] = GolfGame.playerStats[GolfGame.screenState][3];
                } else
                    GolfGame.playerStats[GolfGame.screenState][1] = 0;
            }
        } else if (Input.pressed(16)) {
            // Leaving saves state slot 1 and record 1.
            GolfGame.saveState(1);
            GolfGame.saveRecord(1);
            setMenuPage((byte) 0);
            GolfGame.screenState = 0;
        } else if (Input.pressed(131074))
            GolfGame.screenState = (byte) GolfGame.clamp(0, 3, GolfGame.screenState + 1, true);
        else if (Input.pressed(2056))
            GolfGame.screenState = (byte) GolfGame.clamp(0, 3, GolfGame.screenState - 1, true);

        // debug keys: add coins, cycle the level
        if(Assets.cheatEnabled)
                {
                    if(Input.pressed(0x100000))
                    {
                        GolfGame.coinCount += 1000;
                        if(GolfGame.coinCount >= 90000)        
                        GolfGame.coinCount = 90000;
                    }
                    else
                    if(Input.pressed(0x200000))
                    {
                        GolfGame.maxStroke++;
                        if(GolfGame.maxStroke > 4)
                        GolfGame.maxStroke = 0;
                    }
                }
    }

    private void drawUpgrades() {
        int top = MainRenderer.drawWindowHeader(0, 3, true, true, true, -1) + 10;
        // Splits the space below the header into 4 rows.
        int rowSpacing = (GolfGame.layoutBottom - (top - GolfGame.layoutRight)) / 4;
        Assets.sound.drawIcon(MainRenderer.graphics, 30, GolfGame.screenHeight - 42);
        MainRenderer.drawText(GolfGame.courseTextA[4][0], -1, 5, top + 5, 0, 1, -1);
        MainRenderer.drawNumber(GolfGame.coinCount, -1, GolfGame.halfWidth - 35, top + 20, 1, false);
        byte initials[];
        (initials = new byte[3])[0] = (byte) GolfGame.configValues[4];
        initials[1] = (byte) GolfGame.configValues[5];
        initials[2] = (byte) GolfGame.configValues[6];
        MainRenderer.drawText(initials, -1, GolfGame.halfWidth - 60, top + 35, 0, 1, -1);
           
        
            if(Assets.cheatEnabled)
            {
                MainRenderer.drawText(initials = new byte[] {
                    76, 86
                }, -1, GolfGame.halfWidth - 60, top + 60, 0, 1, -1);
                MainRenderer.drawNumber(GolfGame.maxStroke + 1, -1, GolfGame.halfWidth - 35, top + 60, 1, false);
            }
     
        for (row = 0; row < 4; row++) {
            MainRenderer.drawCursor(GolfGame.halfWidth - 20, top + row * rowSpacing);
            MainRenderer.drawText(GolfGame.courseTextA[4][1 + row], -1, GolfGame.halfWidth - 10, top + row * rowSpacing - 4, 0, 1, -1);
            if (GolfGame.screenState == row) {
                // The meter percentage is progress times 100 divided by progress per level, which
                // must not be 0. For example, 3 of 4 gives 75.
                MainRenderer.drawMeter(GolfGame.halfWidth - 10, top + 10 + row * rowSpacing, GolfGame.halfWidth, 10, GolfGame.playerStats[row][0], false, true, GolfGame.playerStats[row][1] * 100 / GolfGame.playerStats[row][2]);
                if (GolfGame.coinCount >= 10)
                    MainRenderer.drawArrow(GolfGame.screenWidth - 10, (top + 6 + row * rowSpacing), (byte) 3);
            } else
                MainRenderer.drawMeter(GolfGame.halfWidth - 10, top + 10 + row * rowSpacing, GolfGame.halfWidth, 10, GolfGame.playerStats[row][0], false, false, GolfGame.playerStats[row][1] * 100 / GolfGame.playerStats[row][2]);
        }

    }

    /**
     * subState 0 to 3 picks a setting, and cursorIndex shows its stored value. Settings 0 and 3
     * range over 0 to 1, setting 1 over 0 to 5, and setting 2 over 0 to 2.
     */
    private void handleOptions() {
        if (Input.pressed(16)) {
            GolfGame.applySettings();
            GolfGame.saveRecord(0);
            GolfGame.cursorIndex = 0;
            GolfGame.subState = 0;
            setMenuPage((byte) 0);
            // Reloads both text sets so a change to setting 1 takes effect at once.
            Assets.game.loadTextBlocks(new StringBuffer().append("menu_").append(GolfGame.getConfig(1)).toString());
            Assets.game.loadTextSet(new StringBuffer().append("uni_").append(GolfGame.getConfig(1)).toString());
        } else if (Input.pressed(131074)) {
            GolfGame.subState = (byte) GolfGame.clamp(0, 3, GolfGame.subState + 1, true);
            // Moving to another setting loads its stored value so left and right start from it.
            GolfGame.cursorIndex = GolfGame.getConfig(0 + GolfGame.subState);
        } else if (Input.pressed(2056)) {
            GolfGame.subState = (byte) GolfGame.clamp(0, 3, GolfGame.subState - 1, true);
            GolfGame.cursorIndex = GolfGame.getConfig(0 + GolfGame.subState);
        } else if (Input.pressed(8193)) {
            // There is no case 0. Setting 0 falls through to the code after the switch.
            switch (GolfGame.subState) {
                case 1: // '\001'
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 5, GolfGame.cursorIndex - 1, true);
                    GolfGame.setConfig(1, GolfGame.cursorIndex);
                    return;

                case 2: // '\002'
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 2, GolfGame.cursorIndex - 1, true);
                    GolfGame.setConfig(2, GolfGame.cursorIndex);
                    return;

                case 3: // '\003'
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 1, GolfGame.cursorIndex - 1, true);
                    GolfGame.setConfig(3, GolfGame.cursorIndex);
                    return;
            }
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 1, GolfGame.cursorIndex - 1, true);
            GolfGame.setConfig(0, GolfGame.cursorIndex);
            if (GolfGame.cursorIndex == 1) {
                GolfGame.soundEnabled = true;
            } else {
                GolfGame.soundOn = true;
                GolfGame.soundLoop = false;
                GolfGame.soundEnabled = false;
            }
        } else if (Input.pressed(32772)) {
            switch (GolfGame.subState) {
                case 1: // '\001'
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 5, GolfGame.cursorIndex + 1, true);
                    GolfGame.setConfig(1, GolfGame.cursorIndex);
                    return;

                case 2: // '\002'
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 2, GolfGame.cursorIndex + 1, true);
                    GolfGame.setConfig(2, GolfGame.cursorIndex);
                    return;

                case 3: // '\003'
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 1, GolfGame.cursorIndex + 1, true);
                    GolfGame.setConfig(3, GolfGame.cursorIndex);
                    return;
            }
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 1, GolfGame.cursorIndex + 1, true);
            GolfGame.setConfig(0, GolfGame.cursorIndex);
            if (GolfGame.cursorIndex == 1) {
                GolfGame.soundEnabled = true;
            } else {
                GolfGame.soundOn = true;
                GolfGame.soundLoop = false;
                GolfGame.soundEnabled = false;
            }
        }
    }

    /**
     * With cursorIndex 0 the user picks one of three pages. Once a page is open, cursorIndex is
     * the page number 1 to 3 and subState is its scroll offset.
     */
    private void handleHelp() {
        if (GolfGame.cursorIndex == 0) {
            if (Input.pressed(16)) {
                GolfGame.subState = 0;
                setMenuPage((byte) 0);
            } else if (Input.pressed(131074))
                GolfGame.subState = (byte) GolfGame.clamp(0, 2, GolfGame.subState + 1, true);
            else if (Input.pressed(2056))
                GolfGame.subState = (byte) GolfGame.clamp(0, 2, GolfGame.subState - 1, true);
            else if (Input.pressed(16480)) {
                GolfGame.cursorIndex = GolfGame.subState + 1;
                GolfGame.drawMessage(10, GolfGame.cursorIndex - 1, 68, 80);
                GolfGame.subState = 0;
            }
        } else if (Input.pressed(16)) {
            // Going back puts the cursor on the page's row: page 2 returns to row 1, page 3 to row
            // 2, and page 1 to row 0.
            switch (GolfGame.cursorIndex) {
                case 2: // '\002'
                    GolfGame.subState = 1;
                    break;

                case 3: // '\003'
                    GolfGame.subState = 2;
                    break;

                case 4: // '\004'
                    GolfGame.subState = 3;
                    break;

                default:
                    GolfGame.subState = 0;
                    break;
            }
            GolfGame.cursorIndex = 0;
            // entries is dropped here, so it has to be reloaded before any page draws it again.
            MainRenderer.entries = (byte[][]) null;
        } else if (Input.pressed(131074)) {
            GolfGame.subState++;
            // The largest offset is the list length minus visibleRows minus 1. For example, 10
            // lines with 4 visible rows allow offset 7.
            if (GolfGame.subState >= MainRenderer.entries.length - (MainRenderer.visibleRows - 1)) {
                GolfGame.subState = MainRenderer.entries.length - (MainRenderer.visibleRows - 1);
                return;
            }
        } else if (Input.pressed(2056)) {
            GolfGame.subState--;
            if (GolfGame.subState <= 0) {
                GolfGame.subState = 0;
                return;
            }
        } else if (Input.pressed(8193)) {
            GolfGame.cursorIndex--;
            if (GolfGame.cursorIndex < 1)
                GolfGame.cursorIndex = 1;
            GolfGame.drawMessage(10, GolfGame.cursorIndex - 1, 68, 80);
            GolfGame.subState = 0;
            return;
        } else if (Input.pressed(32772)) {
            GolfGame.cursorIndex++;
            if (GolfGame.cursorIndex > 3)
                GolfGame.cursorIndex = 3;
            GolfGame.drawMessage(10, GolfGame.cursorIndex - 1, 68, 80);
            GolfGame.subState = 0;
            return;
        }
    }

    private void handleAbout() {
        if (Input.pressed(16)) {
            GolfGame.subState = 0;
            MainRenderer.entries = (byte[][]) null;
            setMenuPage((byte) 0);
        } else if (Input.pressed(131074)) {
            GolfGame.subState++;
            if (GolfGame.subState >= MainRenderer.entries.length - (MainRenderer.visibleRows - 1)) {
                GolfGame.subState = MainRenderer.entries.length - (MainRenderer.visibleRows - 1);
                return;
            }
        } else if (Input.pressed(2056)) {
            GolfGame.subState--;
            if (GolfGame.subState <= 0)
                GolfGame.subState = 0;
        }
    }

    private static void drawAbout() {
        MainRenderer.drawResultList();
    }

    /**
     * 1024 ends the program. 2048 closes the dialog and leaves the cursor on item 7, the item that
     * opened it.
     */
    private void handleExit() {
        if (Input.pressed(1024))
            Assets.running = false;
        else if (Input.pressed(2048)) {
            Assets.game.redrawFlag = false;
            GolfGame.gameMode = 0;
            GolfGame.speedLevel = 7;
            GolfGame.cursorIndex = 0;
            confirmed = false;
        }
    }

    private static void drawExitDialog() {
        int rows = MainRenderer.visibleRows;
        // Same row cap as drawSplash. The cap also relies on cursorIndex being 0 whenever this
        // list is loaded.
        if (rows > MainRenderer.entries.length)
            rows = MainRenderer.entries.length;
        MainRenderer.drawTrophyPanel(false, 60, 50);
        for (int j = 0; j < rows; j++)
            MainRenderer.drawText(MainRenderer.trimTrailingZeros(MainRenderer.entries[j + GolfGame.cursorIndex]), -1, GolfGame.halfWidth, (GolfGame.halfHeight + 20) - 25 + j * GolfGame.fontSizes[0][1], 1, 1, -1);
        MainRenderer.drawText(GolfGame.courseTextB[0][39], -1, GolfGame.halfWidth - 30, (GolfGame.halfHeight + 5) + 25, 1, 1, -1);
        MainRenderer.drawText(GolfGame.courseTextB[0][40], -1, GolfGame.halfWidth + 30, (GolfGame.halfHeight + 5) + 25, 1, 1, -1);
        MainRenderer.graphics.setColor(0x3473);
        MainRenderer.graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
    }

    /**
     * This always switches to state 3. Scores change only in tournamentMode, otherwise rankTable
     * stays as it is.
     */
    public static void computeRanking() {
        setState((byte) 3);
        // simulates the other seven players' scores, then ranks all eight
        if (GolfGame.tournamentMode) {
            int slotCount = GolfGame.offsetTable.length;
            // Player 0 is the user, scored from distanceB. Players 1 to 7 each take the offset of
            // the first slot whose strokeTable threshold is above the roll. If no slot matches,
            // that hole adds nothing. strokeTable[maxStroke] needs at least offsetTable.length
            // entries.
            for (int player = 1; player < 8; player++) {
                byte roll = 0;
                // From maxStroke 2 upward, the roll comes from randomInt(110) rather than
                // randomInt(100), which reaches past the thresholds that a 100 roll can't.
                if (GolfGame.maxStroke >= 2)
                    roll = (byte) GolfGame.randomInt(110);
                else
                    roll = (byte) GolfGame.randomInt(100);
                for (int slot = 0; slot < slotCount; slot++) {
                    if (roll >= GolfGame.strokeTable[GolfGame.maxStroke][slot])
                        continue;
                    GolfGame.rankTable[player][2] += GolfGame.offsetTable[slot];
                    break;
                }

            }

            // levelInfo[2] is the 1-based hole, so hole 1 reads distanceB[0].
            GolfGame.rankTable[0][2] += GolfGame.distanceB[GolfGame.levelInfo[2] - 1];
            int scores[] = new int[8],
                    ids[] = new int[8];
            for (int n = 0; n < 8; n++) {
                scores[n] = GolfGame.rankTable[n][2];
                GolfGame.rankTable[n][1] = n;
                ids[n] = GolfGame.rankTable[n][1];
                GolfGame.rankTable[n][3] = 1;
            }

            // After this loop, column 1 maps position to player and column 0 maps player to
            // position. Every later triple index depends on both being written from the same order
            // array.
            int order[] = MathUtil.sortIndices(scores, ids);
            int position = 0;
            for (int n = 0; n < 8; n++) {
                GolfGame.rankTable[n][1] = order[n];
                GolfGame.rankTable[order[n]][0] = position;
                position++;
            }

            // The triple index resolves back to the same player: rankTable[0][0] is player 0's
            // position, and rankTable[position][1] is the player at that position, which is player
            // 0. So this reads rankTable[0][2]. The same holds for any n below, as long as columns
            // 0 and 1 stay inverse permutations.
            int playerScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[0][0]][1]][2];
            // This breaks ties at the top. If player 0 is not at position 0, the player at
            // position 0 is the leader. When player 0 shares the leader's score, the leader loses
            // a stroke once for each tied player. Otherwise each other player tied with the leader
            // gains one. If player 0 leads, every other player tied with player 0 gains one
            // stroke, so player 0 holds first place alone.
            if (GolfGame.rankTable[0][0] != 0) {
                int leader = 0,
                        leaderScore = 0;
                for (int n = 1; n < 8; n++) {
                    if (GolfGame.rankTable[n][0] == 0) {
                        leader = n;
                        leaderScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[leader][0]][1]][2];
                        break;
                    }
                }

                for (int n = 0; n < 8; n++) {
                    if (GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[n][0]][1]][2] != leaderScore || n == leader)
                        continue;
                    if (playerScore == leaderScore)
                        GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[leader][0]][1]][2]--;
                    else
                        GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[n][0]][1]][2]++;
                }

            } else {
                for (int n = 1; n < 8; n++) {
                    if (playerScore != GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[n][0]][1]][2])
                        continue;
                    GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[n][0]][1]][2]++;
                }

            }
            // Scores changed during tie-breaking, so both maps are rebuilt from a fresh sort. The
            // order array is reused here as the id list.
            for (int n = 0; n < 8; n++) {
                scores[n] = GolfGame.rankTable[n][2];
                GolfGame.rankTable[n][1] = n;
                order[n] = GolfGame.rankTable[n][1];
            }

            int finalOrder[] = MathUtil.sortIndices(scores, order);
            position = 0;
            for (int n = 0; n < 8; n++) {
                GolfGame.rankTable[n][1] = finalOrder[n];
                GolfGame.rankTable[finalOrder[n]][0] = position;
                position++;
            }

            // The higher score gets the higher place number, so each place is 1 plus the count of
            // players with a strictly lower score. For example, scores 70, 72, 72, 75 give places
            // 1, 2, 2, 4. Tied players share a place.
            for (int first = 0; first < 7; first++) {
                int firstScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[first][0]][1]][2];
                for (int second = first + 1; second < 8; second++) {
                    int secondScore;
                    if ((secondScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[second][0]][1]][2]) == firstScore)
                        continue;
                    if (firstScore > secondScore)
                        GolfGame.rankTable[first][3]++;
                    else
                        GolfGame.rankTable[second][3]++;
                }

            }

            // A player at position 5 or worse gets a place in a field wider than eight. If player
            // 0's score is not above the player just ahead, it copies that player's place.
            // Otherwise the gap picks a band: a gap of 1 gives 6 plus randomInt(5), 2 gives 10
            // plus randomInt(10), 3 gives 20 plus randomInt(20), and more gives 40 plus
            // randomInt(60). applyScore and the 50 check in the round-2 branches compare against
            // this value.
            if (GolfGame.rankTable[0][0] > 4) {
                int place = 0;
                int ownScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[0][0]][1]][2];
                int aheadScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[0][0] - 1][1]][2];
                if (ownScore - aheadScore <= 0)
                    place = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[0][0] - 1][1]][3];
                else if (ownScore - aheadScore <= 1) {
                    place = (byte) GolfGame.randomInt(5);
                    place += 6;
                } else if (ownScore - aheadScore <= 2) {
                    place = (byte) GolfGame.randomInt(10);
                    place += 10;
                } else if (ownScore - aheadScore <= 3) {
                    place = (byte) GolfGame.randomInt(20);
                    place += 20;
                } else {
                    place = (byte) GolfGame.randomInt(60);
                    place += 40;
                }
                GolfGame.rankTable[0][3] = place;
            }
        }
    }

    private void handleScoreCard() {
        if (Input.pressed(16)) {
            if (GolfGame.isLoaded) {
                Assets.setScreen(0);
                return;
            }
            // After hole 18 in single mode, parValue counts finished rounds. After round 2, a
            // place of 50 or better continues with difficultyByte 0; a worse place ends with
            // difficultyByte 2. From round 4 the final screens follow. Any other round starts the
            // next one.
            if (GolfGame.levelInfo[2] >= 18) {
                if (!GolfGame.multiMode) {
                    if (GolfGame.distanceB != null)
                        GolfGame.distanceB = null;
                    GolfGame.distanceB = new int[18];
                    for (row = 0; row < 18; row++)
                        GolfGame.distanceB[row] = -1000;

                    GolfGame.parValue++;
                    GolfGame.levelInfo[2] = 0;
                    if (GolfGame.parValue == 2) {
                        if (GolfGame.rankTable[0][3] <= 50) {
                            GolfGame.hasBonus = true;
                            GolfGame.difficultyByte = 0;
                        } else {
                            GolfGame.hasBonus = false;
                            GolfGame.difficultyByte = 2;
                        }
                        MathUtil.beginList(';');
                        GolfGame.subState = 0;
                        GolfGame.holeNumber = 5;
                    } else if (GolfGame.parValue >= 4) {
                        if (GolfGame.rankTable[0][0] == 0)
                            GolfGame.bonusByte = 0;
                        else
                            GolfGame.bonusByte = 1;
                        GolfGame.subState = 0;
                        GolfGame.difficultyByte = 2;
                        applyScore();
                        raiseRivalStrength(GolfGame.rankTable[0][0]);
                        GolfGame.hasBonus = false;
                        if (GolfGame.selectedCourse >= 1000)
                            GolfGame.hasBonus = true;
                        GolfGame.holeNumber = 6;
                    } else
                        GolfGame.setLevel(++GolfGame.levelInfo[2]);
                } else {
                    if (GolfGame.rankTable[0][0] == 0)
                        GolfGame.bonusByte = 0;
                    else
                        GolfGame.bonusByte = 1;
                    GolfGame.subState = 0;
                    applyScore();
                    if (GolfGame.selectedCourse >= 1000)
                        GolfGame.hasBonus = true;
                    GolfGame.difficultyByte = 2;
                }
            } else
                GolfGame.setLevel(++GolfGame.levelInfo[2]);
            // All three save slots are written before leaving, so a restart resumes at the hole
            // chosen above.
            GolfGame.saveState(1);
            GolfGame.saveState(2);
            GolfGame.saveState(3);
            Assets.setScreen(0);
            return;
        }
        if (Input.pressed(16480)) {
            GolfGame.cursorIndex = 0;
            if (GolfGame.gameMode == 1) {
                if (GolfGame.levelInfo[2] >= GolfGame.delayTable[GolfGame.windDirection]) {
                    Assets.sound.setTrack(0);
                    Assets.sound.stop();
                    setState((byte) 2);
                    setMenuPage((byte) 0);
                    GolfGame.levelInfo[2] = 1;
                    setScreenState(0);
                } else {
                    GolfGame.setLevel(++GolfGame.levelInfo[2]);
                    Assets.setScreen(1);
                    GolfGame.tournamentMode = false;
                }
            } else {
                setState((byte) 4);
                setScreenState(0);
                Input.clearKeys();
            }
            Assets.game.showHelp = false;
            return;
        }
        if (Input.pressed(8193)) {
            GolfGame.screenState--;
            if (GolfGame.screenState <= 0)
                GolfGame.screenState = 0;
        } else if (Input.pressed(32772)) {
            GolfGame.screenState++;
            // cursorIndex here holds the column count that enter computed for state 3, so the
            // scroll stops at 18 minus the visible columns. For example, 6 columns allow
            // screenState 0 to 12.
            if (GolfGame.screenState >= 18 - GolfGame.cursorIndex)
                GolfGame.screenState = 18 - GolfGame.cursorIndex;
        }
    }

    private static void drawScoreCard() {
        MainRenderer.drawScoreTable(GolfGame.screenState);
    }

    /**
     * This applies the same round transitions as the back-key branch of handleScoreCard, and also
     * loads the result text and trophy image. Keep the two in step.
     */
    private void handleLeaderboard() {
        if (Input.pressed(16))
            setState((byte) 3);
        else if (Input.pressed(16480)) {
            Assets.game.showHelp = true;
            Assets.game.rank = 0;
            int textIndex = 0;
            if (GolfGame.levelInfo[2] >= 18) {
                Assets.game.rank = GolfGame.rankTable[0][3];
                if (!GolfGame.multiMode) {
                    if (GolfGame.distanceB != null)
                        GolfGame.distanceB = null;
                    GolfGame.distanceB = new int[18];
                    for (row = 0; row < 18; row++)
                        GolfGame.distanceB[row] = -1000;

                    GolfGame.parValue++;
                    GolfGame.levelInfo[2] = 0;
                    if (GolfGame.parValue == 2) {
                        if (GolfGame.rankTable[0][3] <= 50) {
                            GolfGame.hasBonus = true;
                            textIndex = 25;
                            GolfGame.difficultyByte = 0;
                        } else {
                            GolfGame.hasBonus = false;
                            textIndex = 24;
                            GolfGame.difficultyByte = 2;
                            Assets.sound.setTrack(0);
                        }
                        MathUtil.beginList(';');
                        MainRenderer.entries = MathUtil.loadList(GolfGame.courseTextB[0][textIndex], 100, GolfGame.fontSizes[2][0] - 1);
                        MainRenderer.visibleRows = MathUtil.countRows(80, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                        MathUtil.endList();
                        GolfGame.subState = 0;
                        GolfGame.holeNumber = 5;
                    } else if (GolfGame.parValue >= 4) {
                        if (GolfGame.rankTable[0][0] == 0) {
                            GolfGame.bonusByte = 0;
                            textIndex = 23;
                            if (GolfGame.backdropImage != null)
                                GolfGame.backdropImage = null;
                            GolfGame.backdropImage = Assets.game.loadPng("trophy", (byte) 0, false);
                        } else {
                            GolfGame.bonusByte = 1;
                            textIndex = 21;
                        }
                        MathUtil.beginList(';');
                        MainRenderer.entries = MathUtil.loadList(GolfGame.courseTextB[0][textIndex], 100, GolfGame.fontSizes[2][0] - 1);
                        MainRenderer.visibleRows = MathUtil.countRows(80, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                        MathUtil.endList();
                        GolfGame.subState = 0;
                        GolfGame.difficultyByte = 2;
                        applyScore();
                        raiseRivalStrength(GolfGame.rankTable[0][0]);
                        GolfGame.hasBonus = false;
                        if (GolfGame.selectedCourse >= 1000)
                            GolfGame.hasBonus = true;
                        Assets.sound.setTrack(0);
                        GolfGame.holeNumber = 6;
                    } else {
                        Assets.setScreen(1);
                        GolfGame.setLevel(++GolfGame.levelInfo[2]);
                    }
                } else {
                    if (GolfGame.rankTable[0][0] == 0) {
                        GolfGame.bonusByte = 0;
                        textIndex = 20;
                        if (GolfGame.backdropImage != null)
                            GolfGame.backdropImage = null;
                        GolfGame.backdropImage = Assets.game.loadPng("trophy", (byte) 0, false);
                    } else {
                        GolfGame.bonusByte = 1;
                        textIndex = 21;
                    }
                    MathUtil.beginList(';');
                    MainRenderer.entries = MathUtil.loadList(GolfGame.courseTextB[0][textIndex], 100, GolfGame.fontSizes[2][0] - 1);
                    MainRenderer.visibleRows = MathUtil.countRows(80, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                    MathUtil.endList();
                    GolfGame.subState = 0;
                    applyScore();
                    if (GolfGame.selectedCourse >= 1000)
                        GolfGame.hasBonus = true;
                    GolfGame.difficultyByte = 2;
                    Assets.sound.setTrack(0);
                    GolfGame.holeNumber = 6;
                }
                GolfGame.saveState(1);
                GolfGame.saveState(2);
                GolfGame.saveState(3);
            } else {
                GolfGame.setLevel(++GolfGame.levelInfo[2]);
                GolfGame.saveState(1);
                GolfGame.saveState(2);
                GolfGame.saveState(3);
                Assets.setScreen(1);
            }
        }
        // Runs on every call, so no press carries over into the state chosen above.
        Input.clearKeys();
    }

    private static void drawLeaderboard() {
        if (Assets.game.showHelp) {
            return;
        } else {
            MainRenderer.drawHoleMap(GolfGame.rankTable[0][0]);
            return;
        }
    }

    /**
     * After round 2, a continuing player starts the next round (levelInfo[2] is 0, so hole 1).
     * Otherwise the tournament resets and the choice page opens on choice 1.
     */
    private void handleCutResult() {
        if (Input.pressed(16480)) {
            if (GolfGame.hasBonus) {
                Assets.setScreen(1);
                GolfGame.setLevel(++GolfGame.levelInfo[2]);
                return;
            }
            resetTournament();
            GolfGame.backdropImage = null;
            GolfGame.holeNumber = 2;
            GolfGame.gameMode = 2;
            GolfGame.speedLevel = 1;
            GolfGame.screenState = 2;
            GolfGame.subState = 0;
            GolfGame.difficulty = 1;
            GolfGame.cursorIndex = 0;
        } else if (Input.pressed(2056)) {
            GolfGame.subState--;
            if (GolfGame.subState < 0)
                GolfGame.subState = 0;
        } else if (Input.pressed(131074)) {
            // A list that fits in visibleRows does not scroll.
            if (MainRenderer.entries.length - MainRenderer.visibleRows < 1)
                return;
            GolfGame.subState++;
            if (GolfGame.subState >= MainRenderer.entries.length - MainRenderer.visibleRows)
                GolfGame.subState = MainRenderer.entries.length - MainRenderer.visibleRows;
        }
    }

    private static void drawCutResult() {
        MainRenderer.drawRankList();
    }

    private void handleFinalResult() {
        if (Input.pressed(16480)) {
            resetTournament();
            int choice = 1;
            // Choice 0 is preselected only when it can be paid for, matching the 1000 check in
            // handleEventChoice.
            if (GolfGame.selectedCourse >= 1000)
                choice = 0;
            GolfGame.backdropImage = null;
            GolfGame.holeNumber = 2;
            GolfGame.gameMode = 2;
            GolfGame.speedLevel = 1;
            GolfGame.screenState = 2;
            GolfGame.subState = 0;
            GolfGame.difficulty = choice;
            GolfGame.cursorIndex = 0;
        } else if (Input.pressed(2056)) {
            GolfGame.subState--;
            if (GolfGame.subState < 0)
                GolfGame.subState = 0;
        } else if (Input.pressed(131074)) {
            // State 6's pages show visibleRows - 1 rows, so a list of up to that many does not
            // scroll, and the last offset shows the last entry.
            if (MainRenderer.entries.length - (MainRenderer.visibleRows - 1) < 1)
                return;
            GolfGame.subState++;
            if (GolfGame.subState >= MainRenderer.entries.length - (MainRenderer.visibleRows - 1))
                GolfGame.subState = MainRenderer.entries.length - (MainRenderer.visibleRows - 1);
        }
    }

    private static void drawFinalResult() {
        if (GolfGame.bonusByte == 0)
            MainRenderer.drawTournamentResult();
        else
            MainRenderer.drawRoundResult();
    }

    /**
     * Returns to the menu item that led here. handleMenuInput left confirmed set, so it is cleared
     * so that waitTransition does not switch pages.
     */
    private void handleNotice() {
        if (Input.pressed(16480))
            if (GolfGame.lastInput == 0) {
                GolfGame.holeNumber = 2;
                GolfGame.gameMode = 0;
                GolfGame.speedLevel = 2;
                confirmed = false;
            } else if (GolfGame.lastInput == 1) {
                GolfGame.holeNumber = 2;
                GolfGame.gameMode = 0;
                GolfGame.speedLevel = 3;
                confirmed = false;
            } else if (GolfGame.lastInput == 2)
                GolfGame.holeNumber = 2;
    }

    private static void drawNotice() {
        MainRenderer.drawHelpScreen(GolfGame.lastInput);
    }

    /**
     * First-run setup: step 0 picks setting 1 and reloads the text, step 1 picks setting 0 and
     * resets the initials, and step 2 enters the name. Finishing wipes progress and then leaves
     * the same way as the loaded path of handleIntro.
     */
    private void handleProfile() {
        if (GolfGame.cursorIndex == 0) {
            if (Input.pressed(16480)) {
                GolfGame.setConfig(1, GolfGame.difficulty);
                Assets.game.loadTextBlocks(new StringBuffer().append("menu_").append(GolfGame.getConfig(1)).toString());
                Assets.game.loadTextSet(new StringBuffer().append("uni_").append(GolfGame.getConfig(1)).toString());
                GolfGame.difficulty = 0;
                GolfGame.cursorIndex = 1;
            } else if (Input.pressed(131074))
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 5, GolfGame.difficulty + 1, true);
            else if (Input.pressed(2056))
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 5, GolfGame.difficulty - 1, true);
        } else if (GolfGame.cursorIndex == 1) {
            if (Input.pressed(16480)) {
                GolfGame.setConfig(0, GolfGame.difficulty);
                if (GolfGame.difficulty == 1) {
                    GolfGame.soundEnabled = true;
                } else {
                    GolfGame.soundOn = true;
                    GolfGame.soundLoop = false;
                    GolfGame.soundEnabled = false;
                }
                // difficulty is read here before it is cleared below.
                setSubState((byte) (GolfGame.difficulty + 1));
                Assets.game.startTimer(0, 300);
                // initials start as "AAA"
                int values[] = GolfGame.configValues, initial;
                GolfGame.configValues[6] = initial = 65;
                values[5] = initial;
                values[4] = initial;
                GolfGame.difficulty = 0;
                GolfGame.cursorIndex = 2;
            } else if (Input.pressed(131074))
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 1, GolfGame.difficulty + 1, true);
            else if (Input.pressed(2056))
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 1, GolfGame.difficulty - 1, true);
        } else if (GolfGame.cursorIndex == 2) {
            if (Input.pressed(16480)) {
                GolfGame.resetGrid();
                GolfGame.maxStroke = 0;
                GolfGame.selectedCourse = 0;
                GolfGame.coinCount = 0;
                GolfGame.hasBonus = false;
                resetTournament();
                GolfGame.saveRecord(0);
                GolfGame.speedLevel = 0;
                GolfGame.screenState = 0;
                GolfGame.subState = 0;
                GolfGame.difficulty = 0;
                GolfGame.cursorIndex = 0;
                MathUtil.beginList(';');
                MainRenderer.entries = MathUtil.loadList(GolfGame.courseTextB[0][7], 100, GolfGame.fontSizes[2][0] - 1);
                MainRenderer.visibleRows = MathUtil.countRows(40, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                MathUtil.endList();
                GolfGame.cursorIndex = 0;
                Assets.game.startTimer(0, 100);
                setState((byte) 1);
                Assets.game.playSound(1, true);
            } else if (Input.pressed(8193)) {
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 2, GolfGame.difficulty - 1, true);
            } else if (Input.pressed(32772)) {
                GolfGame.difficulty = (byte) GolfGame.clamp(0, 2, GolfGame.difficulty + 1, true);
            } else if (Input.pressed(131074)) {
                GolfGame.configValues[4 + GolfGame.difficulty] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.difficulty] + 1, true);
            } else if (Input.pressed(2056)) {
                GolfGame.configValues[4 + GolfGame.difficulty] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.difficulty] - 1, true);
            }
        }
    }

    /**
     * The steps match handleProfile, keyed on cursorIndex 0 to 2.
     */
    private void drawProfile() {
        if (GolfGame.cursorIndex == 0) {
            MainRenderer.drawListItems(5, 1, 1, 6, GolfGame.difficulty, 0, 0, true, -1);
            MainRenderer.drawSoftKeys(1);
        } else if (GolfGame.cursorIndex == 1) {
            MainRenderer.drawListItems(5, 1, 0, 2, GolfGame.difficulty, 5, 4, true, -1);
            MainRenderer.drawSoftKeys(1);
        } else if (GolfGame.cursorIndex == 2) {
            drawNameEntry();
            MainRenderer.drawSoftKeys(1);
        }
    }
}
