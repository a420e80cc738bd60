/*
 * Click listener that cancels its dialog and then restarts the scan activity's camera preview, so
 * scanning resumes once the dialog closes.
 */
package com.dratarel.qrinfo.zxing;

import android.app.Dialog;
import android.view.View;

final class DialogDismissRefreshListener implements View.OnClickListener {

	final ZXingScanActivity activity;
	final Dialog dialog;

	DialogDismissRefreshListener(final ZXingScanActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.cancel();
		activity.restartPreview();
	}

}
