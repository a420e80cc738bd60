/*
 * Process-wide singleton in front of the image cache. Callers register URL parameters per image
 * number and then ask for images by path. A path plus its parameter string forms the cache URL,
 * and that URL's hashCode keys the ImageDbAdapter rows. On a miss the request goes to
 * QueueManager, whose loader threads call deliverImage; deliverImage stores the image and posts a
 * Message to the registered Handler. The cache table is emptied whenever the singleton is created.
 * getInstance also reads the saved quality and detects Wi-Fi, and together these choose the
 * quality strings.
 */
package com.dratarel.imagecache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;

final public class ImageManager {

	public static Drawable noFile = null;
	/**
	 * While this is empty, loadImage returns noFile without touching the cache or the queue.
	 */
	public static String prefixUrl = "";
	
	public static final int MESSAGE_CODE_RECEIVED_UNKNOWN = 0;
	
	// image number whose path is used as is, without registered parameters
	private static final int FOREIGN_IMAGE = -11;
	
	/**
	 * Set only when getInstance creates the instance.
	 */
	public static boolean WIFI;

	public static final int MIN_CACHE_SIZE = 50;
	
	/**
	 * Set to true by the adapter and loaders on OutOfMemoryError; nothing here clears it.
	 */
	public static boolean outOfMemoryProblem = false;

	private static final String LIST_HI_QUALITY = "0.7";
	private static final String LIST_LOW_QUALITY = "0.4";
	private static final String LOG_TAG = "ImageManager";
	private static final String DETAIL_HI_QUALITY = "0.9";
	private static final String DETAIL_LOW_QUALITY = "0.5";
	
	private static ImageManager instance;
	protected Handler handler;
	protected QueueManager queue;
	private ImageQuality quality = ImageQuality.HI;
	private ImageDbAdapter database;
	private int cacheSize;
	/**
	 * Holds ImageEntry objects in registration order; registerEntry replaces an existing entry, so
	 * each id appears at most once.
	 */
	protected ArrayList entries;

	private ImageManager() {
		queue = new QueueManager(this);
		entries = new ArrayList();
		database = new ImageDbAdapter();
		SessionState.attachDatabase(database);
		database.clearData();
	}

	public final static ImageManager getInstance(Context ctx) {
		
		if (instance == null) {
			instance = new ImageManager();
			// valueOf throws IllegalArgumentException unless the stored string is exactly "LOW" or
			// "HI".
			String quality = AppPreferences.getString2(ctx, "img_quality");
			if (quality == null) instance.quality = ImageQuality.HI;
			else instance.quality = ImageQuality.valueOf(quality);
		
			WIFI = false;
			ConnectivityManager connectMan = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectMan != null) {
				NetworkInfo info = connectMan.getActiveNetworkInfo();
				// WIFI is true only when the active network is Wi-Fi and connected.
				if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
					WIFI = true;
				}
			}
		}

		return instance;
	}

	private int indexOfEntry(int id) {
		int result = -1;
		for (int i=0; i<entries.size(); i++)
			if (((ImageEntry)entries.get(i)).id == id) {
				result = i; break;
			}
		return result;
	}
	
	private String getParams(int id) {
		// An unregistered id yields "", which leaves the path unchanged.
		String result = "";
		for (int i=0; i<entries.size(); i++)
			if (((ImageEntry)entries.get(i)).id == id) {
				result = ((ImageEntry)entries.get(i)).params; break;
			}
		return result;
	}
	
	/**
	 * Returns noFile at once while no prefix is set. On a cache miss the request is queued, at the
	 * head when head is true, and noFile is returned until a loader delivers the image through the
	 * handler.
	 */
	public final Drawable loadImage(int imageNumber, ImageRequest request, boolean head) {
		Drawable result = ImageManager.noFile;

		if (ImageManager.prefixUrl == null || ImageManager.prefixUrl.length() == 0)
			return result;

		// This overwrites request.url, and the same url later keys the stored image in
		// deliverImage.
		if (imageNumber != FOREIGN_IMAGE) 
			request.url = request.path + getParams(imageNumber);
		// The key is a hashCode, so two URLs with equal hashes share cache rows.
		Drawable image = database.loadDrawable(request.url.hashCode());
		if (image == null) {
			// Each miss enqueues the request again; nothing here removes duplicate requests.
			queue.enqueue(request, head);
		} else result = image;

		return result;
	}
	
	public final Drawable loadImageByUrl(String url) {
		// Number 9 goes through getParams like any other number; with no entry 9 the url is the
		// bare path.
		return loadImage(9, new ImageRequest(url), true);
	}

	public final void setCacheSize(int size) {
		this.cacheSize = size;
	}
	
	public final void registerEntry(int id, String pool, int height, int width, 
			String mode, int msgReceived) {
		
		// Example: registerEntry(3, "a", 0, 200, "0.7", 5) stores
		// "&pool=a&height=1000&width=200&quality=0.7".
		StringBuffer entry = new StringBuffer();
		if (pool != null) {
			entry.append("&pool=");
			entry.append(pool);
		}
		
		if (height > 0) {
			entry.append("&height=");
			entry.append(height);
		} else {
			entry.append("&height=");
			entry.append(1000);
		}
		
		if (width > 0) {
			entry.append("&width=");
			entry.append(width);
		} else {
			entry.append("&width=");
			entry.append(1000);
		}
		
		if (mode != null && mode.length() > 0) {
			entry.append("&quality=");
			entry.append(mode);
		}

		int index = indexOfEntry(id);
		if (index >= 0) {
			entries.set(index, new ImageEntry(id, entry.toString(), msgReceived));
		} else entries.add(new ImageEntry(id, entry.toString(), msgReceived));
	}
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Synchronized, so the loader threads store and post one request at a time.
	 */
	protected final synchronized void deliverImage(ImageRequest request) {
		if (request.storeInCache && request.drawable != null) {
			database.storeDrawable(request.drawable, request.url.hashCode());
		}
		if (handler != null) {
			// A successful load posts the request with its entry's code; a failed one posts
			// what=100 with no request.
			if (request.drawable != null) {
	    		Message msg = handler.obtainMessage(getMsgCode(request.url), request);
	    		handler.sendMessage(msg);
	    	} else handler.sendMessage(handler.obtainMessage(100));
		}
	}
	
	public final void setQuality(ImageQuality quality) {
		this.quality = quality;
	}
	
	private int getMsgCode(String url) {
		for (int i=0; i<entries.size(); i++) {
			// The first entry whose params string appears in the URL wins, so the order of
			// registration matters when one params string contains another. 0 equals
			// MESSAGE_CODE_RECEIVED_UNKNOWN.
			if (url.indexOf(((ImageEntry)entries.get(i)).params) >= 0) return ((ImageEntry)entries.get(i)).messageCode;
		}
		return 0;
		
	}
	
	public final void setCredentials(String user, String password) {
		queue.setCredentials(user, password);
	}

	public final byte[] loadBytes(int imageNumber, String path) {
		String url = (imageNumber != FOREIGN_IMAGE) ? path + getParams(imageNumber) : path;
		return database.loadImageData(url.hashCode());
	}
	
	public final String getListQuality() {
		// Example: HI on Wi-Fi gives "0.7"; HI without Wi-Fi, or LOW, gives "0.4".
		return ((quality == ImageQuality.HI && ImageManager.WIFI) ? LIST_HI_QUALITY : LIST_LOW_QUALITY);
	}
	
	public final String getDetailQuality() {
		return ((quality == ImageQuality.HI && ImageManager.WIFI) ? DETAIL_HI_QUALITY  : DETAIL_LOW_QUALITY);
	}

	public final boolean hasCachedImage(int imageNumber, String path) {
		
		String url = (imageNumber != FOREIGN_IMAGE) ? path + getParams(imageNumber) : path;
		int found = database.findRowId(url.hashCode());
		return (found >= 0);

	}
	
	public final ImageQuality getQuality() {
		return quality;
	}
	
	public final String buildUrl(int imgNumber, String path) {
		String sub = path + getParams(imgNumber);
		// Cache keys are built from path plus params only; prefixUrl is added just here, and in
		// the loader for requests that are not absolute.
		return prefixUrl + sub;
	}
	
	public final int getCacheSize() {
		// A cacheSize of 0 falls back to 50.
		return (cacheSize != 0) ? cacheSize : MIN_CACHE_SIZE;
	}
	
	public final void reset() {
		// Only the quality and the credentials are reset; entries, prefixUrl and cached rows stay.
		instance.quality = ImageQuality.HI;
		queue.setCredentials(null,null);
	}

}
