/*
 * Calls disablePushNotification on the provisioning service with the given credentials and an
 * empty request. The service URL is read from VersionChecker in runInBackground, and the namespace
 * comes from a string resource. Success and failure post the identical code 926, so the receiving
 * handler cannot tell the outcomes apart.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.vpmpreis.R;

public final class DisablePushNotificationCaller extends WSCaller {

	private final String action = "disablePushNotification";
    private static final String LOG_TAG = "DisablePushNotifcationCaller";

    public DisablePushNotificationCaller(Context context, Handler handler, String username, String password) {
        super(context, handler, username, password);
        methodName = action;
    }

    @Override
    protected final void runInBackground() {
    	serviceUrl = VersionChecker.getProvisioningServiceUrl();
    }

	@Override
	protected final void setNamespace(Context c) {
        namespace = c.getString(R.string.serviceNamespace_provisioning);
	}

    /**
     * The exception, fault and messageCode are all ignored; only the completion message is sent.
     */
    @Override
    protected final void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) {
        Message message = new Message();
        message.what = 926;
        handler.sendMessage(message);
    }

    @Override
    protected final void prepareRequest(org.ksoap2.serialization.SoapObject request) {
    }

    @Override
    protected final void handleResponse(org.ksoap2.serialization.SoapObject response) {
        String finish = (new StringBuilder("callDone=")).append(response.toString()).toString();
        Message message = new Message();
        message.what = 926;
        handler.sendMessage(message);
    }
}
