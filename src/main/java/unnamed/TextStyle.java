package unnamed;

public class TextStyle extends ScriptObject2 implements ValueFilter
{
	private static final HashedLabel[] attributeDescriptors;
	public FunctionTable attributes;
	public Attributes2 charAttributes;
	public Padding paraAttributes;
	// Bits of attributes that hold a value.
	public int dirtyFlags;
	// Bits of attributes whose merged records disagreed.
	public int conflictFlags;

	static 
	{
		final HashedLabel[] aobj;
		(aobj = new HashedLabel[16])[0] = new HashedLabel("align", 299, 332);
		aobj[1] = new HashedLabel("blockIndent", 300, 332);
		aobj[2] = new HashedLabel("bold", 301, 332);
		aobj[3] = new HashedLabel("bullet", 302, 332);
		aobj[4] = new HashedLabel("color", 186, 332);
		aobj[5] = new HashedLabel("font", 303, 332);
		aobj[6] = new HashedLabel("indent", 304, 332);
		aobj[7] = new HashedLabel("italic", 305, 332);
		aobj[8] = new HashedLabel("leading", 306, 332);
		aobj[9] = new HashedLabel("leftMargin", 307, 332);
		aobj[10] = new HashedLabel("rightMargin", 308, 332);
		aobj[11] = new HashedLabel("size", 311, 332);
		aobj[12] = new HashedLabel("tabStops", 309, 332);
		aobj[13] = new HashedLabel("target", 310, 332);
		aobj[14] = new HashedLabel("underline", 312, 332);
		aobj[15] = new HashedLabel("url", 37, 332);
		attributeDescriptors = aobj;
	}

	public TextStyle()
	{
		this.charAttributes = new Attributes2();
		this.paraAttributes = new Padding();
		this.dirtyFlags = 0;
		this.conflictFlags = 0;
	}

	public TextStyle(final ScriptObject scriptObject, final FunctionObject functionObject)
	{
		super(scriptObject, functionObject);
		this.charAttributes = new Attributes2();
		this.paraAttributes = new Padding();
		this.dirtyFlags = 0;
		this.conflictFlags = 0;
	}

	@Override
	public final int getTypeId()
	{
		return 28;
	}

	@Override
	public final ScriptObject bind(final FunctionObject functionObject)
	{
		return new TextStyle(this, functionObject);
	}

	@Override
	public FunctionTable getSlots()
	{
		if (this.attributes == null)
		{
			this.attributes = new FunctionTable(TextStyle.attributeDescriptors, super.getSlots(), this);
		}
		return this.attributes;
	}

	@Override
	public Object getNativeValue(final int n)
	{
		switch (n)
		{
		case 186:
		{
			return this.getColor();
		}
		case 308:
		{
			return this.getRightMargin();
		}
		case 300:
		{
			return getBlockIndent();
		}
		case 307:
		{
			return this.getLeftMargin();
		}
		case 304:
		{
			return this.getIndent();
		}
		case 306:
		{
			return this.getLeading();
		}
		case 37:
		{
			return getUrl();
		}
		case 309:
		{
			return getTabStops();
		}
		case 311:
		{
			return this.getSize();
		}
		case 310:
		{
			return getTarget();
		}
		case 303:
		{
			return this.getFont();
		}
		case 312:
		{
			return this.getUnderline();
		}
		case 299:
		{
			return this.getAlignment();
		}
		case 305:
		{
			return this.getItalic();
		}
		case 302:
		{
			return getBullet();
		}
		case 301:
		{
			return this.getBold();
		}
		default:
		{
			return super.getNativeValue(n);
		}
		}
	}

	@Override
	public final void setProperty(final int n, final Object o)
	{
		switch (n)
		{
		case 186:
		{
			this.setColor(o);
			return;
		}
		case 308:
		{
			this.setRightMargin(o);
			return;
		}
		case 300:
		{
			return;
		}
		case 307:
		{
			this.setLeftMargin(o);
			return;
		}
		case 304:
		{
			this.setIndent(o);
			return;
		}
		case 306:
		{
			this.setLeading(o);
			return;
		}
		case 37:
		{
			return;
		}
		case 309:
		{
			return;
		}
		case 311:
		{
			this.setSize(o);
			return;
		}
		case 310:
		{
			return;
		}
		case 303:
		{
			this.setFont(o);
			return;
		}
		case 312:
		{
			return;
		}
		case 299:
		{
			this.setAlignment(o);
			return;
		}
		case 305:
		{
			this.setItalic(o);
			return;
		}
		case 302:
		{
			return;
		}
		case 301:
		{
			this.setBold(o);
			return;
		}
		default:
		{
			super.setProperty(n, o);
			return;
		}
		}
	}

	public final void initialize(final ObjectArray objectArray)
	{
		final int size;
		if ((size = objectArray.size) > 0)
		{
			this.applyFont(objectArray.get(0));
			if (size > 1)
			{
				this.applySize(objectArray.get(1));
				if (size > 2)
				{
					this.applyColor(objectArray.get(2));
					if (size > 3)
					{
						this.applyBold(objectArray.get(3));
						if (size > 4)
						{
							this.applyItalic(objectArray.get(4));
							if (size > 5 && size > 6 && size > 7 && size > 8)
							{
								final Object value = objectArray.get(8);
								this.applyAlignment(value);
								if (size > 9)
								{
									this.applyLeftMargin(objectArray.get(9));
									if (size > 10)
									{
										this.applyRightMargin(objectArray.get(10));
										if (size > 11)
										{
											this.applyIndent(objectArray.get(11));
											if (size > 12)
											{
												this.applyLeading(objectArray.get(12));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public final void copyFrom(final TextStyle textStyle)
	{
		this.charAttributes = new Attributes2(textStyle.charAttributes);
		this.paraAttributes = new Padding(textStyle.paraAttributes);
		this.dirtyFlags = textStyle.dirtyFlags;
		this.conflictFlags = textStyle.conflictFlags;
	}

	public final Attributes2 mergeCharAttributes(final Attributes2 charAttributes)
	{
		final Attributes2 attributes2 = new Attributes2(charAttributes);
		if (this.isFlagSet(16))
		{
			attributes2.color = this.charAttributes.color;
		}
		if (this.isFlagSet(32))
		{
			attributes2.setFont(this.charAttributes.font);
		}
		if (this.isFlagSet(8192))
		{
			attributes2.size = this.charAttributes.size;
		}
		if (this.isFlagSet(4))
		{
			attributes2.setBold(this.charAttributes.isBold());
		}
		if (this.isFlagSet(128))
		{
			attributes2.setItalic(this.charAttributes.isItalic());
		}
		return attributes2;
	}

	public final Padding mergeParaAttributes(final Padding padding)
	{
		final Padding padding2 = new Padding(padding);
		if (this.isFlagSet(64))
		{
			padding2.indent = this.paraAttributes.indent;
		}
		if (this.isFlagSet(256))
		{
			padding2.leading = this.paraAttributes.leading;
		}
		if (this.isFlagSet(512))
		{
			padding2.leftMargin = this.paraAttributes.leftMargin;
		}
		if (this.isFlagSet(1024))
		{
			padding2.rightMargin = this.paraAttributes.rightMargin;
		}
		if (this.isFlagSet(1))
		{
			padding2.align = this.paraAttributes.align;
		}
		return padding2;
	}

	public final void applyAlignment(final Object o)
	{
		if (o.getClass() == (TextStyle.stringClass == null ? (TextStyle.stringClass = hashName("java.lang.String")) : TextStyle.stringClass))
		{
			final String s = (String)o;
			this.clearFlags(1);
			if (s.equalsIgnoreCase("left"))
			{
				this.setFlags(1);
				this.paraAttributes.align = 0;
			}
			else if (s.equalsIgnoreCase("right"))
			{
				this.setFlags(1);
				this.paraAttributes.align = 1;
			}
			else if (s.equalsIgnoreCase("center"))
			{
				this.setFlags(1);
				this.paraAttributes.align = 2;
			}
		}
	}

	public final void applyBold(final Object o)
	{
		this.clearFlags(4);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(4);
			this.charAttributes.setBold(ScriptOps.toBoolean(o));
		}
	}

	public final void applyColor(final Object o)
	{
		this.clearFlags(16);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(16);
			this.charAttributes.color = ScriptOps.toIntValue(o);
		}
	}

	public final void applyFont(final Object o)
	{
		this.clearFlags(32);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(32);
			this.charAttributes.setFont(ScriptOps.toStr(o));
		}
	}

	public final void applyIndent(final Object o)
	{
		this.clearFlags(64);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(64);
			this.paraAttributes.indent = IntMath.pixelsToTwips(ScriptOps.toIntValue(o));
		}
	}

	public final void applyItalic(final Object o)
	{
		this.clearFlags(128);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(128);
			this.charAttributes.setItalic(ScriptOps.toBoolean(o));
		}
	}

	public final void applyLeading(final Object o)
	{
		this.clearFlags(256);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(256);
			this.paraAttributes.leading = IntMath.pixelsToTwips(ScriptOps.toIntValue(o));
		}
	}

	public final void applyLeftMargin(final Object o)
	{
		this.clearFlags(512);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(512);
			this.paraAttributes.leftMargin = IntMath.pixelsToTwips(ScriptOps.toIntValue(o));
		}
	}

	public final void applyRightMargin(final Object o)
	{
		this.clearFlags(1024);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(1024);
			this.paraAttributes.rightMargin = IntMath.pixelsToTwips(ScriptOps.toIntValue(o));
		}
	}

	public final void applySize(final Object o)
	{
		this.clearFlags(8192);
		if (o != ScriptOps.UNDEFINED)
		{
			this.setFlags(8192);
			this.charAttributes.size = IntMath.pixelsToTwips(ScriptOps.toIntValue(o));
		}
	}

	public final Object getAlignment()
	{
		Object o = ScriptOps.UNDEFINED;
		switch (this.paraAttributes.align)
		{
		case 0:
		{
			o = "left";
			break;
		}
		case 1:
		{
			o = "right";
			break;
		}
		case 2:
		{
			o = "center";
			break;
		}
		}
		return o;
	}

	public final void setAlignment(final Object o)
	{
		this.applyAlignment(o);
	}

	public static Object getBlockIndent()
	{
		return ScriptOps.UNDEFINED;
	}

	public final Object getBold()
	{
		if (this.isFlagSet(4))
		{
			return new Boolean(this.charAttributes.isBold());
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setBold(final Object o)
	{
		this.applyBold(o);
	}

	public static Object getBullet()
	{
		return ScriptOps.UNDEFINED;
	}

	public final Object getColor()
	{
		if (this.isFlagSet(16))
		{
			return new Integer(this.charAttributes.color);
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setColor(final Object o)
	{
		this.applyColor(o);
	}

	public final Object getFont()
	{
		if (this.isFlagSet(32))
		{
			return this.charAttributes.font;
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setFont(final Object o)
	{
		this.applyFont(o);
	}

	public final Object getIndent()
	{
		if (this.isFlagSet(64))
		{
			return new Integer(IntMath.twipsToPixels(this.paraAttributes.indent));
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setIndent(final Object o)
	{
		this.applyIndent(o);
	}

	public final Object getItalic()
	{
		if (this.isFlagSet(128))
		{
			return new Boolean(this.charAttributes.isItalic());
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setItalic(final Object o)
	{
		this.applyItalic(o);
	}

	public final Object getLeading()
	{
		if (this.isFlagSet(256))
		{
			return new Integer(IntMath.twipsToPixels(this.paraAttributes.leading));
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setLeading(final Object o)
	{
		this.applyLeading(o);
	}

	public final Object getLeftMargin()
	{
		if (this.isFlagSet(512))
		{
			return new Integer(IntMath.twipsToPixels(this.paraAttributes.leftMargin));
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setLeftMargin(final Object o)
	{
		this.applyLeftMargin(o);
	}

	public final Object getRightMargin()
	{
		if (this.isFlagSet(1024))
		{
			return new Integer(IntMath.twipsToPixels(this.paraAttributes.rightMargin));
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setRightMargin(final Object o)
	{
		this.applyRightMargin(o);
	}

	public static Object getTabStops()
	{
		return ScriptOps.UNDEFINED;
	}

	public static Object getTarget()
	{
		return ScriptOps.UNDEFINED;
	}

	public final Object getSize()
	{
		if (this.isFlagSet(8192))
		{
			return new Integer(IntMath.twipsToPixels(this.charAttributes.size));
		}
		return ScriptOps.UNDEFINED;
	}

	public final void setSize(final Object o)
	{
		this.applySize(o);
	}

	public final Object getUnderline()
	{
		if (this.isFlagSet(16384))
		{
			return Boolean.FALSE;
		}
		return ScriptOps.UNDEFINED;
	}

	public static Object getUrl()
	{
		return ScriptOps.UNDEFINED;
	}

	@Override
	public final boolean accept(final Operand operand, final int leftMargin)
	{
		switch (leftMargin)
		{
		case 1:
		{
			this.mergeCharRecord(((FlagOperand)operand).source);
			break;
		}
		case 2:
		{
			this.mergeStyleRecord(((StyleOperand)operand).source);
			break;
		}
		}
		return true;
	}

	public final void mergeCharRecord(final FlagSource source)
	{
		final int alignment = source.getFormat().align;
		if ((this.dirtyFlags & 0x1) == 0x0)
		{
			this.dirtyFlags |= 0x1;
			this.paraAttributes.align = alignment;
		}
		else if (alignment != this.paraAttributes.align)
		{
			this.conflictFlags |= 0x1;
		}
		final int leftMargin = source.getFormat().leftMargin;
		if ((this.dirtyFlags & 0x200) == 0x0)
		{
			this.dirtyFlags |= 0x200;
			this.paraAttributes.leftMargin = leftMargin;
		}
		else if (leftMargin != this.paraAttributes.leftMargin)
		{
			this.conflictFlags |= 0x200;
		}
		final int rightMargin = source.getFormat().rightMargin;
		if ((this.dirtyFlags & 0x400) == 0x0)
		{
			this.dirtyFlags |= 0x400;
			this.paraAttributes.rightMargin = rightMargin;
		}
		else if (rightMargin != this.paraAttributes.rightMargin)
		{
			this.conflictFlags |= 0x400;
		}
		final int indent = source.getFormat().indent;
		if ((this.dirtyFlags & 0x40) == 0x0)
		{
			this.dirtyFlags |= 0x40;
			this.paraAttributes.indent = indent;
		}
		else if (indent != this.paraAttributes.indent)
		{
			this.conflictFlags |= 0x40;
		}
		final int leading = source.getFormat().leading;
		if ((this.dirtyFlags & 0x100) == 0x0)
		{
			this.dirtyFlags |= 0x100;
			this.paraAttributes.leading = leading;
		}
		else if (leading != this.paraAttributes.leading)
		{
			this.conflictFlags |= 0x100;
		}
	}

	public final void mergeStyleRecord(final StyleSource source)
	{
		final String font = source.getFormat().font;
		if ((this.dirtyFlags & 0x20) == 0x0)
		{
			this.dirtyFlags |= 0x20;
			this.charAttributes.setFont(font);
		}
		else if (font != null && this.charAttributes.font != null && font.compareTo(this.charAttributes.font) != 0)
		{
			this.conflictFlags |= 0x20;
		}
		final boolean bold = source.getFormat().isBold();
		if ((this.dirtyFlags & 0x4) == 0x0)
		{
			this.dirtyFlags |= 0x4;
			this.charAttributes.setBold(bold);
		}
		else if (bold != this.charAttributes.isBold())
		{
			this.conflictFlags |= 0x4;
		}
		final boolean italic = source.getFormat().isItalic();
		if ((this.dirtyFlags & 0x80) == 0x0)
		{
			this.dirtyFlags |= 0x80;
			this.charAttributes.setItalic(italic);
		}
		else if (italic != this.charAttributes.isItalic())
		{
			this.conflictFlags |= 0x80;
		}
		final int size = source.getFormat().size;
		if ((this.dirtyFlags & 0x2000) == 0x0)
		{
			this.dirtyFlags |= 0x2000;
			this.charAttributes.size = size;
		}
		else if (size != this.charAttributes.size)
		{
			this.conflictFlags |= 0x2000;
		}
		final int color = source.getFormat().color & 0xFFFFFF;
		if ((this.dirtyFlags & 0x10) == 0x0)
		{
			this.dirtyFlags |= 0x10;
			this.charAttributes.color = color;
		}
		else if (color != this.charAttributes.color)
		{
			this.conflictFlags |= 0x10;
		}
	}

	public final void setFlags(final int n)
	{
		this.dirtyFlags |= n;
	}

	public final void clearFlags(final int n)
	{
		this.conflictFlags &= ~n;
		this.dirtyFlags &= ~n;
	}

	public final boolean isFlagSet(final int n)
	{
		if ((this.dirtyFlags & n) != 0x0 && (this.conflictFlags & n) == 0x0)
		{
			return true;
		}
		return false;
	}

	public static Class hashName(final String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public static Class stringClass;
}
