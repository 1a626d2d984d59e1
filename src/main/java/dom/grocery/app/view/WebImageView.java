package dom.grocery.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import dom.grocery.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Nacin za asinhrono povlacenje slik sa interneta brez uporabe zunanjih knjiznic.
 */
public class WebImageView extends View {
	/**
	 * Tag for the log lines written by Retriever.
	 */
	private static final String LOG_TAG = "WebImageView";
	
	private static final int CACHE_SIZE = 128;
	private static final int THREAD_POOL_SIZE = 16;
	
	private static final int LOADING_ICON_SIZE = 50;
	private static final int LOADING_ICON_PERIOD_MS = 1000;	// ena sekunda za cikel ikone kolesca
	
	private static final int METHOD_FIT = 0;
	private static final int METHOD_FILL = 1;
	private static final int METHOD_STRETCH = 2;
	private static final int METHOD_COUNT = 3;
	
	private static final ScheduledExecutorService backgroundExecutor = Executors.newScheduledThreadPool(THREAD_POOL_SIZE);
	/**
	 * Shared by every view and keyed by URL. The map keeps insertion order, so once it holds more
	 * than 128 entries the earliest inserted URL is dropped.
	 */
	private static final Map<String, Retriever> cache = new LinkedHashMap<String, Retriever>() {
		@Override 
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > CACHE_SIZE;
		}
	};
	private static Drawable defaultFallbackIcon;
	private static Drawable loadingIcon;
	private static Drawable notFoundIcon;

	private String url;
	private int scaleMethod;
	private Drawable fallbackIcon;
	private Bitmap image;
	private boolean loading;
	private boolean error;

	public WebImageView (Context context) {
		this(context, null);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The three icons are loaded once, from the first view's context and theme, and are then
		// shared by all instances.
		if (defaultFallbackIcon == null) {
			defaultFallbackIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_default_product, context.getTheme());
			loadingIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_loading, context.getTheme());
			notFoundIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_404, context.getTheme());
		}
		this.fallbackIcon = defaultFallbackIcon;
		this.scaleMethod = METHOD_FIT;
	}

	/**
	 * Nastavi URL od slike, ki jo zelimo prenesti.
	 *
	 * @param url Vhodni string URLja slike.
	 */
	public void setURL(String url) {
		// ce je prejsnji URL enak trenutnemu, ne nardi nic
		if (Objects.equals(url, this.url))
			return;
		
		// pocisti prejsnjo sliko
		clear();
		
		// posodobi URL
		if (url != null && !url.isEmpty()) {
			// All views showing the same URL share one Retriever, so the image is downloaded once
			// while it stays cached. A null or empty URL leaves the view on its fallback icon.
			Retriever retriever = cache.get(url);
			if (retriever == null) {
				retriever = new Retriever(url, 0, this);
				cache.put(url, retriever);
			} else {
				retriever.addTarget(this);
			}
			loading = image == null;
		}
		// This is assigned only after clear(), which looks up the retriever by the previous URL.
		this.url = url;
	}

	/**
	 * Nastavi URL od slike, ki jo zelimo prenesti, z odlogom.
	 *
	 * @param url Vhodni string URLja slike.
	 * @param delay Cas odloga v milisekundah, preden se sprozi prenos slike.
	 */
	public void setURL(String url, long delay) {
		// ce je prejsnji URL enak trenutnemu, ne nardi nic
		if (Objects.equals(url, this.url))
			return;

		// pocisti prejsnjo sliko
		clear();

		// posodobi URL
		if (url != null && !url.isEmpty()) {
			Retriever retriever = cache.get(url);
			if (retriever == null) {
				retriever = new Retriever(url, delay, this);
				cache.put(url, retriever);
			} else {
				retriever.addTarget(this);
			}
			loading = image == null;
		}
		this.url = url;
	}

	/**
	 * Nastavi fallback rendrano ikono. Vstaviti je treba Drawable.
	 *
	 * @param fallbackIcon Vhodni Drawable fallback ikone.
	 */
	public void setFallbackIcon(Drawable fallbackIcon) {
		this.fallbackIcon = fallbackIcon;
		invalidate();
	}

	/**
	 * Nastavi nacin prikazovanja slike.
	 *
	 * @param scaleMethod celo stevilo metode: METHOD_FIT ali METHOD_FILL ali METHOD_STRETCH
	 */
	public void setScaleMethod(int scaleMethod) {
		if (scaleMethod < 0 || scaleMethod >= METHOD_COUNT)
			throw new IllegalArgumentException("Invalid scale method: "+scaleMethod);

		this.scaleMethod = scaleMethod;
		invalidate();
	}

	/**
	 * Izbristi trenutno sliko in resetiraj nastavitve povezane na rendrano sliko iz URLja.
	 */
	public void clear() {
		// Detaching from the old retriever keeps a late download from overwriting this view's new
		// state.
		Retriever retriever = cache.get(url);
		if (retriever != null)
			retriever.removeTarget(this);
		this.image = null;
		this.loading = false;
		this.error = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int dx, w, dy, h;

		if (scaleMethod == METHOD_STRETCH){
			dx = dy = 0;
			w = getWidth();
			h = getHeight();
		} else {
			// izracunaj skalo slike tako, da se fitta v prostor
			final double ratio;
			if (image == null)
				ratio = (double) fallbackIcon.getIntrinsicWidth() / fallbackIcon.getIntrinsicHeight();
			else
				ratio = (double) image.getWidth()/image.getHeight();
			final double screenRatio = (double) getWidth()/getHeight();

			// Example: a 200x100 image (ratio 2) in a 100x100 view (ratio 1) gives w=100, h=50,
			// dx=0 and dy=25, centred vertically.
			if (ratio >= screenRatio) {
				w = getWidth();
				h = (int) Math.round(w/ratio);
				dx = 0;
				dy = (getHeight()-h)/2;
			} else {
				h = getHeight();
				w = (int) Math.round(h*ratio);
				dx = (getWidth()-w)/2;
				dy = 0;
			}
		}

		if (image == null) {
			fallbackIcon.setBounds(dx, dy, w+dx, h+dy);
			fallbackIcon.draw(canvas);
		} else {
			// narisi bitmapo, scale in translate canvasa na pravo mesto
			canvas.save();
			canvas.translate(dx, dy);
			canvas.scale((float) w/image.getWidth(), (float) h/image.getHeight());
			canvas.drawBitmap(image, 0, 0, null);
			canvas.restore();
		}

		// The error icon takes precedence over the spinner. Both sit in the bottom-right 50x50
		// corner.
		if (error) {
			notFoundIcon.setBounds(getWidth()-LOADING_ICON_SIZE, getHeight()-LOADING_ICON_SIZE, getWidth(), getHeight());
			notFoundIcon.draw(canvas);
		} else if (loading) {
			loadingIcon.setBounds(getWidth()-LOADING_ICON_SIZE, getHeight()-LOADING_ICON_SIZE, getWidth(), getHeight());
			// The angle is (-t mod 1000) * 360 / 1000, in the range (-360, 0]. With t ending in
			// 250 it is -90 degrees, giving one counter-clockwise turn per second around the icon
			// centre.
			canvas.rotate(360*(-System.currentTimeMillis()%LOADING_ICON_PERIOD_MS)/((float) LOADING_ICON_PERIOD_MS), getWidth()-LOADING_ICON_SIZE/2f, getHeight()-LOADING_ICON_SIZE/2f);
			loadingIcon.draw(canvas);
			// Invalidating from onDraw schedules the next frame, so the spinner keeps animating
			// until loading is cleared.
			invalidate();
		}
	}

	private static class Retriever {
		private final String url;
		private final List<WebImageView> targets;
		private Bitmap image;
		private ScheduledFuture<?> task;

		public Retriever(String url, long delay, WebImageView target) {
			this.url = url;
			targets = new ArrayList<>();
			targets.add(target);
			// With delay 0 the download starts as soon as a pool thread is free.
			task = backgroundExecutor.schedule(this::run, delay, TimeUnit.MILLISECONDS);
		}

		private void run() {
			try {
				long time = System.nanoTime();

				// Starts at 128 KiB and doubles when full. Each read is at most 1 KiB, so one
				// doubling is always enough.
				byte[] bytes = new byte[1<<17];
				int size = 0;
				try (InputStream istream = new URL(url).openStream()) {
					// potegne bajte v isto bajtno vrsto
					byte[] buffer = new byte[1<<10];
					int read;
					while ((read = istream.read(buffer)) > 0) {
						final int newSize = size+read;
						if (newSize >= bytes.length) {
							final byte[] newBytes = new byte[bytes.length*2];
							System.arraycopy(bytes, 0, newBytes, 0, size);
							bytes = newBytes;
						}
						System.arraycopy(buffer, 0, bytes, size, read);

						// preveri, ali prebrani bajti vsebujejo PNG IDAT blok
						for (int i=0; i<read-3; i++) {
							// When a chunk contains an IDAT marker, all bytes received so far are
							// decoded so a partial image can be shown while loading stays true.
							// The break limits this to one decode per chunk.
							if (buffer[i] == 'I' && buffer[i+1] == 'D' && buffer[i+2] == 'A' && buffer[i+3] == 'T') {
								// poskusi dekodirati do zdaj prenesen del slike in ga ze prikazati
								Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, newSize);
								if (image != null) {
									this.image = image;
									updateAllTargets(true, false);
								}
								break;
							}
						}
						// size advances only after the partial decode, which uses newSize
						// directly.
						size = newSize;
					}
				}
				// If decoding fails this is null, and targets get no image and no error flag.
				image = BitmapFactory.decodeByteArray(bytes, 0, size);
				Log.d(LOG_TAG, String.format("Got image from %s in %d ms\n", url, (System.nanoTime()-time)/1000000));
				updateAllTargets(false, false);
			} catch (InterruptedIOException ignored) {

			} catch (IOException e) {
				// Other I/O failures mark every target with an error. An InterruptedIOException,
				// raised when removeTarget cancels the task, updates no view.
				Log.e(LOG_TAG, Log.getStackTraceString(e));
				updateAllTargets(false,true);
			}
		}
			
		/**
		 * The targets are read and changed only under the retriever's lock, since views join and
		 * leave on the main thread while this runs on the download thread. A finished download
		 * lets go of its views, so the static cache keeps no screen that is gone.
		 */
		private synchronized void updateAllTargets(boolean loading, boolean error) {
			for (int i=targets.size()-1; i>=0; i--) {
				WebImageView target = targets.get(i);
				target.image = image;
				target.loading = loading;
				target.error = error;
				// This runs on the download thread, so it uses postInvalidate rather than
				// invalidate.
				target.postInvalidate();
			}
			if (!loading)
				targets.clear();
		}

		public synchronized void addTarget(WebImageView target) {
			targets.add(target);
			if (image == null) {
				// A running task already covers the new target. Only a task that finished without
				// an image, for example after an error, is started again.
				if (task.isDone())
					task = backgroundExecutor.schedule(this::run, 0, TimeUnit.MILLISECONDS);		// ce je task koncal, ga znova zazenemo
			} else {
				target.image = image;
				target.loading = false;
				target.error = false;
				target.postInvalidate();
				// Only a running download, showing a partial image, still has more to hand over.
				if (task.isDone())
					targets.remove(target);
			}
		}
		
		public synchronized void removeTarget(WebImageView target) {
			targets.remove(target);
			// A finished retriever stays cached with its bitmap. Only a running one with no
			// remaining viewers is cancelled and evicted.
			if (targets.isEmpty() && !task.isDone()) {				// ustavi nalogo in odstrani iz cache-a, ce ni vec targetov
				task.cancel(true);
				cache.remove(url);
			}
		}
	}
}
