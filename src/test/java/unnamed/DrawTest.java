package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import harness.Emulator;
import harness.Swf;

/** Job 4: rectangles, JPEG and lossless bitmaps, device-font text; the pre-encoded bitmaps of PWS movies. */
public class DrawTest {
    private static final int GREEN = 0x00FF00, BLUE = 0x0000FF, YELLOW = 0xFFFF00, MAGENTA = 0xFF00FF;

    /** A 20x20 picture of one colour in the format ("jpeg", "png"). */
    private static byte[] picture(String format, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        // i % 20 is x and i / 20 is y, over the 20x20 = 400 pixels.
        for (int i = 0; i < 400; i++) {
            image.setRGB(i % 20, i / 20, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A DefineBitsLossless body after the id: format, 20x20, [colour count - 1], zlib data. */
    private static byte[] lossless(int format, byte[] header, byte[] pixels) throws Exception {
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        // DeflaterOutputStream writes zlib-wrapped data. close() finishes the stream; the bytes
        // are incomplete before it.
        DeflaterOutputStream deflater = new DeflaterOutputStream(zlib);
        deflater.write(pixels);
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The format byte, then width and height 20 as little-endian 16-bit values.
        out.write(new byte[] {(byte) format, 20, 0, 20, 0});
        out.write(header);
        out.write(zlib.toByteArray());
        return out.toByteArray();
    }

    private static MIDlet play(byte[] movie) throws Exception {
        Emulator.installMovie(Swf.container(movie));
        return Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
    }

    /** Waits until each point (x, y, rgb) shows its colour, give or take a JPEG's rounding. */
    private static void expect(final MIDlet player, final int[] points) throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                for (int i = 0; i < points.length; i += 3) {
                    int c = Emulator.pixel(player, points[i], points[i + 1]);
                    for (int shift = 0; shift < 24; shift += 8) {
                        // Each 8-bit channel may differ by up to 8, for the JPEG's rounding of a
                        // flat colour.
                        if (Math.abs((c >> shift & 255) - (points[i + 2] >> shift & 255)) > 8) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }));
    }

    @Test
    public void drawsARectangleJpegsLosslessBitmapsAndTextInTheDeviceFont() throws Exception {
        byte[] jpeg = picture("jpeg", GREEN);
        // Starts past SOI. Each segment is a 2-byte marker plus a big-endian length that counts
        // itself, so the next marker lies 2 + length further on. The walk stops at the first SOF0
        // (0xC0) marker; the JPEG must contain one.
        int sof = 2;
        while ((jpeg[sof + 1] & 0xFF) != 0xC0) {
            sof += 2 + ((jpeg[sof + 2] & 0xFF) << 8 | jpeg[sof + 3] & 0xFF);
        }
        ByteArrayOutputStream tables = new ByteArrayOutputStream();
        // Tag 8 (JPEGTables) carries the tables. The tag 6 image after it holds only the frame and
        // scan data.
        tables.write(jpeg, 0, sof);
        tables.write(new byte[] {-1, -39});                            // SOI, DQT, DHT..., EOI
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        image.write(new byte[] {-1, -40});
        image.write(jpeg, sof, jpeg.length - sof);                    // SOI, SOF, SOS..., EOI
        ByteArrayOutputStream argb = new ByteArrayOutputStream();
        ByteArrayOutputStream indexed = new ByteArrayOutputStream();
        indexed.write(new byte[] {0, 0, 0, -1, -1, 0, -1, -1});      // RGBA colours: black, magenta
        // Lossless format 5 pixels are A, R, G, B. Every indexed pixel picks colour 1 of the two
        // in the table.
        for (int i = 0; i < 400; i++) {
            argb.write(new byte[] {-1, -1, -1, 0});                    // yellow
            indexed.write(1);                                          // rows of 20: a multiple of 4
        }
        // Each bitmap fills a 20x20 shape at y 10 and x 40, 70, 100 or 130, so the checked points
        // at y 20 and x 50, 80, 110 and 140 sit at their centres.
        byte[] movie = new Swf(176, 208, 12).background(0xFFFFFF)
                .rectangle(1, 10, 10, 20, 20, 0xFF0000, 0, 0)
                .tag(8, tables.toByteArray()).define(6, 2, image.toByteArray()).bitmapRectangle(3, 2, 40, 10, 20, 20)
                .define(21, 4, picture("jpeg", BLUE)).bitmapRectangle(5, 4, 70, 10, 20, 20)
                .define(20, 6, lossless(5, new byte[0], argb.toByteArray())).bitmapRectangle(7, 6, 100, 10, 20, 20)
                .define(36, 8, lossless(3, new byte[] {1}, indexed.toByteArray())).bitmapRectangle(9, 8, 130, 10, 20, 20)
                .editText(10, 10, 50, 150, 20, 0x8800, 0, "", "WWWWWWWW")
                .place(1, 1, 0, 0).place(3, 2, 0, 0).place(5, 3, 0, 0).place(7, 4, 0, 0).place(9, 5, 0, 0)
                .place(10, 6, 0, 0).showFrame().bytes();
        MIDlet player = play(movie);
        expect(player, new int[] {20, 20, 0xFF0000, 50, 20, GREEN, 80, 20, BLUE, 110, 20, YELLOW, 140, 20, MAGENTA});
        // The text field is at (10, 50), 150x20. Any non-white pixel inside it counts as ink.
        int ink = 0;
        for (int x = 10; x < 160; x++) {
            for (int y = 50; y < 70; y++) {
                ink += Emulator.pixel(player, x, y) != 0xFFFFFF ? 1 : 0;
            }
        }
        assertTrue("the text is drawn: " + ink, ink > 20);
    }

    @Test
    public void pwsMoviesDrawTheirPreEncodedBitmaps() throws Exception {
        byte[] jpeg = picture("jpeg", GREEN);
        byte[] size = {20, 0, 20, 0};
        // 518: where the JPEG lies in the file (patched below) and its length; 519 / 523: size, then a PNG
        byte[] movie = new Swf(176, 208, 12).background(0xFFFFFF)
                .define(518, 1, concat(new byte[8], jpeg)).bitmapRectangle(2, 1, 10, 10, 20, 20)
                .define(519, 3, concat(size, picture("png", BLUE))).bitmapRectangle(4, 3, 40, 10, 20, 20)
                .define(523, 5, concat(size, picture("png", YELLOW))).bitmapRectangle(6, 5, 70, 10, 20, 20)
                .place(2, 1, 0, 0).place(4, 2, 0, 0).place(6, 3, 0, 0).showFrame().bytes();
        // 'P' replaces the signature's first byte, marking the movie as PWS.
        movie[0] = 'P';
        int at = 0;
        // The first place where the JPEG's first three bytes appear is taken as the embedded JPEG.
        while (movie[at] != jpeg[0] || movie[at + 1] != jpeg[1] || movie[at + 2] != jpeg[2]) {
            at++;
        }
        for (int i = 0; i < 4; i++) {
            // Both fields are little-endian 32-bit in the 8 placeholder bytes before the JPEG, the
            // offset first, then the length. An offset of 300 becomes 44, 1, 0, 0.
            movie[at - 8 + i] = (byte) (at >> 8 * i);
            movie[at - 4 + i] = (byte) (jpeg.length >> 8 * i);
        }
        expect(play(movie), new int[] {20, 20, GREEN, 50, 20, BLUE, 80, 20, YELLOW});
    }

    @Test
    public void staticTextIsDrawnInTheDeviceFontThroughTheFontsCodeTable() throws Exception {
        // DefineFont2 with 16-bit codes, DefineFont + DefineFontInfo with 8-bit codes: glyph indices -> "WIWWIW", "AMAMM"
        byte[] movie = new Swf(176, 208, 12).background(0xFFFFFF)
                .font(48, 1, "_sans", "IW").text(2, 10, 20, 150, 20, 1, 12, 0xFF0000, 34, new int[] {1, 0, 1, 1, 0, 1})
                .font(10, 3, "_sans", "AM").text(4, 10, 60, 150, 20, 3, 12, BLUE, 74, new int[] {0, 1, 0, 1, 1})
                .place(2, 1, 0, 0).place(4, 2, 0, 30).showFrame().bytes();
        // Text 2 lies at y 20. Text 4 is defined at y 60 and placed 30 lower, so it lies at y 90.
        final MIDlet player = play(movie);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return ink(player, 20, 0xFF0000) > 60 && ink(player, 90, BLUE) > 60;
            }
        }));
    }

    /** Pixels near the colour in the text's bounds (x 10..160, 20 high from top): W and M have much, I none. */
    private static int ink(MIDlet player, int top, int rgb) throws Exception {
        int ink = 0;
        for (int x = 10; x < 160; x++) {
            for (int y = top; y < top + 20; y++) {
                // Counts a pixel when each channel's top bit agrees with the colour's, which
                // allows for smoothing. 0xE01010 counts for red; 0x808080 and white do not.
                ink += ((Emulator.pixel(player, x, y) ^ rgb) & 0x808080) == 0 ? 1 : 0;
            }
        }
        return ink;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void aMaskClipsTheChildrenUpToAndAtItsClipDepth() throws Exception {
        // the mask (depth 1, clip depth 2) covers (10, 70)-(30, 90); the red square at depth 2 covers (0, 60)-(60, 120)
        int n = Swf.Bits.signedBits(200, 1400);
        byte[] mask = new Swf.Bits().u8(0x46).u16(1).u16(1).ubits(1, 0).ubits(1, 0).ubits(5, n).sbits(n, 200)
                .sbits(n, 1400).align().u16(2).bytes();
        byte[] movie = new Swf(176, 208, 12).background(0xFFFFFF).rectangle(1, 0, 0, 20, 20, BLUE, 0, 0)
                .rectangle(2, 0, 0, 60, 60, 0xFF0000, 0, 0).tag(26, mask).place(2, 2, 0, 60).showFrame().bytes();
        // (20, 86) is inside both mask and square, so it shows red. (50, 116) is in the square but
        // outside the mask, so it shows white. (5, 70) is outside both.
        expect(play(movie), new int[] {20, 86, 0xFF0000, 50, 116, 0xFFFFFF, 5, 70, 0xFFFFFF});
    }

    @Test
    public void textIsTurnedWithThePictureInLandscape() throws Exception {
        java.util.Map<String, String> props = Emulator.descriptor();
        props.put("orientation", "landscape");
        Emulator.installMovie(Swf.container(new Swf(208, 176, 12).background(0xFFFFFF)
                .editText(1, 10, 10, 150, 20, 0x8800, 0, "", "WWWWWWWW").place(1, 1, 0, 0).showFrame().bytes()));
        final MIDlet player = Emulator.start(props, "com.quadarix.hosts.cldc.JswfStudio");
        // (x, y) shows at (176 - y, x + 6): the field lies in x 146..166, y 16..166, its text read downwards
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                int ink = 0;
                for (int x = 146; x < 166; x++) {
                    for (int y = 16; y < 166; y++) {
                        ink += Emulator.pixel(player, x, y) != 0xFFFFFF ? 1 : 0;
                    }
                }
                return ink > 20;
            }
        }));
    }
}
