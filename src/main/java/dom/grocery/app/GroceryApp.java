/*
 * Sets up state shared by the whole process when the application starts, and hands it out through
 * static accessors. It loads the Database from 510.dat in the app's files directory and schedules
 * an hourly unique periodic SyncWorker job. It also loads or creates a client token and loads a
 * store id, each from a small text file in the same directory. Every field is static, so all
 * callers see the same values, which are only meaningful after onCreate has run.
 */
package dom.grocery.app;

import android.app.Application;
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
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public class GroceryApp extends Application {
    private static Database database;
    private static File databaseFile;

    /**
     * -1 means no stored store id, both before onCreate and when store_id.txt does not exist.
     */
    private static int storeID = -1;

    private static String clientToken;

    public static final String SYNC_FILE = "sync_report";

    private static final String SYNC_WORKER_NAME = "dom.grocery.SynchronizationWorker";

    private static final String LOG_TAG = "GroceryApp";

    @Override
    public void onCreate() {
        super.onCreate();

        // The fields are static, so a second onCreate in the same process would replace state that
        // callers already hold; it throws instead.
        if (database != null)
            throw new RuntimeException("GroceryApp created more than once");
        databaseFile = new File(getFilesDir(), "510.dat");
        database = Database.read(databaseFile);

        Constraints constraints = new Constraints(
                NetworkType.UNMETERED,
                false,
                true,
                true);
        PeriodicWorkRequest syncWorkRequest =
                new PeriodicWorkRequest.Builder(SyncWorker.class, 1, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .build();
        // With UPDATE, enqueueing under the same unique name on every launch updates the existing
        // job's spec instead of adding a second hourly job.
        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(
                SYNC_WORKER_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                syncWorkRequest);

        try (
                BufferedReader reader = new BufferedReader(new FileReader(new File(getFilesDir(), "client_token.txt")))
        ) {
            clientToken = reader.readLine();
        } catch (FileNotFoundException ignored) {
            // No stored token yet: generate two groups of 18 random digits
            SecureRandom random = new SecureRandom();
            clientToken = "";
            // nextInt(10) gives one digit from 0 to 9, so the token is 18 digits, a space and 18
            // more digits: 37 characters, with any leading zeros kept.
            for (int i = 0; i < 18; ++i)
                clientToken += random.nextInt(10);
            clientToken += " ";
            for (int i = 0; i < 18; ++i)
                clientToken += random.nextInt(10);

            try (
                    BufferedWriter writer = new BufferedWriter(new FileWriter(new File(getFilesDir(), "client_token.txt")))
            ) {
                writer.write(clientToken);
            } catch (IOException e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        try (
                BufferedReader reader = new BufferedReader(new FileReader(new File(getFilesDir(), "store_id.txt")))
        ) {
            // An empty file makes readLine return null, and parseInt then throws
            // NumberFormatException; the exception is logged and storeID keeps its earlier value.
            storeID = Integer.parseInt(reader.readLine());
        } catch (FileNotFoundException ignored) {
            storeID = -1;
        } catch (NumberFormatException | IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
    }

    public static Database getDatabase() {
        return database;
    }

    public static void reloadDatabase() {
        database = Database.read(databaseFile);
    }

    public static String getClientToken() {
        return clientToken;
    }

    public static int getStoreID() {
        return storeID;
    }

    /**
     * Only the in-memory value changes; store_id.txt is not written here.
     */
    public static void setStoreID(int storeID) {
        GroceryApp.storeID = storeID;
    }
}
