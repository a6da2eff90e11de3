package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;
import harness.Traces;

/** Job 8: phone keys on the canvas reach the Key object and its listeners. */
public class KeysTest {
    /**
     * Set by start() and read by key() and the tests.
     */
    static Traces traces;
    static MIDlet player;

    /** Starts the player on the movie (a free container) with the JAD's properties; the canvas. */
    static PlayerCanvas start(byte[] movie, Map<String, String> props, String first) throws Exception {
        // Capture starts before the player so the first traces are kept.
        traces = Traces.capture();
        Emulator.installMovie(Swf.container(movie));
        player = Emulator.start(props, "com.quadarix.hosts.cldc.JswfStudio");
        PlayerCanvas canvas = (PlayerCanvas) Emulator.current(player);
        assertTrue(traces.lines().toString(), traces.waitFor(first));
        return canvas;
    }

    /** Presses (and releases, unless release is false) a key; waits until the player took it and traced last. */
    static void key(final PlayerCanvas canvas, int code, boolean release, String last) throws Exception {
        canvas.keyPressed(code);
        if (release) {
            canvas.keyReleased(code);
        }
        // Reaches the canvas's private dispatcher by name, so renaming that field breaks this
        // helper. An empty queue means the key events were handled before the trace is checked.
        final java.lang.reflect.Field queue = PlayerCanvas.class.getDeclaredField("dispatcher");
        queue.setAccessible(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return !((PriorityDispatcher) queue.get(canvas)).hasQueued();
            }
        }));
        assertTrue(traces.lines().toString(), traces.waitFor(last));
    }

    /** A listener object in variable name: onKeyDown traces "name code ascii isDown", onKeyUp "name up code". */
    static Actions listener(String name, Actions onKeyDown) {
        // isDown is asked with the current code, so a held key traces "true".
        Actions down = new Actions().push(name + " ").method("Key", "getCode").op(Actions.ADD2).push(" ").op(Actions.ADD2)
                .method("Key", "getAscii").op(Actions.ADD2).push(" ").op(Actions.ADD2)
                .method("Key", "getCode").push(1).get("Key").push("isDown").op(Actions.CALL_METHOD).op(Actions.ADD2).trace();
        Actions up = new Actions().push(name + " up ").method("Key", "getCode").op(Actions.ADD2).trace();
        return new Actions().push(name, 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE)
                .get(name).push("onKeyDown").function("", new String[0], onKeyDown == null ? down : onKeyDown)
                .op(Actions.SET_MEMBER).get(name).push("onKeyUp").function("", new String[0], up).op(Actions.SET_MEMBER)
                .get(name).push(1).get("Key").push("addListener").op(Actions.CALL_METHOD).op(Actions.POP);
    }

    static byte[] movie(Actions script) {
        // "ready" is traced after the script, so start() knows the listeners exist. STOP keeps the
        // movie on its one frame.
        return new Swf(176, 208, 12).background(0xFFFFFF).doAction(script.push("ready").trace().op(Actions.STOP).bytes())
                .showFrame().bytes();
    }

    @Test
    public void softKeysDigitsAndDirectionKeysReachTheKeyListeners() throws Exception {
        PlayerCanvas canvas = start(movie(listener("k", null)), Emulator.descriptor(), "ready");
        // -6 arrives as 256, the value Key.SOFT1 traces in the next test.
        key(canvas, -6, true, "k up 256");
        key(canvas, '5', true, "k up 53");
        // Not released, so isDown is checked while the key is held.
        key(canvas, -3, false, "k 37 37 true");
        canvas.keyReleased(-3);
        assertTrue(traces.waitFor("k up 37"));
        // Exact list: each press gives one down and one up trace, in order, and nothing else.
        assertEquals(Arrays.asList("ready", "k 256 256 true", "k up 256", "k 53 53 true", "k up 53", "k 37 37 true",
                "k up 37"), traces.lines());
    }

    @Test
    public void jadKeyCodesMapToFlashCodesDownOnlyKeysReleaseAtOnceAndRemovedListenersStop() throws Exception {
        Map<String, String> props = Emulator.descriptor();
        // Select and SendCall get their release as soon as they are pressed.
        props.put("keyFilter.DownOnly", "Select,SendCall");
        // a second listener traces "m code" and removes the first one when Back is pressed
        Actions m = new Actions().push("m ").method("Key", "getCode").op(Actions.ADD2).trace()
                .method("Key", "getCode").push(1280).op(Actions.EQUALS2).op(Actions.NOT).ifTrue("keep")
                .push("removed ").get("k").push(1).get("Key").push("removeListener").op(Actions.CALL_METHOD)
                .op(Actions.ADD2).trace().label("keep");
        Actions script = listener("k", null).push("m", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE)
                .get("m").push("onKeyDown").function("", new String[0], m).op(Actions.SET_MEMBER)
                .get("m").push(1).get("Key").push("addListener").op(Actions.CALL_METHOD).op(Actions.POP)
                .push("keys ").get("Key.SOFT1").op(Actions.ADD2).push(",").op(Actions.ADD2).get("Key.SOFT2").op(Actions.ADD2)
                .push(",").op(Actions.ADD2).get("Key.VOLDN").op(Actions.ADD2).trace();
        PlayerCanvas canvas = start(movie(script), props, "ready");
        // Phone code, then the Flash code the listeners must see on both down (with isDown true)
        // and up.
        int[][] mapped = {{-7, 512}, {-4, 39}, {-1, 38}, {-2, 40}, {-11, 1024}, {-12, 1536}, {-13, 2048}, {-14, 1792}};
        for (int[] pair : mapped) {
            key(canvas, pair[0], true, "k up " + pair[1]);
            // key() waits only for the up trace, so the down trace is checked here.
            assertTrue(traces.lines().contains("k " + pair[1] + " " + pair[1] + " true"));
        }
        // DownOnly: the press alone gives the release too
        key(canvas, -5, false, "k up 13");
        key(canvas, -10, false, "k up 768");
        // a negative code the JAD does not name is dropped; characters pass as they are
        canvas.keyPressed(-99);
        key(canvas, '*', true, "k up 42");
        // Key.SOFT1, SOFT2 and VOLDN as constants. SOFT1 matches what -6 produced.
        assertTrue(traces.lines().contains("keys 256,512,2048"));
        // -8 arrives as 1280, the code on which listener m removes k. removeListener returns true.
        key(canvas, -8, true, "removed true");
        key(canvas, '#', true, "m 35");
        // Lets any late trace from the removed listener arrive before asserting its absence.
        Thread.sleep(300);
        String all = traces.lines().toString();
        assertTrue(all, !all.contains("-99") && !all.contains("k 35") && !all.contains("k up 35"));
    }
}
