package unnamed;

public final class PngWrapper extends PictureMovieWriter {

    private static final byte[] PNG_SIGNATURE = {
        ((byte)- 119),
        80,
        78,
        71,
        13,
        10,
        26,
        10
    };

    /**
     * The length is checked first, so arrays shorter than 8 are never indexed; data must not be
     * null.
     */
    public static boolean isPngSignature(byte[] data,int length) {
        if(length < 8 || data[0] != PNG_SIGNATURE[0] || data[1] != PNG_SIGNATURE[1] || data[2] != PNG_SIGNATURE[2] || data[3] != PNG_SIGNATURE[3] || data[4] != PNG_SIGNATURE[4] || data[5] != PNG_SIGNATURE[5] || data[6] != PNG_SIGNATURE[6] || data[7] != PNG_SIGNATURE[7]) {
            return false;
        }

        return true;
    }

    public final int prefixLength(int length) {
        // For example, a 40-byte input gives 36 and a 100-byte input gives 40.
        return 28 + (length < 54 ? 8 : 12);
    }

    public final int suffixLength() {
        return 44;
    }

    /**
     * The chunk scan only works out width, height and alpha; the PNG bytes are already in place
     * and skip(length) steps over them.
     */
    public final void writeBody(SwfTagReader reader,int offset,int length,int[] widthOut,int[] heightOut,boolean[] alphaOut) {
        byte[] data = reader.data;
        int[] position = new int[]{offset};
        int remaining = length;
        int format = 0;
        int paletteOffset = 0;
        int hasImageData = 0;
        int width = 0;
        int height = 0;
        int[] chunkType = new int[]{0};
        int[] chunkLength = new int[]{0};
        int[] chunkData = new int[]{0};

        // Merging first means the scan below meets the image data as one chunk.
        PngWrapper.mergeIdatChunks(reader.data,offset,length);
        // Only a first chunk with 13 data bytes and the IHDR type sets the size and format.
        remaining -= PngWrapper.readChunk(data,position,chunkData,chunkType,chunkLength,remaining);
        // IHDR: width, height, bit depth, color type, compression, filter, interlace
        if(chunkLength[0] == 13 && chunkData[0] != 0 && chunkType[0] == 1229472850) {
            width = ByteReader.readInt(data,chunkData[0]);
            height = ByteReader.readInt(data,chunkData[0] + 4);
            byte bitDepth = data[chunkData[0] + 8];
            // Color type 3 gives format 3, type 6 gives format 5 only at bit depth 8, and any
            // other type gives 0.
            switch(data[chunkData[0] + 8 + 1]) {
                case 3: {
                    format = 3;
                    break;
                }
                case 6: {
                    if(bitDepth == 8) {
                        format = 5;
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            // Nonzero compression, filter or interlace forces format 0.
            if(data[chunkData[0] + 8 + 2] != 0 || data[chunkData[0] + 8 + 3] != 0 || data[chunkData[0] + 8 + 4] != 0) {
                format = 0;
            }
        }

        do {
            int consumed = PngWrapper.readChunk(data,position,chunkData,chunkType,chunkLength,remaining);
            // A chunk claiming more bytes than remain ends the scan.
            if(consumed <= remaining) {
                remaining -= consumed;
                if(chunkType[0] == 1347179589) {
                    // PLTE
                    paletteOffset = chunkData[0];
                }
                else if(chunkType[0] == 1229209940) {
                    // IDAT
                    hasImageData = 1;
                }
            }
            else {
                remaining = 0;
            }
        } while(remaining >= 12 && (chunkType[0] != 1229278788));

        // A palette format without a PLTE chunk falls back to format 0.
        if(format == 3) {
            if(paletteOffset == 0) {
                format = 0;
            }
        }

        if(hasImageData == 0) {
            chunkData[0] = 0;
            chunkLength[0] = 0;
            format = 0;
        }

        // The body is length + 6 bytes: the 2-byte id, width and height, then the PNG bytes.
        reader.writeTagHeader(((short)519),((long)(length + 6)));
        reader.writeShort(((short)2));
        reader.writeShort(((short)width));
        reader.writeShort(((short)height));
        reader.skip(length);
        widthOut[0] = width;
        heightOut[0] = height;
        // Alpha is reported only for format 5.
        alphaOut[0] = format == 5;
    }

    /**
     * Skips a leading signature, then reads a chunk header only if 12 bytes remain; returns the
     * bytes advanced, e.g. 8 + 13 + 4 = 25 for a 13-byte chunk.
     */
    private static int readChunk(byte[] data,int[] position,int[] dataOffset,int[] type,int[] length,int available) {
        int start = position[0];
        length[0] = 0;
        type[0] = 0;
        dataOffset[0] = 0;
        if(data[position[0]] == PngWrapper.PNG_SIGNATURE[0] && data[position[0] + 1] == PngWrapper.PNG_SIGNATURE[1] && data[position[0] + 2] == PngWrapper.PNG_SIGNATURE[2] && data[position[0] + 3] == PngWrapper.PNG_SIGNATURE[3] && data[position[0] + 4] == PngWrapper.PNG_SIGNATURE[4] && data[position[0] + 5] == PngWrapper.PNG_SIGNATURE[5] && data[position[0] + 6] == PngWrapper.PNG_SIGNATURE[6] && data[position[0] + 7] == PngWrapper.PNG_SIGNATURE[7]) {
            position[0] += 8;
            available -= 8;
        }

        if(available >= 12) {
            length[0] = ByteReader.readInt(data,position[0]);
            type[0] = ByteReader.readInt(data,position[0] + 4);
            position[0] += 8;
            if(length[0] > 0) {
                // A chunk with no data leaves dataOffset at 0.
                dataOffset[0] = position[0];
            }

            position[0] += length[0] + 4;
        }

        return position[0] - start;
    }

    /**
     * Appends the data of each later IDAT chunk right after the first one's data and grows the
     * first chunk's length field.
     */
    private static void mergeIdatChunks(byte[] data,int offset,int length) {
        int position = offset;
        int remaining = length;
        int firstChunk = 0;
        int writeStart = offset;
        int merged = 0;
        if(data[offset] == PngWrapper.PNG_SIGNATURE[0] && data[offset + 1] == PngWrapper.PNG_SIGNATURE[1] && data[offset + 2] == PngWrapper.PNG_SIGNATURE[2] && data[offset + 3] == PngWrapper.PNG_SIGNATURE[3] && data[offset + 4] == PngWrapper.PNG_SIGNATURE[4] && data[offset + 5] == PngWrapper.PNG_SIGNATURE[5] && data[offset + 6] == PngWrapper.PNG_SIGNATURE[6] && data[offset + 7] == PngWrapper.PNG_SIGNATURE[7]) {
            position += 8;
            remaining -= 8;
        }

        while(remaining >= 12) {
            int chunkLength = ByteReader.readInt(data,position);
            int chunkType = ByteReader.readInt(data,position + 4);
            if(chunkType == 1229209940) {
                if(firstChunk == 0) {
                    firstChunk = position;
                    writeStart = position + 8;
                    merged = chunkLength;
                }
                else {
                    // The destination is never past the source, so chunk headers still to be read
                    // stay intact.
                    System.arraycopy(data,position + 8,data,writeStart + merged,chunkLength);
                    merged += chunkLength;
                    ByteReader.writeInt(ByteReader.readInt(data,firstChunk) + chunkLength + 12,data,firstChunk);
                }
            }

            // Each step covers the 8-byte header, the data and the 4-byte CRC, all in the original
            // layout.
            position += chunkLength + 12;
            remaining -= chunkLength + 12;
        }
    }
}
