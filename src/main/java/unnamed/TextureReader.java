package unnamed;

public final class TextureReader extends ReaderBase {

    private ByteSource byteMap;
    private ResourceSource cachedOutput;

    {
        byteMap = new ByteSource();
    }

    public final Element readHeader(ActionHeaderReader tag, ScriptParser state) {
        super.readHeader(tag, state);

        if (tag.code == 519) {
            byteMap.flags |= 1;
        }

        byteMap.flags |= 16;
        byteMap.width = tag.readWord();
        byteMap.height = tag.readWord();
        byteMap.data = tag.data;
        byteMap.end = tag.position;

        int tail = byteMap.end - tag.frameNumber;
        byteMap.skip = tag.remainingFromFrame() - tail;

        return this;
    }

    public final void finishFrame(boolean tableTag, boolean imageTag) {
        if (tableTag) {

            if (cachedOutput != null) {
                cachedOutput.reset();
            }
        }
    }

    public final ResourceSource getResult() {
        if (cachedOutput == null) {
            cachedOutput = Sources.forSource(byteMap);
        }

        return cachedOutput;
    }
}
