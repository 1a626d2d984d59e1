package com.google.mlkit.vision.interfaces;

import android.graphics.Bitmap;

/**
 * Stand-in for ML Kit's detector type (ML Kit needs Google Play services and device code these
 * machines lack): it turns one camera frame into its result.
 */
public interface Detector<T> {
    /**
     * Synchronous here; ML Kit's returns a Task.
     */
    T process(Bitmap frame);

    /**
     * Releases the detector; the stand-in holds nothing to release.
     */
    default void close() {
    }
}
