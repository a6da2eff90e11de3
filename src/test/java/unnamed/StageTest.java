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

/** Job 12: the Stage object seen by scripts; orientation=landscape turns the picture and the direction keys. */
public class StageTest {
    private static MIDlet play(Map<String, String> props, Swf movie) throws Exception {
        Emulator.installMovie(Swf.container(movie.bytes()));
        return Emulator.start(props, "com.quadarix.hosts.cldc.JswfStudio");
    }

    private static Actions set(Actions a, String property, String value) {
        // Sets Stage.<property> and traces what reading it back gives.
        return a.get("Stage").push(property, value).op(Actions.SET_MEMBER).get("Stage." + property).trace();
    }

    @Test
    public void stageSizeScaleModeAlignAndOnResize() throws Exception {
        Traces traces = Traces.capture();
        Actions script = new Actions().push("l", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        script.get("l").push("onResize").function("", new String[0], new Actions().push("resize ")
                .get("Stage.width").op(Actions.ADD2).trace()).op(Actions.SET_MEMBER)
                .get("l").push(1).get("Stage").push("addListener").op(Actions.CALL_METHOD).op(Actions.POP)
                .get("Stage.width").trace().get("Stage.height").trace().get("Stage.scaleMode").trace();
        for (String mode : new String[] {"showAll", "exactFit", "noBorder", "noScale"}) {
            set(script, "scaleMode", mode);
        }
        set(set(script, "align", "BR"), "align", "TL").push("end").trace();
        final MIDlet player = play(Emulator.descriptor(), new Swf(176, 208, 12).background(0xFFFFFF)
                .rectangle(1, 0, 0, 20, 20, 0xFF0000, 0, 0).place(1, 1, 0, 0).doAction(script.bytes()).showFrame());
        assertTrue(traces.lines().toString(), traces.waitFor("end"));
        // noScale at first: the stage is the 176x220 screen; the switch back to noScale resizes
        assertEquals(Arrays.asList("176", "220", "noScale", "showAll", "exactFit", "noBorder", "resize 176",
                "noScale", "BR", "TL", "end"), traces.lines());
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                // noScale with align TL: the 20-pixel square sits at the screen corner without the
                // 6-row shift, so it ends between pixels 19 and 21.
                return Emulator.pixel(player, 19, 19) == 0xFF0000 && Emulator.pixel(player, 21, 21) == 0xFFFFFF;
            }
        }));
    }

    @Test
    public void showAllDrawsAHalfSizeMovieAtTwiceItsSize() throws Exception {
        Actions script = set(new Actions(), "scaleMode", "showAll");
        // an 88x104 movie on the 176x220 screen: its 20-pixel square covers 40 pixels, 6 below the top
        final MIDlet player = play(Emulator.descriptor(), new Swf(88, 104, 12).background(0xFFFFFF)
                .rectangle(1, 0, 0, 20, 20, 0xFF0000, 0, 0).place(1, 1, 0, 0).doAction(script.bytes()).showFrame());
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                // Red covers x 0 to 39 and y 6 to 45; (41, 47) lies past both edges.
                return Emulator.pixel(player, 39, 45) == 0xFF0000 && Emulator.pixel(player, 41, 47) == 0xFFFFFF;
            }
        }));
    }

    @Test
    public void landscapeTurnsThePictureAndTheDirectionKeys() throws Exception {
        Traces traces = Traces.capture();
        Actions script = new Actions().push("l", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        script.get("l").push("onKeyDown").function("", new String[0], new Actions().push(0).get("Key")
                .push("getCode").op(Actions.CALL_METHOD).trace()).op(Actions.SET_MEMBER)
                .get("l").push(1).get("Key").push("addListener").op(Actions.CALL_METHOD).op(Actions.POP);
        Map<String, String> props = Emulator.descriptor();
        props.put("orientation", "landscape");
        // a 208x176 movie centred on the 176x220 screen, turned a quarter clockwise: (x, y) shows at (176 - y, x + 6)
        final MIDlet player = play(props, new Swf(208, 176, 12).background(0x00FF00)
                .rectangle(1, 0, 0, 40, 20, 0xFF0000, 0, 0).place(1, 1, 10, 10).doAction(script.bytes()).showFrame());
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                // Screen (147, 17) and (165, 55) are movie (11, 29) and (49, 11), inside the 40x20
                // rectangle at (10, 10); (145, 17) is movie (11, 31), just below it, and (11, 17)
                // is movie (11, 165).
                return Emulator.pixel(player, 147, 17) == 0xFF0000 && Emulator.pixel(player, 165, 55) == 0xFF0000
                        && Emulator.pixel(player, 11, 17) == 0x00FF00 && Emulator.pixel(player, 145, 17) == 0x00FF00;
            }
        }));
        // the keys Up, Down, Left, Right (JAD codes -1, -2, -3, -4) reach the movie as Left, Right, Down, Up
        PlayerCanvas canvas = (PlayerCanvas) Emulator.current(player);
        // Key codes 37, 39, 40 and 38 are Left, Right, Down and Up.
        String[] codes = {"37", "39", "40", "38"};
        for (int i = 0; i < 4; i++) {
            canvas.keyPressed(-1 - i);
            assertTrue(traces.lines().toString(), traces.waitFor(codes[i]));
            canvas.keyReleased(-1 - i);
            Thread.sleep(100);
        }
        // Only onKeyDown traces: each press gives one line, each release none.
        assertEquals(Arrays.asList(codes), traces.lines());
    }
}
