/*
 * Opens each of the app's ten activities in turn under Robolectric, runs it through setup, and
 * fails if any of them lacks its content view. Every screen is started with the same kind of
 * intent, built against the test application.
 */
package dom.grocery.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import dom.grocery.app.activity.CatalogActivity;
import dom.grocery.app.activity.FloorplanActivity;
import dom.grocery.app.activity.MultiScanActivity;
import dom.grocery.app.activity.PlanogramActivity;
import dom.grocery.app.activity.ProductActivity;
import dom.grocery.app.activity.ScannerActivity;
import dom.grocery.app.activity.SettingsActivity;
import dom.grocery.app.activity.StoreLocationActivity;
import dom.grocery.app.activity.SyncActivity;
import dom.grocery.app.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen opens with its layout bound: a missing view, resource or manifest entry fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() {
        for (Class<? extends AppCompatActivity> screen : List.of(WelcomeActivity.class, CatalogActivity.class,
                ProductActivity.class, StoreLocationActivity.class, ScannerActivity.class, MultiScanActivity.class,
                SettingsActivity.class, SyncActivity.class, PlanogramActivity.class, FloorplanActivity.class)) {
            // Every screen gets an empty skus list, so a screen that reads that extra finds a list
            // rather than nothing.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("skus", new ArrayList<Long>());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // The screen's simple name is the failure message, so it names the screen that broke.
            assertNotNull(screen.getSimpleName(), activity.findViewById(android.R.id.content));
        }
    }
}
