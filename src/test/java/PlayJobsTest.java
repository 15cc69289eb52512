/*
 * Each test starts from the main menu on a phone without Default-Cheat and drives play frame by
 * frame inside Phone.play. Together they trace the hole's load steps and a shot's flight stages,
 * and putting on the green. They also cover free look, the sound player and its thread, the
 * in-game menu, pausing through hideNotify, and key 7 doing nothing. Results are read from static
 * GameScreen, GolfGame, PuttScreen and Assets fields and from saved records.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

/** The jobs of play on the course, each from the main menu of a phone without Default-Cheat. */
public class PlayJobsTest {

    @Test
    public void freeRoundLoadsHoleOneInSixStepsThenAShotFliesLandsAndCountsAStroke() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            PlayKit.page(0);
            // The first choice on this page makes a three-hole round, so roundScores has three
            // entries.
            Phone.press(Input.KEY_FIRE); // 3 holes
            assertEquals(3, GolfGame.roundScores.length);
            GameScreen g = PlayKit.course();
            // While loading, mode 200, each new subState is logged once, for at most 100 frames.
            // The list must run 200 then 201 to 206, with none skipped.
            List<Integer> steps = new ArrayList<>();
            for (int i = 0; i < 100 && GameScreen.globalMode == 200; i++) {
                if (steps.isEmpty() || steps.get(steps.size() - 1) != g.subState) {
                    steps.add(g.subState);
                }
                Phone.frame();
            }
            assertEquals(Arrays.asList(200, 201, 202, 203, 204, 205, 206), steps);
            assertEquals(300, GameScreen.globalMode);
            assertEquals(1, GolfGame.levelInfo[2]);
            // Before any shot the count is already 1: it holds the stroke about to be taken.
            assertEquals(1, GolfGame.getStrokeCount());

            PlayKit.swing(g, 90);
            List<Integer> stages = new ArrayList<>();
            // The ball's stages are logged until subState returns to 0, for at most 300 frames.
            // They must run 0, 110, 120, 130 and back to 0.
            for (int i = 0; i < 300 && g.subState != 0; i++) {
                if (stages.isEmpty() || stages.get(stages.size() - 1) != g.ball.stage) {
                    stages.add(g.ball.stage);
                }
                Phone.frame();
            }
            assertEquals(Arrays.asList(0, 110, 120, 130, 0), stages);
            assertEquals(2, GolfGame.getStrokeCount());
            // A smaller Y means the ball moved up the hole, and here it is more than 20 beyond the
            // start.
            assertTrue(g.ball.posY < Course.startY - 20);
            PlayKit.settle(g, 110); // the next shot from where it lies
            assertEquals(g.ball.posY, g.ball.baseY);
        });
    }

    @Test
    public void onTheGreenThePuttAimsSetsPowerAndRollsAndEachPuttCountsUntilTheScoreCard() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            GameScreen g = PlayKit.freeRound();
            PlayKit.swing(g, 30);
            assertTrue(Phone.until(() -> g.subState == 0, 300));
            // The shot's lie, moved onto the green before the course reads it.
            g.ball.posX = Course.pinX;
            g.ball.posY = Course.pinY + 3;
            // Terrain 3 just below the pin is the green that starts putting.
            assertEquals(3, Course.terrainAt(g.ball.posX, g.ball.posY));
            assertTrue(Phone.until(() -> PuttScreen.state == 1, 300));
            PuttScreen p = PlayKit.green();
            Phone.press(Input.DIGIT_4);
            // Digit 4 turns the aim by 2 one way, and digit 6 turns it back.
            assertEquals(-2, p.aimAngle);
            Phone.press(Input.DIGIT_6);
            assertEquals(0, p.aimAngle);
            PlayKit.putt(p, 0); // far too soft: it stops short
            // The tee shot made the count 2, and the short putt makes it 3.
            assertEquals(6, PuttScreen.state);
            assertEquals(3, GolfGame.getStrokeCount());
            // Up to six putts at the needed power are tried until one is holed, state 2.
            for (int i = 0; i < 6 && PuttScreen.state != 2; i++) {
                int strokes = GolfGame.getStrokeCount();
                PlayKit.aim(p);
                PlayKit.putt(p, p.neededPower);
                // Holed, the putt is the stroke the count already holds; missed, it adds one.
                assertEquals(strokes + (PuttScreen.state == 2 ? 0 : 1), GolfGame.getStrokeCount());
            }
            assertTrue(Phone.until(() -> GolfGame.menuState == 3, 100));
            // Hole 1's score is the strokes taken minus its par.
            assertEquals(GolfGame.getStrokeCount() - GolfGame.teeYardsAndPars[0][3], GolfGame.roundScores[0]);
        });
    }

    @Test
    public void freeLookLeavesTheAimAsThePlayerTurnedItOnTheMap() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            GameScreen g = PlayKit.freeRound();
            PlayKit.settle(g, 0);
            Phone.press(Input.KEY_FIRE);
            PlayKit.settle(g, 110);
            Phone.press(Input.KEY_DOWN);
            assertEquals(400, GameScreen.globalMode);
            Phone.press(Input.KEY_LEFT);
            Phone.press(Input.KEY_LEFT);
            Phone.press(Input.KEY_FIRE);
            PlayKit.settle(g, 110);
            // This aim was set by turning in free look, and the map pan that follows must leave it
            // unchanged.
            int aim = GameScreen.angle;
            Phone.press(Input.KEY_STAR);
            PlayKit.settle(g, 300);
            Phone.canvas.keyPressed(Input.KEY_UP); // the view pans while the key is held
            Phone.frames(5);
            Phone.canvas.keyReleased(Input.KEY_UP);
            Phone.press(Input.KEY_FIRE);
            PlayKit.settle(g, 110);
            assertEquals(aim, GameScreen.angle);
        });
    }

    @Test
    public void withSoundOnEachShotOfAHolePlaysItsSoundAndTheSoundThreadWaitsBetween() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            // Sound is switched on directly in GolfGame.soundEnabled rather than through the
            // options page.
            GolfGame.soundEnabled = true;
            GameScreen g = PlayKit.freeRound();
            SoundPlayer sound = Assets.game.soundPlayer;
            for (int shot = 1; shot <= 3; shot++) {
                PlayKit.swing(g, 10);
                // On each shot the player reaches STARTED, and after the ball stops the sound
                // thread goes back to WAITING.
                assertTrue(Phone.until(() -> sound.player.getState() == Player.STARTED, 100));
                assertTrue(Phone.until(() -> g.subState == 0, 300));
                assertTrue(Phone.until(() -> sound.playerThread.getState() == Thread.State.WAITING, 20));
            }
            // A track played looping and then once plays once: its kept player is closed at the end.
            sound.play(2, true);
            assertTrue(Phone.until(() -> sound.player.getState() == Player.STARTED, 20));
            sound.play(2, false);
            Player once = sound.player;
            assertTrue(Phone.until(() -> once.getState() == Player.CLOSED, 40));
        });
    }

    @Test
    public void theInGameMenuResumesSavesSettingsShowsHelpAndQuitsToTheMenu() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            GameScreen g = PlayKit.freeRound();
            PlayKit.settle(g, 0);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(500, GameScreen.globalMode);
            Phone.press(Input.KEY_FIRE); // Resume
            assertEquals(300, GameScreen.globalMode);
            Phone.press(Input.KEY_SOFT_RIGHT);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_FIRE); // Settings
            assertEquals(1, GolfGame.screenState);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_RIGHT); // speed 1 (50 ms) to 2 (30 ms)
            Phone.press(Input.KEY_SOFT_RIGHT); // applied and saved
            assertEquals(0, GolfGame.screenState);
            assertEquals(30, Assets.frameDelay);
            // The new speed is saved as int 2 of Config.
            assertEquals(2, Phone.record("Config", 3)[2]);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_DOWN);
            Phone.press(Input.KEY_FIRE); // Help
            assertEquals(2, GolfGame.screenState);
            Phone.press(Input.KEY_DOWN);
            assertEquals(1, GolfGame.menuCursor);
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.screenState);
            Phone.press(Input.KEY_UP);
            Phone.press(Input.KEY_FIRE); // Quit
            Phone.frames(3);
            assertEquals(200, GameScreen.globalMode); // the course has been left
            assertEquals(2, GolfGame.menuState);
            assertEquals(1, GolfGame.gameMode); // on the free round page
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertEquals(0, GolfGame.gameMode);
        });
    }

    @Test
    public void hidingTheCanvasPausesTheGameUntilAKeyIsPressed() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            PlayKit.page(0);
            Phone.press(Input.KEY_FIRE);
            GameScreen g = PlayKit.course();
            assertTrue(Phone.until(() -> g.subState == 202, 50));
            // The test calls hideNotify directly, just as MIDP calls it when the canvas leaves the
            // screen.
            Phone.canvas.hideNotify();
            assertTrue(Assets.game.isPaused);
            Phone.frames(10);
            assertEquals(202, g.subState); // loading waits
            // Soft right ends the pause, and loading then goes on to play.
            Phone.press(Input.KEY_SOFT_RIGHT);
            assertFalse(Assets.game.isPaused);
            assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 50));
        });
    }

    @Test
    public void withoutDefaultCheatKey7LeavesPlayAlone() {
        PlayKit.mainMenu(null);
        Phone.play(() -> {
            GameScreen g = PlayKit.freeRound();
            PlayKit.settle(g, 0);
            Phone.press(Input.DIGIT_7);
            // Two more frames pass, and the mode is still play, 300.
            Phone.frames(2);
            assertEquals(300, GameScreen.globalMode);
        });
    }
}
