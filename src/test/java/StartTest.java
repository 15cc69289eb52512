import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoIntroThenFirstRunSetupThenSplashAndMenuThenEveryRequestedScene() {
        Phone.start(null);
        Phone.play(() -> {
            assertEquals(0, GolfGame.menuState);
            assertTrue(Phone.until(() -> GolfGame.menuState != 0, 200));
            assertEquals(8, GolfGame.menuState);
            Phone.toMenu();
            assertEquals(2, GolfGame.menuState);
            // The next start finds the Config record: splash, then the menu on any key.
            Phone.restart();
            assertTrue(Phone.until(() -> GolfGame.menuState != 0, 200));
            assertEquals(1, GolfGame.menuState);
            Phone.press(Input.DIGIT_5);
            assertEquals(2, GolfGame.menuState);
            // A scene asked for while the loop is in phase 1, as by a key in the first frame after
            // a switch, is still switched to.
            try {
                Field phase = Assets.class.getDeclaredField("scenePhase");
                phase.setAccessible(true);
                phase.setInt(Phone.canvas, 1);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            Assets.setScreen(0);
            assertTrue(Phone.until(() -> !Assets.sceneChangeRequested, 10));
        });
    }
}
