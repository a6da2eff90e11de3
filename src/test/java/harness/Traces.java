package harness;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/** Collects the console (System.out and System.err, passed through) to read the player's `trace` lines. */
public final class Traces {
    /**
     * Both tees write into this one buffer, and every access locks on it, because System.out and
     * System.err may be written from different threads.
     */
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();

    /** From now on, until the next capture. */
    public static Traces capture() {
        Traces traces = new Traces();
        // This wraps whatever System.out is at this moment. After a second capture, bytes still
        // pass through this tee, so an earlier Traces keeps collecting too.
        System.setOut(traces.tee(System.out));
        System.setErr(traces.tee(System.err));
        return traces;
    }

    private PrintStream tee(final PrintStream console) {
        return new PrintStream(new OutputStream() {
            // The byte goes to the real console first, then into the buffer. The autoflush flag on
            // the wrapping PrintStream makes each println reach here right away.
            public void write(int b) {
                console.write(b);
                synchronized (text) {
                    text.write(b);
                }
            }
        }, true);
    }

    /** Everything printed. */
    public String text() {
        synchronized (text) {
            try {
                return text.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts traced by the player ("JSWF: <text>" lines), in order. */
    public List<String> lines() {
        List<String> lines = new ArrayList<String>();
        // The pattern accepts both LF and CRLF line ends. Empty trailing lines are dropped by
        // split.
        for (String line : text().split("\r?\n")) {
            if (line.startsWith("JSWF: ")) {
                // 6 is the length of "JSWF: ".
                lines.add(line.substring(6));
            }
        }
        return lines;
    }

    /** Waits (five seconds at most) until the text is traced. */
    public boolean waitFor(final String line) throws Exception {
        return Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // Each poll decodes the whole buffer again, so a line traced before this call also
                // satisfies the wait.
                return lines().contains(line);
            }
        });
    }
}
