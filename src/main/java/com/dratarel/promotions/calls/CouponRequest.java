/*
 * Fetches one page of coupons from the campaign SOAP service and stores them in PromotionRegistry.
 * The request carries the client id, the selected favourite store, the id of every favourite
 * store, and the registry's offset and limit. Each child of the response becomes a Coupon, and
 * each Coupon is appended to the registry. After that the handler gets message 930, or message 931
 * when the response has no coupon element. PromotionRegistry splits its single list at
 * couponCount, so coupons have to be added before any gift certificates.
 */
package com.dratarel.promotions.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.promotions.model.Coupon;
import com.dratarel.promotions.model.PromotionRegistry;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

public final class CouponRequest extends WSCaller {

	private static final String REQUEST = "getCoupons";
	/**
	 * These element names must match, letter for letter, the names the service expects in requests
	 * and sends in responses.
	 */
	private static final String TAG_COUPON = "coupon";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_VALUE = "value";
	private static final String TAG_COUNTER = "counter";
	private static final String TAG_SMALL_IMAGE_ID = "smallImageId";
	private static final String TAG_UNIT = "unit";
	private static final String TAG_UNIT_SYMBOL = "s";
	private static final String TAG_UNIT_SYMBOL_AT_LEFT = "l";
	private static final String TAG_HEADLINE = "headline";
	private static final String TAG_VALID_FROM = "validFrom";
	private static final String TAG_VALID_TILL = "validTill";
	private static final String TAG_BIG_IMAGE_ID = "bigImageId";
	private static final String TAG_TITLE = "title";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_SERIAL_NUMBER = "serialNumber";
	private static final String TAG_SHOP_IDS = "shopIds";
	private static final String TAG_SHOP_ID = "shopId";
	private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
	private static final String TAG_CURRENT_SHOP_ID = "currentRetailerShopId";
	private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";
	private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";
	private static final String TAG_LIMIT = "limit";
	private static final String TAG_OFFSET = "offset";

	public CouponRequest(Context context, Handler handler) {
		// Credentials are read from RegistrationManager's static fields when this object is built,
		// so registration must have set them first.
		super(context, handler, RegistrationManager.userName, RegistrationManager.password);
		this.methodName = REQUEST;
	}

	@Override
	protected final void runInBackground() {
		// The URL is read when this hook runs, not at construction, so whatever VersionChecker
		// holds at that moment is used.
		this.serviceUrl = VersionChecker.getCampaignServiceUrl();
	}

	@Override
	protected final void setNamespace(Context context) {
		this.namespace = context.getString(R.string.serviceNamespace_campaign);
	}

	@Override
	protected final void prepareRequest(SoapObject requestSDO) {
		// countryAlpha2 is filled from getClientId. storeSelectedFromFavourites must be non-null,
		// or the getId call throws.
		requestSDO.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
		requestSDO.addProperty(TAG_CURRENT_SHOP_ID, StoreModel.storeSelectedFromFavourites.getId());
		// A nested element in the request's namespace that gets one retailerShopId child per
		// favourite store. With no favourites it is still sent, just with no children.
		SoapObject shopIds = new SoapObject(requestSDO.getNamespace(), TAG_RETAILER_SHOP_IDS);
		Store[] stores = StoreModel.getFavouriteStores().getStores();
		for (Store store : stores) {
			shopIds.addProperty(TAG_RETAILER_SHOP_ID, store.getId());
		}
		requestSDO.addProperty(TAG_RETAILER_SHOP_IDS, shopIds);
		// Both values are strings taken from the registry. As PromotionRegistry stands, they are
		// "0" and "25".
		requestSDO.addProperty(TAG_OFFSET, PromotionRegistry.getOffset());
		requestSDO.addProperty(TAG_LIMIT, PromotionRegistry.getLimit());
	}

	@Override
	protected final void handleResponse(SoapObject responseSDO) {
		if (responseSDO.hasProperty(TAG_COUPON)) {
			// The count covers every child of the response, so every child must be a coupon.
			// PromotionRegistry.getCoupons later takes exactly this many entries from the front of
			// its list.
			PromotionRegistry.setCouponCount(responseSDO.getPropertyCount());
			for (int i = 0; i < responseSDO.getPropertyCount(); i++) {
				// Each child is cast to SoapObject, so a child holding a plain value would throw
				// ClassCastException.
				SoapObject coupon = (SoapObject) responseSDO.getProperty(i);
				String id = null;
				// Assigned on every branch below. It turns into true only for the exact text
				// "true"; a missing unit or l element gives "false".
				String unitSymbolAtLeft;
				if (coupon.hasProperty(TAG_ID)) {
					id = coupon.getPropertyAsString(TAG_ID);
				}

				String name = null;
				if (coupon.hasProperty(TAG_NAME)) {
					name = coupon.getPropertyAsString(TAG_NAME);
				}

				String value = null;
				if (coupon.hasProperty(TAG_VALUE)) {
					value = coupon.getPropertyAsString(TAG_VALUE);
				}

				String counter = null;
				if (coupon.hasProperty(TAG_COUNTER)) {
					counter = coupon.getPropertyAsString(TAG_COUNTER);
				}

				// Unlike the other fields, a missing small image id becomes "" rather than null.
				String smallImageId = "";
				if (coupon.hasProperty(TAG_SMALL_IMAGE_ID)) {
					smallImageId = coupon.getPropertyAsString(TAG_SMALL_IMAGE_ID);
				}

				String unit = null;
				if (coupon.hasProperty(TAG_UNIT)) {
					// unit is a nested element: its s child holds the symbol, and its l child says
					// whether the symbol goes before the amount.
					SoapObject unitSDO = (SoapObject) coupon.getProperty(TAG_UNIT);
					if (unitSDO.hasProperty(TAG_UNIT_SYMBOL)) {
						unit = unitSDO.getPropertyAsString(TAG_UNIT_SYMBOL);
					}
					if (unitSDO.hasProperty(TAG_UNIT_SYMBOL_AT_LEFT)) {
						unitSymbolAtLeft = unitSDO.getPropertyAsString(TAG_UNIT_SYMBOL_AT_LEFT);
					} else {
						unitSymbolAtLeft = "false";
					}
				} else {
					unitSymbolAtLeft = "false";
				}

				String headline = null;
				if (coupon.hasProperty(TAG_HEADLINE)) {
					headline = coupon.getPropertyAsString(TAG_HEADLINE);
				}

				String title = null;
				if (coupon.hasProperty(TAG_TITLE)) {
					title = coupon.getPropertyAsString(TAG_TITLE);
				}

				String description = null;
				if (coupon.hasProperty(TAG_DESCRIPTION)) {
					description = coupon.getPropertyAsString(TAG_DESCRIPTION);
				}

				String validFrom = null;
				if (coupon.hasProperty(TAG_VALID_FROM)) {
					validFrom = coupon.getPropertyAsString(TAG_VALID_FROM);
				}

				String validTill = null;
				if (coupon.hasProperty(TAG_VALID_TILL)) {
					validTill = coupon.getPropertyAsString(TAG_VALID_TILL);
				}

				String serialNumber = null;
				if (coupon.hasProperty(TAG_SERIAL_NUMBER)) {
					serialNumber = coupon.getPropertyAsString(TAG_SERIAL_NUMBER);
				}

				String bigImageId = null;
				if (coupon.hasProperty(TAG_BIG_IMAGE_ID)) {
					bigImageId = coupon.getPropertyAsString(TAG_BIG_IMAGE_ID);
				}

				String[] shopIds;
				// shopIds is null when the element is absent, and an empty array when it is
				// present with no children. The children are read by position, not by name.
				if (coupon.hasProperty(TAG_SHOP_IDS)) {
					SoapObject shopIdsSDO = (SoapObject) coupon.getProperty(TAG_SHOP_IDS);
					shopIds = new String[shopIdsSDO.getPropertyCount()];
					for (int j = 0; j < shopIdsSDO.getPropertyCount(); j++) {
						shopIds[j] = shopIdsSDO.getPropertyAsString(j);
					}
				} else {
					shopIds = null;
				}

				// The arguments follow the Coupon constructor's order, which puts title before
				// description and validTill before validFrom. That differs from the order the
				// fields were read above.
				PromotionRegistry.addPromotion(new Coupon(id, name, title, description, headline,
						validTill, validFrom, value, unit, unitSymbolAtLeft.equals("true"),
						smallImageId, bigImageId, serialNumber, shopIds, counter));
			}
			// Sent only after every coupon has been added, so a receiver handling 930 finds the
			// complete page in the registry.
			Message m = new Message();
			m.what = 930;
			handler.sendMessage(m);
		} else {
			// No coupon element, so the registry and the coupon count keep their previous values
			// and only message 931 is sent.
			Message m = new Message();
			m.what = 931;
			handler.sendMessage(m);
		}
	}

}
