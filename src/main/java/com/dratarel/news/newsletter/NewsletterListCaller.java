/*
 * Fetches the newsletter list for the client id and the stored store ids, turns each child of the
 * response into a NewsItem, and replaces NewsManager.news with the new list. handleResponse posts
 * 710 on a complete parse or 711 when parsing throws. When fromLandingPage is set, service errors
 * also reach the handler as 711 through reportError; otherwise the inherited error handling runs.
 */
package com.dratarel.news.newsletter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.news.model.NewsItem;
import com.dratarel.news.model.NewsManager;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * Service caller for the getNewsletters service call
 */
public final class NewsletterListCaller extends WSCaller {
	// Service request constants
    private static final String REQUEST = "getNewsletters";
    private static final String TAG_COUNTRY_ALPHA = "countryAlpha2";
    private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";
    private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";
    
    // Service response tags
    private static final String TAG_NEWSLETTER_ID = "id";
    private static final String TAG_NEWSLETTER_TITLE = "title";
    private static final String TAG_NEWSLETTER_VALID_FROM = "validFrom";

    // Logging tags
    private static final String LOG_TAG = "NewsletterCaller";

    public NewsletterListCaller(Context context, Handler handler, boolean fromLandingPage) {
		super(context, handler, RegistrationManager.userName, RegistrationManager.password);
		methodName = REQUEST;
		// When set, errors are sent to the handler instead of the default error handling.
		sendErrorMessage = fromLandingPage;
	}

    /**
     * Missing fields keep their defaults. The id is 0 when absent or unparseable (for example
     * "12a" gives 0), and the title and date are null. The read flag is looked up with the final
     * id, so an item without a valid id is checked as id 0.
     */
    private static NewsItem parseNewsItem(SoapObject newsItemHash) {
		NewsItem newsItem = new NewsItem();
		// ID
		int id = 0;
        if (newsItemHash.hasProperty(TAG_NEWSLETTER_ID)) {
			try {
				id = Integer.parseInt(newsItemHash.getPropertySafelyAsString(TAG_NEWSLETTER_ID));
			} catch (Exception e) {
				id = 0;
			}
		}
        
        // Title
        String title = null;
		if (newsItemHash.hasProperty(TAG_NEWSLETTER_TITLE)) {
			title = newsItemHash.getPropertySafelyAsString(TAG_NEWSLETTER_TITLE);
		}
		
		// Date
		String date = null;
		if (newsItemHash.hasProperty(TAG_NEWSLETTER_VALID_FROM)) {
			date = newsItemHash.getPropertySafelyAsString(TAG_NEWSLETTER_VALID_FROM);
		}
		newsItem.setId(id);
		newsItem.setTitle(title);
		newsItem.setDateString(date);
		newsItem.setRead(NewsManager.isNewsRead(id));
		return newsItem;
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
		request.addProperty(TAG_COUNTRY_ALPHA, RegistrationManager.getClientId());
		// Add all the stores.
		SoapObject shopIdsTag = new SoapObject(request.getNamespace(), TAG_RETAILER_SHOP_IDS);
        String[] storeIds = StoreModel.getStoreIds();
        // When getStoreIds returns null, the retailerShopIds element is left out entirely. An
        // empty array still sends an empty element.
        if (storeIds != null) {
        	for (String storeId: storeIds) {
                shopIdsTag.addProperty(TAG_RETAILER_SHOP_ID, storeId);
        	}
            request.addProperty(TAG_RETAILER_SHOP_IDS, shopIdsTag);
        }
	}

	/**
     * 
     * @param result: The result returned from the service
     */
	@Override
    protected void handleResponse(SoapObject result) {
        Message message;
		boolean errorInParsing = false;
		try {
			// The list is replaced before parsing starts. After a parse error, NewsManager.news
			// therefore holds the items parsed before the failure, not the previous list.
			NewsManager.news = new Vector<NewsItem>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				// Each direct child of the result is treated as one newsletter. A child that is
				// not a SoapObject throws ClassCastException, which the catch below records as a
				// parsing error.
				SoapObject newsItemHash = (SoapObject) result.getProperty(i);
				NewsItem newsItem = parseNewsItem(newsItemHash);
				NewsManager.news.add(newsItem);
			}
		} catch (Exception e) {
			errorInParsing = true;
		}
        message = new Message();
        // A partial or failed parse reports 711, and a complete one reports 710.
        message.what = (errorInParsing ? 711 : 710);
        handler.sendMessage(message);
    }
	
	@Override
	protected void reportError(final Exception e, final org.ksoap2.SoapFault fault, final int messageCode) {
		// 711 is the same code handleResponse uses for parse errors, so the handler cannot tell
		// the two failures apart.
		if (sendErrorMessage) {
			sendError(711, e.toString());
		} else {
			super.reportError(e, fault, messageCode);
		}
	}
	
	/**
	 * Set only in the constructor, from fromLandingPage.
	 */
	private boolean sendErrorMessage = false;
}
