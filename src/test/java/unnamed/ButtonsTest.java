package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;

/** Job 10: buttons drawn in their states and running their actions, focus moved by keys, clip events. */
public class ButtonsTest {
    /**
     * State colours; pixels() compares screen pixels against these exactly.
     */
    private static final int UP = 0x808080, OVER = 0xFFFF00, DOWN = 0xFF0000;

    private static byte[] trace(String text) {
        return new Actions().push(text).trace().bytes();
    }

    /** Buttons (up grey, over yellow, down red) with these condition actions, named and placed; then the script. */
    private static byte[] buttons(Object[][] actions, Object[][] places, Actions script) {
        // All three state pictures are 40x30 at the button's origin, so a button placed at (20,
        // 20) covers x 20..60, y 20..50 in every state.
        Swf swf = new Swf(176, 208, 12).background(0xFFFFFF).rectangle(1, 0, 0, 40, 30, UP, 0, 0)
                .rectangle(2, 0, 0, 40, 30, OVER, 0, 0).rectangle(3, 0, 0, 40, 30, DOWN, 0, 0)
                .button(10, new int[][] {{9, 1, 1}, {2, 2, 2}, {4, 3, 3}}, actions);
        // Each place row is {name, x, y}. Instance i goes at depth i + 1, and every instance
        // shares button 10 and its actions.
        for (int i = 0; i < places.length; i++) {
            swf.place(10, i + 1, (Integer) places[i][1], (Integer) places[i][2], (String) places[i][0]);
        }
        // "ready" is the trace KeysTest.start waits for. STOP keeps the one-frame movie from
        // looping back over the script.
        return swf.doAction(script.push("ready").trace().op(Actions.STOP).bytes()).showFrame().bytes();
    }

    private static void pixels(final int b1, final int b2) throws Exception {
        assertTrue(b1 + " " + b2, Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                // (30, 30) lies inside a button placed at (20, 20), and (110, 30) lies inside one
                // at (100, 20).
                return Emulator.pixel(KeysTest.player, 30, 30) == b1 && Emulator.pixel(KeysTest.player, 110, 30) == b2;
            }
        }));
    }

    @Test
    public void theFocusedButtonIsDrawnOverAndDownAndRunsItsActions() throws Exception {
        // Each entry is {condition, action bytes}. The key entry holds the character '5' shifted
        // left by 9.
        Object[][] actions = {{4, trace("press")}, {8, trace("release")}, {1, trace("rollOver")}, {2, trace("rollOut")},
            {'5' << 9, trace("key5")}};
        PlayerCanvas canvas = KeysTest.start(buttons(actions, new Object[][] {{"b1", 20, 20}, {"b2", 100, 20}},
                new Actions()), Emulator.descriptor(), "ready");
        pixels(UP, UP);
        KeysTest.key(canvas, -2, true, "rollOver");
        pixels(OVER, UP);
        // false leaves the key down so the down colour can be checked; the key is released by hand
        // below.
        KeysTest.key(canvas, -5, false, "press");
        pixels(DOWN, UP);
        canvas.keyReleased(-5);
        assertTrue(KeysTest.traces.waitFor("release"));
        pixels(OVER, UP);
        // Both instances carry the '5' key action, so one press runs it twice, as the trace list
        // shows.
        KeysTest.key(canvas, '5', true, "key5");
        // -4 moves the focus right to b2: b1 rolls out, then b2 rolls over.
        KeysTest.key(canvas, -4, true, "rollOut");
        pixels(UP, OVER);
        assertEquals(Arrays.asList("ready", "rollOver", "press", "release", "key5", "key5", "rollOut", "rollOver"),
                KeysTest.traces.lines());
    }

    /**
     * Appends clip.event = function(params) {body} to the given script and returns that script.
     * The empty name makes the function anonymous.
     */
    private static Actions handler(Actions script, String clip, String event, String[] params, Actions body) {
        return script.get(clip).push(event).function("", params, body).op(Actions.SET_MEMBER);
    }

    @Test
    public void directionKeysMoveTheFocusToTheNearestButtonAndSelectionReportsIt() throws Exception {
        Actions s = new Actions();
        String[] old = {"old"};
        handler(s, "b1", "onSetFocus", old, new Actions().push("b1 set from ").get("old").op(Actions.ADD2).trace());
        handler(s, "b1", "onKillFocus", old, new Actions().push("b1 kill to ").get("old").op(Actions.ADD2).trace());
        handler(s, "b2", "onPress", new String[0], new Actions().push("b2 onPress").trace());
        // l = new Object() with no constructor arguments; it becomes the Selection listener.
        s.push("l", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        handler(s, "l", "onSetFocus", new String[] {"o", "n"}, new Actions().push("sel ").get("o").op(Actions.ADD2)
                .push(" -> ").op(Actions.ADD2).get("n").op(Actions.ADD2).trace());
        // Argument counts are pushed after the arguments and before the object and method.
        // setFocus("b2") runs before "ready", so its listener call, its result and getFocus give
        // the first three traces.
        s.get("l").push(1).get("Selection").push("addListener").op(Actions.CALL_METHOD).op(Actions.POP)
                .push("b2", 1).get("Selection").push("setFocus").op(Actions.CALL_METHOD).trace()
                .push(0).get("Selection").push("getFocus").op(Actions.CALL_METHOD).trace();
        // b1 b2 on top, b3 under b1
        PlayerCanvas canvas = KeysTest.start(buttons(new Object[][] {{4, trace("press")}},
                new Object[][] {{"b1", 20, 20}, {"b2", 100, 20}, {"b3", 20, 100}}, s), Emulator.descriptor(), "ready");
        // Focus moves by position: left from b2 reaches b1, down from b1 reaches b3, up returns to
        // b1, and right reaches b2. On each move the button's own handler traces before the
        // listener.
        KeysTest.key(canvas, -3, true, "sel b2 -> b1");
        KeysTest.key(canvas, -2, true, "sel b1 -> b3");
        KeysTest.key(canvas, -1, true, "sel b3 -> b1");
        KeysTest.key(canvas, -4, true, "sel b1 -> b2");
        // -5 selects the focused b2. Its condition action runs before its onPress handler.
        KeysTest.key(canvas, -5, true, "b2 onPress");
        assertEquals(Arrays.asList("sel null -> b2", "true", "_level0.b2", "ready", "b1 set from b2", "sel b2 -> b1",
                "b1 kill to b3", "sel b1 -> b3", "b1 set from b3", "sel b3 -> b1", "b1 kill to b2", "sel b1 -> b2",
                "press", "b2 onPress"), KeysTest.traces.lines());
    }

    @Test
    public void clipEventsLoadEnterFrameMouseDownKeyDownAndUnload() throws Exception {
        // Traces the key code ('5' gives 53), then goes to frame 2, which removes the clip and so
        // brings unload.
        Actions keyDown = new Actions().push("keyDown ").method("Key", "getCode").op(Actions.ADD2).trace()
                .push(0).get("_root").push("nextFrame").op(Actions.CALL_METHOD).op(Actions.POP);
        // Each entry is {clip event value, action bytes}, matched to the trace it prints.
        Object[][] events = {{1, trace("load")}, {2, trace("enterFrame")}, {16, trace("mouseDown")},
            {64, keyDown.bytes()}, {4, trace("unload")}};
        Actions onUnload = handler(new Actions(), "c", "onUnload", new String[0], new Actions().push("onUnload").trace());
        // Frame 1 places sprite 2, which shows rectangle 1 at its origin, at depth 1 as "c". Frame
        // 2 removes depth 1 and stops there.
        byte[] movie = new Swf(176, 208, 12).background(0xFFFFFF).rectangle(1, 0, 0, 40, 30, UP, 0, 0)
                .sprite(2, new Swf(0, 0, 0).place(1, 1, 0, 0).showFrame()).place(2, 1, "c", events)
                .doAction(onUnload.push("ready").trace().op(Actions.STOP).bytes()).showFrame()
                .remove(1).doAction(new Actions().op(Actions.STOP).bytes()).showFrame().bytes();
        PlayerCanvas canvas = KeysTest.start(movie, Emulator.descriptor(), "ready");
        assertTrue(KeysTest.traces.waitFor("load") && KeysTest.traces.waitFor("enterFrame"));
        // (5, 5) lies inside the clip's 40x30 rectangle.
        canvas.pointerPressed(5, 5);
        canvas.pointerReleased(5, 5);
        assertTrue(KeysTest.traces.waitFor("mouseDown"));
        KeysTest.key(canvas, '5', true, "onUnload");
        // The pause leaves time for any trace after the removal, such as a further enterFrame,
        // which would break the ending checked below.
        Thread.sleep(300);
        String lines = KeysTest.traces.lines().toString();
        assertTrue(lines, lines.endsWith("keyDown 53, unload, onUnload]"));
        // With the clip removed, (10, 10) shows the white background.
        assertEquals(0xFFFFFF, Emulator.pixel(KeysTest.player, 10, 10));
    }
}
