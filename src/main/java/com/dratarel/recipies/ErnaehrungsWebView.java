/*
 * Shows a web page inside the app while the session is valid; otherwise it pops the whole fragment
 * back stack and sets no content view. The page address is read from a static field of
 * RecipeModel. The intent extra "title" is used both by applyTitle and by the header view.
 */
package com.dratarel.recipies;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import com.dratarel.common.HeaderView;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

/**
 * WebView für die Anzeige einer WebSite innerhalb unserer Anwendung.<br>
 */
public class ErnaehrungsWebView extends VpActivity {

	@Override
	protected final void applyTitle() {
		showTitle(getIntent().getStringExtra("title"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Session-Check
		if (!SessionState.isSessionValid()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			setContentView(R.layout.act_ernaehrung_web);

			setInnerPadding(0);

			HeaderView head = (HeaderView) findViewById(R.id.ernaehrung_header);
			head.setTitle(getIntent().getStringExtra("title"));
			// A click anywhere on the header goes to WebViewCloseListener.
			head.setOnClickListener(new WebViewCloseListener(this));

			String url = RecipeModel.ernaehrungsURL;
			WebView webView = (WebView) findViewById(R.id.ernaehrung_webview);

			// Scripts on the page run, and their alert dialogs are handled by the
			// JsAlertChromeClient set below.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new PdfAwareWebViewClient(this, (byte) 0));

			webView.setWebChromeClient(new JsAlertChromeClient(this));

			webView.loadUrl(url);
		}
	}
}
