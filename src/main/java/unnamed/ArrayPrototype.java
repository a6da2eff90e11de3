package unnamed;

/**
 * ArrayPrototype is Array.prototype: the methods of all array instances
 * (JsArray), run on the array they are called on.
 */

public final class ArrayPrototype extends JsArray {
    /**
     * Each label pairs a method name with the id that invoke switches on.
     */
    private static final HashedLabel[] METHODS = {
            new HashedLabel("concat", 316, 36),
            new HashedLabel("join", 317, 36),
            new HashedLabel("pop", 318, 4),
            new HashedLabel("push", 319, 36),
            new HashedLabel("reverse", 320, 4),
            new HashedLabel("shift", 321, 4),
            new HashedLabel("slice", 322, 36),
            new HashedLabel("sort", 323, 36),
            new HashedLabel("sortOn", 324, 36),
            new HashedLabel("splice", 325, 36),
            new HashedLabel("toString", 32, 4),
            new HashedLabel("unshift", 326, 36) };

    public FunctionTable table;

    public final FunctionTable getSlots() {
        if (table == null) {
            table = new FunctionTable(METHODS, super.getSlots(), this);
        }
        return table;
    }

    public ArrayPrototype(ScriptObject objectProto) {
        super(objectProto, null);
    }

    public final Object invoke(ScriptObject self, int label, ObjectArray args) {
        switch (label) {
        case 32:
            // toString is join with a comma.
            return join((JsArray) self, ",");
        case 316:
            return concat(this, (JsArray) self, args);
        case 317:
            // join() and join(undefined) both use a comma.
            return join((JsArray) self, args.get(0) == ScriptOps.UNDEFINED ? "," : ScriptOps.toStr(args.get(0)));
        case 318:
            return pop((JsArray) self);
        case 319:
            return push((JsArray) self, args);
        case 320:
            return reverse((JsArray) self);
        case 321:
            return shift((JsArray) self);
        case 322:
            return slice(this, (JsArray) self, args);
        case 323:
            return sort((JsArray) self, args);
        case 324:
            return sortOn((JsArray) self, args);
        case 325:
            return splice(this, (JsArray) self, args);
        case 326:
            return unshift((JsArray) self, args);
        }
        return super.invoke(self, label, args);
    }

    /** A negative index counts from the end; the result lies in [0, length]. */
    private static int toIndex(Object value, int length) {
        // With length 5: -2 gives 3, -9 gives 0 and 7 gives 5.
        int index = ScriptOps.toInt32(value);
        if (index < 0) {
            index += length;
            if (index < 0) {
                index = 0;
            }
        } else if (index > length) {
            index = length;
        }
        return index;
    }

    /** Moves count slots from one index to another, keeping holes and flags. */
    private static void move(JsArray array, int from, int to, int count) {
        // Overlapping ranges: moving down copies front to back and moving up copies back to front,
        // so no source slot is overwritten before it is read.
        if (from > to) {
            for (int i = 0; i < count; i++) {
                array.putSlot(to + i, (FlaggedItem) array.slots.get(from + i));
            }
        } else {
            for (int i = count - 1; i >= 0; i--) {
                array.putSlot(to + i, (FlaggedItem) array.slots.get(from + i));
            }
        }
    }

    private static Object join(JsArray array, String separator) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(ScriptOps.toStr(array.getElement(i)));
        }
        return result.toString();
    }

    private static Object concat(ScriptObject proto, JsArray array, ObjectArray args) {
        JsArray result = new JsArray(proto, null);
        int count = 0;
        for (int i = 0; i < array.length; i++) {
            result.putValue(count++, array.getElement(i), 1);
        }
        for (int i = 0; i < args.size; i++) {
            Object arg = args.get(i);
            // Arguments of type id 7 are handled as arrays and their elements appended one level
            // deep; anything else is appended as one element.
            if (arg instanceof ScriptObject && ((ScriptObject) arg).getTypeId() == 7) {
                JsArray other = (JsArray) arg;
                for (int j = 0; j < other.length; j++) {
                    result.putValue(count++, other.getElement(j), 1);
                }
            } else {
                result.putValue(count++, arg, 1);
            }
        }
        return result;
    }

    private static Object pop(JsArray array) {
        if (array.length == 0) {
            return ScriptOps.UNDEFINED;
        }
        int last = array.length - 1;
        Object value = array.getElement(last);
        // Read before truncating, since setLength drops the last element.
        array.setLength(new Integer(last));
        return value;
    }

    private static Object push(JsArray array, ObjectArray args) {
        for (int i = 0; i < args.size; i++) {
            // Each value goes at the current length, so length grows by one per argument; the new
            // length is returned.
            array.putValue(array.length, args.get(i), 1);
        }
        return new Integer(array.length);
    }

    private static Object reverse(JsArray array) {
        // Swaps the raw slots, so holes and flags change places too.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            FlaggedItem item = (FlaggedItem) array.slots.get(i);
            array.putSlot(i, (FlaggedItem) array.slots.get(j));
            array.putSlot(j, item);
        }
        return array;
    }

    private static Object shift(JsArray array) {
        if (array.length == 0) {
            return ScriptOps.UNDEFINED;
        }
        Object value = array.getElement(0);
        int rest = array.length - 1;
        // Moves the rest down one place, then cuts the duplicate last slot.
        move(array, 1, 0, rest);
        array.setLength(new Integer(rest));
        return value;
    }

    private static Object slice(ScriptObject proto, JsArray array, ObjectArray args) {
        int length = array.length;
        int start = toIndex(args.get(0), length);
        // A missing end means to the end. When end is not past start, the result is empty.
        int end = args.get(1) == ScriptOps.UNDEFINED ? length : toIndex(args.get(1), length);
        JsArray result = new JsArray(proto, null);
        for (int i = start; i < end; i++) {
            result.putValue(i - start, array.getElement(i), 1);
        }
        return result;
    }

    /**
     * sort() compares the values as strings, sort(compareFunction) asks the function; the options
     * (after the function, or alone) are Array.CASEINSENSITIVE 1, DESCENDING 2 and NUMERIC 16.
     */
    private static Object sort(JsArray array, ObjectArray args) {
        ItemComparator comparator;
        int options;
        if (args.get(0) instanceof ScriptObject) {
            comparator = new PairComparator((ScriptObject) args.get(0), array);
            options = ScriptOps.toInt32(args.get(1));
        } else {
            options = ScriptOps.toInt32(args.get(0));
            // With NUMERIC the base comparator orders the values; without it they are compared as
            // strings.
            comparator = (options & 16) != 0 ? new ScriptComparator(array) : new TextComparator(array, (options & 1) != 0);
        }
        // Only the first length slots are sorted.
        array.slots.sort(comparator, array.length);
        // Descending order is the ascending result reversed.
        if ((options & 2) != 0) {
            reverse(array);
        }
        return array;
    }

    /** sortOn(fieldName) or sortOn([fieldName, ...]): compares the elements' fields in order. */
    private static Object sortOn(JsArray array, ObjectArray args) {
        Object field = args.get(0);
        String[] names;
        if (field instanceof ScriptObject && ((ScriptObject) field).getTypeId() == 7) {
            JsArray list = (JsArray) field;
            names = new String[list.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = ScriptOps.toStr(list.getElement(i));
            }
        } else {
            names = new String[] { ScriptOps.toStr(field) };
        }
        array.slots.sort(new FieldComparator(array, names), array.length);
        return array;
    }

    /** splice(start, deleteCount, item...): returns the removed elements as a new array. */
    private static Object splice(ScriptObject proto, JsArray array, ObjectArray args) {
        int length = array.length;
        int start = toIndex(args.get(0), length);
        // deleteCount defaults to everything from start and is clamped to [0, length - start];
        // with length 5, splice(1, 10) removes 4.
        int count = length - start;
        if (args.get(1) != ScriptOps.UNDEFINED) {
            count = ScriptOps.toInt32(args.get(1));
            if (count < 0) {
                count = 0;
            } else if (count > length - start) {
                count = length - start;
            }
        }
        JsArray removed = new JsArray(proto, null);
        // Copied out before the move overwrites these slots.
        for (int i = 0; i < count; i++) {
            removed.putValue(i, array.getElement(start + i), 1);
        }
        int inserted = args.size > 2 ? args.size - 2 : 0;
        // The tail moves from start + count to start + inserted. With length 5, splice(1, 2, "x")
        // moves 2 elements from index 3 to 2, and the length becomes 4.
        move(array, start + count, start + inserted, length - start - count);
        for (int i = 0; i < inserted; i++) {
            array.putValue(start + i, args.get(2 + i), 1);
        }
        // When the array shrinks, this cuts the stale slots left past the tail.
        array.setLength(new Integer(length - count + inserted));
        return removed;
    }

    private static Object unshift(JsArray array, ObjectArray args) {
        int count = args.size;
        if (count > 0) {
            // Everything moves up by count first, so the new values fill the freed front slots.
            move(array, 0, count, array.length);
            for (int i = 0; i < count; i++) {
                array.putValue(i, args.get(i), 1);
            }
        }
        return new Integer(array.length);
    }

    /** Orders array items by their string values. */
    private static final class TextComparator extends ScriptComparator {
        private boolean ignoreCase;

        public TextComparator(ScriptObject scope, boolean ignoreCase) {
            super(scope);
            this.ignoreCase = ignoreCase;
        }

        public final int compare(Object o, Object o2) {
            String a = text(o);
            String b = text(o2);
            return ignoreCase ? a.toLowerCase().compareTo(b.toLowerCase()) : a.compareTo(b);
        }

        private String text(Object item) {
            // A hole compares as the string of UNDEFINED.
            return ScriptOps.toStr(item == null ? ScriptOps.UNDEFINED : ((FlaggedItem) item).decode(scope));
        }
    }

    /** Orders array items by the values of the named fields of the elements. */
    private static final class FieldComparator extends ScriptComparator {
        private String[] names;

        public FieldComparator(ScriptObject scope, String[] names) {
            super(scope);
            this.names = names;
        }

        public final int compare(Object o, Object o2) {
            int result = 0;
            // Later names are compared only while the earlier ones tie.
            for (int i = 0; result == 0 && i < names.length; i++) {
                result = super.compare(field(o, names[i]), field(o2, names[i]));
            }
            return result;
        }

        private FlaggedItem field(Object item, String name) {
            // Holes and elements that are not objects give UNDEFINED for every field.
            Object value = ScriptOps.UNDEFINED;
            if (item != null) {
                Object element = ((FlaggedItem) item).decode(scope);
                if (element instanceof ScriptObject) {
                    value = ((ScriptObject) element).getPropertyValue(name);
                }
            }
            // Wrapped so the inherited compare gets the same item form as the slots it orders.
            return PropertyItems.wrapValue(value, (short) 0);
        }
    }
}
