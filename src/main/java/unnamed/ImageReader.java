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
            state.tablesLength = state2.frameCount;
            state.tablesStart = state2.majorVersion;
        } else if (tag.code == 35) {
            tag.readInt();
        }

        if (tag.code == 518) {
            this.state.start = tag.readInt();
            this.state.length = tag.readInt();
        } else {
            this.state.start = tag.position;
            this.state.length = tag.remainingLength();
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
