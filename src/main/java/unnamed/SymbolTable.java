package unnamed;

public final class SymbolTable 
{
	public ArgSet descriptor;
	public String[] paramNames;
	public BitBuffer scope;
	public int scopeSize;
	public int flags;
	public String symbolName;
	public int argCount;
	private int slotLimit;
	public int nextIndex;
	// DefineFunction2 (FrameDecoder): the registers it declares, its preload flags, each parameter's register
	public int registerCount;
	public int registerFlags;
	public int[] paramRegisters;
	// Slot 0 holds "this", then the arguments, then the locals.
	private Object[] slots;

	public SymbolTable(final String symbolName, final int argCount, final int localCount, final BitBuffer bitBuffer, 
			final int flags, final String[] paramNames, final ArgSet descriptor)
	{
		int varCount;
		this.slotLimit = (varCount = localCount + argCount) + 1;
		this.argCount = argCount;
		int i;
		this.slots = new Object[this.slotLimit];
		for (i = 0; i < varCount; ++i)
		{
			this.slots[i + 1] = ScriptOps.UNDEFINED;
		}
		this.slots[thisSlotIndex()] = "this";
		this.paramNames = paramNames;
		this.descriptor = descriptor;
		this.scope = bitBuffer;
		this.scopeSize = bitBuffer.position;
		this.flags = flags;
		this.symbolName = symbolName;
	}

	public final int indexOf(final Object o)
	{
		int c;
		for (int i = 0; i < this.slotLimit; ++i)
		{
			if (this.slots[i].getClass() == String.class && o.equals(this.slots[i]))
			{
				c = i;
				return c;
			}
		}
		c = -1;
		return c;
	}

	public final ScriptObject createFrame(final MovieClip2 movieClip2)
	{
		return new FunctionObject2(movieClip2, this);
	}

	public final Object getSlot(final int n)
	{
		return this.slots[n];
	}

	public final void setSlot(final int n, final String s)
	{
		this.slots[toSlotIndex(n)] = s;
	}

	public final int intern(final Object o)
	{
		int indexOf;
		if ((indexOf = this.indexOf(o)) == -1)
		{
			indexOf = this.toLocalSlotIndex(this.nextIndex);
			++this.nextIndex;
			this.slots[indexOf] = o;
		}
		return indexOf;
	}

	public final boolean hasSymbolName()
	{
		if (this.symbolName != null)
		{
			return true;
		}
		return false;
	}

	public final boolean isAboveArgCount(final int n)
	{
		if (n > this.argCount)
		{
			return true;
		}
		return false;
	}

	public final boolean isArgIndex(final int n)
	{
		if (n > 0 && n <= this.argCount)
		{
			return true;
		}
		return false;
	}

	public static boolean isThisSlot(final int n)
	{
		if (n == 0)
		{
			return true;
		}
		return false;
	}

	public static int toArgIndex(final int n)
	{
		return n - 1;
	}

	public final int toLocalIndex(final int n)
	{
		return n - (this.argCount + 1);
	}

	private static int thisSlotIndex()
	{
		return 0;
	}

	private static int toSlotIndex(final int n)
	{
		return n + 1;
	}

	private int toLocalSlotIndex(final int n)
	{
		return n + (this.argCount + 1);
	}
}
