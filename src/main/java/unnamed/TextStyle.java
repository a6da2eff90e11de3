/*
 * Represents a script-visible text format object whose character and paragraph attributes are each
 * tracked by one bit, for example 1 align, 4 bold, 16 color, 32 font and 8192 size. Script reads
 * and writes reach the apply and get methods through getNativeValue and setProperty by descriptor
 * id. Meanwhile, accept folds paragraph and style records into the same fields. An attribute
 * counts as present only when its bit is in dirtyFlags and not in conflictFlags, and
 * mergeCharAttributes and mergeParaAttributes copy exactly those attributes onto another format.
 */
package unnamed;

public class TextStyle extends ConstructedObject implements ValueFilter
{
	/**
	 * Sixteen property names for getSlots, each paired with the id that getNativeValue and
	 * setProperty switch on.
	 */
	private static final HashedLabel[] attributeDescriptors;
	public FunctionTable formatSlots;
	public CharFormat charAttributes;
	public ParagraphFormat paraAttributes;
	// Bits of attributes that hold a value.
	public int dirtyFlags;
	// Bits of attributes whose merged records disagreed.
	public int conflictFlags;

	static 
	{
		final HashedLabel[] descriptors;
		(descriptors = new HashedLabel[16])[0] = new HashedLabel("align", 299, 332);
		descriptors[1] = new HashedLabel("blockIndent", 300, 332);
		descriptors[2] = new HashedLabel("bold", 301, 332);
		descriptors[3] = new HashedLabel("bullet", 302, 332);
		descriptors[4] = new HashedLabel("color", 186, 332);
		descriptors[5] = new HashedLabel("font", 303, 332);
		descriptors[6] = new HashedLabel("indent", 304, 332);
		descriptors[7] = new HashedLabel("italic", 305, 332);
		descriptors[8] = new HashedLabel("leading", 306, 332);
		descriptors[9] = new HashedLabel("leftMargin", 307, 332);
		descriptors[10] = new HashedLabel("rightMargin", 308, 332);
		descriptors[11] = new HashedLabel("size", 311, 332);
		descriptors[12] = new HashedLabel("tabStops", 309, 332);
		descriptors[13] = new HashedLabel("target", 310, 332);
		descriptors[14] = new HashedLabel("underline", 312, 332);
		descriptors[15] = new HashedLabel("url", 37, 332);
		attributeDescriptors = descriptors;
	}

	/**
	 * Both constructors start with empty formats and no bits, so every getter that checks bits
	 * returns UNDEFINED until something is applied or merged.
	 */
	public TextStyle()
	{
		this.charAttributes = new CharFormat();
		this.paraAttributes = new ParagraphFormat();
		this.dirtyFlags = 0;
		this.conflictFlags = 0;
	}

	public TextStyle(final ScriptObject prototype, final FunctionObject constructor)
	{
		super(prototype, constructor);
		this.charAttributes = new CharFormat();
		this.paraAttributes = new ParagraphFormat();
		this.dirtyFlags = 0;
		this.conflictFlags = 0;
	}

	@Override
	public final int getTypeId()
	{
		return 28;
	}

	@Override
	public final ScriptObject bind(final FunctionObject constructor)
	{
		return new TextStyle(this, constructor);
	}

	@Override
	public FunctionTable getSlots()
	{
		if (this.formatSlots == null)
		{
			// Built once on first use and chained to the superclass table, so these names sit on
			// top of the inherited ones.
			this.formatSlots = new FunctionTable(TextStyle.attributeDescriptors, super.getSlots(), this);
		}
		return this.formatSlots;
	}

	@Override
	public Object getNativeValue(final int id)
	{
		switch (id)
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
			return super.getNativeValue(id);
		}
		}
	}

	@Override
	public final void setProperty(final int id, final Object value)
	{
		switch (id)
		{
		case 186:
		{
			this.setColor(value);
			return;
		}
		case 308:
		{
			this.setRightMargin(value);
			return;
		}
		// Writes to blockIndent, url, tabStops, target, underline and bullet are dropped, so
		// nothing about them changes.
		case 300:
		{
			return;
		}
		case 307:
		{
			this.setLeftMargin(value);
			return;
		}
		case 304:
		{
			this.setIndent(value);
			return;
		}
		case 306:
		{
			this.setLeading(value);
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
			this.setSize(value);
			return;
		}
		case 310:
		{
			return;
		}
		case 303:
		{
			this.setFont(value);
			return;
		}
		case 312:
		{
			return;
		}
		case 299:
		{
			this.setAlignment(value);
			return;
		}
		case 305:
		{
			this.setItalic(value);
			return;
		}
		case 302:
		{
			return;
		}
		case 301:
		{
			this.setBold(value);
			return;
		}
		default:
		{
			super.setProperty(id, value);
			return;
		}
		}
	}

	/**
	 * Applies positional constructor arguments in the order font, size, color, bold, italic, then
	 * alignment, left margin, right margin, indent and leading, stopping at the first position
	 * past args.size.
	 */
	public final void initialize(final ObjectArray args)
	{
		final int size;
		if ((size = args.size) > 0)
		{
			this.applyFont(args.get(0));
			if (size > 1)
			{
				this.applySize(args.get(1));
				if (size > 2)
				{
					this.applyColor(args.get(2));
					if (size > 3)
					{
						this.applyBold(args.get(3));
						if (size > 4)
						{
							this.applyItalic(args.get(4));
							// Positions 5 to 7 are not read, so alignment comes only from position
							// 8, which needs at least nine arguments.
							if (size > 5 && size > 6 && size > 7 && size > 8)
							{
								this.applyAlignment(args.get(8));
								if (size > 9)
								{
									this.applyLeftMargin(args.get(9));
									if (size > 10)
									{
										this.applyRightMargin(args.get(10));
										if (size > 11)
										{
											this.applyIndent(args.get(11));
											if (size > 12)
											{
												this.applyLeading(args.get(12));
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

	/**
	 * Rebuilds both formats through their constructors from other's and takes both flag words
	 * unchanged, so presence and conflicts carry over.
	 */
	public final void copyFrom(final TextStyle other)
	{
		this.charAttributes = new CharFormat(other.charAttributes);
		this.paraAttributes = new ParagraphFormat(other.paraAttributes);
		this.dirtyFlags = other.dirtyFlags;
		this.conflictFlags = other.conflictFlags;
	}

	/**
	 * Starts from a new CharFormat built from the argument and overwrites only attributes present
	 * here; for a style with only bold present, the result differs from the argument in bold
	 * alone.
	 */
	public final CharFormat mergeCharAttributes(final CharFormat charAttributes)
	{
		final CharFormat merged = new CharFormat(charAttributes);
		if (this.isFlagSet(16))
		{
			merged.color = this.charAttributes.color;
		}
		if (this.isFlagSet(32))
		{
			merged.setFont(this.charAttributes.font);
		}
		if (this.isFlagSet(8192))
		{
			merged.size = this.charAttributes.size;
		}
		if (this.isFlagSet(4))
		{
			merged.setBold(this.charAttributes.isBold());
		}
		if (this.isFlagSet(128))
		{
			merged.setItalic(this.charAttributes.isItalic());
		}
		return merged;
	}

	/**
	 * Same rule as mergeCharAttributes, applied to indent, leading, both margins and alignment.
	 */
	public final ParagraphFormat mergeParaAttributes(final ParagraphFormat paraAttributes)
	{
		final ParagraphFormat merged = new ParagraphFormat(paraAttributes);
		if (this.isFlagSet(64))
		{
			merged.indent = this.paraAttributes.indent;
		}
		if (this.isFlagSet(256))
		{
			merged.leading = this.paraAttributes.leading;
		}
		if (this.isFlagSet(512))
		{
			merged.leftMargin = this.paraAttributes.leftMargin;
		}
		if (this.isFlagSet(1024))
		{
			merged.rightMargin = this.paraAttributes.rightMargin;
		}
		if (this.isFlagSet(1))
		{
			merged.align = this.paraAttributes.align;
		}
		return merged;
	}

	/**
	 * Non-string values are ignored and leave the previous alignment and its bits as they were. A
	 * string first clears the bit, so any word other than left, right or center (matched ignoring
	 * case) leaves alignment absent.
	 */
	public final void applyAlignment(final Object o)
	{
		if (o.getClass() == String.class)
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
		// Clearing both bits first lets UNDEFINED remove the attribute and lets any new value end
		// an earlier conflict from merged records.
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
			// Stored without masking, unlike colors from merged style records.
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
			// Stored in twips converted from pixels, and the getter converts back, so scripts see
			// pixels both ways; leading, margins and size work the same.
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
			// mergeStyleRecord copies a source size into this field without converting it.
			this.charAttributes.size = IntMath.pixelsToTwips(ScriptOps.toIntValue(o));
		}
	}

	/**
	 * Unlike the other getters this does not check the align bits; codes 0, 1 and 2 map to left,
	 * right and center, and any other code gives UNDEFINED.
	 */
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

	/**
	 * Always UNDEFINED; the matching setProperty case stores nothing.
	 */
	public static Object getBlockIndent()
	{
		return ScriptOps.UNDEFINED;
	}

	/**
	 * Returns a boxed value only when the bit is present and not conflicting, otherwise UNDEFINED;
	 * the measured getters below follow the same rule.
	 */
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

	/**
	 * Kind 1 carries a paragraph record and kind 2 a style record; other kinds are ignored, and
	 * true is returned in every case.
	 */
	@Override
	public final boolean accept(final Operand operand, final int kind)
	{
		switch (kind)
		{
		case 1:
		{
			this.mergeParaRecord(((ParagraphOperand)operand).source);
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

	/**
	 * The first record to supply an attribute sets its value and dirty bit; later records only
	 * compare. So if margins 0 then 40 arrive, leftMargin stays 0, bit 0x200 lands in
	 * conflictFlags, and getLeftMargin returns UNDEFINED. Nothing here resets the flags, so each
	 * further record adds to the same state.
	 */
	public final void mergeParaRecord(final ParagraphFormatRef source)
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

	/**
	 * Same first-wins rule for character attributes; for example, fonts named A then B make
	 * getFont return UNDEFINED.
	 */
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
		// The top byte is dropped before storing and comparing, so 0xFF112233 and 0x00112233
		// agree.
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

	/**
	 * Marks presence only and leaves conflict bits untouched, so an attribute still in conflict
	 * stays absent.
	 */
	public final void setFlags(final int mask)
	{
		this.dirtyFlags |= mask;
	}

	public final void clearFlags(final int mask)
	{
		this.conflictFlags &= ~mask;
		this.dirtyFlags &= ~mask;
	}

	/**
	 * With a multi-bit mask this is true when any bit is dirty and none conflicts; callers here
	 * pass single bits.
	 */
	public final boolean isFlagSet(final int mask)
	{
		if ((this.dirtyFlags & mask) != 0x0 && (this.conflictFlags & mask) == 0x0)
		{
			return true;
		}
		return false;
	}
}
