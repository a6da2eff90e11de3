package unnamed;

import java.io.InputStream;

public final class ImageLoader
{

    private static final byte[] markers;
    
    public static GraphicsSurface decodeImage(final ByteBuf byteBuf, final boolean mutable) {
        final InputStream in = openInput(byteBuf);
        return Kernel.getRenderer().createSurfaceFromStream(3, in, mutable);
    }
    
    private static InputStream openInput(final ByteBuf buf) {
        // tablesStart of -1 means no separate tables and the image bytes are streamed alone. The
        // marker check reads four bytes from start, so the buffer must hold them.
        if (buf.tablesStart == -1) {
            int skip = 0;
            final byte[] data = buf.buffer;
            final int start = buf.start;
            // skip a leading SOI/EOI marker pair
            if (data[start] == ImageLoader.markers[0] && data[start + 1] == ImageLoader.markers[1] && data[start + 2] == ImageLoader.markers[2] && data[start + 3] == ImageLoader.markers[3]) {
                skip = 4;
            }
            // e.g. a 100-byte image that begins with the pair is streamed as 96 bytes from start +
            // 4.
            return new ByteArrayStream(buf.buffer, buf.start + skip, buf.length - skip);
        }
        // JPEGTables then the image, as one stream: without the tables' EOI and the image's SOI
        return new SegmentInputStream(buf.buffer, buf.tablesStart, buf.tablesLength - 2, buf.start + 2, buf.length - 2);
    }
    
    static {
        markers = new byte[] { -1, -40, -1, -39 };
    }
}
