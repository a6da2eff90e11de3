package unnamed;

public final class TextureReader extends TileSource {

    private ByteSource byteMap;
    private ResourceSource cachedOutput;

    {
        byteMap = new ByteSource();
    }

    public final Element readFrom(ActionHeaderReader tag, ScriptParser state) {
        super.readFrom(tag, state);

        if (tag.code == 519) {
            byteMap.flags |= 1;
        }

        byteMap.flags |= 16;
        byteMap.width = tag.readUnsignedShort();
        byteMap.height = tag.readUnsignedShort();
        byteMap.buffer = tag.data;
        byteMap.position = tag.position;

        int tail = byteMap.position - tag.frameNumber;
        byteMap.remaining = tag.remainingFromFrame() - tail;

        return this;
    }

    public final void onStateChanged(boolean tableTag, boolean imageTag) {
        if (tableTag) {

            if (cachedOutput != null) {
                cachedOutput.reset();
            }
        }
    }

    public final ResourceSource getBitmap() {
        if (cachedOutput == null) {
            cachedOutput = Sources.forSource(byteMap);
        }

        return cachedOutput;
    }
}
