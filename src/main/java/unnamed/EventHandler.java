package unnamed;

/**
 * Receives the soft-key events of a {@link SplashCanvas}: 256 for the left
 * soft key, 512 for the right one.
 */
public interface EventHandler {
    void handleEvent(int code);
}
