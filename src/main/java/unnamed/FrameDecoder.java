package unnamed;

// turns the body of a DoAction tag of a plain (FWS) movie into the script record that
// ActionExecutor runs, as ScriptReader.readScript does for the converter's own format:
// the constant pool becomes the names, function definitions become the table, and the
// code is rewritten in place, size for size, into what the executor reads
public final class FrameDecoder {
    private SwfTagReader header;
    // strings are UTF-8 (SWF 6 or later)
    private boolean utf8;
    private byte[] code;
    private String[] names;
    private FunctionDefinitions table = new FunctionDefinitions();

    public FrameDecoder(SwfTagReader header, boolean utf8) {
        this.header = header;
        this.utf8 = utf8;
        this.table.utf8 = utf8;
    }

    public final ActionBlock decode() {
        byte[] data = this.header.data;
        int start = this.header.position;
        int end = start;
        // find the end action
        while (true) {
            if (end >= data.length) {
                // With no end action before the data runs out, there is nothing to decode.
                return null;
            }
            int op = data[end] & 0xFF;
            if (op == 0) {
                break;
            }
            // Actions from 0x80 up carry a 16-bit little-endian length after the opcode. For
            // example, 96 05 00 spans 8 bytes.
            end += op >= 0x80 ? 3 + ((data[end + 1] & 0xFF) | (data[end + 2] & 0xFF) << 8) : 1;
        }
        // The copy keeps the end action, and the rewrites below change only the copy, never the
        // tag data.
        this.code = new byte[end + 1 - start];
        System.arraycopy(data, start, this.code, 0, this.code.length);

        BitBuffer in = new BitBuffer(this.code);
        // The final byte is the end action, so it is not decoded.
        while (in.position < this.code.length - 1) {
            int at = in.position;
            int op = in.readUnsignedByte();
            if (op < 0x80) {
                // Actions below 0x80 have no payload.
                continue;
            }
            int length = in.readUnsignedShort();
            int next = in.position + length;
            switch (op) {
                case 0x88:
                    // Only the first constant pool is kept.
                    if (this.names == null) {
                        this.names = new String[in.readUnsignedShort()];
                        for (int i = 0; i < this.names.length; ++i) {
                            this.names[i] = in.readString(this.utf8);
                        }
                    }
                    break;
                case 0x96:
                    this.rewritePush(in.position, next);
                    break;
                case 0x9B:
                case 0x8E:
                    this.defineFunction(op, at, length, in);
                    break;
                default:
                    break;
            }
            // The loop resumes after the record, not after a function body. Actions inside bodies
            // are therefore decoded and their pushes rewritten too.
            in.position = next;
        }

        // Names are set afterwards because the pool may follow a function definition.
        for (int i = 0; i < this.table.count; ++i) {
            this.table.get(i).names = this.names;
        }
        BitBuffer body = new BitBuffer(this.code);
        // The length passed excludes the end action.
        return new ActionBlock(this.names, this.table, body, this.code.length - 1);
    }

    // doubles (type 6) become an int (type 11) or a float (type 12) in the same 8 bytes
    private void rewritePush(int position, int next) {
        BitBuffer in = new BitBuffer(this.code);
        while (position < next) {
            int type = this.code[position++] & 0xFF;
            switch (type) {
                // A string is null-terminated and is only skipped here.
                case 0:
                    in.position = position;
                    in.readString(false);
                    position = in.position;
                    break;
                // Types 1 and 7 take 4 bytes. Types 4, 5 and 8 take 1 byte, type 9 takes 2, and
                // other types take none.
                case 1:
                case 7:
                    position += 4;
                    break;
                case 4:
                case 5:
                case 8:
                    position += 1;
                    break;
                case 9:
                    position += 2;
                    break;
                case 6: {
                    in.position = position;
                    // The high word is read first.
                    long high = in.readInt() & 0xFFFFFFFFL;
                    long low = in.readInt() & 0xFFFFFFFFL;
                    double value = Double.longBitsToDouble(high << 32 | low);
                    int bits;
                    // Integral values become ints, so 3.0 becomes type 11 with 3 and 0.5 becomes
                    // type 12. NaN and values out of int range fail this test and become floats.
                    if (value == (double)(int)value) {
                        this.code[position - 1] = 11;
                        bits = (int)value;
                    } else {
                        this.code[position - 1] = 12;
                        bits = Float.floatToIntBits((float)value);
                    }
                    // The 4 bytes are written low byte first. The other 4 of the 8 are left as
                    // they were, and position still moves by 8.
                    for (int i = 0; i < 4; ++i) {
                        this.code[position + i] = (byte)(bits >> (8 * i));
                    }
                    position += 8;
                    break;
                }
                default:
                    break;
            }
        }
    }

    // a named function is defined ahead of the code (ActionBlock.defineFunctions), so its
    // record becomes a jump over it and its body; an anonymous one becomes the push of the
    // function (action 0xA0: body size, function index); the body stays where it is
    private void defineFunction(int op, int at, int length, BitBuffer in) {
        String name = in.readString(this.utf8);
        int count = in.readUnsignedShort();
        String[] params = new String[count];
        int[] registers = new int[count];
        int registerCount = 0;
        int registerFlags = 0;
        // 0x8E (DefineFunction2) adds a register count and flags, and then a register before each
        // parameter name.
        if (op == 0x8E) {
            registerCount = in.readUnsignedByte();
            registerFlags = in.readUnsignedShort();
            for (int i = 0; i < count; ++i) {
                registers[i] = in.readUnsignedByte();
                params[i] = in.readString(this.utf8);
            }
        } else {
            for (int i = 0; i < count; ++i) {
                params[i] = in.readString(this.utf8);
            }
        }
        int size = in.readUnsignedShort();
        // The body begins right after the record: opcode, 2 length bytes, then length bytes.
        int bodyStart = at + 3 + length;

        BitBuffer body = new BitBuffer(this.code);
        body.position = bodyStart;
        int index = this.table.count;
        FunctionDefinition function = new FunctionDefinition(name.length() > 0 ? name : null, count, 0, body, size,
            this.names, this.table);
        for (int i = 0; i < count; ++i) {
            function.setSlot(i, params[i]);
        }
        function.registerCount = registerCount;
        function.registerFlags = registerFlags;
        function.paramRegisters = registers;
        this.table.set(index, function);

        // the executor reads 0xA0 as: UI16 skip, SI16 index, then skips; 0x99 as: UI16, SI16 skip
        int skip = length - 2 + size;
        boolean named = name.length() > 0;
        int field = named ? 2 : skip;
        int value = named ? skip : index;
        this.code[at] = (byte)(named ? 0x99 : 0xA0);
        this.code[at + 1] = (byte)field;
        this.code[at + 2] = (byte)(field >> 8);
        this.code[at + 3] = (byte)value;
        this.code[at + 4] = (byte)(value >> 8);
    }
}
