package unnamed;

import java.io.InputStream;

public final class ImageLoader
{

    private static final byte[] markers;
    
    public static GraphicsSurface decodeImage(final ByteBuf byteBuf, final boolean b) {
        final InputStream openInput = openInput(byteBuf);
        return Kernel.getRenderer().createSurfaceFromStream(3, openInput, b);
    }
    
    private static InputStream openInput(final ByteBuf b) {
        if (b.mark == -1) {
            int n = 0;
            final byte[] data = b.buffer;
            final int start = b.cursor;
            // skip a leading SOI/EOI marker pair
            if (data[start] == ImageLoader.markers[0] && data[start + 1] == ImageLoader.markers[1] && data[start + 2] == ImageLoader.markers[2] && data[start + 3] == ImageLoader.markers[3]) {
                n = 4;
            }
            return new ByteArrayStream(b.buffer, b.cursor + n, b.offset - n);
        }
        // JPEGTables then the image, as one stream: without the tables' EOI and the image's SOI
        return new SegmentInputStream(b.buffer, b.mark, b.count - 2, b.cursor + 2, b.offset - 2);
    }
    
    static {
        markers = new byte[] { -1, -40, -1, -39 };
    }
}
