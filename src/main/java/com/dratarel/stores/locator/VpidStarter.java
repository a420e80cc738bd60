/*
 * Runnable that opens the ID payment activity for result with request code 11, the fallback when
 * NFC permission is missing.
 */
package com.dratarel.stores.locator;

import android.app.Activity;
import android.content.Intent;

final class VpidStarter implements Runnable {
	final Activity activity;

	VpidStarter(final Activity parent) {
		this.activity = parent;
	}

	@Override
	public void run() {
		activity.startActivityForResult(new Intent(activity,
				StoreModel.vpidActivity), 11);

	}
}
