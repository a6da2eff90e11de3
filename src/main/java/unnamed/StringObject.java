/*
 * Script String object that stores its text and exposes length through a lazily built property
 * table chained to the parent's slots.
 */
package unnamed;

public class StringObject
extends ConstructedObject
{
    private static final HashedLabel[] propertyDefs = { new HashedLabel("length", 228, 270) };
    
    public String text = "";
    
    public StringObject(ScriptObject prototype, 
    		            FunctionObject constructor) 
    {
        super(prototype, constructor);
    }
    
    public final int getTypeId()
    {
    	return 10;
    }
    
    public final ScriptObject bind(FunctionObject constructor) 
    {
        return new StringObject(this, constructor);
    }

    public final void initialize(ObjectArray args)
    {
    	// With no arguments the text stays empty; the first argument is converted by
    	// ScriptOps.toStr and any others are ignored.
    	if (args.size != 0) {
            this.text = ScriptOps.toStr(args.get(0));
        }
    }

    public Object getNativeValue(int id) 
    {
        switch (id) {
            // Id 228 matches the id given for length in propertyDefs; other ids go to the
            // superclass.
            case 228: return getLength();
        }
        return super.getNativeValue(id);
    }
    
    public FunctionTable getSlots() 
    {
        if (this.propertyTable == null) {
            this.propertyTable = new FunctionTable(propertyDefs, super.getSlots(), this);
        }
        return this.propertyTable;
    }

    public FunctionTable propertyTable;

    public final Object getLength()
    {
        return this.text != null ? new Integer(this.text.length()) : null;
    }
}
