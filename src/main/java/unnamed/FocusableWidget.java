/*
 * A display object that can take keyboard focus and exposes enabled, tabEnabled, tabIndex, _name,
 * _quality and toString to scripts. PROPERTIES maps each name to a numeric id. getNativeValue,
 * setProperty and invokeNative switch on that id and pass any other id to the superclass. Flag
 * 0x8000 holds enabled and 0x10000 holds tabEnabled. The widget registers with the session's
 * selection while tab-enabled and visible, and unregisters on destroy or through
 * onVisibilityChanged.
 */
package unnamed;

public class FocusableWidget extends DisplayObject
{

    /**
     * The second number in each label is the id the switches below dispatch on.
     */
    private static HashedLabel PROPERTIES[] = {
        new HashedLabel("enabled", 40, 332),
        new HashedLabel("tabEnabled", 41, 332),
        new HashedLabel("tabIndex", 42, 332),
        new HashedLabel("_name", 43, 268),
        new HashedLabel("_quality", 44, 332), 
        new HashedLabel("toString", 32, 4)
    };
    public FunctionTable propertyList;
    /**
     * -1 means unset and reads back as undefined; only values above 0 count for hasTabIndex.
     */
    public int tabIndex = -1;
    public String name;

    public FunctionTable getSlots()
    {
        // Created once and cached, with the superclass's slots passed in alongside this table.
        if(propertyList == null)
            propertyList = new FunctionTable(PROPERTIES, super.getSlots(), this);
        return propertyList;
    }

    public FocusableWidget()
    {
    }

    public FocusableWidget(ScriptObject scope, Element element, String name, int depth, int clipDepth, Transform transform, 
            ColorTransform colorTransform)
    {
        super(scope, element, depth, clipDepth, transform);
        // 0x18000 sets both 0x8000 (enabled) and 0x10000 (tabEnabled).
        flags |= 0x18000;
        // An empty name stays null, so hasName is false and getLabel gives unnamed.
        if(name != null && name.length() > 0)
        {
            this.name = name;
        }
    }

    public void setParent(SpriteInstance parent)
    {
        super.setParent(parent);
        // Re-checks selection registration once the widget has a parent.
        onVisibilityChanged(true);
    }

    public void destroy()
    {
        // Leaves the selection before the superclass destroys the object.
        Kernel.getSession().selection.unregister(this);
        super.destroy();
    }

    public void setOnSetFocus(FocusableWidget widget)
    {
        // A missing widget is passed to the script as the script null value, so onSetFocus always
        // gets one argument.
        if(widget != null)
            callMethod("onSetFocus", new FixedValueList(widget));
        else
            callMethod("onSetFocus", new FixedValueList(ScriptOps.NULL));
    }

    public void setOnKillFocus(FocusableWidget widget)
    {
        if(widget != null)
            callMethod("onKillFocus", new FixedValueList(widget));
        else
            callMethod("onKillFocus", new FixedValueList(ScriptOps.NULL));
    }

    public void onSelectionChanged(int start, int end)
    {
    }

    public boolean isSamePlacement(DisplayObject other)
    {
        boolean same;
        if(same = super.isSamePlacement(other))
        {
            String otherName = ((FocusableWidget)other).name;
            // After the superclass's check passes, names must also match: both null, or equal
            // strings.
            same = name == otherName || name != null && name.equals(otherName);
        }
        return same;
    }

    public boolean canReceiveFocus()
    {
        // Focus needs all four: enabled, a parent, visibility and isTabEnabled, which also
        // consults the parent.
        if((flags & 0x8000) != 0 && parentClip != null && isVisible(true) && isTabEnabled())
            return true;
        else
            return false;
    }

    public final boolean isLocked()
    {
        return true;
    }

    public final boolean isTabEnabled()
    {
        boolean enabled;
        // The parent's tabChildrenAllowed is asked only when the own bit is set; without a parent
        // the bit alone decides.
        if((enabled = (flags & 0x10000) != 0) && parentClip != null)
            enabled = parentClip.tabChildrenAllowed();
        return enabled;
    }

    public final boolean hasName()
    {
        if(name == null)
            return false;
        if(name.length() > 0)
            return true;
        else
            return false;
    }

    public final boolean hasTabIndex()
    {
        if(tabIndex > 0)
            return true;
        else
            return false;
    }

    public final void copyEnabled(FocusableWidget widget)
    {
        // -32769 is ~0x8000: it clears this widget's enabled bit, then ORs in the other widget's.
        flags = flags & -32769 | widget.flags & 0x8000;
    }

    public final void copyTabIndex(FocusableWidget widget)
    {
        tabIndex = widget.tabIndex;
    }

    public final void copyTabEnabled(FocusableWidget widget)
    {
        // 0xfffeffff is ~0x10000, the same clear-then-copy for the tabEnabled bit.
        flags = flags & 0xfffeffff | widget.flags & 0x10000;
    }

    public final Object getEnabled()
    {
        if((flags & 0x8000) != 0)
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    public final void setEnabled(Object value)
    {
        boolean enabled;
        // Only a real change updates the bit and calls the script's onEnabled, so setting the same
        // value twice fires once.
        if((enabled = ScriptOps.toBoolean(value)) != ((flags & 0x8000) != 0))
        {
            flags = BitMask.mergeBits(flags, 0x8000, enabled);
            callMethod("onEnabled", new FixedValueList(enabled ? Boolean.TRUE : Boolean.FALSE));
        }
    }

    public final Object getTabIndex()
    {
        if(tabIndex == -1)
            return ScriptOps.UNDEFINED;
        else
            return new Integer(tabIndex);
    }

    public final void setTabIndex(Object value)
    {
        // Stored without a range check; 0 or a negative value is kept, but hasTabIndex treats it
        // as absent.
        tabIndex = ScriptOps.toInt32(value);
    }

    public final Object getTabEnabled()
    {
        if((flags & 0x10000) != 0)
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    public final void setTabEnabled(Object value)
    {
        boolean enabled;
        if((enabled = ScriptOps.toBoolean(value)) != ((flags & 0x10000) != 0))
        {
            // On a change, onVisibilityChanged receives the new value and registers or unregisters
            // the widget.
            flags = BitMask.mergeBits(flags, 0x10000, enabled);
            onVisibilityChanged(enabled);
        }
    }

    public Object getNativeValue(int id)
    {
        switch(id)
        {
        case 40:
            return getEnabled();

        case 41:
            return getTabEnabled();

        case 42:
            return getTabIndex();

        case 43:
            // Reads as an empty string when unnamed; setProperty has no case 43, so writes go to
            // the superclass.
            return getNameValue();

        case 44:
            return getQuality();
        }
        return super.getNativeValue(id);
    }

    public final Object getNameValue()
    {
        if(name != null)
            return name;
        else
            return "";
    }

    public void setProperty(int id, Object value)
    {
        switch(id)
        {
        case 40:
            setEnabled(value);
            return;

        case 41:
            setTabEnabled(value);
            return;

        case 42:
            setTabIndex(value);
            return;

        case 44:
            setQuality(value);
            return;
        }
        super.setProperty(id, value);
    }

    public static Object getQuality()
    {
        String quality;
        // Only two levels are reported: LOW when the scene is not high quality, otherwise MEDIUM.
        if(!Kernel.getScene().isHighQuality())
            quality = "LOW";
        else
            quality = "MEDIUM";
        return quality;
    }

    public static void setQuality(Object value)
    {
        String quality;
        // Any string other than exactly LOW, such as HIGH or low, turns high quality on.
        if(!(quality = ScriptOps.toStr(value)).equals("LOW"))
            Kernel.getScene().setHighQuality(true);
        else
            Kernel.getScene().setHighQuality(false);
    }

    public Object invokeNative(int id, ObjectArray args)
    {
        switch(id)
        {
        case 32:
            return getLabel();
        }
        return super.invokeNative(id, args);
    }

    public Object getLabel()
    {
        // toString on the widget gives its name or the literal unnamed.
        if(name != null)
            return name;
        else
            return "unnamed";
    }

    public void onVisibilityChanged(boolean enabled)
    {
        // Registers when tab-enabled and visible. Otherwise it unregisters only for a false
        // argument, and only if one of the two conditions still holds. For example, a tab-enabled
        // but invisible widget called with true keeps its current registration.
        if((flags & 0x10000) != 0 && isVisible())
            Kernel.getSession().selection.register(this);
        else
        if(!enabled && ((flags & 0x10000) != 0 || isVisible()))
            Kernel.getSession().selection.unregister(this);
    }

}
