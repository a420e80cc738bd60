/*
 * Handler that stores a received bitmap into its promotion's image cache on message code 41 and
 * ignores every other code.
 */
package com.dratarel.promotions.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class PromotionBitmapHandler extends Handler {

	final Promotion promotion;

	PromotionBitmapHandler(Promotion promotion) {
		super();
		this.promotion = promotion;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 41:
				promotion.image = (Bitmap) msg.obj;
				break;
		}
	}

}
