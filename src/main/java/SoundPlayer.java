import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Sound engine wrapper — loads MIDI tracks from resources
// and plays/stops them via MMAPI.
// Runs in its own thread to avoid blocking the game loop.
public final class SoundPlayer implements Runnable, PlayerListener {

    public Player player;
    private int currentTrack;
    Thread playerThread;
    public boolean playRequested;

    public SoundPlayer() {
        currentTrack = -1;
        // A new Thread wraps this object, so run executes on playerThread.
        startThread();
    }

    private void startThread() {
        playerThread = new Thread(this);
        playerThread.start();
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
    }

    public final void loadTrack(int track) {
        if (player != null) {
            // The previous player is closed before a new one is created.
            player.close();
        }
        try {
            // Loads /snd/<track>.mid. On any failure the exception is dropped and currentTrack keeps
            // its old value.
            player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("/snd/").append(track).append(".mid").toString()), "audio/midi");
            player.realize();
            player.prefetch();
            currentTrack = track;
        } catch (Exception exception) {}
    }

    public final void run() {
        do {
            synchronized (this) {
                try {
                    // Sleeps until play sets the flag and notifies. player.start() runs here so
                    // play returns without waiting on the media call.
                    while (!playRequested) {
                        wait();
                    }
                } catch (Exception exception) {
                }
            }
            try {
                synchronized (this) {
                    playRequested = false;
                    player.start();
                }
            } catch (Exception exception2) {
            }
        } while (true);
    }

    // Start a track - triggered through a background thread
    // to prevent blocking during timing
    public final synchronized void play(int id, boolean looping) {
        try {
            stop();
            // A new track is created when the id differs or the kept player is closed; otherwise
            // the same id reuses the prefetched player.
            if (currentTrack != id || player.getState() == Player.CLOSED) {
                loadTrack(id);
            }
            playRequested = true;
            // In MMAPI a loop count of -1 repeats the track until stopped. The count is set on
            // every play, since a reused player keeps the last one.
            player.setLoopCount(looping ? -1 : 1);
            // Wakes run, which then starts the player.
            notify();
        } catch (Exception exception) {
        }
    }

    // Stops the player
    public final void stop() {
        try {
            playRequested = false;
            player.stop();
            if (Settings.closeOnStop) {
                player.close();
            }
        } catch (Exception exception) {
        }
    }
}
