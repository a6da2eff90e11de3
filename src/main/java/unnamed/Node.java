package unnamed;

public class Node extends ScriptObject2 {
    private static final HashedLabel[] PROPERTIES = { new HashedLabel("firstChild", 211, 266),
            new HashedLabel("lastChild", 212, 266), new HashedLabel("previousSibling", 213, 266),
            new HashedLabel("nextSibling", 214, 266), new HashedLabel("parentNode", 215, 266),
            new HashedLabel("nodeName", 216, 266), new HashedLabel("nodeValue", 217, 266) };
    public FunctionTable table;
    public XmlElement parent2;
    public int index;

    public int getTypeId() {
        return 21;
    }

    public FunctionTable getSlots() {
        if (table == null) {
            table = new FunctionTable(PROPERTIES, super.getSlots(), this);
        }
        return table;
    }

    public Node() {
    }

    public Node(ScriptObject proto, FunctionObject constructor) {
        super(proto, constructor);
    }

    public Object getNativeValue(int code) {
        switch (code) {
        case 211:
            return getFirstChild();
        case 212:
            return getLastChild();
        case 213:
            return getPreviousSibling();
        case 214:
            return getNextSibling();
        case 215:
            return getParentNode();
        case 216:
            return getNodeName();
        case 217:
            return getNodeValue();
        default:
            return super.getNativeValue(code);
        }
    }

    public ScriptObject bind(FunctionObject ns) {
        return new Node(this, ns);
    }

    public int getChildCount(int options) {
        return 0;
    }

    public int readBytes(byte[] scratch, int idx, int end) {
        return idx;
    }

    public void attach(Node content) {
    }

    public Node findAncestor(boolean auto) {
        return null;
    }

    public void replaceChild(Node source, Node content) {
    }

    public final void setParent(XmlElement parent, int index) {
        this.parent2 = parent;
        this.index = index;
    }

    public final void shiftIndex(int delta) {
        index += delta;
    }

    public final boolean isChildOf(XmlElement candidate) {
        if (parent2 != null) {
            return parent2 == candidate;
        }
        return false;
    }

    public boolean isVoid() {
        return false;
    }

    public XmlDocument getDocument() {
        return parent2.getDocument();
    }

    public Object getFirstChild() {
        return ScriptOps.NULL;
    }

    public Object getLastChild() {
        return ScriptOps.NULL;
    }

    private Object getPreviousSibling() {
        if (parent2 != null) {
            int priorIdx = index - 1;
            if (priorIdx >= 0) {
                return parent2.getChild(priorIdx);
            }
        }
        return ScriptOps.NULL;
    }

    private Object getNextSibling() {
        Object result = ScriptOps.NULL;
        if (parent2 != null) {
            int nextIdx = index + 1;
            if (nextIdx < parent2.getChildCount()) {
                result = parent2.getChild(nextIdx);
            }
        }
        return result;
    }

    public Object getNodeName() {
        return ScriptOps.NULL;
    }

    public Object getNodeValue() {
        return ScriptOps.NULL;
    }

    public final Object getParentNode() {
        if (parent2 != null) {
            return parent2;
        }
        return ScriptOps.NULL;
    }
}
