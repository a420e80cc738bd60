/*
 * Fetches the mobile devices linked to a portal account and stores them in PhoneRegistration. The
 * request carries the portal username and password from the PortalCredentials given to the
 * constructor. The service URL is set in runInBackground. On a reply, each child element becomes a
 * RegisteredPhone and 916 is posted, or 920 if parsing throws. On failure, reportError maps the
 * SOAP fault text to a numeric code and passes it to sendError.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.RegisteredPhone;
import com.dratarel.registration.model.PortalCredentials;

public final class GetMobileDevicesCaller extends WSCaller {
    private static final String GET_USER_MOBILES = "getMobileDevicesForRegisteredUser";
    /**
     * Read by prepareRequest to fill the portalUsername and portalPassword properties.
     */
    PortalCredentials credentials;

    public GetMobileDevicesCaller(Context context, Handler handler, PortalCredentials portalCredentials) {
        super(context, handler);
        methodName = GET_USER_MOBILES;
        credentials = portalCredentials;
    }

	@Override
	protected final void runInBackground() {
		serviceUrl = VersionChecker.getOpenMobileDeviceServiceUrl();
	}

	@Override
	protected final void setNamespace(Context c) {
		namespace = "http://registration.open.mobile.server.vendor.example/";
	}

	@Override
	protected final void reportError(Exception ex, org.ksoap2.SoapFault fault,
			int messageCode) {
		int errorCode = 911;
		int errorNumber = 911;
        
		// The checks on fault.faultstring run in order and the first match wins. For example, a string
		// containing both "Invalid password" and "locked" gives 912. With no match, messageCode is
		// used.
		if (fault != null && fault.faultstring != null) {
            if (fault.faultstring.contains("Invalid password"))
                errorNumber = 912;
            else if (fault.faultstring.contains("User identity") && fault.faultstring.contains("not found"))
                errorNumber = 911;
            
			else if (fault.faultstring.contains("Account with username") && fault.faultstring.contains("was not found"))
                errorNumber = 914;
            
			else if (fault.faultstring.contains("Account with username") && fault.faultstring.contains("is locked"))
                errorNumber = 2121;
            
			else if (fault.faultstring.contains("Login failed!"))
                errorNumber = 912;
            
			else if (fault.faultstring.contains("Account with username") && fault.faultstring.contains("has not been activated yet!"))
                errorNumber = 911;
            
			else if (fault.faultstring.contains("locked"))
                errorNumber = messageCode;
            
			else
                errorNumber = messageCode;
        } else {
        	// Without a fault string, messageCode is reported as is.
        	errorNumber = messageCode;
        }
		
        // A messageCode of 922 always reports 912 and overrides any fault match.
        if (messageCode == 922)
            errorCode = 912;
        else
            errorCode = errorNumber;

        // The chosen code goes to sendError together with the exception's text.
        sendError(errorCode, ex.toString());
	}

	@Override
	protected final void prepareRequest(org.ksoap2.serialization.SoapObject request) {
        request.addProperty("portalUsername", credentials.username);
        request.addProperty("portalPassword", credentials.password);
	}

	@Override
	protected final void handleResponse(org.ksoap2.serialization.SoapObject response) {
        response.toString();
        Message message = new Message();

        try {
            parseMobileDevices(response);
            message.what = 916;
        } catch (Exception exception) {
            message.what = 920;
        }
        
        handler.sendMessage(message);

	}

	/**
	 * The array is sized to the reply's child count before the loop, so a reply with no children
	 * leaves an empty array.
	 */
	private static boolean parseMobileDevices(org.ksoap2.serialization.SoapObject obj) {
        int deviceCount = obj.getPropertyCount();
        PhoneRegistration.registeredPhones = new RegisteredPhone[deviceCount];
        
        for (int i = 0; i < deviceCount; i++) {
            org.ksoap2.serialization.SoapObject device = (org.ksoap2.serialization.SoapObject) obj.getProperty(i);
            String id = getSoapValue(device, "id").toString();
            String name = getSoapValue(device, "name").toString();
            
            String serialNumber = null;
            // serialNumber is optional; when the element is absent or has no value, it stays null.
            if (device.hasProperty("serialNumber")) {
            	org.ksoap2.serialization.SoapPrimitive value = getSoapValue(device, "serialNumber");
            	if (value != null) serialNumber = value.toString();
            }

            // Each device with an id overwrites registrationInfoUserBasic.clientKey, so after
            // three devices it holds the third device's id.
            if (id != null)
                PhoneRegistration.registrationInfoUserBasic.clientKey = id;

            PhoneRegistration.registeredPhones[i] = new RegisteredPhone(id, name, serialNumber);
        }

        // Always returns true; problems show up only as exceptions, which handleResponse turns
        // into 920.
        return true;
    }
}
