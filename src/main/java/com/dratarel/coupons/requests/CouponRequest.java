package com.dratarel.coupons.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.coupons.adapters.CouponList;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements a web service call to retrieve details of a given coupon.
 */
public final class CouponRequest extends ApplicationWSCaller {
  private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";

  private String couponId;

  /**
   * Instantiates a new coupon request.
   * 
   * @param context The Android context.
   * @param handler The message handler.
   * @param username Name of the user.
   * @param password Password of the user.
   * @param couponId Database ID of the coupon this request is for.
   */
  public CouponRequest(final Context context, final Handler handler, final String username,
      final String password, final String couponId) {
    super(context, handler, username, password);
    methodName = "getCoupon";
    this.couponId = couponId;
  }

  @Override
  protected void reportError(final Exception ex, final org.ksoap2.SoapFault soapFault, int errorCode) {
    // A fault naming both a coupon ID and a retailerShopId is reported as 238; any other fault
    // keeps the caller's code.
    boolean b = soapFault != null && soapFault.toString().contains("Coupon entity with id =")
        && soapFault.toString().contains("for retailerShopId =");
    if (b) {
      errorCode = 238;
    }
    sendError(errorCode, ex.toString());
  }

  @Override
  protected void prepareRequest(final SoapObject request) {
    // PaymentModel.cardList must have a selection and StoreModel.storeSelectedFromFavourites must
    // be set before the request is built.
    request.addProperty("customerLoyaltyCardId", PaymentModel.cardList.getSelected().getShortName());
    request.addProperty("currentShopId", StoreModel.storeSelectedFromFavourites.getId());

    request.addProperty("couponId", couponId);

    // Every ID from StoreModel.getStoreIds becomes one retailerShopId child; an empty array sends
    // an empty element.
    SoapObject elRetailerShopIds = new SoapObject(namespace, "retailerShopIds");
    String[] storeIds = StoreModel.getStoreIds();
    for (int i = 0; i < storeIds.length; i++) {
      elRetailerShopIds.addProperty("retailerShopId", storeIds[i]);
    }
    request.addProperty("retailerShopIds", elRetailerShopIds);
  }

  @Override
  protected void handleResponse(final SoapObject response) {
    Message msg = new Message();
    try {
      // 903 is never sent: it is replaced by 234 on success or 920 on failure.
      msg.what = 903;
      // The list is replaced before parsing, so after a failure PaymentModel.coupons is empty.
      PaymentModel.coupons = new CouponList();
      SoapObject element = (SoapObject) response.getProperty("coupon");
      // The issuer comes from the child "r", and its id is stored with the coupon.
      SoapObject giver = (SoapObject) element.getProperty("r");
      PaymentModel.coupons.add(element, giver.getProperty("id").toString());
      msg.what = 234;
    } catch (Exception e) {
      msg.what = 920;
    }
    handler.sendMessage(msg);
  }
}
