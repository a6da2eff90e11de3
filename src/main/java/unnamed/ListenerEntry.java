package unnamed;

public final class ListenerEntry
{
    private long mask;
    public ResourceEntry action;
    private boolean exclusive;

    public ListenerEntry(final ListenerRegistry listenerRegistry, final long mask, final ResourceEntry action, final boolean exclusive) {
        super();
        this.mask = mask;
        this.action = action;
        this.exclusive = exclusive;
    }

    public final boolean matches(final int n) {
        if (exclusive && (n & 0xFE00) != 0x0 && n != 0) {
            if (n == (mask & 0xFE00L)) {
                return true;
            }
        }
        else if ((mask & n) != 0x0L) {
            return true;
        }
        return false;
    }
}
