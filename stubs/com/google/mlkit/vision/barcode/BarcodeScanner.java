package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.interfaces.Detector;

import java.util.List;

/**
 * Stand-in for ML Kit's barcode scanner (ML Kit needs Google Play services and device code these
 * machines lack): a detector of the barcodes in a frame.
 */
public interface BarcodeScanner extends Detector<List<Barcode>> {
}
