/*
 * Handles confirmation of a manual entry dialog: the typed text goes to ScanStore and to the
 * activity's fallbackEan, the article is saved, an upload is started, and the preview restarts.
 */
package com.dratarel.qrinfo.zxing;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.UploadEanCaller;

final class ManualEntryClickListener implements View.OnClickListener {

	final ZXingScanActivity activity;
	final Dialog dialog;
	final EditText editText;

	ManualEntryClickListener(final ZXingScanActivity activity, final Dialog dialog,
			final EditText editText) {
		this.activity = activity;
		this.dialog = dialog;
		this.editText = editText;
	}

	@Override
	public void onClick(final View v) {
		dialog.cancel();
		ScanStore.setScannedExtra(editText.getText().toString());
		activity.fallbackEan = editText.getText().toString();
		activity.saveScannedArticle();
		// new Handler() binds to the looper of the thread delivering the click, so the caller's
		// replies come back there.
		new UploadEanCaller(activity, new Handler()).call();
		activity.restartPreview();
	}

}
