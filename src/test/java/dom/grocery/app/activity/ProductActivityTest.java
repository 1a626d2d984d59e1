/*
 * Checks that ProductActivity shows a stored or scanned product, draws where it sits, and saves a
 * location picked for it. Each test installs the store fixtures into the app's files directory,
 * then opens the activity with an Intent carrying either a "product_sku" long or a "product_data"
 * Product. Picking a location is simulated by feeding a StoreLocationActivity result back to the
 * activity. Saved state is checked with StoreData.reload(), which rebuilds the database from the
 * files, so only values written to disk pass.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import dom.grocery.Product;
import dom.grocery.StoreData;
import dom.grocery.app.Pixels;
import dom.grocery.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric render real pixels, which the getPixel and Pixels.count
 * checks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductActivityTest {

    @Test
    public void showsTheProductOnItsPlanogramAndFloorplan() throws Exception {
        // The fixtures must be in place before the activity is built, because the SKU lookup
        // happens during setup.
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("product_sku", StoreData.WHOLE_MILK);
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views are laid out and have nonzero sizes for the drawing checks.
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();

        assertEquals("Whole Milk", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.last_planogram)).getText().toString().startsWith("Dairy Cooler"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.planogram_fields).getVisibility());

        // Whole Milk's last place is the second loc of the first shelf of the second segment,
        // drawn ringed on the bottom shelf of two, right half
        View planogram = activity.findViewById(R.id.planogram);
        // Renders the planogram view to a bitmap so single pixels can be read.
        Bitmap drawing = Pixels.draw(planogram);
        // There is a 20 px margin on each side, and 1.5 of 2 segments puts x in the middle of the
        // second segment; for a 440 px wide view that is 0.75 * 400 + 20 = 320.
        int x = Math.round(1.5f / 2 * (planogram.getWidth() - 40) + 20);
        // Three quarters of the way down the drawable height is the middle of the lower of two
        // shelves.
        int y = Math.round(0.75f * (planogram.getHeight() - 40) + 20);
        // 20 px right of the loc's centre falls on the red ring; for the 440 px example that is
        // pixel 340.
        assertEquals(Color.RED, drawing.getPixel(x + 20, y));
        // width - x + 20 is the same offset mirrored into the first segment (440 - 320 + 20 =
        // 140), which must stay unmarked.
        assertEquals(Color.WHITE, drawing.getPixel(planogram.getWidth() - x + 20, y));

        // its section is ringed on the floorplan
        assertTrue(Pixels.count(Pixels.draw(activity.findViewById(R.id.floorplan)), c -> c == Color.RED) > 0);
    }

    @Test
    public void setLocationSavesThePickedPointAndEditModeToggles() throws Exception {
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("product_sku", StoreData.BUTTER);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // The Butter fixture has no scan time, so the label starts out as "Never scanned".
        assertEquals("Never scanned", ((TextView) activity.findViewById(R.id.last_scanned)).getText().toString());

        // The set-location button sits inside the menu, so the menu is opened first.
        activity.findViewById(R.id.menu_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        activity.findViewById(R.id.set_location_button).performClick();
        // The activity must have started StoreLocationActivity for its result; the returned Intent
        // is also the key receiveResult needs below.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreLocationActivity.class.getName(), pick.getComponent().getClassName());
        // Simulates the picker returning the point (5, 6) as float extras.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("x", 5f).putExtra("y", 6f));
        assertTrue(((TextView) activity.findViewById(R.id.last_scanned)).getText().toString().startsWith("Last scanned"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location).getVisibility());
        // Reading from the reloaded files proves the point was written to disk and not just kept
        // in memory.
        assertEquals(5, StoreData.reload().get(StoreData.BUTTER).getX(), 0);

        // edit mode enables the fields, shows Confirm and turns the menu button into a cancel
        View name = activity.findViewById(R.id.name);
        // Fields start read-only; only edit mode enables them.
        assertFalse(name.isEnabled());
        activity.findViewById(R.id.edit_button).performClick();
        assertTrue(name.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_button).getVisibility());
        // In edit mode the menu button works as cancel, disabling the fields again and hiding both
        // Confirm and the menu.
        activity.findViewById(R.id.menu_button).performClick();
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.confirm_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void aNewProductFromTheScannerIsAddedWithItsLocation() throws Exception {
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("product_data", new Product(42100005264L));
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // A product that is not yet stored has no sync details to show.
        assertEquals(View.GONE, activity.findViewById(R.id.sync_fields).getVisibility());

        activity.findViewById(R.id.set_location_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("x", 5f).putExtra("y", 6f));
        // The new product is stored under its SKU with the picked point.
        Product saved = StoreData.reload().get(42100005264L);
        assertEquals(6, saved.getY(), 0);
        // Only the SKU and location are filled in, so brand and category stay null.
        assertNull(saved.getBrand());
        assertNull(saved.getCategory());

        // an unknown SKU shows no product, and a picked location has none to go to
        intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("product_sku", 999L);
        // 999 is not in the fixtures, so the activity opens without a product.
        activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        activity.findViewById(R.id.set_location_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("x", 5f).putExtra("y", 6f));
        // The int 999 widens to a long SKU; nothing must have been saved for it.
        assertNull(StoreData.reload().get(999));
    }
}
