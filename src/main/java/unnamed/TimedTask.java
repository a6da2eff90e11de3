package unnamed;

import java.util.Calendar;

public final class TimedTask implements PlaybackListener
{
	private ScriptObject loader;
	private ScriptObject target;
	private String resourceName;
	private FilledArguments buffer;
	private int timeout;
	private boolean cancelled;
	public boolean running;
	private long expiresAt;

	public TimedTask(final int delay, final ScriptObject loader, final ScriptObject target, final ObjectArray objectArray, final int firstArg)
	{
		this.loader = loader;
		this.target = target;
		this.buffer = new FilledArguments(objectArray.size - firstArg);
		this.cancelled = false;
		this.running = false;
		for (int i = 0; i < this.buffer.size; ++i)
		{
			this.buffer.set(objectArray.get(firstArg + i), i);
		}
		this.timeout = ((delay > 0) ? delay : 0);
	}

	public TimedTask(final int delay, final ScriptObject loader, final String resourceName, final ObjectArray objectArray, final int firstArg)
	{
		this.loader = loader;
		this.buffer = new FilledArguments(objectArray.size - firstArg);
		this.resourceName = resourceName;
		for (int i = 0; i < this.buffer.size; ++i)
		{
			this.buffer.set(objectArray.get(firstArg + i), i);
		}
		this.timeout = ((delay > 0) ? delay : 0);
	}

	public final void setLevel(final int n)
	{
		if (this.timeout == 0)
		{
			this.timeout = n / 10;
		}
		this.expiresAt = Calendar.getInstance().getTime().getTime() + this.timeout;
	}

	public final void setTimestamp(final long n)
	{
		final boolean running = true;
		this.running = running;
		if (!this.cancelled && this.expiresAt <= n)
		{
			boolean b = true;
			ScriptObject target = this.target;
			// Without a fixed target, look the target up by name on the loader.
			if (this.target == null && ((target = (ScriptObject)this.loader.getProperty(this.resourceName, running)) == null))
			{
				b = false;
			}
			if (b)
			{
				this.expiresAt = n + this.timeout;
				target.callWith(this.loader, this.buffer);
			}
		}
		this.running = false;
	}

	public final void markCancelled()
	{
		if (this.running)
		{
			this.cancelled = true;
		}
	}
}
