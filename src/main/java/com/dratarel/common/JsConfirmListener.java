/*
 * OK-button handler for the alert shown by AlertWebChromeClient; confirming the JsResult lets the
 * page's script continue past the alert.
 */
package com.dratarel.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {
   final AlertWebChromeClient chromeClient;
   final JsResult result;

   JsConfirmListener(AlertWebChromeClient chromeClient, JsResult result) {
      this.chromeClient = chromeClient;
      this.result = result;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      this.result.confirm();
   }
}
