package unnamed;

public final class TextureLoader extends BaseState {
    private TextureRequest pending;

    public TextureLoader() {
    }

    public final void reset2() {
        super.reset2();
        this.pending = null;
    }

    public final Operation takePending() {
        TextureRequest request = this.pending;
        this.pending = null;
        return request;
    }

    public final boolean process(BitmapFont font, int size, int unused, Location runs, Rect bounds) {
        this.pending = new TextureRequest(font, size, unused, runs, bounds);
        this.state = 0;
        return true;
    }
}
