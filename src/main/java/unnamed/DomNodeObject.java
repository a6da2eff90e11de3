package unnamed;

public final class DomNodeObject extends Node 
{        
    public FunctionTable map;
    
    private static HashedLabel[] propertyTable = 
    {
        new HashedLabel("hasChildNodes",  218,   0),
        new HashedLabel("appendChild",    219,   32),
        new HashedLabel("cloneNode",      220,   32),
        new HashedLabel("insertBefore",   221,   32),
        new HashedLabel("removeNode",     222,   0),
        new HashedLabel("toString",       32,    0)
    };
    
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
    
    public final Object invoke(final ScriptObject targetFrame, final int methodId, final ObjectArray args) 
    {
        switch (methodId) 
        {
            case 218:   
            {
                return DomNodeObject.hasChildNodes((Node)targetFrame);
            }
            case 219:   
            {
                return DomNodeObject.appendChild((Node)targetFrame, args);
            }
            case 220:   
            {
                return DomNodeObject.cloneNode((Node)targetFrame, args);
            }
            case 221:   
            {
                return DomNodeObject.insertBefore((Node)targetFrame, args);
            }
            case 222:   
            {
                return DomNodeObject.removeNode((Node)targetFrame);
            }
            case 32:   
            {
                return DomNodeObject.serialize((Node)targetFrame);
            }
            default:    
            {
                return super.invoke(targetFrame, methodId, args);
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
        return node.isVoid() ? Boolean.TRUE : Boolean.FALSE;
    }
    
    private static Object appendChild(final Node node, final ObjectArray objectarray) 
    {
        Object obj = ScriptOps.toObject(objectarray.get(0));
        
        // 21 is the type id of DOM nodes
        if (obj != null && ((ScriptObject)obj).getTypeId() == 21) 
        {
            node.attach((Node)obj);
        }
        
        return ScriptOps.UNDEFINED;
    } 
    
    private static Object cloneNode(Node node, ObjectArray objectarray) 
    {
        boolean flag = ScriptOps.toBoolean(objectarray.get(0));
        Node pNode = node.findAncestor(flag);
        
        return pNode;
    }    
    
    private static Object insertBefore(Node node, ObjectArray objectarray) 
    {
        Object obj = ScriptOps.toObject(objectarray.get(0));
        Object obj1 = objectarray.get(1);
        
        if (obj != null && ((ScriptObject)obj).getTypeId() == 21) 
        {
            if (obj1 == ScriptOps.UNDEFINED || obj1 == ScriptOps.NULL) 
            {
                node.attach((Node)obj);
            } 
            else if (obj1 instanceof ScriptObject && ((ScriptObject)obj1).getTypeId() == 21) 
            {
                 node.replaceChild((Node)obj, (Node)obj1);
            }
        }
        
        return ScriptOps.UNDEFINED;
    } 
    
    private static Object removeNode(final Node node) 
    {
        if (node.parent2 != null) 
        {
            node.parent2.removeChild(node);
            node.parent2 = null;
            node.index = 0;
        }
        
        return ScriptOps.UNDEFINED;
    } 
    
    private static Object serialize(final Node node) 
    {
        TextCodec2 codec = TextCodec2.getCodec(TextUtils.getModeTwo());
    
        int flags = 0;
        byte[] array = new byte[flags = node.getChildCount(codec.getMaxBytesPerChar())];
        node.readBytes(array, 0, codec.getMaxBytesPerChar());

        return codec.decode(array, 0, array.length);
    }        
}
