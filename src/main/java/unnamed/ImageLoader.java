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
        if (b.markIndex == -1) {
            int n = 0;
            final byte[] data = b.data;
            final int start = b.length;
            // skip a leading SOI/EOI marker pair
            if (data[start] == ImageLoader.markers[0] && data[start + 1] == ImageLoader.markers[1] && data[start + 2] == ImageLoader.markers[2] && data[start + 3] == ImageLoader.markers[3]) {
                n = 4;
            }
            return new ByteArrayStream(b.data, b.length + n, b.offset - n);
        }
        return new SegmentInputStream(b.data, b.markIndex, b.position, b.length, b.offset);
    }
    
    static {
        markers = new byte[] { -1, -40, -1, -39 };
    }
}
