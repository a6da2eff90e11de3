/*
 * Script array object that stores elements as FlaggedItem wrappers in an IndexedSlots and tracks
 * length separately. Keys that convert to an integer go to the slots through putValue, putSlot and
 * getElement, and a write at or past the end grows length to index plus one. Other keys fall back
 * to ConstructedObject. The length property is served through getNativeValue and setProperty under
 * id 150, the single entry in propertySpecs.
 */
package unnamed;

public class JsArray extends ConstructedObject
{
    public int length;
    public FunctionTable map;
    public IndexedSlots slots = new IndexedSlots();
    
    private static HashedLabel [] propertySpecs = 
    {
        new HashedLabel("length", 150, 332)
    };

    public final int getTypeId()
    {
        return 7;        
    }

    public FunctionTable getSlots()
    {
        if (JsArray.this.map == null) 
        {
            JsArray.this.map = new FunctionTable(propertySpecs, super.getSlots(), JsArray.this);
        }

        return JsArray.this.map;
    }
    
    public JsArray()
    {
    }
    
    public JsArray(ScriptObject scope, FunctionObject pf)
    {
        super(scope, pf);
    }
    
    public final ScriptObject bind(final FunctionObject func)
    {
        return new JsArray(this, func);
    }
    
    /**
     * new Array(3) takes the numeric branch, sizes slots to 3 and stores nothing, so all three
     * read back as undefined. new Array("a","b") stores both with mode 1 and sets length 2. No
     * arguments give length 0.
     */
    public final void initialize(final ObjectArray args)
    {
        int count = args.size;
        boolean hasElements = true;
        
        // a single numeric argument gives the length instead of an element
        if ((count == 1) && ScriptOps.isNumeric(args.get(0)))
        {
            hasElements = false;
            count = ScriptOps.toInt32(args.get(0));
        }
        
        JsArray.this.slots.resize(count);
        JsArray.this.length = count;
        
        if (hasElements)        
        {            
            for (int i = 0; i < count; i++)
            {
                JsArray.this.putValue(i, args.get(i), 1);
            }            
        }                    
    }
    
    public final boolean deleteProperty(final Object prop)
    {
         // A key that converts to an integer removes only that slot; length stays as it was.
         Object key = ScriptOps.toIntegerObject(prop);
         
         if (!ScriptValues.isUndefinedValue(key)) 
         {
             return JsArray.this.slots.remove(((Integer)key).intValue());
         }
         
         return super.deleteProperty(prop);
    }
    
    public final Object getProperty(final Object prop, final boolean deep)
    {
        Object result = null;        
        Object key = ScriptOps.toIntegerObject(prop);
        
        // A read outside 0..length-1 leaves result null, and a non-String key that is not an index
        // also yields null without any inherited lookup.
        if ((ScriptValues.isUndefinedValue(key) == false) && (prop != ScriptOps.UNDEFINED) && (prop != ScriptOps.NULL)) 
        {
            int propertyIndex = ((Integer)key).intValue();
                                            
            if ((propertyIndex >= 0) && (propertyIndex < JsArray.this.length)) 
            {
                result = JsArray.this.getElement(propertyIndex);                
            }
        } 
        else if (prop.getClass() == String.class) 
        {
            result = super.getProperty(prop, deep);
        }
        
        return result;
    }
    
    public final void putProperty(final Object prop, final Object val, final int mode)
    {
        Object key = ScriptOps.toIntegerObject(prop);
        
        if (!ScriptValues.isUndefinedValue(key)) 
        {
            JsArray.this.putValue(((Integer)key).intValue(), val, mode);
            return;
        }
        
        super.putProperty(prop, val, mode);
    }
    
    /**
     * Walks indexes from high to low and pushes each occupied one unless an ancestor already
     * reports it, then lets the superclass push its own names.
     */
    public final void pushPropertyNames(final boolean keepNonEnumerables)
    {
        GlobalScope session = Kernel.getSession();
        ValueStack keys = session.stack;       

        for (int i = JsArray.this.length - 1; i >= 0; i--) 
        {
            if (JsArray.this.slots.get(i) != null) 
            {
                if ((this.parent != null && this.parent.hasPropertyInChain(new Integer(i), keepNonEnumerables)) == false) 
                {
                     keys.push(new Integer(i));
                }
            }
        }

        super.pushPropertyNames(keepNonEnumerables);
    }
    
    /**
     * An index counts only if it lies in 0..length-1 and its slot is occupied; otherwise only
     * String keys are looked up through the superclass.
     */
    public final boolean hasPropertyInChain(final Object prop, final boolean checkNonEnumerables)
    {
        boolean found = false;
 
        Object key = ScriptOps.toIntegerObject(prop);
        
        if (!ScriptValues.isUndefinedValue(key)
            && ((Integer)key).intValue() >= 0 
            && ((Integer)key).intValue() < JsArray.this.length
            && JsArray.this.slots.get(((Integer)key).intValue()) != null) 
        {
            found = true;
        }
        
        if (!found && prop.getClass() == String.class) 
        {
            found = super.hasPropertyInChain(prop, checkNonEnumerables);
        }
        
        return found;
    }
        
    /**
     * Holes read as undefined; stored items are decoded with this array as context.
     */
    public final Object getElement(final int i)
    {
        FlaggedItem item = (FlaggedItem)slots.get(i);
        
        if (item == null)
        {
            return ScriptOps.UNDEFINED;            
        }
        
        return item.decode(this);
    }
    
    public final void putValue(final int index, final Object val, final int mode)
    {        
        FlaggedItem flaggedValue = PropertyItems.wrapValue(val, (short)mode);
        JsArray.this.putSlot(index, flaggedValue);
    }
    
    /**
     * putSlot(5, x) on a length-2 array sets length to 6, leaving indexes 2 to 4 as holes.
     */
    public final void putSlot(final int i, final FlaggedItem o)
    {
        JsArray.this.slots.insert(i, o);
        
        if (JsArray.this.length <= i)
        {
            JsArray.this.length = i + 1;
        }
    }
    
    public Object getNativeValue(final int id)
    {
        switch (id)
        {
            case 149:  { return JsArray.this.getConstructor(); }
            case 150:  { return JsArray.this.getLength(); }
            default:   { return super.getNativeValue(id); }
        }
    }
    
    public Object getConstructor()
    {
        return Kernel.getSession().arrayClass;
    }           
    
    public final Object getLength()
    {
        return new Integer(this.length);
    }
     
    public final void setProperty(final int i, final Object value)
    {
        switch (i)
        {
            case 150:   { JsArray.this.setLength(value); break; }
            default:    { super.setProperty(i, value); }
        }        
    }
                     
    /**
     * Negative or unchanged lengths do nothing. Growing resizes the slots. Shrinking from 5 to 2
     * removes slots 2, 3 and 4 and then sets length to 2.
     */
    public final void setLength(final Object value)
    {
        int newLength = ScriptOps.toInt32(value);

        if ((newLength >= 0) && (length != newLength))
        {
            if (length < newLength)
            {
                JsArray.this.slots.resize(newLength);
            }
            else
            {
                for (int j = newLength; j < length; j++)
                {
                    JsArray.this.slots.remove(j); 
                }
            }

            length = newLength;
        }
    }      
}
