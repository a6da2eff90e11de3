package unnamed;

// wraps a bare JPEG picture: writes the bitmap tag header in front of its data
public final class JpegWrapper extends PictureMovieWriter {

    /**
     * A JPEG stream starts with the SOI marker 0xFF 0xD8. Fewer than two bytes is never a JPEG.
     */
    public static boolean isJpeg(byte[] data, int length) {
        if ((length < 2) || ((data[0] & 255) != 255) || ((data[1] & 255) != 216)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The prefix is the same 84 bytes whatever the picture length.
     */
    public final int prefixLength(int length) {
        return 84;
    }

    // write this codec's data into swf tag format
    public final void writeBody(SwfTagReader header, int offset, int length, int[] width, int[] height, boolean[] hasAlpha) {
        header.writeTagHeader((short) 518, 10L);
        header.writeShort((short) 2);
        header.writeInt((long) offset);
        header.writeInt((long) length);
        // Width and height come from the JPEG data at offset. Alpha is always false here.
        JpegSizeReader size = new JpegSizeReader(header.data, offset);
        width[0] = size.width;
        height[0] = size.height;
        hasAlpha[0] = false;
    }
}
