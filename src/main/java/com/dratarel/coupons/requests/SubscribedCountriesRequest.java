package com.dratarel.coupons.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.ApplicationWSCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.coupons.adapters.EntryCategory;
import com.dratarel.coupons.adapters.LoyaltyProgram;
import com.dratarel.coupons.adapters.ProgramList;
import com.dratarel.payment.engine.PaymentModel;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SubscribedCountriesRequest.
 * 
 * Implements a web service call to receive the list of coupon programs.
 */
public final class SubscribedCountriesRequest extends ApplicationWSCaller {

    /**
     * Instantiates a new subscribed coupon programs request.
     * 
     * @param context the Android context
     * @param handler the message handler
     * @param username name of the user
     * @param password password of the user
     */
    public SubscribedCountriesRequest(Context context, Handler handler, String username,
            String password) {
        super(context, handler, username, password);
        methodName = "getSubscribedRetailerCountries";
    }

    /**
     * This call takes no parameters, so the request body stays empty.
     */
    @Override
    protected void prepareRequest(SoapObject request) {
    }

    @Override
    protected void handleResponse(SoapObject response) {
        // The handler gets 202 if parsing succeeds with no countries, 201 if at least one country
        // came back, and 920 on any exception.
        Message msg = new Message();
        msg.what = 202;

        try {
            // One entry per bonus program; an empty response keeps 202.
            List<LoyaltyProgram> loyaltyPrograms = new ArrayList<LoyaltyProgram>();

            for (int countryIndex = 0; countryIndex < response.a_(); countryIndex++) {

                SoapObject pCountry = (SoapObject) response.a(countryIndex);
                // Stays empty when the country carries no countryAlpha2.
                String countryCode = "";
                if (pCountry.c("countryAlpha2")) {
                    countryCode = pCountry.b("countryAlpha2");
                    String countryParam = "country=" + countryCode;
                }

                SoapObject vCoupons = (SoapObject) pCountry.a("bonusPrograms");

                for (int couponIndex = 0; couponIndex < vCoupons.a_(); couponIndex++) {

                    SoapObject pBonus = (SoapObject) vCoupons.a(couponIndex);

                    SoapObject pLoyalty = (SoapObject) pBonus.a("customerLoyaltyCard");

                    // A missing or non-numeric count throws and the whole response ends as 920.
                    int couponCnt = Integer.parseInt(pLoyalty.a("couponsCount").toString());

                    int couponNewCnt = Integer.parseInt(pLoyalty.a("newCouponsCount").toString());

                    int giftCount = Integer.parseInt(pLoyalty.a("giftCertificatesCount")
                            .toString());

                    int giftNewCount = Integer.parseInt(pLoyalty.a("newGiftCertificatesCount")
                            .toString());

                    // Totals are split into old and new: couponsCount 10 with newCouponsCount 3
                    // gives 7 old and 3 new.
                    LoyaltyProgram program = new LoyaltyProgram(pCountry.a("id")
                            .toString(), pLoyalty.a("id").toString(), pCountry.a("retailerName")
                            .toString(), couponCnt - couponNewCnt, couponNewCnt, giftCount
                            - giftNewCount, giftNewCount, countryCode);
                    loyaltyPrograms.add(program);

                    // checking identifier for storing german loyalty card
                    if (pBonus.c("identifier")) {

                        String id = pBonus.b("identifier");
                        // Only these two identifiers store the card; the loyalty card id, or an
                        // empty string if absent, overwrites the "germanyCard" preference.
                        if (id.equals("GERMANY_CARD") || id.equals("CARD_N_MORE")) {

                            String loyaltyID = "";
                            if (pLoyalty.c("id")) {

                                loyaltyID = pLoyalty.b("id");
                            }

                            AppPreferences.setString(context, "germanyCard", loyaltyID);
                        }
                    }
                    // Entry names are optional; a missing name is ignored so the program is still
                    // kept.
                    try {
                        program.addEntry(pCountry.a("couponsName")
                                .toString(), EntryCategory.COUPONS);
                    } catch (Exception exC) {
                    }
                    try {
                        program.addEntry(pCountry.a("giftcertName")
                                .toString(), EntryCategory.GIFTS);
                    } catch (Exception exG) {
                    }

                }

            }

            if (response.a_() > 0) {
                // The global card list is replaced only when at least one country came back.
                PaymentModel.cardList = new ProgramList(
                        loyaltyPrograms.toArray(new LoyaltyProgram[0]));

                msg.what = 201;

            }

        } catch (Exception ex) {
            msg.what = 920;
        }
        handler.sendMessage(msg);

    }
}
