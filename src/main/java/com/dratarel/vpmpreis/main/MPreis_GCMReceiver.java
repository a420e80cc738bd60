/*
 * Routes incoming GCM broadcasts to MPreis_IntentService by overriding how the base receiver picks
 * its handling service.
 */
package com.dratarel.vpmpreis.main;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class MPreis_GCMReceiver extends GCMBroadcastReceiver {

@Override
	protected final String getGCMIntentServiceClassName(Context context) {
		String m = "getGCMIntentServiceClassName would return "+super.getGCMIntentServiceClassName(context);
		// The parent's default name is only used to build a local string, and the returned service
		// class always wins.
		return MPreis_IntentService.class.getName();
	}  

}
