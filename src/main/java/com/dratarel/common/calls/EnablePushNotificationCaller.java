/*
 * Calls enablePushNotification on the provisioning service, sending the device token from
 * PhoneRegistration under the deviceToken key. It never posts to its handler: reportError drops
 * errors, and handleResponse only builds a string from the reply. A caller therefore gets no
 * completion signal from this class.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.vpmpreis.R;

public final class EnablePushNotificationCaller extends WSCaller {

	private final String action = "enablePushNotification";
    private static final String LOG_TAG = "EnablePushNotifcationCaller";
    private final String tokenKey = "deviceToken";

    public EnablePushNotificationCaller(Context context, Handler handler, String username, String password) {
        super(context, handler, username, password);
        methodName = action;
    }

    /**
     * The provisioning URL is read from VersionChecker each time runInBackground runs, not at
     * construction.
     */
    @Override
    protected final void runInBackground() {
    	serviceUrl = VersionChecker.getProvisioningServiceUrl();
    }

	@Override
	protected final void setNamespace(Context c) {
        namespace = c.getString(R.string.serviceNamespace_provisioning);
	}

    @Override
    protected final void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) {
    }

    @Override
    protected final void prepareRequest(org.ksoap2.serialization.SoapObject request) {
        request.addProperty(tokenKey, PhoneRegistration.getDeviceToken(context));
    }

    @Override
    protected final void handleResponse(org.ksoap2.serialization.SoapObject response) {
        String finish = (new StringBuilder("callDone=")).append(response.toString()).toString();
    }
}
