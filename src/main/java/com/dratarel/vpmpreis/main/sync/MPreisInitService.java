/*
 * Configures the app and starts its model layer in two stages. performInit sets the app config,
 * country and language. It then names, opens and initializes the session database and hands
 * mServiceHandler to RegistrationManager. onMessage reacts to code 1001 or 928 by running
 * initModules. initModules sets up the store, payment, offer, list, recipe, news and registration
 * models, registers the push and settings activities and sends a post-login notify call. Finally
 * it posts 9998 or 9999 to the same handler, depending on whether the run is automatic.
 */
package com.dratarel.vpmpreis.main.sync;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.calls.NotifyPostLoginCaller;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.news.model.NewsManager;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.sync.InitService;
import com.dratarel.vpmpreis.main.MPreis_MainActvt;
import com.dratarel.vpmpreis.main.MPreis_SettingsActvt;

public class MPreisInitService extends InitService
{
	/**
	 * Name given to SessionState before the database is opened in performInit.
	 */
	private static final String DATABASE_NAME="vpDbMPREIS";
	private static final int DATABASE_VERSION=2;
	
	private void initModules(boolean autoSync)
	{
		StoreModel.initStoreModel(getApplicationContext());
		ScanStore.clear();
		PaymentModel.initialize(getApplicationContext());
		OffersModel.initialize(getApplicationContext());

		ListsManager.initialize(getApplicationContext());
		
		RecipeModel.init(getApplicationContext());		
		NewsManager.initialize();
		
		RegistrationModel.register();
		
		StoreModel.setAskForRegistration();
		
		PhoneRegistration.setPushActivity(MPreis_MainActvt.class);
		PhoneRegistration.setSettingsActivity(MPreis_SettingsActvt.class);
		// The debug flag follows the application's debuggable bit: a nonzero result of the AND
		// with FLAG_DEBUGGABLE means a debuggable build.
		PhoneRegistration.debug = (0!=(getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		// Credentials are loaded only when no user name is held yet, so a user that is already
		// loaded is kept.
		if(null==RegistrationManager.userName)
			RegistrationManager.loadCredentials();
		new NotifyPostLoginCaller(VPApp.getAppContext(), new Handler()).performCall();
		
		// The automatic and manual paths differ only in the code they post back to
		// mServiceHandler: 9998 for auto sync, 9999 otherwise.
		if(autoSync)
		{
			Message msg=new Message();
			msg.what=9998;
			mServiceHandler.sendMessage(msg);
		}
		else
		{
			Message msg=new Message();
			msg.what=9999;
			mServiceHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onMessage(Message msg)
	{
		// Code 1001 runs a non-automatic init and 928 an automatic one. Any other code is ignored
		// here.
		switch(msg.what)
		{
			case 1001: 
				initModules(false);
				break;
				
			case 928: initModules(true);
				break;
		}
	}
	
	@Override
	protected void performInit()
	{
		Context context=getApplicationContext();
		// The new AppConfig instance is not kept, so only its constructor's effects matter. It
		// runs before the static AppConfig setters below.
		new AppConfig(context, "1.0", "MPREIS", "OVERALL");
		
		AppConfig.setMainActivity(MPreis_MainActvt.class);
		
		AppConfig.setCountry("AT");
		AppConfig.setLanguage("de");
		
		// The database name is set before open(), and open() runs before initialize(); the three
		// calls keep this order.
		SessionState.setDatabaseName(DATABASE_NAME);
		SessionState.open();
		SessionState.initialize(context);
		
		// RegistrationManager receives the same handler whose messages reach onMessage.
		RegistrationManager.initialize(context, mServiceHandler);
	}
}
