/*
 * Keeps ListenerEntry objects in the order added and offers two ways to run the actions whose
 * conditions match. postEvent queues them on the CallbackQueue, while fireEvent runs them at once.
 * Both scans visit every entry in order, so all matching entries run, earliest first.
 */
package unnamed;

public final class ListenerRegistry
{
    private ObjectList listeners;
    /**
     * Number of entries; new ones are inserted at this index, which appends them.
     */
    private int count;

    public ListenerRegistry() {
        this.listeners = new ObjectList();
    }

    public final void addListener(final int conditions, final ActionBlock action) {
        this.listeners.insert(this.count, new ListenerEntry(this, conditions, action, false));
        ++this.count;
    }

    public final void addExclusiveListener(final int conditions, final ActionBlock action) {
        this.listeners.insert(this.count, new ListenerEntry(this, conditions, action, true));
        ++this.count;
    }

    /**
     * Returns true if at least one entry matched; matching blocks are queued even when empty.
     */
    public final boolean postEvent(final SpriteInstance clip, final int condition) {
        boolean posted = false;
        for (int i = 0; i < this.count; ++i) {
            if (((ListenerEntry)this.listeners.get(i)).matches(condition)) {
                CallbackQueue.getInstance().enqueue(new DeferredActionsTask(clip, ((ListenerEntry)this.listeners.get(i)).action));
                posted = true;
            }
        }
        return posted;
    }

    public final void fireEvent(final SpriteInstance clip, final int condition) {
        for (int i = 0; i < this.count; ++i) {
            if (((ListenerEntry)this.listeners.get(i)).matches(condition)) {
                final ActionBlock action = ((ListenerEntry)this.listeners.get(i)).action;
                // Empty action blocks are skipped, so no executor is created for them.
                if (action.length > 0) {
                    new ActionExecutor(clip, action).execute();
                }
            }
        }
    }

    /**
     * Every entry's action block defines its functions on the clip, whatever its condition.
     */
    public final void defineFunctions(final SpriteInstance clip) {
        for (int i = 0; i < this.count; ++i) {
            ((ListenerEntry)this.listeners.get(i)).action.defineFunctions(clip);
        }
    }
}
