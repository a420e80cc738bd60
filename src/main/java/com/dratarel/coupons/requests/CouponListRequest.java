/*
 * Builds the "gAC" SOAP request from the registration client id, the selected loyalty card, the
 * selected favourite store and every known store id, then sorts the returned coupons into two
 * shared lists in PaymentModel. prepareRequest fills the outgoing request and handleResponse reads
 * the reply. The handler learns the result only as a message code: 206 when every element was
 * read, 227 on any exception.
 */
package com.dratarel.coupons.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements a web service call to retrieve a list of coupons available to
 * the logged in user for the currently selected loyalty program.
 */
public final class CouponListRequest extends ApplicationWSCaller {
  private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";

  public static final int ONE_BATCH_COUNT_LIMIT = 100;

  /**
   * Instantiates a new coupon list request.
   * 
   * @param context The Android context.
   * @param handler The message handler.
   * @param username Name of the user.
   * @param password Password of the user.
   */
  public CouponListRequest(final Context context, final Handler handler, final String username,
      final String password) {
    super(context, handler, username, password);
    methodName = "gAC";
  }

  @Override
  protected void prepareRequest(final SoapObject request) {
    request.addProperty("countryAlpha2", RegistrationManager.getClientId());
    request.addProperty("clcid", PaymentModel.cardList.getSelected().getShortName());

    request.addProperty("currentShopId", StoreModel.storeSelectedFromFavourites.getId());

    // Each store id becomes its own retailerShopId child inside one retailerShopIds element; an
    // empty id array still sends the empty wrapper.
    SoapObject elRetailerShopIds = new SoapObject(namespace, "retailerShopIds");
    String[] storeIds = StoreModel.getStoreIds();
    for (int i = 0; i < storeIds.length; i++) {
      elRetailerShopIds.addProperty("retailerShopId", storeIds[i]);
    }
    request.addProperty("retailerShopIds", elRetailerShopIds);

    request.addProperty("lcid", "-1");

    // The batch limit is sent as text, "100".
    request.addProperty("lim", Integer.toString(ONE_BATCH_COUNT_LIMIT));

  }

  @Override
  protected void handleResponse(final SoapObject response) {
    Message msg = new Message();
    try {
      msg.what = 227;

      // The lists are emptied in place rather than replaced, so every holder of a reference to
      // them sees the new contents.
      if (PaymentModel.coupons != null)
        PaymentModel.coupons.clear();
      if (PaymentModel.infinitCoupons != null)
        PaymentModel.infinitCoupons.clear();
      int count = response.getPropertyCount();

      for (int i = 0; i < count; i++) {
        SoapObject element = (SoapObject) response.getProperty(i);
        SoapObject giver = (SoapObject) element.getProperty("r");
        // Only the text "true", in any letter case, puts an element into infinitCoupons; any other
        // value, e.g. "false" or "1", puts it into coupons. Both lists are keyed by the id of the
        // "r" child.
        if (((element.getProperty("alwaysConsumable").toString()).equalsIgnoreCase("true"))) {

          PaymentModel.infinitCoupons.add(element, giver.getProperty("id").toString());
        } else {
          PaymentModel.coupons.add(element, giver.getProperty("id").toString());

        }
      }

      msg.what = 206;
    } catch (Exception e) {
      msg.what = 227;
    }
    handler.sendMessage(msg);

  }
}
