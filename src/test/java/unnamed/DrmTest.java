package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.quadarix.hosts.cldc.MobileCLDCHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import harness.Emulator;
import harness.Swf;

/** Job 23: the licence checks of TextCodec.load on each kind of container, and a refusal in the DRM dialog. */
public class DrmTest {
    /** A host that sets up the device (descriptor, file system) and loads nothing. */
    public static class IdleHost extends MobileCLDCHost {
        /**
         * Loads nothing, so the device is set up with no movie taking part and TextCodec can be
         * driven directly.
         */
        public void loadSwf(String path) {
        }
    }

    private static final byte[] MOVIE = new Swf(176, 208, 12).background(0xFFFFFF).showFrame().bytes();
    private static final File ROOT = new File(Emulator.FILESYSTEM, "root1/jswf");
    private static final LocalizedStrings TEXTS = new LocalizedStrings();

    private static TextCodec load(byte[] data) {
        TextCodec drm = new TextCodec("file:///root1/jswf/movie.mbs");
        drm.load(data);
        return drm;
    }

    @Test
    public void containersAreRefusedUntilTheirChecksPassAndFreeContentPlays() throws Exception {
        Emulator.start(Emulator.descriptor(), IdleHost.class.getName());
        // A config next to the content is read only when its hash matches: this one's message 9 stays unused.
        StringBuffer hash = new StringBuffer();
        while (hash.length() < 86) {
            hash.append('A');
        }
        Emulator.write(new File(ROOT, "MachBlue.drm"), ("<drm-config hash=\"" + hash + "\"><drm-message id=\"9\""
                + " lang=\"en\">Replaced</drm-message></drm-config>").getBytes("US-ASCII"));
        // A file in the certificate's place that is no certificate.
        Emulator.write(new File(ROOT, "drm/MachBlue/0000001200000034.cer"), new byte[300]);
        try {
            byte[] badVersion = Swf.container(MOVIE);
            // Changing byte 4 of the container header gives error -102 with the built-in message
            // 9; the config's replacement is not used.
            badVersion[4] = 2;
            TextCodec drm = load(badVersion);
            assertEquals("(-102) " + TEXTS.getErrorMessage(9), drm.error);
            // Each denied load here gives no key data.
            assertTrue(drm.isDenied() && drm.hasCertificate());
            assertNull(drm.getKeyData());

            // Made for a newer player: no error yet, the dialog asks the content's server ("player too old").
            drm = load(Swf.container(MOVIE, 0, 7, TextCodec.version + 1, "http://127.0.0.1:1/drm"));
            assertNull(drm.error);
            assertTrue(drm.isDenied() && !drm.isRequested());
            assertNull(drm.getKeyData());

            // Editor and service codes without a valid certificate: the dialog asks for one.
            drm = load(Swf.container(MOVIE, 12, 34, TextCodec.version, "http://127.0.0.1:1/drm"));
            assertNull(drm.error);
            assertTrue(drm.isDenied() && drm.isRequested() && !drm.isVerified());
            assertNull(drm.getKeyData());

            drm = load(Swf.container(MOVIE));
            assertTrue(drm.isLoaded() && !drm.isDenied());
            assertEquals(MOVIE.length, drm.getDataLength());
            byte[] movie = new byte[MOVIE.length];
            // Only the first getDataLength() bytes are compared; the returned array may be longer.
            System.arraycopy(drm.getKeyData(), 0, movie, 0, movie.length);
            assertArrayEquals("the header is stripped", MOVIE, movie);
        } finally {
            // Removing the files keeps them out of later tests.
            new File(ROOT, "MachBlue.drm").delete();
            new File(ROOT, "drm/MachBlue/0000001200000034.cer").delete();
        }
    }

    @Test
    public void playerTooOldAskTheServerRetryThenCancelEndsTheMidlet() throws Exception {
        final Vector requests = new Vector();
        final Semaphore answer = new Semaphore(0);
        // Port 0 lets the system pick a free port, which getAddress() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/drm", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                requests.addElement(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
                // Holds each reply until the test releases a permit, so the loading screen can be
                // seen while the request is open.
                answer.acquireUninterruptibly();
                byte[] body = "no licence here".getBytes("US-ASCII");
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            Emulator.installMovie(Swf.container(MOVIE, 0, 7, TextCodec.version + 1,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/drm"));
            final MIDlet player = Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
            // -6 leaves the first dialog and sends the request, as Retry does below.
            SplashCanvas screen = waitForScreen(player, TEXTS.getString(12), null);
            screen.keyPressed(-6);
            waitForScreen(player, TEXTS.getString(5), screen); // Loading data... Please wait.
            assertTrue(Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return requests.size() == 1;
                }
            }));
            String request = (String) requests.elementAt(0);
            // Only the start and the end are checked; the language value between them is left
            // open.
            assertTrue(request, request.startsWith("Request=<drm-request language=") && request.endsWith("><url-player>"
                    + "<editor-id>0</editor-id><service-id>7</service-id><current-version>19398810</current-version>"
                    + "<version>19398811</version></url-player></drm-request>"));
            answer.release();
            // A reply that holds no licence ends in error -115 with message 11.
            String failed = "(-115) " + TEXTS.getErrorMessage(11);
            screen = waitForScreen(player, failed, null);
            screen.keyPressed(-6); // Retry
            // The permit may come before the second request arrives; it is kept until the handler
            // takes it.
            answer.release();
            // Passing the old screen makes the wait need a new screen object, not the one already
            // showing the same text.
            screen = waitForScreen(player, failed, screen);
            assertEquals(2, requests.size());
            screen.keyPressed(-7); // Cancel
            assertTrue("Cancel ends the MIDlet", Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return Emulator.ended(player);
                }
            }));
        } finally {
            server.stop(0);
            new File(ROOT, "movie.mbs").delete();
        }
    }

    /** Waits for a DRM screen (not the old one) showing the text. */
    private static SplashCanvas waitForScreen(final MIDlet player, final String text, final Displayable old)
            throws Exception {
        // text is a private field of SplashCanvas, read by reflection.
        final Field shown = SplashCanvas.class.getDeclaredField("text");
        shown.setAccessible(true);
        final SplashCanvas[] found = new SplashCanvas[1];
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                Displayable now = Emulator.current(player);
                if (now instanceof SplashCanvas && now != old && text.equals(shown.get(now))) {
                    found[0] = (SplashCanvas) now;
                }
                return found[0] != null;
            }
        });
        // waitFor's result is not used; this assertion names the text that never showed.
        assertTrue("screen: " + text, found[0] != null);
        return found[0];
    }
}
