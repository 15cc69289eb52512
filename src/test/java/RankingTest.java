import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tournament leaderboard that MainMenu.computeRanking builds after each hole. */
public class RankingTest {

    @BeforeClass
    public static void device() throws Exception {
        Phone.device();
    }

    /**
     * Scores before the hole, player 0's score on it, then computeRanking. Every roll passes the
     * first two thresholds and stops at the third, whose offset is 0: the rivals play par.
     */
    private static void rank(int hole, int playerHole, int... scores) {
        int[] thresholds = GolfGame.rivalRollThresholds[0];
        GolfGame.rivalRollThresholds[0] = new int[] {0, 0, 1000, 1000, 1000};
        GolfGame.tournamentMode = true;
        GolfGame.rivalStrength = 0;
        GolfGame.levelInfo[2] = hole;
        GolfGame.tournamentScores = new int[18];
        GolfGame.tournamentScores[hole - 1] = playerHole;
        GolfGame.rankTable = new int[8][4];
        for (int n = 0; n < 8; n++) {
            GolfGame.rankTable[n][2] = scores[n];
        }
        MainMenu.computeRanking();
        GolfGame.rivalRollThresholds[0] = thresholds;
    }

    private static void assertOrder(int... order) {
        for (int k = 0; k < 8; k++) {
            assertEquals(order[k], GolfGame.rankTable[k][1]); // the player at position k
            assertEquals(k, GolfGame.rankTable[order[k]][0]); // and back
        }
    }

    @Test
    public void lowestScoreLeadsAloneTiesSharePlacesAndTheHoleScoreAddsUp() {
        // Player 0 ties rival 3 for the lead: the rival drops a stroke behind.
        rank(1, 1, 0, 9, 4, 1, 6, 4, 2, 12);
        assertEquals(3, GolfGame.menuState);
        assertEquals(1, GolfGame.rankTable[0][2]);
        assertEquals(2, GolfGame.rankTable[3][2]);
        assertOrder(0, 3, 6, 2, 5, 4, 1, 7);
        int[] places = {1, 7, 4, 2, 6, 4, 2, 8};
        for (int n = 0; n < 8; n++) {
            assertEquals(places[n], GolfGame.rankTable[n][3]);
        }

        // A rival leads: those tied with him drop a stroke; player 0 in last place, two behind
        // the next, is placed 10..19 in the wider field. Hole 2 adds to the score so far.
        rank(2, 6, 4, 0, 5, 0, 0, 6, 7, 8);
        assertEquals(10, GolfGame.rankTable[0][2]);
        assertEquals(1, GolfGame.rankTable[3][2]);
        assertEquals(1, GolfGame.rankTable[4][2]);
        assertOrder(1, 3, 4, 2, 5, 6, 7, 0);
        assertEquals(1, GolfGame.rankTable[1][3]);
        assertEquals(2, GolfGame.rankTable[4][3]);
        assertTrue(GolfGame.rankTable[0][3] >= 10 && GolfGame.rankTable[0][3] < 20);

        // Outside a tournament the table stays as it is.
        GolfGame.tournamentMode = false;
        GolfGame.menuState = 2;
        MainMenu.computeRanking();
        assertEquals(3, GolfGame.menuState);
        assertEquals(10, GolfGame.rankTable[0][2]);
    }
}
