package unnamed;

/**
 * Per-movie sound state held by the {@link Kernel}.
 */
public final class Sound {

    /**
     * The class has no fields, so there is nothing to initialise.
     */
    public Sound() {
    }
}
