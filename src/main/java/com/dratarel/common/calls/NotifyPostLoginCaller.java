/*
 * Tells the mobile-user service about a completed login by calling notifyPostLogin with
 * RegistrationManager's stored credentials. The request carries RegistrationManager's client id as
 * the country code and its client key as the language code. It also sends the mobile
 * registration's clientKey as the current application version. handleResponse is empty, so a reply
 * posts nothing to the handler.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;

import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

public final class NotifyPostLoginCaller extends WSCaller {

	private final String action = "notifyPostLogin";
	private final String countryKey = "countryAlpha2";
	private final String languageKey = "languageAlpha2";
	private final String versionKey = "currentApplicationVersion";

    public NotifyPostLoginCaller(Context context, Handler handler) {
        // The static userName and password are read when the caller is constructed, so they need
        // to be set before then.
        super(context, handler, 
        		RegistrationManager.userName,
        		RegistrationManager.password);

        methodName = action;
    }

    @Override
    protected final void runInBackground() {
    	serviceUrl = VersionChecker.getUserServiceUrl();
    }

	@Override
	protected final void setNamespace(Context c) {
        namespace = c.getString(R.string.serviceNamespace_mobileuser);
	}	

	@Override
    protected final void prepareRequest(org.ksoap2.serialization.SoapObject request) {
        request.addProperty(countryKey, RegistrationManager.getClientId());
        request.addProperty(languageKey, RegistrationManager.getClientKey());
        request.addProperty(versionKey, RegistrationManager.registrationInfoMobile.clientKey);
    }

    @Override
    protected final void handleResponse(org.ksoap2.serialization.SoapObject response) {
    }
}
