/*
 * Text field object whose content is an EditTextCharacter built from the given text, style and
 * size, placed at the origin; that one character serves as both its source and its element.
 */
package unnamed;

public final class LabelItem extends TextFieldObject {
    public EditTextCharacter content;

    public LabelItem(ScriptObject app, String name, int id, Transform matrix, ColorTransform color, int width, int height, String text, TextStyle format, MovieDefinition loader) {
        super(app, null, name, id, matrix, color, 0, false, true, false, false);
        int left = 0;
        int top = 0;
        this.content = new EditTextCharacter(new Rect(left, top, width, height), text, format);
        this.source = this.content;
        this.element = this.content;
    }
}
