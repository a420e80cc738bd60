/*
 * Renders NewsManager.selectedNews as one HTML page in a WebView: the formatted date
 * right-aligned, the title as a heading, then the body text, all in the app text colour. Link taps
 * on the page are decided by NewsDetailWebViewClient.
 */
package com.dratarel.news;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableString;
import android.webkit.WebView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.news.model.NewsManager;
import com.dratarel.vpmpreis.R;

public class NewsDetailAct extends VpActivity {
	private static final String LOG_TAG = NewsDetailAct.class.getSimpleName();
	
	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_news);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!SessionState.isInitialized()){
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// Without a session the activity finishes before any content is set.
			finish();
			return;
		}
		
		setContentView(R.layout.act_news_detail);
		setInnerPadding(0);
		final WebView webView = (WebView)findViewById(R.id.wv_news_detail);
		
		String color = getResources().getString(R.color.vp_text).toUpperCase();
		// Turns an ARGB resource string into a CSS RGB colour, so "#ffaabbcc" uppercased to
		// "#FFAABBCC" becomes "#AABBCC".
		String textColor = color.replace("#FF", "#");
		
		String text = NewsManager.selectedNews.getText();
		// Text without any closing tag is taken as plain text; Html.toHtml escapes it and wraps it
		// in paragraph markup.
		if (!text.contains("</"))
			text = Html.toHtml(new SpannableString(text));
		
		String html = "<div style=\"text-align: right; color: "+textColor+"\">" + NewsManager.selectedNews.formatDate() + "</div>";
		html += "<h3 style=\"color: "+textColor+"\">" + NewsManager.selectedNews.getTitle() + "</h3>";
		html += "<div style=\"color: "+textColor+"\">" + text + "</div>";
		
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// A transparent background lets the activity background show behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new NewsDetailWebViewClient(this));
	}
}
