package unnamed;

public final class CollectContext {

    public RecordStorage callback;
    public StringCollector owner;

    private CollectContext(StringCollector collector) {
    }

    public CollectContext(StringCollector collector, ContextTag tag) {
        this(collector);
    }
}
