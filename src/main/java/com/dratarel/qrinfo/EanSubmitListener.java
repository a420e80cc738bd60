/*
 * Submit handler for manual EAN entry that closes the dialog first. When the field is empty, it
 * shows the enter_ean_empty message. Otherwise it records the text as the scanned EAN in ScanStore
 * and starts a ProductInfoCaller with the activity's sync callback.
 */
package com.dratarel.qrinfo;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.ProductInfoCaller;
import com.dratarel.vpmpreis.R;

final class EanSubmitListener implements View.OnClickListener {

	final EditText input;
	final QRInfo info;
	final Dialog input_requestor;

	EanSubmitListener(QRInfo i, Dialog d, EditText e) {
		info = i;
		input_requestor = d;
		input = e;
	}

	@Override
	public final void onClick(View v) {
		input_requestor.cancel();
		String ean_text = input.getText().toString();
		// Only the exact empty string is rejected; input made only of spaces, such as " ", is
		// passed on as an EAN.
		if (ean_text.equals("")) {
			QRInfo info = this.info;
			info.showMessage(info.getApplicationContext().getString(
					R.string.enter_ean_empty));
		} else {
			ScanStore.setScannedEan(ean_text);
			new ProductInfoCaller(info, info.syncCallback).execute();
		}
	}
}
