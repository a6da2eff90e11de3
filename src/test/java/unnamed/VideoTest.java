package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.Consumer;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;

/** Job 22: scripts play a video file through VideoStream and VideoWindow on the phone's player (the stand-in). */
public class VideoTest {
    /**
     * name = new type() with no arguments; returns s for chaining.
     */
    private static Actions create(Actions s, String name, String type) {
        return s.push(name, 0, type).op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
    }

    /** stream.onStatus = function (st) { trace(stream + " " + st); if (st == status) { then } }. */
    private static void onStatus(Actions s, String stream, int status, Consumer<Actions> then) {
        Actions f = new Actions().push(stream + " ").get("st").op(Actions.ADD2).trace();
        // NOT of the equality jumps to "end" unless st equals status, so then runs only on that
        // status.
        f.get("st").push(status).op(Actions.EQUALS2).op(Actions.NOT).ifTrue("end");
        then.accept(f);
        s.get(stream).push("onStatus").function("", new String[] {"st"}, f.label("end")).op(Actions.SET_MEMBER);
    }

    private static void play(Actions s) throws Exception {
        // 8000 bytes: half a second at the stand-in's 128 kbit/s
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/videos/clip.3gp"), new byte[8000]);
        Emulator.installMovie(Swf.container(new Swf(176, 208, 12).doAction(s.bytes()).showFrame().bytes()));
        // Cleared so the search below sees only this run's output.
        DeviceModulesTest.CONSOLE.reset();
        Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
    }

    /** Each text printed, in this order. */
    private static void assertPrintedInOrder(String... texts) throws Exception {
        // Waits for the last text only; the loop then checks all of them in the console as it
        // stands at that moment.
        assertTrue(Emulator.waitFor(() -> DeviceModulesTest.CONSOLE.toString().contains(texts[texts.length - 1])));
        String console = DeviceModulesTest.CONSOLE.toString();
        // at moves past each match, so each text must appear after the previous one, and a
        // repeated text such as "Player.start at" must match a later occurrence.
        for (int i = 0, at = 0; i < texts.length; at += texts[i++].length()) {
            at = console.indexOf(texts[i], at);
            assertTrue(texts[i] + " in " + console, at >= 0);
        }
    }

    @Test
    public void aVideoOpensInItsWindowPausesResumesAndPlaysToTheEnd() throws Exception {
        Actions s = new Actions();
        create(create(s, "s", "VideoStream"), "w", "VideoWindow");
        s.method("w", "setPosition", 10, 20, 120, 90).op(Actions.POP);
        s.get("w._x").trace().get("w._y").trace().get("w._width").trace().get("w._height").trace();
        s.get("s").push(1).get("w").push("attachStream").op(Actions.CALL_METHOD).op(Actions.POP);
        Actions f = new Actions().push("status ").get("st").op(Actions.ADD2).trace();
        // On status 5 the first time, paused is set and the stream paused; later 5s skip to end;
        // on status 4, play resumes.
        f.get("st").push(5).op(Actions.EQUALS2).op(Actions.NOT).ifTrue("resume").get("paused").ifTrue("end");
        f.push("paused", true).op(Actions.SET_VARIABLE).method("s", "pause").op(Actions.POP).jump("end");
        f.label("resume").get("st").push(4).op(Actions.EQUALS2).op(Actions.NOT).ifTrue("end");
        f.method("s", "play").op(Actions.POP).label("end");
        s.get("s").push("onStatus").function("", new String[] {"st"}, f).op(Actions.SET_MEMBER);
        s.method("s", "open", "clip.3gp").op(Actions.POP);
        play(s);
        // 500000 is microseconds: 8000 bytes are 64000 bits, half a second at 128 kbit/s.
        assertPrintedInOrder("JSWF: 10\nJSWF: 20\nJSWF: 120\nJSWF: 90\n", "JSWF: status 3\n",
                "VideoControl.setDisplayLocation(10, 20)\nVideoControl.setDisplaySize(120, 90)\n",
                "Player.start at 0\nJSWF: status 5\n", "Player.stop at", "JSWF: status 4\n",
                "Player.setMediaTime(", "Player.start at", "JSWF: status 5\n", "end of media at 500000\n",
                "JSWF: status 6\n", "Player.close\nJSWF: status 1\n");
    }

    @Test
    public void closingWhilePlayingClosesThePlayerAndAMissingFileIsNotFound() throws Exception {
        Actions s = new Actions();
        create(create(create(s, "a", "VideoStream"), "b", "VideoStream"), "w", "VideoWindow");
        s.get("a").push(1).get("w").push("attachStream").op(Actions.CALL_METHOD).op(Actions.POP);
        // Opening a stream that is already playing traces "again false"; it is then closed, and b
        // opens a file that does not exist.
        onStatus(s, "a", 5, f -> f.push("again ").method("a", "open", "clip.3gp").op(Actions.ADD2).trace()
                .method("w", "setVolume", 50).op(Actions.POP).method("a", "close").op(Actions.POP)
                .method("b", "open", "gone.3gp").op(Actions.POP));
        onStatus(s, "b", -1, f -> { });
        s.method("a", "setBufferTime", 5).op(Actions.POP).method("a", "open", "clip.3gp").op(Actions.POP);
        play(s);
        assertPrintedInOrder("JSWF: a 3\n", "JSWF: a 5\nJSWF: again false\nVolumeControl.setLevel(50)\nJSWF: a 2\n",
                "Player.stop at", "Player.close\nJSWF: a 1\nJSWF: b 3\n", "JSWF: b 7\n");
    }

    @Test
    public void aStreamDescribedOverHttpWithOnlyVideoOrOnlyAudioPlaysItsControlUrl() throws Exception {
        harness.Http http = new harness.Http();
        // Both descriptions share this control line, the file URL of the clip written by play, and
        // differ only in the m= line.
        String session = "v=0\r\ns=clip\r\na=control:file:///root1/jswf/videos/clip.3gp\r\n";
        http.answer("/video.sdp", (session + "m=video 0 RTP/AVP 96\r\n").getBytes("US-ASCII"));
        http.answer("/audio.sdp", (session + "m=audio 0 RTP/AVP 97\r\n").getBytes("US-ASCII"));
        Actions s = new Actions();
        create(create(s, "v", "VideoStream"), "a", "VideoStream");
        onStatus(s, "v", -1, f -> { });
        onStatus(s, "a", -1, f -> { });
        s.method("v", "open", http.url("/video.sdp")).op(Actions.POP).method("a", "open", http.url("/audio.sdp")).op(Actions.POP);
        play(s);
        // The two streams interleave, so order is checked within each stream only.
        assertPrintedInOrder("JSWF: v 3\n", "JSWF: v 5\n");
        assertPrintedInOrder("JSWF: a 3\n", "JSWF: a 5\n");
        http.stop();
    }
}
