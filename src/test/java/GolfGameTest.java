/*
 * Exercises GolfGame's static state through its public helpers on a headless device. Record tests
 * save config, tournament and rank values, then wipe the fields before loading, so every asserted
 * value must come back from the record store. They also check that a saved difficulty of 3 or more
 * makes loading reset the scores and ranks. Other tests cover splitting the text banks at CRLF,
 * word wrapping, clamp's wrap and pin modes, the coverage of randomInt, and per-call timer
 * ticking.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** GolfGame's records, text banks, wrapping, clamp, random draws and timers. */
public class GolfGameTest {

    // A headless device for the constructor's images, and a fresh memory record store.
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.device();
    }

    @Test
    public void recordsComeBackFromTheStoreInTheirFields() {
        // Nothing is saved yet: the load fails and keeps the values.
        GolfGame.statusValues[5] = 9;
        assertFalse(GolfGame.loadRecord(1));
        assertEquals(9, GolfGame.statusValues[5]);
        // saveRecord also returns false for index 4.
        assertFalse(GolfGame.saveRecord(4));

        for (int i = 0; i < 7; i++) {
            // The values 3 * i - 5 run from -5 at index 0 to 13 at index 6, the two ends checked
            // after the reload.
            GolfGame.setConfig(i, 3 * i - 5);
        }
        assertTrue(GolfGame.saveRecord(0));
        // A fresh zeroed array ensures that the loaded values come from the store and not from
        // memory.
        GolfGame.configValues = new int[7];
        assertTrue(GolfGame.loadRecord(0));
        assertEquals(-5, GolfGame.getConfig(0));
        assertEquals(13, GolfGame.getConfig(6));

        GolfGame.tournamentState = 1;
        GolfGame.coinCount = 250;
        GolfGame.playerStats[3][1] = -4;
        GolfGame.tournamentRound = 4;
        Assets.game.themeIndex = 2;
        GolfGame.levelInfo[2] = 0;
        GolfGame.tournamentScores = new int[18];
        GolfGame.tournamentScores[17] = 321;
        GolfGame.rankTable = new int[8][4];
        GolfGame.rankTable[7][3] = 77;
        // All three slots are saved before the fields are cleared or nulled below, so loadState
        // has to rebuild the arrays as well as the scalars.
        GolfGame.saveState(1);
        GolfGame.saveState(2);
        GolfGame.saveState(3);
        GolfGame.tournamentState = 0;
        GolfGame.coinCount = 0;
        GolfGame.playerStats[3][1] = 0;
        GolfGame.tournamentRound = 0;
        Assets.game.themeIndex = 0;
        GolfGame.tournamentScores = null;
        GolfGame.rankTable = null;
        GolfGame.loadState();
        assertEquals(1, GolfGame.tournamentState);
        assertEquals(250, GolfGame.coinCount);
        assertEquals(-4, GolfGame.playerStats[3][1]);
        assertEquals(4, GolfGame.tournamentRound);
        assertEquals(2, Assets.game.themeIndex);
        assertEquals(1, GolfGame.levelInfo[2]); // a saved 0 is raised to 1
        assertEquals(321, GolfGame.tournamentScores[17]);
        assertEquals(77, GolfGame.rankTable[7][3]);

        // Difficulty 3 or more resets the hole and rank records instead.
        GolfGame.tournamentState = 3;
        // Only slot 1 is saved again with state 3; on load the scores come back as -1000 and the
        // ranks as 0, and record 3 then loads with holeRankValues also 0.
        GolfGame.saveState(1);
        GolfGame.loadState();
        assertEquals(-1000, GolfGame.tournamentScores[17]);
        assertEquals(0, GolfGame.rankTable[7][3]);
        assertTrue(GolfGame.loadRecord(3));
        assertEquals(0, GolfGame.holeRankValues[31]);
    }

    @Test
    public void textBanksSplitAtCrLfAndCountFromTheHeader() {
        // testbank.mgd: bank 0 is "ab\r\ncd\r\n\r\nz", bank 1 is "x\r\n".
        Assets.game.loadTextBlocks("testbank");
        byte[][][] banks = GolfGame.screenText;
        assertEquals(2, banks.length);
        // Bank 0 yields "ab", "cd", "" and "z": an empty line between two CRLFs is kept, and text
        // after the last CRLF is a line of its own.
        assertEquals(4, banks[0].length);
        assertEquals("ab", new String(banks[0][0]));
        assertEquals(0, banks[0][2].length);
        assertEquals("z", new String(banks[0][3]));
        // Bank 1, "x\r\n", gives a single line, so a trailing CRLF adds no empty line;
        // maxLineLength[0] is 2, the longest line of bank 0.
        assertEquals(1, banks[1].length);
        assertEquals(2, GolfGame.maxLineLength[0]);
        Assets.game.loadTextBlocks("nosuchbank");
        // A missing bank leaves screenText null.
        assertNull(GolfGame.screenText);
    }

    @Test
    public void wrapGivesAnOverlongWordItsOwnLineAndAllowsOneGlyphOfSlack() {
        // glyph width 8: "abcde " is 39 wide; "fg " 18 plus "hi" 10 is 28, within 20 + 8.
        byte[][] lines = Assets.game.wrapText("abcde fg hi".getBytes(), 20, 8);
        assertEquals(2, lines.length);
        // The break keeps its space at the end of the first line.
        assertEquals("abcde ", new String(lines[0]));
        assertEquals("fg hi", new String(lines[1]));
    }

    @Test
    public void clampWrapsToTheOtherEndOrPins() {
        // The arguments are low, high, value, wrap: with wrap on, 4 goes to 0 and -1 goes to 3;
        // with it off, they pin to 3 and 0; 2 is in range and comes back unchanged.
        assertEquals(0, GolfGame.clamp(0, 3, 4, true));
        assertEquals(3, GolfGame.clamp(0, 3, -1, true));
        assertEquals(3, GolfGame.clamp(0, 3, 4, false));
        assertEquals(0, GolfGame.clamp(0, 3, -1, false));
        assertEquals(2, GolfGame.clamp(0, 3, 2, true));
    }

    @Test
    public void randomIntReachesEveryValueBelowMaxAndNoOther() {
        int[] maxima = {1, 2, 4, 110};
        for (int m = 0; m < maxima.length; m++) {
            boolean[] seen = new boolean[maxima[m]];
            for (int i = 0; i < 5000; i++) {
                // A draw outside 0..max-1 would throw on this index, and max 1 must always give 0.
                seen[GolfGame.randomInt(maxima[m])] = true;
            }
            for (int v = 0; v < seen.length; v++) {
                assertTrue(seen[v]);
            }
        }
    }

    @Test
    public void timersCountOneTickPerCallUntilStopped() {
        GolfGame game = Assets.game;
        // Timer 1, started with 60000, stays at 0 over the next two ticks while timer 0, started
        // with 0, reaches 2.
        game.startTimer(0, 0);
        game.startTimer(1, 60000);
        game.tickTimers();
        game.tickTimers();
        assertEquals(2, game.getTimerCount(0));
        assertEquals(0, game.getTimerCount(1));
        game.stopTimer(0);
        game.tickTimers();
        assertEquals(0, game.getTimerCount(0));
        // Once timer 0 is stopped it reads 0 and ignores further ticks; restarting timer 1 with 0
        // makes it count from the next tick.
        game.startTimer(1, 0);
        game.tickTimers();
        assertEquals(1, game.getTimerCount(1));
    }
}
