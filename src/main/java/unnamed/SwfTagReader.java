/*
 * Reads a tagged binary file. The constructors parse the file header into version, bounds, frame
 * rate and frame count; readTagCode then reads the first tag and readTagEnd each next one. A tag
 * header is a 16-bit word holding the code in its upper bits and a 6-bit length, where 63 means a
 * 32-bit length follows. writeTagHeader and lengthFieldSize use the same layout. state packs the
 * bits 0x1 (header recognised or skipped), 0x2 (version 6 or lower), 0x4 (already positioned past
 * the header) and 0x8 (long blocks supported).
 */
package unnamed;

public final class SwfTagReader extends BitBuffer
{
    public int tagStart;
    public int code;
    public int length;
    public int version;
    private Rect bounds;
    public int frameRate;
    public int frameCount;
    public int flags;
    private int fileEnd;
    private int state;
    private int tagEnd;
    private int bodyStart;
    
    /**
     * Rewinds to bodyStart to read the first tag; readTagEnd then steps from tag to tag.
     */
    public final int readTagCode() {
        this.position = this.bodyStart;
        this.readTagHeader();
        return this.code;
    }
    
    public final int readTagEnd() {
        this.position = this.tagEnd;
        this.readTagHeader();
        this.resetBits();
        return this.code;
    }
    
    public final int remainingLength() {
        return this.tagEnd - this.position;
    }
    
    public final int tagSize() {
        return this.tagEnd - this.tagStart;
    }
    
    public final String readString() {
        return this.readString(this.flags == -1 && this.version > 5);
    }
    
    /**
     * Lengths above 62 use the long form, because 63 in the low bits marks a following 32-bit
     * length. Example: code 9 with length 3 writes 579; with length 100 it writes 639 and then
     * 100.
     */
    public final void writeTagHeader(final short code, long length) {
        boolean noShortForm = false;
        long actualLength = 0L;
        if (length > 62L) {
            noShortForm = true;
            actualLength = length;
            length = 63L;
        }
        this.writeShort((short)(code << 6 | (short)length));
        if (noShortForm) {
            this.writeInt(actualLength);
        }
    }
    
    /**
     * Writes a 5-bit field holding 16, then the four coordinates at 16 bits each in left, right,
     * top, bottom order, starting on a byte boundary.
     */
    public final void writeRect(final Rect rect) {
        this.alignBits();
        this.writeBits(5, 16);
        this.writeBits(16, rect.left);
        this.writeBits(16, rect.right);
        this.writeBits(16, rect.top);
        this.writeBits(16, rect.bottom);
        this.flushBits();
    }
    
    /**
     * fileEnd stays -1 unless parseHeader read the header's length field.
     */
    public final BitBuffer copyReader() {
        final BitBuffer buf = new BitBuffer(this.data);
        buf.position = this.fileEnd;
        return buf;
    }
    
    public final TextSize getFrameSize() {
        return new TextSize(this.bounds.getWidth(), this.bounds.getHeight());
    }
    
    public final boolean isCompressed() {
        if ((this.state & 0x1) != 0x0) {
            return true;
        }
        return false;
    }
    
    public static int lengthFieldSize(final int length) {
        if (length > 62) {
            return 6;
        }
        return 2;
    }
    
    /**
     * Tests the first three bytes against three possible leading values and two fixed ones;
     * hasSignature accepts only one of those leading values.
     */
    public static boolean isSignatureBytes(final byte[] file) {
        return file != null && (file[0] == 70 || file[0] == 80 || file[0] == 74) && file[1] == 87 && file[2] == 83;
    }
    
    public static boolean hasSignature(final BitBuffer file) {
        final byte[] data;
        return (data = file.data) != null && data[0] == 74 && data[1] == 87 && data[2] == 83;
    }
    
    public static BitBuffer skipSignature(final BitBuffer file) {
        final BitBuffer buf = new BitBuffer(file);
        if (hasSignature(file)) {
            buf.position += 8;
        }
        return buf;
    }
    
    /**
     * Sets tagStart at the header and tagEnd at the body start plus the length. Example: header
     * word 138 gives code 2 and length 10, so tagEnd is tagStart + 12; low bits 63 followed by 100
     * give tagStart + 106. When 0x4 is clear, 0x8 is set and the code is 39, tagEnd moves only 4
     * bytes past the header, so the next readTagEnd lands inside the body.
     */
    private void readTagHeader() {
        this.tagStart = this.position;
        final int header = this.readUnsignedShort();
        this.tagEnd = this.position;
        this.code = header >> 6;
        this.length = (header & 0x3F);
        if (this.length == 63) {
            this.length = this.readInt();
            this.tagEnd += 4;
        }
        if ((this.state & 0x4) == 0x0 && this.code == 39 && (this.state & 0x8) != 0x0) {
            this.tagEnd += 4;
        }
        else {
            this.tagEnd += this.length;
        }
    }
    
    public SwfTagReader(final BitBuffer file, final boolean fileIsInflated, final boolean supportsLongBlocks) {
        super(file);
        this.tagStart = -1;
        this.bounds = new Rect();
        this.flags = -1;
        this.fileEnd = -1;
        this.state = BitMask.mergeBits(this.state, 4, fileIsInflated);
        this.state = BitMask.mergeBits(this.state, 8, supportsLongBlocks);
        this.parseHeader();
    }
    
    public SwfTagReader(final byte[] file, final boolean fileIsInflated, final boolean supportsLongBlocks) {
        super(file);
        this.tagStart = -1;
        this.bounds = new Rect();
        this.flags = -1;
        this.fileEnd = -1;
        this.state = BitMask.mergeBits(this.state, 4, fileIsInflated);
        this.state = BitMask.mergeBits(this.state, 8, supportsLongBlocks);
        this.parseHeader();
    }
    
    /**
     * Setting 0x4 makes parseHeader skip the header and take newPos as bodyStart, so readTagCode
     * then reads the tag at newPos.
     */
    public final void setPosition(final int newPos) {
        this.position = newPos;
        this.state = BitMask.mergeBits(this.state, 4, true);
        this.resetBits();
        this.parseHeader();
    }
    
    // reads the file header and remembers where the tag data starts
    private void parseHeader() {
        if (this.data != null) {
            if ((this.state & 0x4) != 0x0) {
                this.state |= 0x1;
            }
            else {
                final boolean hasSignature = isSignatureBytes(this.data);
                this.state = BitMask.mergeBits(this.state, 1, hasSignature);
                if (hasSignature) {
                    this.skip(3);
                    if (hasSignature(this)) {
                        this.flags = this.readUnsignedByte();
                        final int fileLengthFromHeader = this.readInt();
                        this.fileEnd = this.position + fileLengthFromHeader;
                        this.skip(3);
                    }
                    this.version = this.readUnsignedByte();
                    this.readInt();
                    this.bounds.readFrom(this);
                    this.frameRate = this.readUnsignedShort() >> 8;
                    this.frameCount = this.readUnsignedShort();
                    if (this.version <= 6) {
                        if (this.flags == -1 || this.flags == 0) {}
                        this.state |= 0x2;
                    }
                }
            }
            if ((this.state & 0x1) != 0x0) {
                this.bodyStart = this.position;
            }
        }
    }
}
