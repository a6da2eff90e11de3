package unnamed;

/**
 * Receives the player events of a {@link VideoPlayer}: 0 ready, 1 error,
 * 2 started, 6 closed, 7 end of media, 9 stopped (paused), 12 buffering.
 */
public interface MediaEventListener {
    void onEvent(int event, int value);
}
