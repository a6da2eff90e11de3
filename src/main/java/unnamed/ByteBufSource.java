package unnamed;

// a JPEG bitmap held in a ByteBuf, decoded on first use
public final class ByteBufSource extends LazyResource {

	private ByteBuf buf;

	public ByteBufSource(ByteBuf buf) {
		super(false, null);
		this.buf = buf;
	}

	public final GraphicsSurface create() {
		return ImageLoader.decodeImage(buf, false);
	}
}
