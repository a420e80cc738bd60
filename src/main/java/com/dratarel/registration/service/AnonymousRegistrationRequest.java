/*
 * Web-service call that registers the app for an anonymous user and keeps the username and
 * password the server issues. It plugs into the WSCaller steps. The constructor sets the SOAP
 * method name, runInBackground picks the open mobile device service URL, setNamespace fixes the
 * namespace and prepareRequest builds a nested registrationRequest. handleResponse or reportError
 * then reply to the handler. Both the success and the error path post message code 1001, so a
 * receiver gets the same code either way.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.AppConfig;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class AnonymousRegistrationRequest extends WSCaller
{
    private static final String TAG = "AnonRegCaller";
    private static final String REQUEST = "registerMobileApplicationForAnonymousUser";
    private static final String APPLICATION_VERSION = "1.0";
    private static final String PLATFORM = "ANDROID";
    private static final String PLATFORM_VERSION = "10";
    private static final String MODEL = "GNmodel";
    private static final String IMEI = "000000000000000";
    private static final String COUNTRY_ALPHA2 = "DE";
    private static final String LANGUAGE_ALPHA2 = "de";
    private static final String TAG_REGISTRATION_REQUEST = "registrationRequest";
    private static final String TAG_REGISTRATION_RESPONSE = "registrationResponse";
    private static final String TAG_MOBILE_APPLICATION = "mobileApplication";
    private static final String MOBILE_APPLICATION = "OVERALL";
    private static final String TAG_BRAND = "brand";
    private static final String TAG_APPLICATION_VERSION = "applicationVersion";
    private static final String TAG_PLATFORM = "platform";
    private static final String TAG_PLATFORM_VERSION = "platformVersion";
    private static final String TAG_IMEI = "imei";
    private static final String TAG_MODEL = "model";
    private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
    private static final String TAG_LANGUAGE_ALPHA2 = "languageAlpha2";
    private static final String TAG_USER_NAME = "username";
    private static final String TAG_PASSWORD = "password";
    public static final int CONNECTION_TIMEOUT = 30000;
    protected String lastError = null;

    /**
     * Uses the WSCaller constructor without username and password, unlike the other requests in
     * this package.
     */
    public AnonymousRegistrationRequest(Context context, Handler handler)
    {
        super(context, handler);
        this.methodName = REQUEST;
    }

    /**
     * Passes the username and password from the registrationResponse to
     * PhoneRegistration.setMobileRegistration, with null for any that is missing and a fixed third
     * argument "1". It returns false only if that call throws. The exception is dropped, and
     * handleResponse ignores the result.
     */
    private static boolean saveCredentials(SoapObject response)
    {
        boolean saved = false;
        
        try
        {
            PhoneRegistration.setMobileRegistration(
                    response.hasProperty(TAG_USER_NAME) ? response.getPropertyAsString(TAG_USER_NAME) : null,
                    response.hasProperty(TAG_PASSWORD) ? response.getPropertyAsString(TAG_PASSWORD) : null,

                    "1");

            saved = true;
        }
        catch (Exception exception)
        {
        }
        return saved;
    }

    @Override
    protected final void runInBackground()
    {
        this.serviceUrl = VersionChecker.getOpenMobileDeviceServiceUrl();
    }

    @Override
    protected final void setNamespace(Context context)
    {
        this.namespace = "http://registration.open.mobile.server.example/";
    }

    @Override
    protected final void prepareRequest(SoapObject request)
    {
        // The fields go inside a child registrationRequest object in the request's namespace, not
        // directly on the request.
        SoapObject registrationRequest = new SoapObject(request.getNamespace(), TAG_REGISTRATION_REQUEST);
        registrationRequest.addProperty(TAG_MOBILE_APPLICATION, MOBILE_APPLICATION);
        registrationRequest.addProperty(TAG_BRAND, AppConfig.getBrandName(this.context));
        registrationRequest.addProperty(TAG_APPLICATION_VERSION, AppConfig.getVersionId(this.context));
        registrationRequest.addProperty(TAG_PLATFORM, PLATFORM);
        registrationRequest.addProperty(TAG_PLATFORM_VERSION, AppConfig.getPlatformVersion());
        // Reads the IMEI from the stored device_imei preference.
        registrationRequest.addProperty(TAG_IMEI, AppPreferences.getString2(this.context, "device_imei"));
        registrationRequest.addProperty(TAG_MODEL, Build.MODEL);
        // countryAlpha2 and languageAlpha2 are filled from RegistrationManager's client id and
        // client key.
        registrationRequest.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
        registrationRequest.addProperty(TAG_LANGUAGE_ALPHA2, RegistrationManager.getClientKey());
        request.addProperty(TAG_REGISTRATION_REQUEST, registrationRequest);
    }

    @Override
    protected final void handleResponse(SoapObject response)
    {
        Message message = new Message();
        response.toString();
        
        // Without a registrationResponse nothing is stored, yet code 1001 is still posted.
        if (response.hasProperty(TAG_REGISTRATION_RESPONSE) )
            saveCredentials((SoapObject)response.getProperty(TAG_REGISTRATION_RESPONSE));
        message.what = 1001;
        handler.sendMessage(message);
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode)
    {
        // Ignores the exception, fault and messageCode and posts the same 1001 as success.
        Message message = new Message();
        message.what = 1001;
        handler.sendMessage(message);
    }
}
