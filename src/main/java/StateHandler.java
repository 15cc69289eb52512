/**
 * Interface for game state handlers.
 */
public interface StateHandler {

    /**
     * Every game state supplies all five hooks, and none returns a value.
     */
    void update();

    void handleInput();

    void show();

    void hide();

    void render();
}
