/*
 * Click handler holding a VCardParser that calls its finish() on any click of the attached view.
 */
package com.dratarel.qrinfo;

import android.view.View;

/**
 * Simply closes the activity.
 * 
 */
final class VCardCloseListener implements View.OnClickListener {

	final VCardParser parser;

	VCardCloseListener(VCardParser p) {
		parser = p;
	}

	@Override
	public final void onClick(View v) {
		parser.finish();
	}
}
