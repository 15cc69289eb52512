import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test harness: starts GameMidlet in the headless MicroEmulator as the phone does, then plays it
 * frame by frame through the canvas. While a test runs inside play, it holds the canvas lock, so
 * the game's own loop waits and the test's paints are the only frames.
 */
final class Phone {

    static Assets canvas;
    static Graphics screen;

    /** Starts the MIDlet; jad names a test JAD resource whose properties the MIDlet reads, or null. */
    static void start(String jad) {
        String[] args = jad == null
                ? new String[] {"--appclassloader", "system", "GameMidlet"}
                : new String[] {"--appclassloader", "system", "--propertiesjad",
                        Phone.class.getResource(jad).getFile(), "GameMidlet"};
        org.microemu.app.Headless.main(args);
        for (int i = 0; i < 200 && (Assets.midlet == null || Assets.midlet.canvas == null); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        canvas = Assets.midlet.canvas;
        screen = Image.createImage(176, 220).getGraphics();
    }

    /**
     * A headless device and memory records with no MIDlet started, and the game object built as
     * Assets builds it: for tests of the parts the MIDlet is made of.
     */
    static void device() throws Exception {
        java.lang.reflect.Field emulator = org.microemu.app.Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        ((org.microemu.app.Common) emulator.get(new org.microemu.app.Headless())).initParams(
                new java.util.ArrayList<String>(java.util.Arrays.asList("--rms", "memory")),
                new org.microemu.app.util.DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                org.microemu.device.j2se.J2SEDevice.class);
        Assets.game = new GolfGame(176, 220);
    }

    /**
     * The MIDlet built anew over the same records, as the next start of the phone finds them; the
     * old canvas leaves the display and its loop paints no more.
     */
    static void restart() {
        canvas = new Assets(Assets.midlet);
    }

    /**
     * The test hole /test/t.hol (see CourseTest) built through Course's own load steps, with the
     * test palette (entry i is 0xFF, i, 255 - i, 7) and pattern tiles.
     */
    static Course testHole() {
        Course course = new Course(null);
        Assets.game.loadPalette("/test/map.pal", 0);
        course.rfPattern = new Tilemap("/test/ptn_rf.img", 0);
        course.obPattern = new Tilemap("/test/ptn_ob.img", 0);
        course.fwPattern = new Tilemap("/test/ptn_fw.img", 0);
        course.loadLevel("/test/t.hol");
        for (int step = 201; step <= 205; step++) {
            course.handleCommand(step);
        }
        return course;
    }

    /** Runs body with the game's loop held off and no paint pending. */
    static void play(Runnable body) {
        synchronized (canvas) {
            canvas.serviceRepaints();
            body.run();
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** One frame after the game's own frame delay: its timers count real time. */
    static void frame() {
        try {
            Thread.sleep(Assets.frameDelay);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        canvas.paint(screen);
    }

    /** A key pressed for one frame, then released. */
    static void press(int key) {
        canvas.keyPressed(key);
        frame();
        canvas.keyReleased(key);
    }

    /** From a new start with no Config: through the logo, first-run setup with its defaults, and the splash. */
    static void toMenu() {
        until(() -> GolfGame.menuState == 8, 200);
        press(Input.KEY_FIRE);
        press(Input.KEY_FIRE);
        press(Input.KEY_FIRE);
        press(Input.KEY_FIRE);
        until(() -> GolfGame.menuState == 2, 20);
    }

    /** Paints frames until done holds; false if it does not within max frames. */
    static boolean until(BooleanSupplier done, int max) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            frame();
        }
        return done.getAsBoolean();
    }

    /** From the main menu list: moves to item, confirms it and waits for its page, state or dialog to open. */
    static void menuItem(int item) {
        until(() -> GolfGame.menuState == 2 && GolfGame.gameMode == 0, 100);
        for (int i = 0; i < 60 && GolfGame.mainMenuItem != item; i++) {
            press(Input.KEY_DOWN);
        }
        press(Input.KEY_FIRE);
        until(() -> GolfGame.gameMode != 0 || GolfGame.menuState != 2 || Assets.game.exitDialogOpen, 100);
    }

    /** The first count ints of the named RMS record as the game saved it; null if there is none. */
    static int[] record(String name, int count) {
        if (!SaveStore.open(name, false)) {
            return null;
        }
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = SaveStore.readInt();
        }
        SaveStore.close();
        return values;
    }
}
