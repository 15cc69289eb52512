/*
 * Uses a phone whose JAD sets Default-Cheat to open a free round. Key 7 leads to hole select, mode
 * 600, which loads hole 2. Key 1 then holes the ball in one stroke.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Play's debug keys on a phone whose JAD sets Default-Cheat. */
public class PlayCheatTest {

    @Test
    public void key7OpensHoleSelectWhichLoadsTheChosenHoleAndKey1HolesTheBall() {
        PlayKit.mainMenu("/cheat.jad");
        Phone.play(() -> {
            GameScreen g = PlayKit.freeRound();
            PlayKit.settle(g, 0);
            Phone.press(Input.DIGIT_7);
            assertEquals(600, GameScreen.globalMode);
            assertEquals(1, GolfGame.choiceIndex);
            Phone.press(Input.KEY_DOWN); // Hole Number
            Phone.press(Input.KEY_LEFT); // left counts up
            assertEquals(2, GolfGame.choiceIndex);
            Phone.press(Input.KEY_DOWN); // Apply!!
            Phone.press(Input.KEY_FIRE);
            assertTrue(Phone.until(() -> GameScreen.globalMode == 200, 10));
            assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 100));
            assertEquals(2, GolfGame.levelInfo[2]);

            PlayKit.settle(g, 0);
            Phone.press(Input.KEY_FIRE);
            PlayKit.settle(g, 110);
            Phone.press(Input.DIGIT_1);
            assertTrue(Phone.until(() -> GolfGame.menuState == 3, 100)); // the score card
            assertEquals(1, GolfGame.getStrokeCount());
            // Row 1 of teeYardsAndPars is hole 2, so one stroke scores 1 minus its par: on a par 4
            // that is -3.
            assertEquals(1 - GolfGame.teeYardsAndPars[1][3], GolfGame.roundScores[1]);
        });
    }
}
