/*
 * Finds a numbered sub-chunk in a container chunk by scanning its offset table. Separately, it
 * counts the script readers passed to append and keeps the first and the latest one.
 */
package unnamed;

public final class ChunkList extends ListBase {

    private ScriptReader first;
    private ScriptReader last;
    private int count;

    // parses the container chunk and returns its matching sub-chunk
    public static BitBuffer findRecord(BitBuffer data, int index) {
        BitBuffer result = null;
        int count;
        int tableLength;
        SwfTagReader tag;

        (tag = new SwfTagReader(data, true, true)).readTagCode();
        tableLength = tag.length;
        // Each table entry is read as two ints, an id and then an offset, so eight bytes per
        // entry; a 24-byte table gives 3 entries.
        count = tableLength / 8;

        for (int i = 0; (i < count) && (result == null); i++) {
            if (tag.readInt() == index) {
                // The offset counts from the end of the table, so the table length and the size of
                // its length field are added before skipping.
                int offset = tag.readInt() + tableLength + SwfTagReader.lengthFieldSize(tableLength);
                result = new BitBuffer(data);
                result.skip(offset);
            } else {
                tag.readInt();
            }
        }

        return result;
    }

    public final void append(ScriptReader parser) {
        if (first == null) {
            first = parser;
            last = first;
        } else {
            last = parser;
        }

        ++count;
    }
}
