package unnamed;

/**
 * The owner of an idle callback registered by setIdle; it only serves as
 * the key of its entry in the {@link ActionScheduler}.
 */
public final class IdleTask extends Condition {

    public IdleTask() {
    }

    public final boolean isTrue() {
        return false;
    }
}
