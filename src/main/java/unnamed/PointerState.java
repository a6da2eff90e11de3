package unnamed;

public final class PointerState {

    private int x;
    private int y;
    private boolean pressed;
    public boolean visible = true;
    private int scale = 1;

    /**
     * One instance per kernel.
     */
    public static PointerState getInstance() {
        return Kernel.current().input;
    }

    public final void update(int x, int y, boolean pressed) {
        VersionInfo keys = Kernel.getVersionInfo();
        // Until version info is ready, updates are dropped without storing the position or press
        // state.
        if (!keys.isReady()) {
            return;
        }
        MouseObject mouse = Kernel.getSession().getMouseObject();
        int moved = x == this.x && y == this.y ? 0 : 1;
        // If the pointer has moved.
        if (moved != 0) {
            this.x = x;
            this.y = y;
            Kernel.getScene().mouseMoved();
            mouse.fireMouseMove();
        }
        int pressChanged;
        // If the pointer has been pressed or released.
        if ((pressChanged = pressed == this.pressed ? 0 : 1) != 0) {
            this.pressed = pressed;
            if (pressed) {
                Kernel.getScene().mousePressed();
                mouse.fireMouseDown();
            } else {
                Kernel.getScene().mouseReleased();
                mouse.fireMouseUp();
            }
        }
        // At most one redraw per update, and only when something changed.
        if (moved != 0 || pressChanged != 0) {
            Kernel.getScene().redraw(false);
        }
    }

    public final void hide() {
        // The repaint is requested only on a real change of visibility.
        if (visible) {
            Kernel.getRenderer().repaint();
            visible = false;
        }
    }

    public final void show() {
        if (!visible) {
            Kernel.getRenderer().repaint();
            visible = true;
        }
    }

    public final long getPosition() {
        return PairPacker.pack(x, y);
    }

}
