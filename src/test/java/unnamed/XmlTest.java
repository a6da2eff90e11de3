package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Http;
import harness.Traces;

/** Job 15: XML and XMLNode: load, send and sendAndLoad over HTTP and to a file, parseXML and the tree. */
public class XmlTest {
    private static final String PLAYER = "com.quadarix.hosts.cldc.JswfStudio";

    /** name = new XML(args...) */
    static Actions create(Actions s, String name, Object... args) {
        s.push(name);
        // Arguments go last first so the first ends on top, under the count and class name
        // NEW_OBJECT reads.
        for (int i = args.length - 1; i >= 0; i--) {
            s.push(args[i]);
        }
        return s.push(args.length, "XML").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
    }

    /** object.event = function (arg) { trace(label + arg + " " + <the value of path>); } */
    static void on(Actions s, String object, String event, String label, String path) {
        Actions body = new Actions().push(label).get("arg").op(Actions.ADD2).push(" ").op(Actions.ADD2).get(path)
                .op(Actions.ADD2).trace();
        s.get(object).push(event).function("", new String[] {"arg"}, body).op(Actions.SET_MEMBER);
    }

    /** A string without its zero bytes: the document whatever the width of its characters. */
    static String text(byte[] data) throws Exception {
        // ISO-8859-1 turns each byte into one character, so dropping zero bytes gives the same
        // ASCII text from one- or two-byte encodings.
        return new String(data, "ISO-8859-1").replace("\0", "");
    }

    @Test
    public void documentsLoadFromHttpAndFilesAndAreSentToHttpAndWrittenToAFile() throws Exception {
        Http http = new Http();
        http.answer("/data.xml", "<?xml version=\"1.0\"?><data a=\"1\"><item>one</item></data>".getBytes("UTF-8"));
        http.answer("/answer", "<reply n=\"7\"/>".getBytes("UTF-8"));
        http.answer("/post", new byte[0]);
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/local.xml"), "<local>file</local>".getBytes("UTF-8"));
        Actions s = create(new Actions(), "x");
        // The XML declaration is not a child, so this path runs data, item, then its text "one".
        on(s, "x", "onLoad", "http ", "this.firstChild.firstChild.firstChild.nodeValue");
        s.method("x", "load", http.url("/data.xml")).op(Actions.POP);
        create(s, "f");
        on(s, "f", "onData", "file ", "this.firstChild");
        // "./" resolves to root1/jswf, where local.xml was written.
        s.method("f", "load", "./local.xml").op(Actions.POP);
        create(s, "o", "<out n=\"2\"><v>w</v></out>").method("o", "send", http.url("/post")).op(Actions.POP);
        // A relative send writes a file, here root1/jswf/out/saved.xml.
        create(s, "w", "<saved>yes</saved>").method("w", "send", "./out/saved.xml").op(Actions.POP);
        create(s, "r");
        on(s, "r", "onLoad", "reply ", "this.firstChild.attributes.n");
        create(s, "q", "<ask>1</ask>");
        // Calls q.sendAndLoad(url, r): q's text is posted and the reply loads into r.
        s.get("r").push(http.url("/answer"), 2).get("q").push("sendAndLoad").op(Actions.CALL_METHOD).op(Actions.POP);
        // The second frame stops so the scripts above run once.
        Emulator.installMovie(Actions.movie(s, new Actions().op(Actions.STOP)));
        Traces traces = Traces.capture();
        Emulator.start(Emulator.descriptor(), PLAYER);

        assertTrue(traces.waitFor("http true one"));
        assertTrue("onData has the text, no tree was built", traces.waitFor("file <local>file</local> null"));
        assertTrue(traces.waitFor("reply true 7"));
        // Exactly one POST to /post, not one per retry or call.
        assertTrue(Emulator.waitFor(() -> http.count("POST /post") == 1));
        assertEquals("<out n=\"2\"><v>w</v></out>", text(http.bodies.get("/post")));
        assertEquals("<ask>1</ask>", text(http.bodies.get("/answer")));
        assertTrue(http.requests.contains("GET /data.xml"));
        File saved = new File(Emulator.FILESYSTEM, "root1/jswf/out/saved.xml");
        assertTrue(Emulator.waitFor(() -> saved.exists()));
        assertEquals("<saved>yes</saved>", text(Emulator.read(saved)));
        http.stop();
    }

    @Test
    public void parsingKeepsEntitiesAndWhitespaceAsFlashDoesFlagsMalformedTextAndNodesEditTheTree() throws Exception {
        String source = "<p a=\"&lt;&quot;\">one &lt; two &amp; three<i/> </p>";
        Actions s = create(new Actions(), "e", source);
        s.get("e.firstChild.firstChild.nodeValue").trace();
        s.get("e.firstChild.attributes.a").trace();
        // The trailing space is a text node, so lastChild is type 3 until ignoreWhite and the
        // reparse make lastChild i.
        s.get("e.firstChild.lastChild.nodeType").trace();
        s.get("e").push("ignoreWhite", true).op(Actions.SET_MEMBER);
        s.method("e", "parseXML", source).op(Actions.POP);
        s.get("e.firstChild.lastChild.nodeName").trace();
        s.push("status ").get("e.status").op(Actions.ADD2).trace();
        // The unclosed <b> gives the status -9 in the list below.
        create(s, "bad", "<a><b></a>").push("status ").get("bad.status").op(Actions.ADD2).trace();
        // XMLNode: appendChild, insertBefore, cloneNode, removeNode, hasChildNodes, toString
        create(s, "n", "<r><a/><b/></r>").push("r").get("n.firstChild").op(Actions.SET_VARIABLE);
        s.push("c").method("n", "createElement", "c").op(Actions.SET_VARIABLE);
        s.get("c.attributes").push("k", "v").op(Actions.SET_MEMBER);
        s.get("c").push(1).get("r").push("appendChild").op(Actions.CALL_METHOD).op(Actions.POP);
        // insertBefore(text node, b): the new node goes before r's second child, and its "&" is
        // written back as &amp;.
        s.get("r.firstChild.nextSibling").method("n", "createTextNode", "t&").push(2).get("r").push("insertBefore")
                .op(Actions.CALL_METHOD).op(Actions.POP);
        // cloneNode(true) copies c with its attribute; renamed to e it keeps k="v".
        s.push("d", true, 1).get("c").push("cloneNode").op(Actions.CALL_METHOD).op(Actions.SET_VARIABLE);
        s.get("d").push("nodeName", "e").op(Actions.SET_MEMBER);
        s.get("d").push(1).get("r").push("appendChild").op(Actions.CALL_METHOD).op(Actions.POP);
        // Removes a, so r holds t&, b, c and e: four children, c before the last.
        s.push(0).get("r.firstChild").push("removeNode").op(Actions.CALL_METHOD).op(Actions.POP);
        s.get("n").trace();
        s.push(0).get("r").push("hasChildNodes").op(Actions.CALL_METHOD).push(" ").op(Actions.ADD2)
                .get("r.childNodes.length").op(Actions.ADD2).push(" ").op(Actions.ADD2)
                .get("r.lastChild.previousSibling.nodeName").op(Actions.ADD2).trace();
        Emulator.installMovie(Actions.movie(s, new Actions().op(Actions.STOP)));
        Traces traces = Traces.capture();
        Emulator.start(Emulator.descriptor(), PLAYER);

        // Waits for the last trace, then compares every line in order.
        assertTrue(traces.waitFor("true 4 c"));
        assertEquals(java.util.Arrays.asList("one < two & three", "<\"", "3", "i", "status 0", "status -9",
                "<r>t&amp;<b/><c k=\"v\"/><e k=\"v\"/></r>", "true 4 c"), traces.lines());
    }
}
