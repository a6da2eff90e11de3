package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;
import harness.Traces;

/** Job 16: XMLSocket to a TCP server on this machine: connect, zero-terminated messages both ways, close. */
public class XmlSocketTest {
    /**
     * A Vector because server threads add while the test thread reads.
     */
    private final List<String> received = new Vector<String>();

    /** object.event = function (arg) { body } */
    static void on(Actions s, String object, String event, Actions body) {
        s.get(object).push(event).function("", new String[] {"arg"}, body).op(Actions.SET_MEMBER);
    }

    /** trace(label + arg) */
    static Actions traced(String label) {
        return new Actions().push(label).get("arg").op(Actions.ADD2).trace();
    }

    /** The first connection talks, then the server closes it; the second is closed by the script. */
    private void serve(final Socket socket) {
        new Thread() {
            public void run() {
                try {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    ByteArrayOutputStream message = new ByteArrayOutputStream();
                    // Stops at the first zero byte or at end of stream (-1), so one message is
                    // read per connection.
                    for (int c; (c = in.read()) > 0;) {
                        message.write(c);
                    }
                    // Nothing before the end: the connection the script closed at once.
                    if (message.size() == 0) {
                        received.add("end of stream");
                        return;
                    }
                    received.add(message.toString("UTF-8"));
                    // two messages in one read, the third split across two
                    out.write("<a n=\"1\"/>\0<b>\u00e9</b>\0<c>".getBytes("UTF-8"));
                    out.flush();
                    // The pause makes "3</c>\0" arrive in a later read, so the client must join
                    // the split message.
                    Thread.sleep(200);
                    out.write("3</c>\0".getBytes("UTF-8"));
                    out.flush();
                    // Closing here is what gives the script its onClose.
                    socket.close();
                } catch (Exception e) {
                    // Kept so a failure shows in the assertion messages.
                    received.add(e.toString());
                }
            }
        }.start();
    }

    @Test
    public void scriptsConnectExchangeZeroTerminatedMessagesAndHearOfRefusalAndClose() throws Exception {
        // Port 0 picks a free port; bound to loopback only.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    // Ends when server.close() at the end makes accept throw.
                    while (true) {
                        serve(server.accept());
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }.start();
        int port = server.getLocalPort();
        // A free port taken and released at once, so connecting to it is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int refused = closed.getLocalPort();
        closed.close();
        Actions s = new Actions().push("k", 0, "XMLSocket").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        on(s, "k", "onConnect", traced("connect ").method("this", "send", "<m>hello</m>").op(Actions.POP));
        // the last message lets frame 2 send: the second write to the closed connection fails
        on(s, "k", "onXML", new Actions().push("xml ").get("arg.firstChild.nodeName").op(Actions.ADD2).push(" ")
                .op(Actions.ADD2).push(0).get("arg.firstChild").push("toString").op(Actions.CALL_METHOD)
                .push("length").op(Actions.GET_MEMBER).op(Actions.ADD2).trace().get("_root").push("go").get("arg.firstChild.nodeName").push("c")
                .op(Actions.EQUALS2).op(Actions.SET_MEMBER));
        on(s, "k", "onClose", new Actions().push("close").trace());
        s.method("k", "connect", "127.0.0.1", port).op(Actions.POP);
        s.push("z", 0, "XMLSocket").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        // Closes on connect without sending, which the server records as "end of stream".
        on(s, "z", "onConnect", traced("second ").method("this", "close").op(Actions.POP));
        s.method("z", "connect", "127.0.0.1", port).op(Actions.POP);
        s.push("r", 0, "XMLSocket").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        on(s, "r", "onConnect", traced("refused "));
        s.method("r", "connect", "127.0.0.1", refused).op(Actions.POP);
        // Until the onXML handler sets go on _root, this frame skips the send.
        Actions tick = new Actions().get("go").op(Actions.NOT).ifTrue("wait").method("k", "send", "tick")
                .op(Actions.POP).label("wait");
        Emulator.installMovie(Swf.container(new Swf(176, 208, 20).doAction(s.bytes()).showFrame()
                .doAction(tick.bytes()).showFrame().doAction(new Actions().gotoFrame(1).op(Actions.PLAY).bytes())
                .showFrame().bytes()));
        Traces traces = Traces.capture();
        Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");

        assertTrue(traces.waitFor("close"));
        assertTrue(traces.lines().contains("refused false"));
        assertTrue(traces.lines().contains("second true"));
        List<String> lines = traces.lines();
        // <a n="1"/>, <b>\u00e9</b> (UTF-8, one character), <c>3</c>
        List<String> order = java.util.Arrays.asList("connect true", "xml a 10", "xml b 8", "xml c 8", "close");
        // Drops the refused and second lines, whose timing against these is not fixed.
        lines.retainAll(order);
        assertEquals(order, lines);
        // One record per connection that reached the server: the message, and the second
        // connection's end of stream.
        assertTrue(Emulator.waitFor(() -> received.size() == 2));
        assertTrue(received.toString(), received.contains("<m>hello</m>"));
        assertTrue(received.toString(), received.contains("end of stream"));
        server.close();
    }
}
