/*
 * A script-visible node in an XML tree that knows its place only through a parent element and its
 * index among that parent's children. getSlots exposes seven properties whose codes, 211 to 217,
 * getNativeValue dispatches on. Sibling lookups index into the parent, so the stored index must
 * match the node's slot in that parent. The child, name, value and serialization methods here
 * return empty defaults.
 */
package unnamed;

public class Node extends ConstructedObject {
    private static final HashedLabel[] PROPERTIES = { new HashedLabel("firstChild", 211, 266),
            new HashedLabel("lastChild", 212, 266), new HashedLabel("previousSibling", 213, 266),
            new HashedLabel("nextSibling", 214, 266), new HashedLabel("parentNode", 215, 266),
            new HashedLabel("nodeName", 216, 266), new HashedLabel("nodeValue", 217, 266) };
    /**
     * Cached slot table, null until the first getSlots call, and then chained to the superclass
     * slots.
     */
    public FunctionTable table;
    public XmlElement parentElement;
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

    /**
     * The new node takes this node as its prototype, together with the given constructor.
     */
    public ScriptObject bind(FunctionObject constructor) {
        return new Node(this, constructor);
    }

    public int getEncodedSize(int encoding) {
        return 0;
    }

    /**
     * Returns the offset unchanged, so a plain node writes no bytes and reports a size of 0.
     */
    public int writeBytes(byte[] buffer, int offset, int encoding) {
        return offset;
    }

    public void attach(Node node) {
    }

    public Node copyNode(boolean deep) {
        return null;
    }

    public void insertChildBefore(Node newChild, Node refChild) {
    }

    /**
     * Both values are needed together: getPreviousSibling and getNextSibling find neighbours at
     * index - 1 and index + 1 in this parent.
     */
    public final void setParent(XmlElement parent, int index) {
        this.parentElement = parent;
        this.index = index;
    }

    public final void shiftIndex(int delta) {
        // Moves the stored position; index 3 with delta -1 becomes 2, and sibling lookups then use
        // the new slot.
        index += delta;
    }

    public final boolean isChildOf(XmlElement candidate) {
        // Compares by identity, and a detached node counts as a child of nothing, even when the
        // candidate is null.
        if (parentElement != null) {
            return parentElement == candidate;
        }
        return false;
    }

    public boolean hasChildren() {
        return false;
    }

    public XmlDocument getDocument() {
        // Requires the node to be attached, since the document is asked of the parent element.
        return parentElement.getDocument();
    }

    public Object getFirstChild() {
        return ScriptOps.NULL;
    }

    public Object getLastChild() {
        return ScriptOps.NULL;
    }

    private Object getPreviousSibling() {
        if (parentElement != null) {
            int priorIdx = index - 1;
            // The first child, at index 0, has no previous sibling and gets NULL.
            if (priorIdx >= 0) {
                return parentElement.getChild(priorIdx);
            }
        }
        return ScriptOps.NULL;
    }

    private Object getNextSibling() {
        Object result = ScriptOps.NULL;
        if (parentElement != null) {
            int nextIdx = index + 1;
            // Bounded by the parent's current child count, so the last child gets NULL.
            if (nextIdx < parentElement.getChildCount()) {
                result = parentElement.getChild(nextIdx);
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
        if (parentElement != null) {
            // A detached node reports the script NULL value rather than a Java null.
            return parentElement;
        }
        return ScriptOps.NULL;
    }
}
