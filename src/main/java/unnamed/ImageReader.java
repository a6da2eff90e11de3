package unnamed;

// loads resource image data into memory
public final class ImageReader extends ReaderBase {

    private ByteBuf state;
    private ResourceSource cachedOutput;

    {
        state = new ByteBuf();
    }

    public final Element readHeader(ActionHeaderReader tag, ScriptParser state2) {
        super.readHeader(tag, state2);
        this.state.data = tag.data;

        if (tag.code == 6) {
            state.position = state2.frameCount;
            state.markIndex = state2.majorVersion;
        } else if (tag.code == 35) {
            tag.readValue();
        }

        if (tag.code == 518) {
            this.state.length = tag.readValue();
            this.state.offset = tag.readValue();
        } else {
            this.state.length = tag.position;
            this.state.offset = tag.remainingLength();
        }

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
            cachedOutput = Sources.forBuffer(state);
        }

        return cachedOutput;
    }
}
