package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;

/** Job 11: an input text field edited with the keypad through TextEditor. */
public class TextFieldsTest {
    /** Input fields (DefineEditText, border) under each other from y = 10; each traces "name text" onChanged. */
    private static byte[] fields(int[] maxChars, String[] names, String[] texts, Actions script) {
        Swf swf = new Swf(176, 208, 12).background(0xFFFFFF);
        Actions s = new Actions();
        for (int i = 0; i < names.length; i++) {
            // 0x0200 only with a positive maxChars, so 0 leaves the length free; 0x08 gives the
            // border.
            swf.editText(i + 1, 0, 0, 150, 20, 0x8000 | 0x08 | (maxChars[i] > 0 ? 0x0200 : 0), maxChars[i], "", texts[i])
                    .place(i + 1, i + 1, 10, 10 + 30 * i, names[i]);
            s.get(names[i]).push("onChanged").function("", new String[0], new Actions().push(names[i] + " ")
                    .get(names[i] + ".text").op(Actions.ADD2).trace()).op(Actions.SET_MEMBER);
        }
        return swf.doAction(s.bytes()).doAction(script.push("ready").trace().op(Actions.STOP).bytes()).showFrame().bytes();
    }

    /** Selection.setFocus(name). */
    private static Actions focus(String name) {
        return new Actions().push(name, 1).get("Selection").push("setFocus").op(Actions.CALL_METHOD).op(Actions.POP);
    }

    /** The dark pixels inside the first field. */
    private static String ink() throws Exception {
        StringBuilder dark = new StringBuilder();
        // Field 1 spans (10, 10) to (160, 30); 12..158 by 12..28 stays inside its border.
        for (int y = 12; y < 29; y++) {
            for (int x = 12; x < 159; x++) {
                if (Emulator.pixel(KeysTest.player, x, y) != 0xFFFFFF) {
                    dark.append(x).append(',').append(y).append(' ');
                }
            }
        }
        return dark.toString();
    }

    @Test
    public void theFocusedFieldTakesKeypadCharactersAtTheCaretAndBackspace() throws Exception {
        PlayerCanvas canvas = KeysTest.start(fields(new int[] {0}, new String[] {"tf"}, new String[] {"Hi"}, focus("tf")),
                Emulator.descriptor(), "ready");
        final String before = ink();
        // the focus selected all: the first character replaces it
        KeysTest.key(canvas, '7', true, "tf 7");
        KeysTest.key(canvas, '5', true, "tf 75");
        // -3 (Left) moves the caret back over 5; the text is unchanged.
        KeysTest.key(canvas, -3, true, "tf 75");
        // Inserted at the caret, before 5.
        KeysTest.key(canvas, '1', true, "tf 715");
        // 8 deletes the character before the caret, the 1 just typed.
        KeysTest.key(canvas, 8, true, "tf 75");
        // The caret stayed between 7 and 5.
        KeysTest.key(canvas, '*', true, "tf 7*5");
        assertEquals(Arrays.asList("ready", "tf 7", "tf 75", "tf 715", "tf 75", "tf 7*5"), KeysTest.traces.lines());
        assertTrue("the new text is drawn", Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                String after = ink();
                return after.length() > 0 && !after.equals(before);
            }
        }));
    }

    @Test
    public void aKeyMovesTheFocusOntoAFieldNeverFocusedBeforeAndTypingWorks() throws Exception {
        Actions onSetFocus = new Actions().get("tf").push("onSetFocus").function("", new String[0],
                new Actions().push("focus").trace()).op(Actions.SET_MEMBER);
        PlayerCanvas canvas = KeysTest.start(fields(new int[] {0}, new String[] {"tf"}, new String[] {""}, onSetFocus),
                Emulator.descriptor(), "ready");
        Thread.sleep(300); // the first frame is drawn without a focus
        // -2 (Down) gives the field its first focus and fires onSetFocus.
        KeysTest.key(canvas, -2, true, "focus");
        KeysTest.key(canvas, '4', true, "tf 4");
    }

    @Test
    public void restrictAndMaxCharsFilterTypedCharactersAndDownLeavesAOneLineField() throws Exception {
        Actions restrict = focus("t2").get("t2").push("restrict", "0-9a-c").op(Actions.SET_MEMBER)
                .get("t3").push("restrict", "^0-9").op(Actions.SET_MEMBER);
        PlayerCanvas canvas = KeysTest.start(fields(new int[] {4, 0}, new String[] {"t2", "t3"}, new String[] {"", ""},
                restrict), Emulator.descriptor(), "ready");
        KeysTest.key(canvas, '2', true, "t2 2");
        KeysTest.key(canvas, '3', true, "t2 23");
        // a letter of the other case is typed in the case restrict allows; one it does not allow is dropped
        KeysTest.key(canvas, 'A', true, "t2 23a");
        KeysTest.key(canvas, 'd', true, "t2 23a");
        KeysTest.key(canvas, 'b', true, "t2 23ab");
        // maxChars 4: no fifth character
        KeysTest.key(canvas, '9', true, "t2 23ab");
        // Two steps back: the caret is between 2 and 3.
        KeysTest.key(canvas, -3, true, "t2 23ab");
        KeysTest.key(canvas, -3, true, "t2 23ab");
        // Backspace removes the 3.
        KeysTest.key(canvas, 8, true, "t2 2ab");
        // Down leaves the one-line t2 for t3.
        KeysTest.key(canvas, -2, true, "t2 2ab");
        // t3 refuses digits (^0-9), and t2 no longer has the focus.
        KeysTest.key(canvas, '7', true, "t2 2ab");
        KeysTest.key(canvas, 'z', true, "t3 z");
        // Repeated lines folded: the distinct texts in first-seen order.
        assertEquals(Arrays.asList("ready", "t2 2", "t2 23", "t2 23a", "t2 23ab", "t2 2ab", "t3 z"),
                new ArrayList<String>(new LinkedHashSet<String>(KeysTest.traces.lines())));
    }

    /** DefineFont2 with layout, 8- or 16-bit codes, empty glyphs each half an em wide. */
    private static byte[] layoutFont(int id, String chars, boolean wide) {
        int n = chars.length();
        // Flags 0x80 for layout, plus 0x04 for 16-bit codes.
        Swf.Bits b = new Swf.Bits().u16(id).u8(0x80 | (wide ? 0x04 : 0)).u8(0).u8(4).string("emb").u16(n);
        for (int i = 0; i <= n; i++) {
            // n + 1 16-bit offsets from the table's start: the table takes 2n + 2 bytes and each
            // glyph 2, so for n = 3: 8, 10, 12, then 14 for the code table.
            b.u16(2 * n + 2 + 2 * i);
        }
        for (int i = 0; i < n; i++) {
            // Two bytes per glyph: bit counts, then an end record, so nothing is drawn.
            b.u8(0x10).u8(0);
        }
        for (int i = 0; i < n; i++) {
            b = wide ? b.u16(chars.charAt(i)) : b.u8(chars.charAt(i));
        }
        // Ascent 800, descent 200, leading 0.
        b.u16(800).u16(200).u16(0);
        for (int i = 0; i < n; i++) {
            // Advance 512 of the 1024-unit em: at 20 pixels each character is 10 pixels wide.
            b.u16(512);
        }
        // One zero byte per glyph for its bounds, then no kerning pairs.
        return b.raw(new byte[n]).u16(0).bytes();
    }

    @Test
    public void fieldsInAnEmbeddedFontMeasureTheirTextThroughItsCodeTable() throws Exception {
        // DefineEditText: text, read-only, font (20 pixels high), outlines; each character 10 pixels wide
        Swf swf = new Swf(176, 208, 12).background(0xFFFFFF)
                .tag(48, layoutFont(1, "ABCDEFGHI", false)).tag(48, layoutFont(2, "XYZ", true));
        Actions s = new Actions();
        for (int i = 1; i <= 2; i++) {
            swf.tag(37, new Swf.Bits().u16(10 + i).rect(0, 3000, 0, 400).u8(0x89).u8(0x01).u16(i).u16(400).string("")
                    .string(i == 1 ? "ABCI" : "XZ").bytes()).place(10 + i, i, 10, 30 * i, "t" + i);
            s.get("t" + i + ".textWidth").trace();
        }
        KeysTest.start(swf.doAction(s.push("ready").trace().bytes()).showFrame().bytes(), Emulator.descriptor(), "ready");
        assertEquals(Arrays.asList("40", "20", "ready"), KeysTest.traces.lines());
    }

    @Test
    public void formatsAndColoursSetByScriptReadBackAndStayInTheirField() throws Exception {
        Swf swf = new Swf(176, 208, 12).editText(1, 0, 0, 150, 20, 0x8000, 0, "", "same").place(1, 1, 10, 10, "e1")
                .place(1, 2, 10, 40, "e2");
        Actions s = new Actions().method("_root", "createTextField", "t", 5, 0, 80, 150, 20).op(Actions.POP);
        s.get("t").push("backgroundColor", 0xFF0000).op(Actions.SET_MEMBER).get("t.backgroundColor").trace();
        // e1 and e2 place the same character; e2 keeps embedFonts false.
        s.get("e1").push("embedFonts", true).op(Actions.SET_MEMBER).get("e2.embedFonts").trace();
        // setTextFormat(3 / 2, 9 / 2, italic): the range taken as whole numbers, [1, 4)
        s.get("t").push("text", "abcdef").op(Actions.SET_MEMBER).push("f", 0, "TextFormat").op(Actions.NEW_OBJECT)
                .op(Actions.SET_VARIABLE).get("f").push("italic", true).op(Actions.SET_MEMBER);
        s.get("f").push(9, 2).op(Actions.DIVIDE).push(3, 2).op(Actions.DIVIDE).push(3).get("t").push("setTextFormat")
                .op(Actions.CALL_METHOD).op(Actions.POP);
        // Characters 1 and 3 fall inside [1, 4), 0 and 4 outside: false, true, true, false.
        for (int i : new int[] {0, 1, 3, 4}) {
            s.push(i, 1).get("t").push("getTextFormat").op(Actions.CALL_METHOD).push("italic").op(Actions.GET_MEMBER).trace();
        }
        s.get("f").push(1).get("t").push("setNewTextFormat").op(Actions.CALL_METHOD).op(Actions.POP);
        s.push(0).get("t").push("getNewTextFormat").op(Actions.CALL_METHOD).push("italic").op(Actions.GET_MEMBER).trace();
        // nested elements take their parent's format, not the preceding sibling's, and leave the parent's alone
        s.get("t").push("html", true).op(Actions.SET_MEMBER).get("t").push("htmlText",
                "<font color=\"#FF0000\">a<i>b</i><b>c</b><font color=\"#00FF00\">d</font></font>").op(Actions.SET_MEMBER);
        for (int i = 0; i < 4; i++) {
            // Register 1 keeps the format while its italic is read, then gives its color: 16711680
            // is 0xFF0000, 65280 is 0x00FF00.
            s.push(i, 1).get("t").push("getTextFormat").op(Actions.CALL_METHOD).storeRegister(1).push("italic")
                    .op(Actions.GET_MEMBER).push(" ").op(Actions.ADD2).push(new Actions.Reg(1)).push("color")
                    .op(Actions.GET_MEMBER).op(Actions.ADD2).trace();
        }
        byte[] movie = Swf.container(swf.doAction(s.push("end").trace().op(Actions.STOP).bytes()).showFrame().bytes());
        assertEquals(Arrays.asList("16711680", "false", "false", "true", "true", "false", "true", "false 16711680",
                "true 16711680", "false 16711680", "false 65280", "end"), ActionScriptTest.play(movie, "end").lines());
    }

    @Test
    public void theCaretStaysInsideAOneLineFieldThatScrollsWhileTyping() throws Exception {
        Actions onChanged = new Actions().get("tf").push("onChanged").function("", new String[0], new Actions()
                .push("hscroll ").get("tf.hscroll").op(Actions.ADD2).trace()).op(Actions.SET_MEMBER);
        Swf swf = new Swf(176, 208, 12).background(0xFFFFFF).editText(1, 0, 0, 100, 20, 0x8000 | 0x08, 0, "", "")
                .place(1, 1, 10, 10, "tf");
        byte[] movie = swf.doAction(onChanged.bytes()).doAction(focus("tf").push("ready").trace().op(Actions.STOP).bytes())
                .showFrame().bytes();
        PlayerCanvas canvas = KeysTest.start(movie, Emulator.descriptor(), "ready");
        for (int i = 0; i < 14; i++) {
            KeysTest.key(canvas, 'm', true, "ready");
        }
        // ready plus one onChanged per key: 1 + 14 lines.
        assertTrue(Emulator.waitFor(() -> KeysTest.traces.lines().size() == 15));
        for (String line : KeysTest.traces.lines().subList(1, 15)) {
            assertTrue(KeysTest.traces.lines().toString(), !line.startsWith("hscroll -"));
        }
        // the field is 100 px (2000 twips) wide
        assertTrue(Emulator.waitFor(() -> TextEditor.getInstance().caret.originX < 2000));
    }
}
