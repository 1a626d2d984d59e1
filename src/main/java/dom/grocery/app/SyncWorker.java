package dom.grocery.app;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dom.grocery.Database;
import dom.grocery.DatabaseOperation;
import dom.grocery.Product;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.StringJoiner;

/**
 * A background worker that downloads the latest store data files from the server.
 * <p>
 * The outcome of the last sync is recorded as SYNC_RESULT_SUCCESS, SYNC_RESULT_ACTION_NEEDED
 * (the server refused the client token) or SYNC_RESULT_FAIL. After a sync that fetched data, the
 * app's database is read anew and the changes go into the sync report.
 * <p>
 * The server's URL is a setting, the system property dom.grocery.sync.url.
 */
public class SyncWorker extends Worker {

    private static final String LOG_TAG = "SyncWorker";

    private static final String SERVER_URL = "https://sync.example/";

    public static final int SYNC_RESULT_SUCCESS = 7;
    public static final int SYNC_RESULT_ACTION_NEEDED = 8;
    public static final int SYNC_RESULT_FAIL = 9;

    /**
     * -1 means the values have not been read from the "sync" file yet. The getters load them on
     * first use.
     */
    private static long lastSyncTime = -1L;
    private static int lastSyncResult = -1;

    private boolean databaseReady = false;
    private boolean databaseError = false;
    private Database database;

    /**
     * Creates a new sync worker
     * @param context The system context
     * @param workerParams Worker parameters
     */
    public SyncWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Starts the background work
     *
     * @return The background work result (success, failure, retry)
     */
    @NonNull
    @Override
    public Result doWork() {
        database = GroceryApplication.getDatabase();
        try {
            // Give the db a chance to finish loading
            Thread.sleep(200);
            // Wait up to 60 seconds for the db to load if necessary
            if (database.load().getStatus() != DatabaseOperation.STATUS_COMPLETED) {
                Log.i(LOG_TAG, "Waiting for database to load...");
                // 120 polls of 500 ms cap the wait at 60 s. After that the sync runs anyway.
                int attempts = 0;
                while (attempts < 120) {
                    Thread.sleep(500);
                    if (database.load().getStatus() == DatabaseOperation.STATUS_COMPLETED) {
                        break;
                    } else if (database.load().getStatus() == DatabaseOperation.STATUS_FAILED) {
                        Log.i(LOG_TAG, "Sync cancelled: Database load error");
                        return Result.failure();
                    }
                    attempts++;
                }
            }
        } catch (InterruptedException e) {
            Log.w(LOG_TAG, "Sync cancelled: Thread interrupted");
            // retry lets WorkManager reschedule the interrupted work.
            return Result.retry();
        }
        sync(getApplicationContext());
        return Result.success();
    }

    public static void sync(Context context) {
        lastSyncTime = System.currentTimeMillis();
        // The result starts as fail, and an exception, even after a file came, is recorded as a
        // failure.
        lastSyncResult = SYNC_RESULT_FAIL;
        // Retrieve each file from the server
        try {
            String[] baseFiles = {"products.dat", "categories.dat", "floorplan.dat", "planograms.dat"};
            // Each response overwrites the result. The recorded value comes from the last file
            // answered with 200, 400 or 403. Other codes keep the previous value.
            for (String baseFile : baseFiles) {
                String fileUrl = System.getProperty("dom.grocery.sync.url", SERVER_URL) + GroceryApplication.getStoreID() + "/" + baseFile;
                HttpURLConnection request = (HttpURLConnection) URI.create(fileUrl).toURL().openConnection();
                request.setRequestProperty("api-token", GroceryApplication.getApiToken());
                request.setRequestProperty("client-token", GroceryApplication.getClientToken());
                request.setConnectTimeout(5000);
                // getResponseCode sends the request. setConnectTimeout bounds only the connect
                // step.
                int responseCode = request.getResponseCode();
                if (responseCode == 200) {
                    // Download the data from the server into a part file, which replaces any
                    // earlier copy of the file in app storage only once it is whole.
                    File part = new File(context.getFilesDir(), baseFile + ".part");
                    try (InputStream inStream = request.getInputStream();
                         OutputStream outStream = new FileOutputStream(part)) {
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, read);
                        }
                    }
                    part.renameTo(new File(context.getFilesDir(), baseFile));
                    lastSyncResult = SYNC_RESULT_SUCCESS;
                } else if (responseCode == 400) {
                    lastSyncResult = SYNC_RESULT_FAIL;
                } else if (responseCode == 403) {
                    lastSyncResult = SYNC_RESULT_ACTION_NEEDED;
                }
            }
        } catch (SocketTimeoutException e) {
            Log.w(LOG_TAG, "Server timed out!");
            lastSyncResult = SYNC_RESULT_FAIL;
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            lastSyncResult = SYNC_RESULT_FAIL;
        }
        // Record the sync time and result
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "sync")))) {
            writer.println(lastSyncTime);
            writer.println(lastSyncResult);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (lastSyncResult == SYNC_RESULT_SUCCESS) {
            Database before = GroceryApplication.getDatabase();
            GroceryApplication.reloadDatabase();
            writeReport(context, before, GroceryApplication.getDatabase());
        }
    }

    /**
     * Writes the sync report: the products that the new database added, changed and dropped
     * against the one before, from the sync's start to now.
     */
    private static void writeReport(Context context, Database before, Database after) {
        SyncReport report = new SyncReport();
        report.start = lastSyncTime;
        try {
            while (after.load().getStatus() < DatabaseOperation.STATUS_COMPLETED) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Log.w(LOG_TAG, "Sync report cancelled: Thread interrupted");
            return;
        }
        for (Product product : after.getAll()) {
            Product old = before.get(product.getSKU());
            if (old == null) {
                report.addList.add(product.getSKU());
            } else {
                String summary = summarizeChanges(old, product);
                if (!summary.isEmpty()) {
                    report.modifyList.add(product.getSKU());
                    report.summaryList.add(summary);
                }
            }
        }
        for (Product product : before.getAll()) {
            if (after.get(product.getSKU()) == null) {
                report.removeList.add(product.getSKU());
            }
        }
        report.end = System.currentTimeMillis();
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), GroceryApplication.SYNC_FILE))) {
            report.write(out);
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * For example "Price $3.49 -> $3.99, Size 1 gal -> 0.5 gal"; empty when nothing shown changed.
     */
    private static String summarizeChanges(Product before, Product after) {
        StringJoiner changes = new StringJoiner(", ");
        if (!before.getDisplayName().equals(after.getDisplayName())) {
            changes.add("Name " + before.getDisplayName() + " -> " + after.getDisplayName());
        }
        if (!before.getDisplayPrice().equals(after.getDisplayPrice())) {
            changes.add("Price " + before.getDisplayPrice() + " -> " + after.getDisplayPrice());
        }
        if (!before.getDisplaySize().equals(after.getDisplaySize())) {
            changes.add("Size " + before.getDisplaySize() + " -> " + after.getDisplaySize());
        }
        if (before.isUnlisted() != after.isUnlisted()) {
            changes.add(after.isUnlisted() ? "Unlisted" : "Listed");
        }
        return changes.toString();
    }

    public static long getLastSyncTime(Context context) {
        if (lastSyncTime == -1L) {
            readSyncResult(context);
        }
        return lastSyncTime;
    }

    public static int getLastSyncResult(Context context) {
        // The time is checked because both values are loaded together from the same file.
        if (lastSyncTime == -1L) {
            readSyncResult(context);
        }
        return lastSyncResult;
    }

    private static void readSyncResult(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), "sync")))) {
            lastSyncTime = Long.parseLong(reader.readLine());
            lastSyncResult = Integer.parseInt(reader.readLine());
        } catch (FileNotFoundException ignored) {
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
    }

}
