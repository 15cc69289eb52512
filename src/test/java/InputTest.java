/*
 * Checks Input's static key state: pressKey keeps only the latest key, pressed consumes the bits
 * it reports, and held keeps a key until resetPendingKeys clears it.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Input's key rules as Assets.paint and keyReleased use them. */
public class InputTest {

    @Before
    public void clear() {
        Input.clearKeys();
        // Each test starts with no keys and resetPending set.
        Input.resetPending = true;
    }

    @Test
    public void onlyTheLatestKeyIsKeptAndPressedConsumesOnlyItsBits() {
        Input.pressKey(Input.KEY_FIRE);
        Input.pressKey(Input.DIGIT_5);
        // After two presses, only mask 16384, the later key, reports true, and a second call finds
        // it consumed.
        assertFalse(Input.pressed(64));
        assertFalse(Input.pressed(8));
        assertTrue(Input.pressed(16384));
        assertFalse(Input.pressed(16384));
        assertFalse(Input.anyKeyPressed());
    }

    @Test
    public void heldKeepsTheKeyPastTheFrameClearUntilRelease() {
        Input.pressKey(Input.KEY_UP);
        assertTrue(Input.held(8));
        // Assets.paint clears keys at the end of a frame only while resetPending is set.
        assertFalse(Input.resetPending);
        assertTrue(Input.held(8));
        // Sets resetPending again and drops the held key.
        Input.resetPendingKeys();
        assertTrue(Input.resetPending);
        assertFalse(Input.held(8));
    }

    @Test
    public void releaseWithoutHeldLeavesThePressForTheFrameClear() {
        Input.pressKey(Input.KEY_LEFT);
        Input.resetPendingKeys();
        // A key never read through held is still reported by pressed after resetPendingKeys.
        assertTrue(Input.pressed(1));
    }
}
