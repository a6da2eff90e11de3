package harness;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assembles ActionScript (AVM1) bytecode for DoAction / DoInitAction tags. Push takes String, Integer, Double,
 * Boolean, null, {@link #UNDEFINED}, {@link Reg} and {@link Const}; jumps name labels set by {@link #label}.
 */
public final class Actions {
    /**
     * Opcodes below 0x80 stand alone as one byte and go through op(); those from 0x80 up carry a
     * length and are written by record().
     */
    public static final int NEXT_FRAME = 0x04, PREV_FRAME = 0x05, PLAY = 0x06, STOP = 0x07, ADD = 0x0A,
            SUBTRACT = 0x0B, MULTIPLY = 0x0C, DIVIDE = 0x0D, NOT = 0x12, POP = 0x17, GET_VARIABLE = 0x1C,
            SET_VARIABLE = 0x1D, STRING_ADD = 0x21, TRACE = 0x26, GET_TIME = 0x34, DEFINE_LOCAL = 0x3C,
            CALL_FUNCTION = 0x3D, RETURN = 0x3E, MODULO = 0x3F, NEW_OBJECT = 0x40, INIT_ARRAY = 0x42,
            INIT_OBJECT = 0x43, TYPEOF = 0x44, ADD2 = 0x47, LESS2 = 0x48, EQUALS2 = 0x49, DUP = 0x4C,
            GET_MEMBER = 0x4E, SET_MEMBER = 0x4F, INCREMENT = 0x50, DECREMENT = 0x51, CALL_METHOD = 0x52,
            NEW_METHOD = 0x53, SHIFT_RIGHT_UNSIGNED = 0x65, STRICT_EQUALS = 0x66, GREATER = 0x67;
    /**
     * push compares by identity, so only this instance encodes as undefined.
     */
    public static final Object UNDEFINED = new Object();

    /** A register operand of Push. */
    public static final class Reg {
        final int n;

        public Reg(int n) {
            this.n = n;
        }
    }

    /** A constant pool entry operand of Push. */
    public static final class Const {
        final int n;

        public Const(int n) {
            this.n = n;
        }
    }

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Map<String, Integer> labels = new HashMap<String, Integer>();
    private final List<Object[]> fixups = new ArrayList<Object[]>();

    public Actions op(int code) {
        out.write(code);
        return this;
    }

    /**
     * Actions from 0x80 up: opcode, 16-bit little-endian body length, then the body.
     */
    private Actions record(int code, byte[] body) {
        out.write(code);
        Swf.le16(out, body.length);
        out.write(body, 0, body.length);
        return this;
    }

    public Actions constantPool(String... names) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Swf.le16(b, names.length);
        for (String s : names) {
            string(b, s);
        }
        return record(0x88, b.toByteArray());
    }

    /**
     * Any other type falls to the Integer cast and throws ClassCastException (a Long, say).
     * Register and constant numbers are written as one byte, so 0 to 255.
     */
    public Actions push(Object... values) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object v : values) {
            if (v instanceof String) {
                b.write(0);
                string(b, (String) v);
            } else if (v == null) {
                b.write(2);
            } else if (v == UNDEFINED) {
                b.write(3);
            } else if (v instanceof Reg) {
                b.write(4);
                b.write(((Reg) v).n);
            } else if (v instanceof Const) {
                b.write(8);
                b.write(((Const) v).n);
            } else if (v instanceof Boolean) {
                b.write(5);
                b.write(((Boolean) v).booleanValue() ? 1 : 0);
            } else if (v instanceof Double) {
                long bits = Double.doubleToLongBits(((Double) v).doubleValue());
                b.write(6);
                // Doubles go high 32 bits first, each half little-endian, the order AVM1 Push
                // expects.
                Swf.le32(b, (int) (bits >> 32));
                Swf.le32(b, (int) bits);
            } else {
                b.write(7);
                Swf.le32(b, ((Integer) v).intValue());
            }
        }
        return record(0x96, b.toByteArray());
    }

    /** push args (last first), count, name; CallFunction. */
    public Actions call(String function, Object... args) {
        // Arguments go last first, so the first one lies just under the count once CallFunction
        // has popped name and count.
        for (int i = args.length - 1; i >= 0; i--) {
            push(args[i]);
        }
        return push(args.length, function).op(CALL_FUNCTION);
    }

    /** The value of a variable or of its members (a.b.c) on the stack. */
    public Actions get(String path) {
        // "a.b.c" reads variable a, then member b of it, then member c of that.
        String[] names = path.split("\\.");
        push(names[0]).op(GET_VARIABLE);
        for (int i = 1; i < names.length; i++) {
            push(names[i]).op(GET_MEMBER);
        }
        return this;
    }

    /** variable.method(args) on the stack. */
    public Actions method(String variable, String method, Object... args) {
        // Same argument order as call; the count, the object and the method name follow, and
        // CallMethod pops name, object, count, then the arguments.
        for (int i = args.length - 1; i >= 0; i--) {
            push(args[i]);
        }
        return push(args.length).get(variable).push(method).op(CALL_METHOD);
    }

    /** trace(value of the variable or expression pushed before). */
    public Actions trace() {
        return op(TRACE);
    }

    public Actions storeRegister(int n) {
        return record(0x87, new byte[] {(byte) n});
    }

    public Actions gotoFrame(int frame) {
        // 16-bit frame index, low byte first.
        return record(0x81, new byte[] {(byte) frame, (byte) (frame >> 8)});
    }

    public Actions gotoLabel(String label) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        string(b, label);
        return record(0x8C, b.toByteArray());
    }

    /** GotoFrame2: frame number or label on the stack; play after when asked. */
    public Actions gotoFrame2(boolean play) {
        return record(0x9F, new byte[] {(byte) (play ? 1 : 0)});
    }

    /** DefineFunction; an empty name leaves the function on the stack. */
    public Actions function(String name, String[] params, Actions body) {
        return function(0x9B, name, params, null, 0, 0, body);
    }

    /** DefineFunction2: the registers it declares, its preload/suppress flags, each parameter's register (0: by name). */
    public Actions function2(String name, int registers, int flags, String[] params, int[] paramRegisters, Actions body) {
        return function(0x8E, name, params, paramRegisters, registers, flags, body);
    }

    /**
     * Only DefineFunction2 (0x8E) writes the register count, the flags and a register byte per
     * parameter. paramRegisters may be null for 0x9B but needs params.length entries for 0x8E. The
     * body sits after the record; the record's last field gives its size.
     */
    private Actions function(int op, String name, String[] params, int[] paramRegisters, int registers, int flags,
            Actions body) {
        byte[] code = body.code();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        string(b, name);
        Swf.le16(b, params.length);
        if (op == 0x8E) {
            b.write(registers);
            Swf.le16(b, flags);
        }
        for (int i = 0; i < params.length; i++) {
            if (op == 0x8E) {
                b.write(paramRegisters[i]);
            }
            string(b, params[i]);
        }
        Swf.le16(b, code.length);
        record(op, b.toByteArray());
        out.write(code, 0, code.length);
        return this;
    }

    public Actions with(Actions body) {
        byte[] code = body.code();
        // As with functions, the body's size is in the record and the body follows it.
        record(0x94, new byte[] {(byte) code.length, (byte) (code.length >> 8)});
        out.write(code, 0, code.length);
        return this;
    }

    /**
     * A label is the offset where the next action starts; it may be set before or after the
     * branches that name it.
     */
    public Actions label(String name) {
        labels.put(name, out.size());
        return this;
    }

    public Actions jump(String label) {
        return branch(0x99, label);
    }

    public Actions ifTrue(String label) {
        return branch(0x9D, label);
    }

    private Actions branch(int code, String label) {
        // The offset stays 0 until code(); the fixup keeps the position just past the branch,
        // which AVM1 counts from.
        record(code, new byte[2]);
        fixups.add(new Object[] {out.size(), label});
        return this;
    }

    /** The code without the End action (a function or with body). */
    public byte[] code() {
        // Patches a copy, so code() may be called again and more actions appended afterwards.
        byte[] code = out.toByteArray();
        for (Object[] f : fixups) {
            int end = (Integer) f[0];
            // Example: a branch ending at 10 to a label at 4 gives -6, stored FA FF. Every label a
            // branch names must be set by now, or the lookup unboxes null.
            int offset = labels.get(f[1]) - end;
            code[end - 2] = (byte) offset;
            code[end - 1] = (byte) (offset >> 8);
        }
        return code;
    }

    /** A free container of a movie whose frames run these scripts, one each. */
    public static byte[] movie(Actions... frames) {
        // 176×208 stage at 12 frames per second, one ShowFrame per script.
        Swf swf = new Swf(176, 208, 12);
        for (Actions frame : frames) {
            swf.doAction(frame.bytes()).showFrame();
        }
        return Swf.container(swf.bytes());
    }

    /** The action record list of a DoAction tag, ended. */
    public byte[] bytes() {
        byte[] code = code();
        // The extra byte keeps Java's zero: the End action that closes the list.
        byte[] all = new byte[code.length + 1];
        System.arraycopy(code, 0, all, 0, code.length);
        return all;
    }

    private static void string(ByteArrayOutputStream b, String s) {
        try {
            // UTF-8, then a 0 terminator.
            byte[] d = s.getBytes("UTF-8");
            b.write(d, 0, d.length);
            b.write(0);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
