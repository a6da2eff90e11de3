package unnamed;

public final class ViewState {

    private int width;
    private int height;
    private boolean fullscreen;
    public boolean enabled = true;
    private int scale = 1;

    public static ViewState getInstance() {
        return Kernel.current().input;
    }

    public final void update(int width, int height, boolean fullscreen) {
        VersionInfo keys = Kernel.getKeys();
        if (!keys.isReady()) {
            return;
        }
        MouseObject mouse = Kernel.getSession().getMouseObject();
        int b = width == this.width && height == this.height ? 0 : 1;
        // If the size of the stage has changed.
        if (b != 0) {
            this.width = width;
            this.height = height;
            Kernel.getScene().relayout();
            mouse.fireMouseMove();
        }
        int c;
        // If the fullscreen state of the stage has changed.
        if ((c = fullscreen == this.fullscreen ? 0 : 1) != 0) {
            this.fullscreen = fullscreen;
            if (fullscreen) {
                Kernel.getScene().enterFullscreen();
                mouse.fireMouseDown();
            } else {
                Kernel.getScene().leaveFullscreen();
                mouse.fireMouseUp();
            }
        }
        if (b != 0 || c != 0) {
            Kernel.getScene().redraw(false);
        }
    }

    public final void enable() {
        if (enabled) {
            Kernel.getRenderer().repaint();
            enabled = false;
        }
    }

    public final void disable() {
        if (!enabled) {
            Kernel.getRenderer().repaint();
            enabled = true;
        }
    }

    public final long getSize() {
        return PairPacker.pack(width, height);
    }

}
