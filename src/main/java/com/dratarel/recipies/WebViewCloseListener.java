/*
 * Close-button handler that sets the static VpActivity.forceFinish flag before finishing the
 * ErnaehrungsWebView activity.
 */
package com.dratarel.recipies;

import android.view.View;
import android.view.View.OnClickListener;

import com.dratarel.common.VpActivity;

final class WebViewCloseListener implements OnClickListener {

    final ErnaehrungsWebView webView;

    WebViewCloseListener(ErnaehrungsWebView webView) {
        this.webView = webView;
    }

    public final void onClick(View v) {
        VpActivity.forceFinish = true;
        webView.finish();
    }
}
