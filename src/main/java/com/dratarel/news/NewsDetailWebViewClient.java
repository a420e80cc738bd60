/*
 * Decides where links tapped in NewsDetailAct's WebView open.
 */
package com.dratarel.news;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsDetailWebViewClient extends WebViewClient {
    final NewsDetailAct activity;
    
    NewsDetailWebViewClient(NewsDetailAct activity) {
            this.activity = activity;
    }
        
        
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing "#int" stay in the WebView, since the base method returns false.
                // Any other URL is sent to an external app via ACTION_VIEW, and returning true
                // stops the WebView from loading it.
                if (url.contains("#int"))
                        return super.shouldOverrideUrlLoading(view, url.replace("#int", ""));
                else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        activity.startActivity(i);
                        return true;
                }
        }

}
