/*
 * Submit handler for the dialog shown when a scanned EAN has no product info. It closes the
 * dialog, adds the typed text to the shopping list, stores the same text as the scan extra in
 * ScanStore, and starts an UploadEanCaller that is given the activity's syncCallback.
 */
package com.dratarel.common.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.UploadEanCaller;

final class EanSubmitClickListener implements View.OnClickListener {

    final MainActivity activity;
    final Dialog dialog;
    final EditText text;

    EanSubmitClickListener(MainActivity activity, Dialog dialog, EditText editText) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = editText;

    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        activity.addScannedArticle(text.getText().toString());
        ScanStore.setScannedExtra(text.getText().toString());
        new UploadEanCaller(activity, activity.syncCallback).start();

    }
}
