package unnamed;

/*
 * Orders two items for ObjectList.sort: negative, zero or positive.
 */
public abstract class ItemComparator {

    public abstract int compare(Object a, Object b);
}
