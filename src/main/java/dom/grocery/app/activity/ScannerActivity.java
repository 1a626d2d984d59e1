/*
 * Runs a back-camera preview that reads UPC-A barcodes and opens the details of the product in
 * view. startCamera sends frames through an ML Kit analyzer. Its callback runs on the main thread
 * and keeps the last WINDOW_SIZE results in a queue. It picks the most common UPC among them and
 * draws a recency-weighted box for it as a DrawableBarcode on the preview overlay. Tapping the
 * preview looks up currentBarcode in the database and opens ProductActivity with either the SKU or
 * a new Product built from the UPC. Multi-scan mode collects each newly seen UPC in multiscanList
 * and hands the list to MultiScanActivity on the next tap.
 */
package dom.grocery.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.mlkit.vision.MlKitAnalyzer;
import androidx.camera.view.LifecycleCameraController;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;

import dom.grocery.Database;
import dom.grocery.Product;
import dom.grocery.app.ConfirmDialogFragment;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.databinding.ActivityScannerBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScannerActivity extends AppCompatActivity
{
    private static final String LOG_TAG = "ScannerActivity";
    /**
     * Matched in onRequestPermissionsResult to tell the camera request apart from any other
     * result.
     */
    private static final int PERMISSION_REQUEST_CODE = 7;
    /**
     * Number of recent frames used for smoothing; the queue in startCamera holds exactly this many
     * entries.
     */
    private static final int WINDOW_SIZE = 10;

    private ActivityScannerBinding binding;
    private Database database;
    /**
     * Latest smoothed detection, set by the analyzer callback and read by the preview click
     * handler; both run on the main thread.
     */
    private DrawableBarcode currentBarcode;
    /**
     * Null while multi-scan is off; a non-null list turns it on and collects UPCs in scan order.
     */
    private List<Long> multiscanList;
    /**
     * Created only in startCamera, so it stays null when camera permission is never granted;
     * onDestroy relies on that.
     */
    private BarcodeScanner scanner;
    /**
     * Runs image analysis off the main thread; shut down together with the scanner in onDestroy.
     */
    private ExecutorService analysisExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivityScannerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backButton.setOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed());
        database = GroceryApplication.getDatabase();
        currentBarcode = null;
        multiscanList = null;
        binding.preview.setOnClickListener(view ->
        {
            // Copied into a local so the dialog callback below uses the tapped barcode even if a
            // later frame replaces currentBarcode.
            DrawableBarcode barcode = currentBarcode;
            if(barcode != null)
            {
                // The scanned UPC is used directly as the database key.
                Product product = database.get(barcode.getUPC());
                if(product == null)
                {
                    ConfirmDialogFragment dialog = new ConfirmDialogFragment("Product not found. Create new product?", confirmed ->
                    {
                        if(confirmed)
                        {
                            Product newProduct = new Product(barcode.getUPC());
                            Intent intent = new Intent(ScannerActivity.this, ProductActivity.class);
                            // ProductActivity reads this back from product_data because
                            // product_sku is absent.
                            intent.putExtra("product_data", newProduct);
                            startActivity(intent);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "confirm_dialog");
                }
                else
                {
                    Intent intent = new Intent(ScannerActivity.this, ProductActivity.class);
                    // Known products are passed by SKU so ProductActivity reloads them from the
                    // database.
                    intent.putExtra("product_sku", product.getSKU());
                    startActivity(intent);
                }
            }
        });

        // Without the permission, the camera starts only after the user grants it in
        // onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            startCamera();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }

        binding.scanCounter.setVisibility(View.GONE);
        // The first tap turns multi-scan on and changes the icon to a check. Each later tap opens
        // MultiScanActivity with the list collected so far, and multi-scan stays on.
        binding.multiScanButton.setOnClickListener(view ->
        {
            if(multiscanList == null)
            {
                multiscanList = new ArrayList<>();
                binding.scanCounter.setText("0 products");
                binding.scanCounter.setVisibility(View.VISIBLE);
                binding.multiScanButton.setForeground(AppCompatResources.getDrawable(this, R.drawable.ic_check));
            }
            else
            {
                Intent intent = new Intent(ScannerActivity.this, MultiScanActivity.class);
                // The cast makes putExtra store the ArrayList as a serializable extra.
                intent.putExtra("skus", (Serializable)multiscanList);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_CODE)
        {
            // An empty result array means the request was interrupted; the camera then stays off.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                startCamera();
            }
        }
    }

    private void startCamera()
    {
        // Binding to the activity lifecycle lets CameraX open and close the camera along with the
        // activity.
        LifecycleCameraController controller = new LifecycleCameraController(this);
        controller.bindToLifecycle(this);
        controller.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);
        binding.preview.setController(controller);

        // Only UPC-A barcodes are requested from ML Kit.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_UPC_A)
                .build();
        scanner = BarcodeScanning.getClient(options);
        // Prefilled with WINDOW_SIZE nulls, so each frame can add one entry and poll one while the
        // window keeps a fixed length.
        Queue<Barcode> queue = new LinkedList<>();
        for(int i = 0; i < WINDOW_SIZE; i++)
            queue.add(null);

        Executor mainExecutor = ContextCompat.getMainExecutor(this);
        // View-referenced coordinates put bounding boxes in the preview's own coordinates, so they
        // can be drawn on its overlay unchanged. Results arrive on the main executor, so the
        // callback may touch views.
        MlKitAnalyzer mlKitAnalyzer = new MlKitAnalyzer(List.of(scanner), ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                mainExecutor, (result) ->
        {
            // A failed frame is logged and skipped without changing the queue.
            Throwable error = result.getThrowable(scanner);
            if(error != null)
            {
                Log.e(LOG_TAG, Log.getStackTraceString(error));
                return;
            }

            // Only a frame's first barcode enters the window. A frame with none adds null, which
            // still pushes an older entry out.
            List<Barcode> barcodes = result.getValue(scanner);
            if(barcodes != null && !barcodes.isEmpty())
                queue.add(barcodes.get(0));
            else
                queue.add(null);
            queue.poll();

            // use a queue / moving average to reduce jitter
            Map<Long, Integer> barcodeCounter = new HashMap<>();
            Rect averageBox = new Rect(0, 0, 0, 0);
            int detections = 0;
            for(Barcode barcode : queue)
            {
                if(barcode != null)
                {
                    long upc = Long.parseLong(barcode.getRawValue());
                    barcodeCounter.put(upc, barcodeCounter.getOrDefault(upc, 0) + 1);
                    detections++;

                    // for simplicity, give more recent data more weight
                    // we don't need too much precision with this
                    Rect boundingBox = barcode.getBoundingBox();
                    // detections has already been incremented, so the k-th detection from oldest
                    // to newest gets weight k. Example: lefts of 100, 110 and 120 sum to 100*1 +
                    // 110*2 + 120*3 = 680, and 680 / 6 gives 113 after the integer division below.
                    averageBox.left += boundingBox.left * detections;
                    averageBox.top += boundingBox.top * detections;
                    averageBox.right += boundingBox.right * detections;
                    averageBox.bottom += boundingBox.bottom * detections;
                }
            }
            if(detections > 0)
            {
                // Picks the UPC seen most often in the window; on a tie, the one met first in
                // HashMap order wins. With detections above zero some count is at least 1, so -1
                // is always replaced.
                long upc = -1;
                int max = 0;
                for(long key : barcodeCounter.keySet())
                {
                    if(barcodeCounter.get(key) > max)
                    {
                        upc = key;
                        max = barcodeCounter.get(key);
                    }
                }

                // This is the sum of the weights 1..detections. With 3 detections the weights are
                // 1+2+3, so weightSum = 6.
                int weightSum = (detections * (detections+1) / 2);
                averageBox.left /= weightSum;
                averageBox.top /= weightSum;
                averageBox.right /= weightSum;
                averageBox.bottom /= weightSum;
                // Each frame builds a new drawable, which looks the product up again, so the
                // colour and label follow the database.
                currentBarcode = new DrawableBarcode(upc, averageBox);

                // handle multiscan
                if(multiscanList != null)
                {
                    // A UPC is appended only when it differs from the last one, so a barcode held
                    // in view over many frames counts once. Example: frames reading A, A, B, A
                    // give [A, B, A].
                    if(multiscanList.isEmpty() || multiscanList.get(multiscanList.size()-1) != upc)
                    {
                        multiscanList.add(upc);
                        binding.scanCounter.setText(String.format(Locale.getDefault(), "%d products", multiscanList.size()));
                    }
                }

                // Cleared first so only the newest box is drawn; invalidate below makes the
                // preview redraw.
                binding.preview.getOverlay().clear();
                binding.preview.getOverlay().add(currentBarcode);
            }
            else
            {
                binding.preview.getOverlay().clear();
            }

            binding.preview.invalidate();
        });

        // A single thread hands frames to the analyzer one at a time.
        analysisExecutor = Executors.newSingleThreadExecutor();
        controller.setImageAnalysisAnalyzer(analysisExecutor, mlKitAnalyzer);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without the camera permission nothing was started.
        if(scanner != null)
        {
            // Releases the ML Kit detector and stops the analysis thread that startCamera created
            // with it.
            scanner.close();
            analysisExecutor.shutdown();
        }
    }

    /**
     * Overlay drawable for one smoothed detection: a box with a label under it. It is an inner
     * class so it can look up the product through the activity's database.
     */
    private class DrawableBarcode extends Drawable
    {
        private final long upc;
        private final Product product;
        private final Rect boundingBox;
        private final Paint boxPaint;
        private final Paint textPaint;

        public DrawableBarcode(long upc, Rect boundingBox)
        {
            this.upc = upc;
            this.product = database.get(upc);
            this.boundingBox = boundingBox;

            boxPaint = new Paint();
            // Red marks a UPC with no product in the database, green a known one; the text uses
            // the same colour.
            boxPaint.setColor(product == null ? Color.RED : Color.GREEN);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(6);

            textPaint = new Paint();
            textPaint.setColor(boxPaint.getColor());
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(52);
        }

        public long getUPC()
        {
            return upc;
        }

        @Override
        public void draw(Canvas canvas)
        {
            canvas.drawRect(boundingBox, boxPaint);
            // Unknown codes show the UPC zero-padded to 12 digits, so 12345 becomes 000000012345;
            // known ones show the product name. The text baseline sits 60 pixels below the box's
            // bottom edge.
            canvas.drawText(product == null ? String.format("%012d", upc) : product.getDisplayName(),
                    boundingBox.left, boundingBox.bottom + 60, textPaint);
        }

        /**
         * Alpha and colour filters are ignored, and getOpacity reports TRANSLUCENT because only
         * the outline and text cover pixels.
         */
        @Override
        public void setAlpha(int alpha) { }

        @Override
        public void setColorFilter(ColorFilter colorFilter) { }

        @Override
        public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
