/*
 * Sets up a SyncServer over a fresh temporary directory that holds written store data for stores 0
 * and 510, and points the app's sync and auth system properties at it. Tests call start, act, and
 * then stop in a finally block; stop also clears both properties, so later code finds no server
 * configured. While the server runs, approve and store let a test change one store's files, and
 * await drives the main looper until a condition holds.
 */
package dom.grocery.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dom.grocery.StoreData;
import dom.grocery.stub.SyncServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.function.BooleanSupplier;

/**
 * The store-data stand-in on 127.0.0.1 holding the store data of StoreData for stores 0 and 510,
 * with the app's settings pointed at it.
 */
public final class StoreServer {

    /**
     * The app's own token, from res/raw/api_token.
     */
    public static final String API_TOKEN = "test-api-token";

    public final Path dataDir;
    private final SyncServer server;

    private StoreServer(Path dataDir, SyncServer server) {
        this.dataDir = dataDir;
        this.server = server;
    }

    public static StoreServer start(String apiToken) throws Exception {
        // Each start gets a new temporary directory, so nothing carries over from one server to
        // the next.
        Path dataDir = Files.createTempDirectory("store-data");
        for (String store : new String[] {"0", "510"})
            StoreData.write(dataDir.resolve(store).toFile(), StoreData.products(), StoreData.planogram(), StoreData.floorplan());
        SyncServer server = new SyncServer(dataDir, 0, apiToken);
        server.start();
        System.setProperty("dom.grocery.sync.url", server.getURL());
        System.setProperty("dom.grocery.auth.url", server.getURL() + "store/510.dat");
        return new StoreServer(dataDir, server);
    }

    public File store(String store) {
        return dataDir.resolve(store).toFile();
    }

    /**
     * The operator's approval of the client token for store 510.
     */
    public void approve(String clientToken) throws Exception {
        // Appends one line, creating the file on first use, so several approvals accumulate.
        Files.writeString(dataDir.resolve("510").resolve("approved_clients"), clientToken + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    public void stop() {
        server.stop();
        System.clearProperty("dom.grocery.sync.url");
        System.clearProperty("dom.grocery.auth.url");
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 2000 rounds of 5 ms of sleep make up the ten-second limit; the condition is checked
        // before each round.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The condition is tested once more after the loop, so a condition met on the last round
        // still passes.
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
