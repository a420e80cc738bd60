/*
 * Clickable span for newsletter links. A tap opens the URL in NewsWebView, passing it through the
 * static NewsManager.newsURL, or otherwise in an external app via ACTION_VIEW.
 */
package com.dratarel.news;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.dratarel.news.model.NewsManager;

/**
 * Funktion die für Linkausführung im Webview oder im Browser sorgt. 
 */
class NewsLinkSpan extends URLSpan {
	final NewsLetterActivity activity;
	final boolean openInWebView;
	final String url;
	
	NewsLinkSpan(NewsLetterActivity activity, String url, boolean openInWebView, String _url) {
		// Passing the URL to URLSpan keeps getURL in step with the click target;
		// NewsLetterActivity gives the same value for both URL arguments.
		super(url);
		this.activity = activity;
		this.openInWebView = openInWebView;
		this.url = _url;
	}

	@Override
	public void onClick(View view) {
		if (openInWebView) {
			NewsManager.newsURL = url;
			Intent ernahrungWebingIntent = new Intent(activity, NewsWebView.class);
			activity.startActivity(ernahrungWebingIntent);
		}
		else
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
