package dom.grocery.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks or shows one point on a white area with pan and pinch zoom. A tap selects when editable.
 * Otherwise it toggles between the selection and the current view.
 */
public class StoreLocationView extends View {

    // Maximum time of a single click (ms)
    private static final long SINGLE_CLICK_MAX_INTERVAL_MS = 200;
    // Distance treated as 'null' when it comes to single clicks
    private static final float NULL_DISTANCE = 10f;
    // Zoom level used when showing the selected point
    private static final float DEFAULT_ZOOM = 10f;

    /**
     * Map coordinates. Screen position = (point - pan) * zoom.
     */
    private PointF selected;

    private OnSelectListener listener;

    private boolean editable;

    private PointF pan;
    private float zoom;

    private float dragDistance;
    private long dragTime;
    private int clickCount;
    private int prevNumOfPoints;
    private PointF prevCenter;
    private float prevAvgDistance;

    public StoreLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selected = null;
        pan = new PointF(0, 0);
        zoom = 1;
        editable = true;
    }

    /**
     * Notifies the listener with map coordinates but does not redraw.
     */
    public void select(float x, float y) {
        selected = new PointF(x, y);
        if (listener != null) {
            listener.onSelect(x, y);
        }
    }

    public PointF getSelected() {
        return selected;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Only redraws. Zoom and pan stay as they are.
     */
    private void showAll() {
        this.invalidate();
    }

    /**
     * Centers the selection at zoom 10. With width 1000, pan.x = selected.x - 50.
     */
    private void showSelected() {
        if (selected != null) {
            zoom = DEFAULT_ZOOM;
            pan.x = selected.x - 0.5f * getWidth() / zoom;
            pan.y = selected.y - 0.5f * getHeight() / zoom;
            this.invalidate();
        }
    }

    public interface OnSelectListener {
        void onSelect(float x, float y);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Count points
        int numOfPoints = event.getPointerCount();
        // Calculate center position and average distance to the points
        PointF center = new PointF(0, 0);
        for (int n = 0; n < numOfPoints; ++n) {
            center.x += event.getX(n);
            center.y += event.getY(n);
        }
        center.x /= numOfPoints;
        center.y /= numOfPoints;
        float avgDistance = 0;
        for (int n = 0; n < numOfPoints; ++n) {
            avgDistance += (float) Math.sqrt(Math.pow(center.x - event.getX(n), 2) + Math.pow(center.y - event.getY(n), 2));
        }
        avgDistance /= numOfPoints;
        // Handle event based on its type
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Initialize relevant variables for this potential drag event
                dragDistance = 0;
                dragTime = System.currentTimeMillis();
                // Multi-finger tap while a pointer is already down (counted as a drag)
                if (numOfPoints != 1) {
                    dragDistance = 100;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Skipped when the pointer count changed, so the center jump isn't treated as a
                // pan.
                if (numOfPoints == prevNumOfPoints) {
                    // Pan the map
                    pan.x += (prevCenter.x - center.x) / zoom;
                    pan.y += (prevCenter.y - center.y) / zoom;
                    // Zoom the map
                    if (avgDistance > 0) {
                        // Unlike the product image, zoom has no lower bound here.
                        zoom *= avgDistance / prevAvgDistance;
                        pan.x += (avgDistance / prevAvgDistance - 1) * center.x / zoom;
                        pan.y += (avgDistance / prevAvgDistance - 1) * center.y / zoom;
                    }
                    // Re-draw
                    this.invalidate();
                }
                // Update drag distance
                dragDistance += (float) Math.sqrt(Math.pow(center.x - prevCenter.x, 2) + Math.pow(center.y - prevCenter.y, 2));
                break;
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis();
                // Single click (must occur without moving too far from initial touch point)
                if (dragDistance < NULL_DISTANCE && upTime - dragTime < SINGLE_CLICK_MAX_INTERVAL_MS) {
                    // Select a new location for edits
                    if (editable) {
                        // Screen to map conversion. With pan 20, zoom 2 and x 100, this gives 20 +
                        // 50 = 70.
                        select(pan.x + event.getX() / zoom, pan.y + event.getY() / zoom);
                    }
                    // Toggle zoom on selected
                    else {
                        // Squared distance from the view center, in map units, to the selection is
                        // compared with DEFAULT_ZOOM's value 10. That means within about 3.16
                        // units.
                        if (selected == null || Math.pow(pan.x + 0.5f * getWidth() / zoom - selected.x, 2)
                                + Math.pow(pan.y + 0.5f * getHeight() / zoom - selected.y, 2) <= DEFAULT_ZOOM) {
                            showAll();
                        } else {
                            showSelected();
                        }
                    }
                    this.invalidate();
                }
                break;
            default:
                break;
        }
        // Update previous point count, center, and average distance
        prevNumOfPoints = numOfPoints;
        prevCenter = center;
        prevAvgDistance = avgDistance;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Create basic Paint
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // Clear canvas
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // Scale and translate according to panning and zoom
        canvas.scale(zoom, zoom);
        canvas.translate(-pan.x, -pan.y);

        // Draw selected point
        if (selected != null) {
            paint.setColor(Color.BLUE);
            // Radius divided by zoom keeps the dot 10 px on screen at any zoom.
            canvas.drawCircle(selected.x, selected.y, NULL_DISTANCE / zoom, paint);
        }
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int lastWidth, final int lastHeight) {
        // Only redraws. Pan and zoom keep their values across size changes.
        showAll();
    }

}
