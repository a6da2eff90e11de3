package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;
import harness.Traces;

/** Job 5: frame scripts of an FWS movie (through FrameDecoder) and the pre-compiled scripts of a PWS movie. */
public class ActionScriptTest {
    static final String PLAYER = "com.quadarix.hosts.cldc.JswfStudio";

    /** Plays the movie (a free container) and returns the traced lines once `last` is traced. */
    static Traces play(byte[] container, String last) throws Exception {
        // The capture starts before the movie is installed, so no trace line is missed.
        Traces traces = Traces.capture();
        Emulator.installMovie(container);
        Emulator.start(Emulator.descriptor(), PLAYER);
        // The lines traced so far form the failure message, so a timeout shows how far the movie
        // got.
        assertTrue(traces.lines().toString(), traces.waitFor(last));
        return traces;
    }

    @Test
    public void frameScriptsRunFunctionsObjectsLoopsGotoAndACutRunawayLoop() throws Exception {
        Actions one = new Actions().push("visits", 0).op(Actions.SET_VARIABLE);
        // function add(x, y) { var s = x + y; return s * arguments.length; }
        one.function("add", new String[] {"x", "y"}, new Actions().push("s").get("x").get("y").op(Actions.ADD2)
                .op(Actions.DEFINE_LOCAL).get("s").get("arguments.length").op(Actions.MULTIPLY).op(Actions.RETURN));
        // function total(n) { var t = 0; while (n > 0) { t += n; n--; } return t; }
        one.function("total", new String[] {"n"}, new Actions().push("t", 0).op(Actions.DEFINE_LOCAL)
                .label("top").get("n").push(0).op(Actions.GREATER).op(Actions.NOT).ifTrue("done")
                .push("t").get("t").get("n").op(Actions.ADD2).op(Actions.SET_VARIABLE)
                .push("n").get("n").op(Actions.DECREMENT).op(Actions.SET_VARIABLE).jump("top")
                .label("done").get("t").op(Actions.RETURN));
        // add(2, 3) is (2 + 3) * 2 arguments = 10, and total(10) is 10 + 9 + ... + 1 = 55.
        one.call("add", 2, 3).trace().call("total", 10).trace();
        // o = new Object(); o.name = "bob"; with (o) { trace(name); }
        one.push("o", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        // SET_MEMBER takes object, name and value off the stack. Inside the with block, the bare
        // "name" resolves on o.
        one.get("o").push("name", "bob").op(Actions.SET_MEMBER).get("o").with(new Actions().get("name").trace());
        // while (true) {}
        one.label("forever").push(true).ifTrue("forever").push("cut").trace();
        // "frame 2 " + 55 is traced twice, because frame three sends playback back here once.
        Actions two = new Actions().push("frame 2 ").call("total", 10).op(Actions.ADD2).trace();
        // if (++visits < 2) gotoAndPlay("two"); else { trace("stop at " + _currentframe); stop(); }
        Actions three = new Actions().push("visits").get("visits").op(Actions.INCREMENT).op(Actions.SET_VARIABLE)
                .get("visits").push(2).op(Actions.LESS2).op(Actions.NOT).ifTrue("end")
                .push("two").gotoFrame2(true).jump("out")
                .label("end").push("stop at ").get("_currentframe").op(Actions.ADD2).trace().op(Actions.STOP).label("out");
        // Tag 43 is a FrameLabel, and its NUL-terminated "two" names the second frame as the goto
        // target.
        byte[] movie = new Swf(176, 208, 12).doAction(one.bytes()).showFrame().tag(43, "two\0".getBytes("US-ASCII"))
                .doAction(two.bytes()).showFrame().doAction(three.bytes()).showFrame().bytes();
        // On the first visit to frame three, visits becomes 1 and playback jumps to "two". On the
        // second visit it becomes 2, so "stop at 3" is traced.
        Traces traces = play(Swf.container(movie), "stop at 3");
        // the loop guard counts each frame anew: frame 2 still loops after frame 1's runaway loop was cut
        assertEquals(Arrays.asList("10", "55", "bob", "cut", "frame 2 55", "frame 2 55", "stop at 3"), traces.lines());
    }

    @Test
    public void defineFunction2KeepsArgumentsAndPreloadedThisInRegistersAndInlineStringsAreUtf8() throws Exception {
        // o = {name: "bob"}; o.mul = function (a, b) { trace(this.name); r5 = a * b; return r5; }
        // in six registers: this preloaded into 1, a and b in 2 and 3
        Actions s = new Actions().push("o", "name", "bob", 1).op(Actions.INIT_OBJECT).op(Actions.SET_VARIABLE);
        // Six registers are used. Flag 0x01 preloads this into register 1, and a and b are kept in
        // registers 2 and 3 rather than as named variables.
        s.get("o").push("mul").function2("", 6, 0x01, new String[] {"a", "b"}, new int[] {2, 3}, new Actions()
                .push(new Actions.Reg(1), "name").op(Actions.GET_MEMBER).trace()
                .push(new Actions.Reg(2), new Actions.Reg(3)).op(Actions.MULTIPLY).storeRegister(5).op(Actions.POP)
                .push(new Actions.Reg(5)).op(Actions.RETURN)).op(Actions.SET_MEMBER);
        s.method("o", "mul", 6, 7).trace();
        // "été" is three characters but five bytes in UTF-8, so the traced "3" shows the inline
        // string was decoded as UTF-8.
        s.push("\u00e9t\u00e9", "length").op(Actions.GET_MEMBER).trace().push("end").trace();
        assertEquals(Arrays.asList("bob", "42", "3", "end"), play(Actions.movie(s), "end").lines());
    }

    @Test
    public void stringActionsDottedPathsDateLongsNullAndNaNOperandsGiveFlashResults() throws Exception {
        // A start index past the end of "abc" yields "". ord("") then gives 0 and ord("A") gives
        // 65.
        Actions s = new Actions().push("abc", 5, 2).op(0x15).trace();                // substring("abc", 5, 2)
        s.push("").op(0x32).trace().push("A").op(0x32).trace();                     // ord(""), ord("A")
        s.push("s", "abc").op(Actions.SET_VARIABLE).push("s.length").op(Actions.GET_VARIABLE).trace();
        // r = new Date(0).setUTCSeconds(7): a long
        s.push(7, 1).push(0, 1, "Date").op(Actions.NEW_OBJECT).push("setUTCSeconds").op(Actions.CALL_METHOD)
                .storeRegister(1).op(Actions.POP);
        Actions.Reg r = new Actions.Reg(1);
        // With r at 7, these trace 8, 6 and 3.
        s.push(r, 1).op(Actions.ADD2).trace().push(r, 1).op(Actions.SUBTRACT).trace().push(r, 4).op(Actions.MODULO).trace();
        // r === 7 must hold even though r comes from a Date method, not from a literal.
        s.push(r, r).op(Actions.EQUALS2).trace().push(r, 7).op(Actions.STRICT_EQUALS).trace();
        // 5 < null compares 5 with 0 and is false. "x" > null compares NaN and is false.
        s.push(5, null).op(Actions.LESS2).trace().push("x", null).op(Actions.GREATER).trace();
        // 0 / 0 is NaN and parseInt("x") is NaN, and NOT turns each into true.
        s.push(0.0, 0).op(Actions.DIVIDE).op(Actions.NOT).trace().call("parseInt", "x").op(Actions.NOT).trace();
        // " " converts to 0, so 0 | 1 traces 1.
        s.push(" ", 1).op(0x61).trace().push("end").trace();                        // " " | 1
        assertEquals(Arrays.asList("", "0", "65", "3", "8", "6", "3", "true", "true", "false", "false", "true", "true",
                "1", "end"), play(Actions.movie(s), "end").lines());
    }

    @Test
    public void aPwsMoviesPrecompiledScriptRunsFromItsIndex() throws Exception {
        // trace(pool[0]); trace(pool[1] + 21 * 2);
        byte[] code = new Actions().push(new Actions.Const(0)).trace()
                .push(new Actions.Const(1), 21, 2).op(Actions.MULTIPLY).op(Actions.ADD2).trace().bytes();
        byte[] pws = new Swf(176, 208, 12).doAction(code).showFrame().bytes();
        pws[0] = 'P';
        // JWS: "JWS", flags, length, the PWS movie, then the script index the converter appends
        int script = pws.length - 4 - code.length;       // the DoAction's body, from the PWS signature
        ByteArrayOutputStream jws = new ByteArrayOutputStream();
        jws.write("JWS\0".getBytes("US-ASCII"));
        // The JWS header is "JWS\0" and the PWS length, eight bytes in all, which is why offsets
        // below subtract 8.
        jws.write(ints(pws.length));
        jws.write(pws);
        tag(jws, 520, new byte[] {0});                    // the index: not empty
        tag(jws, 7, ints(script, 0));                     // chunk table: the DoAction's record, right after it
        // The two records ahead are a 2-byte header plus 8 bytes each. The last is a 2-byte header
        // plus 2 bytes. So the text starts 10 + 10 + 4 bytes on, measured from the PWS signature.
        int strings = jws.size() + 10 + 10 + 4 - 8;       // after the record, from the PWS signature
        tag(jws, 1, ints(script, code.length));           // where the code is, its size
        // "from PWS\0" is 9 bytes, so the second string starts at strings + 9.
        tag(jws, 2, ints(strings, strings + 9));          // its strings
        tag(jws, 3, new byte[2]);                         // no functions
        jws.write("from PWS\0answer \0".getBytes("US-ASCII"));
        Traces traces = play(Swf.container(jws.toByteArray()), "answer 42");
        assertEquals(Arrays.asList("from PWS", "answer 42"), traces.lines());
    }

    private static void tag(ByteArrayOutputStream out, int code, byte[] body) throws Exception {
        // This is a short tag header, little-endian: the low 6 bits hold the length and the rest
        // hold the code. A body of 63 bytes or more would corrupt the code bits. Code 520 gives
        // the bytes 0x00 and 0x82.
        out.write(code << 6 | body.length);
        out.write(code >> 2);
        out.write(body);
    }

    private static byte[] ints(int... values) {
        byte[] bytes = new byte[values.length * 4];
        for (int i = 0; i < bytes.length; i++) {
            // Each value is written little-endian. ints(0x0102) gives 02 01 00 00.
            bytes[i] = (byte) (values[i / 4] >> 8 * (i % 4));
        }
        return bytes;
    }
}
