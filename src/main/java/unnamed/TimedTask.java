/*
 * Calls a script function repeatedly at a millisecond interval, with arguments copied from args at
 * firstArg onward. The function is either fixed at construction or looked up by name on thisObject
 * at each firing. onAdded sets the first due time from the wall clock. Each onFrame whose now, on
 * the same clock, has reached that time calls the function and moves the due time one interval
 * past now.
 */
package unnamed;

import java.util.Calendar;

public final class TimedTask implements PlaybackListener
{
	private ScriptObject thisObject;
	private ScriptObject target;
	private String methodName;
	private FilledArguments arguments;
	private int timeout;
	private boolean cancelled;
	public boolean running;
	private long expiresAt;

	public TimedTask(final int delay, final ScriptObject thisObject, final ScriptObject target, final ObjectArray args, final int firstArg)
	{
		this.thisObject = thisObject;
		this.target = target;
		this.arguments = new FilledArguments(args.size - firstArg);
		this.cancelled = false;
		this.running = false;
		for (int i = 0; i < this.arguments.size; ++i)
		{
			this.arguments.set(args.get(firstArg + i), i);
		}
		this.timeout = ((delay > 0) ? delay : 0);
	}

	public TimedTask(final int delay, final ScriptObject thisObject, final String methodName, final ObjectArray args, final int firstArg)
	{
		this.thisObject = thisObject;
		this.arguments = new FilledArguments(args.size - firstArg);
		this.methodName = methodName;
		for (int i = 0; i < this.arguments.size; ++i)
		{
			this.arguments.set(args.get(firstArg + i), i);
		}
		this.timeout = ((delay > 0) ? delay : 0);
	}

	public final void onAdded(final int frameDelay)
	{
		if (this.timeout == 0)
		{
			// A zero delay falls back to a tenth of frameDelay; for example, 83 gives 8.
			this.timeout = frameDelay / 10;
		}
		this.expiresAt = Calendar.getInstance().getTime().getTime() + this.timeout;
	}

	public final void onFrame(final long now)
	{
		final boolean running = true;
		this.running = running;
		if (!this.cancelled && this.expiresAt <= now)
		{
			boolean found = true;
			ScriptObject target = this.target;
			// Without a fixed target, look the target up by name on thisObject.
			if (this.target == null && ((target = (ScriptObject)this.thisObject.getProperty(this.methodName, running)) == null))
			{
				found = false;
			}
			if (found)
			{
				this.expiresAt = now + this.timeout;
				target.callWith(this.thisObject, this.arguments);
			}
		}
		this.running = false;
	}

	public final void markCancelled()
	{
		// Takes effect only while onFrame is running, such as from inside the called function; the
		// flag then stops every later firing.
		if (this.running)
		{
			this.cancelled = true;
		}
	}
}
