/*
 * Handles the search button of an EAN entry dialog: the dialog is closed first, then the typed
 * text decides what happens.
 */
package com.dratarel.qrinfo.zxing;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.ProductInfoCaller;
import com.dratarel.vpmpreis.R;

final class EanSearchClickListener implements View.OnClickListener {

	final ZXingScanActivity activity;
	final Dialog dialog;
	final EditText editText;

	EanSearchClickListener(final ZXingScanActivity activity, final Dialog dialog,
			final EditText editText) {
		this.activity = activity;
		this.dialog = dialog;
		this.editText = editText;
	}

	@Override
	public void onClick(final View v) {
		dialog.cancel();
		final String scannedEan = editText.getText().toString();
		// An empty entry only shows a message; otherwise the EAN is stored in ScanStore,
		// prepareProductQuery runs, and only then is a ProductInfoCaller started with the
		// activity's syncCallback.
		if (scannedEan.equals("")) {
			activity.showMessage(activity.getApplicationContext().getString(R.string.enter_ean_empty));
		} else {
			ScanStore.setScannedEan(scannedEan);
			activity.prepareProductQuery();
			new ProductInfoCaller(activity, activity.syncCallback).call();
		}
	}

}
