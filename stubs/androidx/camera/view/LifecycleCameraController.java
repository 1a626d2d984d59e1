package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's lifecycle-bound camera controller (the camera is a device these machines
 * lack). It has no lens: a frame handed to onFrame goes to the bound analyzer on its executor.
 */
public class LifecycleCameraController {

    private Executor analyzerExecutor;
    private ImageAnalysis.Analyzer analyzer;

    public LifecycleCameraController(Context context) {
    }

    /**
     * This and setCameraSelector do nothing here; CameraX's controller binds the chosen camera.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
    }

    public void setCameraSelector(CameraSelector cameraSelector) {
    }

    public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        this.analyzerExecutor = executor;
        this.analyzer = analyzer;
    }

    /**
     * Hands one camera frame to the analyzer, as the device would; without an analyzer the frame
     * is dropped.
     */
    public void onFrame(Bitmap frame) {
        if (analyzer != null)
            analyzerExecutor.execute(() -> analyzer.analyze(frame));
    }
}
