/*
 * Full-screen WebView for internal newsletter links. onCreate sets up zoom, JavaScript, plugins
 * and both clients, and onResume loads the URL that NewsLinkSpan stored in NewsManager.newsURL.
 * Tapping the header closes it through NewsWebViewCloseListener.
 */
package com.dratarel.news;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dratarel.common.HeaderView;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.news.model.NewsManager;
import com.dratarel.vpmpreis.R;

/**
 * Öffnet interne Links in einem WebView.
 */
public class NewsWebView extends Activity {
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a session no layout is set and webView stays null, so onResume repeats the
		// check.
		if(!SessionState.isInitialized())
			return;
		
		setContentView(R.layout.act_ernaehrung_web);

		HeaderView header = (HeaderView) findViewById(R.id.ernaehrung_header);
		header.setTitle(R.string.header_news);
		header.setOnClickListener(new NewsWebViewCloseListener(this));

		VPApp.applyFont(header);

		webView = (WebView) findViewById(R.id.ernaehrung_webview);
		WebSettings websettings = webView.getSettings();
		websettings.setBuiltInZoomControls(true);
		websettings.setSupportZoom(true);
		websettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new NewsWebChromeClient(this));
		websettings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new NewsWebViewClient(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (SessionState.isInitialized()) {
			String url = NewsManager.newsURL;
			
			// The old page and the in-memory cache are cleared before every load; passing false
			// keeps the disk cache.
			webView.clearView();
			webView.clearCache(false);
	
			webView.loadUrl(url);
		}
	}
}
