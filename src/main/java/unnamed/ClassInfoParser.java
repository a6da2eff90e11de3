package unnamed;

public final class ClassInfoParser extends ArgumentBase
{

    public ClassInfoParser(final BitBuffer bitBuffer, final SymbolTable classInfo) {
    }
    
    public static SymbolTable readClass(final BitBuffer bitBuffer, final ActionHeaderReader actionHeaderReader, final String[] array, final ArgSet typeResolver) {
        final int bodySize = actionHeaderReader.readInt();
        final short n = (short)actionHeaderReader.readUnsignedShort();
        final int nameIndex = actionHeaderReader.readInt();
        final byte b = (byte)actionHeaderReader.readUnsignedByte();
        final byte b2 = (byte)actionHeaderReader.readUnsignedByte();
        String stringAt = null;
        if (nameIndex > 0) {
            stringAt = bitBuffer.readStringAt(nameIndex, (short)6);
        }
        final long position = bitBuffer.getPosition();
        bitBuffer.skip(bodySize);
        final SymbolTable classInfo = new SymbolTable(stringAt, b, b2, bitBuffer, n, array, typeResolver);
        bitBuffer.setPosition(position);
        for (int i = 0; i < b; ++i) {
            classInfo.setSlot(i, bitBuffer.readStringAt(actionHeaderReader.readInt(), (short)6));
        }
        for (int j = 0; j < b2; ++j) {
            classInfo.intern(bitBuffer.readStringAt(actionHeaderReader.readInt(), (short)6));
        }
        return classInfo;
    }
}
