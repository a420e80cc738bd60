package com.dratarel.coupons.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.coupons.adapters.GiftList;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements a web service call to retrieve details of a gift card.
 */
public final class GiftCertificateRequest extends ApplicationWSCaller {
  private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";

  private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";

  private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";

  /** The giftCertificateId. */
  private String giftCertificateId;

  /**
   * Instantiates a new gift certificate request.
   * 
   * @param context The Android context.
   * @param handler The message handler.
   * @param username Name of the user.
   * @param password Password of the user.
   * @param giftCertificateId The giftCertificateId.
   */
  public GiftCertificateRequest(final Context context, final Handler handler,
      final String username, final String password, final String giftCertificateId) {
    super(context, handler, username, password);
    methodName = "getGiftCertificate";
    this.giftCertificateId = giftCertificateId;
  }

  @Override
  protected void reportError(final Exception ex, final org.ksoap2.SoapFault soapFault, int errorCode) {
    // Any fault text containing "notfound", in any case, is reported as 240.
    boolean b = String.valueOf(soapFault).toLowerCase().contains("notfound");
    if (b) {
      errorCode = 240;
    }
    sendError(errorCode, ex.toString());
  }

  @Override
  protected void prepareRequest(final SoapObject request) {
    // A selected card and a selected favourite store must exist before the request is built.
    request.addProperty("clcid", PaymentModel.cardList.getSelected().getShortName());

    request.addProperty("currentShopId", StoreModel.storeSelectedFromFavourites.getId());

    request.addProperty("giftCertificateId", giftCertificateId);

    // Only favourite stores are sent here; having none sends an empty retailerShopIds element.
    Store[] favStoresArray = StoreModel.getFavouriteStores().getStores();

    // The child element takes its namespace from request.getNamespace(), not from the namespace field.
    SoapObject elRetailerShopIds = new SoapObject(request.getNamespace(), TAG_RETAILER_SHOP_IDS);

    for (Store store : favStoresArray) {
      // Add to the list
      elRetailerShopIds.addProperty(TAG_RETAILER_SHOP_ID, store.getId());
    }

    request.addProperty(TAG_RETAILER_SHOP_IDS, elRetailerShopIds);

  }

  @Override
  protected void handleResponse(final SoapObject response) {
    Message msg = new Message();
    try {
      msg.what = 903;
      // Replaced before parsing, so after a failure vouchers is empty and 920 is sent; 903 is
      // always overwritten.
      PaymentModel.vouchers = new GiftList(1);
      SoapObject element = (SoapObject) response.getProperty("giftCertificate");
      // The issuer comes from the "retailer" child, and its id is stored with the gift card.
      SoapObject giver = (SoapObject) element.getProperty("retailer");
      PaymentModel.vouchers.add(element, giver.getProperty("id").toString());
      msg.what = 236;
    } catch (Exception e) {
      msg.what = 920;
    }
    handler.sendMessage(msg);
  }
}
