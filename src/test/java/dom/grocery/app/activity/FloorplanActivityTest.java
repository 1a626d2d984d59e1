/*
 * Opens the floorplan screen on the installed store data, renders its floorplan view with native
 * graphics, and checks that both the department fill and the fixture lines show up as pixels.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import dom.grocery.StoreData;
import dom.grocery.app.Pixels;
import dom.grocery.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorplanActivityTest {

    @Test
    public void drawsTheDepartmentsAndFixtures() throws Exception {
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        FloorplanActivity activity = Robolectric.buildActivity(FloorplanActivity.class).setup().get();

        Bitmap drawing = Pixels.draw(activity.findViewById(R.id.floorplan_view));
        // departments in blue, fixtures in black lines (grey where they fall between pixels)
        assertTrue(Pixels.count(drawing, c -> Color.blue(c) == 0xFF && Color.red(c) < 0xC0) > 0);
        // Equal red and blue below 0x80 catches black and dark grey; green is not checked.
        assertTrue(Pixels.count(drawing, c -> Color.red(c) == Color.blue(c) && Color.red(c) < 0x80) > 0);
    }
}
