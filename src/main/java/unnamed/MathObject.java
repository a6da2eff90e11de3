/*
 * Exposes the script Math object. The methods table maps each function and constant name to a
 * native id, getSlots chains that table in front of the inherited slots, and invokeNative or
 * getNativeValue switch on the id to run a function or produce a constant. Each function converts
 * its arguments with ScriptOps.toNumber and boxes a float result; max and min are the exception
 * and keep two Integer arguments as an Integer. Several functions defer to IntMath rather than
 * java.lang.Math.
 */
package unnamed;

public final class MathObject extends ScriptObject {

    public FunctionTable table;
    /**
     * Function ids run from 238 to 255 and constant ids from 256 to 263, matching the cases in
     * invokeNative and getNativeValue.
     */
    private static final HashedLabel[] methods = {new HashedLabel("abs", 238, 52), new HashedLabel("acos", 239, 52), new HashedLabel("asin", 240, 52),
        new HashedLabel("atan", 241, 52), new HashedLabel("atan2", 242, 52), new HashedLabel("ceil", 243, 52), new HashedLabel("cos", 244, 52),
        new HashedLabel("exp", 245, 52), new HashedLabel("floor", 246, 52), new HashedLabel("log", 247, 52), new HashedLabel("max", 248, 52),
        new HashedLabel("min", 249, 52), new HashedLabel("pow", 250, 52), new HashedLabel("random", 251, 20), new HashedLabel("round", 252, 52),
        new HashedLabel("sin", 253, 52), new HashedLabel("sqrt", 254, 52), new HashedLabel("tan", 255, 52), new HashedLabel("E", 256, 284),
        new HashedLabel("LOG2E", 257, 284), new HashedLabel("LOG10E", 258, 284), new HashedLabel("LN2", 259, 284), new HashedLabel("LN10", 260, 284),
        new HashedLabel("PI", 261, 284), new HashedLabel("SQRT1_2", 262, 284), new HashedLabel("SQRT2", 263, 284)};

    public final int getTypeId() {
        return 12;
    }

    public final FunctionTable getSlots() {
        if (table == null) {
            table = new FunctionTable(methods, super.getSlots(), this);
        }
        return table;
    }

    public MathObject(ScriptObject prototype) {
        super(prototype);
    }

    public final Object invokeNative(int id, ObjectArray arguments) {
        switch (id) {
            case 238:
                return abs(arguments);
            case 239:
                return acos(arguments);
            case 240:
                return asin(arguments);
            case 241:
                return atan(arguments);
            case 242:
                return atan2(arguments);
            case 243:
                return ceil(arguments);
            case 244:
                return cos(arguments);
            case 245:
                return exp(arguments);
            case 246:
                return floor(arguments);
            case 247:
                return log(arguments);
            case 248:
                return max(arguments);
            case 249:
                return min(arguments);
            case 250:
                return pow(arguments);
            case 251:
                return random();
            case 252:
                return round(arguments);
            case 253:
                return sin(arguments);
            case 254:
                return sqrt(arguments);
            case 255:
                return tan(arguments);
        }
        // Ids not listed here, including the constant ids, go to the superclass.
        return super.invokeNative(id, arguments);
    }

    // Math functions
    private static Object abs(ObjectArray arguments) {
        // Only the first argument is read; any extra arguments are ignored.
        return new Float(Math.abs(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object acos(ObjectArray arguments) {
        return new Float(IntMath.acos(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object asin(ObjectArray arguments) {
        return new Float(IntMath.asin(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object atan(ObjectArray arguments) {
        return new Float(IntMath.atan(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object atan2(ObjectArray arguments) {
        // y comes from the second argument and x from the first.
        float y = ScriptOps.toNumber(arguments.get(1));
        float x = ScriptOps.toNumber(arguments.get(0));
        // When both are infinite, they are replaced by their signs as 1 or -1 before calling
        // IntMath.atan2. So y = +Infinity, x = -Infinity gives the same result as atan2(1, -1).
        if ((Float.isInfinite(y)) && (Float.isInfinite(x))) {
            return new Float(IntMath.atan2(y > 0.0F ? 1.0F : -1.0F, x > 0.0F ? 1.0F : -1.0F));
        }
        return new Float(IntMath.atan2(y, x));
    }

    private static Object ceil(ObjectArray arguments) {
        return new Float(Math.ceil(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object cos(ObjectArray arguments) {
        return new Float(Math.cos(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object exp(ObjectArray arguments) {
        return new Float(IntMath.exp(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object floor(ObjectArray arguments) {
        return new Float(Math.floor(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object log(ObjectArray arguments) {
        return new Float(IntMath.log(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object max(ObjectArray arguments) {
        Object number0 = arguments.get(0);
        Object number1 = arguments.get(1);
        // Two Integer arguments give an Integer: max(3, 7) is Integer 7. Any other mix converts
        // both values to float, so max(3, 7.5) is Float 7.5.
        if (number0.getClass() == Integer.class) {
            int i = ((Integer) number0);
            if (number1.getClass() == Integer.class) {
                return new Integer(Math.max(i, ((Integer) number1)));
            } else {
                return new Float(Math.max(i, ScriptOps.toNumber(number1)));
            }
        }
        // A NaN float argument makes the result NaN, as Math.max and Math.min do for floats.
        float f = ScriptOps.toNumber(number0);
        // Math.max is symmetric, so the swapped operand order here does not change the result.
        if (number1.getClass() == Integer.class) {
            return new Float(Math.max((float) ((Integer) number1), f));
        } else {
            return new Float(Math.max(f, ScriptOps.toNumber(number1)));
        }
    }

    private static Object min(ObjectArray arguments) {
        Object number0 = arguments.get(0);
        Object number1 = arguments.get(1);
        // Same typing rule as max: min(2, 5) is Integer 2, and min(2, 1.5) is Float 1.5.
        if (number0.getClass() == Integer.class) {
            int i = ((Integer) number0);
            if (number1.getClass() == Integer.class) {
                return new Integer(Math.min(i, ((Integer) number1)));
            } else {
                return new Float(Math.min(i, ScriptOps.toNumber(number1)));
            }
        }
        float f = ScriptOps.toNumber(number0);
        if (number1.getClass() == Integer.class) {
            return new Float(Math.min((float) ((Integer) number1), f));
        } else {
            return new Float(Math.min(f, ScriptOps.toNumber(number1)));
        }
    }

    private static Object pow(ObjectArray arguments) {
        float base = ScriptOps.toNumber(arguments.get(0));
        float exp = ScriptOps.toNumber(arguments.get(1));
        boolean nanResult;
        // A negative base with a finite, non-integer exponent gives NaN without calling
        // IntMath.pow: pow(-8, 0.5) is NaN, while pow(-8, 2) goes to IntMath.pow.
        if (((nanResult = base < 0.0F) && !Float.isInfinite(exp)) && !Float.isNaN(exp) && ((int) exp != exp)) {
            nanResult = true;
        } else {
            nanResult = false;
        }
        return new Float(nanResult ? Float.NaN : IntMath.pow(base, exp));
    }

    private static Object random() {
        // The value comes from IntMath.nextRandom and is boxed as a Float.
        return new Float(IntMath.nextRandom());
    }

    private static Object round(ObjectArray arguments) {
        float value;
        // Halves round upward: 2.5 floors to 2 with a fraction of 0.5 and becomes 3, while -2.5
        // floors to -3 with a fraction of 0.5 and becomes -2.
        float trunc = (float) Math.floor(value = ScriptOps.toNumber(arguments.get(0)));
        return new Float(value - trunc >= 0.5f ? trunc + 1.0f : trunc);
    }

    private static Object sin(ObjectArray arguments) {
        // Math.sin works in double; the result is narrowed to float, as in sqrt and tan.
        return new Float((float) Math.sin(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object sqrt(ObjectArray arguments) {
        return new Float((float) Math.sqrt(ScriptOps.toNumber(arguments.get(0))));
    }

    private static Object tan(ObjectArray arguments) {
        return new Float((float) Math.tan(ScriptOps.toNumber(arguments.get(0))));
    }

    // Math constants
    public final Object getNativeValue(int id) {
        // Reads of the constant properties arrive here by id; any other id goes to the superclass.
        switch (id) {
            case 256:
                return getE();
            case 257:
                return getLog2E();
            case 258:
                return getLog10E();
            case 259:
                return getLn2();
            case 260:
                return getLn10();
            case 261:
                return getPi();
            case 262:
                return getSqrt1_2();
            case 263:
                return getSqrt2();
            default:
                return super.getNativeValue(id);
        }
    }

    private static Object getE() {
        // The constants are float literals, so they carry float precision like every other result
        // of this object.
        return new Float(2.7182817f);
    }

    private static Object getLog2E() {
        return new Float(1.442695f);
    }

    private static Object getLog10E() {
        return new Float(0.4342945f);
    }

    private static Object getLn2() {
        return new Float(0.6931472f);
    }

    private static Object getLn10() {
        return new Float(2.3025851f);
    }

    private static Object getPi() {
        return new Float(3.1415927f);
    }

    private static Object getSqrt1_2() {
        return new Float(0.70710677f);
    }

    private static Object getSqrt2() {
        return new Float(1.4142135f);
    }

}
