/*
 * Parses a lossless bitmap tag into a LosslessBitmap descriptor: format, size, optional palette
 * size, where the compressed pixels start and how many bytes remain. It builds a ResourceSource
 * for the bitmap on demand and keeps it until a table tag change resets it.
 */
package unnamed;

public final class TextureReader extends TileSource {

    private LosslessBitmap bitmap;
    private ResourceSource cachedOutput;

    {
        bitmap = new LosslessBitmap();
    }

    public final Element readFrom(SwfTagReader tag, MovieDefinition parser) {
        super.readFrom(tag, parser);

        if (tag.code == 519) {
            bitmap.flags |= 1;
        }

        // DefineBitsLossless(2) (20, 36): format, size, colour count, then zlib pixels for the inflater
        int format = (tag.code == 20 || tag.code == 36) ? tag.readUnsignedByte() : 0;
        // Tags other than 20 and 36 have no format byte, so they take format 0 and set bit 16. Tag
        // 36 with a non-zero format sets bits 2 and 8 (10).
        if (format == 0) {
            bitmap.flags |= 16;
        } else if (tag.code == 36) {
            bitmap.flags |= 10;
        }
        bitmap.width = tag.readUnsignedShort();
        bitmap.height = tag.readUnsignedShort();
        // The colour count is stored minus one, so 255 means 256 entries; the format is then
        // recorded as 1.
        if (format == 3) {
            bitmap.paletteSize = tag.readUnsignedByte() + 1;
            format = 1;
        }
        bitmap.format = format;
        bitmap.buffer = tag.data;
        bitmap.position = tag.position;
        // The key is a separate buffer positioned at the pixel data.
        bitmap.key = new BitBuffer(tag.data);
        ((BitBuffer) bitmap.key).position = bitmap.position;

        int tail = bitmap.position - tag.tagStart;
        // Remaining bytes are the tag size minus the bytes already consumed since tagStart; a
        // tagSize of 100 with position 7 past tagStart leaves 93.
        bitmap.remaining = tag.tagSize() - tail;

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
            cachedOutput = Sources.forSource(bitmap);
        }

        return cachedOutput;
    }
}
