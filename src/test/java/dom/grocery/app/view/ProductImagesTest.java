/*
 * Robolectric tests that open product pages and a search result row, draw their image views to
 * pixels, and count pixels of one colour to tell a loaded picture from the error badge. Before
 * each test a catalog is started and synced into the app's database, and afterwards it is stopped.
 * A freshly opened view is checked by passing its pixel count as a condition to StoreServer.await,
 * not by testing it once.
 */
package dom.grocery.app.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import dom.grocery.StoreCatalog;
import dom.grocery.StoreData;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.Pixels;
import dom.grocery.app.R;
import dom.grocery.app.StoreServer;
import dom.grocery.app.activity.CatalogActivity;
import dom.grocery.app.activity.ProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.IntPredicate;

/**
 * NATIVE graphics mode makes Robolectric really render views, which the pixel counts need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductImagesTest {

    /**
     * The colour of store/images/milk.png and of the code's error badge, ic_404.
     */
    private static final IntPredicate PICTURE = c -> c == 0xFFFF00FF, BADGE = c -> c == Color.rgb(120, 120, 120);

    private StoreCatalog catalog;

    @Before
    public void scrapeTheCatalog() throws Exception {
        catalog = StoreCatalog.start();
        StoreCatalog.sync(GroceryApplication.getDatabase());
    }

    @After
    public void stopWebsite() {
        catalog.stop();
    }

    @Test
    public void picturesLoadFromTheImageHostAndAMissingOneShowsTheBadge() throws Exception {
        View milk = productImage(StoreData.WHOLE_MILK);
        StoreServer.await(() -> Pixels.count(Pixels.draw(milk), PICTURE) > 0);
        assertNoBadge(milk);

        // Butter is expected to have no picture on the host, so its view should come to show the
        // badge colour.
        View butter = productImage(StoreData.BUTTER);
        StoreServer.await(() -> Pixels.count(Pixels.draw(butter), BADGE) > 0);

        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_bar)).setText("whole milk");
        ListView list = activity.findViewById(R.id.search_result_list);
        // A null convertView gives a fresh row attached to no window, so it is measured and laid
        // out by hand; an unlaid view is 0 by 0 and would draw nothing.
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View rowImage = row.findViewById(R.id.image);
        StoreServer.await(() -> Pixels.count(Pixels.draw(rowImage), PICTURE) > 0);
        assertNoBadge(rowImage);
    }

    @Test
    public void aDragKeepsThePictureInViewAndNeedsNoPictureYet() throws Exception {
        // Dragging a view whose picture was never awaited must not throw; no other check is made
        // on it.
        drag(productImage(StoreData.CHOCOLATE_MILK));
        View milk = productImage(StoreData.WHOLE_MILK);
        StoreServer.await(() -> Pixels.count(Pixels.draw(milk), PICTURE) > 0);
        drag(milk);
        // Some of the picture's colour must still be drawn after the 50-pixel drag.
        assertTrue(Pixels.count(Pixels.draw(milk), PICTURE) > 0);
    }

    /**
     * Drags a finger 50 pixels left across the picture, with the page scrolled to its top.
     */
    private static void drag(View image) {
        image.getRootView().findViewById(R.id.scroll_view).setScrollY(0);
        // The arguments are down time, event time, action, x, y and meta state: a DOWN at x 100,
        // then a MOVE 10 ms later at x 50 on the same row, and no UP.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
    }

    /**
     * setup drives a new ProductActivity through create, start and resume, with the SKU as its
     * product_sku extra.
     */
    private static View productImage(long sku) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("product_sku", sku);
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get().findViewById(R.id.image);
    }

    private static void assertNoBadge(View image) {
        if (Pixels.count(Pixels.draw(image), BADGE) > 0)
            throw new AssertionError("error badge shown");
    }
}
