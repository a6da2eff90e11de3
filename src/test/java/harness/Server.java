package harness;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on 127.0.0.1 with one file (any other path: 404). It sends the file's length and first half,
 * pauses, then sends the rest, or ends the connection there when cut short.
 */
public final class Server {
    private final HttpServer server;

    public Server(final String path, final byte[] body, final int pauseMillis, final boolean cutShort)
            throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().equals(path)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                // Content-Length announces the whole file, so a connection closed after the first
                // half falls short of it.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                // Odd lengths split down: a 5-byte file goes as 2 then 3 bytes.
                out.write(body, 0, body.length / 2);
                // Flushed so the client gets the first half before the pause.
                out.flush();
                try {
                    Thread.sleep(pauseMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (cutShort) {
                    // Closed with the declared length unmet.
                    exchange.close();
                    return;
                }
                out.write(body, body.length / 2, body.length - body.length / 2);
                out.close();
            }
        });
        server.start();
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
