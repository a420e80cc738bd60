/*
 * Steers navigation in CommonWebView. Resources ending in .pdf and links containing
 * play.google.com go to an external ACTION_VIEW activity, and other loads get the default
 * WebViewClient behaviour. HTTP auth challenges are answered with fixed credentials.
 */
package com.dratarel.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CommonWebViewClient extends WebViewClient {
   final CommonWebView webView;

   private CommonWebViewClient(CommonWebView webView) {
      this.webView = webView;
   }

   /**
    * The byte argument is ignored; it only gives a second signature that calls the private
    * constructor.
    */
   CommonWebViewClient(CommonWebView webView, byte unused) {
      this(webView);
   }

   @Override
   public final void onLoadResource(WebView view, String url) {
      Intent intent;
      // The match is by suffix only, so a URL with a query string after .pdf is loaded normally.
      if(url.endsWith(".pdf")) {
         intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
         this.webView.startActivity(intent);
      } else {
         super.onLoadResource(view, url);
      }
   }

   @Override
   public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
      handler.proceed("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean handled;
      // Returning true after starting the intent keeps the WebView from loading the page itself.
      if(url.contains("play.google.com")) {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         this.webView.startActivity(intent);
         handled = true;
      } else {
         handled = super.shouldOverrideUrlLoading(view, url);
      }

      return handled;
   }
}
