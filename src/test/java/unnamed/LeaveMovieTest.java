package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;
import harness.Traces;

/** Job 19: System.launch -> LaunchFunction -> NavigationController.handleUrl; VM.quitApplet -> MediaController. */
public class LeaveMovieTest {
    /** A movie tracing its name in frame 1 and running the script in frame 2. */
    private static byte[] movie(String name, Actions frame2) {
        // STOP after frame 2's script keeps the launch from running again.
        return Swf.container(new Swf(176, 208, 12).doAction(new Actions().push(name).trace().bytes()).showFrame()
                .doAction(frame2.op(Actions.STOP).bytes()).showFrame().bytes());
    }

    /** trace("launch " + System.launch(url)) */
    private static Actions launch(Actions a, String url) {
        // "launch " stays under the call's result on the stack, so ADD2 prefixes it.
        return a.push("launch ", url, 1, "System").op(Actions.GET_VARIABLE).push("launch").op(Actions.CALL_METHOD)
                .op(Actions.ADD2).trace();
    }

    /**
     * False if the MIDlet does not end within the wait.
     */
    private static boolean ends(final MIDlet player) throws Exception {
        return Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.ended(player);
            }
        });
    }

    @Test
    public void launchingALocalMovieOpensItAndQuitAppletEndsIt() throws Exception {
        Emulator.installMovie(movie("first", launch(new Actions(), "file:///root1/jswf/other.mbs")));
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/other.mbs"),
                movie("other", new Actions().push(0, "VM").op(Actions.GET_VARIABLE).push("quitApplet")
                        .op(Actions.CALL_METHOD)));
        Traces traces = Traces.capture();
        MIDlet player = Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
        assertTrue(traces.waitFor("launch true"));
        // The opened movie's first trace comes before the launching call's own trace.
        assertEquals(asList("first", "other", "launch true"), traces.lines());
        assertTrue("VM.quitApplet ends the MIDlet", ends(player));
    }

    @Test
    public void whichUrlsGoWhere() throws Exception {
        // Too short: nothing; a remote movie: kept for the update (job 20); a file that is no movie: the platform.
        Actions urls = launch(launch(new Actions(), "a.sw"), "http://127.0.0.1:9/x.MBF");
        Emulator.installMovie(movie("first", launch(urls, "file:///root1/jswf/notes.txt")));
        Traces traces = Traces.capture();
        MIDlet player = Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
        assertTrue(traces.waitFor("launch true"));
        assertEquals(asList("first", "launch false", "launch false", "launch true"), traces.lines());
        // Handing the text file to the platform ends the player.
        assertTrue(ends(player));
        assertTrue(traces.text().contains("the following URL: file:///root1/jswf/notes.txt"));
        // The remote movie URL never reaches the platform request.
        assertFalse(traces.text().contains("x.MBF"));
    }
}
