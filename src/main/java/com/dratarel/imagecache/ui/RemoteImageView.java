package com.dratarel.imagecache.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dratarel.common.calls.RequestQueue;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.vpmpreis.R;

import java.io.File;

/**
 * ImageView that loads its picture from a remote URL or from a pool and image ID and caches it as
 * a file under the external cache directory. An existing cache file is shown at once and no
 * download is queued.
 */
public class RemoteImageView extends ImageView {
	public static final String GS_POOL = "GIFT_CERTIFICATE_IMAGE";
	public static final String COUPON_POOL = "COUPON_IMAGE";
	public static final String OFFER_POOL = "RETAILER_OFFER_IMAGE";
	public static final String OFFER_GROUP_POOL = "RETAILER_OFFER_GROUP_IMAGE";
	public static final String TEASER_POOL = "RETAILER_TEASER_IMAGE";
	public static final String FLYERS_POOL = "RETAILER_FLYER_IMAGE";
	public static final String FRIENDS_POOL = "USER_IMAGE";
	public static final String RECIPE_POOL = "RECIPE_IMAGE";
	public static final String RETAILER_SHOP_POOL = "RETAILER_SHOP_IMAGE";
	public static final String POOL_NEWSLETTER_IMAGE = "NEWSLETTER_IMAGE";
	public static final String LINK_POOL = "LINK_STRUCTURE_IMAGE";
	
	private static final String LOG_TAG = "RemoteImageView";
	public static final int MIN_DIMENSION = 50;
	/**
	 * The delay before loading an image when the request image id is not present locally
	 * in ms
	 */
	private static final long CHECK_LOADED_STANDOFF = 1000 * 60;

	protected String remoteUrl;
	protected String localPath;
	protected final String urlTemplate;
	protected ImageDownloadTask loadTask;

	protected int urlHash;
	Drawable emptyDrawable;
	protected Context context;

	public int height;
	public int width;
	protected String poolName;
	public String imageId;
	protected boolean loaded;
	private boolean stretchedIV;

	Handler handler;

	public RemoteImageView(Context context) {
		super(context);
		this.context = context;

		// The bracketed placeholders are filled by plain string replacement in loadImage and
		// PoolLayoutListener.
		urlTemplate = VersionChecker.getImageDownloadUrl()
				+ "?pid=[IMAGE_ID]&pool=[POOL]&height=[HEIGHT]&width=[WIDTH]&quality=1.0";

		loadTask = null;
		height = MIN_DIMENSION;
		width = MIN_DIMENSION;
		// Stays -1 until setRemoteURI accepts a URL starting with "http".
		urlHash = -1;
		poolName = null;
		imageId = null;
		emptyDrawable = null;
		loaded = false;

		handler = new RemoteImageHandler(this);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		// emptyDrawable is set after delegating because the three-argument constructor resets it
		// to null.
		this(context, attrs, 0);
		this.context = context;
		this.emptyDrawable = context.getResources().getDrawable(R.drawable.empty);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		urlTemplate = VersionChecker.getImageDownloadUrl()
				+ "?pid=[IMAGE_ID]&pool=[POOL]&height=[HEIGHT]&width=[WIDTH]&quality=1.0";

		loadTask = null;
		height = MIN_DIMENSION;
		width = MIN_DIMENSION;
		urlHash = -1;
		poolName = null;
		imageId = null;
		emptyDrawable = null;
		loaded = false;

		handler = new RemoteImageHandler(this);
	}

	/**
	 * Reads only the bounds first, then decodes with a sample size. Example: 1000x600 with a
	 * 250x200 request gives ratios round(600/200)=3 and round(1000/250)=4. The smaller, 3, is
	 * used, so neither side drops far below its request. A zero request dimension gives an
	 * infinite ratio, which rounds to Integer.MAX_VALUE, so the other dimension decides.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			int widthRatio;
			inSampleSize = Math.round((float) height / reqHeight);
			widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = inSampleSize <= widthRatio ? inSampleSize : widthRatio;
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Start the actual loading
	 * 
	 * @param lowPriority
	 *            Should the download be low priority?
	 */
	void startLoad(boolean lowPriority) {
		// At most one task is queued per view. showLocalImage clears loadTask, which allows a
		// later call to queue again.
		if (loadTask == null) {
			loadTask = new ImageDownloadTask(remoteUrl, localPath, handler);
			RequestQueue rq = RequestQueue.getInstance();

			// A low-priority load is queued at 99, any other at 100.
			if (lowPriority)
				rq.addRequest(loadTask, 99);
			else
				rq.addRequest(loadTask, 100);
		}
	}

	/**
	 * Get the local URI (may not be set).
	 * 
	 * @return the local URI
	 */
	public final String getLocalURI() {
		return localPath;
	}

	/**
	 * Provide a remote URL (http:///...) for loading the image
	 * 
	 * @param imageURL
	 *            The URL to load
	 */
	public final void loadWhenLaidOut(String imageURL) {
		// The measured size is only known after layout. The listener removes itself after its
		// first call.
		ViewTreeObserver vto = this.getViewTreeObserver();

		UrlLayoutListener listener = new UrlLayoutListener(this, imageURL);
		vto.addOnGlobalLayoutListener(listener);
	}

	/**
	 * Provide a pool name and an image ID for loading the image
	 * 
	 * @param pool
	 *            The pool name
	 * @param imageId
	 *            The image ID
	 * @param prioLow
	 *            Should the loading have low priority?
	 */
	public final void loadPoolImageWhenLaidOut(String pool, String imageId, boolean prioLow) {
		// Only pool and ID are stored here. The URL is built once layout has run.
		this.poolName = pool;
		this.imageId = imageId;

		ViewTreeObserver vto = this.getViewTreeObserver();

		PoolLayoutListener listener = new PoolLayoutListener(this, pool, imageId, prioLow);
		vto.addOnGlobalLayoutListener(listener);
	}

	/**
	 * Provide a pool name and an image ID for loading in a given size
	 * 
	 * @param pool
	 *            The pool name
	 * @param imageId
	 *            The image ID
	 * @param prioLow
	 *            Should the loading have low priority?
	 * @param w
	 *            width of the image
	 * @param h
	 *            height of the image
	 */
	public final void loadImage(String pool, String imageId, boolean prioLow, int w, int h) {
		// The given size is used as is, without waiting for layout and without the MIN_DIMENSION
		// floor.
		height = h;
		width = w;

		// setRemoteURI ignores values not starting with "http". remoteUrl then keeps its earlier
		// value.
		setRemoteURI(urlTemplate.replace("[POOL]", pool).replace("[IMAGE_ID]", imageId).replace("[HEIGHT]", "" + height)
				.replace("[WIDTH]", "" + width));

		// The file is named by the URL hash, so the same ID at another size is cached as a
		// separate file.
		localPath = context.getExternalCacheDir() + "/.remote-image-cache/" + urlHash + ".jpg";
		if (remoteUrl != null) {
			final File f = new File(localPath);

			if (f.exists())
				showLocalImage();
			else {
				if (emptyDrawable != null)
					setImageDrawable(emptyDrawable);

				// After CHECK_LOADED_STANDOFF (60 000 ms), this queues a low-priority load if
				// nothing has been shown yet. It has no effect while loadTask is still pending.
				final RemoteLoadRunnable r = new RemoteLoadRunnable(this);
				handler.postDelayed(r, CHECK_LOADED_STANDOFF);

				// The cache directory must exist before the download writes into it.
				f.getParentFile().mkdirs();
				startLoad(prioLow);
			}
		}
	}

	/**
	 * Actually request the image from the server
	 */
	protected final void requestDownload() {
		// Always queued at 99, the low-priority value used by startLoad.
		if (loadTask == null) {
			loadTask = new ImageDownloadTask(remoteUrl, localPath, handler);
			RequestQueue.getInstance().addRequest(loadTask, 99);
		}
	}

	protected void showLocalImage() {
		try {
			loadTask = null;
			// Returns null for a missing or undecodable file. loaded then stays false, so the
			// delayed runnable can queue another load.
			final Drawable d = Drawable.createFromPath(localPath);
			if (d != null) {
				setImageDrawable(d);
				loaded = true;
			}

		} catch (OutOfMemoryError t) {
			// Try to load a smaller input image
			try {
				// After running out of memory, this retries at half and then a quarter of the
				// current size. loaded is not set on these paths.
				setImageBitmap(decodeSampledBitmap(localPath, width / 2, height / 2));
			} catch (OutOfMemoryError t2) {
				setImageBitmap(decodeSampledBitmap(localPath, width / 4, height / 4));
			}
		}
	}

	@Override
	protected void onMeasure(int wMS, int hMS) {
		super.onMeasure(wMS, hMS);
		// Stretched mode keeps the measured width and derives the height from the drawable's
		// aspect ratio. Example: a 400x200 drawable in a width of 300 gives a height of 300 * 200
		// / 400 = 150.
		if (stretchedIV) {
			Drawable d = getDrawable();

			if (d != null)
				if (getVisibility() == View.VISIBLE) {
					int h = d.getIntrinsicHeight();
					int w = d.getIntrinsicWidth();

					// Drawables without an intrinsic size report -1 and keep the default
					// measurement.
					if ((h > 0) && (w > 0)) {
						int width = MeasureSpec.getSize(wMS);

						int height = (int) ((double) h * width / w);

						setMeasuredDimension(width, height);
					}
				}
		}
	}

	/**
	 * Set the empty drawable for this view
	 * 
	 * @param emptyDrawable
	 *            The drawable
	 */
	public void setEmptyDrawable(Drawable emptyDrawable) {
		this.emptyDrawable = emptyDrawable;
	}

	/**
	 * Set a local file to show
	 * 
	 * @param path
	 *            The file path
	 */
	public void setLocalURI(String path) {
		localPath = path;
	}

	/**
	 * Set the remote URI to use for retrieving the image
	 * 
	 * @param uri
	 *            The URI
	 */
	public void setRemoteURI(String uri) {
		if (uri.startsWith("http")) {
			remoteUrl = uri;
			urlHash = remoteUrl.hashCode();
			// The sign is removed so the file name has no minus sign. Integer.MIN_VALUE stays
			// negative because its negation overflows.
			urlHash = urlHash < 0 ? urlHash * -1 : urlHash;
		}
	}

	/**
	 * Define if this image has a stretched view
	 * 
	 * @param stretchedIV
	 *            true or false
	 */
	public void setStretchedIV(boolean stretchedIV) {
		this.stretchedIV = stretchedIV;
	}
}
