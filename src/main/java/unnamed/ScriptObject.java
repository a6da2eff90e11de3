/*
 * Base object of the script runtime, holding named properties and a prototype link. Stored
 * properties live in a StringHasher keyed by name and by a bucket from 0 to 16; each is wrapped in
 * a FlaggedItem that carries flags and decodes its value. Native members come from the
 * FunctionTable chain returned by getSlots, which stays null here for subclasses to supply. Reads
 * try stored properties, then native slots, then the parent chain. Writes go through putProperty,
 * which obeys slot flags, and enumeration pushes names on the session stack for copyProperties to
 * pop.
 */
package unnamed;

public class ScriptObject
{
    /**
     * Created unallocated; addProperty allocates its 17 buckets on the first insert.
     */
    public StringHasher properties;
    public ScriptObject parent;
    public static final String[] CLASS_NAMES;
    
    public ScriptObject() {
        this.properties = new StringHasher(0, true);
    }
    
    /**
     * Reduces the name hash to one of the 17 buckets the properties table is allocated with.
     */
    private static short hashName(final String name) {
        return (short)(StringHasher.stringHash(name) % 17);
    }
    
    public ScriptObject(final ScriptObject prototype) {
        super();
        this.properties = new StringHasher(0, true);
        this.parent = prototype;
    }
    
    public int getTypeId() {
        return 0;
    }
    
    /**
     * From here to setProperty are fallbacks that subclasses override; on a plain object, calls
     * return undefined or null and initializers do nothing.
     */
    public ScriptObject bind(final FunctionObject function) {
        return new ScriptObject();
    }
    
    public void initialize(final ObjectArray args) {
    }
    
    public void initializeWith(final ScriptObject target, final ObjectArray args) {
    }
    
    public ScriptObject construct(final ObjectArray args) {
        return null;
    }
    
    public Object callWith(final ScriptObject target, final ObjectArray args) {
        return ScriptOps.UNDEFINED;
    }
    
    /**
     * Only stored entries can be deleted, never native slots. A deletable entry returns true even
     * when onDelete refuses removal; a missing or non-deletable entry returns false.
     */
    public boolean deleteProperty(final Object key) {
        final String name = ScriptOps.toStr(key);
        final FlaggedItem flaggedItem;
        if ((flaggedItem = (FlaggedItem)this.properties.get(name, hashName(name))) != null && flaggedItem.isDeletable()) {
            if (flaggedItem.onDelete()) {
                this.properties.remove(name, hashName(name), false);
            }
            return true;
        }
        return false;
    }
    
    public Object getNativeValue(final int methodIndex) {
        return null;
    }
    
    public Object invokeNative(final int methodId, final ObjectArray args) {
        return null;
    }
    
    public Object invoke(final ScriptObject target, final int methodId, final ObjectArray args) {
        return null;
    }
    
    public void setProperty(final int methodId, final Object value) {
    }
    
    /**
     * Ignores the prototype chain and returns null, not undefined, when the name is absent.
     */
    public final Object getOwnProperty(final Object unhashedName) {
        final String name = ScriptOps.toStr(unhashedName);
        final int hash = BucketMap.hashOf(name);
        Object value;
        if ((value = this.properties.get(name, hash % 17)) != null) {
            return ((FlaggedItem)value).decode(this);
        }
        HashedLabel match;
        // Falls back to a native slot matched on the full hash. A slot with flag 0x100 is read
        // fresh from the owner's getNativeValue each time. Any other slot becomes a NativeMethod
        // bound to the table owner and is offered to putProperty, so a later lookup finds it
        // stored unless the slot flags make putProperty skip it.
        if ((match = this.findSlot(hash)) != null) {
            final FunctionTable bundle = this.getSlots();
            final ScriptObject thisObject = bundle.owner;
            if ((match.flags & 0x100) == 0x100) {
                value = thisObject.getNativeValue(match.id);
            }
            else {
                value = new NativeMethod(this.getTypeId(), match, thisObject);
                this.putProperty(match.label, value, match.flags);
            }
            return value;
        }
        return null;
    }
    
    public final Object getFromParent(final Object key, final boolean deep) {
        if (this.parent != null) {
            return this.parent.getProperty(key, deep);
        }
        return null;
    }
    
    /**
     * Own property first, then the parent's getProperty, so the first object in the chain that has
     * the name wins; deep is only passed along.
     */
    public Object getProperty(final Object key, final boolean deep) {
        Object value;
        if ((value = this.getOwnProperty(key)) == null) {
            value = this.getFromParent(key, deep);
        }
        return value;
    }
    
    /**
     * Slot flags decide first. A read-only slot (0x2) drops the write, and a slot with a native
     * setter (0x40) hands the value to the owner's setProperty and stores nothing. Any other slot,
     * or no slot, goes on to storage.
     */
    public void putProperty(final Object key, final Object value, final int flags) {
        final String name = ScriptOps.toStr(key);
        final HashedLabel match = this.findSlot(BucketMap.hashOf(name));
        boolean willApply = true;
        if (match != null) {
            final boolean hasNativeSetter = (match.flags & 0x40) == 0x40;
            final boolean isReadOnly = (match.flags & 0x2) == 0x2;
            willApply = false;
            if (!isReadOnly) {
                if (hasNativeSetter) {
                    final ScriptObject thisObject = this.getSlots().owner;
                    thisObject.setProperty(match.id, value);
                }
                else {
                    willApply = true;
                }
            }
        }
        if (willApply) {
            boolean validType = true;
            // A value of type id 4 is treated as a NativeMethod and refused unless it is constant
            // or was made for this object's type id.
            if (value instanceof ScriptObject) {
                final ScriptObject asObject = (ScriptObject)value;
                if (asObject.getTypeId() == 4) {
                    final NativeMethod asFn = (NativeMethod)value;
                    if (!asFn.isConstant() && asFn.ownerTypeId != this.getTypeId()) {
                        validType = false;
                    }
                }
            }
            if (validType) {
                FlaggedItem old;
                // An existing stored entry keeps control: a read-only one silently drops the
                // write, otherwise it is rewrapped with the new value and the flags argument is
                // not used.
                if ((old = (FlaggedItem)this.properties.get(name, hashName(name))) != null) {
                    if (!old.isReadOnly()) {
                        this.properties.remove(name, hashName(name), false);
                        old = PropertyItems.wrapValueIfNeeded(old, this, name, value);
                        this.properties.put(name, hashName(name), old);
                    }
                }
                else {
                    FlaggedItem wrapped = PropertyItems.wrapValue(value, (short)flags);
                    // A ScriptObject used as the key gets its value in a BoundValue over a
                    // ValueHolder instead of the usual wrapper.
                    if (key instanceof ScriptObject) {
                        wrapped = new BoundValue(new ValueHolder(value), (short)flags);
                    }
                    this.addProperty(name, wrapped);
                }
            }
        }
    }
    
    /**
     * Pushes names in three passes: stored entries, then slot labels of each table up to its first
     * null label, then the parent's names by recursion. Non-enumerable entries and 0x4 slots are
     * skipped unless keepNonEnumerables is set. Stored names that match a slot, and names the
     * parent chain holds, are skipped so each name is pushed only once.
     */
    public void pushPropertyNames(boolean keepNonEnumerables) {
        final ValueStack stack = Kernel.getSession().stack;
        for (HashCursor cursor = this.properties.iterator(); !cursor.isDone(); ) {
            final HashEntry entry;
            if (!((FlaggedItem)(entry = cursor.next()).value).isEnumerable()) {
                if (!keepNonEnumerables) {
                    continue;
                }
            }
            final Object propertyName = entry.key;
            if (this.findSlot(BucketMap.hashOf(propertyName)) == null && (this.parent == null || !this.parent.hasPropertyInChain(propertyName, keepNonEnumerables))) {
                stack.push(propertyName);
            }
        }
        for (FunctionTable slots = this.getSlots(); slots != null; slots = slots.parent) {
            for (int slotCount = slots.functions.length, slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
                final HashedLabel slotData;
                if ((slotData = slots.functions[slotIndex]).label == null) {
                    break;
                }
                if (((slotData.flags & 0x4) != 0x4 || keepNonEnumerables) && (this.parent == null || !this.parent.hasPropertyInChain(slotData.label, keepNonEnumerables))) {
                    stack.push(slotData.label);
                }
            }
        }
        if (this.parent != null) {
            this.parent.pushPropertyNames(keepNonEnumerables);
        }
    }
    
    /**
     * Preference 1 tries toString before valueOf; any other value tries them in reverse. If the
     * first call returns an object, that object is called with this as target. If the result is
     * still an object or undefined, the other method's result is returned unchecked. Example:
     * preference 1 with no toString gives undefined, so valueOf decides.
     */
    public Object toPrimitive(final int preference) {
        Object result = null;
        if (preference == 1) {
            if ((result = this.callMethod("toString", ObjectArray.EMPTY)) instanceof ScriptObject) {
                result = ((ScriptObject)result).callWith(this, ObjectArray.EMPTY);
            }
            if (result instanceof ScriptObject || result == ScriptOps.UNDEFINED) {
                result = this.callMethod("valueOf", ObjectArray.EMPTY);
            }
        }
        else {
            if ((result = this.callMethod("valueOf", ObjectArray.EMPTY)) instanceof ScriptObject) {
                result = ((ScriptObject)result).callWith(this, ObjectArray.EMPTY);
            }
            if (result instanceof ScriptObject || result == ScriptOps.UNDEFINED) {
                result = this.callMethod("toString", ObjectArray.EMPTY);
            }
        }
        return result;
    }
    
    public final Object getPropertyValue(final Object propertyName) {
        Object result = this.getProperty(propertyName, false);
        if (result == null) {
            result = ScriptOps.UNDEFINED;
        }
        return result;
    }
    
    public final Object callMethod(final Object key, final ObjectArray args) {
        Object value;
        if ((value = this.getPropertyValue(key)) instanceof ScriptObject) {
            return ((ScriptObject)value).callWith(this, args);
        }
        return ScriptOps.UNDEFINED;
    }
    
    /**
     * NULL is pushed first as a marker, so popping stops after the source's names and leaves older
     * stack contents alone. Each name is copied with flags 1 through putProperty, so this object's
     * slot rules still apply.
     */
    public final void copyProperties(final ScriptObject source) {
        if (source != null) {
            final ValueStack stack = Kernel.getSession().stack;
            stack.push(ScriptOps.NULL);
            source.pushPropertyNames(false);
            for (Object key = stack.pop(); key != ScriptOps.NULL; key = stack.pop()) {
                this.putProperty(key, source.getPropertyValue(key), 1);
            }
        }
    }
    
    /**
     * A non-object value means no setter. The pair is stored behind a ForwardingFunction with
     * flags 1 through addProperty, which bypasses putProperty's slot checks.
     */
    public final void setAccessor(final String name, final ScriptObject getter, Object value) {
        ScriptObject setter = null;
        if (value instanceof ScriptObject) {
            setter = (ScriptObject)value;
        }
        value = new BoundValue(new ForwardingFunction(getter, setter), (short)1);
        this.addProperty(name, (FlaggedItem)value);
    }
    
    public final void clearProperties() {
        this.properties.clear();
    }
    
    /**
     * The name must already be stored here, because the old entry is decoded without a null check.
     * Its current value moves into a ResettableValue with the callback and userData, and the old
     * flags are kept.
     */
    public final void watchProperty(final String name, final ScriptObject callback, final Object userData) {
        final FlaggedItem old = (FlaggedItem)this.properties.get(name, hashName(name));
        this.properties.remove(name, hashName(name), false);
        final BoundValue accessor = new BoundValue(new ResettableValue(old.decode(this), callback, userData), old.flags);
        this.properties.put(name, hashName(name), accessor);
    }
    
    /**
     * Rewraps a stored entry around its current decoded value through wrapValueWith; returns false
     * when nothing is stored under the name.
     */
    public final boolean unwatchProperty(final String name) {
        boolean found = false;
        FlaggedItem existingProperty;
        if ((existingProperty = (FlaggedItem)this.properties.get(name, hashName(name))) != null) {
            this.properties.remove(name, hashName(name), false);
            existingProperty = PropertyItems.wrapValueWith(existingProperty, existingProperty.decode(this));
            this.properties.put(name, hashName(name), existingProperty);
            found = true;
        }
        return found;
    }
    
    public String getClassName() {
        return "object";
    }
    
    /**
     * name must be a String. The method checks a stored entry, then a native slot, then the parent
     * chain. Non-enumerable entries and 0x4 slots count only when checkNonEnumerables is set, and
     * a rejected stored entry still lets a slot or the parent match.
     */
    public boolean hasPropertyInChain(final Object name, final boolean checkNonEnumerables) {
        final String key = (String)name;
        boolean result = false;
        final FlaggedItem localResult;
        if ((localResult = (FlaggedItem)this.properties.get(key, hashName(key))) != null && (localResult.isEnumerable() || checkNonEnumerables)) {
            result = true;
        }
        else {
            final HashedLabel slot = this.findSlot(BucketMap.hashOf(key));
            if (slot != null && ((slot.flags & 0x4) != 0x4 || checkNonEnumerables)) {
                result = true;
            }
            else if (this.parent != null) {
                result = this.parent.hasPropertyInChain(name, checkNonEnumerables);
            }
        }
        return result;
    }
    
    public boolean isPrototypeOf(final ScriptObject suspect) {
        return false;
    }
    
    public FunctionTable getSlots() {
        return null;
    }
    
    /**
     * Linear search over the table chain on the hash alone. The first match wins, so a table
     * earlier in the chain shadows later ones with the same hash.
     */
    public final HashedLabel findSlot(final int hash) {
        FunctionTable localSlots;
        for (localSlots = this.getSlots(); localSlots != null; localSlots = localSlots.parent) {
            for (int slotCount = localSlots.functions.length, slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
                final HashedLabel checkSlot = localSlots.functions[slotIndex];
                if (hash == checkSlot.hash) {
                    return checkSlot;
                }
            }
        }
        return null;
    }
    
    /**
     * Buckets are allocated on the first insert, sized 17 to match hashName's range.
     */
    public final void addProperty(final String name, final FlaggedItem item) {
        if (!this.properties.isAllocated()) {
            this.properties.allocate(17);
        }
        this.properties.put(name, hashName(name), item);
    }
    
    static {
        CLASS_NAMES = new String[] { "INVALID_CLASS", "Global", "Object", "Function", "Function", "Object", "Function", "Array", "Boolean", "Number", "String", "Date", "Math", "Key", "Mouse", "Selection", "SWFObject", "MovieClip", "TextField", "Button", "XML", "XMLNode", "XMLSocket", "Stage", "Debug", "System", "Capabilities", "Object", "TextFormat", "Profiling", "Sound" };
    }
}
