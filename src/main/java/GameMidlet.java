import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// Main MIDlet — bootstraps the game by showing the Assets canvas
// and starting its render thread.
public class GameMidlet extends MIDlet {

    /**
     * Built as a field, so the canvas is already the current display and the game is set up before
     * the platform calls startApp.
     */
    public Assets canvas = new Assets(this);

    protected final void startApp() throws MIDletStateChangeException {
        canvas.startGameThread();
    }

    protected final void pauseApp() {
        notifyPaused();
    }

    protected final void destroyApp(boolean force) throws MIDletStateChangeException {
    }

    // Notify the platform that the app is destroyed
    public final void exitApp() {
        try {
            notifyDestroyed();
        } catch (Exception ex) {
        }
    }
}
