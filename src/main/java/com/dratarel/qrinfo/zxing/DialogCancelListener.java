/*
 * Click listener for a dialog button that only cancels that dialog, leaving the camera preview as
 * it was.
 */
package com.dratarel.qrinfo.zxing;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

	final ZXingScanActivity activity;
	final Dialog dialog;

	DialogCancelListener(final ZXingScanActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.cancel();
	}

}
