/*
 * WebView client used by NewsWebView and by the newsletter fallback WebViews. It keeps "#int"
 * links inside the WebView and sends other tapped links to external apps. It also answers HTTP
 * auth requests and hands PDF and YouTube video-info loads to other apps.
 */
package com.dratarel.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NewsWebViewClient extends WebViewClient {
    private final static String LOG_TAG = "NewsWebView";

    private Context context = null;
    
    public NewsWebViewClient(Context context) {
            this.context = context;
    }
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// URLs containing "#int" are left to the WebView, since the base method returns false. Any
		// other URL goes to an external app, and returning true stops the WebView from loading it.
		if (url.contains("#int"))
			return super.shouldOverrideUrlLoading(view, url.replace("#int", ""));
		else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
			return true;
		}
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,	String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * With no current page URL, the request goes to the base method, which cancels it.
	 */
	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// The built-in credentials go only to the host of the page shown; other hosts are refused.
		if (view.getUrl() != null && host.equals(Uri.parse(view.getUrl()).getHost()))
			handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
		else
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
	
	@Override
	public final void onLoadResource(WebView view, String url) {
		// onLoadResource only observes loads and cannot stop them; a PDF is additionally opened by
		// an external viewer via ACTION_VIEW.
		if (url.endsWith(".pdf")){
			// PDF? Mit externer App oeffnen
			final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(i);
		}else if(url.startsWith("https://www.youtube.com/get_video_info?")){
			// Youtube? Mit Youtube App oeffnen (so vorhanden)
			int videoidpos = url.indexOf("video_id=") + "video_id=".length();
			// The id runs from just after "video_id=" up to the next '&', so
			// "...?video_id=abc&el=x" gives "abc".
			String videoTmp = url.substring(videoidpos);
			videoTmp = videoTmp.substring(0, videoTmp.indexOf("&"));
			try{
				final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoTmp));
				context.startActivity(i);
			}catch(Exception e){
				// When no app handles the vnd.youtube scheme, startActivity throws and the watch
				// page is opened in a browser instead.
				final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+videoTmp));
				context.startActivity(i);
			}
		} else 
			super.onLoadResource(view, url);
	}
}
