/*
 * Loads a script block from two streams. readScript reads a length and an operand count from the
 * header, reads the string and function tables, and builds an ActionBlock from them. read then
 * feeds an ActionBlock's names and table through StringArrayReader and FunctionList and links the
 * functions.
 */
package unnamed;

public final class ScriptReader extends ScriptBase {

    private BitBuffer header;
    private ActionBlock bodyInfo;
    private FunctionList functionList;

    public ScriptReader(BitBuffer header, ActionBlock bodyInfo) {
        this.header = header;
        this.bodyInfo = bodyInfo;
    }

    public final boolean read() {
        new StringArrayReader(header, bodyInfo.names);
        functionList = new FunctionList(header, bodyInfo.table);
        boolean result = functionList.linkFunctions();
        return result;
    }

    public static ActionBlock readScript(BitBuffer body, BitBuffer header) {
        ActionBlock entry = null;
        SwfTagReader headerReader = new SwfTagReader(header, true, true);
        // The header position is saved here and restored before returning, so the caller's header
        // cursor is unchanged whether or not an entry is built.
        long headerPosition = header.getPosition();
        headerReader.readTagCode();
        int length = headerReader.readInt();
        int operands = headerReader.readInt();
        headerReader.readTagEnd();
        String[] stringTable;
        // A null string table or function table makes the method return null.
        if ((stringTable = StringArrayReader.readStrings(body, headerReader)) != null) {
            headerReader.readTagEnd();
            FunctionDefinitions functions;
            if ((functions = FunctionList.readFunctions(body, headerReader, stringTable)) != null) {
                // The body cursor is moved past 'length' bytes only while the ActionBlock is
                // built, then put back.
                long bodyPosition = body.getPosition();
                body.skip(length);
                entry = new ActionBlock(stringTable, functions, body, operands);
                body.setPosition(bodyPosition);
            }
        }
        header.setPosition(headerPosition);
        return entry;
    }

}
