/*
 * Implements loose dynamic-language value rules over plain Java boxes. Boolean, Integer, Long,
 * Float and String hold primitives, UNDEFINED and NULL are identity sentinels, and ScriptObject
 * instances are objects. The converters dispatch on exact class and reduce a ScriptObject through
 * its own toPrimitive first, and the comparison and equality helpers are built on them.
 * Integer.MIN_VALUE acts as an integer NaN and 9223372036854775806L as a long NaN; toNumber, toStr
 * and lessThan read them that way. Most methods call getClass() on their argument, so a Java null
 * throws NullPointerException, while script null is the NULL sentinel. The only shared state is
 * the string cache used by toObject.
 */
package unnamed;

import java.util.Hashtable;

public abstract class ScriptOps {
    /**
     * Identity sentinels for script undefined and null. Compare them with ==, since each is a
     * distinct plain Object.
     */
    public static final Object UNDEFINED = new Object();
    public static final Object NULL = new Object();

    /**
     * Maps each String converted by toObject to its wrapper, so converting an equal string again
     * returns the same ScriptObject; the shown code never removes entries.
     */
    private static Hashtable cache = new Hashtable(200);

    /**
     * Boxes toNumber's result, so the NaN markers and unparsable strings become Float NaN.
     */
    public static Float toFloat(Object obj) {
        return new Float(toNumber(obj));
    }

    public static boolean looseEquals(Object left, Object right) {
        return looseEqualsCheck(left, right);
    }

    /**
     * Requires matching typeOf names before the loose check, so Integer 1 and Float 1.0F are
     * strictly equal (both "number") while "1" and 1 are not.
     */
    public static boolean strictEquals(Object left, Object right) {
        return typeOf(left).equals(typeOf(right)) && looseEqualsCheck(left, right);
    }

    /**
     * Exact-class test, so other Number types such as Double return false.
     */
    public static boolean isNumeric(Object obj) {
        if (obj.getClass() == Integer.class)
            return true;
        if (obj.getClass() == Long.class)
            return true;
        if (obj.getClass() == Float.class)
            return true;
        return false;
    }

    /**
     * Wraps a primitive in a new instance of the session's matching script class on every call,
     * except strings, which come from the cache. A ScriptObject is returned as is, UNDEFINED
     * yields a fresh empty ScriptObject, and NULL or any other type yields null.
     */
    public static ScriptObject toObject(Object obj) {
        if (obj.getClass() == Boolean.class)
            return ((ScriptObject)Kernel.getSession().booleanClass).construct(new FixedValueList(obj));
        if (obj.getClass() == Integer.class)
            return ((ScriptObject)Kernel.getSession().numberClass).construct(new FixedValueList(obj));
        if (obj.getClass() == Long.class)
            return ((ScriptObject)Kernel.getSession().numberClass).construct(new FixedValueList(obj));
        if (obj.getClass() == Float.class)
            return ((ScriptObject)Kernel.getSession().numberClass).construct(new FixedValueList(obj));
        if (obj instanceof ScriptObject)
            return (ScriptObject)obj;
        if (obj.getClass() == String.class) {
            ScriptObject cached;
            // Cache lookup keyed by string content; on a miss the wrapper is built from the
            // session's string class and stored for later calls.
            if ((cached = (ScriptObject)cache.get(obj)) == null) {
                cached = Kernel.getSession().stringClass.construct(new FixedValueList(obj));
                cache.put(obj, cached);
            }
            return cached;
        }
        if (obj == UNDEFINED) return new ScriptObject();
        else return null;
    }

    /**
     * All three numeric boxes report "number", and a ScriptObject reports its own class name, so
     * strictEquals compares objects by that name.
     */
    public static String typeOf(Object obj) {
        if (obj.getClass() == String.class)
            return "string";
        if (obj.getClass() == Boolean.class)
            return "boolean";
        if (obj == NULL) return "null";
        if (obj == UNDEFINED) return "undefined";
        if (obj.getClass() == Float.class)
            return "number";
        if (obj.getClass() == Integer.class)
            return "number";
        if (obj.getClass() == Long.class)
            return "number";
        if (obj instanceof ScriptObject)
            return ((ScriptObject)obj).getClassName();
        if (obj.getClass() == RegisterRef.class)
            return "stack frame offset";
        return "unknown";
    }

    /**
     * Reduces the right side through toPrimitive hint 2. When both sides end up in the same
     * primitive class the typed branch decides; otherwise both fall through to toNumber. NaN on
     * either side, including the markers, gives false. Example: lessThan(3, "10") finds a String
     * on the right, leaves the Integer branch and compares 3.0F < 10.0F, which is true.
     */
    public static boolean lessThan(Object obj, Object other) {
        Object converted;
        if (obj.getClass() == Integer.class) {
            int value = ((Integer)obj).intValue();
            if ((converted = toPrimitive(other, 2)).getClass() == Integer.class) {
                int otherValue = ((Integer)converted).intValue();
                // Integer.MIN_VALUE stands for NaN here, so any comparison involving it is false.
                if (value != Integer.MIN_VALUE && otherValue != Integer.MIN_VALUE)
                    if (value < otherValue) return true;
                return false;
            }
        } else if (obj.getClass() == Long.class) {
            long value = ((Long)obj).longValue();
            if ((converted = toPrimitive(other, 2)).getClass() == Long.class) {
                long otherValue = ((Long)converted).longValue();
                // The long NaN marker, which toNumber and toStr also use, makes the comparison
                // false.
                if (value != 9223372036854775806L && otherValue != 9223372036854775806L)
                    if (value < otherValue) return true;
                return false;
            }
        } else if (obj.getClass() == Float.class) {
            float value = ((Float)obj).floatValue();
            float otherValue = toNumber(toPrimitive(other, 2));
            if (!Float.isNaN(value) && !Float.isNaN(otherValue))
                if (value < otherValue) return true;
            return false;
        } else if (obj.getClass() == String.class) {
            String value = (String)obj;
            if ((converted = toPrimitive(other, 2)).getClass() == String.class) {
                // Compares by UTF-16 code unit, so "B" < "a" and "10" < "9".
                if (value.compareTo((String)converted) < 0) return true;
                return false;
            }
        }
        // Fallback for mixed pairs and for a left side that is a Boolean, sentinel or
        // ScriptObject; toNumber reduces an object itself with hint 2.
        float number = toNumber(obj);
        float otherNumber = toNumber(other);
        if (!Float.isNaN(number) && !Float.isNaN(otherNumber))
            if (number < otherNumber) return true;
        return false;
    }

    /**
     * Swaps the operands instead of negating lessThan, so a NaN operand still gives false.
     */
    public static boolean greaterThan(Object obj, Object other) {
        return lessThan(other, obj);
    }

    /**
     * Only a ScriptObject is reduced, by its own toPrimitive with the hint passed through. Every
     * other value, the sentinels included, is returned unchanged.
     */
    public static Object toPrimitive(Object obj, int hint) {
        if (obj instanceof ScriptObject)
            return ((ScriptObject)obj).toPrimitive(hint);
        return obj;
    }

    /**
     * Zero, the integer NaN marker and Float NaN are false, and any ScriptObject is true. A string
     * is true only if it parses as a nonzero float, so "abc", "" and "0" are false and "2" is
     * true. UNDEFINED, NULL and other types are false.
     */
    public static boolean toBoolean(Object obj) {
        if (obj.getClass() == Boolean.class)
            return ((Boolean)obj).booleanValue();
        if (obj.getClass() == Integer.class) {
            if (((Integer)obj).intValue() != 0 && ((Integer)obj).intValue() != Integer.MIN_VALUE)
                return true;
            return false;
        }
        if (obj.getClass() == Long.class) {
            if (((Long)obj).longValue() != 0)
                return true;
            return false;
        }
        if (obj.getClass() == Float.class) {
            if (((Float)obj).floatValue() != 0 && !Float.isNaN(((Float)obj).floatValue()))
                return true;
            return false;
        }
        if (obj instanceof ScriptObject)
            return true;
        if (obj.getClass() == String.class)
            try {
                if (Float.parseFloat((String)obj) != 0)
                    return true;
                return false;
            } catch (NumberFormatException e) {
                return false;
            }
        return false;
    }

    /**
     * Like toIntValue, but maps the NaN marker to 0, so "abc" gives 0.
     */
    public static int toInt32(Object obj) {
        int value;
        if ((value = toIntValue(obj)) != Integer.MIN_VALUE)
            return value;
        return 0;
    }

    /**
     * Keeps toIntValue's result as is, so unparsable input yields Integer.MIN_VALUE, which the
     * other helpers read as NaN.
     */
    public static Integer toIntegerObject(Object obj) {
        return new Integer(toIntValue(obj));
    }

    /**
     * A ScriptObject is first reduced with toPrimitive hint 1 and the result formatted again.
     * UNDEFINED matches no branch, so it falls through to the empty string, as does any unlisted
     * type.
     */
    public static String toStr(Object obj) {
        int value;
        if (obj.getClass() == String.class)
            return (String)obj;
        // The integer NaN marker prints as "NaN".
        if (obj.getClass() == Integer.class)
            if ((value = ((Integer)obj).intValue()) == Integer.MIN_VALUE)
                return "NaN";
            else return java.lang.Integer.toString(value);
        if (obj.getClass() == Boolean.class)
            return ((Boolean)obj).toString();
        if (obj.getClass() == Long.class) {
            long longValue;
            if ((longValue = ((Long)obj).longValue()) == 9223372036854775806L)
                return "NaN";
            else return java.lang.Long.toString(longValue);
        }
        if (obj == NULL) return "null";
        // Example: 3.0F and -0.0F print as "3" and "0" through the long path, while 2.5F and
        // 1.0E15F go through Float.toString as "2.5" and "1.0E15".
        if (obj.getClass() == Float.class) {
            float floatValue;
            if (Float.isNaN(floatValue = ((Float)obj).floatValue()))
                return "NaN";
            if (Float.isInfinite(floatValue))
                if (floatValue < 0.0F) return "-Infinity";
                else return "Infinity";
            // whole numbers print without a fraction, as in Flash
            if (floatValue == (float)(long)floatValue && Math.abs(floatValue) < 1.0E15F)
                return java.lang.Long.toString((long)floatValue);
            return java.lang.Float.toString(floatValue);
        }
        // Hint 1 is the one used for string conversion.
        if (obj instanceof ScriptObject)
            return toStr(((ScriptObject)obj).toPrimitive(1));
        if (obj.getClass() == RegisterRef.class)
            return "-Unknown-";
        return "";
    }

    /**
     * Returns Integer.MIN_VALUE as the NaN marker for unparsable strings, non-finite floats and
     * unknown types. Longs and finite floats are narrowed by Java casts, so 3.9F gives 3,
     * out-of-range floats saturate and longs keep their low 32 bits.
     */
    public static int toIntValue(Object value) {
        if (value.getClass() == String.class) {
            String str = (String)value;
            int radix = 10;
            int offset = 0;
            boolean negative = false;
            int result = Integer.MIN_VALUE;
            // A blank or all-whitespace string skips parsing and returns the marker.
            if (str != null && str.trim().length() > 0) {
                str = str.trim();
                char c = str.charAt(0);
                if (c == '-') {
                    negative = true;
                    offset++;
                } else if (c == '+') offset++;
                // The prefix is checked after the sign. "0x" selects hex, and a leading 0 in text
                // longer than one character selects octal, so "010" gives 8 and "-0x1F" gives -31.
                // A lone "0" stays decimal, and decimal fractions such as "3.5" fail to parse and
                // give the marker.
                if (str.startsWith("0x", offset)) {
                    radix = 16;
                    offset += 2;
                } else if (str.length() > 1 && str.startsWith("0", offset)) {
                    radix = 8;
                    offset++;
                }
                try {
                    result = java.lang.Integer.parseInt(str.substring(offset), radix);
                } catch (NumberFormatException e) {
                    return result;
                }
                // Negation comes after parsing, so the sign also applies to hex and octal digits.
                if (negative) {
                    result = -result;
                }
            }
            return result;
        }
        if (value.getClass() == Boolean.class) {
            if (((Boolean)value).booleanValue()) return 1;
            else return 0;
        }
        if (value.getClass() == Integer.class)
            return ((Integer)value).intValue();
        if (value.getClass() == Long.class)
            return (int)((Long)value).longValue();
        if (value.getClass() == Float.class) {
            float floatValue;
            if (Float.isInfinite(floatValue = ((Float)value).floatValue()) || Float.isNaN(floatValue))
                return Integer.MIN_VALUE;
            else return (int)floatValue;
        }
        // A ScriptObject is reduced with hint 2, the same hint toNumber uses, and then converted
        // again.
        if (value instanceof ScriptObject)
            return toIntValue(((ScriptObject)value).toPrimitive(2));
        // A RegisterRef yields its register field rather than the marker.
        if (value.getClass() == RegisterRef.class)
            return ((RegisterRef)value).register;
        return Integer.MIN_VALUE;
    }

    /**
     * For example, 255 with radix 16 gives "ff", and the marker prints "NaN". Integer.toString
     * falls back to radix 10 for a radix outside 2 to 36.
     */
    public static String toRadixString(Integer n, int radix) {
        int value;
        if ((value = n.intValue()) == Integer.MIN_VALUE)
            return "NaN";
        else return java.lang.Integer.toString(value, radix);
    }

    /**
     * Returns NaN for the integer and long markers, unparsable or blank strings, and unknown types
     * including UNDEFINED and NULL. Large ints and longs are rounded to float precision, so
     * 16777217 becomes 16777216.0F.
     */
    public static float toNumber(Object value) {
        int intValue;
        float fValue;
        long longValue;
        if (value.getClass() == Boolean.class) {
            if (((Boolean)value).booleanValue()) return 1;
            else return 0;
        }
        if (value.getClass() == Integer.class)
            if ((intValue = ((Integer)value).intValue()) != Integer.MIN_VALUE)
                return intValue;
            else return Float.NaN;
        if (value.getClass() == Float.class)
            return ((Float)value).floatValue();
        if (value.getClass() == Long.class)
            if ((longValue = ((Long)value).longValue()) != 9223372036854775806L)
                return longValue;
            else return Float.NaN;
        if (value instanceof ScriptObject)
            return toNumber(((ScriptObject)value).toPrimitive(2));
        if (value.getClass() == String.class) {
            String str = (String)value;
            int offset = 0;
            float result = Float.NaN;
            int radix = 10;
            boolean negative = false;
            if (str != null && str.trim().length() > 0) {
                str = str.trim();
                char c = str.charAt(0);
                if (c == '-') {
                    negative = true;
                    offset++;
                } else if (c == '+') offset++;
                // Unlike toIntValue, octal is chosen only when the text has no '.', so "0.5"
                // parses as 0.5 while "017" gives 15. Hex and octal digits go through
                // Integer.parseInt, so "0x1.8" gives NaN.
                if (str.startsWith("0x", offset)) {
                    radix = 16;
                    offset += 2;
                } else if (str.length() > 1 && str.startsWith("0", offset) && str.indexOf('.') == -1) {
                    radix = 8;
                    offset++;
                }
                try {
                    // Decimal text goes through Float.parseFloat, which also accepts forms such as
                    // "1e3", "Infinity" and a trailing 'f' or 'd'.
                    if (radix == 10)
                        result = Float.parseFloat(str.substring(offset));
                    else result = java.lang.Integer.parseInt(str.substring(offset).trim(), radix);
                } catch (NumberFormatException e) {
                    return Float.NaN;
                }
                if (negative) {
                    result = -result;
                }
            }
            return result;
        }
        return Float.NaN;
    }

    public static boolean equalsInt(Integer n, int expected) {
        if (n.intValue() == expected)
            return true;
        return false;
    }

    /**
     * Decides by the left operand's class. For a mixed pair it converts one side and recurses with
     * the operands swapped, so each call moves toward a same-class comparison. Example: true ==
     * "1" turns the Boolean into Integer 1. Then "1" against 1 converts the string with toFloat,
     * and Float 1.0 against Integer 1 compares numerically, giving true.
     */
    public static boolean looseEqualsCheck(Object obj, Object other) {
        boolean equal;
        boolean otherBool;
        if (obj.getClass() == Boolean.class) {
            if (other.getClass() == Boolean.class) {
                equal = ((Boolean)obj).booleanValue();
                otherBool = ((Boolean)other).booleanValue();
                return equal == otherBool;
            } else return looseEqualsCheck(other, toIntegerObject(obj));
        }
        if (obj.getClass() == Integer.class) {
            int intValue;
            if (other.getClass() == Integer.class) {
                intValue = ((Integer)obj).intValue();
                int otherInt = ((Integer)other).intValue();
                return intValue == otherInt;
            } else if (other.getClass() == Float.class) {
                intValue = ((Integer)obj).intValue();
                float otherFloat = ((Float)other).floatValue();
                return intValue == otherFloat && !Float.isNaN(otherFloat);
            } else return looseEqualsCheck(other, obj);
        }
        // Two longs compare directly; against anything else the long is converted to Float and the
        // pair is retried swapped.
        if (obj.getClass() == Long.class) {
            if (other.getClass() == Long.class)
                return ((Long)obj).longValue() == ((Long)other).longValue();
            else return looseEqualsCheck(other, toFloat(obj));
        }
        // NULL and UNDEFINED are loosely equal to each other and to nothing else, and the
        // UNDEFINED branch below mirrors this.
        if (obj == NULL) {
            if (other == NULL) return true;
            if (other == UNDEFINED) return true;
            return false;
        }
        if (obj.getClass() == Float.class) {
            float floatValue;
            if (other.getClass() == Float.class) {
                floatValue = ((Float)obj).floatValue();
                float otherFloat = ((Float)other).floatValue();
                // NaN equals nothing, itself included.
                return !Float.isNaN(floatValue) && !Float.isNaN(otherFloat) ? floatValue == otherFloat : false;
            } else if (other.getClass() == Integer.class) {
                floatValue = ((Float)obj).floatValue();
                return floatValue == ((Integer)other).floatValue() && !Float.isNaN(floatValue);
            } else return looseEqualsCheck(other, obj);
        }
        // Two objects are equal only when they are the same instance. Against a primitive, the
        // object is reduced with toPrimitive hint 0 and compared again.
        if (obj instanceof ScriptObject) {
            if (other instanceof ScriptObject)
                return obj == other;
            else if (other == UNDEFINED) return false;
            else if (other == NULL) return false;
            else return looseEqualsCheck(other, ((ScriptObject)obj).toPrimitive(0));
        }
        // A string against a non-string is converted with toFloat, so "abc" and "" both become NaN
        // and match nothing.
        if (obj.getClass() == String.class) {
            String str;
            String otherStr;
            if (other.getClass() == String.class) {
                str = (String)obj;
                otherStr = (String)other;
                // Hash codes serve as a quick mismatch filter before the full content comparison.
                return str.hashCode() != otherStr.hashCode() ? false : str.compareTo(otherStr) == 0;
            } else return looseEqualsCheck(other, toFloat(obj));
        }
        if (obj == UNDEFINED) {
            if (other == NULL) return true;
            if (other == UNDEFINED) return true;
            return false;
        }
        // Reached for left operands of other classes, such as RegisterRef.
        return false;
    }
}
