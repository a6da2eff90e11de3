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

        // DefineBitsLossless(2) (20, 36): format, size, colour count, then zlib pixels for the inflater
        int format = (tag.code == 20 || tag.code == 36) ? tag.readUnsignedByte() : 0;
        if (format == 0) {
            byteMap.flags |= 16;
        } else if (tag.code == 36) {
            byteMap.flags |= 10;
        }
        byteMap.width = tag.readUnsignedShort();
        byteMap.height = tag.readUnsignedShort();
        if (format == 3) {
            byteMap.paletteSize = tag.readUnsignedByte() + 1;
            format = 1;
        }
        byteMap.format = format;
        byteMap.buffer = tag.data;
        byteMap.position = tag.position;
        byteMap.name = new BitBuffer(tag.data);
        ((BitBuffer) byteMap.name).position = byteMap.position;

        int tail = byteMap.position - tag.tagStart;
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
