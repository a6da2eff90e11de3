/*
 * Finds a JPEG's pixel dimensions by walking marker segments from the given offset until it
 * reaches a start-of-frame marker. The constructor does all the work and leaves the results in
 * width and height. There are no bounds checks, so the data must contain a frame header.
 */
package unnamed;

public final class JpegSizeReader {

    private byte[] data;
    private int position;

    public int width;
    public int height;

    public JpegSizeReader(final byte[] data, final int offset) {
        this.data = data;
        this.position = offset;
        this.parseSegments();
    }

    private void parseSegments() {
        boolean done = false;
        while (!done) {
            // Steps over the byte before the marker without checking it. A zero marker code is
            // stepped over with no length skip.
            ++position;
            final byte marker;
            if ((marker = this.data[position++]) == 0) {
                continue;
            }
            // 0xC0, 0xC1, 0xC2, 0xC9 and 0xCA are start-of-frame markers. Their header is a 2-byte
            // length, 1 precision byte, then height and width as big-endian shorts. Hence +3
            // before the height, and +2 to pass the height before the width.
            switch (marker & 0xFF) {
                case 192:
                case 193:
                case 194:
                case 201:
                case 202:
                    position += 3;
                    this.height = readBigEndianShort();
                    position += 2;
                    this.width = readBigEndianShort();
                    done = true;
                    break;
                // Start-of-image and end-of-image carry no length field, so the walk just moves
                // on.
                case 216:
                case 217:
                    break;
                default:
                    // A segment's length includes its own two bytes, and position still points at
                    // that field, so the jump lands on the next marker.
                    position += readBigEndianShort();
                    break;
            }
        }
    }

    /**
     * Reads the big-endian value at position without advancing it.
     */
    private int readBigEndianShort() {
        return (this.data[this.position + 1] & 0xFF)
                | (this.data[this.position] & 0xFF) << 8;
    }
}
