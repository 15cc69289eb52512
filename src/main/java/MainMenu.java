/**
 * Runs the game's front end as a state machine on GolfGame.menuState, covering the logo intro, the
 * splash, the menu pages, the score card, the leaderboard, the cut and final results, the notices
 * and first-run setup. tick, handleKeys and draw each dispatch on the same menuState, and inside
 * state 2 on gameMode, so most screens are a pair of input handler and drawer that share static
 * fields of GolfGame, Assets.game and MainRenderer. The generic cursors screenState, menuCursor,
 * choiceIndex and cursorIndex change meaning from page to page, so each handler sets them as its
 * target page expects before switching. enter loads the title images and menu text and lays out
 * the menu, leave drops the title images, and draw does nothing between the two. The instance
 * fields carry only the reveal animation and the pending selection, which tick and draw hand back
 * and forth.
 */
public final class MainMenu implements StateHandler {
    /**
     * Index of the row that is sliding in during the reveal. drawScrolling draws the rows before
     * it at rest and stops at it, waitTransition advances it, and enter resets it to 0.
     */
    public int revealRow = 0;
    /**
     * drawScrolling sets this when the sliding row reaches rest, and waitTransition clears it
     * after advancing revealRow. The reveal therefore moves on only after a frame has been drawn
     * between two ticks.
     */
    public boolean scrolled = false;
    /**
     * While this is true, handleMenuInput ignores keys and renderScroll draws the sliding rows.
     * waitTransition clears it after 8 rows, and after construction only leave sets it again, so
     * enter alone does not replay the reveal.
     */
    public boolean revealing = true;
    /**
     * Set when a main-menu item is confirmed and its sound starts. While it holds, further
     * confirms are ignored, and waitTransition opens the page once the sound ends. handleExit and
     * handleNotice (for noticeIndex 0 and 1) clear it when they return to the list.
     */
    public boolean confirmed = false;
    /**
     * Shared loop index for the drawing loops and the score reset loops. drawItem reads it to pick
     * the row's text, so it must hold the item index when drawItem is called.
     */
    public int row;

    /**
     * enter reads titleImages and other loaded assets, so it runs here only once
     * Assets.assetsLoaded is set; otherwise it has to be called later.
     */
    public MainMenu() {
        if (Assets.assetsLoaded) {
            enter();
        }
    }

    /**
     * Prepares the menu each time it is shown. The order matters: images are released and loaded
     * before System.gc, the layout is derived from the loaded title image, and the cursors are
     * reset before the adjustments for gameMode 3 and menuState 3 override them.
     */
    public final void enter() {
        // The in-game and background images are dropped before the title images load, so the
        // System.gc call below can reclaim them.
        GolfGame.gameUiImages = null;
        GolfGame.backGroundImages = null;
        GolfGame.titleImages = Assets.game.loadImages(GolfGame.titleImages, "ui_title_img");
        // The block name is "menu_" followed by the value of config 1, which handleProfile and
        // handleOptions set; config 2 loads "menu_2".
        Assets.game.loadTextBlocks(new StringBuffer().append("menu_").append(GolfGame.getConfig(1)).toString());
        System.gc();
        // The status image sits 12 px from the top and 7 px from the right edge, and x is clamped
        // to 0 on a screen narrower than the image. For example, width 240 and an image 16 px wide
        // give x 217.
        if (GolfGame.showStatus) {
            GolfGame.statusImageY = 12;
            GolfGame.statusImageX = GolfGame.screenWidth - (GolfGame.commonImages[0].getWidth() + 7);
            if (GolfGame.statusImageX < 0)
                GolfGame.statusImageX = 0;
        }
        // Example: a titleImages[1] height of 20, screenHeight 320, softKeyHeight 20, mainMenuItemCount 8 and
        // font height 12 give contentTop 25, contentHeight 270, menuRowHeight 33 (integer division),
        // menuTop 42 and menuBarPadding 9.
        GolfGame.contentTop = GolfGame.titleImages[1].getHeight() + 5;
        GolfGame.contentHeight = GolfGame.screenHeight - (GolfGame.contentTop + GolfGame.softKeyHeight + 5);
        // mainMenuItemCount must be non-zero here, or the integer division throws
        // ArithmeticException.
        GolfGame.menuRowHeight = GolfGame.contentHeight / GolfGame.mainMenuItemCount;
        GolfGame.menuTop = GolfGame.contentTop + (GolfGame.menuRowHeight - (GolfGame.fontSizes[0][1] + 4));
        // The row height minus the font height and 2 px is split evenly above and below the text.
        // With the example above, (33 - 2 - 12) >> 1 gives 9.
        GolfGame.menuBarPadding = (GolfGame.menuRowHeight - 2 - GolfGame.fontSizes[0][1]) >> 1;
        // revealRow restarts at 0, and scrolled and confirmed are cleared, so a page switch left
        // pending from before does not fire. revealing is left for leave to set.
        revealRow = 0;
        scrolled = false;
        confirmed = false;
        Music.setEnabled(true);
        // Only the mode-3 branch keeps menuCursor, screenState and mainMenuItem, so returning to that
        // page keeps its selection.
        if (GolfGame.gameMode == 3) {
            GolfGame.cursorIndex = 0;
            GolfGame.choiceIndex = 0;
        } else {
            GolfGame.cursorIndex = 0;
            GolfGame.choiceIndex = 0;
            GolfGame.menuCursor = 0;
            GolfGame.screenState = 0;
            GolfGame.mainMenuItem = 0;
        }
        // State 3 reopens at the current hole and counts how many 30 px columns fit past the first
        // 52 px. For example, a screenWidth of 240 gives cursorIndex 6. handleScoreCard uses this
        // count as its scroll limit.
        if (GolfGame.menuState == 3) {
            GolfGame.screenState = GolfGame.levelInfo[2] - 1;
            int columnEnd = 52;
            int columns = 0;
            while (GolfGame.screenWidth > columnEnd + 30) {
                columnEnd += 30;
                ++columns;
            }
            GolfGame.cursorIndex = columns;
        }
        // menuActive gates handleKeys; leave clears it again.
        Assets.game.menuActive = true;
        // Entries 0 to 12 of lineStarts and lineLengths are the x and y that drawLogo uses for the
        // 13 logo images, so each piece starts at -20, -20.
        for (int i = 0; i < 13; i++) {
            Assets.game.lineStarts[i] = -20;
            Assets.game.lineLengths[i] = -20;
        }
        // Timer 0's count drives the slide offsets in drawScrolling and drawList, so restarting it
        // makes the first row slide in from its start.
        Assets.game.startTimer(0, 50);
        // Pending key presses are cleared so a key from the previous screen does not act on the
        // menu.
        Input.clearKeys();
    }

    /**
     * Leaves the menu. Clearing menuActive stops handleKeys, and dropping titleImages makes draw return
     * at once. revealing is set so the next entry replays the reveal scroll.
     */
    public final void leave() {
        Assets.game.menuActive = false;
        revealing = true;
        GolfGame.titleImages = null;
        MainRenderer.wrappedLines = (byte[][]) null;
        // Both timers are stopped. enter, handleIntro and the menu handlers restart timer 0 with
        // startTimer when they need it.
        Assets.game.stopTimer(0);
        Assets.game.stopTimer(1);
        // With menuState 2, tick, handleKeys and draw resume on the menu pages once the menu is
        // active again.
        setState((byte) 2);
        System.gc();
        Input.clearKeys();
    }

    /**
     * Only the intro, splash and menu states have per-tick work; the other states change only
     * through handleKeys.
     */
    public final void tick() {
        if (GolfGame.menuState == 0) {
            handleIntro();
        } else if (GolfGame.menuState == 1) {
            handleSplash();
        } else if (GolfGame.menuState == 2) {
            updateMenuState();
        }
    }

    /**
     * Input runs only while menuActive is set, and state 0 takes no input.
     */
    public final void handleKeys() {
        if (!Assets.game.menuActive)
            return;
        if (GolfGame.menuState == 0) {
            return;
        } else if (GolfGame.menuState == 1) {
            handleSplashKey();
        } else if (GolfGame.menuState == 2) {
            handleMenuState();
        } else if (GolfGame.menuState == 3) {
            handleScoreCard();
        } else if (GolfGame.menuState == 4) {
            handleLeaderboard();
        } else if (GolfGame.menuState == 5) {
            handleCutResult();
        } else if (GolfGame.menuState == 6) {
            handleFinalResult();
        } else if (GolfGame.menuState == 7) {
            handleNotice();
        } else if (GolfGame.menuState == 8) {
            handleProfile();
        }
    }

    /**
     * Draws nothing while titleImages is null, that is, after leave and before enter reloads
     * it.
     */
    public final void draw() {
        if (GolfGame.titleImages == null) {
            return;
        }
        if (GolfGame.menuState == 0) {
            drawLogo();
        } else if (GolfGame.menuState == 1) {
            drawSplash();
        } else if (GolfGame.menuState == 2) {
            renderMenuState();
        } else if (GolfGame.menuState == 3) {
            drawScoreCard();
        } else if (GolfGame.menuState == 4) {
            drawLeaderboard();
        } else if (GolfGame.menuState == 5) {
            drawCutResult();
        } else if (GolfGame.menuState == 6) {
            drawFinalResult();
        } else if (GolfGame.menuState == 7) {
            drawNotice();
        } else if (GolfGame.menuState == 8) {
            drawProfile();
        }
    }

    /**
     * Only menuState changes. The per-page cursors keep their values, so callers reset them as the
     * target state needs.
     */
    private static final void setState(byte state) {
        GolfGame.menuState = state;
    }

    /**
     * This writes GolfGame.screenState, not menuCursor.
     */
    private static final void setScreenState(int screenState) {
        GolfGame.screenState = screenState;
    }

    /**
     * This writes GolfGame.menuCursor, not cursorIndex.
     */
    private static final void setMenuCursor(int subState) {
        GolfGame.menuCursor = subState;
    }

    /**
     * Waits for slot 0. Without a loaded config it goes to first-run setup (state 8). Otherwise it
     * loads the splash text from commonText[0][7], split on ';', and goes to state 1.
     */
    private static void handleIntro() {
        // This returns on every tick until animateLogo(0) reports true. The rest then runs once,
        // in that tick, because it leaves state 0.
        if (!Assets.game.animateLogo(0))
            return;
        // logoImages is dropped only in the same call that leaves state 0, so drawLogo does not
        // see it null.
        GolfGame.logoImages = null;
        System.gc();
        // Timer 0 restarts here so handleSplash counts the splash time from 0 and leaves once the
        // count passes 40. The first-run path reaches the same splash later from handleProfile.
        Assets.game.startTimer(0, 100);
        if (!GolfGame.configLoaded) {
            // Without a config, first-run setup opens on its first step, with the highlight on the
            // current value of config 1, which that step stores back.
            GolfGame.choiceIndex = GolfGame.getConfig(1);
            GolfGame.cursorIndex = 0;
            GolfGame.layoutList(1, 4, 105, 6);
            setState((byte) 8);
        } else {
            // The splash text is split on ';' into lines. visibleRows caps how many lines
            // drawSplash shows, and cursorIndex 0 starts at the first line.
            MathUtil.beginList(';');
            MainRenderer.entries = MathUtil.loadList(GolfGame.commonText[0][7], 100, GolfGame.fontSizes[2][0] - 1);
            MainRenderer.visibleRows = MathUtil.countRows(40, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
            MathUtil.endList();
            GolfGame.cursorIndex = 0;
            // Saved progress is loaded before play can start, and gameMode 0 makes state 2 open on
            // the main list.
            GolfGame.loadState();
            GolfGame.gameMode = 0;
            setState((byte) 1);
            // This sound keeps playing until handleSplash or handleSplashKey calls stopSound.
            Assets.game.playSound(1, true);
        }
    }

    private void drawLogo() {
        MainRenderer.graphics.setClip(0, 0, GolfGame.screenWidth, GolfGame.screenHeight);
        // The clip is reset to the whole screen before the white fill, so no clip left by an
        // earlier draw limits the clear.
        MainRenderer.fillScreen(0xffffff);
        row = 0;
        while (row < 13) {
            MainRenderer.graphics.drawImage(GolfGame.logoImages[row], Assets.game.lineStarts[row], Assets.game.lineLengths[row], 20);
            row++;
        }
    }

    /**
     * Leaves the splash for the main menu once timer 0's count passes 40. It releases the splash
     * image, stops its sound and restarts timer 0 for the menu reveal.
     */
    private static void handleSplash() {
        if (Assets.game.getTimerCount(0) > 40) {
            GolfGame.cloudImage = null;
            System.gc();
            Assets.game.startTimer(0, 50);
            Assets.game.stopSound();
            setState((byte) 2);
        }
    }

    /**
     * When mask 256 is pressed nothing happens; any other call leaves the splash with the same
     * steps as handleSplash.
     */
    private static void handleSplashKey() {
        if (Input.pressed(256))
            return;
        GolfGame.cloudImage = null;
        System.gc();
        Assets.game.startTimer(0, 50);
        Assets.game.stopSound();
        setState((byte) 2);
    }

    private static void drawSplash() {
        MainRenderer.graphics.drawImage(GolfGame.cloudImage, 0, 0, 20);
        // The text is skipped on every count divisible by 4, so it blinks off one count in four.
        // For example, counts 4 and 8 show only the image.
        if (Assets.game.getTimerCount(0) % 4 == 0)
            return;
        // At most visibleRows lines are drawn, fewer if the list is shorter, 10 px apart starting
        // 25 px above the bottom edge.
        int rows = MainRenderer.visibleRows;
        if (rows > MainRenderer.entries.length)
            rows = MainRenderer.entries.length;
        for (int j = 0; j < rows; j++)
            MainRenderer.drawText(MainRenderer.trimTrailingZeros(MainRenderer.entries[j + GolfGame.cursorIndex]), -1, GolfGame.halfWidth, (GolfGame.screenHeight - 25 + j * 10), 1, 1, -1);
    }

    /**
     * Writes gameMode, the page within menuState 2.
     */
    private static void setMenuPage(byte page) {
        GolfGame.gameMode = page;
    }

    /**
     * Only gameMode 0 and 3 have per-tick work: the reveal and page switch on the list, and
     * restoring the challenge choice.
     */
    private void updateMenuState() {
        if (GolfGame.gameMode == 0) {
            waitTransition();
        } else if (GolfGame.gameMode == 1) {
        } else if (GolfGame.gameMode == 2) {
        } else if (GolfGame.gameMode == 3) {
            handleReturn();
        }
    }

    /**
     * gameMode n, for n from 1 to 7, is the page that main-menu item n - 1 opens through
     * waitTransition. gameMode 8 also goes to handleExit.
     */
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

    /**
     * Each page draws its content and then its soft-key bar, with variant 0, 1 or 2 chosen per
     * page. For the challenge and help pages the variant also depends on the sub-screen: challenge
     * result screen 6 uses 1, and help uses 2 once a page is open.
     */
    private void renderMenuState() {
        if (GolfGame.gameMode == 0) {
            renderScroll();
            MainRenderer.drawSoftKeys(1);
            // The exit dialog is drawn after the list and soft keys so it covers them, and
            // drawExitDialog also repaints the soft-key strip.
            if (Assets.game.exitDialogOpen) {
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
            MainRenderer.drawOptionsScreen(true);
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
     * switches only once the effect sound stops. The new gameMode is mainMenuItem plus 1, so item 0
     * opens mode 1 and item 3 opens mode 4.
     */
    private void waitTransition() {
        if (revealing) {
            // Only drawScrolling sets scrolled, so each row advances here after at least one frame
            // has shown it settled.
            if (scrolled) {
                revealRow++;
                // Restarting timer 0 makes the next row's offset begin again at minus
                // menuBarWidth. After the eighth row, the same restart gives the highlighted row
                // in drawList a fresh slide.
                Assets.game.startTimer(0, 50);
                if (revealRow >= 8) {
                    revealing = false;
                    confirmed = false;
                    return;
                }
                scrolled = false;
            }
        } else if (confirmed && !Assets.golfer.playing) {
            // For example, mainMenuItem 2 opens gameMode 3, the challenge page.
            setMenuPage((byte) (GolfGame.mainMenuItem + 1));
            Assets.golfer.stop();
            confirmed = false;
        }
    }

    /**
     * exitDialogOpen means the exit dialog is open, so it takes the keys. Input is ignored until the
     * reveal ends.
     */
    private void handleMenuInput() {
        if (Assets.game.exitDialogOpen) {
            handleExit();
            return;
        }
        if (revealing)
            return;
        // Mask 16480 confirms the highlighted item; the other masks below move the highlight.
        if (Input.pressed(16480)) {
            // While confirmed is set, the selection sound is playing and the page switch is
            // pending, so a second confirm does nothing.
            if (!confirmed) {
                // Item 7 opens the exit dialog instead of a page, using text commonText[0][38].
                if (GolfGame.mainMenuItem == 7) {
                    MathUtil.beginList(';');
                    MainRenderer.entries = MathUtil.loadList(GolfGame.commonText[0][38], 100, GolfGame.fontSizes[2][0] - 1);
                    MainRenderer.visibleRows = MathUtil.countRows(40, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                    MathUtil.endList();
                    GolfGame.cursorIndex = 0;
                    Assets.game.exitDialogOpen = true;
                    return;
                }
                // This starts the sound that waitTransition waits on through
                // Assets.golfer.playing.
                Assets.golfer.play(0, 1, 50, false);
                confirmed = true;
                // Each item below only prepares fields for its page; the page itself opens later
                // from waitTransition. Item 0 starts a free round at hole 1.
                if (GolfGame.mainMenuItem == 0) {
                    GolfGame.freeRoundMode = true;
                    GolfGame.levelInfo[2] = 1;
                    GolfGame.challengeMode = false;
                    return;
                }
                if (GolfGame.mainMenuItem == 1) {
                    GolfGame.freeRoundMode = false;
                    GolfGame.roundLengthIndex = 3;
                    GolfGame.teeIndex = 0;
                    // menuCursor 1 puts the tournament page's highlight on its second entry, which
                    // handleTournament treats as the entry that needs initials and resumes a saved
                    // event.
                    GolfGame.menuCursor = 1;
                    GolfGame.challengeMode = false;
                    return;
                }
                if (GolfGame.mainMenuItem == 2) {
                    // configValues 4 to 6 hold the three initials. All three being 0 means no name
                    // has been entered yet, so the notice screen is shown. noticeIndex records which
                    // item to return to.
                    if (GolfGame.configValues[4] == 0 && GolfGame.configValues[5] == 0 && GolfGame.configValues[6] == 0) {
                        GolfGame.noticeIndex = 0;
                        // confirmed stays set on this route, but tick calls waitTransition only in
                        // state 2, so no page opens while the notice shows. handleNotice clears
                        // confirmed on the way back.
                        GolfGame.menuState = 7;
                        return;
                    }
                    // challengeReturnMarker 0 means there is no saved challenge choice to restore
                    // on entry.
                    GolfGame.challengeMode = true;
                    GolfGame.challengeReturnMarker = 0;
                    return;
                }
                if (GolfGame.mainMenuItem == 3) {
                    if (GolfGame.configValues[4] == 0 && GolfGame.configValues[5] == 0 && GolfGame.configValues[6] == 0) {
                        GolfGame.noticeIndex = 1;
                        GolfGame.menuState = 7;
                        return;
                    } else {
                        GolfGame.carryStatProgress();
                        return;
                    }
                }
                // Item 6 opens gameMode 7. Its text is laid out here, and menuCursor 0 starts it
                // at the top of the scroll.
                if (GolfGame.mainMenuItem == 6) {
                    GolfGame.layoutMessage(7, 0, 70, 60);
                    GolfGame.menuCursor = 0;
                    return;
                }
                // Item 4 opens the options page and item 5 the help page. For help, cursorIndex 0
                // means the page chooser is showing.
                if (GolfGame.mainMenuItem == 4) {
                    GolfGame.cursorIndex = 0;
                    return;
                }
                if (GolfGame.mainMenuItem == 5) {
                    GolfGame.cursorIndex = 0;
                    return;
                }
            }
        } else {
            if (Input.pressed(131074)) {
                GolfGame.mainMenuItem = (byte) GolfGame.clamp(0, GolfGame.mainMenuItemCount - 1, GolfGame.mainMenuItem + 1, true);
                // Timer 0 restarts on each move, so the newly highlighted row slides from x 10 and
                // its bar grows from menuBarWidth again.
                Assets.game.startTimer(0, 50);
                return;
            }
            if (Input.pressed(2056)) {
                GolfGame.mainMenuItem = (byte) GolfGame.clamp(0, GolfGame.mainMenuItemCount - 1, GolfGame.mainMenuItem - 1, true);
                Assets.game.startTimer(0, 50);
                return;
            }
        }
    }

    /**
     * Draws the sliding reveal until revealing is cleared, then the full list with its highlight.
     */
    private void renderScroll() {
        if (revealing) {
            drawScrolling();
            return;
        }
        drawList();
    }

    /**
     * The highlighted row's text slides right by slideStep px per timer count and stops where the
     * text plus 15 px reaches menuBarMaxWidth. Its bar widens from menuBarWidth up to menuBarMaxWidth. For example,
     * with menuBarWidth 100, slideStep 4 and count 5, the bar is 120 px wide.
     */
    private void drawList() {
        int y = GolfGame.menuTop;
        MainRenderer.drawListBackground();
        Assets.golfer.drawIcon(MainRenderer.graphics, GolfGame.screenWidth - 37, GolfGame.screenHeight - 32);
        row = 0;
        while (row < GolfGame.mainMenuItemCount) {
            if (GolfGame.mainMenuItem == row) {
                // For example, menuBarMaxWidth 200 and a text 85 px wide give paddedWidth 100, so
                // the text stops at x 100. At slideStep 4, a count of 10 gives x 50, and a count
                // of 30 gives 130, which is held at 100.
                int textX = 10 + Assets.game.getTimerCount(0) * GolfGame.slideStep;
                int paddedWidth = GolfGame.measureLine(GolfGame.screenText[0][row], 0, GolfGame.screenText[0][row].length) + 15;
                if (GolfGame.menuBarMaxWidth - paddedWidth <= textX)
                    textX = GolfGame.menuBarMaxWidth - paddedWidth;
                int barWidth = GolfGame.menuBarWidth + Assets.game.getTimerCount(0) * GolfGame.slideStep;
                if (barWidth >= GolfGame.menuBarMaxWidth)
                    barWidth = GolfGame.menuBarMaxWidth;
                drawItem(textX, y, barWidth, true);
            } else {
                // Rows other than the highlighted one stay at x 10 with the base bar width.
                drawItem(10, y, GolfGame.menuBarWidth, false);
            }
            row++;
            y += GolfGame.menuRowHeight;
        }
    }

    /**
     * The offset starts at minus menuBarWidth and rises by slideStep per timer count. At 0 the row has
     * settled and scrolled is set. For example, with menuBarWidth 100 and slideStep 4, count 10 gives
     * -60 and count 25 settles.
     */
    private void drawScrolling() {
        int offset = Assets.game.getTimerCount(0) * GolfGame.slideStep - GolfGame.menuBarWidth;
        int y = GolfGame.menuTop;
        if (offset >= 0) {
            offset = 0;
            scrolled = true;
        }
        MainRenderer.drawListBackground();
        row = 0;
        while (row < GolfGame.mainMenuItemCount) {
            // Rows before revealRow are drawn at rest. The loop returns on row revealRow, so later rows stay
            // hidden.
            if (revealRow == row) {
                // The sliding row's text x and bar width move with the same negative offset. With
                // menuBarWidth 100 and offset -60, the text is at x -50 and the bar is 40 px wide.
                drawItem(10 + offset, y, GolfGame.menuBarWidth + offset, false);
                return;
            }
            drawItem(10, y, GolfGame.menuBarWidth, false);
            row++;
            y += GolfGame.menuRowHeight;
        }
    }

    /**
     * The text comes from the field row, so callers set row to the item index first. The bar
     * height is the font height plus twice menuBarPadding.
     */
    private void drawItem(int textX, int y, int barWidth, boolean highlighted) {
        // Each bar starts at x 0, and its top is menuBarPadding above the text's y.
        MainRenderer.drawTiledBackground(0, y - GolfGame.menuBarPadding, barWidth, GolfGame.fontSizes[0][1] + (GolfGame.menuBarPadding << 1), 5, highlighted, true);
        MainRenderer.drawText(GolfGame.screenText[0][row], -1, textX, y, 0, 0, -1);
    }

    /**
     * Only screenState 0 takes keys here, where menuCursor 0 to 3 picks the round length. Confirm
     * stores it in roundLengthIndex, builds fresh per-hole scores, starts play at hole 1 on screen
     * 1, and sets screenState 1, which this page neither handles nor draws.
     */
    private void handleFreeRound() {
        switch (GolfGame.screenState) {
            case 0:
                if (Input.pressed(16480)) {
                    GolfGame.roundLengthIndex = GolfGame.menuCursor;
                    GolfGame.tournamentMode = false;
                    // The chained assignment sets both challengeType and challengeLevel to 0.
                    GolfGame.challengeType = GolfGame.challengeLevel = 0;
                    if (GolfGame.roundScores != null)
                        GolfGame.roundScores = null;
                    // roundScores gets one slot per entry of roundLengths for the chosen choice, each
                    // set to -1000, the same fill that resetTournament gives tournamentScores.
                    GolfGame.roundScores = new int[GolfGame.roundLengths[GolfGame.roundLengthIndex]];
                    for (int j = 0; j < GolfGame.roundLengths[GolfGame.roundLengthIndex]; j++)
                        GolfGame.roundScores[j] = -1000;
                    GolfGame.levelInfo[2] = 1;
                    Assets.golfer.setOutfit(1);
                    Assets.setScreen(1);
                    GolfGame.teeIndex = 0;
                    GolfGame.screenState = 1;
                } else if (Input.pressed(16)) {
                    // Returning to the list restarts timer 0, so the highlighted row slides in
                    // again.
                    setMenuPage((byte) 0);
                    Assets.game.startTimer(0, 50);
                    GolfGame.menuCursor = 0;
                } else if (Input.pressed(131074)) {
                    GolfGame.menuCursor = (byte) GolfGame.clamp(0, 3, GolfGame.menuCursor + 1, true);
                } else if (Input.pressed(2056))
                    GolfGame.menuCursor = (byte) GolfGame.clamp(0, 3, GolfGame.menuCursor - 1, true);
                break;
        }
    }

    /**
     * Draws the round-length list with menuCursor highlighted; no other screenState draws anything
     * here.
     */
    private static void drawFreeRound() {
        switch (GolfGame.screenState) {
            case 0:
                MainRenderer.drawListItems(0, 1, 0, 4, GolfGame.menuCursor, -1, 0, true, 1);
                break;
        }
    }

    /**
     * Item 0 opens the new-tournament page. Item 1 needs initials. With tournamentState 0 or 1 it resumes
     * straight into play, single or freeEvent. Otherwise it opens the choice page.
     */
    private void handleTournament() {
        if (GolfGame.screenState == 0) {
            if (Input.pressed(16480)) {
                Assets.game.restoreTheme = false;
                if (GolfGame.menuCursor != 1) {
                    // menuCursor is 0 on this path, so this opens screenState 1, the
                    // new-tournament confirmation, with choiceIndex 1 preselected.
                    setScreenState((byte) (GolfGame.menuCursor + 1));
                    GolfGame.menuCursor = 0;
                    GolfGame.choiceIndex = 1;
                    return;
                }
                // The same all-zero initials check as in handleMenuInput. noticeIndex 1 makes
                // handleNotice return to the list with item 3 highlighted.
                if (GolfGame.configValues[4] == 0 && GolfGame.configValues[5] == 0 && GolfGame.configValues[6] == 0) {
                    GolfGame.noticeIndex = 1;
                    GolfGame.menuState = 7;
                    return;
                }
                // resetTournament runs before loadState, so any field that loadState restores
                // replaces the fresh defaults.
                resetTournament();
                GolfGame.loadState();
                // handlePaidEvent and handleFreeEvent set tournamentState 0 and 1 when an event
                // starts, and the result handlers set 2 when it ends, so a value below 2 resumes
                // an event in progress.
                if (GolfGame.tournamentState < 2) {
                    if (GolfGame.tournamentState == 0) {
                        GolfGame.freeEvent = false;
                        GolfGame.teeIndex = 1;
                        Assets.golfer.setOutfit(2);
                    } else {
                        GolfGame.freeEvent = true;
                        GolfGame.teeIndex = 0;
                        Assets.golfer.setOutfit(3);
                    }
                    // restoreTheme, cleared when confirm was handled above, is set only when
                    // holeValues[2] is 1 or 10.
                    if (GolfGame.holeValues[2] == 1 || GolfGame.holeValues[2] == 10)
                        Assets.game.restoreTheme = true;
                    GolfGame.cursorIndex = 0;
                    // choiceIndex is read here before the next line clears it.
                    setMenuCursor(GolfGame.choiceIndex + 1);
                    GolfGame.choiceIndex = 0;
                    Assets.setScreen(1);
                    return;
                }
                // menuCursor is 1 here, so this opens screenState 2, handled by handleEventChoice.
                setScreenState((byte) (GolfGame.menuCursor + 1));
                GolfGame.menuCursor = 0;
                GolfGame.choiceIndex = 0;
                // Below 1000 the cursor starts on choice 1, since handleEventChoice turns choice 0 away
                // under that balance.
                if (GolfGame.creditCount < 1000) {
                    GolfGame.choiceIndex = 1;
                    return;
                }
            } else if (Input.pressed(16)) {
                // Leaving for the list also resets teeIndex to 0.
                setMenuPage((byte) 0);
                GolfGame.menuCursor = 0;
                GolfGame.teeIndex = 0;
            } else if (Input.pressed(131074)) {
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor + 1, true);
            } else if (Input.pressed(2056)) {
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor - 1, true);
            }
        } else if (GolfGame.screenState == 1)
            handleNewTournament();
        else if (GolfGame.screenState == 2)
            handleEventChoice();
    }

    /**
     * menuCursor 0 shows a two-choice confirmation, and menuCursor 1 shows the initials entry. On
     * entry choiceIndex is 1, so confirming without moving takes the second choice, which returns
     * to the tournament page.
     */
    private void handleNewTournament() {
        if (GolfGame.menuCursor == 0) {
            if (Input.pressed(16480)) {
                if (GolfGame.choiceIndex == 0) {
                    setMenuCursor((byte) (GolfGame.choiceIndex + 1));
                    // Timer 0 restarts at 300 for the name entry. drawNameEntry shows the selected
                    // letter only on odd counts.
                    Assets.game.startTimer(0, 300);
                    // initials start as "AAA"
                    int values[] = GolfGame.configValues, initial;
                    GolfGame.configValues[6] = initial = 65;
                    values[5] = initial;
                    values[4] = initial;
                    GolfGame.choiceIndex = 0;
                    GolfGame.listLeft += 5;
                } else {
                    // Choice 1 returns to the tournament page's first screen, with main-menu item
                    // 1 kept highlighted.
                    GolfGame.menuState = 2;
                    GolfGame.gameMode = 2;
                    GolfGame.mainMenuItem = 1;
                    GolfGame.screenState = 0;
                    GolfGame.menuCursor = 0;
                    GolfGame.choiceIndex = 0;
                    GolfGame.cursorIndex = 0;
                }
            } else if (Input.pressed(16)) {
                GolfGame.menuState = 2;
                GolfGame.gameMode = 0;
                // mainMenuItem 1 is the menu item that opens gameMode 2, so the cursor returns to
                // the item that led here.
                GolfGame.mainMenuItem = 1;
                GolfGame.screenState = 0;
                GolfGame.menuCursor = 0;
                GolfGame.choiceIndex = 0;
                GolfGame.cursorIndex = 0;
            } else if (Input.pressed(131074)) {
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 1, GolfGame.choiceIndex + 1, true);
            } else if (Input.pressed(2056))
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 1, GolfGame.choiceIndex - 1, true);
        } else
            handleNameEntry();
    }

    /**
     * Confirming the initials wipes all progress. Stats, rivalStrength, credits and coins are
     * zeroed and a fresh tournament is set up before record 0 is saved and states 1 to 3 are
     * reset. The event choice then opens with choice 1 preselected, the only one affordable with 0
     * credits.
     */
    private void handleNameEntry() {
        if (Input.pressed(16480)) {
            GolfGame.resetPlayerStats();
            GolfGame.rivalStrength = 0;
            GolfGame.creditCount = 0;
            GolfGame.coinCount = 0;
            GolfGame.madeCut = false;
            resetTournament();
            GolfGame.saveRecord(0);
            GolfGame.resetState(1);
            GolfGame.resetState(2);
            GolfGame.resetState(3);
            setScreenState(2);
            GolfGame.menuCursor = 0;
            GolfGame.choiceIndex = 1;
        } else if (Input.pressed(16)) {
            GolfGame.menuState = 2;
            GolfGame.gameMode = 0;
            GolfGame.mainMenuItem = 1;
            GolfGame.screenState = 0;
            GolfGame.menuCursor = 0;
            GolfGame.choiceIndex = 0;
            GolfGame.cursorIndex = 0;
        } else if (Input.pressed(8193)) {
            // Masks 8193 and 32772 move between the three letters, and 131074 and 2056 step the
            // selected letter through 65 to 90, the ASCII codes of A to Z.
            GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 2, GolfGame.choiceIndex - 1, true);
        } else if (Input.pressed(32772)) {
            GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 2, GolfGame.choiceIndex + 1, true);
        } else if (Input.pressed(131074)) {
            GolfGame.configValues[4 + GolfGame.choiceIndex] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.choiceIndex] + 1, true);
        } else if (Input.pressed(2056)) {
            GolfGame.configValues[4 + GolfGame.choiceIndex] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.choiceIndex] - 1, true);
        }
    }

    /**
     * Starts a fresh tournament: 18 holes of tournamentScores set to -1000 and an all-zero rank table.
     */
    private static void resetTournament() {
        GolfGame.tournamentMode = true;
        GolfGame.challengeType = GolfGame.challengeLevel = 0;
        GolfGame.tournamentRound = 0;
        GolfGame.levelInfo[2] = 1;
        if (GolfGame.tournamentScores != null)
            GolfGame.tournamentScores = null;
        // Each of the 18 hole slots starts at -1000, the same fill the score card uses for a new
        // round.
        GolfGame.tournamentScores = new int[18];
        for (int i = 0; i < 18; i++)
            GolfGame.tournamentScores[i] = -1000;
        if (GolfGame.rankTable != null)
            GolfGame.rankTable = (int[][]) null;
        // rankTable holds a row of 4 values for each of 8 players. computeRanking fills column 0
        // with that player's position, column 1 with the player at that position, column 2 with
        // the running score and column 3 with the place.
        GolfGame.rankTable = new int[8][4];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++)
                GolfGame.rankTable[i][j] = 0;
        }
    }

    /**
     * Only positions below 10 raise rivalStrength, and it never goes past 4. The debug key in
     * handleUpgrades also keeps it within 0 to 4.
     */
    private static void raiseRivalStrength(int position) {
        if (position < 10) {
            GolfGame.rivalStrength++;
            if (GolfGame.rivalStrength >= 4)
                GolfGame.rivalStrength = 4;
        }
    }

    /**
     * Each table adds at most one tier: the first index whose threshold in row 2 is not below the
     * final place. Row 0 is read in single mode and row 1 in freeEvent. For example, with
     * thresholds {1, 3, 10} and place 2, index 1 is used. A place above every threshold adds
     * nothing.
     */
    private static void payPrizes() {
        int i = 0;
        // The tier count comes from row 2, so rows 0 and 1 must have at least as many entries.
        int tierCount = GolfGame.coinRewards[2].length;
        int prizeRow = 0;
        if (GolfGame.freeEvent)
            prizeRow = 1;
        for (i = 0; i < tierCount; i++) {
            // rankTable[0][3] is the user's place from computeRanking. It can exceed 8 when the
            // user's position index is above 4.
            if (GolfGame.rankTable[0][3] > GolfGame.coinRewards[2][i])
                continue;
            GolfGame.coinCount += GolfGame.coinRewards[prizeRow][i];
            break;
        }

        tierCount = GolfGame.creditRewards[2].length;
        for (i = 0; i < tierCount; i++) {
            if (GolfGame.rankTable[0][3] > GolfGame.creditRewards[2][i])
                continue;
            GolfGame.creditCount += GolfGame.creditRewards[prizeRow][i];
            break;
        }

    }

    /**
     * Choice 0 costs 1000 of creditCount, which handlePaidEvent deducts. Under that balance the
     * notice screen is shown with noticeIndex 2, and handleNotice then only returns to state 2.
     * Choice 1 is free and goes to handleFreeEvent.
     */
    private void handleEventChoice() {
        if (GolfGame.menuCursor == 0) {
            if (Input.pressed(16480)) {
                if (GolfGame.choiceIndex == 0 && GolfGame.creditCount < 1000) {
                    GolfGame.menuState = 7;
                    GolfGame.noticeIndex = 2;
                    return;
                }
                // The tournament is reset before the choice is made. Credits are taken only when
                // handlePaidEvent confirms, so backing out of the paid page costs nothing.
                resetTournament();
                GolfGame.freeEvent = true;
                if (GolfGame.choiceIndex == 0)
                    GolfGame.freeEvent = false;
                GolfGame.cursorIndex = 0;
                // menuCursor 1 opens the paid-event page and 2 the free-event page, both scrolled
                // by cursorIndex from 0.
                if (GolfGame.choiceIndex == 0) {
                    GolfGame.menuCursor = 1;
                } else {
                    GolfGame.menuCursor = 2;
                }
            } else if (Input.pressed(16)) {
                GolfGame.menuState = 2;
                GolfGame.gameMode = 0;
                GolfGame.mainMenuItem = 1;
                GolfGame.screenState = 0;
                GolfGame.menuCursor = 0;
                GolfGame.choiceIndex = 0;
                GolfGame.cursorIndex = 0;
            } else if (Input.pressed(131074))
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 1, GolfGame.choiceIndex + 1, true);
            else if (Input.pressed(2056))
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 1, GolfGame.choiceIndex - 1, true);
            // debug key: adds credits
            if (Assets.cheatEnabled && Input.pressed(0x100000)) {
                GolfGame.creditCount += 1000;
                // Credits are capped at 90000, and saveState(1) runs right after the change.
                if (GolfGame.creditCount >= 90000)
                    GolfGame.creditCount = 90000;
                GolfGame.saveState(1);
            }
        } else if (GolfGame.menuCursor == 1)
            handlePaidEvent();
        else if (GolfGame.menuCursor == 2)
            handleFreeEvent();
    }

    private void handlePaidEvent() {
        if (Input.pressed(16480)) {
            // The 1000 credits checked in handleEventChoice are deducted only here. All three
            // saves happen before the switch to play.
            GolfGame.creditCount -= 1000;
            GolfGame.tournamentState = 0;
            GolfGame.teeIndex = 1;
            Assets.golfer.setOutfit(2);
            GolfGame.saveState(1);
            GolfGame.saveState(2);
            GolfGame.saveState(3);
            GolfGame.cursorIndex = 0;
            // choiceIndex is read here before the next line clears it.
            setMenuCursor(GolfGame.choiceIndex + 1);
            GolfGame.choiceIndex = 0;
            Assets.setScreen(1);
        } else if (Input.pressed(131074))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex + 1, false);
        else if (Input.pressed(2056))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex - 1, false);
        else if (Input.pressed(16)) {
            // Going back returns to the event choice with credits untouched and the scroll reset.
            GolfGame.menuCursor = 0;
            GolfGame.cursorIndex = 0;
        }
    }

    /**
     * Same as handlePaidEvent for freeEvent (tournamentState 1, track 3), with no cost.
     */
    private void handleFreeEvent() {
        if (Input.pressed(16480)) {
            GolfGame.tournamentState = 1;
            GolfGame.teeIndex = 0;
            Assets.golfer.setOutfit(3);
            GolfGame.saveState(1);
            GolfGame.saveState(2);
            GolfGame.saveState(3);
            GolfGame.cursorIndex = 0;
            // choiceIndex is 1 on this page, so menuCursor becomes 2; on the paid page it is 0,
            // giving 1.
            setMenuCursor(GolfGame.choiceIndex + 1);
            GolfGame.choiceIndex = 0;
            Assets.setScreen(1);
        } else if (Input.pressed(131074))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex + 1, false);
        else if (Input.pressed(2056))
            GolfGame.cursorIndex = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.cursorIndex - 1, false);
        else if (Input.pressed(16)) {
            GolfGame.menuCursor = 0;
            GolfGame.cursorIndex = 0;
        }
    }

    /**
     * Mirrors handleTournament: screenState picks the screen and menuCursor the step within it.
     */
    private void drawTournament() {
        if (GolfGame.screenState == 0)
            MainRenderer.drawListItems(0, 1, 1, 2, GolfGame.menuCursor, 2, 0, true, 0);
        else if (GolfGame.screenState == 1) {
            if (GolfGame.menuCursor == 0)
                MainRenderer.drawConfirmDialog(0, 1, 0, 14, 1, GolfGame.choiceIndex, true, 0);
            else
                drawNameEntry();
        } else if (GolfGame.screenState == 2)
            if (GolfGame.menuCursor == 0)
                MainRenderer.drawTournamentChoice(GolfGame.choiceIndex);
            else if (GolfGame.menuCursor == 1)
                drawPaidEvent();
            else if (GolfGame.menuCursor == 2)
                drawFreeEvent();
    }

    /**
     * listLeft is passed as the x coordinate and listTop as y. Text of 1 or 2 lines leaves one more
     * blank row above the panel than longer text. For example, 2 wrapped lines put the panel at 3
     * line steps, and 4 lines at 4 steps.
     */
    private static void drawNameEntry() {
        // The prompt is wrapped again on every frame to screenWidth - 50 px and kept in
        // MainRenderer.wrappedLines, which leave clears.
        MainRenderer.wrappedLines = Assets.game.wrapText(GolfGame.commonText[0][15], GolfGame.screenWidth - 50, GolfGame.fontSizes[1][0]);
        int rows = MainRenderer.wrappedLines.length,
                length = rows;
        if (length <= 2)
            rows += 3;
        else
            rows += 2;
        MainRenderer.drawWindowHeader(0, 1, true, true, true, 0);
        for (int k = 0; k < length; k++)
            MainRenderer.drawText(MainRenderer.wrappedLines[k], -1, GolfGame.listLeft, GolfGame.listTop + (GolfGame.rowHeight - 5) * k, 0, 1, -1);

        // For example, listTop 40, rowHeight 20 and 2 wrapped lines give rows 5 and an initials y
        // of 40 + 15 * 3 + 5 = 90.
        int initialsY = GolfGame.listTop + (GolfGame.rowHeight - 5) * (rows - 2) + 5;
        // The panel is 100 px wide, starts 6 px above the initials and is 4 px taller than a row.
        MainRenderer.drawPanel(GolfGame.listLeft, initialsY - 6, 100, GolfGame.rowHeight + 4, true);
        // the selected initial blinks
        for (int letter = 0; letter < 3; letter++) {
            // The letters sit 15 px apart, starting 20 px inside the panel. The selected letter is
            // drawn only on odd counts of timer 0.
            if (letter != GolfGame.choiceIndex || Assets.game.getTimerCount(0) % 2 != 0)
                MainRenderer.drawChar((char) GolfGame.configValues[4 + letter], GolfGame.listLeft + 20 + letter * 15, initialsY, 1, 1);
        }
    }

    private static void drawPaidEvent() {
        // Both event pages pass cursorIndex to drawTitleBox, and their handlers move it within 0
        // to scrollRange.
        MainRenderer.drawTitleBox(8, 0, 8, 0, GolfGame.cursorIndex, 0);
    }

    private static void drawFreeEvent() {
        MainRenderer.drawTitleBox(8, 2, 8, 2, GolfGame.cursorIndex, 0);
    }

    /**
     * challengeReturnMarker of -1000 is a one-time marker. It restores the last choice and is cleared,
     * and drawChallenge draws nothing while it holds.
     */
    private static void handleReturn() {
        if (GolfGame.screenState == 0 && GolfGame.challengeReturnMarker == -1000) {
            GolfGame.menuCursor = GolfGame.savedChallengeType;
            GolfGame.challengeReturnMarker = 0;
        }
    }

    /**
     * screenState 0 picks challengeType 0 to 3 and keeps it in savedChallengeType for going back. States 1 to 4
     * each pick challengeLevel 0 to 1, then compute the shot. State 5 starts play, and state 6 only
     * waits for confirm.
     */
    private void handleChallenge() {
        if (GolfGame.screenState == 0) {
            if (Input.pressed(16480)) {
                // Types 0 to 3 open screenState 1 to 4, one level page per type.
                setScreenState(GolfGame.menuCursor + 1);
                GolfGame.challengeType = GolfGame.menuCursor;
                GolfGame.savedChallengeType = GolfGame.menuCursor;
                GolfGame.menuCursor = 0;
            } else if (Input.pressed(16)) {
                setMenuPage((byte) 0);
                Assets.golfer.stop();
                GolfGame.menuCursor = 0;
            } else if (Input.pressed(131074))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 3, GolfGame.menuCursor + 1, true);
            else if (Input.pressed(2056))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 3, GolfGame.menuCursor - 1, true);
        } else if (GolfGame.screenState == 1) {
            if (Input.pressed(16480)) {
                // Screens 1 to 4 confirm the same way. They differ only in the list row that
                // drawChallenge shows and in the back branch, which puts menuCursor back on the
                // type that opened them: 0, 1, 2 or 3.
                GolfGame.challengeLevel = GolfGame.menuCursor;
                GolfGame.menuCursor = 0;
                GolfGame.pickChallengeRow();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.menuCursor = 0;
            } else if (Input.pressed(131074))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor + 1, true);
            else if (Input.pressed(2056))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor - 1, true);
        } else if (GolfGame.screenState == 2) {
            if (Input.pressed(16480)) {
                GolfGame.challengeLevel = GolfGame.menuCursor;
                GolfGame.menuCursor = 0;
                GolfGame.pickChallengeRow();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.menuCursor = 1;
            } else if (Input.pressed(131074))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor + 1, true);
            else if (Input.pressed(2056))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor - 1, true);
        } else if (GolfGame.screenState == 3) {
            if (Input.pressed(16480)) {
                GolfGame.challengeLevel = GolfGame.menuCursor;
                GolfGame.menuCursor = 0;
                GolfGame.pickChallengeRow();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.menuCursor = 2;
            } else if (Input.pressed(131074))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor + 1, true);
            else if (Input.pressed(2056))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor - 1, true);
        } else if (GolfGame.screenState == 4) {
            if (Input.pressed(16480)) {
                GolfGame.challengeLevel = GolfGame.menuCursor;
                GolfGame.menuCursor = 0;
                GolfGame.pickChallengeRow();
                setScreenState(5);
            } else if (Input.pressed(16)) {
                setScreenState(0);
                GolfGame.menuCursor = 3;
            } else if (Input.pressed(131074))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor + 1, true);
            else if (Input.pressed(2056))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 1, GolfGame.menuCursor - 1, true);
        } else if (GolfGame.screenState == 5) {
            if (Input.pressed(16480)) {
                Assets.golfer.setOutfit(0);
                GolfGame.menuCursor = 0;
                // challengeType 3 starts the putting screen, and the others start screen 1.
                if (GolfGame.challengeType == 3) {
                    GolfGame.puttChallenge = true;
                    Assets.setScreen(2);
                    // The putting screen's load flags are set after the switch, so it starts
                    // loading from step 0.
                    PuttScreen.loadStep = 0;
                    PuttScreen.loading = true;
                } else {
                    Assets.setScreen(1);
                }
            } else if (Input.pressed(16)) {
                // Going back from the start screen returns to the type list on the saved type and
                // skips the level page.
                setScreenState(0);
                GolfGame.menuCursor = GolfGame.savedChallengeType;
            } else if (Input.pressed(131074))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.menuCursor + 1, false);
            else if (Input.pressed(2056))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, MainRenderer.scrollRange, GolfGame.menuCursor - 1, false);
        } else if (GolfGame.screenState == 6 && Input.pressed(16480)) {
            // Confirming the result screen stops the sound, returns to the type list on the saved
            // type and clears challengeRow.
            Assets.game.stopSound();
            setScreenState(0);
            GolfGame.menuCursor = GolfGame.savedChallengeType;
            GolfGame.challengeRow = 0;
        }
    }

    /**
     * Screens 1 to 4 pass list rows 0, 2, 4 and 6, two per type. For the result screen the row is
     * resultType * 2 + 12, so resultType 1 gives 14.
     */
    private static void drawChallenge() {
        if (GolfGame.screenState == 0) {
            if (GolfGame.challengeReturnMarker == -1000)
                return;
            MainRenderer.drawListItems(0, 1, 2, 4, GolfGame.menuCursor, 4, 1, true, 2);
        } else if (GolfGame.screenState == 1) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.menuCursor, 3, 0, true, 2);
        } else if (GolfGame.screenState == 2) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.menuCursor, 3, 2, true, 2);
        } else if (GolfGame.screenState == 3) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.menuCursor, 3, 4, true, 2);
        } else if (GolfGame.screenState == 4) {
            MainRenderer.drawListItems(0, 1, 2, 2, GolfGame.menuCursor, 3, 6, true, 2);
        } else if (GolfGame.screenState == 5) {
            // The title row index is challengeType times 4 plus challengeLevel times 2. For example,
            // challengeType 2 with challengeLevel 1 gives 10.
            MainRenderer.drawTitleBox(0, 2, 9, GolfGame.challengeType * 4 + GolfGame.challengeLevel * 2, GolfGame.menuCursor, 2);
        } else if (GolfGame.screenState == 6)
            MainRenderer.drawTitleBox(0, 2, 9, GolfGame.resultType * 2 + 12, 0, 2);
    }

    /**
     * screenState 0 to 3 picks a stat row laid out as {level, progress, progress per level, level
     * cap}. Each purchase costs 10 coins. A full progress bar raises the level and restarts
     * progress. At the cap both values are pinned: the first time sets statMaxed, and later
     * purchases at the cap refund the 10.
     */
    private void handleUpgrades() {
        if (Input.pressed(32772)) {
            if (GolfGame.coinCount < 10)
                return;
            // For example, a row {2, 4, 5, 6} becomes {3, 0, 5, 6} after one purchase, since
            // progress 5 reaches the 5 per level.
            GolfGame.coinCount -= 10;
            GolfGame.playerStats[GolfGame.screenState][1]++;
            if (GolfGame.playerStats[GolfGame.screenState][1] >= GolfGame.playerStats[GolfGame.screenState][2]) {
                GolfGame.playerStats[GolfGame.screenState][0]++;
                // At the cap, for example {5, 4, 5, 6}, progress 5 lifts the level to 6, statMaxed
                // is set and the row is pinned at {6, 5, 5, 6}. The next purchase raises progress
                // to 6 and the level to 7. statMaxed is already set, so the 10 coins come back and
                // the row is pinned again.
                if (GolfGame.playerStats[GolfGame.screenState][0] >= GolfGame.playerStats[GolfGame.screenState][3]) {
                    if (!GolfGame.statMaxed[GolfGame.screenState])
                        GolfGame.statMaxed[GolfGame.screenState] = true;
                    else
                        GolfGame.coinCount += 10;
                    GolfGame.playerStats[GolfGame.screenState][1] = GolfGame.playerStats[GolfGame.screenState][2];
                    GolfGame.playerStats[GolfGame.screenState][0] = GolfGame.playerStats[GolfGame.screenState][3];
                } else
                    GolfGame.playerStats[GolfGame.screenState][1] = 0;
            }
        } else if (Input.pressed(16)) {
            // Leaving saves state 1 and record 1, so purchases are stored when the page is left.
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
                        GolfGame.rivalStrength++;
                        if(GolfGame.rivalStrength > 4)
                        GolfGame.rivalStrength = 0;
                    }
                }
    }

    private void drawUpgrades() {
        // Rows start 10 px below the header, and the content height left below that is split into
        // 4 rows. For example, contentHeight 270, contentTop 25 and top 65 give (270 - 40) / 4 =
        // 57 px.
        int top = MainRenderer.drawWindowHeader(0, 3, true, true, true, -1) + 10;
        int rowSpacing = (GolfGame.contentHeight - (top - GolfGame.contentTop)) / 4;
        Assets.golfer.drawIcon(MainRenderer.graphics, 30, GolfGame.screenHeight - 42);
        MainRenderer.drawText(GolfGame.screenText[4][0], -1, 5, top + 5, 0, 1, -1);
        MainRenderer.drawNumber(GolfGame.coinCount, -1, GolfGame.halfWidth - 35, top + 20, 1, false);
        // The three initials in configValues 4 to 6 are copied into a byte array so drawText can
        // show them.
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
                // rivalStrength is shown plus 1, so 0 to 4 appear as 1 to 5.
                MainRenderer.drawNumber(GolfGame.rivalStrength + 1, -1, GolfGame.halfWidth - 35, top + 60, 1, false);
            }
     
        for (row = 0; row < 4; row++) {
            MainRenderer.drawCursor(GolfGame.halfWidth - 20, top + row * rowSpacing);
            MainRenderer.drawText(GolfGame.screenText[4][1 + row], -1, GolfGame.halfWidth - 10, top + row * rowSpacing - 4, 0, 1, -1);
            if (GolfGame.screenState == row) {
                // The meter fill is progress times 100 over progress per level, so 3 of 5 gives
                // 60; progress per level must be non-zero. The selected row is drawn highlighted,
                // with an arrow when at least 10 coins are left for a purchase.
                MainRenderer.drawMeter(GolfGame.halfWidth - 10, top + 10 + row * rowSpacing, GolfGame.halfWidth, 10, GolfGame.playerStats[row][0], false, true, GolfGame.playerStats[row][1] * 100 / GolfGame.playerStats[row][2]);
                if (GolfGame.coinCount >= 10)
                    MainRenderer.drawArrow(GolfGame.screenWidth - 10, (top + 6 + row * rowSpacing), (byte) 3);
            } else
                MainRenderer.drawMeter(GolfGame.halfWidth - 10, top + 10 + row * rowSpacing, GolfGame.halfWidth, 10, GolfGame.playerStats[row][0], false, false, GolfGame.playerStats[row][1] * 100 / GolfGame.playerStats[row][2]);
        }

    }

    /**
     * menuCursor 0 to 3 picks a setting, and cursorIndex shows its stored value. Settings 0 and 3
     * range over 0 to 1, setting 1 over 0 to 5, and setting 2 over 0 to 2.
     */
    private void handleOptions() {
        if (Input.pressed(16)) {
            // Leaving applies and saves the settings and reloads both text sets, so a change to
            // config 1 shows in the menu at once.
            GolfGame.applySettings();
            GolfGame.saveRecord(0);
            GolfGame.cursorIndex = 0;
            GolfGame.menuCursor = 0;
            setMenuPage((byte) 0);
            Assets.game.loadTextBlocks(new StringBuffer().append("menu_").append(GolfGame.getConfig(1)).toString());
            Assets.game.loadTextSet(new StringBuffer().append("uni_").append(GolfGame.getConfig(1)).toString());
        } else if (Input.pressed(131074)) {
            GolfGame.menuCursor = (byte) GolfGame.clamp(0, 3, GolfGame.menuCursor + 1, true);
            // Moving to another setting loads its stored value into cursorIndex, which the left
            // and right masks then change.
            GolfGame.cursorIndex = GolfGame.getConfig(0 + GolfGame.menuCursor);
        } else if (Input.pressed(2056)) {
            GolfGame.menuCursor = (byte) GolfGame.clamp(0, 3, GolfGame.menuCursor - 1, true);
            GolfGame.cursorIndex = GolfGame.getConfig(0 + GolfGame.menuCursor);
        } else if (Input.pressed(8193)) {
            // The left and right branches mirror each other. A change to a range or to the sound
            // handling belongs in both, and in handleProfile's sound step.
            switch (GolfGame.menuCursor) {
                case 1:
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 5, GolfGame.cursorIndex - 1, true);
                    GolfGame.setConfig(1, GolfGame.cursorIndex);
                    return;

                case 2:
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 2, GolfGame.cursorIndex - 1, true);
                    GolfGame.setConfig(2, GolfGame.cursorIndex);
                    return;

                case 3:
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 1, GolfGame.cursorIndex - 1, true);
                    GolfGame.setConfig(3, GolfGame.cursorIndex);
                    return;
            }
            // menuCursor 0 is the sound setting. Value 1 sets soundEnabled, and 0 clears
            // soundEnabled and soundLoop while setting soundOn.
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
            switch (GolfGame.menuCursor) {
                case 1:
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 5, GolfGame.cursorIndex + 1, true);
                    GolfGame.setConfig(1, GolfGame.cursorIndex);
                    return;

                case 2:
                    GolfGame.cursorIndex = (byte) GolfGame.clamp(0, 2, GolfGame.cursorIndex + 1, true);
                    GolfGame.setConfig(2, GolfGame.cursorIndex);
                    return;

                case 3:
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
     * the page number 1 to 3 and menuCursor is its scroll offset.
     */
    private void handleHelp() {
        if (GolfGame.cursorIndex == 0) {
            if (Input.pressed(16)) {
                GolfGame.menuCursor = 0;
                setMenuPage((byte) 0);
            } else if (Input.pressed(131074))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 2, GolfGame.menuCursor + 1, true);
            else if (Input.pressed(2056))
                GolfGame.menuCursor = (byte) GolfGame.clamp(0, 2, GolfGame.menuCursor - 1, true);
            else if (Input.pressed(16480)) {
                // Page n is laid out with index n - 1, and its scroll starts at the top.
                GolfGame.cursorIndex = GolfGame.menuCursor + 1;
                GolfGame.layoutMessage(10, GolfGame.cursorIndex - 1, 68, 80);
                GolfGame.menuCursor = 0;
            }
        } else if (Input.pressed(16)) {
            // Going back puts the chooser highlight on the page that was open: page 2 gives 1,
            // page 3 gives 2, and page 1 falls to the default 0.
            switch (GolfGame.cursorIndex) {
                case 2:
                    GolfGame.menuCursor = 1;
                    break;

                case 3:
                    GolfGame.menuCursor = 2;
                    break;

                case 4:
                    GolfGame.menuCursor = 3;
                    break;

                default:
                    GolfGame.menuCursor = 0;
                    break;
            }
            GolfGame.cursorIndex = 0;
            MainRenderer.entries = (byte[][]) null;
        } else if (Input.pressed(131074)) {
            GolfGame.menuCursor++;
            // The scroll stops at entries.length - (visibleRows - 1). For example, 12 entries and
            // 5 visible rows stop it at 8.
            if (GolfGame.menuCursor >= MainRenderer.entries.length - (MainRenderer.visibleRows - 1)) {
                GolfGame.menuCursor = MainRenderer.entries.length - (MainRenderer.visibleRows - 1);
                return;
            }
        } else if (Input.pressed(2056)) {
            GolfGame.menuCursor--;
            if (GolfGame.menuCursor <= 0) {
                GolfGame.menuCursor = 0;
                return;
            }
        } else if (Input.pressed(8193)) {
            // Masks 8193 and 32772 move between pages 1 to 3, laying out the text again and
            // scrolling back to the top.
            GolfGame.cursorIndex--;
            if (GolfGame.cursorIndex < 1)
                GolfGame.cursorIndex = 1;
            GolfGame.layoutMessage(10, GolfGame.cursorIndex - 1, 68, 80);
            GolfGame.menuCursor = 0;
            return;
        } else if (Input.pressed(32772)) {
            GolfGame.cursorIndex++;
            if (GolfGame.cursorIndex > 3)
                GolfGame.cursorIndex = 3;
            GolfGame.layoutMessage(10, GolfGame.cursorIndex - 1, 68, 80);
            GolfGame.menuCursor = 0;
            return;
        }
    }

    /**
     * Scrolls the about text with the same limit as a help page. Going back frees its entries and
     * returns to the list.
     */
    private void handleAbout() {
        if (Input.pressed(16)) {
            GolfGame.menuCursor = 0;
            MainRenderer.entries = (byte[][]) null;
            setMenuPage((byte) 0);
        } else if (Input.pressed(131074)) {
            GolfGame.menuCursor++;
            if (GolfGame.menuCursor >= MainRenderer.entries.length - (MainRenderer.visibleRows - 1)) {
                GolfGame.menuCursor = MainRenderer.entries.length - (MainRenderer.visibleRows - 1);
                return;
            }
        } else if (Input.pressed(2056)) {
            GolfGame.menuCursor--;
            if (GolfGame.menuCursor <= 0)
                GolfGame.menuCursor = 0;
        }
    }

    private static void drawAbout() {
        MainRenderer.drawAboutPage();
    }

    /**
     * Serves the exit dialog. Mask 1024 clears Assets.running, and mask 2048 closes the dialog and
     * returns to the list with item 7 still highlighted.
     */
    private void handleExit() {
        if (Input.pressed(1024))
            Assets.running = false;
        else if (Input.pressed(2048)) {
            Assets.game.exitDialogOpen = false;
            GolfGame.gameMode = 0;
            GolfGame.mainMenuItem = 7;
            GolfGame.cursorIndex = 0;
            confirmed = false;
        }
    }

    private static void drawExitDialog() {
        // At most visibleRows lines of the loaded exit text are drawn, one font height apart,
        // starting 5 px above the screen middle.
        int rows = MainRenderer.visibleRows;
        if (rows > MainRenderer.entries.length)
            rows = MainRenderer.entries.length;
        MainRenderer.drawTrophyPanel(false, 60, 50);
        for (int j = 0; j < rows; j++)
            MainRenderer.drawText(MainRenderer.trimTrailingZeros(MainRenderer.entries[j + GolfGame.cursorIndex]), -1, GolfGame.halfWidth, (GolfGame.halfHeight + 20) - 25 + j * GolfGame.fontSizes[0][1], 1, 1, -1);
        // The two option labels sit 30 px left and right of centre and 30 px below the middle.
        MainRenderer.drawText(GolfGame.commonText[0][39], -1, GolfGame.halfWidth - 30, (GolfGame.halfHeight + 5) + 25, 1, 1, -1);
        MainRenderer.drawText(GolfGame.commonText[0][40], -1, GolfGame.halfWidth + 30, (GolfGame.halfHeight + 5) + 25, 1, 1, -1);
        MainRenderer.graphics.setColor(0x3473);
        // The soft-key strip is painted over, so the list's soft keys do not show through the
        // dialog.
        MainRenderer.graphics.fillRect(0, GolfGame.screenHeight - GolfGame.softKeyHeight, GolfGame.screenWidth, GolfGame.softKeyHeight);
    }

    public static void computeRanking() {
        // State 3 is set in every case, but rankTable changes only in tournamentMode.
        setState((byte) 3);
        // simulates the other seven players' scores, then ranks all eight
        if (GolfGame.tournamentMode) {
            int slotCount = GolfGame.rivalScoreOffsets.length;
            // Player 0 is the user, scored from tournamentScores. Players 1 to 7 each take the offset of
            // the first slot whose rivalRollThresholds threshold is above the roll. If no slot matches,
            // that hole adds nothing. rivalRollThresholds[rivalStrength] needs at least rivalScoreOffsets.length
            // entries.
            for (int player = 1; player < 8; player++) {
                byte roll = 0;
                // From rivalStrength 2 upward, the roll comes from randomInt(110) rather than
                // randomInt(100), which reaches past the thresholds that a 100 roll can't.
                if (GolfGame.rivalStrength >= 2)
                    roll = (byte) GolfGame.randomInt(110);
                else
                    roll = (byte) GolfGame.randomInt(100);
                for (int slot = 0; slot < slotCount; slot++) {
                    if (roll >= GolfGame.rivalRollThresholds[GolfGame.rivalStrength][slot])
                        continue;
                    GolfGame.rankTable[player][2] += GolfGame.rivalScoreOffsets[slot];
                    break;
                }

            }

            // levelInfo[2] is the 1-based hole, so hole 1 reads tournamentScores[0].
            GolfGame.rankTable[0][2] += GolfGame.tournamentScores[GolfGame.levelInfo[2] - 1];
            // Each player's score is copied for sorting. Column 1 is set to the player's own index
            // to serve as the id, and every place in column 3 restarts at 1.
            int scores[] = new int[8],
                    ids[] = new int[8];
            for (int n = 0; n < 8; n++) {
                scores[n] = GolfGame.rankTable[n][2];
                GolfGame.rankTable[n][1] = n;
                ids[n] = GolfGame.rankTable[n][1];
                GolfGame.rankTable[n][3] = 1;
            }

            // order[n] is taken as the player at position n. Column 1 of row n gets that player
            // and column 0 of that player's row gets n, so the two columns are inverse mappings.
            int order[] = MathUtil.sortIndices(scores, ids);
            int position = 0;
            for (int n = 0; n < 8; n++) {
                GolfGame.rankTable[n][1] = order[n];
                GolfGame.rankTable[order[n]][0] = position;
                position++;
            }

            // Because columns 0 and 1 are inverse, the triple index goes from player n to its
            // position and back to n, so it reads rankTable[n][2]; here that is the user's score.
            // The same pattern recurs below.
            int playerScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[0][0]][1]][2];
            // When the user is not first, every other player tied with the leader is separated
            // from it. If the user shares that score, the leader's score drops by 1 for each such
            // player; otherwise each tied player's score rises by 1. For example, with the leader
            // and player 5 at -4 and the user at -2, player 5 becomes -3.
            if (GolfGame.rankTable[0][0] != 0) {
                int leader = 0,
                        leaderScore = 0;
                // The leader is the player whose position in column 0 is 0.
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
                // When the user is first, every rival with the user's exact score gets 1 added, so
                // none keeps it.
                for (int n = 1; n < 8; n++) {
                    if (playerScore != GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[n][0]][1]][2])
                        continue;
                    GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[n][0]][1]][2]++;
                }

            }
            // The adjusted scores are sorted again, and both columns are rebuilt as before.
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

            // Each pair with different scores adds 1 to the place of the player with the higher
            // score. A place is therefore 1 plus the number of players with a strictly lower
            // score, and tied players share it. For example, scores -3, -1 and -1 give places 1, 2
            // and 2.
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
            // randomInt(60). payPrizes and the 50 check in the round-2 branches compare against
            // this value.
            if (GolfGame.rankTable[0][0] > 4) {
                int place = 0;
                int ownScore = GolfGame.rankTable[GolfGame.rankTable[GolfGame.rankTable[0][0]][1]][2];
                // aheadScore is the score of the player one position ahead of the user.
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

    /**
     * Handles the score card after a hole. Mask 16 ends the card through the round bookkeeping and
     * returns to screen 0, mask 16480 moves on to the next free-round hole or to the leaderboard,
     * and the side masks scroll the columns.
     */
    private void handleScoreCard() {
        if (Input.pressed(16)) {
            // A free round only leaves for screen 0 here, with no bookkeeping or save.
            if (GolfGame.freeRoundMode) {
                Assets.setScreen(0);
                return;
            }
            // After hole 18 in single mode, tournamentRound counts finished rounds. After round 2, a
            // place of 50 or better continues with tournamentState 0; a worse place ends with
            // tournamentState 2. From round 4 the final screens follow. Any other round starts the
            // next one.
            if (GolfGame.levelInfo[2] >= 18) {
                if (!GolfGame.freeEvent) {
                    if (GolfGame.tournamentScores != null)
                        GolfGame.tournamentScores = null;
                    // A new 18-slot score array is made for the next round, with the same -1000
                    // fill as resetTournament.
                    GolfGame.tournamentScores = new int[18];
                    for (row = 0; row < 18; row++)
                        GolfGame.tournamentScores[row] = -1000;

                    GolfGame.tournamentRound++;
                    // The hole is set to 0, so any path that starts the next round with
                    // setHole(++levelInfo[2]) begins at hole 1. The cut path leaves it at 0 for
                    // handleCutResult.
                    GolfGame.levelInfo[2] = 0;
                    if (GolfGame.tournamentRound == 2) {
                        if (GolfGame.rankTable[0][3] <= 50) {
                            GolfGame.madeCut = true;
                            GolfGame.tournamentState = 0;
                        } else {
                            GolfGame.madeCut = false;
                            GolfGame.tournamentState = 2;
                        }
                        MathUtil.beginList(';');
                        GolfGame.menuCursor = 0;
                        GolfGame.menuState = 5;
                    } else if (GolfGame.tournamentRound >= 4) {
                        // resultPage 0 is chosen only when the user finished in position 0.
                        if (GolfGame.rankTable[0][0] == 0)
                            GolfGame.resultPage = 0;
                        else
                            GolfGame.resultPage = 1;
                        GolfGame.menuCursor = 0;
                        GolfGame.tournamentState = 2;
                        payPrizes();
                        raiseRivalStrength(GolfGame.rankTable[0][0]);
                        GolfGame.madeCut = false;
                        // At the end of the tournament, madeCut is true only when creditCount is
                        // at least 1000 after prizes.
                        if (GolfGame.creditCount >= 1000)
                            GolfGame.madeCut = true;
                        GolfGame.menuState = 6;
                    } else
                        GolfGame.setHole(++GolfGame.levelInfo[2]);
                } else {
                    // A free event ends after a single 18-hole round. Prizes are paid and
                    // tournamentState becomes 2, without counting rounds.
                    if (GolfGame.rankTable[0][0] == 0)
                        GolfGame.resultPage = 0;
                    else
                        GolfGame.resultPage = 1;
                    GolfGame.menuCursor = 0;
                    payPrizes();
                    if (GolfGame.creditCount >= 1000)
                        GolfGame.madeCut = true;
                    GolfGame.tournamentState = 2;
                }
            } else
                GolfGame.setHole(++GolfGame.levelInfo[2]);
            // Every path that is not a free round saves states 1 to 3 before returning to screen
            // 0.
            GolfGame.saveState(1);
            GolfGame.saveState(2);
            GolfGame.saveState(3);
            Assets.setScreen(0);
            return;
        }
        if (Input.pressed(16480)) {
            GolfGame.cursorIndex = 0;
            // gameMode 1 is the free-round page. After the last hole of the chosen length, the
            // menu reopens on the list with hole 1; otherwise the next hole starts.
            if (GolfGame.gameMode == 1) {
                // For example, with roundLengths[roundLengthIndex] at 9, hole 9 returns to the
                // menu and hole 4 starts hole 5.
                if (GolfGame.levelInfo[2] >= GolfGame.roundLengths[GolfGame.roundLengthIndex]) {
                    Assets.golfer.setOutfit(0);
                    Assets.golfer.stop();
                    setState((byte) 2);
                    setMenuPage((byte) 0);
                    GolfGame.levelInfo[2] = 1;
                    setScreenState(0);
                } else {
                    GolfGame.setHole(++GolfGame.levelInfo[2]);
                    Assets.setScreen(1);
                    GolfGame.tournamentMode = false;
                }
            } else {
                // Other modes go to the leaderboard at screenState 0 with keys cleared, so the
                // confirm is not read twice.
                setState((byte) 4);
                setScreenState(0);
                Input.clearKeys();
            }
            // With resultConfirmed false, drawLeaderboard draws until handleLeaderboard confirms.
            Assets.game.resultConfirmed = false;
            return;
        }
        // Masks 8193 and 32772 move the card's first visible column, never below 0.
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
            // Setting resultConfirmed hides the leaderboard for the rest of this state.
            Assets.game.resultConfirmed = true;
            Assets.game.rank = 0;
            int textIndex = 0;
            if (GolfGame.levelInfo[2] >= 18) {
                // rank takes the user's place, including the wide-field place computed for low
                // finishes.
                Assets.game.rank = GolfGame.rankTable[0][3];
                if (!GolfGame.freeEvent) {
                    if (GolfGame.tournamentScores != null)
                        GolfGame.tournamentScores = null;
                    GolfGame.tournamentScores = new int[18];
                    for (row = 0; row < 18; row++)
                        GolfGame.tournamentScores[row] = -1000;

                    GolfGame.tournamentRound++;
                    GolfGame.levelInfo[2] = 0;
                    if (GolfGame.tournamentRound == 2) {
                        if (GolfGame.rankTable[0][3] <= 50) {
                            GolfGame.madeCut = true;
                            // The result text is commonText[0] entry 25 for a made cut and 24 for
                            // a missed one. A final round uses 23 for first position and 21
                            // otherwise, and a free event uses 20 for first position.
                            textIndex = 25;
                            GolfGame.tournamentState = 0;
                        } else {
                            GolfGame.madeCut = false;
                            textIndex = 24;
                            GolfGame.tournamentState = 2;
                            Assets.golfer.setOutfit(0);
                        }
                        MathUtil.beginList(';');
                        MainRenderer.entries = MathUtil.loadList(GolfGame.commonText[0][textIndex], 100, GolfGame.fontSizes[2][0] - 1);
                        // The result pages count their rows for height 80, while the splash and
                        // the exit dialog use 40.
                        MainRenderer.visibleRows = MathUtil.countRows(80, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                        MathUtil.endList();
                        GolfGame.menuCursor = 0;
                        GolfGame.menuState = 5;
                    } else if (GolfGame.tournamentRound >= 4) {
                        if (GolfGame.rankTable[0][0] == 0) {
                            GolfGame.resultPage = 0;
                            textIndex = 23;
                            if (GolfGame.trophyImage != null)
                                GolfGame.trophyImage = null;
                            // The trophy image is loaded only when the user finished in position
                            // 0.
                            GolfGame.trophyImage = Assets.game.loadPng("trophy", (byte) 0, false);
                        } else {
                            GolfGame.resultPage = 1;
                            textIndex = 21;
                        }
                        MathUtil.beginList(';');
                        MainRenderer.entries = MathUtil.loadList(GolfGame.commonText[0][textIndex], 100, GolfGame.fontSizes[2][0] - 1);
                        MainRenderer.visibleRows = MathUtil.countRows(80, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                        MathUtil.endList();
                        GolfGame.menuCursor = 0;
                        GolfGame.tournamentState = 2;
                        payPrizes();
                        raiseRivalStrength(GolfGame.rankTable[0][0]);
                        GolfGame.madeCut = false;
                        if (GolfGame.creditCount >= 1000)
                            GolfGame.madeCut = true;
                        Assets.golfer.setOutfit(0);
                        GolfGame.menuState = 6;
                    } else {
                        // Rounds 1 and 3 go straight into the next round at hole 1.
                        Assets.setScreen(1);
                        GolfGame.setHole(++GolfGame.levelInfo[2]);
                    }
                } else {
                    if (GolfGame.rankTable[0][0] == 0) {
                        GolfGame.resultPage = 0;
                        textIndex = 20;
                        if (GolfGame.trophyImage != null)
                            GolfGame.trophyImage = null;
                        GolfGame.trophyImage = Assets.game.loadPng("trophy", (byte) 0, false);
                    } else {
                        GolfGame.resultPage = 1;
                        textIndex = 21;
                    }
                    MathUtil.beginList(';');
                    MainRenderer.entries = MathUtil.loadList(GolfGame.commonText[0][textIndex], 100, GolfGame.fontSizes[2][0] - 1);
                    MainRenderer.visibleRows = MathUtil.countRows(80, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                    MathUtil.endList();
                    GolfGame.menuCursor = 0;
                    payPrizes();
                    if (GolfGame.creditCount >= 1000)
                        GolfGame.madeCut = true;
                    GolfGame.tournamentState = 2;
                    Assets.golfer.setOutfit(0);
                    GolfGame.menuState = 6;
                }
                GolfGame.saveState(1);
                GolfGame.saveState(2);
                GolfGame.saveState(3);
            } else {
                // Before hole 18, the next hole starts and states 1 to 3 are saved.
                GolfGame.setHole(++GolfGame.levelInfo[2]);
                GolfGame.saveState(1);
                GolfGame.saveState(2);
                GolfGame.saveState(3);
                Assets.setScreen(1);
            }
        }
        // Keys are cleared after every call, so a press handled here is not seen again by the next
        // state.
        Input.clearKeys();
    }

    private static void drawLeaderboard() {
        if (Assets.game.resultConfirmed) {
            return;
        } else {
            // The leaderboard is drawn around the user's position until a confirm sets
            // resultConfirmed.
            MainRenderer.drawLeaderboard(GolfGame.rankTable[0][0]);
            return;
        }
    }

    private void handleCutResult() {
        if (Input.pressed(16480)) {
            // A made cut continues with round 3 at hole 1, since the hole was left at 0.
            if (GolfGame.madeCut) {
                Assets.setScreen(1);
                GolfGame.setHole(++GolfGame.levelInfo[2]);
                return;
            }
            // A missed cut resets the tournament and returns to the event choice with the free
            // choice preselected.
            resetTournament();
            GolfGame.trophyImage = null;
            GolfGame.menuState = 2;
            GolfGame.gameMode = 2;
            GolfGame.mainMenuItem = 1;
            GolfGame.screenState = 2;
            GolfGame.menuCursor = 0;
            GolfGame.choiceIndex = 1;
            GolfGame.cursorIndex = 0;
        } else if (Input.pressed(2056)) {
            GolfGame.menuCursor--;
            if (GolfGame.menuCursor < 0)
                GolfGame.menuCursor = 0;
        } else if (Input.pressed(131074)) {
            // The text scrolls between 0 and entries.length - visibleRows, and not at all when the
            // list fits. For example, 7 entries and 4 visible rows allow offsets 0 to 3.
            if (MainRenderer.entries.length - MainRenderer.visibleRows < 1)
                return;
            GolfGame.menuCursor++;
            if (GolfGame.menuCursor >= MainRenderer.entries.length - MainRenderer.visibleRows)
                GolfGame.menuCursor = MainRenderer.entries.length - MainRenderer.visibleRows;
        }
    }

    private static void drawCutResult() {
        MainRenderer.drawRankList();
    }

    private void handleFinalResult() {
        if (Input.pressed(16480)) {
            // The finished tournament is cleared, and the tournament page reopens on its
            // event-choice screen.
            resetTournament();
            int choice = 1;
            // Choice 0 is preselected only when it can be paid for, matching the 1000 check in
            // handleEventChoice.
            if (GolfGame.creditCount >= 1000)
                choice = 0;
            GolfGame.trophyImage = null;
            GolfGame.menuState = 2;
            GolfGame.gameMode = 2;
            GolfGame.mainMenuItem = 1;
            GolfGame.screenState = 2;
            GolfGame.menuCursor = 0;
            GolfGame.choiceIndex = choice;
            GolfGame.cursorIndex = 0;
        } else if (Input.pressed(2056)) {
            GolfGame.menuCursor--;
            if (GolfGame.menuCursor < 0)
                GolfGame.menuCursor = 0;
        } else if (Input.pressed(131074)) {
            // State 6's pages show visibleRows - 1 rows, so a list of up to that many does not
            // scroll, and the last offset shows the last entry.
            if (MainRenderer.entries.length - (MainRenderer.visibleRows - 1) < 1)
                return;
            GolfGame.menuCursor++;
            if (GolfGame.menuCursor >= MainRenderer.entries.length - (MainRenderer.visibleRows - 1))
                GolfGame.menuCursor = MainRenderer.entries.length - (MainRenderer.visibleRows - 1);
        }
    }

    /**
     * resultPage 0, set for a first-position finish, shows the tournament result; any other value
     * shows the round result.
     */
    private static void drawFinalResult() {
        if (GolfGame.resultPage == 0)
            MainRenderer.drawTournamentResult();
        else
            MainRenderer.drawRoundResult();
    }

    /**
     * noticeIndex 0 and 1 return to the list with item 2 or 3 highlighted. noticeIndex 2 only
     * returns to state 2, where gameMode still holds the tournament page.
     */
    private void handleNotice() {
        if (Input.pressed(16480))
            if (GolfGame.noticeIndex == 0) {
                GolfGame.menuState = 2;
                GolfGame.gameMode = 0;
                GolfGame.mainMenuItem = 2;
                // confirmed is cleared here because handleMenuInput ignores confirms while it is
                // set.
                confirmed = false;
            } else if (GolfGame.noticeIndex == 1) {
                GolfGame.menuState = 2;
                GolfGame.gameMode = 0;
                GolfGame.mainMenuItem = 3;
                confirmed = false;
            } else if (GolfGame.noticeIndex == 2)
                GolfGame.menuState = 2;
    }

    private static void drawNotice() {
        MainRenderer.drawNoticeScreen(GolfGame.noticeIndex);
    }

    /**
     * First-run setup in three steps, kept in cursorIndex. Step 0 stores a choice of 0 to 5 in
     * config 1 and reloads the text sets at once. Step 1 stores a choice of 0 to 1 in config 0
     * with the sound flags. Step 2 is the initials entry.
     */
    private void handleProfile() {
        if (GolfGame.cursorIndex == 0) {
            if (Input.pressed(16480)) {
                GolfGame.setConfig(1, GolfGame.choiceIndex);
                Assets.game.loadTextBlocks(new StringBuffer().append("menu_").append(GolfGame.getConfig(1)).toString());
                Assets.game.loadTextSet(new StringBuffer().append("uni_").append(GolfGame.getConfig(1)).toString());
                GolfGame.choiceIndex = 0;
                GolfGame.cursorIndex = 1;
            } else if (Input.pressed(131074))
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 5, GolfGame.choiceIndex + 1, true);
            else if (Input.pressed(2056))
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 5, GolfGame.choiceIndex - 1, true);
        } else if (GolfGame.cursorIndex == 1) {
            if (Input.pressed(16480)) {
                // Value 1 sets soundEnabled; any other value clears soundEnabled and soundLoop and
                // sets soundOn, as in handleOptions.
                GolfGame.setConfig(0, GolfGame.choiceIndex);
                if (GolfGame.choiceIndex == 1) {
                    GolfGame.soundEnabled = true;
                } else {
                    GolfGame.soundOn = true;
                    GolfGame.soundLoop = false;
                    GolfGame.soundEnabled = false;
                }
                // choiceIndex is read here before it is cleared below.
                setMenuCursor((byte) (GolfGame.choiceIndex + 1));
                Assets.game.startTimer(0, 300);
                // initials start as "AAA"
                int values[] = GolfGame.configValues, initial;
                GolfGame.configValues[6] = initial = 65;
                values[5] = initial;
                values[4] = initial;
                GolfGame.choiceIndex = 0;
                GolfGame.cursorIndex = 2;
            } else if (Input.pressed(131074))
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 1, GolfGame.choiceIndex + 1, true);
            else if (Input.pressed(2056))
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 1, GolfGame.choiceIndex - 1, true);
        } else if (GolfGame.cursorIndex == 2) {
            // Confirming the initials wipes progress the same way as handleNameEntry, saves record
            // 0 and resets the menu cursors. It then opens the splash the same way as handleIntro,
            // with timer 0 at 100, state 1 and sound 1.
            if (Input.pressed(16480)) {
                GolfGame.resetPlayerStats();
                GolfGame.rivalStrength = 0;
                GolfGame.creditCount = 0;
                GolfGame.coinCount = 0;
                GolfGame.madeCut = false;
                resetTournament();
                GolfGame.saveRecord(0);
                GolfGame.mainMenuItem = 0;
                GolfGame.screenState = 0;
                GolfGame.menuCursor = 0;
                GolfGame.choiceIndex = 0;
                GolfGame.cursorIndex = 0;
                MathUtil.beginList(';');
                MainRenderer.entries = MathUtil.loadList(GolfGame.commonText[0][7], 100, GolfGame.fontSizes[2][0] - 1);
                MainRenderer.visibleRows = MathUtil.countRows(40, GolfGame.fontSizes[1][1], GolfGame.fontSizes[1][1] >> 2);
                MathUtil.endList();
                GolfGame.cursorIndex = 0;
                Assets.game.startTimer(0, 100);
                setState((byte) 1);
                Assets.game.playSound(1, true);
            } else if (Input.pressed(8193)) {
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 2, GolfGame.choiceIndex - 1, true);
            } else if (Input.pressed(32772)) {
                GolfGame.choiceIndex = (byte) GolfGame.clamp(0, 2, GolfGame.choiceIndex + 1, true);
            } else if (Input.pressed(131074)) {
                GolfGame.configValues[4 + GolfGame.choiceIndex] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.choiceIndex] + 1, true);
            } else if (Input.pressed(2056)) {
                GolfGame.configValues[4 + GolfGame.choiceIndex] = GolfGame.clamp(65, 90, GolfGame.configValues[4 + GolfGame.choiceIndex] - 1, true);
            }
        }
    }

    /**
     * Draws the step chosen by cursorIndex, always with soft-key variant 1. The initials step
     * reuses drawNameEntry, whose blink runs on timer 0, restarted at 300 when the previous step
     * was confirmed.
     */
    private void drawProfile() {
        if (GolfGame.cursorIndex == 0) {
            MainRenderer.drawListItems(5, 1, 1, 6, GolfGame.choiceIndex, 0, 0, true, -1);
            MainRenderer.drawSoftKeys(1);
        } else if (GolfGame.cursorIndex == 1) {
            MainRenderer.drawListItems(5, 1, 0, 2, GolfGame.choiceIndex, 5, 4, true, -1);
            MainRenderer.drawSoftKeys(1);
        } else if (GolfGame.cursorIndex == 2) {
            drawNameEntry();
            MainRenderer.drawSoftKeys(1);
        }
    }
}
