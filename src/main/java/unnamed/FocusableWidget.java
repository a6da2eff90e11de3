package unnamed;

public class FocusableWidget extends MovieClip
{

    private static PropertyDescriptor PROPERTIES[] = {
        new PropertyDescriptor("enabled", 40, 332),
        new PropertyDescriptor("tabEnabled", 41, 332),
        new PropertyDescriptor("tabIndex", 42, 332),
        new PropertyDescriptor("_name", 43, 268),
        new PropertyDescriptor("_quality", 44, 332), 
        new PropertyDescriptor("toString", 32, 4)
    };
    public FunctionTable propertyList;
    public int tabIndex = -1;
    public String name;

    public FunctionTable getPropertyTable()
    {
        if(propertyList == null)
            propertyList = new FunctionTable(PROPERTIES, super.getPropertyTable(), this);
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
        Globals.getSession().session.unregister(this);
        super.destroy();
    }

    public void setOnSetFocus(FocusableWidget widget)
    {
        if(widget != null)
            setHandler("onSetFocus", new EventCallback(widget));
        else
            setHandler("onSetFocus", new EventCallback(ScriptOps.NULL));
    }

    public void setOnKillFocus(FocusableWidget widget)
    {
        if(widget != null)
            setHandler("onKillFocus", new EventCallback(widget));
        else
            setHandler("onKillFocus", new EventCallback(ScriptOps.NULL));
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
            flag = s == s1 || s.equals(s1);
        }
        return flag;
    }

    public boolean canReceiveFocus()
    {
        if((flags & 0x8000) != 0 && parent4 != null && isEnabled(true) && isTabEnabled())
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
        if((flag = (flags & 0x10000) != 0) && parent4 != null)
            flag = parent4.inheritsOpaque();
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
            setHandler("onEnabled", new EventCallback(flag ? Boolean.TRUE : Boolean.FALSE));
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

    public Object getPropertyValue(int i)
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
        return super.getPropertyValue(i);
    }

    public final Object getName3()
    {
        if(name != null)
            return name;
        else
            return "";
    }

    public void setPropertyValue(int i, Object value)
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
        super.setPropertyValue(i, value);
    }

    public static Object getQuality()
    {
        String s;
        if(!Globals.getScene().isHighQuality())
            s = "LOW";
        else
            s = "MEDIUM";
        return s;
    }

    public static void setQuality(Object value)
    {
        String s;
        if(!(s = ScriptOps.toStr(value)).equals("LOW"))
            Globals.getScene().setHighQuality(true);
        else
            Globals.getScene().setHighQuality(false);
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
            Globals.getSession().session.register(this);
        else
        if(!flag && ((flags & 0x10000) != 0 || isVisible()))
            Globals.getSession().session.unregister(this);
    }

}
