/*
 * Specializes the SOAP caller for the registration service: the namespace comes from a string
 * resource, the service URL is read from VersionChecker before each call, and the constructor used
 * sets no credentials.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;

import com.dratarel.vpmpreis.R;

/**
 * Base class for creating calls to the registration web service.
 */
public abstract class RegisterWSCaller extends WSCaller {

    public RegisterWSCaller(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected final void setNamespace(Context context) {
        namespace = context.getString(R.string.serviceNamespace_register);
    }

    @Override
    protected final void runInBackground() {
        serviceUrl = VersionChecker.getRegistrationServiceUrl();
    }
}
