/*
 * WebView client for ErnaehrungsWebView that hands any resource URL ending in ".pdf" to an
 * external ACTION_VIEW activity and answers HTTP authentication requests from the shown page's own
 * host with fixed credentials.
 */
package com.dratarel.recipies;

import android.content.Intent;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PdfAwareWebViewClient extends WebViewClient {

    final ErnaehrungsWebView webView;

	private PdfAwareWebViewClient(ErnaehrungsWebView webView) {
        this.webView = webView;
    }

    /**
     * The byte parameter is ignored; this constructor only delegates to the private one.
     */
    PdfAwareWebViewClient(ErnaehrungsWebView webView, byte unused) {
        this(webView);
    }

    public final void onLoadResource(WebView view, String url) {
        // The check is case-sensitive and on the whole URL, so "file.PDF" or a ".pdf?x=1" URL
        // loads normally.
        if (url.endsWith(".pdf")) {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webView.startActivity(pdfIntent);
        } else {
            super.onLoadResource(view, url);
        }
    }

    public final void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        // The built-in credentials go only to the host of the page shown; other hosts are refused.
        if (view.getUrl() != null && host.equals(Uri.parse(view.getUrl()).getHost()))
            handler.proceed("HTTP_AUTH_USER_PLACEHOLDER", "HTTP_AUTH_PASSWORD_PLACEHOLDER");
        else
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
}
