package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Actions;
import harness.Emulator;
import harness.Server;
import harness.Swf;
import harness.Traces;

/**
 * Job 20: System.launch(remote movie) then VM.quitApplet -> NavigationController.restart -> UpdateDialog
 * (ProgressForm, FileUtil.copyDocument into filesystem.root through ".tmp") -> the alert.
 */
public class UpdateTest {
    /**
     * Where installMovie puts the player's movie; the update must overwrite exactly this file.
     */
    private static final File MOVIE = new File(Emulator.FILESYSTEM, "root1/jswf/movie.mbs");
    /**
     * A one-frame movie whose only trace shows, after the restart, that the downloaded bytes are
     * the ones playing.
     */
    private static final byte[] NEW = Swf.container(new Swf(176, 208, 12)
            .doAction(new Actions().push("new movie").trace().bytes()).showFrame().bytes());

    /** Installs and plays a movie launching the URL in frame 2, then quitting; its bytes. */
    private static byte[] update(String url) throws Exception {
        // System.launch(url) then VM.quitApplet(): each call pushes its arguments and count, then
        // the object from GET_VARIABLE and the method name.
        Actions frame2 = new Actions().push(url, 1, "System").op(Actions.GET_VARIABLE).push("launch")
                .op(Actions.CALL_METHOD).push(0, "VM").op(Actions.GET_VARIABLE).push("quitApplet")
                .op(Actions.CALL_METHOD).op(Actions.STOP);
        // Frame 1 is empty, so the launch runs only once frame 2 is reached.
        byte[] movie = Swf.container(new Swf(176, 208, 12).showFrame().doAction(frame2.bytes()).showFrame().bytes());
        Emulator.installMovie(movie);
        Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
        return movie;
    }

    /** The screen once it is one of this class. */
    private static Displayable shown(final Class<?> screen) throws Exception {
        // Taken before waiting so every check asks about the same MIDlet.
        final MIDlet player = MIDletBridge.getCurrentMIDlet();
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return screen.isInstance(Emulator.current(player));
            }
        }));
        return Emulator.current(player);
    }

    @Test
    public void theNewMovieIsWrittenAndPlaysAfterTheRestart() throws Exception {
        Server server = new Server("/movie.mbs", NEW, 1000, false);
        update(server.url("/movie.mbs"));
        MIDlet player = MIDletBridge.getCurrentMIDlet();
        assertEquals("Mise à jour", shown(ProgressForm.class).getTitle());
        Alert done = (Alert) shown(Alert.class);
        assertEquals("Mise à jour", done.getTitle());
        assertEquals("Mise à jour terminée. Veuillez S.V.P. redémarrer.", done.getString());
        assertArrayEquals(NEW, Emulator.read(MOVIE));
        // The download is written beside the movie with ".tmp" added; none may be left afterwards.
        assertFalse(new File(MOVIE.getPath() + ".tmp").exists());
        // Its OK ends the MIDlet; the next start plays the new movie.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(done)).commandAction(Alert.DISMISS_COMMAND, done);
        assertTrue(Emulator.ended(player));
        // Captured before the start so the new movie's first trace is not missed.
        Traces traces = Traces.capture();
        Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
        assertTrue(traces.waitFor("new movie"));
        server.stop();
    }

    @Test
    public void aFailedDownloadGivesTheErrorAlertAndKeepsTheMovie() throws Exception {
        // Only /elsewhere.mbs is served, so the request for /movie.mbs fails.
        Server server = new Server("/elsewhere.mbs", NEW, 0, false);
        byte[] old = update(server.url("/movie.mbs"));
        assertEquals("Erreur", shown(Alert.class).getTitle());
        assertArrayEquals(old, Emulator.read(MOVIE));
        assertFalse(new File(MOVIE.getPath() + ".tmp").exists());
        server.stop();
    }
}
