/*
 * Renders a view into a new ARGB bitmap of its current size and counts the pixels whose color
 * passes a test, so tests can check what a screen actually draws.
 */
package dom.grocery.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.function.IntPredicate;

/**
 * Draws a laid-out view as the screen would show it.
 */
public final class Pixels {

    private Pixels() {
    }

    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int count(Bitmap bitmap, IntPredicate color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (color.test(bitmap.getPixel(x, y)))
                    count++;
        // Every pixel is visited once, column by column.
        return count;
    }
}
