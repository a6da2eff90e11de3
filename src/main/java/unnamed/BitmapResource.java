/*
 * Wraps a lossless bitmap declaration as a lazy resource whose flags come from the declaration's
 * bits; create decodes the pixels from it.
 */
package unnamed;

public final class BitmapResource extends LazyResource {

	private LosslessBitmap declaration;

	public BitmapResource(LosslessBitmap e) {
		super((e.flags & 1) != 0, e.key);

		declaration = e;

		flags = BitMask.mergeBits(flags, 1, (e.flags & 4) != 0);
		flags = BitMask.mergeBits(flags, 2, (e.flags & 10) != 0);
	}

	public final GraphicsSurface create() {
		return PixelDecoder.decode(declaration, (flags & 4) != 0);
	}
}
