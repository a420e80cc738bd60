/*
 * OK-button handler for JsAlertChromeClient's alert dialog: confirming the stored JsResult is what
 * lets the page's waiting JavaScript alert call return.
 */
package com.dratarel.recipies;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

final class JsResultConfirmListener implements OnClickListener {

    final JsAlertChromeClient chromeClient;

    final JsResult result;

    JsResultConfirmListener(JsAlertChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
