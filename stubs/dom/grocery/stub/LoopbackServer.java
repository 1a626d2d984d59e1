package dom.grocery.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * What the stand-in servers share: an HTTP server on 127.0.0.1 whose handler answers every request
 * with a status and, where there is one, a body.
 */
abstract class LoopbackServer {

    private final HttpServer server;

    LoopbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    abstract void handle(HttpExchange exchange) throws IOException;

    /**
     * Answers with the status and the body, or with the status alone where the body is null.
     */
    static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The server's URL, ending in a slash.
     */
    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
