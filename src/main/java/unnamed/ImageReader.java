package unnamed;

// loads resource image data into memory
public final class ImageReader extends TileSource {

    private ByteBuf state;
    private ResourceSource cachedOutput;

    {
        state = new ByteBuf();
    }

    public final Element readFrom(ActionHeaderReader tag, ScriptParser state2) {
        super.readFrom(tag, state2);
        this.state.buffer = tag.data;

        if (tag.code == 6) {
            state.count = state2.jpegTablesLength;
            state.mark = state2.jpegTablesPosition;
        } else if (tag.code == 35) {
            tag.readInt();
        }

        if (tag.code == 518) {
            this.state.cursor = tag.readInt();
            this.state.offset = tag.readInt();
        } else {
            this.state.cursor = tag.position;
            this.state.offset = tag.remainingLength();
        }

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
            cachedOutput = Sources.forBuffer(state);
        }

        return cachedOutput;
    }
}
