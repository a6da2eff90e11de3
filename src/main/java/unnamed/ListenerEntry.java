/*
 * Pairs a registered condition mask with its action block and decides in matches whether an event
 * condition triggers it.
 */
package unnamed;

public final class ListenerEntry
{
    private long mask;
    public ActionBlock action;
    private boolean exclusive;

    public ListenerEntry(final ListenerRegistry listenerRegistry, final long mask, final ActionBlock action, final boolean exclusive) {
        super();
        this.mask = mask;
        this.action = action;
        this.exclusive = exclusive;
    }

    /**
     * For an exclusive entry and a condition with any bit in 0xFE00, the condition must equal
     * exactly the entry's bits in 0xFE00. Otherwise any shared bit matches. With exclusive mask
     * 0x0201, condition 0x0200 matches, 0x0201 does not, and 0x0001 matches through the shared-bit
     * test.
     */
    public final boolean matches(final int condition) {
        if (exclusive && (condition & 0xFE00) != 0x0 && condition != 0) {
            if (condition == (mask & 0xFE00L)) {
                return true;
            }
        }
        else if ((mask & condition) != 0x0L) {
            return true;
        }
        return false;
    }
}
