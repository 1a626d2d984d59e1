package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ML Kit's barcode scanning client (ML Kit needs Google Play services and device code
 * these machines lack). Its scanner decodes the frame with ZXing and reports the raw value and the
 * bounding box of the code in the frame's coordinates; of the formats only UPC-A is known.
 */
public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (int format : options.formats) {
            if (format == Barcode.FORMAT_UPC_A)
                formats.add(BarcodeFormat.UPC_A);
        }
        Map<DecodeHintType, Object> hints = Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, formats);

        return frame -> {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            List<Barcode> barcodes = new ArrayList<>();
            try {
                // At most one code is decoded a frame, whereas ML Kit reports every barcode it
                // finds.
                Result result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
                // Built from ZXing's result points, which for UPC-A lie on the one scanned row, so
                // the box has no height, unlike ML Kit's box around the code.
                Rect box = null;
                for (ResultPoint point : result.getResultPoints()) {
                    int x = (int) point.getX();
                    int y = (int) point.getY();
                    if (box == null)
                        box = new Rect(x, y, x, y);
                    else
                        box.union(x, y);
                }
                barcodes.add(new Barcode(result.getText(), box));
            } catch (NotFoundException e) {
                // no barcode in this frame
            }
            return barcodes;
        };
    }
}
