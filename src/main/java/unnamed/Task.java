package unnamed;

/**
 * A deferred callback, queued in the {@link CallbackQueue} and run once, in
 * FIFO order, by {@link CallbackQueue#runAll()}.
 */
public abstract class Task {

    public Task() {
    }

    /**
     * Called with no arguments, so any state must be held by the subclass.
     */
    public abstract void run();
}
