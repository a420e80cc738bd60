package com.dratarel.imagecache;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A request's identity is its url: requests with equal non-null urls are equal and share a hash
 * code.
 */
public final class ImageRequest {
	public Drawable drawable; // holds the requested drawable after loading was completed
	public String path; // the base path to the image. it will be concatenated with preconfigured parameters.
	public ImageView view; // this is the view which will receive the requested image
	public String url; // this is the cachable url (base path + parameters registered for the image number)

	public int imageId;
	public boolean storeInCache;
	public boolean absoluteUrl = false;
	
	public ImageRequest() {
		
	}

	@Override
	public final boolean equals(Object object) {
		if (url != null && object instanceof ImageRequest) {
			return (url.equals(((ImageRequest)object).url));
		} else return false;
	}
	@Override
	public final int hashCode() {
		if (url != null) 
			return url.hashCode();
		else return super.hashCode();
	}
	/**
	 * The main constructor is private, public constructors are 
	 * made for convenient usage. The request built here is stored in the cache.
	 */
	private ImageRequest(String path, ImageView view) {
		this.path = path;
		this.url = null;
		this.view = view;
		drawable = null;
		storeInCache = true;		
	}

	public ImageRequest(String path) {
		// The byte argument only selects the private overload, which leads to the main constructor
		// with no view.
		this(path, (byte) 0);
	}

	private ImageRequest(String path, byte unused) {
		this(path, (ImageView)null);
	}

	public ImageRequest(String path, ImageView view, byte unused) {
		this(path, view, '\0');
	}

	public ImageRequest(String path, ImageView view, char unused) {
		this(path, view);
	}
	
	/**
	 * Leaves url, view and drawable null and storeInCache false, so results of this request are
	 * not written to the cache.
	 */
	public ImageRequest(int imgNumber, String path) {
		this.imageId = imgNumber;
		this.path = path;
	}
}
