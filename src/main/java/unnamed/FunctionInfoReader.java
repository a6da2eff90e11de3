/*
 * Parses one function header. It reads the code offset and length, the name index and the argument
 * and local counts, and builds a FunctionDefinition from the code found at that offset. It then
 * reads the argument names into slots and interns the local names. The constructor does nothing.
 */
package unnamed;

public final class FunctionInfoReader extends ArgumentBase
{

    public FunctionInfoReader(final BitBuffer bitBuffer, final FunctionDefinition classInfo) {
    }
    
    public static FunctionDefinition readFunction(final BitBuffer bitBuffer, final SwfTagReader actionHeaderReader, final String[] strings, final FunctionDefinitions functions) {
        final int codeOffset = actionHeaderReader.readInt();
        final short codeLength = (short)actionHeaderReader.readUnsignedShort();
        final int nameIndex = actionHeaderReader.readInt();
        // The counts are narrowed to byte, so values above 127 become negative and the name loops
        // below then run zero times.
        final byte argCount = (byte)actionHeaderReader.readUnsignedByte();
        final byte localCount = (byte)actionHeaderReader.readUnsignedByte();
        String name = null;
        // A name index of 0 or less leaves name null.
        if (nameIndex > 0) {
            name = bitBuffer.readStringAt(nameIndex, (short)6);
        }
        // The position is saved and restored around the skip, so the FunctionDefinition
        // constructor reads from the code offset without moving the caller's position.
        final long position = bitBuffer.getPosition();
        bitBuffer.skip(codeOffset);
        final FunctionDefinition classInfo = new FunctionDefinition(name, argCount, localCount, bitBuffer, codeLength, strings, functions);
        bitBuffer.setPosition(position);
        // Each name arrives as one int from the header, an index into bitBuffer's strings;
        // argument names fill slots 0 to argCount-1 in order.
        for (int i = 0; i < argCount; ++i) {
            classInfo.setSlot(i, bitBuffer.readStringAt(actionHeaderReader.readInt(), (short)6));
        }
        for (int j = 0; j < localCount; ++j) {
            classInfo.intern(bitBuffer.readStringAt(actionHeaderReader.readInt(), (short)6));
        }
        return classInfo;
    }
}
