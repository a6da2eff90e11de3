/*
 * Records where a bitmap tag's encoded image bytes lie in the movie buffer. It builds a resource
 * source from them on demand and keeps it until a table change resets it.
 */
package unnamed;

// loads resource image data into memory
public final class ImageReader extends TileSource {

    private ByteBuf data;
    private ResourceSource cachedOutput;

    {
        data = new ByteBuf();
    }

    public final Element readFrom(SwfTagReader tag, MovieDefinition parser) {
        super.readFrom(tag, parser);
        this.data.buffer = tag.data;

        // Tag 6 takes its JPEG tables position and length from the parser.
        if (tag.code == 6) {
            data.tablesLength = parser.jpegTablesLength;
            data.tablesStart = parser.jpegTablesPosition;
        } else if (tag.code == 35) {
            // Tag 35 has an extra leading int, which is read and discarded so the position moves
            // past it.
            tag.readInt();
        }

        // Tag 518 stores start and length explicitly; every other tag uses the rest of its body.
        if (tag.code == 518) {
            this.data.start = tag.readInt();
            this.data.length = tag.readInt();
        } else {
            this.data.start = tag.position;
            this.data.length = tag.remainingLength();
        }

        return this;
    }

    public final void onStateChanged(boolean tableTag, boolean imageTag) {
        if (tableTag) {

            // A reset happens only when a table tag changed and a source already exists.
            if (cachedOutput != null) {

                cachedOutput.reset();
            }
        }
    }

    public final ResourceSource getBitmap() {
        if (cachedOutput == null) {
            cachedOutput = Sources.forBuffer(data);
        }

        return cachedOutput;
    }
}
