package unnamed;

/**
 * StringPrototype is String.prototype: the methods of all string objects
 * (StringObject), which also box the string primitives.
 */

public final class StringPrototype extends StringObject {
    /**
     * The second number is the label that invoke dispatches on. Labels not handled there, such as
     * 149, go to the superclass.
     */
    private static final HashedLabel[] METHODS = {
            new HashedLabel("constructor", 149, 268),
            new HashedLabel("charAt", 229, 36),
            new HashedLabel("charCodeAt", 230, 36),
            new HashedLabel("concat", 231, 36),
            new HashedLabel("indexOf", 232, 36),
            new HashedLabel("lastIndexOf", 233, 36),
            new HashedLabel("slice", 234, 36),
            new HashedLabel("split", 235, 36),
            new HashedLabel("substr", 236, 36),
            new HashedLabel("substring", 237, 36),
            new HashedLabel("toLowerCase", 128, 4),
            new HashedLabel("toUpperCase", 129, 4),
            new HashedLabel("toString", 32, 4),
            new HashedLabel("valueOf", 137, 4) };

    public FunctionTable table;

    public final FunctionTable getSlots() {
        if (table == null) {
            table = new FunctionTable(METHODS, super.getSlots(), this);
        }
        return table;
    }

    public StringPrototype(ScriptObject objectProto) {
        super(objectProto, null);
    }

    public final Object getConstructor() {
        return Kernel.getSession().stringClass;
    }

    /**
     * self must be a StringObject, or the cast throws ClassCastException. toString and valueOf
     * both return the text unchanged.
     */
    public final Object invoke(ScriptObject self, int label, ObjectArray args) {
        String text = ((StringObject) self).text;
        switch (label) {
        case 32:
        case 137:
            return text;
        case 128:
            return text.toLowerCase();
        case 129:
            return text.toUpperCase();
        case 229:
            return charAt(text, args);
        case 230:
            return charCodeAt(text, args);
        case 231:
            return concat(text, args);
        case 232:
            return indexOf(text, args);
        case 233:
            return lastIndexOf(text, args);
        case 234:
            return slice(text, args);
        case 235:
            return split(text, args);
        case 236:
            return substr(text, args);
        case 237:
            return substring(text, args);
        }
        return super.invoke(self, label, args);
    }

    /** Clamps an index into [0, length]. */
    private static int clamp(int index, int length) {
        if (index < 0) {
            return 0;
        }
        if (index > length) {
            return length;
        }
        return index;
    }

    private static Object charAt(String text, ObjectArray args) {
        int index = ScriptOps.toInt32(args.get(0));
        // An index out of range gives "" rather than an exception.
        if (index < 0 || index >= text.length()) {
            return "";
        }
        return text.substring(index, index + 1);
    }

    private static Object charCodeAt(String text, ObjectArray args) {
        int index = ScriptOps.toInt32(args.get(0));
        if (index < 0 || index >= text.length()) {
            return NumberConstants.NAN;
        }
        // The UTF-16 code unit of the char, from 0 to 65535.
        return new Integer(text.charAt(index));
    }

    private static Object concat(String text, ObjectArray args) {
        StringBuffer result = new StringBuffer(text);
        for (int i = 0; i < args.size; i++) {
            result.append(ScriptOps.toStr(args.get(i)));
        }
        return result.toString();
    }

    private static Object indexOf(String text, ObjectArray args) {
        String value = ScriptOps.toStr(args.get(0));
        // The start is clamped into [0, length] before String.indexOf is called.
        int start = clamp(ScriptOps.toInt32(args.get(1)), text.length());
        return new Integer(text.indexOf(value, start));
    }

    private static Object lastIndexOf(String text, ObjectArray args) {
        String value = ScriptOps.toStr(args.get(0));
        // The last index where a match could begin. For "abcab" and "ab" this is 3. A value longer
        // than the text makes it negative, so the loop is skipped and the result is -1.
        int start = text.length() - value.length();
        if (args.get(1) != ScriptOps.UNDEFINED) {
            int from = ScriptOps.toInt32(args.get(1));
            if (from < 0) {
                from = 0;
            }
            // A from index can only move the search start earlier, never later.
            if (from < start) {
                start = from;
            }
        }
        for (int i = start; i >= 0; i--) {
            if (text.startsWith(value, i)) {
                return new Integer(i);
            }
        }
        return new Integer(-1);
    }

    /** slice(start, end): negative indices count from the end. */
    private static Object slice(String text, ObjectArray args) {
        int length = text.length();
        int start = ScriptOps.toInt32(args.get(0));
        int end = args.get(1) == ScriptOps.UNDEFINED ? length : ScriptOps.toInt32(args.get(1));
        // For example, slice(-3) on "hello" gives start 2 and returns "llo".
        start = clamp(start < 0 ? start + length : start, length);
        end = clamp(end < 0 ? end + length : end, length);
        // Unlike substring, a start past the end is not swapped and gives "".
        if (start >= end) {
            return "";
        }
        return text.substring(start, end);
    }

    /** split(delimiter, limit): an undefined delimiter gives the whole string, "" gives each char. */
    private static Object split(String text, ObjectArray args) {
        JsArray result = new JsArray(Kernel.getSession().arrayPrototype, null);
        // An undefined limit means no limit. A limit of 0 or less yields an empty array.
        int limit = args.get(1) == ScriptOps.UNDEFINED ? Integer.MAX_VALUE : ScriptOps.toInt32(args.get(1));
        int count = 0;
        if (args.get(0) == ScriptOps.UNDEFINED) {
            if (limit > 0) {
                result.putValue(count++, text, 1);
            }
        } else {
            String delimiter = ScriptOps.toStr(args.get(0));
            int length = text.length();
            if (delimiter.length() == 0) {
                for (int i = 0; i < length && count < limit; i++) {
                    result.putValue(count++, text.substring(i, i + 1), 1);
                }
            } else {
                int start = 0;
                while (count < limit) {
                    // Empty pieces are kept. For example, "a,b," split on "," gives "a", "b" and
                    // "".
                    int end = text.indexOf(delimiter, start);
                    if (end == -1) {
                        result.putValue(count++, text.substring(start), 1);
                        break;
                    }
                    result.putValue(count++, text.substring(start, end), 1);
                    start = end + delimiter.length();
                }
            }
        }
        return result;
    }

    /** substr(start, length): a negative start counts from the end. */
    private static Object substr(String text, ObjectArray args) {
        int length = text.length();
        int start = ScriptOps.toInt32(args.get(0));
        // For example, substr(-2) on "hello" starts at 3.
        start = clamp(start < 0 ? start + length : start, length);
        int end = length;
        if (args.get(1) != ScriptOps.UNDEFINED) {
            int count = ScriptOps.toInt32(args.get(1));
            // A negative count gives "". A count past the end is cut at the text length.
            if (count < 0) {
                end = start;
            } else if (count < length - start) {
                end = start + count;
            }
        }
        return text.substring(start, end);
    }

    /** substring(start, end): negative indices are 0, and the smaller index comes first. */
    private static Object substring(String text, ObjectArray args) {
        int length = text.length();
        int start = clamp(ScriptOps.toInt32(args.get(0)), length);
        int end = args.get(1) == ScriptOps.UNDEFINED ? length : clamp(ScriptOps.toInt32(args.get(1)), length);
        // The arguments may come in either order. For example, substring(4, 1) equals substring(1,
        // 4).
        if (start > end) {
            int swap = start;
            start = end;
            end = swap;
        }
        return text.substring(start, end);
    }
}
