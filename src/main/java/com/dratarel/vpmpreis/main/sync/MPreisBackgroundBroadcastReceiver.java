/*
 * Supplies the app-specific parts of the shared background sync receiver. addSyncItems chooses
 * which sync item codes to queue. startInitService starts the app's own init service with the
 * auto-sync flag.
 */
package com.dratarel.vpmpreis.main.sync;

import android.content.Context;
import android.content.Intent;

import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.sync.BackgroundBroadcastReceiver;

public class MPreisBackgroundBroadcastReceiver extends BackgroundBroadcastReceiver 
{
	@Override
	public void addSyncItems()
	{
		// Item 1000 is always queued. Items 1001 and 1002 are added only when stored credentials
		// load and the user is not an Android user.
		mSyncQ.add(1000);
		if (RegistrationManager.loadCredentials() && !RegistrationManager.isAndroidUser()) {
			mSyncQ.add(1001);
			mSyncQ.add(1002);
		}
	}
	
	@Override
	protected void startInitService(Context context, boolean autoSync) {
		Intent intent = new Intent(context, MPreisInitService.class);
		intent.putExtra("auto_sync", autoSync);
		context.startService(intent);
	}
}
