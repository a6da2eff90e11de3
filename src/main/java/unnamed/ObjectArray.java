package unnamed;

public class ObjectArray {

    public static ObjectArray EMPTY = new ObjectArray();
    public Object[] items;
    public int size;

    private ObjectArray() {
    }

    public ObjectArray(Object[] arr, int s) {
        items = arr;
        size = s;
    }

    public void set(Object obj, int i) {
        items[i] = obj;
    }

    public Object get(int i) {
        if (i < size) {
            return items[i];
        } else {
            return ScriptOps.UNDEFINED;
        }
    }
}
