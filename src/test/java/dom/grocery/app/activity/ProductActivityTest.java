package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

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
public class ProductActivityTest {

    @Test
    public void showsTheProductOnItsPlanogramAndFloorplan() throws Exception {
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("product_sku", StoreData.WHOLE_MILK);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();

        assertEquals("Whole Milk", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.last_planogram)).getText().toString().startsWith("Dairy Cooler"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.planogram_fields).getVisibility());

        // Whole Milk's last place is the second loc of the first shelf of the second segment,
        // drawn ringed on the bottom shelf of two, right half
        View planogram = activity.findViewById(R.id.planogram);
        Bitmap drawing = Pixels.draw(planogram);
        int x = Math.round(1.5f / 2 * (planogram.getWidth() - 40) + 20);
        int y = Math.round(0.75f * (planogram.getHeight() - 40) + 20);
        assertEquals(Color.RED, drawing.getPixel(x + 20, y));
        assertEquals(Color.WHITE, drawing.getPixel(planogram.getWidth() - x + 20, y));

        // its section is ringed on the floorplan
        assertTrue(Pixels.count(Pixels.draw(activity.findViewById(R.id.floorplan)), c -> c == Color.RED) > 0);
    }
}
