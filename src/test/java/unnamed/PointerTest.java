package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;

/** Job 9: taps and drags on the canvas reach the Mouse listeners, with the pointer in a clip's coordinates. */
public class PointerTest {
    @Test
    public void tapsAndDragsReachTheMouseListenersWithTheClipsMousePosition() throws Exception {
        Actions script = new Actions().push("l", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        for (String event : new String[] {"Down", "Move", "Up"}) {
            // trace("Down 20,30 50,70"): the pointer in the clip c (placed at 30, 40) and in _root
            Actions handler = new Actions().push(event + " ").get("c._xmouse").op(Actions.ADD2).push(",").op(Actions.ADD2)
                    .get("c._ymouse").op(Actions.ADD2).push(" ").op(Actions.ADD2).get("_root._xmouse").op(Actions.ADD2)
                    .push(",").op(Actions.ADD2).get("_root._ymouse").op(Actions.ADD2).trace();
            script.get("l").push("onMouse" + event).function("", new String[0], handler).op(Actions.SET_MEMBER);
        }
        // Mouse.addListener(l): the argument and its count go on the stack before the object and
        // the method name.
        script.get("l").push(1).get("Mouse").push("addListener").op(Actions.CALL_METHOD).op(Actions.POP);
        byte[] movie = new Swf(176, 208, 12).background(0xFFFFFF).rectangle(1, 0, 0, 20, 20, 0x0000FF, 0, 0)
                .sprite(2, new Swf(0, 0, 0).place(1, 1, 0, 0).showFrame()).place(2, 1, 30, 40, "c")
                .doAction(script.push("ready").trace().op(Actions.STOP).bytes()).showFrame().bytes();
        PlayerCanvas canvas = KeysTest.start(movie, Emulator.descriptor(), "ready");
        // A 176x208 movie on the 176x220 screen leaves 12 spare rows, 6 above: screen (60, 96) is
        // movie (60, 90), and clip c at (30, 40) sees (30, 50).
        canvas.pointerPressed(50, 76); // the movie is centred 6 pixels down the 220-pixel screen
        assertTrue(KeysTest.traces.waitFor("Down 20,30 50,70"));
        canvas.pointerDragged(60, 96);
        assertTrue(KeysTest.traces.waitFor("Move 30,50 60,90"));
        canvas.pointerReleased(60, 96);
        assertTrue(KeysTest.traces.waitFor("Up 30,50 60,90"));
        // A press first reports the pointer moving to where it lands, so Move comes before Down;
        // the release at the drag's end brings no second Move.
        assertEquals(Arrays.asList("ready", "Move 20,30 50,70", "Down 20,30 50,70", "Move 30,50 60,90", "Up 30,50 60,90"),
                KeysTest.traces.lines());
    }
}
