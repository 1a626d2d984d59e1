/*
 * Drives ScannerActivity without a camera by handing its preview controller generated UPC-A
 * bitmaps, then checks the marking it draws, the product or new-product flow a tap starts,
 * multi-scan counting, and the analysis thread's end. Each test starts from freshly installed
 * fixtures and a granted camera permission. The show helper is the only way frames arrive: it
 * encodes a code, calls onFrame, then waits until the background analysis has posted work to the
 * main looper and runs it. Because the decision on a tap comes from a vote over recent frames, the
 * number and order of show calls matter.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.view.PreviewView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCAWriter;

import dom.grocery.Database;
import dom.grocery.Product;
import dom.grocery.StoreData;
import dom.grocery.app.Pixels;
import dom.grocery.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerActivityTest {

    /**
     * Twelve digits that parse to the SKU 42100005264 once the leading zero is dropped; this SKU
     * is not in the fixtures.
     */
    private static final String UNKNOWN = "042100005264";

    /**
     * The controller is kept so a test can drive the lifecycle down to destroy.
     */
    private ActivityController<ScannerActivity> controller;
    private ScannerActivity scanner;
    private PreviewView preview;

    @Before
    public void openScanner() throws Exception {
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        // Granted before the activity is built, so setup runs with camera access in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        scanner = controller.get();
        preview = scanner.findViewById(R.id.preview);
    }

    @Test
    public void aKnownCodeIsMarkedAndOpensItsProduct() throws Exception {
        // %012d zero-pads the SKU to the 12 digits UPC-A needs.
        show(String.format("%012d", StoreData.WHOLE_MILK));
        // A known code is drawn in green over the preview.
        assertTrue(Pixels.count(Pixels.draw(preview), c -> c == Color.GREEN) > 0);

        preview.performClick();
        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StoreData.WHOLE_MILK, started.getLongExtra("product_sku", -1));
    }

    @Test
    public void anUnknownCodeOffersANewProduct() throws Exception {
        show(UNKNOWN);
        assertTrue(Pixels.count(Pixels.draw(preview), c -> c == Color.RED) > 0);

        preview.performClick();
        // The dialog is shown from posted work, so the main looper must run before it exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Product not found. Create new product?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), started.getComponent().getClassName());
        // The Product passed on carries the SKU parsed from the code.
        assertEquals(42100005264L, ((Product) started.getSerializableExtra("product_data")).getSKU());
    }

    @Test
    public void theFrameWindowVotesForTheCodeSeenMost() throws Exception {
        String milk = String.format("%012d", StoreData.WHOLE_MILK);
        show(milk);
        show(milk);
        // Milk has two of the three frames so far, so a tap picks milk.
        show(UNKNOWN);
        preview.performClick();
        assertEquals(StoreData.WHOLE_MILK, shadowOf(scanner).getNextStartedActivity().getLongExtra("product_sku", -1));
        show(UNKNOWN);
        // Two more unknown frames give the unknown code more votes than milk, so the tap now leads
        // to the new-product dialog.
        show(UNKNOWN);
        preview.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void multiScanCountsTheCodesAndGivesThemALocation() throws Exception {
        View multiScanButton = scanner.findViewById(R.id.multi_scan_button);
        TextView counter = scanner.findViewById(R.id.scan_counter);
        // The counter is hidden until multi-scan starts.
        assertEquals(View.GONE, counter.getVisibility());
        multiScanButton.performClick();
        // Starting multi-scan shows the counter at zero.
        assertEquals("0 products", counter.getText().toString());
        show(String.format("%012d", StoreData.BUTTER));
        show(UNKNOWN);
        show(UNKNOWN);
        // Three frames but two distinct codes: repeats of a code are counted once.
        assertEquals("2 products", counter.getText().toString());

        // A second press ends multi-scan and opens the list of what was scanned.
        multiScanButton.performClick();
        Intent listIntent = shadowOf(scanner).getNextStartedActivity();
        // The SKUs are passed in the order they were first seen.
        assertEquals(List.of(StoreData.BUTTER, 42100005264L), listIntent.getSerializableExtra("skus"));
        MultiScanActivity list = Robolectric.buildActivity(MultiScanActivity.class, listIntent).setup().get();
        assertEquals("2 products", ((TextView) list.findViewById(R.id.product_count)).getText().toString());

        list.findViewById(R.id.confirm_button).performClick();
        Intent pickIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreLocationActivity.class.getName(), pickIntent.getComponent().getClassName());
        // Every listed product gets the one picked point (12, 34).
        shadowOf(list).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putExtra("x", 12f).putExtra("y", 34f));
        // The list closes once the location is applied.
        assertTrue(list.isFinishing());

        // the known product is updated and the new one added, both kept in the files
        Database database = StoreData.reload();
        for (long sku : List.of(StoreData.BUTTER, 42100005264L)) {
            assertEquals(12, database.get(sku).getX(), 0);
            assertEquals(34, database.get(sku).getY(), 0);
        }
        // The known product keeps its other data; only its location changes.
        assertEquals("Butter", database.get(StoreData.BUTTER).getDisplayName());
    }

    @Test
    public void leavingTheScannerEndsItsAnalysisThread() throws Exception {
        // Snapshot of live threads before analysis starts, so new threads can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        show(String.format("%012d", StoreData.WHOLE_MILK));
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        assertFalse(started.isEmpty());

        // Runs the lifecycle down to destroy, which must end the analysis thread.
        controller.pause().stop().destroy();
        // Polls up to 1000 times every 5 ms, about 5 seconds, for the threads to finish.
        for (int i = 0; i < 1000 && started.stream().anyMatch(Thread::isAlive); i++)
            Thread.sleep(5);
        assertFalse(started.stream().anyMatch(Thread::isAlive));
    }

    /**
     * Hands the camera a frame showing the UPC-A code and waits for the scanner's result to reach
     * the screen.
     */
    private void show(String code) throws Exception {
        // Encodes the 12 digits into a 300 x 150 module matrix that ZXing pads to fit.
        BitMatrix matrix = new UPCAWriter().encode(code, BarcodeFormat.UPC_A, 300, 150);
        Bitmap frame = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++)
            for (int y = 0; y < matrix.getHeight(); y++)
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        // The frame goes straight to the controller, standing where a camera frame would arrive.
        preview.getController().onFrame(frame);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // isIdle stays true until the analysis thread posts its result; this waits up to about 5
        // seconds for that.
        for (int i = 0; i < 1000 && looper.isIdle(); i++)
            Thread.sleep(5);
        // Runs the posted result so the view and state reflect this frame before the caller checks
        // them.
        looper.idle();
    }
}
