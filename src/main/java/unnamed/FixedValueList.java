/*
 * Builds an ObjectArray holding exactly one, two or three given values, with its size set to
 * match, so callers need not create the backing array.
 */
package unnamed;

public final class FixedValueList extends ObjectArray {

    public FixedValueList(Object first) {
        super(new Object[1], 1);
        items[0] = first;
    }

    public FixedValueList(Object first, Object second) {
        super(new Object[2], 2);
        items[0] = first;
        items[1] = second;
    }

    public FixedValueList(Object first, Object second, Object third) {
        super(new Object[3], 3);
        items[0] = first;
        items[1] = second;
        items[2] = third;
    }

}
