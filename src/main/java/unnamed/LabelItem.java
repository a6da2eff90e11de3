package unnamed;

public final class LabelItem extends TextFieldObject {
    public MapLayer content;

    public LabelItem(ScriptObject app, String name, int id, Transform matrix, FlagCodec color, int width, int height, String text, TextStyle format, ScriptParser loader) {
        super(app, null, name, id, matrix, color, 0, false, true, false, false);
        int left = 0;
        int top = 0;
        this.content = new MapLayer(new Rect(left, top, width, height), text, format);
        this.source = this.content;
        this.element = this.content;
    }
}
