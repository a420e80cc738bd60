/*
 * Fetches one page of gift certificates from the campaign SOAP service and adds them to
 * PromotionRegistry. The request has the same shape as the coupon request: client id, current
 * favourite store, all favourite store ids, and the registry's offset and limit. Each child of the
 * response becomes a GiftCertificate appended to the shared list. The handler is then told with
 * message 932, or with 933 when no giftCertificate element is present. The registry treats every
 * entry past couponCount as a gift certificate, so this response must be handled after the coupons
 * have been added.
 */
package com.dratarel.promotions.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.promotions.model.GiftCertificate;
import com.dratarel.promotions.model.PromotionRegistry;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

public final class GiftCertificateRequest extends WSCaller {

	private static final String REQUEST = "getGiftCertificates";
	private static final String TAG_GIFT_CERTIFICATE = "giftCertificate";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_VALUE = "value";
	private static final String TAG_REMAINING_VALUE = "remainingValue";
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
	/**
	 * Element names exchanged with the service; they must match its schema exactly.
	 */
	private static final String TAG_SHOP_ID = "shopId";
	private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
	private static final String TAG_CURRENT_SHOP_ID = "currentRetailerShopId";
	private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";
	private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";
	private static final String TAG_LIMIT = "limit";
	private static final String TAG_OFFSET = "offset";

	public GiftCertificateRequest(Context context, Handler handler) {
		// Credentials are copied from RegistrationManager's static fields at construction time, so
		// they must already be set.
		super(context, handler, RegistrationManager.userName, RegistrationManager.password);
		this.methodName = REQUEST;
	}

	@Override
	protected final void runInBackground() {
		// The service URL is taken from VersionChecker each time this hook runs, so a changed URL
		// is picked up without building a new request.
		this.serviceUrl = VersionChecker.getCampaignServiceUrl();
	}

	@Override
	protected final void setNamespace(Context context) {
		this.namespace = context.getString(R.string.serviceNamespace_campaign);
	}

	@Override
	protected final void prepareRequest(SoapObject requestSDO) {
		// storeSelectedFromFavourites must not be null here, or getId throws before the request is
		// sent.
		requestSDO.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
		requestSDO.addProperty(TAG_CURRENT_SHOP_ID, StoreModel.storeSelectedFromFavourites.getId());
		// Wrapper element holding one retailerShopId entry per favourite store, added in the store
		// array's order. An empty favourites list gives an empty wrapper.
		SoapObject shopIds = new SoapObject(requestSDO.getNamespace(), TAG_RETAILER_SHOP_IDS);
		Store[] stores = StoreModel.getFavouriteStores().getStores();
		for (Store store : stores) {
			shopIds.addProperty(TAG_RETAILER_SHOP_ID, store.getId());
		}
		requestSDO.addProperty(TAG_RETAILER_SHOP_IDS, shopIds);
		// The paging values come from the registry as strings; in the shown registry they are
		// fixed at "0" and "25".
		requestSDO.addProperty(TAG_OFFSET, PromotionRegistry.getOffset());
		requestSDO.addProperty(TAG_LIMIT, PromotionRegistry.getLimit());
	}

	@Override
	protected final void handleResponse(SoapObject responseSDO) {
		if (responseSDO.hasProperty(TAG_GIFT_CERTIFICATE)) {
			// Every child of the response is counted, so the count is right only if every child is
			// a giftCertificate element. getGiftCertificates itself ignores this count and takes
			// everything after the coupons.
			PromotionRegistry.setGiftCertificateCount(responseSDO.getPropertyCount());
			for (int i = 0; i < responseSDO.getPropertyCount(); i++) {
				// Children are taken by index and cast to SoapObject; a child holding a plain
				// value would make the cast throw.
				SoapObject giftCertificate = (SoapObject) responseSDO.getProperty(i);
				String id = null;
				if (giftCertificate.hasProperty(TAG_ID)) {
					id = giftCertificate.getPropertyAsString(TAG_ID);
				}

				String name = null;
				if (giftCertificate.hasProperty(TAG_NAME)) {
					name = giftCertificate.getPropertyAsString(TAG_NAME);
				}

				String value = null;
				if (giftCertificate.hasProperty(TAG_VALUE)) {
					value = giftCertificate.getPropertyAsString(TAG_VALUE);
				}

				// remainingValue is read here and passed as the last constructor argument, which
				// GiftCertificate stores in its counter field.
				String remainingValue = null;
				if (giftCertificate.hasProperty(TAG_REMAINING_VALUE)) {
					remainingValue = giftCertificate.getPropertyAsString(TAG_REMAINING_VALUE);
				}

				// A missing small image id becomes "" while the other missing fields stay null.
				String smallImageId = "";
				if (giftCertificate.hasProperty(TAG_SMALL_IMAGE_ID)) {
					smallImageId = giftCertificate.getPropertyAsString(TAG_SMALL_IMAGE_ID);
				}

				String unit = null;
				// Defaults to "false" when the unit element or its l child is missing. Only the
				// exact string "true" sets the flag later.
				String unitSymbolAtLeft;
				if (giftCertificate.hasProperty(TAG_UNIT)) {
					// The s child gives the unit symbol. When the unit element lacks it, unit
					// stays null.
					SoapObject unitSDO = (SoapObject) giftCertificate.getProperty(TAG_UNIT);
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
				if (giftCertificate.hasProperty(TAG_HEADLINE)) {
					headline = giftCertificate.getPropertyAsString(TAG_HEADLINE);
				}

				String title = null;
				if (giftCertificate.hasProperty(TAG_TITLE)) {
					title = giftCertificate.getPropertyAsString(TAG_TITLE);
				}

				String description = null;
				if (giftCertificate.hasProperty(TAG_DESCRIPTION)) {
					description = giftCertificate.getPropertyAsString(TAG_DESCRIPTION);
				}

				String validFrom = null;
				if (giftCertificate.hasProperty(TAG_VALID_FROM)) {
					validFrom = giftCertificate.getPropertyAsString(TAG_VALID_FROM);
				}

				String validTill = null;
				if (giftCertificate.hasProperty(TAG_VALID_TILL)) {
					validTill = giftCertificate.getPropertyAsString(TAG_VALID_TILL);
				}

				String serialNumber = null;
				if (giftCertificate.hasProperty(TAG_SERIAL_NUMBER)) {
					serialNumber = giftCertificate.getPropertyAsString(TAG_SERIAL_NUMBER);
				}

				String bigImageId = null;
				if (giftCertificate.hasProperty(TAG_BIG_IMAGE_ID)) {
					bigImageId = giftCertificate.getPropertyAsString(TAG_BIG_IMAGE_ID);
				}

				String[] shopIds;
				// Absent shopIds gives null; a present but empty element gives a zero-length
				// array. Each entry is read by its position among the children.
				if (giftCertificate.hasProperty(TAG_SHOP_IDS)) {
					SoapObject shopIdsSDO = (SoapObject) giftCertificate.getProperty(TAG_SHOP_IDS);
					shopIds = new String[shopIdsSDO.getPropertyCount()];
					for (int j = 0; j < shopIdsSDO.getPropertyCount(); j++) {
						shopIds[j] = shopIdsSDO.getPropertyAsString(j);
					}
				} else {
					shopIds = null;
				}

				// The constructor wants title before description and validTill before validFrom,
				// so the arguments are reordered against the reading order above.
				PromotionRegistry.addPromotion(new GiftCertificate(id, name, title, description,
						headline, validTill, validFrom, value, unit,
						unitSymbolAtLeft.equals("true"), smallImageId, bigImageId, serialNumber,
						shopIds, remainingValue));
			}

			// Posted only once the whole page has been added to the registry.
			Message m = new Message();
			m.what = 932;
			handler.sendMessage(m);
		} else {
			// Without a giftCertificate element nothing is added and no count changes before 933
			// is sent.
			Message m = new Message();
			m.what = 933;
			handler.sendMessage(m);
		}
	}

}
