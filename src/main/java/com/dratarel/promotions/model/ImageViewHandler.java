/*
 * Handler that puts a bitmap carried in a message with code 41 straight into an ImageView. It
 * ignores every other code and does not cache the bitmap on the promotion.
 */
package com.dratarel.promotions.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageViewHandler extends Handler {

	final ImageView imageView;
	final Promotion promotion;

	ImageViewHandler(Promotion promotion, ImageView im) {
		super();
		this.promotion = promotion;
		this.imageView = im;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 41:
				imageView.setImageBitmap((Bitmap) msg.obj);
				break;
		}
	}

}
