package unnamed;

public final class ScriptReader extends ScriptBase {

    private BitBuffer header;
    private ResourceEntry bodyInfo;
    private FunctionList scriptTable;

    public ScriptReader(BitBuffer header, ResourceEntry bodyInfo) {
        this.header = header;
        this.bodyInfo = bodyInfo;
    }

    public final boolean read() {
        new StringArrayReader(header, bodyInfo.names);
        scriptTable = new FunctionList(header, bodyInfo.table);
        boolean result = scriptTable.linkArgs();
        return result;
    }

    public static ResourceEntry readScript(BitBuffer body, BitBuffer header) {
        ResourceEntry entry = null;
        SwfTagReader headerReader = new SwfTagReader(header, true, true);
        long headerPosition = header.getPosition();
        headerReader.readTagCode();
        int length = headerReader.readInt();
        int operands = headerReader.readInt();
        headerReader.readTagEnd();
        String[] stringTable;
        if ((stringTable = StringArrayReader.readStrings(body, headerReader)) != null) {
            headerReader.readTagEnd();
            FunctionDefinitions argumentTable;
            if ((argumentTable = FunctionList.readArgs(body, headerReader, stringTable)) != null) {
                long bodyPosition = body.getPosition();
                body.skip(length);
                entry = new ResourceEntry(stringTable, argumentTable, body, operands);
                body.setPosition(bodyPosition);
            }
        }
        header.setPosition(headerPosition);
        return entry;
    }

}
