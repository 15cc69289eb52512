import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under a shot: Walker's flight stages and the lie it lands on (on CourseTest's map
 * /test/t.hol, along rows 2 and 3: rough, fairway 8..15, green 20..23 on row 3, bunker 30..32 on
 * row 3, out of bounds from 64), Camera's pan limits and projection, and the swing gauge.
 */
public class FlightTest {

    @BeforeClass
    public static void buildHole() throws Exception {
        Phone.device();
        Phone.testHole();
        GolfGame.levelInfo[2] = 1; // as GameScreen sets it: hole 1
    }

    /** A ball launched from (x, y) along +x (aim 64), as GameScreen's 110 exit and 140 entry start it. */
    private static Walker launch(int x, int y, int range, int speed) {
        Walker ball = new Walker();
        ball.setOrigin(x, y);
        ball.startMove(64, range, speed);
        ball.arm();
        ball.state = 1;
        return ball;
    }

    @Test
    public void aFlightRisesToHalfItsRangeFallsToThreeQuartersThenLandsRollsAndRests() {
        Walker ball = launch(2, 2, 40, 2);
        StringBuilder stages = new StringBuilder();
        for (int last = -1, i = 0; i < 100 && ball.stage != 0; i++) {
            ball.tick();
            if (ball.stage != last) {
                stages.append(ball.stage).append('@').append(ball.elapsed).append(' ');
                last = ball.stage;
            }
        }
        // elapsed steps by the speed; each stage ends once it passes 20, 30, then 40 and the roll.
        assertEquals("110@2 120@22 130@32 0@0 ", stages.toString());
        assertEquals(0, ball.state);
        assertEquals(53, ball.baseX);
        assertEquals(53, ball.posX);
        ball.tick();
        assertEquals(53, ball.posX);
    }

    @Test
    public void theLieDecidesTheRollAndABunkerStopsTheBall() {
        // Each ball lands 10 along +x: from x, on row y, on terrain, resting at rest.
        int[][] shots = {
            {2, 2, 2, 30}, // fairway: rolls 17 on
            {20, 2, 1, 41}, // rough: 10
            {20, 3, 4, 32}, // bunker: none
            {60, 2, 0, 72}, // out of bounds: none
            {11, 3, 3, 31}, // green: 10, but the bunker at 30 stops it
        };
        for (int[] shot : shots) {
            assertEquals(shot[2], Course.terrainAt(shot[0] + 10, shot[1]));
            Walker ball = launch(shot[0], shot[1], 10, 1);
            for (int i = 0; i < 100 && ball.stage != 0; i++) {
                ball.tick();
            }
            assertEquals("from " + shot[0], shot[3], ball.baseX);
            assertEquals(shot[1], ball.baseY);
        }
    }

    @Test
    public void panningMovesAlongTheHeadingAndAnEdgeIsPulledInOneLimitPerCall() {
        Camera camera = new Camera();
        camera.reset(null);
        Camera.heading = 0;
        camera.camX = 10000;
        camera.camZ = 50000;
        camera.pan(1, 10); // ahead: cos 0 = 256, ten times
        assertEquals(12560, camera.camX);
        camera.pan(2, 10); // a quarter turn: +z
        assertEquals(52560, camera.camZ);
        camera.pan(3, 10);
        camera.pan(4, 10);
        assertEquals(10000, camera.camX);
        assertEquals(50000, camera.camZ);
        camera.camX = 1000;
        camera.camZ = 200000;
        camera.pan(1, 10);
        assertEquals(3500, camera.camX);
        assertEquals(200000, camera.camZ);
        camera.pan(1, 10);
        assertEquals(3500, camera.camX);
        assertEquals(130000, camera.camZ);
        camera.camX = 40000;
        camera.camZ = 0;
        camera.pan(1, 10);
        camera.pan(1, 10);
        assertEquals(31000, camera.camX);
        assertEquals(8000, camera.camZ);
        camera.pan(-1, 10); // back to the default spot
        assertEquals(16384, camera.camX);
        assertEquals(125952, camera.camZ);
    }

    @Test
    public void projectionPutsXAtDepthOnTheScreenEdgeAndScalesHeightByEightOverDepth() {
        Camera camera = new Camera();
        camera.reset(null); // height 120, so the eye level is 180
        camera.updateView(); // tilt 0: no shift
        assertEquals(88, Camera.projectX(0, 16));
        assertEquals(176, Camera.projectX(16, 16));
        assertEquals(0, Camera.projectX(-16, 16));
        assertEquals(176, Camera.projectX(1, 0)); // depth 0 counts as 1
        assertEquals(85, camera.projectY(180, 16)); // eye level: the horizon
        assertEquals(35, camera.projectY(280, 16)); // 100 higher: 8/16 of it up
        assertEquals(85, camera.projectY(80, 4096)); // far off: on the horizon
    }

    /** The gauge as GameScreen's first fire press arms it. */
    private static void arm(int fillRate) {
        MainRenderer.resetGauge();
        MainRenderer.fillRate = (byte) fillRate;
        MainRenderer.swingActive = true;
        MainRenderer.phase = 1;
    }

    /** n of the per-frame steps GameScreen's 110 takes. */
    private static void steps(int n) {
        for (int i = 0; i < n; i++) {
            MainRenderer.updateGauge();
        }
    }

    @Test
    public void theGaugeFillsPowerThenAccuracyHoldsEachFullOneStepAndEndsInPhase3AfterBothPresses() {
        arm(6);
        steps(16);
        assertEquals(96, MainRenderer.powerFill);
        steps(1);
        assertEquals(100, MainRenderer.powerFill);
        assertEquals(1, MainRenderer.phase); // held full one step
        steps(1);
        assertEquals(2, MainRenderer.phase);
        assertEquals(0, MainRenderer.accuracyFill);
        MainRenderer.swingPresses = 2; // power and accuracy pressed
        MainRenderer.powerTarget = 40;
        GolfGame.clubSetIndex = 0; // club 2, an iron below 10
        GolfGame.clubSelection = 0;
        steps(17);
        assertEquals(100, MainRenderer.accuracyFill);
        assertEquals(2, MainRenderer.phase);
        steps(1);
        assertEquals(3, MainRenderer.phase);
        assertFalse(MainRenderer.swingActive);
        assertTrue(Assets.game.halfPower); // a target of 50 or less

        // Without the presses the swing is dropped and the gauge reset.
        arm(6);
        steps(18 + 18);
        assertEquals(0, MainRenderer.phase);
        assertEquals(0, MainRenderer.powerFill);
        assertEquals(0, MainRenderer.accuracyFill);
        assertFalse(MainRenderer.swingActive);

        // A press at full power pauses the accuracy for 8 steps.
        arm(10);
        steps(11);
        assertEquals(2, MainRenderer.phase);
        MainRenderer.pauseActive = true;
        steps(8);
        assertEquals(0, MainRenderer.accuracyFill);
        steps(1);
        assertEquals(10, MainRenderer.accuracyFill);
    }
}
