package unnamed;

import org.xml.sax.Attributes;

public class XmlElement extends Node {

    /**
     * Script-visible properties with their native ids; getNativeValue and setProperty switch on
     * the same ids.
     */
    private static final HashedLabel[] propertyDefs = {
        new HashedLabel("attributes", 224, 266),
        new HashedLabel("childNodes", 225, 266),
        new HashedLabel("nodeName", 216, 328),
        new HashedLabel("nodeType", 223, 266),
    };

    public FunctionTable elementSlots;

    public Object nodeName;

    public XmlAttributes attributes;

    private JsArray children;

    /**
     * Built on first use and chained to the parent's table, so inherited properties still resolve.
     */
    public FunctionTable getSlots() {
        if (elementSlots == null) {
            elementSlots = new FunctionTable(propertyDefs,super.getSlots(),this);
        }
        return elementSlots;
    }

    public XmlElement() {
        this.nodeName = ScriptOps.UNDEFINED;
    }

    public XmlElement(Object name) {
        super(Kernel.getSession().getXmlNodePrototype(),Kernel.getSession().xmlNodeClass);
        this.nodeName = name;
    }

    /**
     * A NULL name makes this a nameless container: writeBytes emits only its attributes and
     * children, with no tags.
     */
    public XmlElement(ScriptObject prototype,FunctionObject constructor) {
        super(prototype,constructor);
        this.nodeName = ScriptOps.NULL;
    }

    public Object getNativeValue(int id) {
        switch (id) {
            case 224: {
                return this.getAttributes();
            }
            case 211: {
                return this.getFirstChild();
            }
            case 212: {
                return this.getLastChild();
            }
            case 216: {
                return this.nodeName;
            }
            case 223: {
                return XmlElement.getNodeTypeValue();
            }
            case 225: {
                return this.getChildList();
            }
            default: {
                return super.getNativeValue(id);
            }
        }
    }

    public void setProperty(int id,Object newValue) {
        switch (id) {
            case 216: {
                this.setNodeName(newValue);
                break;
            }
            default: {
                super.setProperty(id,newValue);
            }
        }
    }

    /**
     * Must match writeBytes byte for byte: the same children are skipped and the same tags are
     * counted.
     */
    public int getEncodedSize(int encoding) {
        int nameLength = 0;
        int unitSize = CharsetCodec.getCodec(encoding).getMinBytesPerChar();
        if(this.nodeName != ScriptOps.NULL) {
            // "<name/>" alone; widened to "<name>" plus "</name>" when there are children
            nameLength = (TextUtils.measureText((String)this.nodeName,encoding) + 3) * unitSize;
        }

        int total = nameLength;
        if(this.attributes != null) {
            total += this.attributes.computeSize(encoding);
        }

        if(this.children != null) {
            int count = this.children.length;
            int index;
            for(index = 0; index < count; ++index) {
                Object child = this.children.getElement(index);
                // Only script objects with type id 21 are measured; writeBytes and copyNode apply
                // the same test.
                if(!(child instanceof ScriptObject) || (((ScriptObject)child).getTypeId() != 21)) {
                    continue;
                }

                total += ((Node)child).getEncodedSize(encoding);
            }

            // With children the single "<name/>" becomes "<name>" plus "</name>", one unit shorter
            // than twice the empty form. For "ab": 5 units alone, 5 + 5 - 1 = 9 with children, as
            // in "<ab></ab>".
            if(nameLength != 0) {
                total += nameLength - unitSize;
            }
        }

        return total;
    }

    /**
     * Writes from offset and returns the offset just past the output. The buffer must have room
     * for getEncodedSize with the same encoding.
     */
    public int writeBytes(byte[] buffer,int offset,int encoding) {
        if(this.nodeName != ScriptOps.NULL) {
            offset = MarkupMeasure.writeText("<",buffer,offset,encoding);
            String name = (String)this.nodeName;
            offset = MarkupMeasure.writeText(name,buffer,offset,encoding);
        }

        if(this.attributes != null) {
            offset = this.attributes.writeTo(buffer,offset,encoding);
        }

        if(this.children != null) {
            if(this.nodeName != ScriptOps.NULL) {
                offset = MarkupMeasure.writeText(">",buffer,offset,encoding);
            }

            int count = this.children.length;
            int index;
            for(index = 0; index < count; ++index) {
                Object child = this.children.getElement(index);
                if(!(child instanceof ScriptObject) || (((ScriptObject)child).getTypeId() != 21)) {
                    continue;
                }

                offset = ((Node)child).writeBytes(buffer,offset,encoding);
            }

            if(this.nodeName == ScriptOps.NULL) {
                return offset;
            }

            offset = MarkupMeasure.writeText("</",buffer,offset,encoding);
            offset = MarkupMeasure.writeText(">",buffer,MarkupMeasure.writeText(((String)this.nodeName),buffer,offset,encoding),encoding);
            return offset;
        }

        // Without children a named element closes itself as "<name/>".
        if(this.nodeName == ScriptOps.NULL) {
            return offset;
        }

        offset = MarkupMeasure.writeText("/>",buffer,offset,encoding);
        return offset;
    }

    /**
     * Does nothing if the node is already a child of this element. Otherwise it appends the node
     * and records its index in it.
     */
    public final void attach(Node node) {
        if(this.children == null) {
            this.children = (JsArray)Kernel.getSession().newArray(ObjectArray.EMPTY);
        }

        if(node.isChildOf(this)) {
            return;
        }

        int index = this.children.length;
        this.children.putValue(index,node,1);
        node.setParent(this,index);
    }

    public final Node copyNode(boolean deep) {
        XmlElement copy = new XmlElement(this.nodeName);
        if(this.attributes != null) {
            copy.attributes = this.attributes.copy();
        }

        if(deep && this.children != null) {
            int count = this.children.length;
            int index;
            for(index = 0; index < count; ++index) {
                Object child = this.children.getElement(index);
                if(!(child instanceof ScriptObject) || (((ScriptObject)child).getTypeId() != 21)) {
                    continue;
                }

                copy.attach(((Node)child).copyNode(deep));
            }
        }

        return copy;
    }

    /**
     * Does nothing unless refChild belongs here and newChild does not. Indices of later siblings
     * move up by one to match the splice.
     */
    public final void insertChildBefore(Node newChild,Node refChild) {
        if(newChild.isChildOf(this) || !refChild.isChildOf(this)) {
            return;
        }

        int position = refChild.index;
        this.children.callMethod("splice",new FixedValueList(new Integer(position),ScriptValues.ZERO,newChild));
        int count = this.children.length;
        int index;
        for(index = position + 1; index < count; ++index) {
            Object child = this.children.getElement(index);
            if(!(child instanceof ScriptObject) || (((ScriptObject)child).getTypeId() != 21)) {
                continue;
            }

            ((Node)child).shiftIndex(1);
        }

        // Set after the shift loop, which starts past position, so the new child's index is not
        // shifted.
        newChild.setParent(this,position);
    }

    /**
     * The child must belong to this element, since its stored index picks the slot to splice out.
     * Later siblings move down by one.
     */
    public final void removeChild(Node child) {
        int position = child.index;
        this.children.callMethod("splice",new FixedValueList(new Integer(position),ScriptValues.ONE));
        int count = this.children.length;
        int index;
        for(index = position; index < count; ++index) {
            Object sibling = this.children.getElement(index);
            if(!(sibling instanceof ScriptObject) || (((ScriptObject)sibling).getTypeId() != 21)) {
                continue;
            }

            ((Node)sibling).shiftIndex(-1);
        }

        // An emptied list is dropped so hasChildren turns false and writeBytes falls back to
        // "<name/>".
        if(this.children.length == 0) {
            this.children = null;
        }
    }

    public final void clear() {
        this.nodeName = ScriptOps.NULL;
        this.attributes = null;
        this.children = null;
    }

    /**
     * A chunk made only of characters at or below space goes through appendCharacters, where
     * ignoreWhite can drop it. Any other chunk always becomes a text node. An empty chunk counts
     * as blank.
     */
    public final void appendText(char[]
        chars,int start,int length) {
        boolean blank = true;
        int end = start + length;
        int index = start;
        while(index < end) {
            if(((int)chars[index]) > 32) {
                blank = false;
                break;
            }

            ++index;
        }

        if(blank) {
            this.appendCharacters(chars,start,length);
            return;
        }

        String text = new String(chars,start,length);
        this.attach(XmlDocument.createTextNode(text));
    }

    public final void closeElement() {
        this.getDocument().setCurrentElement(this.parentElement);
    }

    public final void appendCharacters(char[]
        chars,int start,int length) {
        if(this.getDocument().ignoreWhite) {
            return;
        }

        String text = new String(chars,start,length);
        this.attach(XmlDocument.createTextNode(text));
    }

    /**
     * Copies attributes by qualified name, then makes the new element current so the events that
     * follow nest inside it until closeElement.
     */
    public final void addElement(String name,Attributes attrs) {
        XmlElement element = XmlDocument.createElement(name);
        int count;
        if((count = attrs.getLength()) != 0) {
            XmlAttributes writer = new XmlAttributes();
            int index;
            for(index = 0; index < count; ++index) {
                writer.putProperty(attrs.getQName(index),attrs.getValue(index),1);
            }

            element.attributes = writer;
        }

        this.attach(element);
        this.getDocument().setCurrentElement(element);
    }

    /**
     * Requires at least one child, because the list is null when there are none.
     */
    public final Object getChild(int index) {
        return this.children.getElement(index);
    }

    public final int getChildCount() {
        int count;
        if(this.children != null) {
            count = this.children.length;
        }
        else {
            count = 0;
        }

        return count;
    }

    public final boolean hasChildren() {
        boolean result;
        if(this.children != null) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * Created on first script access, so scripts always get an attributes object.
     */
    private Object getAttributes() {
        if(this.attributes == null) {
            this.attributes = new XmlAttributes();
        }

        return this.attributes;
    }

    private Object getChildList() {
        if(this.children != null) {
            return this.children;
        }

        return ScriptOps.NULL;
    }

    public final Object getFirstChild() {
        if(this.children != null) {
            return this.children.getElement(0);
        }

        return ScriptOps.NULL;
    }

    public final Object getLastChild() {
        if(this.children != null) {
            return this.children.getElement(this.children.length - 1);
        }

        return ScriptOps.NULL;
    }

    public final Object getNodeName() {
        return this.nodeName;
    }

    /**
     * Stored as a string because writeBytes casts the name to String.
     */
    private void setNodeName(Object newValue) {
        this.nodeName = ScriptOps.toStr(newValue);
    }

    private static Object getNodeTypeValue() {
        return new Integer(1);
    }
} // class XmlElement end
