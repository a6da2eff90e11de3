package unnamed;

public final class DeviceTextBuilder extends OperationBuilder {
    private DeviceTextOperation pending;

    public DeviceTextBuilder() {
    }

    public final void clear() {
        super.clear();
        this.pending = null;
    }

    /**
     * Hands the pending operation out once and then clears it; returns null when nothing is
     * pending.
     */
    public final Operation takePending() {
        DeviceTextOperation request = this.pending;
        this.pending = null;
        return request;
    }

    public final boolean process(FontCharacter font, int size, int unused, GlyphRun runs, Rect bounds) {
        this.pending = new DeviceTextOperation(font, size, unused, runs, bounds);
        this.state = 0;
        return true;
    }
}
