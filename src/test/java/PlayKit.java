import static org.junit.Assert.*;

/** Steps the play job tests share: the main menu, its pages, the scenes, a swing and a putt. */
final class PlayKit {

    /** The scene object in Assets' slot i (0 menu, 1 course, 2 putting): the table is private. */
    static Object scene(int i) {
        try {
            java.lang.reflect.Field scenes = Assets.class.getDeclaredField("scenes");
            scenes.setAccessible(true);
            return ((Object[]) scenes.get(Phone.canvas))[i];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static GameScreen course() {
        return (GameScreen) scene(1);
    }

    static PuttScreen green() {
        return (PuttScreen) scene(2);
    }

    /** The main menu list: the first call starts the phone through first-run setup, later ones restart it. */
    static void mainMenu(String jad) {
        if (Assets.midlet == null) {
            Phone.start(jad);
            Phone.play(Phone::toMenu);
            return;
        }
        Phone.restart();
        Phone.play(() -> {
            Phone.until(() -> GolfGame.menuState == 1, 200);
            Phone.press(Input.KEY_FIRE);
        });
    }

    /** From the main menu list: moves to item once the items have slid in, confirms it, waits for its page. */
    static void page(int item) {
        for (int i = 0; i < 100 && GolfGame.mainMenuItem != item; i++) {
            Phone.press(Input.KEY_DOWN);
        }
        for (int i = 0; i < 100 && GolfGame.gameMode == 0; i++) {
            Phone.press(Input.KEY_FIRE);
        }
        assertEquals(item + 1, GolfGame.gameMode);
    }

    /** A free round of 3 holes from the main menu list, up to hole 1 loaded and in play. */
    static GameScreen freeRound() {
        page(0);
        Phone.press(Input.KEY_FIRE);
        assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 100));
        return course();
    }

    /** From the course or the green: the in-game menu's Quit, then Back from its page to the main menu list. */
    static void quitToMenu() {
        assertTrue(Phone.until(() -> {
            Phone.press(Input.KEY_SOFT_RIGHT);
            return GameScreen.globalMode == 500 || PuttScreen.state == 500;
        }, 200));
        Phone.press(Input.KEY_UP);
        Phone.press(Input.KEY_FIRE); // Quit
        Phone.frames(4);
        Phone.press(Input.KEY_SOFT_RIGHT);
        assertEquals(0, GolfGame.gameMode);
    }

    /** From the main menu list: Continue, then the event the choice starts on, up to hole 1 in play. */
    static void tournament() {
        page(1);
        Phone.press(Input.KEY_FIRE); // Continue
        Phone.press(Input.KEY_FIRE); // the event
        Phone.press(Input.KEY_FIRE); // past its description
        assertTrue(Phone.until(() -> GameScreen.globalMode == 300, 200));
    }

    /** Waits for the course scene's substate to run its repeating mode. */
    static void settle(GameScreen g, int subState) {
        assertTrue(Phone.until(() -> g.subState == subState && g.mode == 200, 300));
    }

    /** From the tee view: to the aim (110), then the gauge's three presses: start, power at powerFill, accuracy. */
    static void swing(GameScreen g, int power) {
        if (g.subState != 110) {
            settle(g, 0);
            Phone.press(Input.KEY_FIRE);
        }
        settle(g, 110);
        Phone.press(Input.KEY_FIRE);
        assertTrue(Phone.until(() -> MainRenderer.powerFill >= power, 100));
        Phone.press(Input.KEY_FIRE);
        assertTrue(Phone.until(() -> MainRenderer.accuracyFill >= 84, 100));
        Phone.press(Input.KEY_FIRE);
    }

    /** In READY: turns the aim while the preview's end comes nearer the cup's column. */
    static void aim(PuttScreen p) {
        assertTrue(Phone.until(() -> PuttScreen.state == 1, 300));
        for (int key : new int[] {Input.DIGIT_4, Input.DIGIT_6}) {
            for (int off = miss(p), i = 0; i < 25; i++, off = miss(p)) {
                Phone.press(key);
                if (miss(p) >= off) {
                    Phone.press(key == Input.DIGIT_4 ? Input.DIGIT_6 : Input.DIGIT_4);
                    break;
                }
            }
        }
    }

    private static int miss(PuttScreen p) {
        return Math.abs(p.pathPoints[p.lastPoint][0] / p.scale - GolfGame.halfWidth);
    }

    /** A putt from READY: fire starts the meter, fire again once it gives at least power. */
    static void putt(PuttScreen p, int power) {
        assertTrue(Phone.until(() -> PuttScreen.state == 1, 300));
        Phone.press(Input.KEY_FIRE);
        int bar = (GolfGame.screenWidth - 80) / p.meterStep * p.meterStep;
        Phone.until(() -> p.powerMeter * p.maxPower / bar >= power || PuttScreen.state != 4, 100);
        Phone.press(Input.KEY_FIRE);
        assertEquals(3, PuttScreen.state);
        assertTrue(Phone.until(() -> PuttScreen.state != 3, 300));
    }

    /** A map pixel of terrain whose distance from the tee, in yards (611/512 of a pixel), is within min..max. */
    static int[] spot(int terrain, int min, int max) {
        for (int y = 1; y < 511; y++) {
            for (int x = 1; x < 127; x++) {
                int yards = (int) (Math.hypot(x - Course.startX, y - Course.startY) * 611 / 512);
                if (yards >= min && yards <= max && Course.terrainAt(x, y) == terrain) {
                    return new int[] {x, y};
                }
            }
        }
        throw new AssertionError("no spot of terrain " + terrain);
    }

    /** A challenge shot: swung weakly, its lie then moved to spot before the course judges it. */
    static void challengeShot(GameScreen g, int[] spot) {
        swing(g, 10);
        assertTrue(Phone.until(() -> g.subState == 0, 300));
        g.ball.posX = spot[0];
        g.ball.posY = spot[1];
        Phone.frame();
    }

    /** From the challenge's discipline list: discipline, level, then the description's OK. */
    static void challenge(int discipline, int level) {
        assertEquals(0, GolfGame.screenState);
        for (int i = 0; i < 4 && GolfGame.menuCursor != discipline; i++) {
            Phone.press(Input.KEY_DOWN);
        }
        Phone.press(Input.KEY_FIRE);
        for (int i = 0; i < 2 && GolfGame.menuCursor != level; i++) {
            Phone.press(Input.KEY_DOWN);
        }
        Phone.press(Input.KEY_FIRE);
        assertEquals(5, GolfGame.screenState);
        Phone.press(Input.KEY_FIRE);
    }
}
