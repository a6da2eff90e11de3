package unnamed;

public final class AttributeWriter extends ScriptObject {
    public AttributeWriter() {
        super(Kernel.getSession().objectPrototype);
    }

    public final void putProperty(Object key, Object value, int i) {
        value = ScriptOps.toStr(value);
        super.putProperty(key, value, i);
    }

    public final int computeSize(int i) {
        int j = 0;
        int k = TextCodec2.getCodec(i).getMinBytesPerChar();
        for (HashCursor it = properties.iterator(); !it.isDone();) {
            HashEntry node = it.next();
            j += TextUtils.measureText((String) node.key, i) * k;
            String s = (String) ((FlaggedItem) node.value).decode(this);
            j += MarkupMeasure.measure(s, i) + 4 * k;
        }

        return j;
    }

    public final int writeTo(byte buffer[], int i, int j) {
        for (HashCursor it = properties.iterator(); !it.isDone();) {
            HashEntry node = it.next();
            i = MarkupMeasure.writeText(" ", buffer, i, j);
            i = MarkupMeasure.writeText((String) node.key, buffer, i, j);
            i = MarkupMeasure.writeText("=\"", buffer, i, j);
            String s = (String) ((FlaggedItem) node.value).decode(this);
            i = MarkupMeasure.write(s, buffer, i, j);
            i = MarkupMeasure.writeText("\"", buffer, i, j);
        }

        return i;
    }

    public final AttributeWriter copy() {
        AttributeWriter writer = new AttributeWriter();
        writer.writeAttributes(properties);
        return writer;
    }

    private void writeAttributes(StringHasher source) {
        for (HashCursor it = source.iterator(); !it.isDone();) {
            HashEntry node = it.next();
            addProperty((String) node.key, (FlaggedItem) node.value);
        }

    }
}
