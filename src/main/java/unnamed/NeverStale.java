/*
 * A shared singleton Validator whose isStale returns false on every call.
 */
package unnamed;

public final class NeverStale implements Validator {
    private static final NeverStale INSTANCE = new NeverStale();

    /**
     * Private, so getInstance's object is the only one.
     */
    private NeverStale() {
    }

    public final boolean isStale() {
        return false;
    }

    public static Validator getInstance() {
        return INSTANCE;
    }
}
