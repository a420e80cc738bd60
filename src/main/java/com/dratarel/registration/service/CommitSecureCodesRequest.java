/*
 * Web-service call that tells the user service to commit the user's secure codes and records the
 * outcome in RegistrationModel.secureCodes. The request carries no fields of its own.
 * handleResponse posts 734 when the server answers committed = true and 735 otherwise, and
 * reportError also posts 735.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class CommitSecureCodesRequest extends WSCaller
{
    private static final String REQUEST = "commitSecureCodes";
    private static final String TAG_COMMITED = "committed";

    public CommitSecureCodesRequest(Context context, Handler handler, String username, String password)
    {
        super(context,  handler, username, password);
        methodName = REQUEST;
    }

    @Override
    protected final void runInBackground()
    {
        serviceUrl = VersionChecker.getUserServiceUrl();
    }

    @Override
    protected final void setNamespace(Context context)
    {
        namespace = context.getString(R.string.serviceNamespace_mobileuser);
    }

    @Override
    protected final void prepareRequest(SoapObject request)
    {
    }

    @Override
    protected final void handleResponse(SoapObject response)
    {
        boolean commited = false;
        if (response.hasProperty(TAG_COMMITED))
        {
            // Only the exact string "true" counts, so "TRUE" or an empty value gives false.
            // secureCodes must already exist, since setVerified is called on it.
            commited = response.getPropertySafelyAsString(TAG_COMMITED).equals("true");
            RegistrationModel.secureCodes.setVerified(commited);
        }
        Message message = new Message();
        // A missing committed element leaves secureCodes untouched but still yields 735.
        if (commited)
            message.what = 734;
        else
            message.what = 735;
        handler.sendMessage(message);
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode)
    {
        Message message = new Message();
        message.what = 735;
        handler.sendMessage(message);
    }
}
