package unnamed;

public abstract class RangeSource {
    public abstract boolean isEmpty();

    public abstract Surface getFirst();

    public abstract Surface getLast();

    public abstract int getCount(int predId);

    public abstract boolean contains(int predId);
}
