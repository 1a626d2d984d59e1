package androidx.camera.core;

/**
 * Stand-in for CameraX's camera selector (the camera is a device these machines lack). The
 * stand-in camera has a single lens-less source, so the selector only names the choice.
 */
public final class CameraSelector {

    /**
     * Holds nothing; CameraX's selector picks a lens facing.
     */
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
