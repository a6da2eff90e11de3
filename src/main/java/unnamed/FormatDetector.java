package unnamed;

public class FormatDetector {

    public static FormatDetector detect(byte[] data, int offset) {
        if (null != data) {
            if (JpegCodec.isJpeg(data, offset)) {
                return new JpegCodec();
            } else if (PngChunkFixer.isPngSignature(data, offset)) {
                return new PngChunkFixer();
            }
        }
        return new FormatDetector();
    }

    public void parse(byte[] data, int offset, int length) {
    }

    public int size() {
        return 0;
    }

    public int getValue(int x) {
        return 0;
    }

}
