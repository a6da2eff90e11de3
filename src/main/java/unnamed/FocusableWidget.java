package unnamed;

public class FocusableWidget extends MovieClip
{

    private static HashedLabel PROPERTIES[] = {
        new HashedLabel("enabled", 40, 332),
        new HashedLabel("tabEnabled", 41, 332),
        new HashedLabel("tabIndex", 42, 332),
        new HashedLabel("_name", 43, 268),
        new HashedLabel("_quality", 44, 332), 
        new HashedLabel("toString", 32, 4)
    };
    public FunctionTable propertyList;
    public int tabIndex = -1;
    public String name;

    public FunctionTable getSlots()
    {
        if(propertyList == null)
            propertyList = new FunctionTable(PROPERTIES, super.getSlots(), this);
        return propertyList;
    }

    public FocusableWidget()
    {
    }

    public FocusableWidget(ScriptObject scope, Element element, String s, int i, int j, Transform transform, 
            FlagCodec codec)
    {
        super(scope, element, i, j, transform);
        flags |= 0x18000;
        if(s != null && s.length() > 0)
        {
            name = s;
        }
    }

    public void setParent(MovieClip2 parent)
    {
        super.setParent(parent);
        onVisibilityChanged(true);
    }

    public void destroy()
    {
        Kernel.getSession().selection.unregister(this);
        super.destroy();
    }

    public void setOnSetFocus(FocusableWidget widget)
    {
        if(widget != null)
            getValue("onSetFocus", new FixedValueList(widget));
        else
            getValue("onSetFocus", new FixedValueList(ScriptOps.NULL));
    }

    public void setOnKillFocus(FocusableWidget widget)
    {
        if(widget != null)
            getValue("onKillFocus", new FixedValueList(widget));
        else
            getValue("onKillFocus", new FixedValueList(ScriptOps.NULL));
    }

    public void onSizeChanged(int i, int j)
    {
    }

    public boolean isSameLayer(MovieClip other)
    {
        boolean flag;
        if(flag = super.isSameLayer(other))
        {
            String s = name;
            String s1 = ((FocusableWidget)other).name;
            flag = s == s1 || s != null && s.equals(s1);
        }
        return flag;
    }

    public boolean canReceiveFocus()
    {
        if((flags & 0x8000) != 0 && parentClip != null && isEnabled(true) && isTabEnabled())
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
        boolean flag;
        if((flag = (flags & 0x10000) != 0) && parentClip != null)
            flag = parentClip.inheritsOpaque();
        return flag;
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
        flags = flags & -32769 | widget.flags & 0x8000;
    }

    public final void copyTabIndex(FocusableWidget widget)
    {
        tabIndex = widget.tabIndex;
    }

    public final void copyTabEnabled(FocusableWidget widget)
    {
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
        boolean flag;
        if((flag = ScriptOps.toBoolean(value)) != ((flags & 0x8000) != 0))
        {
            flags = BitMask.mergeBits(flags, 0x8000, flag);
            getValue("onEnabled", new FixedValueList(flag ? Boolean.TRUE : Boolean.FALSE));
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
        boolean flag;
        if((flag = ScriptOps.toBoolean(value)) != ((flags & 0x10000) != 0))
        {
            flags = BitMask.mergeBits(flags, 0x10000, flag);
            onVisibilityChanged(flag);
        }
    }

    public Object getNativeValue(int i)
    {
        switch(i)
        {
        case 40:
            return getEnabled();

        case 41:
            return getTabEnabled();

        case 42:
            return getTabIndex();

        case 43:
            return getName3();

        case 44:
            return getQuality();
        }
        return super.getNativeValue(i);
    }

    public final Object getName3()
    {
        if(name != null)
            return name;
        else
            return "";
    }

    public void setProperty(int i, Object value)
    {
        switch(i)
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
        super.setProperty(i, value);
    }

    public static Object getQuality()
    {
        String s;
        if(!Kernel.getScene().isHighQuality())
            s = "LOW";
        else
            s = "MEDIUM";
        return s;
    }

    public static void setQuality(Object value)
    {
        String s;
        if(!(s = ScriptOps.toStr(value)).equals("LOW"))
            Kernel.getScene().setHighQuality(true);
        else
            Kernel.getScene().setHighQuality(false);
    }

    public Object invokeNative(int i, ObjectArray args)
    {
        switch(i)
        {
        case 32:
            return getLabel();
        }
        return super.invokeNative(i, args);
    }

    public Object getLabel()
    {
        if(name != null)
            return name;
        else
            return "unnamed";
    }

    public void onVisibilityChanged(boolean flag)
    {
        if((flags & 0x10000) != 0 && isVisible())
            Kernel.getSession().selection.register(this);
        else
        if(!flag && ((flags & 0x10000) != 0 || isVisible()))
            Kernel.getSession().selection.unregister(this);
    }

}
