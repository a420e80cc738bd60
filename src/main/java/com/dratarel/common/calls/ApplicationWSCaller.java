/*
 * Specializes the SOAP caller for the application service: the namespace comes from a string
 * resource, and before each call runInBackground picks the service URL by server choice and
 * refreshes the payment model's image prefix URL.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

/**
 * Base class for creating calls to the application web service.
 */
public abstract class ApplicationWSCaller extends WSCaller {

    public ApplicationWSCaller(Context context, Handler handler, String username, String password) {
        super(context, handler, username, password);
    }

    @Override
    protected final void setNamespace(Context context) {
        namespace = context.getString(R.string.serviceNamespace_application);
    }

    @Override
    protected final void runInBackground() {
        // internal is set by the base constructor when the stored server name is exactly
        // "internal"; otherwise the URL comes from VersionChecker.
        if (internal) {
            serviceUrl = "http://internal-server.example/server-internal/ws/MobileLoyaltyManager";
        } else {
            serviceUrl = VersionChecker.getLoyaltyServiceUrl();
        }
        PaymentModel.setImagePrefixUrl(VersionChecker.getImageDownloadUrl());
    }
}
