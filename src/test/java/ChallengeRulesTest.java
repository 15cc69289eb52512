/*
 * Drives challenge mode from the main menu through PlayKit and Phone and checks GolfGame's result
 * fields after scripted shots. The first test reads an iron challenge's target distance and
 * terrain from its challengeTable row, then lands one hit, one short shot and one off-terrain
 * shot, and expects a failed result. The second test plays the putting challenge at level 1 and
 * then level 0 from the same last-hole position and expects a pass only at level 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The challenge's pass rules: what makes a shot a hit, and how many holed putts pass. */
public class ChallengeRulesTest {

    @Test
    public void aShotHitsOnlyPastTheTargetDistanceOnItsTerrainAndOneHitOfThreeFails() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            PlayKit.page(2);
            // Snapshot of this stat, so the end can check that a failed challenge leaves it
            // unchanged.
            int passed = GolfGame.playerStats[0][1];
            PlayKit.challenge(0, 1); // the iron shot: 140 yards onto the fairway
            int row = GolfGame.challengeRow;
            // Columns 6 and 7 of the challenge row give the target distance and the terrain a hit
            // must land on.
            int target = GolfGame.challengeTable[row][6];
            int terrain = GolfGame.challengeTable[row][7];
            GameScreen g = PlayKit.course();
            assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 100));
            // Ten past the target on the right terrain: resultType 0 marks the hit and targetHits
            // becomes 1.
            PlayKit.challengeShot(g, PlayKit.spot(terrain, target + 10, 999));
            assertEquals(0, GolfGame.resultType);
            assertEquals(1, GolfGame.targetHits);
            PlayKit.challengeShot(g, PlayKit.spot(terrain, 0, target - 20)); // short
            assertEquals(1, GolfGame.resultType);
            // Picks terrain 3 unless the target terrain is 3, in which case it picks 2, so the
            // landing is always off the target terrain.
            PlayKit.challengeShot(g, PlayKit.spot(terrain == 3 ? 2 : 3, target + 10, 999)); // off its terrain
            assertEquals(1, GolfGame.resultType);
            assertEquals(1, GolfGame.targetHits);
            assertTrue(Phone.until(() -> GolfGame.menuState == 2 && Assets.game.menuActive, 100));
            assertEquals(6, GolfGame.screenState);
            assertEquals(3, GolfGame.resultType); // failed
            assertEquals(passed, GolfGame.playerStats[0][1]);
        });
    }

    @Test
    public void thePuttingChallengeNeedsTwoHoledAtLevel0AndOneAtLevel1() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            PlayKit.page(2);
            // Level 1 runs first; the fire press at the end dismisses its result before level 0's
            // challenge starts.
            for (int level = 1; level >= 0; level--) {
                PlayKit.challenge(3, level);
                assertTrue(Phone.until(() -> PuttScreen.state == 1, 300));
                PuttScreen p = PlayKit.green();
                // The last hole, with one of the first two holed.
                p.hole = 3;
                // One more short putt ends the challenge with one hole sunk, which gives result 2
                // (pass) at level 1 and 3 (failed) at level 0.
                p.holesSunk = 1;
                PlayKit.putt(p, 0); // short
                assertTrue(Phone.until(() -> GolfGame.menuState == 2 && Assets.game.menuActive, 100));
                assertEquals(6, GolfGame.screenState);
                assertEquals(level == 1 ? 2 : 3, GolfGame.resultType);
                Phone.press(Input.KEY_FIRE);
            }
        });
    }
}
