package unnamed;

public final class FixedValueList extends ObjectArray {

    public FixedValueList(Object a) {
        super(new Object[1], 1);
        items[0] = a;
    }

    public FixedValueList(Object a, Object b) {
        super(new Object[2], 2);
        items[0] = a;
        items[1] = b;
    }

    public FixedValueList(Object a, Object b, Object c) {
        super(new Object[3], 3);
        items[0] = a;
        items[1] = b;
        items[2] = c;
    }

}
