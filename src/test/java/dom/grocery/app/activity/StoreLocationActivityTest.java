/*
 * Checks that StoreLocationActivity offers Confirm only after a tap on its map and returns the
 * tapped point as float "x" and "y" extras with RESULT_OK, while the back button returns
 * RESULT_CANCELED.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import dom.grocery.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreLocationActivityTest {

    @Test
    public void aTapShowsConfirmWhichReturnsThePoint() {
        StoreLocationActivity activity = Robolectric.buildActivity(StoreLocationActivity.class).setup().get();
        View confirm = activity.findViewById(R.id.confirm_button);
        // Confirm stays hidden until a point has been picked.
        assertEquals(View.GONE, confirm.getVisibility());

        View map = activity.findViewById(R.id.store_location_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time make a tap at (40, 70), with meta state 0.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 70, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 70, 0));
        assertEquals(View.VISIBLE, confirm.getVisibility());

        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The point comes back in the map view's own coordinates as Float extras, so 40f compares
        // equal to the boxed value.
        assertEquals(40f, shadowOf(activity).getResultIntent().getSerializableExtra("x"));
        assertEquals(70f, shadowOf(activity).getResultIntent().getSerializableExtra("y"));
    }

    @Test
    public void backReturnsCancelled() {
        StoreLocationActivity activity = Robolectric.buildActivity(StoreLocationActivity.class).setup().get();
        // Back must finish with RESULT_CANCELED so callers leave the product unchanged.
        activity.findViewById(R.id.back_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
