package unnamed;

public final class FieldSelection {

    public boolean focused;

    public int start;

    public int end;

    public FieldSelection() {
        super();
    }

    public FieldSelection(SelectionObject placement,TextFieldObject field) {
        super();
        // Unless this field has the focus, the selection stays unfocused at 0..0.
        if(placement.getFocused() != field) {
            return;
        }

        this.focused = true;
        int start = placement.start;
        int end = placement.end;
        // Negative positions are clamped to 0. No upper bound and no start<=end order is enforced.
        if(start < 0) {
            start = 0;
        }

        if(end < 0) {
            end = 0;
        }

        this.start = start;
        this.end = end;
    }
} // class FieldSelection end
