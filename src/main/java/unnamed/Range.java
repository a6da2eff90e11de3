package unnamed;

/**
 * A mutable pair of long bounds, start and end, both zero initially.
 */
public final class Range {
    public long start;
    public long end;

    public Range() {
    }
}
