package unnamed;

public final class LockHolder
{
	private Kernel lock;

	public LockHolder(final Kernel kernel)
	{
		this.lock = Kernel.current();
		Kernel.setContext(kernel);
	}

	public final void release()
	{
		Kernel.setContext(this.lock);
	}
}
