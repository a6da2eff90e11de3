/*
 * Carries the storage and the owning collector from StringCollector.load to its per-name callback.
 */
package unnamed;

public final class CollectContext {

    public RecordStorage storage;
    public StringCollector owner;

    private CollectContext(StringCollector collector) {
    }

    public CollectContext(StringCollector collector, ContextTag tag) {
        this(collector);
    }
}
