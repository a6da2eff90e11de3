package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import harness.Emulator;
import harness.Swf;

/** Jobs 1 and 2: the MIDlet as the host starts it, with a free container and with an uncertified movie. */
public class PlayerStartTest {
    private static final String PLAYER = "com.quadarix.hosts.cldc.JswfStudio";

    private static byte[] redRectangle() {
        return new Swf(176, 208, 12).background(0xFFFFFF).rectangle(1, 20, 30, 100, 60, 0xFF0000, 1, 0x000000)
                .place(1, 1, 0, 0).showFrame().bytes();
    }

    @Test
    public void aFreeContainerOnTheFileSystemPlaysInPlaceOfTheSplash() throws Exception {
        Emulator.installMovie(Swf.container(redRectangle()));
        final MIDlet player = Emulator.start(Emulator.descriptor(), PLAYER);
        assertTrue(Emulator.current(player) instanceof PlayerCanvas);
        assertTrue("the rectangle is drawn", Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.pixel(player, 70, 60) == 0xFF0000;
            }
        }));
        assertEquals(0x000000, Emulator.pixel(player, 20, 50));   // the hairline outline
        assertEquals(0xFFFFFF, Emulator.pixel(player, 150, 150)); // the background colour
        // Paints the canvas itself, not just its buffer, to check the movie replaced the splash.
        assertEquals("the movie in place of the splash", 0xFF0000, painted(player, 70, 60));
    }

    @Test
    public void theSplashStaysWhenTheMovieIsNowhere() throws Exception {
        Map<String, String> props = Emulator.descriptor();
        // The movie file does not exist, so the splash stays and the MIDlet keeps running.
        props.put("swfFile", "nowhere.mbs");
        final MIDlet player = Emulator.start(props, PLAYER);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current(player) != null;
            }
        }));
        assertEquals(0x1D3557, painted(player, 10, 10));
        assertTrue(!Emulator.ended(player));
    }

    /** The pixel the canvas paints on the screen. */
    private static int painted(MIDlet player, int x, int y) {
        // A 176 x 220 screen, taller than the 208-high movie.
        Image screen = Image.createImage(176, 220);
        ((PlayerCanvas) Emulator.current(player)).paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte before comparing with RGB constants.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void aPlainMovieWithoutTheCertificateIsRefusedAndOkEndsTheMidlet() throws Exception {
        Emulator.installMovie(redRectangle());
        final MIDlet player = Emulator.start(Emulator.descriptor(), PLAYER);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current(player) instanceof SplashCanvas;
            }
        }));
        SplashCanvas screen = (SplashCanvas) Emulator.current(player);
        // Reads the splash's private text field by name.
        java.lang.reflect.Field text = SplashCanvas.class.getDeclaredField("text");
        text.setAccessible(true);
        assertTrue((String) text.get(screen), ((String) text.get(screen)).startsWith("This is a non-certified application"));
        // Key code -6 answers OK on the refusal screen.
        screen.keyPressed(-6);
        assertTrue("OK ends the MIDlet", Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.ended(player);
            }
        }));
    }
}
