/*
 * Shows the view's cached local file whenever any message reaches this handler, whatever its
 * content.
 */
package com.dratarel.imagecache.ui;

import android.os.Handler;
import android.os.Message;

final class RemoteImageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		view.showLocalImage();
	}

	RemoteImageHandler(RemoteImageView view) {
		this.view = view;
	}

	final RemoteImageView view;
}
