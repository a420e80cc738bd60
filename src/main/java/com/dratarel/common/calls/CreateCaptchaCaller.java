/*
 * Requests a new captcha from the createCaptcha service. It stores the returned id and the
 * Base64-decoded image through PhoneRegistration.setRegistrationKey, then posts 907. Any exception
 * while reading the reply, such as a missing captcha, id or image element or bad Base64, posts 920
 * instead.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.PhoneRegistration;

public final class CreateCaptchaCaller extends RegisterWSCaller {
    private static final String CREATE_CAPTCHA = "createCaptcha";

    public CreateCaptchaCaller(Context context, Handler handler) {
        super(context, handler);
        methodName = CREATE_CAPTCHA;
    }

	/**
	 * The service takes no parameters, so the request carries only its method name.
	 */
	@Override
	protected final void prepareRequest(org.ksoap2.serialization.SoapObject request) {
    }

	@Override
    protected final void handleResponse(org.ksoap2.serialization.SoapObject response) {
        Message message = new Message();
    	try {
            org.ksoap2.serialization.SoapObject result = (org.ksoap2.serialization.SoapObject) response.getProperty("captcha");
            String encodedId = result.getProperty("id").toString();
            String encodedImage = result.getProperty("image").toString();
            
            // The captcha image arrives Base64-encoded.
            byte imageData[] = org.kobjects.base64.Base64.decode(encodedImage);
            PhoneRegistration.setRegistrationKey(encodedId, imageData);
            
            message.what = 907;
        } catch (Exception ex) {
            message.what = 920;
        }
        
        handler.sendMessage(message);
    }
}
