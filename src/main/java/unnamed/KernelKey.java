package unnamed;

/**
 * The handle of a {@link KernelSlots} slot; the slot holds the current
 * {@link Kernel} for every thread.
 */
public final class KernelKey {

    public static final KernelKey INITIAL = new KernelKey();

    /**
     * Set and read through KernelSlots.set and get. KernelSlots.dispose resets it to null.
     */
    Object value;

    KernelKey() {
    }
}
