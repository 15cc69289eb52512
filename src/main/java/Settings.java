/**
 * Holds a global flag and a table of sizes.
 */
public final class Settings {

    /**
     * Starts off and is shared by every user of the class.
     */
    public static boolean closeOnStop = false;

    /**
     * final fixes only the reference; entries stay writable.
     */
    public static final int[] holeTableSizes = {
            15, 40, 54, 38 };
}
