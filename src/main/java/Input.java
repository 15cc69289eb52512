/**
 * Static keypad state shared by the canvas and HUD. pressKey turns a platform key code into one
 * bit flag in pressedBits, and callers then test or consume those bits by flag value. pressed and
 * consumeAnyKey consume bits, and held only reads them. Calling held also sets resetPending false,
 * so the canvas skips its end-of-frame clearKeys and the key stays set until resetPendingKeys runs
 * on the next key release.
 */
public final class Input {

    /**
     * Digit, star and pound codes are their character codes (48 is '0', 42 '*', 35 '#'); arrows,
     * fire, soft keys and the game keys use negative codes.
     */
    public static int DIGIT_0 = 48;
    public static int DIGIT_1 = 49;
    public static int DIGIT_2 = 50;
    public static int DIGIT_3 = 51;
    public static int DIGIT_4 = 52;
    public static int DIGIT_5 = 53;
    public static int DIGIT_6 = 54;
    public static int DIGIT_7 = 55;
    public static int DIGIT_8 = 56;
    public static int DIGIT_9 = 57;
    public static int KEY_STAR = 42;
    public static int KEY_POUND = 35;
    public static int KEY_UP = -1;
    public static int KEY_DOWN = -2;
    public static int KEY_LEFT = -3;
    public static int KEY_RIGHT = -4;
    public static int KEY_FIRE = -5;
    public static int KEY_SOFT_RIGHT = -7;
    public static int KEY_SOFT_LEFT = -6;
    public static int KEY_GAME_A = -8;
    public static int KEY_GAME_B = -10;
    public static int KEY_GAME_C = -11;

    /**
     * One bit per key: left 1, down 2, right 4, up 8, soft right 16, soft left 32, fire 64, game
     * A, B and C 128 to 512, digits 1 to 9 from 1024 doubling up to 262144, digit 0 524288, star
     * 1048576, pound 2097152.
     */
    static int pressedBits = 0;
    static int releasedBits = 0;
    /**
     * True means the canvas clears all keys after each frame; held sets it false to keep keys set
     * across frames.
     */
    static boolean resetPending = true;

    private Input() {
        clearKeys();
    }

    public static void clearKeys() {
        pressedBits = 0;
        releasedBits = 0;
    }

    public static void pressKey(int key) {
        // Clearing first means a new press replaces, not adds to, the previous one: pressing 3 and
        // then 9 leaves only 262144 set.
        clearKeys();
        if (key == KEY_UP) {
            pressedBits |= 8;
            releasedBits &= ~8;
        }
        if (key == KEY_DOWN) {
            pressedBits |= 2;
            releasedBits &= ~2;
        }
        if (key == KEY_LEFT) {
            pressedBits |= 1;
            releasedBits &= ~1;
        }
        if (key == KEY_RIGHT) {
            pressedBits |= 4;
            releasedBits &= ~4;
        }
        if (key == KEY_SOFT_RIGHT) {
            pressedBits |= 16;
            releasedBits &= ~16;
        }
        if (key == KEY_SOFT_LEFT) {
            pressedBits |= 32;
            releasedBits &= ~32;
        }
        if (key == KEY_FIRE) {
            pressedBits |= 64;
            releasedBits &= ~64;
        }
        if (key == KEY_GAME_A) {
            pressedBits |= 128;
            releasedBits &= ~128;
        }
        if (key == KEY_GAME_B) {
            pressedBits |= 256;
            releasedBits &= ~256;
        }
        if (key == KEY_GAME_C) {
            pressedBits |= 512;
            releasedBits &= ~512;
        }
        if (key == DIGIT_1) {
            pressedBits |= 1024;
            releasedBits &= ~1024;
        }
        if (key == DIGIT_2) {
            pressedBits |= 2048;
            releasedBits &= ~2048;
        }
        if (key == DIGIT_3) {
            pressedBits |= 4096;
            releasedBits &= ~4096;
        }
        if (key == DIGIT_4) {
            pressedBits |= 8192;
            releasedBits &= ~8192;
        }
        if (key == DIGIT_5) {
            pressedBits |= 16384;
            releasedBits &= ~16384;
        }
        if (key == DIGIT_6) {
            pressedBits |= 32768;
            releasedBits &= ~32768;
        }
        if (key == DIGIT_7) {
            pressedBits |= 65536;
            releasedBits &= ~65536;
        }
        if (key == DIGIT_8) {
            pressedBits |= 131072;
            releasedBits &= ~131072;
        }
        if (key == DIGIT_9) {
            pressedBits |= 262144;
            releasedBits &= ~262144;
        }
        if (key == DIGIT_0) {
            pressedBits |= 524288;
            releasedBits &= ~524288;
        }
        if (key == KEY_STAR) {
            pressedBits |= 1048576;
            releasedBits &= ~1048576;
        }
        if (key == KEY_POUND) {
            pressedBits |= 2097152;
            releasedBits &= ~2097152;
        }
    }

    // Reset all pending key flags when no key is currently held
    public static void resetPendingKeys() {
        // Clears only when held was called since the last reset, so a key polled as held stays
        // set until release.
        if (!resetPending) {
            resetPending = true;
            clearKeys();
        }
    }

    // Check whether a key flag is set, without consuming it
    public static boolean held(int keyFlag) {
        resetPending = false;
        return (pressedBits & keyFlag) != 0;
    }

    public static boolean anyKeyPressed() {
        return (pressedBits != 0);
    }

    // Check and consume a specific key press.
    public static boolean pressed(int keyFlag) {
        // If keyFlag holds several bits, any one of them being set returns true and clears all of
        // them.
        if ((pressedBits & keyFlag) != 0) {
            pressedBits &= (~keyFlag);
            return true;
        }
        return false;
    }

    // Consume any pending key press (used to dismiss scenes, etc.)
    public static boolean consumeAnyKey() {
        // Clears every flag at once, so a second call in the same frame returns false.
        if (pressedBits != 0) {
            clearKeys();
            return true;
        }
        return false;
    }
}
