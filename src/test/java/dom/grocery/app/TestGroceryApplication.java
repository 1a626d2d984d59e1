package dom.grocery.app;

import androidx.work.testing.WorkManagerTestInitHelper;

import java.lang.reflect.Field;

/**
 * The Application Robolectric creates for each test (named by its convention): it gives
 * WorkManager its test set-up, which a device gets from the manifest's startup provider, and
 * clears the database that the previous test's GroceryApplication left in the shared statics.
 */
public class TestGroceryApplication extends GroceryApplication {

    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this);
        try {
            Field database = GroceryApplication.class.getDeclaredField("database");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
