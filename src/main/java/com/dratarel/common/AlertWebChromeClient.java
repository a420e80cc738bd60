/*
 * Shows JavaScript alerts from CommonWebView pages as native dialogs. onJsAlert builds an
 * AlertDialog titled with the store_found_dlg_title string, and its single OK button hands the
 * JsResult to JsConfirmListener.
 */
package com.dratarel.common;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dratarel.vpmpreis.R;

final class AlertWebChromeClient extends WebChromeClient {
   final CommonWebView webView;

   AlertWebChromeClient(CommonWebView webView) {
      this.webView = webView;
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      CommonWebView owner = this.webView;
      String title = this.webView.getString(R.string.store_found_dlg_title);
      // The dialog cannot be cancelled, so OK is the only way out, and OK confirms the JsResult
      // the page is waiting on.
      AlertDialog dialog = (new AlertDialog.Builder(owner)).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmListener(this, result)).setCancelable(false).create();
      dialog.show();
      // Returning true tells WebView that the alert is shown here, so it does not show its own.
      return true;
   }
}
