package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import harness.Actions;

/** Job 6: the built-in classes and global functions give Flash Lite's results. */
public class BuiltInClassesTest {
    /** Runs the script in a movie and returns what it traced before "end". */
    private static List<String> run(Actions script) throws Exception {
        // The END and STOP actions are appended, and the final "end" line is cut off before
        // returning.
        script.push("end").trace().op(Actions.STOP);
        List<String> lines = ActionScriptTest.play(Actions.movie(script), "end").lines();
        return lines.subList(0, lines.size() - 1);
    }

    /** variable = [values]. */
    private static Actions array(Actions s, String variable, Object... values) {
        s.push(variable);
        // INIT_ARRAY pops element 0 first, so values are pushed last to first.
        for (int i = values.length - 1; i >= 0; i--) {
            s.push(values[i]);
        }
        return s.push(values.length).op(Actions.INIT_ARRAY).op(Actions.SET_VARIABLE);
    }

    /** trace(call), the call being a global function's. */
    private static Actions traceCall(Actions s, String function, Object... args) {
        return s.call(function, args).trace();
    }

    @Test
    public void objectsArraysStringsNumbersBooleansMathDatesAndGlobalFunctions() throws Exception {
        Actions s = array(new Actions(), "a", 3, 1, 2);
        s.method("a", "sort").op(Actions.POP).get("a").trace();
        s.push(0, "abc", "toUpperCase").op(Actions.CALL_METHOD).trace();
        // Arguments are pushed last first: 3, then 1, then the count 2. So this is
        // "hello".substr(1, 3) = "ell".
        s.push(3, 1, 2, "hello", "substr").op(Actions.CALL_METHOD).trace();
        s.method("Math", "max", 3, 7).trace();
        // Number("12") + 1 is numeric 13, not the string "121".
        s.call("Number", "12").push(1).op(Actions.ADD2).trace();
        s.push("n", 255).op(Actions.SET_VARIABLE).method("n", "toString", 16).trace();
        traceCall(s, "Boolean", 1);
        s.push("o", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE).get("o").op(Actions.TYPEOF).trace();
        // The arguments go in reversed, with count 3, making this new Date(2020, 0, 15). getDay
        // traces 3.
        s.push(15, 0, 2020, 3, "Date").op(Actions.NEW_OBJECT).storeRegister(1).op(Actions.POP); // new Date(2020, 0, 15)
        s.push(0, new Actions.Reg(1), "getDay").op(Actions.CALL_METHOD).trace();
        // function twice(k) { return this.n * k; }  twice.call(o2, 4) with o2.n = 5
        s.function("twice", new String[] {"k"}, new Actions().get("this.n").get("k").op(Actions.MULTIPLY).op(Actions.RETURN));
        // The argument 4, then {n: 5} as this, then count 2, gives 5 * 4 = 20.
        s.push(4).push("n", 5, 1).op(Actions.INIT_OBJECT).push(2).get("twice").push("call").op(Actions.CALL_METHOD).trace();
        traceCall(s, "escape", "a b&c");
        traceCall(s, "unescape", "%41%20b");
        traceCall(s, "isNaN", "x");
        s.call("getTimer").op(Actions.TYPEOF).trace();
        assertEquals(Arrays.asList("1,2,3", "ABC", "ell", "7", "13", "ff", "true", "object", "3", "20", "a%20b%26c",
                "A b", "true", "number"), run(s));
    }

    @Test
    public void sortComparesStringsUnlessNumericDescendingCaseFreeOrAFunctionIsAsked() throws Exception {
        Actions s = new Actions();
        // No options, 16 (numeric), 18 (numeric, descending) and the comparator in register 1.
        Object[][] calls = {{}, {16}, {18}, {new Actions.Reg(1)}};
        // The comparator returns y - x, which sorts descending.
        s.function("", new String[] {"x", "y"}, new Actions().get("y").get("x").op(Actions.SUBTRACT).op(Actions.RETURN))
                .storeRegister(1).op(Actions.POP);
        for (Object[] args : calls) {
            array(s, "a", 10, 9, 1).method("a", "sort", args).op(Actions.POP).get("a").trace();
        }
        // The default sort compares character codes, so "C" sorts before "a". Option 1 ignores
        // case.
        array(s, "w", "b", "a", "C").method("w", "sort").trace();
        s.method("w", "sort", 1).trace();
        assertEquals(Arrays.asList("1,10,9", "1,9,10", "10,9,1", "10,9,1", "C,a,b", "a,b,C"), run(s));
    }

    @Test
    public void numbersPrintAsFlashPrintsThem() throws Exception {
        Actions s = new Actions();
        s.method("Math", "floor", 2.7).trace();
        s.push(7, 2).op(Actions.DIVIDE).trace();
        s.push(1.5, -2).op(Actions.MULTIPLY).trace();
        s.push(1, 0).op(Actions.DIVIDE).trace();
        s.push(0.0, 0).op(Actions.DIVIDE).trace();
        // -8 is 0xFFFFFFF8, and shifting it unsigned by 28 leaves 15.
        s.push(-8, 28).op(Actions.SHIFT_RIGHT_UNSIGNED).trace();
        assertEquals(Arrays.asList("2", "3.5", "-3", "Infinity", "NaN", "15"), run(s));
    }

    @Test
    public void parseIntAndParseFloatReadTheLeadingNumberAndIsFiniteRefusesNaN() throws Exception {
        Actions s = new Actions();
        // "010" reads as octal 8, "0x1F" as 31, and "px" as NaN.
        for (String text : new String[] {"42px", "0", "-17", "0x1F", "010", "px"}) {
            traceCall(s, "parseInt", text);
        }
        traceCall(s, "parseInt", "ff", 16);
        traceCall(s, "parseFloat", "3.5abc");
        traceCall(s, "parseFloat", 2.5);
        traceCall(s, "parseFloat", "x");
        // isFinite(NaN) is false.
        s.push(0.0, 0).op(Actions.DIVIDE).push(1, "isFinite").op(Actions.CALL_FUNCTION).trace();
        traceCall(s, "isFinite", 7);
        assertEquals(Arrays.asList("42", "0", "-17", "31", "8", "NaN", "255", "3.5", "2.5", "NaN", "false", "true"),
                run(s));
    }

    @Test
    public void numberReadsFractionsWithALeadingZeroAndBlankTextAsNaN() throws Exception {
        Actions s = new Actions();
        // Blank text gives NaN, not 0.
        for (String text : new String[] {"0.5", "-0.25", "   ", "0x1F"}) {
            traceCall(s, "Number", text);
        }
        assertEquals(Arrays.asList("0.5", "-0.25", "NaN", "31"), run(s));
    }

    @Test
    public void aDateOfYearMonthDayIsAtMidnightAndAnInvalidOneGivesNaN() throws Exception {
        Actions s = new Actions();
        s.push(15, 0, 2020, 3, "Date").op(Actions.NEW_OBJECT).storeRegister(1).op(Actions.POP);
        for (String getter : new String[] {"getFullYear", "getMonth", "getDate", "getHours", "getMinutes"}) {
            s.push(0, new Actions.Reg(1), getter).op(Actions.CALL_METHOD).trace();
        }
        // A non-numeric day makes the date invalid, so getDate traces NaN.
        s.push("x", 0, 2020, 3, "Date").op(Actions.NEW_OBJECT).storeRegister(1).op(Actions.POP);
        s.push(0, new Actions.Reg(1), "getDate").op(Actions.CALL_METHOD).trace();
        assertEquals(Arrays.asList("2020", "0", "15", "0", "0", "NaN"), run(s));
    }
}
