/*
 * Drives the catalog screen. It fills the shared database with four products, types queries into
 * the search bar, reads product names from the result list, and checks how Back behaves. A second
 * test opens the screen for a store that has not approved this client and waits for the status
 * line to ask for authentication.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dom.grocery.Database;
import dom.grocery.Product;
import dom.grocery.TestProducts;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    @Test
    public void searchMatchesSortsAndBackClearsTheBox() {
        Database database = GroceryApplication.getDatabase();
        database.add(TestProducts.product(1, "Whole Milk", 349, 1, Product.SIZE_UNIT_GAL));
        database.add(TestProducts.product(2, "Milk Bread", 199, 20, Product.SIZE_UNIT_OZ));
        database.add(TestProducts.product(3, "Chocolate Milk", 299, 64, Product.SIZE_UNIT_FL_OZ));
        database.add(TestProducts.product(4, "Apples", 129, 3, Product.SIZE_UNIT_LB));

        ActivityController<CatalogActivity> controller = Robolectric.buildActivity(CatalogActivity.class).setup();
        CatalogActivity activity = controller.get();
        EditText searchBar = activity.findViewById(R.id.search_bar);
        ListView list = activity.findViewById(R.id.search_result_list);
        // Before any query the result list is hidden.
        assertEquals(View.INVISIBLE, list.getVisibility());

        // a match at the start of the name ranks first, ties in name order
        searchBar.setText("milk");
        // Milk Bread starts with "milk", so it leads; Chocolate Milk and Whole Milk follow in name
        // order.
        assertEquals(List.of("Milk Bread", "Chocolate Milk", "Whole Milk"), names(list));
        assertEquals(View.VISIBLE, list.getVisibility());

        searchBar.setText("*");
        // The query * matches every product, here all four.
        assertEquals(4, list.getAdapter().getCount());

        searchBar.setText("milk sort:price");
        // sort:price puts the highest price first: 349, then 299, then 199 cents.
        assertEquals(List.of("Whole Milk", "Chocolate Milk", "Milk Bread"), names(list));

        // With text in the box, the first Back only clears it and keeps the screen; the idle lets
        // the cleared text settle.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", searchBar.getText().toString());
        assertFalse(activity.isFinishing());
        // Once the box is empty, Back finishes the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoSyncRecordedTheStatusLineSyncsFirst() throws Exception {
        StoreServer server = StoreServer.start(StoreServer.API_TOKEN);
        try {
            // store 510 has not approved this client yet
            GroceryApplication.setStoreID(510);
            CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
            TextView status = activity.findViewById(R.id.sync_status_text);
            String token = GroceryApplication.getClientToken();
            // The test waits because the status text changes only after the attempted sync
            // returns.
            StoreServer.await(() -> status.getText().toString().startsWith("One-time"));
            // The code shown is the last four characters of the client token.
            assertEquals("One-time authentication required.\nUse code " + token.substring(token.length() - 4),
                    status.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Reads each adapter item as a Product, in list order.
     */
    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((Product) adapter.getItem(i)).getDisplayName());
        return names;
    }
}
