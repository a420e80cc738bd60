/*
 * Save handler for a text-entry dialog: it closes the dialog, passes the typed text to
 * QRInfo.addToShoppingList and stores it as the extra of the current scanned EAN in ScanStore. It
 * then starts an UploadEanCaller with the activity's sync callback.
 */
package com.dratarel.qrinfo;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.UploadEanCaller;

final class EanSaveListener implements View.OnClickListener {

	final EditText input;
	final QRInfo info;
	final Dialog input_requestor;

	EanSaveListener(QRInfo i, Dialog d, EditText e) {
		info = i;
		input_requestor = d;
		input = e;
	}

	@Override
	public final void onClick(View v) {
		input_requestor.cancel();
		info.addToShoppingList(input.getText().toString());
		// ScanStore.setScannedExtra writes into the current scanned EAN record, so setScannedEan
		// must have been called before this click.
		ScanStore.setScannedExtra(input.getText().toString());
		new UploadEanCaller(info, info.syncCallback).execute();
	}
}
