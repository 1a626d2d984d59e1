package dom.grocery.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the store-data server that SyncWorker syncs from and that the one-time
 * authentication asks, which cannot be had here. It serves on 127.0.0.1:
 * <ul>
 * <li>GET /{store}/{file}.dat: the store's data file from {dataDir}/{store}/. A wrong api-token
 * header gets 400; a client-token not approved for that store gets 403, except for store 0,
 * which needs no approval; a missing file gets 404.</li>
 * <li>GET /store/{store}.dat: the one-time authentication, 200 for a client-token approved for that
 * store and 403 otherwise.</li>
 * </ul>
 * Approval is the operator's act: {dataDir}/{store}/approved_clients lists the approved client
 * tokens, one a line, and is read anew for every request.
 * <p>
 * Run alone: {@code SyncServer <dataDir> <port> <apiToken>}.
 */
public class SyncServer extends LoopbackServer {

    private final Path dataDir;
    private final String apiToken;

    public SyncServer(Path dataDir, int port, String apiToken) throws IOException {
        super(port);
        this.dataDir = dataDir;
        this.apiToken = apiToken;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String clientToken = exchange.getRequestHeaders().getFirst("client-token");
        byte[] body = null;
        int code;
        if (path.length != 2 || !path[1].matches("\\w+\\.dat")) {
            code = 404;
        } else if (path[0].equals("store")) {
            code = isApproved(path[1].substring(0, path[1].length() - 4), clientToken) ? 200 : 403;
        } else if (!path[0].matches("\\d+")) {
            code = 404;
        } else if (!apiToken.equals(exchange.getRequestHeaders().getFirst("api-token"))) {
            code = 400;
        } else if (!path[0].equals("0") && !isApproved(path[0], clientToken)) {
            code = 403;
        } else {
            Path file = dataDir.resolve(path[0]).resolve(path[1]);
            code = Files.isRegularFile(file) ? 200 : 404;
            if (code == 200) {
                body = Files.readAllBytes(file);
            }
        }
        respond(exchange, code, body);
    }

    private boolean isApproved(String store, String clientToken) throws IOException {
        Path approved = dataDir.resolve(store).resolve("approved_clients");
        return clientToken != null && Files.isRegularFile(approved)
                && Files.readAllLines(approved).contains(clientToken);
    }

    public static void main(String[] args) throws IOException {
        SyncServer server = new SyncServer(Paths.get(args[0]), Integer.parseInt(args[1]), args[2]);
        server.start();
        System.out.println("Serving store data on " + server.getURL());
    }
}
