package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Http;
import harness.Swf;
import harness.Traces;

/** Job 14: loadMovie of a PNG, a JPEG and a movie into clips, getBytesLoaded/getBytesTotal, unloadMovie. */
public class LoadMovieTest {

    /**
     * Solid 40 x 40 image. JPEG is lossy, so shows() compares colours with a tolerance.
     */
    static byte[] picture(int rgb, String format) throws Exception {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static boolean shows(final MIDlet player, final int x, final int y, final int rgb) throws Exception {
        // Each channel may differ by up to 23. For example, 0x0A05F0 still counts as 0x0000FF.
        return Emulator.waitFor(() -> Math.abs((Emulator.pixel(player, x, y) >> 16) - (rgb >> 16)) < 24
                && Math.abs((Emulator.pixel(player, x, y) >> 8 & 255) - (rgb >> 8 & 255)) < 24
                && Math.abs((Emulator.pixel(player, x, y) & 255) - (rgb & 255)) < 24);
    }

    @Test
    public void picturesAndAMovieLoadIntoClipsAndUnloadMovieTakesOneAway() throws Exception {
        Http http = new Http();
        byte[] png = picture(0xFF0000, "png");
        http.answer("/red.png", png);
        byte[] sub = new Swf(176, 208, 12).rectangle(1, 0, 0, 40, 40, 0x00FF00, 0, 0).place(1, 1, 0, 0)
                .doAction(new Actions().push("movie frame").trace().bytes()).showFrame().bytes();
        http.answer("/green.swf", sub);
        byte[] jpg = picture(0x0000FF, "jpg");
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/blue.jpg"), jpg);
        Actions s = new Actions();
        // Clip name, source and _y. The clips are 40 high, so _y 0, 80 and 120 keep them apart,
        // and the checked points at y 20, 100 and 140 fall one in each.
        String[][] clips = {{"png", http.url("/red.png"), "0"}, {"jpg", "./blue.jpg", "80"},
                {"swf", http.url("/green.swf"), "120"}};
        for (int i = 0; i < clips.length; i++) {
            // Each clip gets its own depth (1 to 3).
            s.method("_root", "createEmptyMovieClip", clips[i][0], i + 1).op(Actions.POP);
            s.get(clips[i][0]).push("_y", Integer.valueOf(clips[i][2])).op(Actions.SET_MEMBER);
            s.method(clips[i][0], "loadMovie", clips[i][1]).op(Actions.POP);
        }
        Actions bytes = new Actions();
        for (String[] c : clips) {
            bytes.push(c[0] + " ").method(c[0], "getBytesLoaded").op(Actions.ADD2).push("/").op(Actions.ADD2)
                    .method(c[0], "getBytesTotal").op(Actions.ADD2).trace();
        }
        Actions unload = new Actions().method("jpg", "unloadMovie").op(Actions.POP).push("unloaded").trace();
        Swf movie = new Swf(176, 208, 12).background(0xFFFFFF).doAction(s.bytes()).showFrame();
        // Twelve empty frames, about a second at 12 fps, give the loads time before the byte
        // counts are traced.
        for (int i = 0; i < 12; i++) {
            movie.showFrame();
        }
        movie.doAction(bytes.bytes()).showFrame().showFrame().showFrame();
        movie.doAction(unload.bytes()).doAction(new Actions().op(Actions.STOP).bytes()).showFrame();
        Emulator.installMovie(Swf.container(movie.bytes()));
        Traces traces = Traces.capture();
        MIDlet player = Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");

        assertTrue("the PNG", shows(player, 20, 20, 0xFF0000));
        assertTrue("the JPEG", shows(player, 20, 100, 0x0000FF));
        assertTrue("the movie", shows(player, 20, 140, 0x00FF00));
        assertTrue(traces.waitFor("movie frame"));
        // the pictures come wrapped in a movie: PNG 40 + 44 bytes more, JPEG 84
        assertTrue(traces.waitFor("png " + (png.length + 84) + "/" + (png.length + 84)));
        assertTrue(traces.waitFor("jpg " + (jpg.length + 84) + "/" + (jpg.length + 84)));
        assertTrue(traces.waitFor("swf " + sub.length + "/" + sub.length));
        assertTrue(traces.waitFor("unloaded"));
        // After the unload the JPEG's place shows the white background, while the PNG clip stays.
        assertTrue("unloadMovie clears the clip", shows(player, 20, 100, 0xFFFFFF));
        assertTrue(shows(player, 20, 20, 0xFF0000));
        http.stop();
    }

    /** Offset of the first chunk of the type after a PNG signature at start. */
    private static int chunk(byte[] b, int start, String type) {
        // Skips the 8-byte signature. Each chunk is length, type, data and CRC, so the next one
        // starts length + 12 bytes on. There is no end check: a missing type runs off the array
        // and throws.
        for (int i = start + 8; ; i += ByteReader.readInt(b, i) + 12) {
            if (new String(b, i + 4, 4).equals(type)) {
                return i;
            }
        }
    }

    private static byte[] inflate(byte[] b, int idat) throws Exception {
        Inflater inflater = new Inflater();
        // Data starts 8 bytes into the chunk, and only this one chunk's data is inflated.
        inflater.setInput(b, idat + 8, ByteReader.readInt(b, idat));
        // A 40 x 40 RGB image inflates to 40 * (1 + 120) = 4840 bytes, within one call into 8000.
        byte[] out = new byte[8000];
        return Arrays.copyOf(out, inflater.inflate(out));
    }

    @Test(timeout = 20000)
    public void aPngWithTwoImageDataChunksIsWrappedWithOneAndACutPngDoesNotHang() throws Exception {
        byte[] png = picture(0xFF0000, "png");
        int idat = chunk(png, 0, "IDAT"), length = ByteReader.readInt(png, idat);
        ByteArrayOutputStream split = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(split);
        out.write(png, 0, idat);
        // Splits the data into halves (101 bytes gives 50 and 51), each with its own CRC over type
        // and data.
        for (int[] part : new int[][] {{0, length / 2}, {length / 2, length - length / 2}}) {
            CRC32 crc = new CRC32();
            crc.update("IDAT".getBytes());
            crc.update(png, idat + 8 + part[0], part[1]);
            out.writeInt(part[1]);
            out.writeBytes("IDAT");
            out.write(png, idat + 8 + part[0], part[1]);
            out.writeInt((int) crc.getValue());
        }
        // Copies everything after the original IDAT's 12 + length bytes unchanged.
        out.write(png, idat + length + 12, png.length - idat - length - 12);
        // the path of loadMovie("x.png"): the picture wrapped in a movie after 40 bytes
        byte[] wrapped = StreamUtil.readAll(new ByteArrayInputStream(split.toByteArray()), split.size(), null);
        // Compares the inflated image data, so the single rewritten chunk must carry the whole
        // stream.
        assertArrayEquals(inflate(png, idat), inflate(wrapped, chunk(wrapped, 40, "IDAT")));

        // no IEND, four bytes after the last chunk
        byte[] cut = Arrays.copyOf(png, png.length - 8);
        // Must return instead of waiting for more input; the 20 s timeout fails a hang. The
        // overhead is the same 84 bytes as for a whole PNG.
        assertEquals(cut.length + 84, StreamUtil.readAll(new ByteArrayInputStream(cut), cut.length, null).length);
    }
}
