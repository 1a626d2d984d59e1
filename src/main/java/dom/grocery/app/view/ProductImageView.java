package dom.grocery.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.content.res.ResourcesCompat;

import dom.grocery.Product;
import dom.grocery.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Shows a product image downloaded in the background, with icons while loading or on error. It
 * supports pinch zoom and pan when touch is enabled, and shrinks as a parent ScrollView scrolls
 * down.
 */
public class ProductImageView extends View {

    private static final String LOG_TAG = "ProductImageView";

    private static final String BASE_IMAGE_URL = "https://image-repo.freshthyme.com/product_images/02/";

    private static final int CACHE_SIZE = 128;

    private static final int RETRIEVER_POOL_SIZE = 16;

    /**
     * Shared by every instance, so at most 16 downloads run at once and later ones wait in the
     * queue.
     */
    private static final ScheduledExecutorService backgroundExecutor = Executors.newScheduledThreadPool(RETRIEVER_POOL_SIZE);
    /**
     * Keyed by image URL. One Retriever per URL is shared by every view showing that image. The
     * map keeps insertion order, so the earliest inserted URL is dropped first.
     */
    private static final Map<String, Retriever> cache = new LinkedHashMap<String, Retriever>() {
        @Override
        protected boolean removeEldestEntry(final Map.Entry eldest) {
            // Evicts as soon as a 129th entry is added.
            return size() > CACHE_SIZE;
        }
    };

    private static final int LOADING_ICON_SIZE = 80;

    private String url;
    private Retriever retriever;
    private volatile Bitmap image;
    private boolean loading = false;
    private boolean error = false;
    private final Drawable defaultIcon;
    private final Drawable loadingIcon;
    private final Drawable notFoundIcon;

    private PointF pan;
    private float zoom;

    private boolean touchEnabled;
    private float dragDistance;
    private long dragTime;
    private int prevNumOfPoints;
    private PointF prevCenter;
    private float prevAvgDistance;

    private ScrollView parentScrollView;

    public ProductImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_default_product, context.getTheme());
        loadingIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_loading, context.getTheme());
        notFoundIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_404, context.getTheme());
        pan = new PointF(0, 0);
        zoom = 1.0f;
        touchEnabled = false;
    }

    public void setProduct(Product product) {
        setProduct(product, 0);
    }

    /**
     * Acts only when the URL changes, so rebinding the same product keeps the current image and
     * download. The delay, in ms, applies only when no Retriever exists yet for the URL. A null or
     * empty URL leaves the default icon showing.
     */
    public void setProduct(Product product, long delay) {
        String url = product.getImageURL();
        if (!Objects.equals(url, this.url)) {
            // Clear old image
            loading = false;
            error = false;
            // Detaches from the previous URL's Retriever, which cancels its download if no other
            // view waits on it.
            clear();
            // Begin retrieving the image if a URL was provided
            if (url != null && !url.isEmpty()) {
                Retriever retriever = cache.get(url);
                if (retriever == null) {
                    retriever = new Retriever(url, delay, this);
                    cache.put(url, retriever);
                } else {
                    // An existing Retriever either hands over its image at once or adds this view
                    // as a target.
                    retriever.addTarget(this);
                }
                this.retriever = retriever;
                loading = true;
            }
            this.url = url;
        }
    }

    /**
     * Leaves url null, so the next setProduct with any non-empty URL starts a fresh lookup. The
     * view leaves its own Retriever, even one the cache has evicted.
     */
    public void clear() {
        if (retriever != null) {
            retriever.removeTarget(this);
        }
        retriever = null;
        url = null;
        image = null;
        loading = false;
        error = false;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setParentScrollView(ScrollView view) {
        parentScrollView = view;
        // Redraws on every scroll so onDraw's shrink follows the scroll position.
        parentScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> invalidate());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event reach parent views.
        if (!touchEnabled) return false;
        // Count points
        int numOfPoints = event.getPointerCount();
        // Calculate center position and average distance to the points
        PointF center = new PointF(0, 0);
        // Center is the mean of all pointers, and avgDistance is their mean distance from it. For
        // example, fingers at (0,0) and (100,0) give center (50,0) and avgDistance 50.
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
                // Only when the pointer count is unchanged, so adding or lifting a finger doesn't
                // turn the center jump into a pan.
                if (numOfPoints == prevNumOfPoints) {
                    // Only zoom and pan while the parent ScrollView is scrolled to the top
                    if (parentScrollView.getScrollY() == 0) {
                        // Pan the image
                        pan.x += (prevCenter.x - center.x) / zoom;
                        // Movement is divided by zoom. For example, a 40 px drag at zoom 2 shifts
                        // pan by 20.
                        pan.y += (prevCenter.y - center.y) / zoom;
                        // Zoom the image
                        if (avgDistance > 0) {
                            // Zoom follows the change in finger spread. Going from 50 to 75
                            // multiplies it by 1.5. The floor of 1 keeps the image at least at its
                            // fitted size.
                            zoom *= avgDistance / prevAvgDistance;
                            if (zoom < 1) zoom = 1;
                            // Shifts pan with the zoom ratio so the area under the fingers stays
                            // roughly in place.
                            pan.x += (avgDistance / prevAvgDistance - 1) * center.x / zoom;
                            pan.y += (avgDistance / prevAvgDistance - 1) * center.y / zoom;
                        }
                        // Keep image within bounds: pan is in image pixels, and the view shows
                        // 1/zoom of the image. No image is drawn while it loads.
                        if (image != null) {
                            pan.x = Math.min(Math.max(pan.x, 0), image.getWidth() - image.getWidth() / zoom);
                            pan.y = Math.min(Math.max(pan.y, 0), image.getHeight() - image.getHeight() / zoom);
                        }
                        // Re-draw
                        this.invalidate();
                    } else if (avgDistance > 0){
                        // Scroll parent view using gesture
                        parentScrollView.setScrollY(getHeight() -
                                (int)(avgDistance / prevAvgDistance * (getHeight() - parentScrollView.getScrollY())));
                    }
                }
                // Update drag distance
                dragDistance += (float) Math.sqrt(Math.pow(center.x - prevCenter.x, 2) + Math.pow(center.y - prevCenter.y, 2));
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
        // Shrink the view as the parent scroll view scrolls down
        if (parentScrollView != null) {
            // Visible height, never below a quarter of the view. With height 800 and scrollY 700,
            // this gives max(100, 200) = 200 and scale 0.25. The result is centered horizontally
            // and bottom-aligned.
            int parentSize = Math.max(getHeight() - parentScrollView.getScrollY(), getHeight() / 4);
            float scale = parentSize / (float)getHeight();
            canvas.translate((getWidth() - parentSize) / 2, getHeight() - parentSize);
            canvas.scale(scale, scale);
        }

        // Show icons while no image is available
        if (image == null) {
            // The default icon fills the view. Status badges take an 80 px square in the
            // bottom-right corner.
            defaultIcon.setBounds(0, 0, getWidth(), getHeight());
            defaultIcon.draw(canvas);
            if (error) {
                notFoundIcon.setBounds(getWidth() - LOADING_ICON_SIZE, getHeight() - LOADING_ICON_SIZE, getWidth(), getHeight());
                notFoundIcon.draw(canvas);
            } else if (loading) {
                loadingIcon.setBounds(getWidth() - LOADING_ICON_SIZE, getHeight() - LOADING_ICON_SIZE, getWidth(), getHeight());
                // One full turn per second of wall-clock time. The invalidate below keeps
                // redrawing for as long as loading lasts.
                canvas.rotate(-360.0f * (System.currentTimeMillis() % 1000) / 1000f, getWidth() - LOADING_ICON_SIZE / 2, getHeight() - LOADING_ICON_SIZE / 2);
                loadingIcon.draw(canvas);
                invalidate();
            }
        } else {
            // Scale to fit screen
            canvas.scale((float)getWidth() / image.getWidth(), (float)getHeight() / image.getHeight());

            // Zoom and scroll with user interaction
            canvas.scale(zoom, zoom);
            canvas.translate(-pan.x, -pan.y);

            // Draw image
            canvas.drawBitmap(image, 0, 0, null);
        }
    }

    /**
     * Downloads one URL and pushes the result to every view in targets. Its fields are written
     * from the executor thread.
     */
    private static class Retriever {
        private final String url;
        private final Set<ProductImageView> targets;
        private volatile Bitmap image;
        private ScheduledFuture task;
        public Retriever(String url, long delay, ProductImageView target) {
            this.url = url;
            // Views join and leave on the main thread while the download thread reads the set.
            this.targets = ConcurrentHashMap.newKeySet();
            this.targets.add(target);
            task = backgroundExecutor.schedule(this::run, delay, TimeUnit.MILLISECONDS);
        }
        private void run() {
            try {
                long startTime = System.nanoTime();
                // Starts at 128 KiB and doubles whenever the next chunk would reach the end. For
                // example, a 130 KiB download grows it to 256 KiB.
                byte[] image = new byte[128 * 1024];
                int count = 0;
                // Download the image and check for PNG image data chunks
                // The image host's URL is a setting, the system property dom.grocery.images.url.
                try (InputStream in = new URL(System.getProperty("dom.grocery.images.url", BASE_IMAGE_URL) + url).openStream()) {
                    int current;
                    byte[] buffer = new byte[1024];
                    while((current = in.read(buffer)) > 0) {
                        // Ensure array is large enough
                        if (count + current >= image.length) {
                            byte[] swap = new byte[image.length * 2];
                            System.arraycopy(image, 0, swap, 0, count);
                            image = swap;
                        }
                        // Copy the buffer and increment the image size
                        System.arraycopy(buffer, 0, image, count, current);
                        count += current;
                        // Look for a PNG "IDAT" chunk marker
                        for (int n = 0; n < current-3; ++n) {
                            if (buffer[n] ==  73 && buffer[n+1] == 68 &&
                                    buffer[n+2] == 65 && buffer[n+3] == 84) {
                                // Show partially decoded image
                                Bitmap partial = BitmapFactory.decodeByteArray(image, 0, count);
                                // The decode may fail on incomplete data. loading stays true
                                // because more data follows.
                                if (partial != null) {
                                    this.image = partial;
                                    // Iterates a copy so targets can change during the loop.
                                    for (ProductImageView target : new HashSet<>(targets)) {
                                        target.image = this.image;
                                        target.loading = true;
                                        target.postInvalidate();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // Decode the entire image as a Bitmap
                this.image = BitmapFactory.decodeByteArray(image, 0, count);
                long endTime = System.nanoTime();
                Log.d(LOG_TAG, String.format("Got image from %s in %d ms\n", url, (endTime - startTime) / 1000000));
                // Display the final image Bitmap on the main thread
                for (ProductImageView target : new HashSet<>(targets)) {
                    target.image = this.image;
                    target.loading = false;
                    target.postInvalidate();
                }
            } catch (IOException e) {
                // Targets switch to the not-found icon, after a timeout too. The Retriever stays
                // cached. A task canceled while downloading has no targets left.
                Log.e(LOG_TAG, Log.getStackTraceString(e));
                // Unable to retrieve the image
                for (ProductImageView target : new HashSet<>(targets)) {
                    target.loading = false;
                    target.error = true;
                    target.postInvalidate();
                }
            }
        }
        /**
         * Once any image is held, even a partial one, it is handed over directly and no download
         * starts; while the download runs, the view also waits for the whole image. Otherwise a
         * finished task is rescheduled immediately.
         */
        public void addTarget(ProductImageView target) {
            if (image == null) {
                targets.add(target);
                if (task.isDone()) {
                    task = backgroundExecutor.schedule(this::run, 0, TimeUnit.MILLISECONDS);
                }
            } else {
                target.image = image;
                target.loading = !task.isDone();
                if (target.loading) targets.add(target);
                target.invalidate();
            }
        }
        /**
         * Cancels and uncaches only when the last target leaves and the task is still pending or
         * running. Finished retrievers stay cached for reuse.
         */
        public void removeTarget(ProductImageView target) {
            targets.remove(target);
            if (targets.isEmpty() && !task.isDone()) {
                task.cancel(true);
                cache.remove(url, this);
            }
        }
    }

}
