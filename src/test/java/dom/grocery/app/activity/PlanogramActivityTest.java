package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import dom.grocery.StoreData;
import dom.grocery.app.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlanogramActivityTest {

    @Test
    public void listsSegmentsShelvesAndLocsAndSelectsTheHighlightedOne() throws Exception {
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanogramActivity.class)
                .putExtra("plan_title", "Dairy Cooler")
                .putExtra("highlight_upc", StoreData.CHOCOLATE_MILK);
        // A device's list is in touch mode, where the selected row is brought to the top
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PlanogramActivity activity = Robolectric.buildActivity(PlanogramActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dairy Cooler (6)", ((TextView) activity.findViewById(R.id.title_field)).getText().toString());
        ListView list = activity.findViewById(R.id.product_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(text(list.getAdapter().getView(i, null, list)));
        assertEquals(List.of("Segment 0", "Shelf 0", "Whole Milk 2", "Chocolate Milk 3", "Shelf 1", "Butter 3",
                "Segment 1", "Shelf 2", "Yogurt 4", "Whole Milk", "Shelf 3", "Butter 2"), rows);
        assertEquals(3, list.getFirstVisiblePosition());

        // Back first collapses the open panel, then closes the screen
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The row's visible texts joined by spaces.
     */
    private static String text(View view) {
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
