package unnamed;

/**
 * An abstract iterator over Surface values, with counts and membership tests keyed by predId.
 */
public abstract class RangeSource {
    public abstract boolean hasMore();

    public abstract Surface current();

    public abstract Surface next();

    public abstract int getCount(int predId);

    public abstract boolean contains(int predId);
}
