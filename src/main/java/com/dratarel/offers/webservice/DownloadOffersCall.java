/*
 * Downloads the offers for the store currently picked from favourites and files them into
 * OffersModel, grouped by offer group id. prepareRequest sends the client id and that store's id.
 * handleResponse passes the reply to parseOffers and posts 702 to the handler on full success and
 * 701 otherwise. reportError also posts 701. Parsing replaces the contents of the shared
 * OffersModel.offers map and overwrites OffersModel.selectedOffer, so other code reading those
 * fields sees the results of the last download.
 */
package com.dratarel.offers.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.offers.model.Offer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.stores.locator.IndexType;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

import java.security.InvalidParameterException;
import java.util.Vector;

public final class DownloadOffersCall extends OfferServiceCall {
    private static final String LOG_TAG = "PM.WSOffersDownload";

    private static final String DOWNLOAD_OFFERS = "downloadO";
    private static final String COUNTRY_ALPHA2 = "countryAlpha2";
    private static final String DOWNLOAD_OFFERS_RESPONSE = "downloadOResponse";
    private static final String OFFER = "o";
    private static final String SHOP_ID = "sid";
    private static final String OFFER_ID = "id";
    private static final String OFFER_AGID = "agid";
    private static final String OFFER_IMAGE_ID = "imageId";
    private static final String OFFER_TITLE = "title";
    private static final String OFFER_INFO = "info";
    private static final String OFFER_FOOTER = "footer";
    private static final String OFFER_PRICE = "price";
    private static final String OFFER_DISCOUNT = "discount";
    private static final String OFFER_PERCENTAGE_REDUCTION = "percentageReduction";
    private static final String OFFER_LIST_PRICE = "listPrice";
    private static final String OFFER_CURRENCY = "currency";
    private static final String OFFER_CURRENCY_SYMBOL = "s";
    private static final String OFFER_CURRENCY_POS_LEFT = "l";
    private static final String OFFER_SHOW_TILL = "showTill";
    private static final String OFFER_SHOW_FROM = "showFrom";
    private static final String OFFER_TILL = "till";
    private static final String OFFER_FROM = "from";
    private static final String OFFER_UNIT = "unit";
    private static final String OFFER_HOTLINE = "hotline";
    private static final String OFFER_HOTLINE_TEXT = "hotlineText";
    private static final String OFFER_BASIC_PRICE_TEXT = "basicPriceText";
    private static final String OFFER_PRICE_PREFIX = "pricePrefix";
    private static final String OFFER_PRICE_SUFFIX = "priceSuffix";
    private static final String OFFER_SHOW_TIME_FRAME = "showTimeFrame";
    /**
     * Passed as the isOptional argument of getOptionalString, so a missing element yields null
     * instead of an exception.
     */
    private static final boolean OPTIONAL = true;


    public DownloadOffersCall(Context activity, Handler messageBus, String username, String password) {
        super(activity, messageBus, username, password);
        methodName = DOWNLOAD_OFFERS;
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode) {
        // Ignores the exception, fault and code it is given and always reports the generic failure
        // code 701, the same code a failed parse produces.
        Message message = new Message();
        message.what = 701;
        handler.sendMessage(message);
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        // StoreModel.storeSelectedFromFavourites must be set before the call runs; its id is read
        // when the request is built, not at construction.
        int storeId = StoreModel.storeSelectedFromFavourites.getIdNumber();

        xmlRequest.addProperty(COUNTRY_ALPHA2, RegistrationManager.getClientId());
        xmlRequest.addProperty(SHOP_ID, Integer.valueOf(storeId));
    }

    @Override
    protected final void handleResponse(SoapObject response) {
        String info = "callDone: " + response.toString();
        boolean retVal;

        try {
            // parseOffers throws when the root element has the wrong name; catching here turns
            // that into the same 701 result as a partial failure.
            retVal = parseOffers(response);
        } catch (Exception e) {
            info = e.toString();
            retVal = false;
        }


        Message message = new Message();

        if (retVal) {
            message.what = 702;
        } else {
            message.what = 701;
        }

        handler.sendMessage(message);
    }

    /**
     * Parsing the response to the downloadO call.
     *
     * @param response
     *            the response to the downloadO call.
     *
     * @return if parsing was successful or not.
     */
    private static boolean parseOffers(SoapObject response) {
        // This check runs before the clear below, so a reply with the wrong root name leaves the
        // previously downloaded offers untouched.
        if (!response.getName().equals(DOWNLOAD_OFFERS_RESPONSE)) {
            throw new InvalidParameterException("The response is not valid. Expected " + DOWNLOAD_OFFERS_RESPONSE + '.');
        }

        // Each offer is filed into this map below, so it must be emptied first to stop offers from
        // an earlier store or download from mixing in.
        OffersModel.offers.clear();

        int offerCount = response.getPropertyCount();

        boolean success = true;

        // Each child is parsed on its own: a bad child only sets success to false and the loop
        // goes on, so the remaining valid offers are still stored.
        for (int i = 0; i < offerCount; i++) {
            try {
                PropertyInfo offersResponseSegment = new PropertyInfo();
                response.getPropertyInfo(i, offersResponseSegment);

                // A child with any other name is not parsed and marks the whole download as not
                // fully successful.
                if (offersResponseSegment.getName().equals(OFFER)) {
                    SoapObject offerProperty = (SoapObject) response.getProperty(i);

                    int id = getInt2(offerProperty, OFFER_ID);
                    String title = getRequiredString(offerProperty, OFFER_TITLE);
                    int agid = getInt2(offerProperty, OFFER_AGID);
                    String price = getRequiredString(offerProperty, OFFER_PRICE);
                    String listPrice = null;

                    // A missing listPrice leaves null, but an element that is present and yields
                    // no value throws from getRequiredString and drops the offer.
                    if (offerProperty.hasProperty(OFFER_LIST_PRICE)) {
                        listPrice = getRequiredString(offerProperty, OFFER_LIST_PRICE);
                    }

                    SoapObject currencyProperty = (SoapObject) offerProperty.getProperty(OFFER_CURRENCY);
                    String currencySymbol = getRequiredString(currencyProperty, OFFER_CURRENCY_SYMBOL);
                    String isLeftStr = getOptionalString(offerProperty, OFFER_CURRENCY_POS_LEFT, OPTIONAL);
                    // Anything other than the exact string "true", including a missing element,
                    // means the symbol goes on the right.
                    boolean currencyOnLeft = "true".equals(isLeftStr);

                    // The currency element's own flag takes precedence
                    if (currencyProperty.hasProperty(OFFER_CURRENCY_POS_LEFT)) {
                        currencyOnLeft = "true".equals(currencyProperty.getPropertyAsString(OFFER_CURRENCY_POS_LEFT));
                    }

                    String discount = getRequiredString(offerProperty, OFFER_DISCOUNT);
                    String unit = getOptionalString(offerProperty, OFFER_UNIT, OPTIONAL);
                    String imageId = getRequiredString(offerProperty, OFFER_IMAGE_ID);
                    String pricePrefix = getOptionalString(offerProperty, OFFER_PRICE_PREFIX, OPTIONAL);
                    String priceSuffix = getOptionalString(offerProperty, OFFER_PRICE_SUFFIX, OPTIONAL);
                    // Defaults to true when the element is absent; when present, only the exact
                    // text "true" keeps it true, so "TRUE" or "1" turn it off.
                    boolean showTimeFrame = true;

                    if (offerProperty.hasProperty(OFFER_SHOW_TIME_FRAME)) {
                        showTimeFrame = offerProperty.getPropertyAsString(OFFER_SHOW_TIME_FRAME).equals("true");
                    }

                    String fromDate = getRequiredString(offerProperty, OFFER_SHOW_FROM);
                    String tillDate = getRequiredString(offerProperty, OFFER_SHOW_TILL);
                    String validFromDate = getRequiredString(offerProperty, OFFER_FROM);
                    String validTillDate = getRequiredString(offerProperty, OFFER_TILL);
                    String info = getOptionalString(offerProperty, OFFER_INFO, OPTIONAL);
                    String footer = getOptionalString(offerProperty, OFFER_FOOTER, OPTIONAL);
                    String basicPriceText = null;

                    if (offerProperty.hasProperty(OFFER_BASIC_PRICE_TEXT)) {
                        basicPriceText = offerProperty.getPropertyAsString(OFFER_BASIC_PRICE_TEXT);
                    }

                    Offer offer;
                    offer = new Offer(id, agid, imageId, title, price, listPrice, currencySymbol, currencyOnLeft, pricePrefix, priceSuffix, discount, unit, fromDate, 
                            tillDate, validFromDate, validTillDate, info, footer);
                    // The remaining optional reply fields are copied through the setters as they
                    // arrive, each null when its element is absent.
                    offer.setStoreName(getOptionalString(offerProperty, OFFER_PERCENTAGE_REDUCTION, OPTIONAL));
                    offer.setCategory(getOptionalString(offerProperty, OFFER_HOTLINE, OPTIONAL));
                    offer.setLogoUrl(getOptionalString(offerProperty, OFFER_HOTLINE_TEXT, OPTIONAL));
                    offer.setShareUrl(basicPriceText);
                    offer.setShowDuration(showTimeFrame);

                    // Only offers of groups known to the current retailer are kept
                    if (!OffersModel.offers.containsKey(agid)) {
                        // The group is looked up only the first time an agid appears in this
                        // reply, so markHasOffers runs at most once per group per download.
                        StoreGroup group = StoreModel.currentRetailer.getGroup(agid, IndexType.INDEX_TYPE_ID);

                        if (group != null) {
                            OffersModel.offers.put(agid, new Vector<Offer>());
                            group.markHasOffers();
                        }
                    }

                    // Set for every offer that gets this far, whether or not it is filed, so after
                    // the loop it holds the last such offer in the reply.
                    OffersModel.selectedOffer = offer;
                    // The short-circuit skips add when no list exists for the agid, so an offer of
                    // an unknown group is discarded and the result becomes false. Example: three
                    // offers where one has an agid missing from the current retailer give two
                    // stored offers and a 701 result.
                    success &= OffersModel.offers.containsKey(agid) && ((Vector<Offer>) OffersModel.offers.get(agid)).add(offer);
                } else {
                    success = false;
                }
            } catch (Exception e) {
                // Covers missing required fields, non-numeric ids and failed casts; the offer
                // being parsed is dropped.
                success = false;
            }
        }

        return success;
    }
}
