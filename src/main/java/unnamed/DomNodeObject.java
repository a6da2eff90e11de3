/*
 * Exposes script-callable DOM node methods. getSlots builds a FunctionTable from the label table
 * on top of the parent's slots. A script call reaches invoke with the label's id, and invoke hands
 * it to a static helper that works on the receiver cast to Node. Ids it does not know go on to
 * Node. The mutating helpers act only on arguments whose type id is 21, ignore other arguments,
 * and return undefined.
 */
package unnamed;

public final class DomNodeObject extends Node 
{        
    public FunctionTable map;
    
    /**
     * Each label pairs a script name with the id that invoke switches on; toString reuses id 32,
     * which invoke sends to serialize.
     */
    private static HashedLabel[] propertyTable = 
    {
        new HashedLabel("hasChildNodes",  218,   0),
        new HashedLabel("appendChild",    219,   32),
        new HashedLabel("cloneNode",      220,   32),
        new HashedLabel("insertBefore",   221,   32),
        new HashedLabel("removeNode",     222,   0),
        new HashedLabel("toString",       32,    0)
    };
    
    /**
     * The table is built on first use and cached in map, and it chains to super.getSlots() so
     * Node's own entries stay reachable.
     */
    public final FunctionTable getSlots() 
    {
        if (map == null) 
        {
            map = new FunctionTable(propertyTable, super.getSlots(), this);
        }

        return this.map;
    }
        
    public DomNodeObject(ScriptObject scriptobject) 
    {
        super(scriptobject, null);
    }
    
    public DomNodeObject() 
    {
    }        
    
    /**
     * self is cast to Node without a check, so only Node receivers may be routed here, or the cast
     * throws ClassCastException.
     */
    public final Object invoke(final ScriptObject self, final int methodId, final ObjectArray args) 
    {
        switch (methodId) 
        {
            case 218:   
            {
                return DomNodeObject.hasChildNodes((Node)self);
            }
            case 219:   
            {
                return DomNodeObject.appendChild((Node)self, args);
            }
            case 220:   
            {
                return DomNodeObject.cloneNode((Node)self, args);
            }
            case 221:   
            {
                return DomNodeObject.insertBefore((Node)self, args);
            }
            case 222:   
            {
                return DomNodeObject.removeNode((Node)self);
            }
            case 32:   
            {
                return DomNodeObject.serialize((Node)self);
            }
            default:    
            {
                return super.invoke(self, methodId, args);
            }
        }
    }        
        
    public final Object getConstructor() 
    {
        GlobalScope session = Kernel.getSession();
        
        return session.xmlNodeClass;
    }
    
    private static Object hasChildNodes(final Node node) 
    {
        return node.hasChildren() ? Boolean.TRUE : Boolean.FALSE;
    }
    
    private static Object appendChild(final Node node, final ObjectArray args) 
    {
        // A null conversion result or a type id other than 21 makes the call do nothing.
        Object child = ScriptOps.toObject(args.get(0));
        
        // 21 is the type id of DOM nodes
        if (child != null && ((ScriptObject)child).getTypeId() == 21) 
        {
            node.attach((Node)child);
        }
        
        return ScriptOps.UNDEFINED;
    } 
    
    private static Object cloneNode(Node node, ObjectArray args) 
    {
        boolean deep = ScriptOps.toBoolean(args.get(0));
        Node copy = node.copyNode(deep);
        
        return copy;
    }    
    
    private static Object insertBefore(Node node, ObjectArray args) 
    {
        Object child = ScriptOps.toObject(args.get(0));
        // refChild is kept unconverted: undefined or null appends at the end like appendChild, a
        // DOM node inserts before it, and any other value inserts nothing.
        Object refChild = args.get(1);
        
        if (child != null && ((ScriptObject)child).getTypeId() == 21) 
        {
            if (refChild == ScriptOps.UNDEFINED || refChild == ScriptOps.NULL) 
            {
                node.attach((Node)child);
            } 
            else if (refChild instanceof ScriptObject && ((ScriptObject)refChild).getTypeId() == 21) 
            {
                 node.insertChildBefore((Node)child, (Node)refChild);
            }
        }
        
        return ScriptOps.UNDEFINED;
    } 
    
    /**
     * Clears the parent link and the index after removal so the node reads as detached; a node
     * with no parent is left unchanged.
     */
    private static Object removeNode(final Node node) 
    {
        if (node.parentElement != null) 
        {
            node.parentElement.removeChild(node);
            node.parentElement = null;
            node.index = 0;
        }
        
        return ScriptOps.UNDEFINED;
    } 
    
    private static Object serialize(final Node node) 
    {
        CharsetCodec codec = CharsetCodec.getCodec(TextUtils.utf16CodecId());
    
        // The buffer is sized with the codec's worst-case bytes per character and writeBytes fills
        // it with the same width, so decoding the whole array yields the node's text.
        byte[] array = new byte[node.getEncodedSize(codec.getMaxBytesPerChar())];
        node.writeBytes(array, 0, codec.getMaxBytesPerChar());

        return codec.decode(array, 0, array.length);
    }        
}
