/*
 * Builds a GraphicsSurface through create on the first createTarget and keeps it until reset. When
 * bit 4 of flags, set from the shared argument, is on, the surface is first looked up in the
 * ObjectCache under key and, once built, stored there with a NeverStale policy.
 */
package unnamed;

public abstract class LazyResource extends ResourceSource
{
	public GraphicsSurface cached;
	public int flags;
	public Object key;

	public LazyResource(final boolean shared, final Object key)
	{
		this.key = key;
		this.flags = BitMask.mergeBits(this.flags, 4, shared);
	}

	@Override
	public final void reset()
	{
		if (this.cached != null)
		{
			this.cached.onReset();
			this.cached = null;
		}
	}

	@Override
	public final GraphicsSurface createTarget()
	{
		if (this.cached == null)
		{
			if ((this.flags & 0x4) != 0x0)
			{
				final CacheEntry value;
				if ((value = ObjectCache.getInstance().get(this.key)) != null)
				{
					this.cached = (GraphicsSurface)value.data;
				}
			}
			if (this.cached == null)
			{
				this.cached = this.create();
				if ((this.flags & 0x4) != 0x0)
				{
					ObjectCache.getInstance().put(this.key, this.cached, -1, NeverStale.getInstance(), null);
				}
			}
		}
		return this.cached;
	}

	public abstract GraphicsSurface create();
}
