/*
 * Makes the given Kernel current and remembers the old one; release() restores it.
 */
package unnamed;

public final class KernelSwitch
{
	private Kernel previous;

	public KernelSwitch(final Kernel kernel)
	{
		this.previous = Kernel.current();
		Kernel.setContext(kernel);
	}

	public final void release()
	{
		Kernel.setContext(this.previous);
	}
}
