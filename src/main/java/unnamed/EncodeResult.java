package unnamed;

// the length of an encoded string, in code units of its encoding
public final class EncodeResult {
    public int count;
}
