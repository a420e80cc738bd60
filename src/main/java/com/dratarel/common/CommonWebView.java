package com.dratarel.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class CommonWebView extends VpActivity {

	public final static String LOG_TAG = "CommonWebView";
	
	/**
	 * These are the intent extra keys read here. Callers supply the title and either URL or
	 * LOCAL_URL.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String LOCAL_URL = "localUrl";
	
	public static final String GOOGLE_PLAY_URL_STUB = "play.google.com";
	
	private WebView webView = null;

	@Override
	protected final void applyTitle() {
		// do nothing, title is set in onCreate
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Besides clearing the back stack, this screen also finishes itself when the session is
		// inactive.
		if (!SessionState.isActive()) { getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); finish(); return; }
		
		setContentView(R.layout.act_ernaehrung_web);

		HeaderView header = (HeaderView) this.findViewById(R.id.ernaehrung_header);
		header.setTitle(getIntent().getStringExtra(TITLE));

		// The title goes both to the in-layout header and, through showTitle, to the activity,
		// because applyTitle does nothing here.
		showTitle(getIntent().getStringExtra(TITLE));
		setInnerPadding(0);
		
		header.setOnClickListener(new CloseWebViewListener(this));
		VPApp.applyFont(header);
		
		webView = (WebView) findViewById(R.id.ernaehrung_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new AlertWebChromeClient(this));
		VPApp.applyFont(webView);
	}

	@Override
	public void onResume(){
		// on resume we want the application to redirect to the desired webpage
		if(this.getIntent().hasExtra(CommonWebView.LOCAL_URL)){
			// when we have a local url we want to load it 
			String url = this.getIntent().getStringExtra(CommonWebView.LOCAL_URL);
			// LOCAL_URL holds HTML markup rather than an address. It is rendered as text/html in
			// UTF-8 with no base URL, and about:blank is used as the history entry.
			webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", "about:blank");
		} else {
			// otherwise load the remote url
			String url = this.getIntent().getStringExtra(CommonWebView.URL);
			webView.loadUrl(url);
		}
		super.onResume();
	}

	/*
	 * Showing warning in case of any SSL Error
	 */
	private class CommonWebViewClient extends WebViewClient {
	    /**
	     * The logs record the page URL, the primary error code and the certificate. The handler is
	     * then cancelled, so the load stops and the user sees only the alert dialog.
	     */
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	    	Log.e(LOG_TAG, "Resource error. \nURL: " + view.getUrl());
	    	Log.e(LOG_TAG, "SSL Certificate Details" );
	    	Log.e(LOG_TAG, "Trying to get certificate from error object and read details:");	    	
	    	Log.e(LOG_TAG, "\nError" + error.getPrimaryError() 
	    			+ "\nCertificate: " + error.getCertificate().toString());
	    	handler.cancel();
	    	AlertDialog.Builder builder = new AlertDialog.Builder(CommonWebView.this)
	    			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	                    	dialog.dismiss();
	                	}
	            	})
	            	.setIcon(android.R.drawable.ic_dialog_alert)
	            	.setMessage(R.string.sslerror)
	            	.setTitle(R.string.sslerror_header);
	    	builder.create().show();
	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
	    	boolean abortRequest = false;
	    	// in case of google play as target we want to take over the handling 
	    	if(url.contains(GOOGLE_PLAY_URL_STUB)){
		    	abortRequest = true;
		    	// open the app's store page through a market:// link
		    	try{
			    	String foundSubstring = "id";
			    	// The package name is everything after the first "id" plus one character.
			    	// Example: for play.google.com/store/apps/details?id=com.x.y this skips "="
			    	// and yields com.x.y. If "id" is absent, indexOf gives -1 and the substring
			    	// starts at index 2.
			    	int startIndex = url.indexOf(foundSubstring) + foundSubstring.length();
			    	String packageName = url.substring(startIndex+1, url.length());
	    			final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
	    					.parse("market://details?id=" + packageName));
		            startActivity(intent);
		    	} catch (Exception e){
		    		Log.e(LOG_TAG, "An error has occured while processing request", e);
		    		abortRequest = false;
		    	}
	    	}
	    	if(!abortRequest)
	    		super.shouldOverrideUrlLoading(view, url);
	    	return abortRequest;
	    }
	}
}
