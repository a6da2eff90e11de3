/*
 * Reads a table of strings: header.length / 4 int offsets, each resolved through
 * buffer.readStringAt.
 */
package unnamed;

public final class StringArrayReader extends ActionRecord
{

    public StringArrayReader(BitBuffer buffer, String strings[])
    {
    }

    public static String[] readStrings(BitBuffer buffer, SwfTagReader header)
    {
        String strings[] = new String[header.length / 4];
        for(int i = 0; i < strings.length; i++)
            strings[i] = buffer.readStringAt(header.readInt(), (short)6);

        return strings;
    }
}
