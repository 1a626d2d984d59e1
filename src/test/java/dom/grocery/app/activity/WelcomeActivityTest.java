/*
 * Walks WelcomeActivity's first-run flow against a local StoreServer: agreement, store-number
 * checks, client-token authentication, database download, then CatalogActivity on this and later
 * launches. A fresh server is started before and stopped after each test. The authServer helper
 * swaps the "dom.grocery.auth.url" system property to a stub HttpServer with a fixed status and
 * delay, so error and slow-response paths can be driven, and restores the property on close.
 * Background results are awaited by polling the status texts.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import dom.grocery.StoreData;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private StoreServer server;

    /**
     * A fresh server for each test, so approvals do not carry over.
     */
    @Before
    public void startServer() throws Exception {
        server = StoreServer.start(StoreServer.API_TOKEN);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunGoesFromAgreementThroughAuthenticationToTheCatalog() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(text(welcome, R.id.blurb).startsWith("Welcome."));
        welcome.findViewById(R.id.accept_button).performClick();
        // Accepting the agreement posts the switch to the store-number step.
        shadowOf(Looper.getMainLooper()).idle();

        submit(welcome, "abc");
        // Non-numeric input is rejected before any request.
        assertEquals("Not a number!", text(welcome, R.id.store_id_status));
        submit(welcome, "7");
        // 7 is a number but not an accepted store.
        assertEquals("Invalid store ID!", text(welcome, R.id.store_id_status));
        submit(welcome, "510");

        String token = GroceryApplication.getClientToken();
        // The screen shows only the last four characters of the client token.
        assertEquals(token.substring(token.length() - 4), text(welcome, R.id.client_token_text));
        // Until the server approves the token, the request ends in "Waiting for approval".
        StoreServer.await(() -> text(welcome, R.id.auth_status_text).equals("Waiting for approval"));

        server.approve(token);
        // Refresh asks again, now with the token approved.
        welcome.findViewById(R.id.refresh_button).performClick();
        // The button turns into "Continue" once the database has been downloaded.
        StoreServer.await(() -> text(welcome, R.id.refresh_button).equals("Continue"));
        assertEquals("Database ready", text(welcome, R.id.auth_status_text));
        welcome.findViewById(R.id.refresh_button).performClick();
        Intent catalog = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());

        CatalogActivity catalogActivity = Robolectric.buildActivity(CatalogActivity.class, catalog).setup().get();
        ((EditText) catalogActivity.findViewById(R.id.search_bar)).setText("*");
        assertEquals(4, ((android.widget.ListView) catalogActivity.findViewById(R.id.search_result_list)).getAdapter().getCount());

        // a later launch goes straight to the catalog
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With setup complete, WelcomeActivity finishes at once and forwards to the catalog.
        assertTrue(again.isFinishing());
        assertEquals(CatalogActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeZeroSyncsWithoutAuthentication() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Store 0 skips authentication and goes straight to the catalog.
        submit(welcome, "0");

        assertTrue(welcome.isFinishing());
        assertEquals(CatalogActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The sync runs in the background, so this polls until the planogram has arrived.
        StoreServer.await(() -> GroceryApplication.getDatabase().getPlanogram("Dairy Cooler") != null);
        assertNotNull(GroceryApplication.getDatabase().get(StoreData.BUTTER));
    }

    @Test
    public void aServerErrorLetsTheRefreshButtonAskAgain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every auth request gets 503 until the stub is closed, which puts the real server back.
        try (AutoCloseable failing = authServer(503, 0)) {
            submit(welcome, "510");
            StoreServer.await(() -> text(welcome, R.id.auth_status_text).equals("Problem with the server"));
        }
        // The second attempt goes to the real server, now approved.
        server.approve(GroceryApplication.getClientToken());
        welcome.findViewById(R.id.refresh_button).performClick();
        StoreServer.await(() -> text(welcome, R.id.refresh_button).equals("Continue"));
    }

    @Test
    public void leavingDuringTheRequestIsSafe() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        welcome.findViewById(R.id.accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // as on a device, where an exception on any thread ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Saved so the original handler is restored in finally.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread instead of letting them pass unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // 403 after a 500 ms delay, so the answer arrives after the activity is gone.
        try (AutoCloseable slow = authServer(403, 500)) {
            submit(welcome, "510");
            StoreServer.await(() -> text(welcome, R.id.auth_status_text).equals("Connecting to server..."));
            // The activity is destroyed while the request is still in flight.
            controller.pause().stop().destroy();
            // Long enough for the delayed response to arrive and be handled.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No thread may have thrown once the response came back to a destroyed activity.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void anEmptyClientTokenFileGetsANewToken() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // An empty token file must count as having no token.
        Files.writeString(new File(application.getFilesDir(), "client_token.txt").toPath(), "");
        application.onCreate();
        // A new token is generated with 33 characters.
        assertEquals(33, GroceryApplication.getClientToken().length());
    }

    /**
     * An authentication server on 127.0.0.1 that answers every request with the code after the
     * delay, in the setting's place until closed.
     */
    private static AutoCloseable authServer(int code, long delayMillis) throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        HttpServer auth = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        auth.createContext("/", exchange -> {
            try {
                // The delay runs on the server's thread, holding the client's request open.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and answers without the full delay.
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        auth.start();
        // The previous value is kept for the closer to restore.
        String authURL = System.getProperty("dom.grocery.auth.url");
        // Points the app's authentication request at this stub, keeping the store 510 path.
        System.setProperty("dom.grocery.auth.url", "http://127.0.0.1:" + auth.getAddress().getPort() + "/store/510.dat");
        // Closing stops the stub at once and puts the previous URL back.
        return () -> {
            auth.stop(0);
            System.setProperty("dom.grocery.auth.url", authURL);
        };
    }

    private static void submit(WelcomeActivity welcome, String storeNumber) {
        ((EditText) welcome.findViewById(R.id.store_id_text)).setText(storeNumber);
        welcome.findViewById(R.id.submit_button).performClick();
        // Runs the work posted by the submit click, so the status text has been updated on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(WelcomeActivity welcome, int id) {
        // Reads any TextView, buttons included, by id as a plain string.
        return ((TextView) welcome.findViewById(id)).getText().toString();
    }
}
