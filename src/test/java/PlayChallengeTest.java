/*
 * Each test starts from the main menu on a phone without Default-Cheat. The first plays a level-0
 * drive challenge, aiming all three shots at a spot taken from the chosen challenge row, and
 * expects a passed result that is counted and saved. It then plays a level-0 putting challenge
 * with three short putts and expects a failed result. The second checks that after a putting
 * challenge is left, a free round and then a tournament round both aim the first shot along the
 * tee angle the hole's aimAngles row gives.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The challenge: a discipline and a level, the challenge shots or putts, and the result page. */
public class PlayChallengeTest {

    @Test
    public void aDisciplineAndLevelLeadToTheChallengeShotsThenTheResultPageAndThePuttingChallengeToo() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            PlayKit.page(2);
            int passed = GolfGame.playerStats[0][1];
            PlayKit.challenge(0, 0); // the drive, level 0
            assertEquals(0, GolfGame.challengeType);
            // The row picked for the challenge supplies the hole, start and pin that are checked
            // below.
            int row = GolfGame.challengeRow;
            assertTrue(row >= 0 && row < 4);
            GameScreen g = PlayKit.course();
            assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 100));
            assertEquals(GolfGame.challengeTable[row][0], GolfGame.levelInfo[2]);
            assertEquals(GolfGame.challengeTable[row][2], Course.startY);
            assertEquals(GolfGame.challengeTable[row][4], Course.pinY);
            // The target is built from columns 7 and 6 of the row, and each of the three shots is
            // aimed there.
            int[] hit = PlayKit.spot(GolfGame.challengeTable[row][7], GolfGame.challengeTable[row][6] + 10, 999);
            for (int shot = 1; shot <= 3; shot++) {
                PlayKit.challengeShot(g, hit);
                // resultType stays 0 while shots remain.
                assertEquals(0, GolfGame.resultType);
                assertEquals(shot, GolfGame.targetHits);
                assertTrue(Phone.until(() -> g.subState == 110 || GolfGame.screenState == 6, 100));
            }
            assertTrue(Phone.until(() -> GolfGame.menuState == 2 && Assets.game.menuActive, 50));
            assertEquals(3, GolfGame.gameMode);
            assertEquals(6, GolfGame.screenState); // the result page: passed
            assertEquals(2, GolfGame.resultType);
            // Passing adds one to playerStats[0][1], and int 8 of dataStatus holds the same count.
            assertEquals(passed + 1, GolfGame.playerStats[0][1]);
            assertEquals(passed + 1, Phone.record("dataStatus", 12)[8]);
            Phone.press(Input.KEY_FIRE);

            PlayKit.challenge(3, 0); // putting, level 0
            assertTrue(Phone.until(() -> PuttScreen.state == 1, 300));
            PuttScreen p = PlayKit.green();
            for (int hole = 1; hole <= 3; hole++) {
                assertEquals(hole, p.hole);
                PlayKit.putt(p, 0); // short
                // State 8 follows each short putt, and the next hole follows it.
                assertEquals(8, PuttScreen.state);
            }
            assertTrue(Phone.until(() -> GolfGame.menuState == 2 && Assets.game.menuActive, 100));
            assertEquals(6, GolfGame.screenState);
            assertEquals(3, GolfGame.resultType); // none holed: failed
            Phone.press(Input.KEY_FIRE);
        });
    }

    @Test
    public void afterAPuttingChallengeAFreeRoundAndATournamentRoundAimFromTheTeeAsTheHoleSays() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            puttingChallengeLeft();
            GameScreen g = PlayKit.freeRound();
            assertTeeAim(g);
            PlayKit.quitToMenu();
            puttingChallengeLeft();
            PlayKit.tournament();
            assertTeeAim(g);
        });
    }

    /** From the main menu list: a putting challenge on its green, left by the in-game menu. */
    private static void puttingChallengeLeft() {
        PlayKit.page(2);
        PlayKit.challenge(3, 0);
        assertTrue(Phone.until(() -> PuttScreen.state == 1, 300));
        assertEquals(3, GolfGame.challengeType);
        PlayKit.quitToMenu();
    }

    /** From the tee view: OK aims the first shot along the hole's own tee angle. */
    private static void assertTeeAim(GameScreen g) {
        PlayKit.settle(g, 0);
        Phone.press(Input.KEY_FIRE);
        PlayKit.settle(g, 110);
        // aimAngles is indexed by hole number minus one, so hole 1 reads row 0.
        assertEquals(GolfGame.aimAngles[GolfGame.levelInfo[2] - 1][0], GameScreen.angle);
    }
}
