/*
 * Click handler for a dialog button that cancels the dialog given to the constructor, closing it
 * with no other action.
 */
package com.dratarel.qrinfo;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

	final QRInfo info;
	final Dialog input_requestor;

	DialogCancelListener(QRInfo i, Dialog d) {
		info = i;
		input_requestor = d;
	}

	@Override
	public final void onClick(View v) {
		input_requestor.cancel();
	}
}
