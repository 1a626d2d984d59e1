package androidx.camera.mlkit.vision;

import android.graphics.Bitmap;

import androidx.camera.core.ImageAnalysis;
import androidx.core.util.Consumer;

import com.google.mlkit.vision.interfaces.Detector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ML Kit analyzer (the camera is a device these machines lack). Each frame
 * runs through every detector, and one result holding each detector's value or error goes to the
 * consumer on the given executor.
 */
public class MlKitAnalyzer implements ImageAnalysis.Analyzer {

    private final List<Detector<?>> detectors;
    private final Executor executor;
    private final Consumer<Result> consumer;

    /**
     * targetCoordinateSystem is ignored, so results stay in frame coordinates; CameraX's analyzer
     * maps them into the target system.
     */
    public MlKitAnalyzer(List<Detector<?>> detectors, int targetCoordinateSystem, Executor executor,
            Consumer<Result> consumer) {
        this.detectors = detectors;
        this.executor = executor;
        this.consumer = consumer;
    }

    @Override
    public void analyze(Bitmap frame) {
        Map<Detector<?>, Object> values = new HashMap<>();
        Map<Detector<?>, Throwable> errors = new HashMap<>();
        for (Detector<?> detector : detectors) {
            try {
                values.put(detector, detector.process(frame));
            } catch (RuntimeException e) {
                errors.put(detector, e);
            }
        }
        Result result = new Result(values, errors);
        executor.execute(() -> consumer.accept(result));
    }

    /**
     * The detectors' outcomes for one frame.
     */
    public static final class Result {

        private final Map<Detector<?>, Object> values;
        private final Map<Detector<?>, Throwable> errors;

        Result(Map<Detector<?>, Object> values, Map<Detector<?>, Throwable> errors) {
            this.values = values;
            this.errors = errors;
        }

        @SuppressWarnings("unchecked")
        public <T> T getValue(Detector<T> detector) {
            return (T) values.get(detector);
        }

        public Throwable getThrowable(Detector<?> detector) {
            return errors.get(detector);
        }
    }
}
