package com.dratarel.qrinfo;

import android.view.View;

/**
 * Starts the contact intent prepared by the parser.
 * 
 */
final class VCardStartListener implements View.OnClickListener {

	final VCardParser parser;

	VCardStartListener(VCardParser p) {
		parser = p;
	}

	@Override
	public final void onClick(View v) {
		// The parser's contact intent is read at click time, not at construction.
		parser.startActivity(parser.contactIntent);
	}
}
