package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import harness.Emulator;
import harness.Swf;

/** Job 3: a movie's frames at its frame rate, a sprite's own timeline; the display list and dirty-region rules. */
public class PlayMovieTest {
    /**
     * state() compares exact RGB, so the squares use pure colours.
     */
    private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;

    private static MIDlet play(byte[] movie) throws Exception {
        Emulator.installMovie(Swf.container(movie));
        return Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
    }

    /** One letter per point: R, B, G (green), W (white), ? (anything else). */
    private static String state(MIDlet player, int[] points) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < points.length; i += 2) {
            int c = Emulator.pixel(player, points[i], points[i + 1]);
            s.append(c == RED ? 'R' : c == BLUE ? 'B' : c == GREEN ? 'G' : c == 0xFFFFFF ? 'W' : '?');
        }
        return s.toString();
    }

    /** Waits for the state; returns when it was seen. */
    private static long await(final MIDlet player, final int[] points, final String expected) throws Exception {
        assertTrue(expected + " (now " + state(player, points) + ")", Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return state(player, points).equals(expected);
            }
        }));
        // The time the state was first seen is used to measure the frame rate.
        return System.currentTimeMillis();
    }

    @Test
    public void framesMoveAddAndRemoveCharactersAtTheFrameRateWhileASpritePlaysItsOwnTimeline() throws Exception {
        // sprite 3: a red square that goes down and back, two frames
        Swf sprite = new Swf(0, 0, 0).place(1, 1, 0, 0).showFrame().move(1, 0, 30).showFrame();
        byte[] movie = new Swf(176, 208, 5).background(GREEN)
                .rectangle(1, 0, 0, 20, 20, RED, 0, 0).rectangle(2, 0, 0, 20, 20, BLUE, 0, 0).sprite(3, sprite)
                .placeObject(1, 1, 10, 10).place(3, 3, 100, 10).showFrame()
                .move(1, 40, 10).place(2, 2, 10, 50).showFrame()
                .removeObject(1, 1).remove(2).showFrame().bytes();
        MIDlet player = play(movie);
        // the root's square at its two places, the blue square, the sprite's square at its two places, the background
        int[] points = {20, 20, 50, 20, 20, 60, 110, 20, 110, 50, 150, 150};
        long first = await(player, points, "RGGRGG");
        await(player, points, "GRBGRG");
        await(player, points, "GGGRGG");
        long fourth = await(player, points, "RGGGRG"); // the root's frame 1 again, the sprite's frame 2
        // Three frame steps at 5 fps take 600 ms. The bounds leave room for scheduling delay.
        assertTrue("three frames at 5 fps: " + (fourth - first) + " ms", fourth - first > 450 && fourth - first < 1500);
    }

    @Test
    public void depthsReplacementGoingBackToTheFirstFrameAndOnlyChangedRegionsRedrawn() throws Exception {
        byte[] movie = new Swf(176, 208, 5).background(0xFFFFFF)
                .rectangle(1, 0, 0, 40, 40, RED, 0, 0).rectangle(2, 0, 0, 40, 40, BLUE, 0, 0)
                .rectangle(3, 0, 0, 40, 40, GREEN, 0, 0)
                .place(1, 1, 10, 10).place(2, 2, 30, 30).showFrame()
                .move(1, 40, 40).showFrame()
                .replace(3, 2, 30, 30).showFrame().bytes();
        MIDlet player = play(movie);
        // red alone, the overlap, red's second place (the movie centred 6 pixels down the screen)
        int[] points = {15, 21, 45, 51, 75, 81};
        await(player, points, "RBW");               // the higher depth is drawn over the lower one
        // marks in the buffer: one where red leaves (redrawn), one where nothing changes (left alone)
        Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        Graphics g = ((Image) buffer.get(Emulator.current(player))).getGraphics();
        g.setColor(0x123456);
        // Inside red's first place, so this mark is repainted when red moves.
        g.fillRect(12, 18, 2, 2);
        g.fillRect(150, 150, 2, 2);
        await(player, points, "WBR");               // red moved under blue
        assertEquals(0xFFFFFF, Emulator.pixel(player, 12, 18));
        assertEquals(0x123456, Emulator.pixel(player, 150, 150));
        await(player, points, "WGR");               // depth 2 replaced by the green square
        // Looping to frame 1 must restore red's first place and put blue back in place of green.
        await(player, points, "RBW");               // frame 1 again: red back at its first place, blue back
    }

    @Test
    public void aNamedPlacementOverAnUnnamedOneOnItsFrameAndANestedClipsUrlIsItsMovies() throws Exception {
        harness.Traces traces = harness.Traces.capture();
        // Traces a._name, whether a._url equals _root._url, and then _root._url.
        harness.Actions s = new harness.Actions().get("a._name").trace().get("a._url").get("_root._url")
                .op(harness.Actions.EQUALS2).trace().get("_root._url").trace();
        // Two placements at depth 1 on the same frame, and only the second one is named "a".
        play(new Swf(176, 208, 12).rectangle(1, 0, 0, 20, 20, RED, 0, 0).sprite(2, new Swf(0, 0, 0).place(1, 1, 0, 0)
                .showFrame()).place(2, 1, 10, 10).place(2, 1, 10, 10, "a").doAction(s.bytes()).showFrame().bytes());
        assertTrue(traces.lines().toString(), traces.waitFor("file:///root1/jswf/movie.mbs"));
        assertEquals(java.util.Arrays.asList("a", "true", "file:///root1/jswf/movie.mbs"), traces.lines());
    }

    @Test
    public void aJwsMovieAcquiredTwiceIsCountedTwice() throws Exception {
        byte[] pws = new Swf(176, 208, 12).showFrame().bytes();
        pws[0] = 'P';
        // "JWS\0", then the length of the P-signed movie, then 0, then the movie itself.
        byte[] jws = new Swf.Bits().raw("JWS\0".getBytes("US-ASCII")).u16(pws.length).u16(0).raw(pws).bytes();
        ReferenceCache cache = new ReferenceCache();
        cache.acquire(new BitBuffer(jws));
        // The second acquire of the same bytes returns a count of 2.
        assertEquals(2, cache.acquire(new BitBuffer(jws)));
    }
}
