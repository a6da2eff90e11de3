package unnamed;

/**
 * Receives the player events of a {@link VideoPlayer}: 0 ready, 1 error,
 * 2 started, 6 stopped, 7 end of media, 9 closed, 12 buffering.
 */
public interface MediaEventListener {
    void onEvent(int event, int value);
}
