/*
 * Abstract base for an item that carries a 16-bit flag word, which the final getters read bit by
 * bit. Value 2 set means read-only, value 4 set means not enumerable, and value 8 set means not
 * deletable. Subclasses supply decode, while onDelete and isSkippable give fixed defaults.
 */
package unnamed;

public abstract class FlaggedItem {
    public short flags;

    public FlaggedItem(short flags) {
        this.flags = flags;
    }

    public boolean onDelete() {
        return true;
    }

    public static boolean isSkippable() {
        return false;
    }

    public final boolean isReadOnly() {
        boolean result;
        if ((flags & 2) == 2) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean isEnumerable() {
        boolean result;
        if ((flags & 4) != 4) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean isDeletable() {
        boolean result;
        if ((flags & 8) != 8) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public abstract Object decode(ScriptObject object);
}
