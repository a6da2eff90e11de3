package unnamed;

/*
 * Owner given to pooled clip rects; none is active, so DrawCommand refills them
 */
public final class ClipRectOwner {
    /**
     * Callers must cope with a null result.
     */
    public static Operation current() {
        return null;
    }
}
