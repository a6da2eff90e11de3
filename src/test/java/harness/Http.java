package harness;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on 127.0.0.1 serving fixed answers (body and headers) per path, 404 elsewhere; it logs every
 * request ("METHOD path", its User-Agent and body) and the most requests it served at once.
 */
public final class Http {
    public final List<String> requests = new ArrayList<String>();
    public final List<String> agents = new ArrayList<String>();
    public final Map<String, byte[]> bodies = new HashMap<String, byte[]>();
    /**
     * Each answer: [body, header name, header value, ...].
     */
    private final Map<String, Object[]> answers = new HashMap<String, Object[]>();
    private final HttpServer server;
    private int busy;
    public int mostAtOnce;
    /** Milliseconds each answer waits before it is sent. */
    public int delay;

    public Http() throws IOException {
        // Port 0: the system picks a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets requests overlap, which mostAtOnce measures and delay makes
        // likely.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                String path = x.getRequestURI().getPath();
                // Read before taking the lock, so a slow upload holds up no other request.
                byte[] body = read(x.getRequestBody());
                Object[] answer;
                synchronized (Http.this) {
                    requests.add(x.getRequestMethod() + " " + path);
                    agents.add(x.getRequestHeaders().getFirst("User-Agent"));
                    // Only the latest body per path is kept.
                    bodies.put(path, body);
                    answer = answers.get(path);
                    // busy counts requests between logging and the end of their delay.
                    mostAtOnce = Math.max(mostAtOnce, ++busy);
                }
                // Sleeps outside the lock so overlapping requests are counted together.
                sleep(delay);
                synchronized (Http.this) {
                    busy--;
                }
                if (answer == null) {
                    // -1: a 404 with no body.
                    x.sendResponseHeaders(404, -1);
                } else {
                    // Added, not set: a Content-Type among the given headers becomes a second
                    // value.
                    x.getResponseHeaders().add("Content-Type", "application/octet-stream");
                    for (int i = 1; i < answer.length; i += 2) {
                        x.getResponseHeaders().add((String) answer[i], (String) answer[i + 1]);
                    }
                    byte[] data = (byte[]) answer[0];
                    x.sendResponseHeaders(200, data.length);
                    x.getResponseBody().write(data);
                }
                x.close();
            }
        });
        server.start();
    }

    /** Answers GET/POST of the path with the body and the headers (name, value, ...). */
    public Http answer(String path, byte[] body, String... headers) {
        Object[] answer = new Object[headers.length + 1];
        answer[0] = body;
        System.arraycopy(headers, 0, answer, 1, headers.length);
        synchronized (this) {
            answers.put(path, answer);
        }
        return this;
    }

    /**
     * Synchronized because handler threads append to requests while tests read.
     */
    public synchronized int count(String request) {
        int n = 0;
        for (String r : requests) {
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
