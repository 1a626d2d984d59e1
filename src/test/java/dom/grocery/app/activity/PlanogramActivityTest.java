/*
 * Tests the planogram screen and its views. The first test opens a named plan with one product
 * highlighted and checks the title, that the drawing fits its pannable container, the row texts of
 * the segment, shelf and location list, the scroll to the highlighted row, and Back. The second
 * test works on views directly: how a PlanogramView redraws after a new highlight, how it draws a
 * planogram parsed from report text, the background of an empty PannableView, and a search result
 * row that opens its product when the touch lifts.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import dom.grocery.Planogram;
import dom.grocery.StoreData;
import dom.grocery.app.Pixels;
import dom.grocery.app.R;
import dom.grocery.app.view.PannableView;
import dom.grocery.app.view.PlanogramView;
import dom.grocery.app.view.SearchResultItem;
import dom.grocery.search.SearchResult;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanogramActivityTest {

    @Test
    public void listsSegmentsShelvesAndLocsAndSelectsTheHighlightedOne() throws Exception {
        // The screen reads the plan from the installed store files.
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanogramActivity.class)
                .putExtra("plan_title", "Dairy Cooler")
                .putExtra("highlight_upc", StoreData.CHOCOLATE_MILK);
        // A device's list is in touch mode, where the selected row is brought to the top
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PlanogramActivity activity = Robolectric.buildActivity(PlanogramActivity.class, intent).setup().get();
        // Idling lets the posted layout and scroll work run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The 6 in the title matches the six product rows in the list below.
        assertEquals("Dairy Cooler (6)", ((TextView) activity.findViewById(R.id.title_field)).getText().toString());
        // the drawing is fitted inside its pannable view
        View panView = activity.findViewById(R.id.pan_view), drawing = activity.findViewById(R.id.planogram_view);
        assertTrue(drawing.getTop() >= 0 && drawing.getBottom() <= panView.getHeight());
        ListView list = activity.findViewById(R.id.product_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(text(list.getAdapter().getView(i, null, list)));
        assertEquals(List.of("Segment 0", "Shelf 0", "Whole Milk 2", "Chocolate Milk 3", "Shelf 1", "Butter 3",
                "Segment 1", "Shelf 2", "Yogurt 4", "Whole Milk", "Shelf 3", "Butter 2"), rows);
        // Position 3 is the Chocolate Milk row, the highlighted product, which is now at the top.
        assertEquals(3, list.getFirstVisiblePosition());

        // Back first collapses the open panel, then closes the screen
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theViewsRedrawForANewHighlightOrPlanogram() throws Exception {
        Activity activity = Robolectric.buildActivity(StoreLocationActivity.class).setup().get();
        PlanogramView view = new PlanogramView(activity, null);
        // The view is given a fixed 200 by 200 size so it can draw without being placed in a
        // layout.
        view.layout(0, 0, 200, 200);
        view.setPlanogram(StoreData.planogram());
        view.highlight(StoreData.WHOLE_MILK);
        Pixels.draw(view);
        // Drawing once and then clearing the flag means any later invalidation comes from the new
        // highlight.
        shadowOf(view).clearWasInvalidated();
        // Butter's last place is on the second shelf of the second segment
        view.highlight(StoreData.BUTTER);
        assertTrue(shadowOf(view).wasInvalidated());
        // A short report text with a single Butter location must parse through readFromPDF and
        // draw without throwing.
        view.setPlanogram(Planogram.readFromPDF("Store\nReport\n4 ft x 7 ft\nPlanogram Overview\nSmall\nName Segment\n1 1\n"
                + "Loc ID UPC Name Facings\n1 04963406001 Butter 1\nEnd of report\n"));
        Pixels.draw(view);

        // a pannable view with nothing in it draws its background
        PannableView empty = new PannableView(activity, null);
        empty.layout(0, 0, 100, 100);
        assertEquals(Color.WHITE, Pixels.draw(empty).getPixel(50, 50));

        // a result row opens its product when the touch lifts, not when it lands
        SearchResultItem row = new SearchResultItem(activity);
        row.setResult(new SearchResult(StoreData.products().get(0), 1));
        // Both events land at (1,1), first down and then up; the down alone must start nothing.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The started intent carries the row's SKU, and Whole Milk is the first of the store's
        // products.
        assertEquals(StoreData.WHOLE_MILK, shadowOf(activity).getNextStartedActivity().getLongExtra("product_sku", -1));
    }

    /**
     * The row's visible texts joined by spaces.
     */
    private static String text(View view) {
        // A TextView returns its own text even when empty; groups recurse and drop empty texts, so
        // wrapper layouts add no blank words.
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty())
                    texts.add(text);
            }
        }
        return String.join(" ", texts);
    }
}
