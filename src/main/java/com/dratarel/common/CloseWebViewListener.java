/*
 * Click handler that sets the shared static VpActivity.forceFinish flag and then finishes the
 * CommonWebView activity.
 */
package com.dratarel.common;

import android.view.View;

final class CloseWebViewListener implements View.OnClickListener {
   final CommonWebView webView;

   CloseWebViewListener(CommonWebView webView) {
      this.webView = webView;
   }

   @Override
   public final void onClick(View view) {
      VpActivity.forceFinish = true;
      this.webView.finish();
   }
}
