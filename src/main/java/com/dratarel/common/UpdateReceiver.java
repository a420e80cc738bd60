package com.dratarel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.vpmpreis.R;

/**
 * Marks the app as updated and clears the stored last stores update. Only broadcasts whose data
 * string contains this app's package name count.
 */
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	String uri_pkg = intent.getDataString();
    	// This is a substring match, so any data string that contains the package name passes.
    	if (uri_pkg.contains(context.getResources().getString(R.string.package_name))) {
        	AppPreferences.setBoolean(context.getApplicationContext(), "app_is_updated", true);
        	AppPreferences.setString(context.getApplicationContext(), "lastStoresUpdate", null);
    	}
    }
}
