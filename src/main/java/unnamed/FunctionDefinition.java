/*
 * Describes one script function: its optional name, argument count, code length, and a start taken
 * from the BitBuffer's current position, plus a slot table of names for this, the arguments and
 * the locals. Callers convert between slot numbers and argument or local numbers with the index
 * helpers, add local names through intern, and get a callable for a clip from createFunction.
 */
package unnamed;

public final class FunctionDefinition 
{
	public FunctionDefinitions table;
	public String[] names;
	public BitBuffer code;
	public int start;
	public int length;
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

	public FunctionDefinition(final String symbolName, final int argCount, final int localCount, final BitBuffer bitBuffer, 
			final int length, final String[] names, final FunctionDefinitions table)
	{
		int varCount;
		// With 2 arguments and 3 locals, slotLimit is 6: slot 0, then slots 1 to 2, then slots 3
		// to 5.
		this.slotLimit = (varCount = localCount + argCount) + 1;
		this.argCount = argCount;
		int i;
		this.slots = new Object[this.slotLimit];
		for (i = 0; i < varCount; ++i)
		{
			// UNDEFINED placeholders never match in indexOf, which only compares String entries.
			this.slots[i + 1] = ScriptOps.UNDEFINED;
		}
		this.slots[thisSlotIndex()] = "this";
		this.names = names;
		this.table = table;
		this.code = bitBuffer;
		// The body is taken to start at the buffer's position at construction time.
		this.start = bitBuffer.position;
		this.length = length;
		this.symbolName = symbolName;
	}

	public final int indexOf(final Object name)
	{
		int c;
		for (int i = 0; i < this.slotLimit; ++i)
		{
			if (this.slots[i].getClass() == String.class && name.equals(this.slots[i]))
			{
				c = i;
				return c;
			}
		}
		c = -1;
		return c;
	}

	public final ScriptObject createFunction(final SpriteInstance clip)
	{
		return new DefinedFunction(clip, this);
	}

	public final Object getSlot(final int index)
	{
		return this.slots[index];
	}

	/**
	 * Takes an argument number: index 0 writes slot 1.
	 */
	public final void setSlot(final int index, final String name)
	{
		this.slots[toSlotIndex(index)] = name;
	}

	/**
	 * A known name keeps its slot; a new one becomes the next local, so with 2 arguments the first
	 * new name gets slot 3 and the second gets slot 4.
	 */
	public final int intern(final Object name)
	{
		int slot;
		if ((slot = this.indexOf(name)) == -1)
		{
			slot = this.toLocalSlotIndex(this.nextIndex);
			++this.nextIndex;
			this.slots[slot] = name;
		}
		return slot;
	}

	public final boolean hasSymbolName()
	{
		if (this.symbolName != null)
		{
			return true;
		}
		return false;
	}

	public final boolean isAboveArgCount(final int index)
	{
		if (index > this.argCount)
		{
			return true;
		}
		return false;
	}

	public final boolean isArgIndex(final int index)
	{
		if (index > 0 && index <= this.argCount)
		{
			return true;
		}
		return false;
	}

	public static boolean isThisSlot(final int index)
	{
		if (index == 0)
		{
			return true;
		}
		return false;
	}

	public static int toArgIndex(final int index)
	{
		return index - 1;
	}

	public final int toLocalIndex(final int index)
	{
		return index - (this.argCount + 1);
	}

	private static int thisSlotIndex()
	{
		return 0;
	}

	private static int toSlotIndex(final int index)
	{
		return index + 1;
	}

	private int toLocalSlotIndex(final int index)
	{
		return index + (this.argCount + 1);
	}
}
