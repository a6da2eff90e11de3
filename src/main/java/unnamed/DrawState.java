package unnamed;

public final class DrawState {

    public boolean enabled;

    public int width;

    public int height;

    public boolean bold;

    public int fontSize;

    public int leading;

    public String fontName;

    public String text;

    public String hint;

    public String href;

    public String title;

    public DrawState() {
        super();
    }

    public final void reset() {
        this.enabled = false;
        this.width = 0;
        this.height = 0;
        this.bold = false;
        this.fontSize = 0;
        this.leading = 0;
        this.fontName = null;
        this.text = null;
        this.hint = null;
        this.href = null;
        this.title = null;
    }

    public final void copyFrom(DrawState other) {
        this.enabled = other.enabled;
        this.width = other.width;
        this.height = other.height;
        this.bold = other.bold;
        this.fontSize = other.fontSize;
        this.leading = other.leading;
        this.fontName = other.fontName;
        this.text = other.text;
        this.hint = other.hint;
        this.href = other.href;
        this.title = other.title;
    }
} // class DrawState end
