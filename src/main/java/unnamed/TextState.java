package unnamed;

public final class TextState {

    public int fontSize;
    public int fontStyle;
    public String fontName;
    public StringPair fontObject;
    public int color;
    public String text;
    public String url;
    public String[] names = {null};
    public StringPair shadow;
    public int mode;
    public String[] labels = {null};
    public StringPair extra;

    public final void reset() {
        fontSize = 0;
        fontStyle = 0;
        fontName = null;
        if (fontObject != null) {
            fontObject.clear();
        }
        color = 0;
        text = null;
        url = null;
        names[0] = null;
        if (shadow != null) {
            shadow.clear();
        }
        mode = 0;
        labels[0] = null;
        if (extra != null) {
            extra.clear();
        }
    }
}
