/*
 * Runs SyncWorker.sync directly against servers on the loopback and checks the recorded result and
 * the files left behind. StoreServer serves normal data, a hand-made socket server sends a broken
 * answer, and a changed product list on the server feeds the sync report. Each test picks a store
 * with GroceryApplication.setStoreID before it syncs, and stops its server or clears the sync URL
 * property in a finally block, so later syncs are never pointed at a dead server.
 */
package dom.grocery.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import dom.grocery.Product;
import dom.grocery.StoreData;
import dom.grocery.TestProducts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void responseCodesBecomeSyncResults() throws Exception {
        StoreServer server = StoreServer.start(StoreServer.API_TOKEN);
        try {
            GroceryApplication.setStoreID(0);
            SyncWorker.sync(context);
            assertEquals(SyncWorker.SYNC_RESULT_SUCCESS, SyncWorker.getLastSyncResult(context));
            // A successful sync puts the server's products into the database.
            assertNotNull(GroceryApplication.getDatabase().get(StoreData.YOGURT));

            // store 510 has not approved this client
            GroceryApplication.setStoreID(510);
            SyncWorker.sync(context);
            assertEquals(SyncWorker.SYNC_RESULT_ACTION_NEEDED, SyncWorker.getLastSyncResult(context));
        } finally {
            server.stop();
        }

        // The server now holds a token different from the app's, and the sync records failure.
        server = StoreServer.start("another-token");
        try {
            SyncWorker.sync(context);
            assertEquals(SyncWorker.SYNC_RESULT_FAIL, SyncWorker.getLastSyncResult(context));
        } finally {
            server.stop();
        }

        // unreachable
        SyncWorker.sync(context);
        assertEquals(SyncWorker.SYNC_RESULT_FAIL, SyncWorker.getLastSyncResult(context));
    }

    @Test
    public void aDownloadCutShortKeepsTheFileBefore() throws Exception {
        // Installs the known product file first, so there is a file for the failed download to
        // leave untouched.
        StoreData.install(context.getFilesDir());
        File products = new File(context.getFilesDir(), "products.dat");
        byte[] before = Files.readAllBytes(products.toPath());
        // a server whose answer breaks off after its first chunk
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers.
                    while (!request.readLine().isEmpty()) { }
                    // Sends a chunked 200 with one four-byte chunk and never the closing
                    // zero-length chunk, then closes the socket, so the body ends early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\ndata\r\n".getBytes());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            answer.start();
            System.setProperty("dom.grocery.sync.url", "http://127.0.0.1:" + server.getLocalPort() + "/");
            GroceryApplication.setStoreID(0);
            SyncWorker.sync(context);
            // Joining makes sure the server thread has finished before the assertions run.
            answer.join();
        } finally {
            System.clearProperty("dom.grocery.sync.url");
        }
        assertEquals(SyncWorker.SYNC_RESULT_FAIL, SyncWorker.getLastSyncResult(context));
        // The product file is byte for byte what it was, so the partial download never replaced
        // it.
        assertArrayEquals(before, Files.readAllBytes(products.toPath()));
    }

    @Test
    public void theReportListsWhatTheSyncAddedChangedAndRemoved() throws Exception {
        StoreData.install(context.getFilesDir());
        StoreServer server = StoreServer.start(StoreServer.API_TOKEN);
        try {
            // the server's products: milk's price changed, butter gone, a new one
            List<Product> products = new ArrayList<>(StoreData.products());
            // Whole milk's price goes from 349 to 399 cents, which the summary line reports as
            // $3.49 -> $3.99.
            products.set(0, TestProducts.product(StoreData.WHOLE_MILK, "Whole Milk", 399, 1, Product.SIZE_UNIT_GAL));
            // Index 2 is butter, as the removed list below expects.
            products.remove(2);
            products.add(TestProducts.product(555, "Cream", 250, 16, Product.SIZE_UNIT_FL_OZ));
            // The server's old product file is deleted before the changed list is written in its
            // place.
            server.store("0").toPath().resolve("products.dat").toFile().delete();
            StoreData.write(server.store("0"), products, StoreData.planogram(), StoreData.floorplan());
            GroceryApplication.setStoreID(0);
            SyncWorker.sync(context);
        } finally {
            server.stop();
        }

        SyncReport report;
        try (FileInputStream in = new FileInputStream(context.getFilesDir() + "/" + GroceryApplication.SYNC_FILE)) {
            report = SyncReport.read(in);
        }
        assertEquals(List.of(555L), report.addList);
        assertEquals(List.of(StoreData.WHOLE_MILK), report.modifyList);
        assertEquals(List.of("Price $3.49 -> $3.99"), report.summaryList);
        assertEquals(List.of(StoreData.BUTTER), report.removeList);
        // The report's start is the sync time the worker records.
        assertEquals(SyncWorker.getLastSyncTime(context), report.start);
    }
}
