/*
 * Keeps the static ImageManager.WIFI flag in step with connectivity broadcasts. The flag becomes
 * true only when the NetworkInfo extra describes a connected Wi-Fi network, and false for any
 * other type, a disconnection or a missing extra. A null intent leaves it unchanged.
 */
package com.dratarel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;

import com.dratarel.imagecache.ImageManager;

public class ConnectionStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent) {
			  Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			  boolean wifi = null != parcelableExtra
					  && ((NetworkInfo)parcelableExtra).getType() == ConnectivityManager.TYPE_WIFI
					  && ((NetworkInfo)parcelableExtra).isConnected();
			  ImageManager.WIFI = wifi;
		}
	}
}
