/**
 * Interface for game state handlers.
 */
public interface StateHandler {

    /**
     * Every game state supplies all five hooks, and none returns a value.
     */
    void enter();

    void leave();

    void tick();

    void draw();

    void handleKeys();
}
