/*
 * Shows its children scaled and shifted by a pan-and-zoom transform that drags and pinches change.
 * pan holds the child coordinate at the view's top-left corner and zoom the screen pixels per
 * child unit, so a child point c appears at (c - pan) * zoom. onTouchEvent updates both and
 * requests layout, onLayout places each child through the transform, and onDraw paints a grid and
 * edge markers from the same values.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PannableView extends FrameLayout {

    private static final float MIN_ZOOM = 0.1f;

    private final PointF pan = new PointF(0f, 0f);
    private float zoom = -1f;
    private boolean touchEnabled = true;

    private float gridSpacing = 12f;

    private final Paint bgPaint = initPaint(Color.WHITE, Paint.Style.FILL);
    private final Paint fgPaint = initPaint(Color.BLACK, Paint.Style.STROKE);

    /**
     * Pointer count, centroid and mean finger spread from the previous event; each move is
     * compared against these.
     */
    private int prevNumOfPoints;
    private PointF prevCenter;
    private float prevAvgDistance;

    private long dragTime;
    /**
     * Path length of the centroid since the last down; a down with more than one pointer starts it
     * at 100.
     */
    private float dragDistance;

    public PannableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default, which would leave the grid and markers undrawn.
        setWillNotDraw(false);
    }

    private Paint initPaint(int color, Paint.Style style) {
        Paint result = new Paint();
        result.setColor(color);
        result.setStyle(style);
        result.setStrokeWidth(1f);
        return result;
    }

    public void setGridSpacing(float spacing) {
        gridSpacing = spacing;
        invalidate();
    }

    public void recenter() {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // An unmeasured or pending-layout child cannot be fitted yet, so zoom is reset to
            // defer the fit to the next onLayout.
            if (childWidth == 0 || childHeight == 0 || child.isLayoutRequested()) {
                zoom = -1f;
            } else {
                // Example: view 1000x800 and child 500x500 give zoom min(2, 1.6) = 1.6, pan.x =
                // 250 - 312.5 = -62.5 and pan.y = 0, so the child spans screen x 100 to 900 and
                // fills the height.
                zoom = Math.min(
                    (float) getWidth() / (float) childWidth,
                    (float) getHeight() / (float) childHeight);
                pan.x = 0.5f * childWidth - 0.5f * getWidth() / zoom;
                pan.y = 0.5f * childHeight - 0.5f * getHeight() / zoom;
            }
        } else {
            // With no child, zoom 1 and pan of minus half the view size put child origin (0, 0) at
            // the view's center.
            zoom = 1f;
            pan.x = -0.5f * getWidth() / zoom;
            pan.y = -0.5f * getHeight() / zoom;
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();

            if (zoom < 0) {
                zoom = Math.min(
                    (float) getWidth() / (float) childWidth,
                    (float) getHeight() / (float) childHeight);
                pan.x = 0.5f * childWidth - 0.5f * getWidth() / zoom;
                pan.y = 0.5f * childHeight - 0.5f * getHeight() / zoom;
            }

            // The child is given its measured size times zoom. Its left edge sits at screen x
            // -pan.x*zoom and its top edge at screen y -pan.y*zoom, the lines onDraw marks green
            // and red.
            view.layout(
                (int) (-pan.x * zoom),
                (int) (-pan.y * zoom),
                (int) ((-pan.x + childWidth) * zoom),
                (int) ((-pan.y + childHeight) * zoom));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;

        // Reduces all pointers to a centroid and the mean distance from it, so one finger and many
        // are handled alike.
        int numOfPoints = event.getPointerCount();
        PointF center = new PointF(0f, 0f);

        for (int i = 0; i < numOfPoints; i++) {
            center.x += event.getX(i);
            center.y += event.getY(i);
        }

        center.x /= numOfPoints;
        center.y /= numOfPoints;

        float avgDistance = 0f;
        for (int i = 0; i < numOfPoints; i++)
            avgDistance += (float) Math.sqrt(
                Math.pow(center.x - event.getX(i), 2)
                + Math.pow(center.y - event.getY(i), 2));
        avgDistance /= numOfPoints;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A change in finger count moves the centroid without any finger moving, so such
                // an event only re-bases the stored state.
                if (numOfPoints == prevNumOfPoints) {
                    // Dividing by zoom turns the screen-pixel drag into child units, so the
                    // content follows the fingers.
                    pan.x += (prevCenter.x - center.x) / zoom;
                    pan.y += (prevCenter.y - center.y) / zoom;
                    if (avgDistance > 0) {
                        zoom *= avgDistance / prevAvgDistance;
                        zoom = Math.max(zoom, MIN_ZOOM);
                        // Shifts pan by centroid * (1/old zoom - 1/new zoom), keeping the child
                        // point under the centroid fixed while MIN_ZOOM is not reached. Example:
                        // zoom 1 to 2 with centroid x 100 adds 50 to pan.x.
                        pan.x += (avgDistance / prevAvgDistance - 1f) * center.x / zoom;
                        pan.y += (avgDistance / prevAvgDistance - 1f) * center.y / zoom;
                    }
                    if (getChildCount() > 0) {
                        View child = getChildAt(0);
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        // Clamps pan so the child point at the view's center stays within the
                        // child, from 0 to its measured width and height.
                        pan.x = Math.min(
                            Math.max(pan.x, -0.5f * getWidth() / zoom),
                            childWidth - 0.5f * getWidth() / zoom);
                        pan.y = Math.min(
                            Math.max(pan.y, -0.5f * getHeight() / zoom),
                            childHeight - 0.5f * getHeight() / zoom);
                    }
                    requestLayout();
                }
                dragDistance += (float) Math.sqrt(Math.pow(center.x - prevCenter.x, 2)
                        + Math.pow(center.y - prevCenter.y, 2));
                break;
            case MotionEvent.ACTION_DOWN:
                dragDistance = (event.getPointerCount() == 1) ? 0f : 100f;
                dragTime = System.currentTimeMillis();
                break;
        }

        // Stored on every event, including downs and unmatched actions, so the next move compares
        // against the latest pointer set.
        prevNumOfPoints = numOfPoints;
        prevCenter = center;
        prevAvgDistance = avgDistance;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), bgPaint);

        // fgPaint is reused for the green and red markers, so the grid color is set again on each
        // draw.
        fgPaint.setColor(Color.GRAY);
        float spacing = gridSpacing * zoom;
        // Aligns grid lines to the child origin. Example: pan.x = 30, zoom 2, spacing 24 gives -60
        // % 24 = -12, so the first line is off-screen and the next is at 12. While zoom is not yet
        // fitted (-1) the spacing is negative and no grid is drawn.
        float offset = (-pan.x * zoom) % spacing;
        for (float x = offset; spacing > 0 && x <= getWidth(); x += spacing)
            canvas.drawLine(x, 0f, x, getHeight(), fgPaint);
        offset = (-pan.y * zoom) % spacing;
        for (float y = offset; spacing > 0 && y <= getHeight(); y += spacing)
            canvas.drawLine(0f, y, getWidth(), y, fgPaint);

        // Marks the child's left edge in green and its top edge in red, drawn only while on
        // screen.
        float x = -pan.x * zoom;
        if (x >= 0 && x <= getWidth()) {
            fgPaint.setColor(Color.GREEN);
            canvas.drawLine(x, 0f, x, getHeight(), fgPaint);
        }

        float y = -pan.y * zoom;
        if (y >= 0 && y <= getHeight()) {
            fgPaint.setColor(Color.RED);
            canvas.drawLine(0f, y, getWidth(), y, fgPaint);
        }
    }

}
