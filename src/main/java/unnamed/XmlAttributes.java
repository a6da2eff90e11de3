/*
 * A script object holding XML attributes on the session's object prototype, with every value
 * stored as a string. computeSize and writeTo walk the same properties in the same way. writeTo
 * emits each attribute as a space, the name, an equals sign and the quoted value. computeSize
 * counts those four punctuation characters plus the measured name and value.
 */
package unnamed;

public final class XmlAttributes extends ScriptObject {
    public XmlAttributes() {
        super(Kernel.getSession().objectPrototype);
    }

    public final void putProperty(Object key, Object value, int flags) {
        // Values are stored as strings, which computeSize and writeTo rely on when they cast
        // decoded values to String.
        value = ScriptOps.toStr(value);
        super.putProperty(key, value, flags);
    }

    public final int computeSize(int codec) {
        int size = 0;
        int bytesPerChar = CharsetCodec.getCodec(codec).getMinBytesPerChar();
        for (HashCursor it = properties.iterator(); !it.isDone();) {
            HashEntry node = it.next();
            size += TextUtils.measureText((String) node.key, codec) * bytesPerChar;
            String s = (String) ((FlaggedItem) node.value).decode(this);
            // The 4 covers the space, the equals sign and the two quotes writeTo adds; for
            // example, a="1" in a one-byte codec costs 1 for the name, the measured value, and 4.
            size += MarkupMeasure.measure(s, codec) + 4 * bytesPerChar;
        }

        return size;
    }

    /**
     * Returns the offset just past the last byte written.
     */
    public final int writeTo(byte buffer[], int offset, int codec) {
        for (HashCursor it = properties.iterator(); !it.isDone();) {
            HashEntry node = it.next();
            offset = MarkupMeasure.writeText(" ", buffer, offset, codec);
            offset = MarkupMeasure.writeText((String) node.key, buffer, offset, codec);
            offset = MarkupMeasure.writeText("=\"", buffer, offset, codec);
            String s = (String) ((FlaggedItem) node.value).decode(this);
            // The value goes through MarkupMeasure.write, the counterpart of MarkupMeasure.measure
            // in computeSize; the literal parts use writeText.
            offset = MarkupMeasure.write(s, buffer, offset, codec);
            offset = MarkupMeasure.writeText("\"", buffer, offset, codec);
        }

        return offset;
    }

    public final XmlAttributes copy() {
        XmlAttributes writer = new XmlAttributes();
        writer.copyAttributes(properties);
        return writer;
    }

    private void copyAttributes(StringHasher source) {
        for (HashCursor it = source.iterator(); !it.isDone();) {
            HashEntry node = it.next();
            // Items are copied with addProperty, so they bypass the string conversion in
            // putProperty.
            addProperty((String) node.key, (FlaggedItem) node.value);
        }

    }
}
