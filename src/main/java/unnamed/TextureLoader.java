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
        TextureRequest record = this.pending;
        this.pending = null;
        return record;
    }

    public final boolean process(BitmapFont codec, int length, int seek, Location manifest, Rect bounds) {
        this.pending = new TextureRequest(codec, length, seek, manifest, bounds);
        this.state = 0;
        return true;
    }
}
