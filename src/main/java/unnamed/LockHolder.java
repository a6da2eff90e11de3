package unnamed;

public final class LockHolder
{
	private Kernel previous;

	public LockHolder(final Kernel kernel)
	{
		this.previous = Kernel.current();
		Kernel.setContext(kernel);
	}

	public final void release()
	{
		Kernel.setContext(this.previous);
	}
}
