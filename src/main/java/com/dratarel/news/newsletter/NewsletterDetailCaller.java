/*
 * Requests one newsletter and stores the parsed result in NewsManager.currentNewsletter, then
 * posts message code 315 to the handler. The newsletter id is read from
 * NewsManager.currentNewsletterId inside prepareRequest, so that shared field must be set before
 * the request is built. The handler should read currentNewsletter only after the message arrives.
 */
package com.dratarel.news.newsletter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.news.model.Newsletter;
import com.dratarel.news.model.NewsManager;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;

/**
 * Service caller for the getNewsletter service call
 */
public final class NewsletterDetailCaller extends WSCaller {
    // Service request constants
	private static final String REQUEST = "getNewsletter";
	private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
	private static final String TAG_ID = "id";
	private static final String TAG_EXCLUDE_HTML = "excludeHTML";
	
	// Service response tags
    private static final String TAG_NEWSLETTER = "newsletter";

    public NewsletterDetailCaller(Context context, Handler handler) {
		super(context, handler, RegistrationManager.userName, RegistrationManager.password);
		methodName = REQUEST;
	}
    
    @Override
    protected void runInBackground() {
		serviceUrl = VersionChecker.getCommonServiceUrl();
	}
    
    @Override
    protected void setNamespace(Context context) {
		namespace = "http://common.mobile.server.example/";
	}

	@Override
	protected void prepareRequest(SoapObject request) {
		// The countryAlpha2 field is filled from RegistrationManager.getClientId(), not from a
		// separate country value.
		request.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
		request.addProperty(TAG_ID, NewsManager.currentNewsletterId);
		// The flag is sent as a string literal rather than as a boolean.
		request.addProperty(TAG_EXCLUDE_HTML, "false");
	}

	@Override
    protected void handleResponse(SoapObject result) {
		// The newsletter property is cast directly to SoapObject, and no message is posted if this
		// step or the Newsletter constructor throws.
		SoapObject newsletterHash = (SoapObject) result.getProperty(TAG_NEWSLETTER);
		NewsManager.currentNewsletter = new Newsletter(newsletterHash);
        Message message = new Message();
        message.what = 315;
        handler.sendMessage(message);
    }
}
