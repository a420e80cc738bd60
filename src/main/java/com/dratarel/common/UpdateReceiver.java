package com.dratarel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.vpmpreis.R;

/**
 * Marks the app as updated and clears the stored last stores update. Only broadcasts whose data
 * names exactly this app's package count.
 */
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	String uri_pkg = intent.getDataString();
    	// The package named in the data string must equal this app's package name exactly.
    	if (context.getResources().getString(R.string.package_name).equals(Uri.parse(uri_pkg).getSchemeSpecificPart())) {
        	AppPreferences.setBoolean(context.getApplicationContext(), "app_is_updated", true);
        	AppPreferences.setString(context.getApplicationContext(), "lastStoresUpdate", null);
    	}
    }
}
