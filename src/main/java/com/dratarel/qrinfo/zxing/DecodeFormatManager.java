package com.dratarel.qrinfo.zxing;

import android.content.Intent;

import com.dratarel.qrinfo.barcode.ScanStore;
import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

/**
 * The barcode formats a scan intent asks for.
 */
final class DecodeFormatManager {

	/**
	 * Added to every requested list: QR codes are always handed on (message 503).
	 */
	static final Collection ADDITIONAL_FORMATS = Collections.singletonList(BarcodeFormat.valueOf(ScanStore.QR_CODE));

	/**
	 * A shopping-list scan asks for the formats ScanStore supports; any other scan for none, which
	 * leaves every format open.
	 */
	static Vector parseDecodeFormats(Intent intent) {
		Vector formats = new Vector();
		if (intent.getBooleanExtra("com.dratarel.lists.ShoppingList", false)) {
			for (BarcodeFormat format : BarcodeFormat.values()) {
				if (ScanStore.isSupportedFormat(format.toString())) {
					formats.add(format);
				}
			}
		}
		return formats;
	}
}
