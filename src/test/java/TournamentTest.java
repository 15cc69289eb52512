import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The tournament's ends of round: the cut after round 2, the free event's pay, the paid final's results page. */
public class TournamentTest {

    /** From the main menu list with these credits saved: the event they lead to (paid from 1000), hole 1 in play. */
    private static void start(int credits) {
        GolfGame.creditCount = credits;
        GolfGame.saveState(1);
        PlayKit.tournament();
    }

    /**
     * Hole 18 of the round that follows the given number of finished rounds ends as GameScreen
     * ends a hole, far behind the rivals; then the score card gives player 0 this place.
     */
    private static void endRound(int rounds, int place) {
        GolfGame.tournamentRound = (byte) rounds;
        GolfGame.levelInfo[2] = 18;
        GolfGame.tournamentScores[17] = 20;
        Assets.setScreen(0);
        MainMenu.computeRanking();
        Phone.frames(4);
        assertEquals(3, GolfGame.menuState);
        GolfGame.rankTable[0][3] = place;
    }

    /** OK on the score card, then on the standings: the page the round leads to. */
    private static void results() {
        Phone.press(Input.KEY_FIRE);
        Phone.press(Input.KEY_FIRE);
    }

    @Test
    public void aMadeCutGoesOnToRound3AndAMissedOneEndsTheTournamentWhateverTheCredits() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            start(3500); // the paid event: 2500 left
            endRound(1, 30);
            results();
            assertEquals(5, GolfGame.menuState);
            Phone.press(Input.KEY_FIRE);
            assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 200));
            assertEquals(2, GolfGame.tournamentRound);
            assertEquals(1, GolfGame.levelInfo[2]);

            endRound(1, 60);
            results();
            assertEquals(5, GolfGame.menuState);
            assertEquals(2, Phone.record("dataStatus", 1)[0]); // saved as ended
            Phone.press(Input.KEY_FIRE);
            Phone.frames(4);
            assertEquals(2, GolfGame.menuState); // the event choice, not round 3
            assertEquals(2, GolfGame.screenState);
            assertEquals(0, GolfGame.tournamentRound);
        });
    }

    @Test
    public void backFromTheFreeEventsLastScoreCardPaysAndSaves() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            start(0); // the free event
            assertTrue(GolfGame.freeEvent);
            int coins = GolfGame.coinCount;
            int credits = GolfGame.creditCount;
            endRound(0, 2);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(coins + GolfGame.coinRewards[1][1], GolfGame.coinCount);
            assertEquals(credits + GolfGame.creditRewards[1][1], GolfGame.creditCount);
            assertArrayEquals(new int[] {2, 0, GolfGame.creditCount, GolfGame.coinCount}, Phone.record("dataStatus", 4));
        });
    }

    @Test
    public void thePaidFinalsResultsPageShowsThePointsApplyScorePays() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            start(3500);
            endRound(3, 5);
            results();
            assertEquals(6, GolfGame.menuState);
            assertEquals(2500 + GolfGame.creditRewards[0][3], GolfGame.creditCount);
            int[] points = pointsRow();
            Assets.game.rank = 3; // the page at place 3 shows the same +1000
            assertArrayEquals(pointsRow(), points);
        });
    }

    /** The page painted once more: the pixels of its "Point : +n" line. */
    private static int[] pointsRow() {
        Image shot = Image.createImage(176, 220);
        Phone.canvas.paint(shot.getGraphics());
        int height = GolfGame.fontSizes[1][1];
        int[] row = new int[176 * height];
        shot.getRGB(row, 0, 176, 0, GolfGame.halfHeight - 27 + 2 * GolfGame.fontSizes[0][1], 176, height);
        return row;
    }
}
