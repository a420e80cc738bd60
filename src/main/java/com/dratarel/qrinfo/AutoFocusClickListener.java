/*
 * Dialog button handler that turns autofocus back on: it saves the "auto_focus" preference as
 * true, clears QRInfo's noAutofocus flag and then restarts scanning.
 */
package com.dratarel.qrinfo;

import android.content.DialogInterface;

import com.dratarel.common.model.AppPreferences;

final class AutoFocusClickListener implements DialogInterface.OnClickListener {

	final QRInfo info;

	AutoFocusClickListener(QRInfo i) {
		info = i;
	}

	@Override
	public final void onClick(DialogInterface i, int id) {
		AppPreferences.setBoolean(info, "auto_focus", true);
		info.noAutofocus = false;
		info.startScan();
	}
}
