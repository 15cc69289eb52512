import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoIntroThenFirstRunSetupThenSplashAndMenu() {
        Phone.start(null);
        Phone.play(() -> {
            assertEquals(0, GolfGame.holeNumber);
            assertTrue(Phone.until(() -> GolfGame.holeNumber != 0, 200));
            assertEquals(8, GolfGame.holeNumber);
            Phone.toMenu();
            assertEquals(2, GolfGame.holeNumber);
            // The next start finds the Config record: splash, then the menu on any key.
            Phone.restart();
            assertTrue(Phone.until(() -> GolfGame.holeNumber != 0, 200));
            assertEquals(1, GolfGame.holeNumber);
            Phone.press(Input.DIGIT_5);
            assertEquals(2, GolfGame.holeNumber);
        });
    }
}
