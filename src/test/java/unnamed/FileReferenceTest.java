package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Server;
import harness.Swf;
import harness.Traces;

/** Job 18: new FileReference(file) -> FileReferenceClass -> FileDownloadTask -> FileUtil.copyDocument. */
public class FileReferenceTest {
    private static final File FILE = new File(Emulator.FILESYSTEM, "root1/jswf/dl/got.bin");
    /**
     * Both tests assert this sibling file is gone afterwards, on success and on failure alike.
     */
    private static final File TMP = new File(FILE.getPath() + ".tmp");

    /**
     * The 3000 bytes must match the "3000" the movie traces. Bytes wrap (i = 40 gives 280, stored
     * as 24), so the content is not constant and a misordered or short copy fails the array
     * comparison.
     */
    private static byte[] body() {
        byte[] body = new byte[3000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        return body;
    }

    /**
     * A movie downloading the URL into ./dl/got.bin, tracing the listener's events; twelve frames after
     * onComplete it removes the file.
     */
    private static Traces play(String url) throws Exception {
        Actions onProgress = new Actions().push("progress ").get("loaded").op(Actions.ADD2).push("/").op(Actions.ADD2)
                .get("total").op(Actions.ADD2).trace();
        // Setting done is what releases the loop frame's twelve-frame countdown.
        Actions onComplete = new Actions().push("complete ").get("f.name").op(Actions.ADD2).push(" ")
                .op(Actions.ADD2).get("f.size").op(Actions.ADD2).push(" ").op(Actions.ADD2).push(0).get("f.modificationDate")
                .push("getFullYear").op(Actions.CALL_METHOD).op(Actions.ADD2).trace().push("done", true).op(Actions.SET_VARIABLE);
        Actions onIOError = new Actions().push("ioerror ").get("f.name").op(Actions.ADD2).trace();
        // FileReference gets one argument, the relative path. The result of download() is traced
        // right after.
        Actions start = new Actions().push("fr", "./dl/got.bin", 1, "FileReference").op(Actions.NEW_OBJECT)
                .op(Actions.SET_VARIABLE).push("l", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE)
                .get("l").push("onProgress").function("", new String[] {"f", "loaded", "total"}, onProgress)
                .op(Actions.SET_MEMBER).get("l").push("onComplete").function("", new String[] {"f"}, onComplete)
                .op(Actions.SET_MEMBER).get("l").push("onIOError").function("", new String[] {"f"}, onIOError)
                .op(Actions.SET_MEMBER).get("l").push(1).get("fr").push("addListener").op(Actions.CALL_METHOD)
                .op(Actions.POP).method("fr", "download", url).trace().push("n", 0).op(Actions.SET_VARIABLE);
        // Until done is set, this only jumps back. Afterwards n counts passes, and at 12 it traces
        // "removed " plus the result of remove().
        Actions loop = new Actions().get("done").op(Actions.NOT).ifTrue("next").push("n").get("n")
                .op(Actions.INCREMENT).op(Actions.SET_VARIABLE).get("n").push(12).op(Actions.EQUALS2)
                .op(Actions.NOT).ifTrue("next").push("removed ").method("fr", "remove").op(Actions.ADD2).trace()
                .label("next").gotoFrame(1).op(Actions.PLAY);
        // Frame 1 sets things up, frame 2 is empty, and frame 3 holds the loop.
        Emulator.installMovie(Swf.container(new Swf(176, 208, 12).doAction(start.bytes()).showFrame().showFrame()
                .doAction(loop.bytes()).showFrame().bytes()));
        // Capture starts before the player so no early trace is lost.
        Traces traces = Traces.capture();
        Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
        return traces;
    }

    @Test
    public void downloadsIntoTheFileWithProgressAndCompletionThenRemovesIt() throws Exception {
        // Clears a file left from an earlier run, so the read below can only see this download.
        FILE.delete();
        Server server = new Server("/data.bin", body(), 1200, false);
        Traces traces = play(server.url("/data.bin"));
        // name, size and the year the file was written
        assertTrue(traces.lines().toString(), traces.waitFor("complete file:///root1/jswf/dl/got.bin 3000 "
                + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)));
        assertArrayEquals(body(), Emulator.read(FILE));
        assertFalse(TMP.exists());
        // (?s) lets .* span lines. Loaded must be at least 1 and total exactly 3000.
        assertTrue(traces.lines().toString(), traces.text().matches("(?s).*JSWF: progress [1-9][0-9]*/3000.*"));
        assertTrue(traces.waitFor("removed true"));
        assertFalse(FILE.exists());
        server.stop();
    }

    @Test
    public void aBrokenDownloadReportsAnIOErrorAndLeavesTheFileAsItWas() throws Exception {
        // These three bytes must survive the failed download untouched.
        Emulator.write(FILE, new byte[] {1, 2, 3});
        Server server = new Server("/data.bin", body(), 200, true);
        Traces traces = play(server.url("/data.bin"));
        assertTrue(traces.waitFor("ioerror file:///root1/jswf/dl/got.bin"));
        assertArrayEquals(new byte[] {1, 2, 3}, Emulator.read(FILE));
        assertFalse(TMP.exists());
        server.stop();
    }
}
