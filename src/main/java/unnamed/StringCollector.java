/*
 * Script object that keeps only String properties and tracks unsaved changes in changed. load
 * visits each stored name and turns type-2 records into properties. save writes enumerable string
 * properties back as type 2, and storedSize sums each string's length plus one.
 */
package unnamed;

public final class StringCollector extends ScriptObject implements KeyVisitor {

    public boolean changed;

    // tracks string values stored in a script object
    public StringCollector(ScriptObject obj) {
        super(obj);
    }

    public final void putProperty(Object key, Object value, int flags) {
        // Values that are not strings are dropped without any error.
        if (value.getClass() == String.class) {
            super.putProperty(key, value, flags);
            changed = true;
        }
    }

    // loads string records from storage into this object
    public final boolean load(RecordStorage storage) {
        CollectContext context;

        (context = new CollectContext(this, null)).owner = this;
        context.storage = storage;
        storage.forEachName(this, context);
        changed = false;

        return true;
    }

    public final boolean save(RecordStorage storage) {
        HashCursor it = properties.iterator();

        while (!it.isDone()) {
            HashEntry node = it.next();
            FlaggedItem field = (FlaggedItem) node.value;
            Object value = field.decode(this);

            // Non-enumerable fields and non-string values are skipped; each string is written with
            // type code 2.
            if ((field.isEnumerable()) && (value.getClass() == String.class)) {
                String str = (String) value;
                String name = (String) node.key;
                storage.write(name, 2, str);
            }
        }

        changed = false;

        return true;
    }

    public final int storedSize() {
        HashCursor it = properties.iterator();
        int length = 0;

        while (!it.isDone()) {
            HashEntry node = it.next();
            FlaggedItem field = (FlaggedItem) node.value;
            Object value;

            if ((value = field.decode(this)).getClass() == String.class) {
                // One extra unit per string on top of its char count, so strings of 3 and 5 chars
                // give 10. This count does not check enumerability.
                length += 1 + ((String) value).length();
            }
        }

        return length;
    }

    private static boolean handleEntry(String keyName, Object context) {
        CollectContext collectContext = (CollectContext) context;
        ResultHolder record = new ResultHolder();

        // Only records whose count is 2 become properties. They are decoded from bytes with the
        // platform default charset and stored with flags 1.
        if (collectContext.storage.read(keyName, record)) {
            if (record.count == 2) { // String
                String value = new String((byte[]) record.value);

                collectContext.owner.putProperty(keyName, value, 1);
            }
        }

        return false;
    }

    public final boolean visit(String keyName, Object context) {
        // Delegates to the static handler, which gets the storage and owner from the context.
        return handleEntry(keyName, context);
    }
}
