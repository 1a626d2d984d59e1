/*
 * Sets up the process once and keeps the database, API token, client token and store ID in static
 * fields that other classes read through the getters. onCreate opens the database in the app's
 * files directory and schedules a periodic sync every 12 hours. It then reads the API token from a
 * raw resource, the client token from client_token.txt (creating and saving one if needed) and the
 * store ID from store_id.txt. A read that fails leaves its value unchanged, so the store ID stays
 * -1 until a store is chosen.
 */
package dom.grocery.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import dom.grocery.Database;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public class GroceryApplication extends Application {

    public  static final String SYNC_FILE = "sync_report";

    private static final String LOG_TAG = "GroceryApplication";

    public static final String SYNC_WORKER_NAME = "dom.grocery.SynchronizationWorker";

    private static Database database;
    private static File databaseDir;
    private static String apiToken = "<API_TOKEN>";
    private static String clientToken;
    private static int storeID = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        // A non-null database means onCreate already ran in this process; running it again would
        // swap the shared database under code that holds it.
        if (database != null)
            throw new RuntimeException("GroceryApplication created more than once");

        databaseDir = getFilesDir();
        database = new Database(databaseDir);

        // KEEP leaves a sync already enqueued under the same name untouched, so each launch does
        // not restart the 12-hour period.
        schedulePeriodicSync(getApplicationContext(), TimeUnit.HOURS.toMillis(12), ExistingPeriodicWorkPolicy.KEEP);

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.api_token)))) {
            // Only the first line counts; an empty resource makes readLine return null, and
            // apiToken becomes null.
            apiToken = reader.readLine();
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            Log.e(LOG_TAG, "Failed to read API token!");
        }

        // client token
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(getFilesDir(), "client_token.txt")))) {
            clientToken = reader.readLine();
            // A file that holds no token counts as missing.
            if (clientToken == null || clientToken.isEmpty())
                throw new FileNotFoundException("No client token in client_token.txt");
        } catch (FileNotFoundException fnfe) {
            // create a client token if it doesn't yet exist
            SecureRandom random = new SecureRandom();
            // The new token is 16 random decimal digits, a space, and 16 more, 33 characters in
            // all; OneTimeAuthFragment shows its last four digits.
            clientToken = "";
            for (int i = 0; i < 16; i++) {
                clientToken += random.nextInt(10);
            }
            clientToken += " ";
            for (int i = 0; i < 16; i++) {
                clientToken += random.nextInt(10);
            }

            // If saving fails, the token still serves this process, but the next launch finds no
            // file and generates a different one.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(getFilesDir(), "client_token.txt")))) {
                writer.write(clientToken);
            } catch (IOException ioe) {
                Log.e(LOG_TAG, Log.getStackTraceString(ioe));
            }
        } catch (IOException e) {
            // Any other read error leaves clientToken with whatever readLine last gave, or null if
            // the file never opened.
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        // store ID
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(getFilesDir(), "store_id.txt")))) {
            // An empty file makes readLine return null and parseInt throw NumberFormatException;
            // that is logged, and storeID keeps its previous value.
            storeID = Integer.parseInt(reader.readLine());
        } catch (FileNotFoundException fnfe) {
            storeID = -1;
        } catch (NumberFormatException | IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Schedules the periodic sync under its unique name, which the policy decides how to treat.
     */
    public static void schedulePeriodicSync(Context context, long intervalMillis, ExistingPeriodicWorkPolicy policy) {
        // The work runs only on an unmetered network; the three booleans are further conditions
        // passed in WorkManager's constructor order.
        Constraints constraints = new Constraints(NetworkType.UNMETERED,
                false, true, true);

        // WorkManager raises a period below its 15-minute minimum to that minimum.
        PeriodicWorkRequest syncWorkRequest = new PeriodicWorkRequest.Builder(SyncWorker.class, intervalMillis, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(SYNC_WORKER_NAME, policy, syncWorkRequest);
    }

    public static Database getDatabase() {
        return database;
    }

    /**
     * Replaces the shared reference with a database read anew from the files; code still holding
     * the previous Database keeps reading the old data.
     */
    public static void reloadDatabase() {
        database = new Database(databaseDir);
    }

    public static String getApiToken() {
        return apiToken;
    }

    public static String getClientToken() {
        return clientToken;
    }

    public static int getStoreID() {
        return storeID;
    }

    /**
     * Changes only the value in memory; StoreNumberFragment writes store_id.txt itself so that the
     * choice outlasts a restart.
     */
    public static void setStoreID(int storeID) {
        GroceryApplication.storeID = storeID;
    }
}
