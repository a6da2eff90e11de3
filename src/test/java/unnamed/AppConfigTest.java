package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.Test;

import com.quadarix.hosts.cldc.MobileCLDCHost;

import harness.Emulator;

/** Job 1: the descriptor read by AppConfig.loadConfig through the MIDlet's own getAppProperty. */
public class AppConfigTest {
    /** A host that records the movie it is asked to load instead of playing it. */
    public static class RecordingHost extends MobileCLDCHost {
        /**
         * The field is static because the emulator builds the host itself from the class name.
         */
        static String loaded;

        public void loadSwf(String path) {
            loaded = path;
        }
    }

    private static MobileCLDCHost start(Map<String, String> props) throws Exception {
        // Clearing the field keeps a previous test's path from satisfying this test's assertions.
        RecordingHost.loaded = null;
        return (MobileCLDCHost) Emulator.start(props, RecordingHost.class.getName());
    }

    @Test
    public void readsTheDescriptorCreatesTheRootAndFindsTheMovieInTheJar() throws Exception {
        MobileCLDCHost host = start(Emulator.descriptor());
        assertEquals("file:///root1/jswf/", AppConfig.fileSystemRoot);
        assertEquals("movie.mbs", AppConfig.swfFile);
        assertEquals("MicroEmulator-2.0", AppConfig.userAgent);
        assertEquals(4, AppConfig.maxSocketCount);
        assertEquals(20000L, AppConfig.powerTimerPeriod);
        assertEquals("qvga", AppConfig.screenType);
        assertTrue(AppConfig.portrait);
        // Fourteen key codes are read. Only the first thirteen come from the descriptor, and slot
        // 13 is checked separately.
        assertArrayEquals(new int[] {-6, -7, -3, -4, -1, -2, -5, -8, -11, -12, -10, -13, -14},
                copy(AppConfig.keyCodes, 13));
        assertEquals(Integer.MIN_VALUE, AppConfig.keyCodes[13]);
        // Configured negative codes pass, unknown negative codes are dropped, characters always pass.
        assertEquals(1, AppConfig.getKeyState(-6));
        assertEquals(0, AppConfig.getKeyState(-99));
        assertEquals(1, AppConfig.getKeyState('5'));
        assertTrue(new File(Emulator.FILESYSTEM, "root1/jswf").isDirectory());
        assertTrue(host.started);
        assertEquals("/res/movie.mbs", RecordingHost.loaded);
    }

    @Test
    public void prefersTheMovieOnTheFileSystem() throws Exception {
        // A single byte is enough. A file at the root wins over the movie in the jar, and finally
        // removes it so other tests see the jar again.
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/movie.mbs"), new byte[] {1});
        try {
            start(Emulator.descriptor());
            assertEquals("file:///root1/jswf/movie.mbs", RecordingHost.loaded);
        } finally {
            new File(Emulator.FILESYSTEM, "root1/jswf/movie.mbs").delete();
        }
    }

    @Test
    public void aMalformedRequiredPropertyLoadsTheDefaultsAndNoMovie() throws Exception {
        Map<String, String> props = Emulator.descriptor();
        // A non-numeric key code together with a missing user agent is enough to make every field
        // fall back to its default, leave the movie unset and keep the host from starting.
        props.put("keyCode.Left", "left");
        props.remove("httpclient.useragent");
        MobileCLDCHost host = start(props);
        assertEquals("file:///root1/", AppConfig.fileSystemRoot);
        assertEquals("WTK", AppConfig.userAgent);
        assertEquals(5, AppConfig.maxSocketCount);
        assertArrayEquals(new int[] {-6, -7, -3, -4, -1, -2, -5}, copy(AppConfig.keyCodes, 7));
        assertNull(AppConfig.swfFile);
        assertNull(RecordingHost.loaded);
        assertTrue(!host.started);
    }

    @Test
    public void landscapeRotatesTheDirectionKeysAndDownOnlyKeysAreMarked() throws Exception {
        Map<String, String> props = Emulator.descriptor();
        props.put("orientation", "Landscape");
        props.put("keyFilter.DownOnly", "Select,VolUp");
        start(props);
        assertTrue(!AppConfig.portrait);
        // left <- up, up <- right, right <- down, down <- left
        assertArrayEquals(new int[] {-1, -2, -4, -3}, new int[] {AppConfig.keyCodes[2], AppConfig.keyCodes[3],
                AppConfig.keyCodes[4], AppConfig.keyCodes[5]});
        // Keys listed under keyFilter.DownOnly (Select at -5, VolUp at -14) report state 2. Other
        // configured keys report 1.
        assertEquals(2, AppConfig.getKeyState(-5));
        assertEquals(2, AppConfig.getKeyState(-14));
        assertEquals(1, AppConfig.getKeyState(-6));
    }

    /**
     * Copies the first n entries. n must not exceed values.length.
     */
    private static int[] copy(int[] values, int n) {
        int[] out = new int[n];
        System.arraycopy(values, 0, out, 0, n);
        return out;
    }
}
