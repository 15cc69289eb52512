/*
 * Each test picks up the screen the one before it left, so the name-ascending order matters.
 * Phone.start(null) gives a phone with no JAD, which means no Default-Cheat, and with no Config
 * record the phone opens in first-run setup. Each step presses one key for one frame through
 * Phone.press. The tests then check static GolfGame, GameScreen and Assets fields, and the Config,
 * dataStatus, dataHole and dataHoleRank records the game wrote. h_ rebuilds the canvas over the
 * same records, so it must stay last.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu's jobs on one phone, in order, each leaving the menu list for the next: first-run
 * setup, the main menu, status, help and about, the tournament, no debug keys without
 * Default-Cheat, and last the options, which restart the phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start(null);
    }

    @Test
    public void a_firstRunSetupSavesLanguageSoundAndInitialsToConfig() {
        Phone.play(() -> {
            // Menu state 8 is the first-run setup, and up to 200 frames are allowed for the logo
            // to pass.
            assertTrue(Phone.until(() -> GolfGame.menuState == 8, 200));
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_FIRE); // language 2
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_FIRE); // sound on
            assertTrue(GolfGame.soundEnabled);
            Phone.press(Input.KEY_UP); // A wraps to Z
            Phone.press(Input.KEY_RIGHT);
            Phone.press(Input.KEY_DOWN); // A to B
            Phone.press(Input.KEY_FIRE);
            assertEquals(1, GolfGame.menuState);
            // Config holds sound, language, speed and display, then the three initials. Here that
            // is sound on, language 2, speed 1 and display 0, then Z, B and A from the edits
            // above.
            assertArrayEquals(new int[] {1, 2, 1, 0, 'Z', 'B', 'A'}, Phone.record("Config", 7));
        });
    }

    @Test
    public void b_aMenuItemOpensItsPageOnceTheGolfersSwingEnds() {
        Phone.play(() -> {
            Phone.press(Input.DIGIT_5); // the splash gives way to the menu
            assertEquals(2, GolfGame.menuState);
            // Keys count once the items have slid in.
            assertTrue(Phone.until(() -> {
                Phone.press(Input.KEY_DOWN);
                return GolfGame.mainMenuItem == 1;
            }, 100));
            Phone.press(Input.KEY_UP);
            Phone.press(Input.KEY_UP); // the list wraps
            Phone.press(Input.KEY_UP);
            // From item 1, three steps up go to 0, wrap to 7 and then reach 6, so the list holds
            // items 0 to 7.
            assertEquals(6, GolfGame.mainMenuItem);
            Phone.press(Input.KEY_FIRE);
            // FIRE first starts the golfer's swing, and the page opens only once it stops, so mode
            // stays 0 for the next few frames.
            assertTrue(Assets.golfer.playing);
            Phone.frames(3);
            assertEquals(0, GolfGame.gameMode);
            assertTrue(Phone.until(() -> GolfGame.gameMode != 0, 40));
            assertFalse(Assets.golfer.playing);
            assertEquals(7, GolfGame.gameMode);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.gameMode);
            // Sequence 1 opens on blank frames (100), which draw nothing.
            Assets.golfer.play(1, 1, 50, false);
            Phone.frames(3);
            Assets.golfer.stop();
        });
    }

    @Test
    public void c_statusBuysProgressWithCoinsRaisesTheLevelAndBackSaves() {
        Phone.play(() -> {
            Phone.menuItem(3);
            assertEquals(4, GolfGame.gameMode);
            // A buy takes 10 coins, so 5 buy nothing.
            GolfGame.coinCount = 5;
            Phone.press(Input.KEY_RIGHT);
            assertEquals(5, GolfGame.coinCount);
            assertEquals(0, GolfGame.playerStats[0][1]);
            GolfGame.coinCount = 100;
            for (int i = 0; i < 9; i++) {
                Phone.press(Input.KEY_RIGHT);
            }
            // With 100 coins, nine buys of 10 leave 10 coins and progress 9.
            assertEquals(10, GolfGame.coinCount);
            assertEquals(9, GolfGame.playerStats[0][1]);
            assertEquals(0, GolfGame.playerStats[0][0]);
            // The tenth buy spends the last 10 coins and rolls progress back to 0, while the level
            // in playerStats[0][0] rises to 1.
            Phone.press(Input.KEY_RIGHT);
            assertEquals(0, GolfGame.coinCount);
            assertEquals(0, GolfGame.playerStats[0][1]);
            assertEquals(1, GolfGame.playerStats[0][0]);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.gameMode);
            // Soft right saves on the way out, and dataStatus ints 3 and 4 then read 0 and 1.
            int[] status = Phone.record("dataStatus", 12);
            assertEquals(0, status[3]);
            assertEquals(1, status[4]);
        });
    }

    @Test
    public void d_helpAndAboutPagesOpenAndScroll() {
        Phone.play(() -> {
            Phone.menuItem(5);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_FIRE); // topic 1 opens page 2
            assertEquals(2, GolfGame.cursorIndex);
            Phone.press(Input.KEY_DOWN);
            assertEquals(1, GolfGame.menuCursor);
            // RIGHT moves one page on and resets the scroll to its top.
            Phone.press(Input.KEY_RIGHT); // page 3, from its top
            assertEquals(3, GolfGame.cursorIndex);
            assertEquals(0, GolfGame.menuCursor);
            // Topic 1 opened page 2, so back from page 3 lands the list on topic 2, the one whose
            // page was showing.
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.cursorIndex);
            assertEquals(2, GolfGame.menuCursor);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.gameMode);

            Phone.menuItem(6);
            assertEquals(7, GolfGame.gameMode);
            for (int i = 0; i < 30; i++) {
                Phone.press(Input.KEY_DOWN);
            }
            // It stops with the last row at the bottom.
            assertEquals(MainRenderer.entries.length - (MainRenderer.visibleRows - 1), GolfGame.menuCursor);
            assertTrue(GolfGame.menuCursor > 0);
            Phone.press(Input.KEY_UP);
            // One step up from the clamp moves exactly one row.
            assertEquals(MainRenderer.entries.length - MainRenderer.visibleRows, GolfGame.menuCursor);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.gameMode);
        });
    }

    @Test
    public void e_aNewTournamentWipesTheSaveAndThePaidEventCosts1000Credits() {
        Phone.play(() -> {
            GolfGame.coinCount = 50;
            GolfGame.creditCount = 500;
            // Saving the 50 coins and 500 credits first gives the New wipe something to clear.
            GolfGame.saveState(1);
            Phone.menuItem(1);
            assertEquals(2, GolfGame.gameMode);
            Phone.press(Input.KEY_UP); // New
            Phone.press(Input.KEY_FIRE);
            Phone.press(Input.KEY_UP); // Yes
            Phone.press(Input.KEY_FIRE);
            Phone.press(Input.KEY_DOWN); // AAA to BAA
            Phone.press(Input.KEY_FIRE);
            assertEquals(2, GolfGame.screenState);
            // After New, dataStatus starts 3, 0, 0, 0, and int 2, the credits, no longer shows
            // 500.
            assertArrayEquals(new int[] {3, 0, 0, 0}, Phone.record("dataStatus", 4));
            // The first initial is the fifth Config int, after the four settings.
            assertEquals('B', Phone.record("Config", 5)[4]);

            // The paid event with too few credits: the notice, then back to the choice.
            Phone.press(Input.KEY_UP);
            Phone.press(Input.KEY_FIRE);
            // With 500 credits against a 1000 fee, the paid event shows the notice, menu state 7.
            assertEquals(7, GolfGame.menuState);
            Phone.press(Input.KEY_FIRE);
            assertEquals(2, GolfGame.menuState);
            GolfGame.creditCount = 1500; // credits won since
            Phone.press(Input.KEY_FIRE);
            Phone.press(Input.KEY_FIRE); // past its description, into play
            // The entry fee comes out of the 1500 credits, 1500 minus 1000 leaving 500. freeEvent
            // false marks the event as paid.
            assertEquals(500, GolfGame.creditCount);
            assertFalse(GolfGame.freeEvent);
            // The debit is saved at once, in int 2 of dataStatus.
            assertArrayEquals(new int[] {0, 0, 500}, Phone.record("dataStatus", 3));
            assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 200));
        });
    }

    @Test
    public void f_leavingTheScoreCardSavesTheHoleAndContinueResumesIt() {
        Phone.play(() -> {
            // Hole 1 ends 2 over par, as GameScreen ends a hole.
            GolfGame.tournamentScores[0] = 2;
            Assets.setScreen(0);
            MainMenu.computeRanking();
            Phone.frames(4);
            assertEquals(3, GolfGame.menuState);
            // Twenty presses overshoot on purpose: the scroll stops at 18 minus the 4 hole columns
            // shown, which is 14.
            for (int i = 0; i < 20; i++) {
                Phone.press(Input.KEY_RIGHT);
            }
            assertEquals(18 - 4, GolfGame.screenState); // four hole columns show
            Phone.press(Input.KEY_FIRE); // the leaderboard, and back
            assertEquals(4, GolfGame.menuState);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(3, GolfGame.menuState);
            Phone.press(Input.KEY_SOFT_RIGHT);
            // Leaving the score card writes the hole records, which the frames give time for.
            Phone.frames(4);
            assertEquals(2, GolfGame.menuState);
            int[] hole = Phone.record("dataHole", 4);
            assertEquals(2, hole[2]); // the next hole
            assertEquals(2, hole[3]); // hole 1's score
            // The rank record keeps the same 2 that Continue later restores into rankTable[0][2].
            assertEquals(2, Phone.record("dataHoleRank", 3)[2]);

            // Continue clears the tournament, then reads it back from the records.
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_FIRE);
            assertEquals(2, GolfGame.levelInfo[2]);
            assertEquals(2, GolfGame.tournamentScores[0]);
            assertEquals(2, GolfGame.rankTable[0][2]);
            // Quit from the in-game menu to the menu list.
            assertTrue(Phone.until(() -> {
                Phone.press(Input.KEY_SOFT_RIGHT);
                return GameScreen.globalMode == 500;
            }, 200));
            Phone.press(Input.KEY_UP);
            Phone.press(Input.KEY_FIRE);
            // Quit lands on the page the round came from, and one more soft right returns to the
            // list for g_.
            Phone.frames(4);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.gameMode);
        });
    }

    @Test
    public void g_withoutDefaultCheatTheDebugKeysDoNothing() {
        Phone.play(() -> {
            Phone.menuItem(3);
            // Taking the values before the keys makes the check hold whatever earlier tests left.
            int coins = GolfGame.coinCount;
            int rivals = GolfGame.rivalStrength;
            Phone.press(Input.KEY_STAR);
            Phone.press(Input.KEY_POUND);
            assertEquals(coins, GolfGame.coinCount);
            assertEquals(rivals, GolfGame.rivalStrength);
            Phone.press(Input.KEY_SOFT_RIGHT);
        });
    }

    @Test
    public void h_optionsAreSavedAppliedAndFoundAgainByTheNextStart() {
        Phone.play(() -> {
            Phone.menuItem(4);
            assertEquals(5, GolfGame.gameMode);
            Phone.press(Input.KEY_RIGHT);
            Phone.press(Input.KEY_RIGHT); // sound (the cursor starts at 0): on, then off
            assertFalse(GolfGame.soundEnabled);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_RIGHT); // language 2 to 3
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_RIGHT); // speed 1 to 2
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_RIGHT); // display 0 to 1
            // While the page is open, speed and display are not yet applied: the frame delay is
            // still 50 ms and the display mode still 0.
            assertEquals(50, Assets.frameDelay);
            assertEquals(0, GameScreen.displayMode);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.gameMode);
            // Leaving the page applies them: speed 2 gives 30 ms per frame.
            assertEquals(30, Assets.frameDelay);
            assertEquals(1, GameScreen.displayMode);
            // The saved Config now reads sound off, language 3, speed 2 and display 1.
            assertArrayEquals(new int[] {0, 3, 2, 1}, Phone.record("Config", 4));

            // The live values are overwritten, and language is set to 0 in memory, so the checks
            // after restart can pass only by reading the saved records.
            Assets.frameDelay = 80;
            GameScreen.displayMode = 0;
            GolfGame.soundEnabled = true;
            GolfGame.setConfig(1, 0);
            Phone.restart();
            assertEquals(30, Assets.frameDelay);
            assertEquals(1, GameScreen.displayMode);
            assertFalse(GolfGame.soundEnabled);
            assertEquals(3, GolfGame.getConfig(1));
        });
    }
}
