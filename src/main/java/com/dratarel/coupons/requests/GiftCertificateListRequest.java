/*
 * Builds the "gGCs" SOAP request for gift cards from the client id, the selected loyalty card, the
 * selected favourite store and the favourite stores, and stores the reply as a new GiftList in
 * PaymentModel.vouchers. handleResponse sends one message to the handler: 221 when every element
 * was read, 920 on any exception.
 */
package com.dratarel.coupons.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.coupons.adapters.GiftList;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements a web service call to retrieve gift cards.
 */
public final class GiftCertificateListRequest extends ApplicationWSCaller {
  private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";

  private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";

  private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";

  public static final int ONE_BATCH_COUNT_LIMIT = 100;

  /**
   * Instantiates a new gift list request.
   * 
   * @param context The Android context.
   * @param handler The message handler.
   * @param username Name of the user.
   * @param password Password of the user.
   */
  public GiftCertificateListRequest(final Context context, final Handler handler,
      final String username, final String password) {
    super(context, handler, username, password);
    methodName = "gGCs";

  }

  @Override
  protected void prepareRequest(final SoapObject request) {

    request.addProperty("countryAlpha2", RegistrationManager.getClientId());

    request.addProperty("clcid", PaymentModel.cardList.getSelected().getShortName());

    request.addProperty("currentShopId", StoreModel.storeSelectedFromFavourites.getId());

    // Add list of favourite retailer shop IDs
    Store[] favStoresArray = StoreModel.getFavouriteStores().getStores();
    // Only favourite stores are sent here, not every known store id, and the wrapper takes the
    // request's own namespace.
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
      int count = response.getPropertyCount();

      // The list is sized to the element count and replaces the previous vouchers object before
      // any element is read, so a failure part way leaves a partly filled new list.
      PaymentModel.vouchers = new GiftList(count);
      for (int i = 0; i < count; i++) {

        SoapObject element = (SoapObject) response.getProperty(i);
        // Gift card elements name their retailer child "retailer", not "r"; its id is the key
        // passed to add.
        SoapObject giver = (SoapObject) element.getProperty("retailer");
        PaymentModel.vouchers.add(element, giver.getProperty("id").toString());

      }
      msg.what = 221;

    } catch (Exception e) {
      msg.what = 920;
    }
    handler.sendMessage(msg);
  }
}
