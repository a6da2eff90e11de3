package unnamed;

/**
 * The default applies no wrapping: no prefix, no suffix, and wrap does nothing.
 */
public class PictureWrapper {

    /**
     * JPEG is tested before PNG; null or unrecognised data gets a plain PictureWrapper, never
     * null.
     */
    public static PictureWrapper detect(byte[] data, int length) {
        if (null != data) {
            if (JpegWrapper.isJpeg(data, length)) {
                return new JpegWrapper();
            } else if (PngWrapper.isPngSignature(data, length)) {
                return new PngWrapper();
            }
        }
        return new PictureWrapper();
    }

    public void wrap(byte[] data, int offset, int length) {
    }

    public int suffixLength() {
        return 0;
    }

    public int prefixLength(int length) {
        return 0;
    }

}
