/*
 * CameraX analyzers take a closable ImageProxy, not Bitmaps.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * Stand-in for CameraX's image analysis use case (the camera is a device these machines lack).
 * The stand-in's frames are Bitmaps, and an analyzer reports in the frame's own coordinates.
 */
public final class ImageAnalysis {

    public static final int COORDINATE_SYSTEM_VIEW_REFERENCED = 1;

    private ImageAnalysis() {
    }

    /**
     * Receives each camera frame.
     */
    public interface Analyzer {
        void analyze(Bitmap frame);
    }
}
