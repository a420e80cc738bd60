/*
 * Web-service call that loads the list of nationalities into RegistrationModel.nationalities, in
 * the language given by RegistrationManager.getClientKey. It logs in with RegistrationManager's
 * stored userName and password instead of taking them as arguments. handleResponse turns each
 * child of the response into a NationalityEntry. It posts 725 when at least one entry was built
 * and 726 otherwise.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.NationalityEntry;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

public final class NationalityListRequest extends WSCaller
{
    private static final String REQUEST = "getNationalityList";
    private static final String TAG_LANGUAGE = "language";
    private static final String TAG_NATIONALITY = "nationality";
    private static final String TAG_NATIONALITY_ID = "id";
    private static final String TAG_NATIONALITY_NAME = "nationalityName";

    public NationalityListRequest(Context context, Handler handler)
    {
        // Credentials are read when the request is constructed, so they must be loaded before
        // that.
        super(context, handler, RegistrationManager.userName, RegistrationManager.password);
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
        request.addProperty(TAG_LANGUAGE, RegistrationManager.getClientKey());
    }

    @Override
    protected final void handleResponse(SoapObject response)
    {
        ArrayList<NationalityEntry> nationalityList = new ArrayList<NationalityEntry>();
        // This check only gates the loop. The loop then reads every property of the response by
        // index, not only the ones named nationality.
        if (response.hasProperty(TAG_NATIONALITY))
        {
            for (int i = 0; i < response.getPropertyCount(); i++)
            {
                // Each child is cast to SoapObject, so every property must be a nested element.
                SoapObject entry = (SoapObject)response.getProperty(i);
                String id = null;
                String nationality = null;
                if (entry.hasProperty(TAG_NATIONALITY_ID))
                    id = entry.getPropertySafelyAsString(TAG_NATIONALITY_ID);
                if (entry.hasProperty(TAG_NATIONALITY_NAME))
                    nationality = entry.getPropertySafelyAsString(TAG_NATIONALITY_NAME);
                NationalityEntry loginEntry = null;
                // Entries lacking an id or a name are skipped. For example, five children with one
                // missing its name yield four entries.
                if (id != null && nationality != null)
                    loginEntry = new NationalityEntry(id, nationality);
                if (loginEntry != null)
                    nationalityList.add(loginEntry);
            }

        }

        Message message = new Message();
        // An empty result keeps the previous RegistrationModel.nationalities and reports 726.
        if (nationalityList.size() > 0)
        {
            RegistrationModel.nationalities = nationalityList;
            message.what = 725;
        }
        else
        {
            message.what = 726;
        }

        handler.sendMessage(message);
    }
}
