package harness;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Writes small SWF movies tag by tag, and the MachBlue container (.mbs) that wraps one. */
public final class Swf {
    private final ByteArrayOutputStream tags = new ByteArrayOutputStream();
    private final int width;
    private final int height;
    private final int frameRate;
    private int frames;

    /** A movie of the given stage size in pixels and frame rate. */
    public Swf(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public Swf tag(int code, byte[] body) {
        // Short header: code << 6 | length for bodies under 63 bytes; otherwise 63 in the length
        // bits and a 32-bit length. DefineShape (2) and DefineShape2 (22) always take the long
        // form.
        if (body.length < 63 && code != 2 && code != 22) {
            le16(tags, code << 6 | body.length);
        } else {
            le16(tags, code << 6 | 63);
            le32(tags, body.length);
        }
        tags.write(body, 0, body.length);
        // frames counts ShowFrame tags for the header and for sprite().
        if (code == 1) {
            frames++;
        }
        return this;
    }

    public Swf background(int rgb) {
        return tag(9, new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
    }

    /** DefineShape: a rectangle (pixels) filled with a solid colour, outlined when lineWidth > 0 (twips; 1 = hairline). */
    public Swf rectangle(int id, int x, int y, int w, int h, int fill, int lineWidth, int line) {
        return tag(2, shapeBody(id, x, y, w, h, fill, lineWidth, line));
    }

    /** DefineShape: a rectangle (pixels) filled with the bitmap character, clipped, at its size (scale 20). */
    public Swf bitmapRectangle(int id, int bitmap, int x, int y, int w, int h) {
        // 0x41 is a clipped bitmap fill. Its matrix scales by 20 << 16 (20.0 in 16.16 fixed
        // point), so one bitmap pixel spans 20 twips, one stage pixel; 23 bits hold 1310720 with a
        // sign bit to spare.
        Bits fill = new Bits().u8(0x41).u16(bitmap).ubits(1, 1).ubits(5, 23).sbits(23, 20 << 16).sbits(23, 20 << 16);
        int n = Bits.signedBits(x * 20, y * 20);
        // No rotation, then a translation to the rectangle's corner in twips.
        fill.ubits(1, 0).ubits(5, n).sbits(n, x * 20).sbits(n, y * 20);
        return tag(2, shapeBody(id, x, y, w, h, fill.bytes(), 0, 0));
    }

    private static byte[] shapeBody(int id, int x, int y, int w, int h, int fill, int lineWidth, int line) {
        return shapeBody(id, x, y, w, h, new Bits().u8(0).rgb(fill).bytes(), lineWidth, line);
    }

    private static byte[] shapeBody(int id, int x, int y, int w, int h, byte[] fillStyle, int lineWidth, int line) {
        Bits b = new Bits();
        b.u16(id);
        // Twips, 20 per pixel: x = 10, w = 5 gives 200 to 300.
        int x0 = x * 20, y0 = y * 20, x1 = (x + w) * 20, y1 = (y + h) * 20;
        b.rect(x0, x1, y0, y1);
        b.u8(1).raw(fillStyle);
        if (lineWidth > 0) {
            b.u8(1).u16(lineWidth).rgb(line);
        } else {
            b.u8(0);
        }
        int lineBits = lineWidth > 0 ? 1 : 0;
        // One fill style index needs 1 bit; line bits are 0 when there is no line style.
        b.ubits(4, 1).ubits(4, lineBits);
        int moveBits = Bits.signedBits(x0, y0);
        // StyleChange: LineStyle, FillStyle1 and MoveTo set (the fill lies right of the clockwise path)
        b.ubits(1, 0).ubits(1, 0).ubits(1, lineBits).ubits(1, 1).ubits(1, 0).ubits(1, 1);
        b.ubits(5, moveBits).sbits(moveBits, x0).sbits(moveBits, y0);
        b.ubits(1, 1);                                  // FillStyle1 = 1
        if (lineBits != 0) {
            b.ubits(1, 1);                              // LineStyle = 1
        }
        // Right, down, left, up: a closed path back to the start point.
        edge(b, x1 - x0, 0);
        edge(b, 0, y1 - y0);
        edge(b, x0 - x1, 0);
        edge(b, 0, y0 - y1);
        b.ubits(6, 0);                                  // EndShapeRecord
        return b.bytes();
    }

    private static void edge(Bits b, int dx, int dy) {
        int n = Bits.signedBits(dx, dy);
        // NumBits is stored less 2, hence signedBits' floor of 2.
        b.ubits(1, 1).ubits(1, 1).ubits(4, n - 2);      // straight edge
        if (dx != 0 && dy != 0) {
            b.ubits(1, 1).sbits(n, dx).sbits(n, dy);
        } else {
            // Axis-aligned edges carry one delta, after a flag choosing vertical (1) or horizontal
            // (0).
            b.ubits(1, 0).ubits(1, dx == 0 ? 1 : 0).sbits(n, dx == 0 ? dy : dx);
        }
    }

    /** PlaceObject2 of a new character at a depth, moved to (x, y) pixels. */
    public Swf place(int id, int depth, int x, int y) {
        Bits b = new Bits();
        // 0x06 = HasMatrix | HasCharacter; move (0x05) is Move | HasMatrix on an occupied depth;
        // replace (0x07) sets all three.
        b.u8(0x06).u16(depth).u16(id);
        matrix(b, x, y);
        return tag(26, b.bytes());
    }

    /** PlaceObject2 that moves the character at a depth to (x, y) pixels. */
    public Swf move(int depth, int x, int y) {
        Bits b = new Bits();
        b.u8(0x05).u16(depth);
        matrix(b, x, y);
        return tag(26, b.bytes());
    }

    /** PlaceObject2 that replaces the character at a depth by another, at (x, y) pixels. */
    public Swf replace(int id, int depth, int x, int y) {
        Bits b = new Bits();
        b.u8(0x07).u16(depth).u16(id);
        matrix(b, x, y);
        return tag(26, b.bytes());
    }

    /** PlaceObject (the first form): character, depth, position in pixels. */
    public Swf placeObject(int id, int depth, int x, int y) {
        Bits b = new Bits();
        b.u16(id).u16(depth);
        matrix(b, x, y);
        return tag(4, b.bytes());
    }

    /** RemoveObject (the first form): character and depth. */
    public Swf removeObject(int id, int depth) {
        return tag(5, new Bits().u16(id).u16(depth).bytes());
    }

    public Swf remove(int depth) {
        Bits b = new Bits();
        b.u16(depth);
        return tag(28, b.bytes());
    }

    public Swf doAction(byte[] actions) {
        return tag(12, actions);
    }

    public Swf showFrame() {
        return tag(1, new byte[0]);
    }

    /** A character tag: its id, then the body (DefineBits 6, DefineBitsJPEG2 21, DefineBitsLossless 20/36, ...). */
    public Swf define(int code, int id, byte[] body) {
        return tag(code, new Bits().u16(id).raw(body).bytes());
    }

    /** DefineSprite: the timeline's tags and frames, then End. */
    public Swf sprite(int id, Swf timeline) {
        // Frame count from the timeline's ShowFrames, then its tags and an End tag (0).
        return define(39, id, new Bits().u16(timeline.frames).raw(timeline.tags.toByteArray()).u16(0).bytes());
    }

    private static void matrix(Bits b, int x, int y) {
        int n = Bits.signedBits(x * 20, y * 20);
        // No scale, no rotation, only translation; the matrix ends on a byte boundary. Example: x
        // = 10 is 200 twips, 9 signed bits.
        b.ubits(1, 0).ubits(1, 0).ubits(5, n).sbits(n, x * 20).sbits(n, y * 20).align();
    }

    /**
     * DefineButton2: records {states (1 up, 2 over, 4 down, 8 hit), character, depth}, each at (0, 0), then
     * condition actions {conditions (BUTTONCONDACTION bits, key code << 9), action bytes}.
     */
    public Swf button(int id, int[][] records, Object[][] actions) {
        Bits c = new Bits();
        for (int[] r : records) {
            c.u8(r[0]).u16(r[1]).u16(r[2]);
            matrix(c, 0, 0);
            c.u8(0);                                    // CXFORMWITHALPHA without terms
        }
        byte[] characters = c.u8(0).bytes();
        Bits b = new Bits();
        // Flags 0. ActionOffset counts from its own two bytes, hence 2 + characters, and is 0 with
        // no actions. The character list ends with a 0 byte.
        b.u16(id).u8(0).u16(actions.length == 0 ? 0 : 2 + characters.length);
        for (byte x : characters) {
            b.u8(x);
        }
        for (int i = 0; i < actions.length; i++) {
            byte[] code = (byte[]) actions[i][1];
            // Each condition record's size counts its size and condition fields (4) plus the code;
            // the last record writes 0.
            b.u16(i == actions.length - 1 ? 0 : 4 + code.length).u16((Integer) actions[i][0]);
            for (byte x : code) {
                b.u8(x);
            }
        }
        return tag(34, b.bytes());
    }

    /**
     * DefineEditText without a font: bounds in pixels, flags (FLAGS1 << 8 | FLAGS2: 0x8000 HasText, 0x4000
     * WordWrap, 0x2000 Multiline, 0x1000 Password, 0x0800 ReadOnly, 0x0200 HasMaxLength, 0x08 Border, 0x02 HTML),
     * max length, variable name and text.
     */
    public Swf editText(int id, int x, int y, int w, int h, int flags, int maxLength, String variable, String text) {
        Bits b = new Bits();
        // FLAGS1 is the high byte and goes first.
        b.u16(id).rect(x * 20, (x + w) * 20, y * 20, (y + h) * 20).u8(flags >> 8).u8(flags);
        // Only MaxLength, the variable name and the text are written; flags announcing other
        // fields get none.
        if ((flags & 0x0200) != 0) {
            b.u16(maxLength);
        }
        b.string(variable);
        if ((flags & 0x8000) != 0) {
            b.string(text);
        }
        return tag(37, b.bytes());
    }

    /** DefineFont2 (wide codes) or DefineFont + DefineFontInfo (8-bit codes): one empty glyph per character. */
    public Swf font(int code, int id, String name, String chars) {
        // Example, DefineFont2 with "ab": tables = 3, offsets 6, 8, 10; the last is the code
        // table's offset, right after two 2-byte glyphs.
        int n = chars.length(), tables = code == 48 ? n + 1 : n;     // DefineFont2 adds the code table's offset
        Bits glyphs = new Bits(), codes = new Bits();
        for (int i = 0; i < tables; i++) {
            glyphs.u16(2 * tables + 2 * i);
        }
        for (int i = 0; i < n; i++) {
            // 0x10: one fill bit, no line bits; 0 ends the shape.
            glyphs.u8(0x10).u8(0);                                    // a shape with no edges
            codes = code == 48 ? codes.u16(chars.charAt(i)) : codes.u8(chars.charAt(i));
        }
        // The name's length byte counts its terminator.
        Bits info = new Bits().u8(name.length() + 1).string(name);
        if (code == 48) {
            // 0x04 sets wide codes; then language 0, name, glyph count, offsets, glyphs and codes.
            return define(48, id, new Bits().u8(0x04).u8(0).raw(info.bytes()).u16(n).raw(glyphs.bytes()).raw(codes.bytes()).bytes());
        }
        define(10, id, glyphs.bytes());
        // DefineFontInfo with flags 0, so each code is one byte.
        return define(13, id, new Bits().raw(info.bytes()).u8(0).raw(codes.bytes()).bytes());
    }

    /** DefineText, bounds in pixels: glyphs of a font at a height (pixels) in a colour, from (x, baseline), height apart. */
    public Swf text(int id, int x, int y, int w, int h, int font, int height, int rgb, int baseline, int[] glyphs) {
        Bits b = new Bits();
        b.u16(id).rect(x * 20, (x + w) * 20, y * 20, (y + h) * 20);
        matrix(b, 0, 0);
        // GlyphBits 8, AdvanceBits 16, then one text record (0x8F: type 1 with font, colour, y and
        // x offsets); the glyph count is one byte, so at most 255.
        b.u8(8).u8(16).u8(0x8F).u16(font).rgb(rgb).u16(x * 20).u16(baseline * 20).u16(height * 20).u8(glyphs.length);
        for (int g : glyphs) {
            b.ubits(8, g).ubits(16, height * 20);
        }
        // 0 ends the text records.
        return tag(11, b.u8(0).bytes());
    }

    /** PlaceObject2 of a new character at a depth with an instance name. */
    public Swf place(int id, int depth, int x, int y, String name) {
        Bits b = new Bits();
        // 0x20 adds HasName; the name follows the matrix.
        b.u8(0x26).u16(depth).u16(id);
        matrix(b, x, y);
        return tag(26, b.string(name).bytes());
    }

    /** PlaceObject2 at (0, 0) with an instance name and clip actions {event flags (1 load, 2 enterFrame, ...), actions}. */
    public Swf place(int id, int depth, String name, Object[][] events) {
        Bits b = new Bits();
        // 0x80 adds HasClipActions: reserved 0 and all-events flags follow the name, and each
        // event's 32-bit flags and 32-bit action size go low half first.
        b.u8(0xA6).u16(depth).u16(id);
        matrix(b, 0, 0);
        b.string(name).u16(0).u16(0xFFFF).u16(0xFFFF);
        for (Object[] e : events) {
            byte[] code = (byte[]) e[1];
            b.u16((Integer) e[0]).u16((Integer) e[0] >> 16).u16(code.length).u16(0).raw(code);
        }
        // A 32-bit zero ends the clip actions.
        return tag(26, b.u16(0).u16(0).bytes());
    }

    /** The FWS file. */
    public byte[] bytes() {
        Bits header = new Bits();
        header.rect(0, width * 20, 0, height * 20);
        // Frame rate is 8.8 fixed point: 12 becomes 0x0C00.
        header.u16(frameRate << 8).u16(frames);
        byte[] head = header.bytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('F');
        out.write('W');
        out.write('S');
        out.write(6);
        // File length: 8 bytes of signature, version and length, then rect, rate and count, the
        // tags, and a 2-byte End tag.
        le32(out, 8 + head.length + tags.size() + 2);
        out.write(head, 0, head.length);
        byte[] body = tags.toByteArray();
        out.write(body, 0, body.length);
        le16(out, 0);
        return out.toByteArray();
    }

    /**
     * A MachBlue container (the layout TextCodec.parseHeader reads, little-endian): "MBS ", version 0x00010001,
     * a 256-byte signature, signature type, editor and service codes, names, flags, player version, server URL,
     * then the movie.
     */
    public static byte[] container(byte[] movie, int editor, int service, int playerVersion, String url) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("MBS ".getBytes("US-ASCII"));
            le32(out, 0x00010001);
            out.write(new byte[256]);
            le32(out, 1);
            le32(out, editor);
            le32(out, service);
            le32(out, 0);
            lengthAndBytes(out, "JSWF test".getBytes("US-ASCII"));
            lengthAndBytes(out, "test".getBytes("US-ASCII"));
            out.write(0);
            le32(out, playerVersion);
            lengthAndBytes(out, url.getBytes("US-ASCII"));
            le32(out, movie.length);
            out.write(movie);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A free container: editor and service codes 0. */
    public static byte[] container(byte[] movie) {
        return container(movie, 0, 0, 0, "");
    }

    private static void lengthAndBytes(ByteArrayOutputStream out, byte[] data) {
        // 32-bit length, no terminator.
        le32(out, data.length);
        out.write(data, 0, data.length);
    }

    static void le16(ByteArrayOutputStream out, int v) {
        // write() keeps only the low 8 bits; le32 writes the low half first.
        out.write(v);
        out.write(v >> 8);
    }

    static void le32(ByteArrayOutputStream out, int v) {
        le16(out, v);
        le16(out, v >> 16);
    }

    /** SWF's bit-packed fields and little-endian integers. */
    public static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int acc;
        private int count;

        /**
         * The n low bits of v, most significant first; higher bits are dropped. A byte is written
         * as each 8 bits fill.
         */
        public Bits ubits(int n, int v) {
            for (int i = n - 1; i >= 0; i--) {
                acc = acc << 1 | (v >> i & 1);
                if (++count == 8) {
                    out.write(acc);
                    acc = 0;
                    count = 0;
                }
            }
            return this;
        }

        public Bits sbits(int n, int v) {
            // Two's complement bits are the same as unsigned ones; n must come from signedBits or
            // the value is cut.
            return ubits(n, v);
        }

        public Bits align() {
            if (count > 0) {
                // Pads with zero bits to the next byte.
                ubits(8 - count, 0);
            }
            return this;
        }

        public Bits u8(int v) {
            align();
            out.write(v);
            return this;
        }

        public Bits u16(int v) {
            return u8(v).u8(v >> 8);
        }

        public Bits raw(byte[] data) {
            align();
            out.write(data, 0, data.length);
            return this;
        }

        public Bits string(String s) {
            for (char c : s.toCharArray()) {
                // Each char becomes one byte, its low 8 bits, then a 0 terminator.
                u8(c);
            }
            return u8(0);
        }

        public Bits rgb(int rgb) {
            return u8(rgb >> 16).u8(rgb >> 8).u8(rgb);
        }

        public Bits rect(int xMin, int xMax, int yMin, int yMax) {
            align();
            // One bit count serves all four fields.
            int n = Math.max(signedBits(xMin, xMax), signedBits(yMin, yMax));
            ubits(5, n).sbits(n, xMin).sbits(n, xMax).sbits(n, yMin).sbits(n, yMax);
            return align();
        }

        /** Bits for signed values a and b (at least 2). */
        public static int signedBits(int a, int b) {
            int n = 2;
            // Example: 200 needs 9 bits (-256 to 255).
            while (a < -(1 << (n - 1)) || a >= 1 << (n - 1) || b < -(1 << (n - 1)) || b >= 1 << (n - 1)) {
                n++;
            }
            return n;
        }

        public byte[] bytes() {
            align();
            return out.toByteArray();
        }
    }
}
