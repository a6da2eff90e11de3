package unnamed;

// a width/height pair; Integer.MIN_VALUE in a field means "not requested"
public final class TextSize {
    public int width;
    public int height;

    public TextSize() {
    }

    public TextSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
