package unnamed;

public final class FunctionInfoReader extends ArgumentBase
{

    public FunctionInfoReader(final BitBuffer bitBuffer, final SymbolTable function) {
    }
    
    public static SymbolTable readFunction(final BitBuffer bitBuffer, final SwfTagReader reader, final String[] strings, final FunctionDefinitions functions) {
        final int codeOffset = reader.readInt();
        final short codeLength = (short)reader.readUnsignedShort();
        final int nameIndex = reader.readInt();
        final byte argCount = (byte)reader.readUnsignedByte();
        final byte localCount = (byte)reader.readUnsignedByte();
        String name = null;
        if (nameIndex > 0) {
            name = bitBuffer.readStringAt(nameIndex, (short)6);
        }
        final long position = bitBuffer.getPosition();
        bitBuffer.skip(codeOffset);
        final SymbolTable function = new SymbolTable(name, argCount, localCount, bitBuffer, codeLength, strings, functions);
        bitBuffer.setPosition(position);
        for (int i = 0; i < argCount; ++i) {
            function.setSlot(i, bitBuffer.readStringAt(reader.readInt(), (short)6));
        }
        for (int j = 0; j < localCount; ++j) {
            function.intern(bitBuffer.readStringAt(reader.readInt(), (short)6));
        }
        return function;
    }
}
