/*
 * Sends the user's registration form to the checkUserRegistration web service and reports the
 * outcome to a Handler. prepareRequest builds a user element and a captcha element from
 * RegistrationManager's static registration data. handleResponse clears earlier invalid items and
 * reads the invalidInputItems list through checkInvalidInputs. It posts 919 when the list is
 * empty, 908 when some field was rejected, and 920 when the list is missing or parsing throws.
 * processInvalidItems is static and protected so RegisterUserCaller can reuse it.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.AppConfig;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.UserRegistration;

import java.security.InvalidParameterException;

public class CheckUserRegistrationCaller extends RegisterWSCaller {
    private static final String CHECK_USER_REGISTRATION = "checkUserRegistration";
    private static final String KEY = "key";
    private static final String TYPE = "type";
    /**
     * Captured from RegistrationManager.sUserRegistration in the constructor, so a later
     * reassignment of that static does not change which object this caller reads.
     */
    protected UserRegistration userRegistration;

    public CheckUserRegistrationCaller(Context context, Handler handler) {
        super(context, handler);
        methodName = CHECK_USER_REGISTRATION;
        userRegistration = RegistrationManager.sUserRegistration;
    }

    /**
     * Returns true only for an empty list. Otherwise it records every item whose key is not
     * user.username in RegistrationManager and returns false, even when all items were
     * user.username ones. For example, two items, one keyed user.username and one with another
     * key, record one item and return false.
     */
    protected static boolean processInvalidItems(org.ksoap2.serialization.SoapObject items) {
        int length = items.getPropertyCount();
        
        if (length == 0)
            return true;
        
        for (int i = 0; i < length; i++) {
            org.ksoap2.serialization.SoapObject invalidItem = (org.ksoap2.serialization.SoapObject) items.getProperty(i);
            String key = null;
            String type = null;

            if (invalidItem.hasProperty(KEY))
                key = invalidItem.getPropertyAsString(KEY);
            if (invalidItem.hasProperty(TYPE))
                type = invalidItem.getPropertyAsString(TYPE);

            if (!key.toString().equals("user.username")) {
                RegistrationManager.addInvalidItem(key, type);
            }
        }
        
        return false;
    }
    
    @Override
    protected void prepareRequest(org.ksoap2.serialization.SoapObject request) {
        String gender;
        org.ksoap2.serialization.SoapObject user  = new org.ksoap2.serialization.SoapObject(namespace, "user");

        user.addProperty("email", userRegistration.email);

        // Only the exact title "Herr" is sent as "MAN"; any other title, including null, is sent
        // as "WOMAN".
        if (userRegistration.title != null && userRegistration.title.equals("Herr"))
    		gender = "MAN";
    	else
        	gender = "WOMAN";
        
        user.addProperty("title", gender);
        user.addProperty("firstName",                 userRegistration.firstName);
        user.addProperty("lastName",                  userRegistration.lastName);
        // The e-mail address is also sent as the user name.
        user.addProperty("userName",                  userRegistration.email);
        user.addProperty("receiveNews",               Boolean.valueOf(userRegistration.newsletterAccepted));
        user.addProperty("password",                  userRegistration.password);
        user.addProperty("personalQuestion",          userRegistration.securityQuestion);
        user.addProperty("personalQuestionAnswer",    userRegistration.securityAnswer);
        user.addProperty("knowsAboutUsFrom",          "Other");
        // The phone name is the Build.MODEL string with "01" appended.
        user.addProperty("phoneName",                 (new StringBuilder(Build.MODEL)).append("01").toString());
        user.addProperty("brand",                     AppConfig.getBrandName(context));
        user.addProperty("locale",                    RegistrationManager.getClientToken());

        org.ksoap2.serialization.SoapObject captcha = new org.ksoap2.serialization.SoapObject(namespace, "captcha");
        // The captcha id is read from the stored mobile registration, while the answer comes
        // straight from the static registration object.
        captcha.addProperty("id", RegistrationManager.getDbAdapter().getMobileRegistration().getCaptchaId());
        captcha.addProperty("challenge", RegistrationManager.sUserRegistration.captchaAnswer);
        request.addProperty("user", user);
        request.addProperty("captcha", captcha);
    }

    @Override
    protected void handleResponse(org.ksoap2.serialization.SoapObject response) {
        response.toString();

        boolean isSuccess;
        // Rejects from an earlier check are cleared first, so RegistrationManager holds only this
        // reply's items.
        RegistrationManager.clearInvalidItems();

        // Check if any input is invalid
        Message message = new Message();
        try {
            isSuccess = checkInvalidInputs(response);
            // A reply with no rejected fields stores activation_state as activation_pending before
            // the message is sent.
            if (isSuccess)
                AppPreferences.setString(context, "activation_state", "activation_pending");
            
            message.what = (isSuccess ? 919 : 908);
        } catch (Exception ex) {
            message.what = 920;
        }

        handler.sendMessage(message);
    }

    /**
     * Throws InvalidParameterException when the reply lacks invalidInputItems; handleResponse
     * turns that into code 920.
     */
    public boolean checkInvalidInputs(org.ksoap2.serialization.SoapObject response) {
        org.ksoap2.serialization.SoapObject invalidItems = getSoapObject(response, "invalidInputItems");

        if (invalidItems != null)
            return processInvalidItems(invalidItems);
        else
            throw new InvalidParameterException("Missing the invalidInputItems element in the reply.");
    }
}
