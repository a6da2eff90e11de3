/*
 * Array with a logical size. Reads at or past size return ScriptOps.UNDEFINED instead of failing,
 * while writes go straight to the backing array.
 */
package unnamed;

public class ObjectArray {

    /**
     * EMPTY has no items and size 0, so get returns UNDEFINED for any non-negative index.
     */
    public static ObjectArray EMPTY = new ObjectArray();
    public Object[] items;
    public int size;

    private ObjectArray() {
    }

    public ObjectArray(Object[] items, int size) {
        this.items = items;
        this.size = size;
    }

    public void set(Object value, int index) {
        items[index] = value;
    }

    public Object get(int index) {
        if (index < size) {
            return items[index];
        } else {
            return ScriptOps.UNDEFINED;
        }
    }
}
