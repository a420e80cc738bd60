package com.dratarel.news;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dratarel.news.model.NewsElement;

/**
 * Plays the YouTube video whose id is the content of a VIDEO element: in the YouTube app, or in
 * the browser if that fails.
 */
final class VideoClickListener implements View.OnClickListener {

	final NewsLetterActivity activity;
	final NewsElement element;

	VideoClickListener(NewsLetterActivity activity, NewsElement element) {
		this.activity = activity;
		this.element = element;
	}

	@Override
	public final void onClick(View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + element.content)));
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + element.content)));
		}
	}
}
