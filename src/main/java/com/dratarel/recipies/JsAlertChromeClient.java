/*
 * Replaces a page's JavaScript alert with a native AlertDialog built on the ErnaehrungsWebView
 * activity, titled from a string resource and showing the page's message.
 */
package com.dratarel.recipies;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dratarel.vpmpreis.R;

final class JsAlertChromeClient extends WebChromeClient {

    final ErnaehrungsWebView webView;

    JsAlertChromeClient(ErnaehrungsWebView webView) {
        this.webView = webView;
    }

    public final boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.webView);
        builder.setTitle(this.webView.getString(R.string.store_found_dlg_title));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsResultConfirmListener(
                this, result));
        // Not cancelable, so the JsResult is confirmed only through the OK button's
        // JsResultConfirmListener.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true tells WebView the alert is handled here, so its default dialog is
        // skipped.
        return true;
    }
}
