package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for CameraX's preview view (the camera is a device these machines lack). It shows no
 * picture; it holds the controller so that frames can be handed to it.
 */
public class PreviewView extends FrameLayout {

    private LifecycleCameraController controller;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it; CameraX's view also attaches the controller's preview.
     */
    public void setController(LifecycleCameraController controller) {
        this.controller = controller;
    }

    public LifecycleCameraController getController() {
        return controller;
    }
}
