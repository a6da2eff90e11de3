package unnamed;

public class FormatDetector {

    public static FormatDetector detect(byte[] data, int length) {
        if (null != data) {
            if (JpegCodec.isJpeg(data, length)) {
                return new JpegCodec();
            } else if (PngChunkFixer.isPngSignature(data, length)) {
                return new PngChunkFixer();
            }
        }
        return new FormatDetector();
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
