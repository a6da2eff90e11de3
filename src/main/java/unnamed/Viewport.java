package unnamed;

public final class Viewport {

    public boolean matched;

    public int offsetX;

    public int offsetY;

    public Viewport() {
        super();
    }

    public Viewport(Placement placement,TextFieldObject root) {
        super();
        if(placement.getFocused() != root) {
            return;
        }

        this.matched = true;
        int x = placement.start;
        int y = placement.end;
        if(x < 0) {
            x = 0;
        }

        if(y < 0) {
            y = 0;
        }

        this.offsetX = x;
        this.offsetY = y;
    }
} // class Viewport end
