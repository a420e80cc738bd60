/*
 * Reads the user's subscribed retailer countries and turns every bonus program under each country
 * into a LoyaltyProgram; together these become the new PaymentModel.cardList. The request sends no
 * parameters. The handler gets 201 when the reply holds at least one country and parsing succeeds,
 * 202 for an empty reply, and 920 when any read or number parse throws. Along the way the card id
 * of a program with a matching identifier is saved in preferences.
 */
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

    @Override
    protected void prepareRequest(SoapObject request) {
    }

    @Override
    protected void handleResponse(SoapObject response) {
        Message msg = new Message();
        msg.what = 202;

        try {
            // One entry per bonus program; an empty response keeps 202.
            List<LoyaltyProgram> loyaltyPrograms = new ArrayList<LoyaltyProgram>();

            for (int countryIndex = 0; countryIndex < response.getPropertyCount(); countryIndex++) {

                // Each top-level property is a country; countryAlpha2 is optional and defaults to
                // the empty string, while bonusPrograms, id and retailerName are read
                // unconditionally.
                SoapObject pCountry = (SoapObject) response.getProperty(countryIndex);
                String countryCode = "";
                if (pCountry.hasProperty("countryAlpha2")) {
                    countryCode = pCountry.getPropertyAsString("countryAlpha2");
                }

                SoapObject vCoupons = (SoapObject) pCountry.getProperty("bonusPrograms");

                for (int couponIndex = 0; couponIndex < vCoupons.getPropertyCount(); couponIndex++) {

                    SoapObject pBonus = (SoapObject) vCoupons.getProperty(couponIndex);

                    SoapObject pLoyalty = (SoapObject) pBonus.getProperty("customerLoyaltyCard");

                    // The server's counts include new items, and the program receives old and new
                    // separately: couponsCount 10 with newCouponsCount 3 gives 7 old and 3 new,
                    // and gift certificates are split the same way.
                    int couponCnt = Integer.parseInt(pLoyalty.getProperty("couponsCount").toString());

                    int couponNewCnt = Integer.parseInt(pLoyalty.getProperty("newCouponsCount").toString());

                    int giftCount = Integer.parseInt(pLoyalty.getProperty("giftCertificatesCount")
                            .toString());

                    int giftNewCount = Integer.parseInt(pLoyalty.getProperty("newGiftCertificatesCount")
                            .toString());

                    LoyaltyProgram program = new LoyaltyProgram(pCountry.getProperty("id")
                            .toString(), pLoyalty.getProperty("id").toString(), pCountry.getProperty("retailerName")
                            .toString(), couponCnt - couponNewCnt, couponNewCnt, giftCount
                            - giftNewCount, giftNewCount, countryCode);
                    loyaltyPrograms.add(program);

                    // checking identifier for storing german loyalty card
                    if (pBonus.hasProperty("identifier")) {

                        String id = pBonus.getPropertyAsString("identifier");
                        // Either identifier stores the card id under the "germanyCard" preference;
                        // when several programs match, the last one read wins, and a card without
                        // an id stores "".
                        if (id.equals("GERMANY_CARD") || id.equals("CARD_N_MORE")) {

                            String loyaltyID = "";
                            if (pLoyalty.hasProperty("id")) {

                                loyaltyID = pLoyalty.getPropertyAsString("id");
                            }

                            AppPreferences.setString(context, "germanyCard", loyaltyID);
                        }
                    }
                    // Entry names are optional per country; each addEntry has its own try, so a
                    // missing couponsName neither skips giftcertName nor aborts the whole parse.
                    try {
                        program.addEntry(pCountry.getProperty("couponsName")
                                .toString(), EntryCategory.COUPONS);
                    } catch (Exception exC) {
                    }
                    try {
                        program.addEntry(pCountry.getProperty("giftcertName")
                                .toString(), EntryCategory.GIFTS);
                    } catch (Exception exG) {
                    }

                }

            }

            // The check counts countries, not programs, so a reply whose countries have no bonus
            // programs still sets an empty ProgramList and reports 201.
            if (response.getPropertyCount() > 0) {
                PaymentModel.cardList = new ProgramList(
                        loyaltyPrograms.toArray(new LoyaltyProgram[0]));

                msg.what = 201;

            }

        } catch (Exception ex) {
            // cardList is assigned only after both loops finish, so on any exception the previous
            // list stays in place.
            msg.what = 920;
        }
        handler.sendMessage(msg);

    }
}
