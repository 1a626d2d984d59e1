/*
 * Before the real onCreate, sets up WorkManager for tests and resets three statics of
 * GroceryApplication and SyncWorker by reflection, so each test starts with no database and no
 * recorded sync. The reset must come before super.onCreate, which then starts from the cleared
 * state.
 */
package dom.grocery.app;

import androidx.work.testing.WorkManagerTestInitHelper;

import java.lang.reflect.Field;

/**
 * The Application Robolectric creates for each test (named by its convention): it gives
 * WorkManager its test set-up, which a device gets from the manifest's startup provider, and
 * clears what the previous test left in the shared statics: GroceryApplication's database and
 * SyncWorker's last result.
 */
public class TestGroceryApplication extends GroceryApplication {

    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this);
        try {
            Field database = GroceryApplication.class.getDeclaredField("database");
            database.setAccessible(true);
            database.set(null, null);
            Field lastSyncTime = SyncWorker.class.getDeclaredField("lastSyncTime");
            lastSyncTime.setAccessible(true);
            lastSyncTime.set(null, -1L);
            Field lastSyncResult = SyncWorker.class.getDeclaredField("lastSyncResult");
            lastSyncResult.setAccessible(true);
            lastSyncResult.set(null, -1);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving old state
            // behind.
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
