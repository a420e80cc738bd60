/*
 * Runnable posted to a RemoteImageView that copies the view's local URI into its NewsElement's
 * note when the view's queue runs it, later than NewsLetterActivity's immediate read.
 */
package com.dratarel.news;

import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.news.model.NewsElement;

final class NewsImageUpdater implements Runnable {
	final NewsLetterActivity activity;
	final NewsElement block;
	final RemoteImageView imageView;
	
	NewsImageUpdater(NewsLetterActivity activity, NewsElement block, RemoteImageView imageView) {
		this.activity = activity;
		this.block = block;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		block.note = imageView.getLocalURI();
	}
}
