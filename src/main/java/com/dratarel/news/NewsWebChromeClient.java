/*
 * Chrome client for NewsWebView whose only change is the default video poster: the bitmap decoded
 * from the "empty" drawable, shown for video elements before playback.
 */
package com.dratarel.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.webkit.WebChromeClient;

import com.dratarel.vpmpreis.R;

final class NewsWebChromeClient extends WebChromeClient {
    final NewsWebView activity;
    
    NewsWebChromeClient(NewsWebView activity) {
            this.activity = activity;
    }
	
	@Override
	public final Bitmap getDefaultVideoPoster() {
		Drawable drawable = activity.getResources().getDrawable(R.drawable.empty);
		Bitmap b1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.empty);
        return b1;
    }
}
