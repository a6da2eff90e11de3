package unnamed;

public final class AttributeWriter extends ScriptObject {
    public AttributeWriter() {
        super(Globals.getSession().display);
    }

    public final void setAttributeValue(Object key, Object value, int i) {
        value = ScriptOps.toStr(value);
        super.setAttributeValue(key, value, i);
    }

    public final int computeSize(int i) {
        int j = 0;
        int k = TextCodec2.getCodec(i).getMinBytesPerChar();
        for (Iterator it = properties.iterator(); !it.isEnded();) {
            Node node = (Node) it.next();
            j += TextUtils.measureText((String) node.label, i) * k;
            String s = (String) ((FlaggedItem) node.value).decode(this);
            j += MarkupMeasure.measure(s, i) + 4 * k;
        }

        return j;
    }

    public final int writeTo(byte buffer[], int i, int j) {
        for (Iterator it = properties.iterator(); !it.isEnded();) {
            Node node = (Node) it.next();
            i = MarkupMeasure.writeText(" ", buffer, i, j);
            i = MarkupMeasure.writeText((String) node.label, buffer, i, j);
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

    private void writeAttributes(PropertyMap source) {
        for (Iterator it = source.iterator(); !it.isEnded();) {
            Node node = (Node) it.next();
            setHandler((String) node.label, (FlaggedItem) node.value);
        }

    }
}
