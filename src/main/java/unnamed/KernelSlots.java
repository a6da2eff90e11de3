package unnamed;

/**
 * Keeps the current {@link Kernel} in a slot named by a {@link KernelKey}.
 * The slot is global: the kernel set on the MIDlet thread is the one the
 * frame thread sees (all access is serialised on the Pipeline lock).
 */
public final class KernelSlots {

    private KernelSlots() {
    }

    /**
     * Each call gives a new slot, empty until set.
     */
    public static KernelKey create() {
        return new KernelKey();
    }

    /**
     * Empties the slot but leaves the key usable. get returns null until the next set.
     */
    public static void dispose(KernelKey key) {
        key.value = null;
    }

    public static void set(KernelKey key, Object value) {
        key.value = value;
    }

    public static Object get(KernelKey key) {
        return key.value;
    }
}
