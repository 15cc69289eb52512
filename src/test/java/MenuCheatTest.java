/*
 * Runs one phone started with the cheat JAD through two tests, in name order. The first checks the
 * debug keys on the status page and the event choice, and the second checks the exit dialog.
 * startPhone starts the MIDlet and walks it to the main menu list, so each test starts there. a_
 * must run first because b_ ends the MIDlet and leaves nothing to test. The tests share the static
 * GolfGame fields and the RMS records that Phone.record reads back.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** With Default-Cheat set: the menu's debug keys, then the exit dialog, which ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuCheatTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start("/cheat.jad");
        // toMenu runs inside play, so the game's own loop stays held off while it presses through
        // the first-run setup.
        Phone.play(Phone::toMenu);
    }

    @Test
    public void a_starAddsCoinsOrCreditsAndPoundCyclesTheRivals() {
        Phone.play(() -> {
            Phone.menuItem(3);
            assertEquals(4, GolfGame.gameMode);
            Phone.press(Input.KEY_STAR);
            assertEquals(1000, GolfGame.coinCount);
            // Starting from 3 lets the two pound presses show both the step up to 4 and the wrap
            // back to 0.
            GolfGame.rivalStrength = 3;
            Phone.press(Input.KEY_POUND);
            assertEquals(4, GolfGame.rivalStrength);
            Phone.press(Input.KEY_POUND);
            assertEquals(0, GolfGame.rivalStrength);
            Phone.press(Input.KEY_SOFT_RIGHT);

            // With no tournament saved, Continue opens the event choice.
            Phone.menuItem(1);
            Phone.press(Input.KEY_FIRE);
            assertEquals(2, GolfGame.screenState);
            // On the event choice the star adds credits rather than coins.
            Phone.press(Input.KEY_STAR);
            assertEquals(1000, GolfGame.creditCount);
            // The credits are saved at once, so int 2 of dataStatus already holds the 1000.
            assertEquals(1000, Phone.record("dataStatus", 12)[2]);
            Phone.press(Input.KEY_SOFT_RIGHT);
            // Backing out returns to the menu list, mode 0, which is where b_ starts.
            assertEquals(0, GolfGame.gameMode);
        });
    }

    @Test
    public void b_exitDialogTwoStaysOneEndsTheMidlet() {
        Phone.play(() -> {
            Phone.menuItem(7);
            assertTrue(Assets.game.exitDialogOpen);
            // Digit 2 closes the dialog but leaves the list on item 7, so FIRE alone reopens it.
            Phone.press(Input.DIGIT_2);
            assertFalse(Assets.game.exitDialogOpen);
            assertEquals(2, GolfGame.menuState);
            assertEquals(7, GolfGame.mainMenuItem);
            Phone.press(Input.KEY_FIRE);
            assertTrue(Assets.game.exitDialogOpen);
            Phone.press(Input.DIGIT_1);
            assertFalse(Assets.running);
        });
        // The game's loop ends and the MIDlet is destroyed.
        try {
            // This wait comes after play has returned, so the canvas lock is no longer held by the
            // test.
            Phone.canvas.gameThread.join(2000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertFalse(Phone.canvas.gameThread.isAlive());
        assertNull(org.microemu.MIDletBridge.getMIDletContext(Assets.midlet));
    }
}
