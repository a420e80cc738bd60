/*
 * Parses one coupon from a ksoap2 SoapObject and renders it as text for lists and for sharing by
 * e-mail, Facebook and Twitter. The constructor reads every field at once, and only the headline
 * is checked for presence there. Values are shown with a locale taken from RegistrationManager and
 * a currency symbol placed before or after the amount. Dates pass through PaymentModel.formatDate
 * before they are trimmed. The sharing methods fill placeholders such as {title}, {discount} and
 * {date} in string resources, and the e-mail text also reads the store held in
 * StoreModel.storeSelectedFromFavourites.
 */
package com.dratarel.coupons.adapters;

import android.content.Context;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public final class Coupon extends VoucherBase implements ShareContentProvider {
    String[] retailerShopIds;
    String longText;
    String validFrom;
    String validTo;
    String group;
    String shopId;
    String businessId;
    String currency;
    boolean currencyBefore;
    boolean isNew;
    private final String headlineKey = "headline";
    /**
     * Null means there is no usable headline, and CouponAdapter then shows the formatted value and
     * discount text instead.
     */
    String headline = null;
    boolean alwaysConsumable;

    public Coupon(SoapObject jsonObject, String group) {
        this.group = group;
        this.id = jsonObject.getProperty("id").toString();
        this.validTo = jsonObject.getProperty("vt").toString();
        if (jsonObject.hasProperty("headline")) {
            this.headline = jsonObject.getPropertySafelyAsString("headline");
            // An empty string, or one containing "anyType{}", is treated as absent, so callers
            // only need a null test.
            if (this.headline.equals("") || this.headline.contains("anyType{}")) {
                this.headline = null;
            }
        }
        this.validFrom = jsonObject.getProperty("vf").toString();
        this.title = jsonObject.getProperty("t").toString();
        this.value = jsonObject.getProperty("v").toString();
        this.shopId = jsonObject.getProperty("siid").toString();
        this.businessId = jsonObject.getProperty("biid").toString();
        // Currency details come from the nested "u" object: "s" supplies the symbol and "l"
        // decides whether it goes before the amount.
        SoapObject c = (SoapObject) jsonObject.getProperty("u");
        this.currency = c.getProperty("s").toString();
        // The boolean flags here are true only for the text "true" in any letter case; any other
        // value, including an empty one, gives false.
        this.currencyBefore = c.getProperty("l").toString().equalsIgnoreCase("true");
        this.longText = jsonObject.getProperty("lt").toString();
        this.alwaysConsumable = jsonObject.getProperty("alwaysConsumable").toString().equalsIgnoreCase("true");
        this.isNew = jsonObject.getProperty("in").toString().equalsIgnoreCase("true");
        SoapObject jsonArray = (SoapObject) jsonObject.getProperty("retailerShopIds");
        // The shop id array has exactly getPropertyCount() slots, filled in source order.
        this.retailerShopIds = new String[jsonArray.getPropertyCount()];
        for (int i = 0; i < jsonArray.getPropertyCount(); i++) {
            this.retailerShopIds[i] = jsonArray.getProperty(i).toString();
        }
    }

    @Override
    public final String getId() {
        return this.id;
    }

    public final String getFormattedValue() {
        String str = this.value;
        try {
            // The value is parsed as a float and printed with two decimals in a Locale built from
            // the client key as language and the client id as country, so that locale chooses the
            // decimal mark. A value that doesn't parse stays as received. For example, "5" becomes
            // "5.00" or "5,00".
            str = String.format(new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId()), "%1.2f", new Object[]{Float.valueOf(Float.parseFloat(this.value))});
        } catch (NumberFormatException e) {
        }
        // When currencyBefore is true the symbol is prepended; when it is false the symbol is
        // appended, with no space in either case.
        return this.currencyBefore ? this.currency + str : str + this.currency;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    public final String getValidTo() {
        return PaymentModel.formatDate(this.validTo);
    }

    public final String getValidFrom() {
        String string = PaymentModel.formatDate(this.validFrom);
        // keep the date up to its last '.', or else up to its last ','
        int removeTimeFrom = string.lastIndexOf(46) + 1;
        // When a '.' is found, the cut keeps it: a last '.' at index 5 keeps indices 0 to 5. When
        // only a ',' is found, the comma itself is dropped. With neither, or with a comma at index
        // 0, the string is returned whole.
        if (removeTimeFrom == 0) {
            removeTimeFrom = string.lastIndexOf(44);
        }
        if (removeTimeFrom > 0) {
            string = string.substring(0, removeTimeFrom);
        }
        return string;
    }

    public final String getBusinessId() {
        return this.businessId;
    }

    public final boolean isAlwaysConsumable() {
        return this.alwaysConsumable;
    }

    @Override
    public final String getCommonText(Context context) {
        return getTwitterText(context);
    }

    @Override
    public final String getEmailImageUri(Context context) {
        return null;
    }

    @Override
    public final String getEmailSubject(Context context) {
        String name = this.title;
        if (name == null) {
            name = "";
        }
        return context.getString(R.string.share_coupon_email_subject).replace("{title}", name);
    }

    @Override
    public final String getEmailText(Context context) {
        String formattedDate;
        String name = this.title;
        String discount = getFormattedValue();
        String description = this.longText;
        String vf = PaymentModel.formatDate(this.validFrom);
        String vt = PaymentModel.formatDate(this.validTo);
        PaymentModel.getImageManager(context).buildUrl(3, this.businessId);
        // Name, street and city are read directly from the favourite store selected in StoreModel,
        // so one must be set before this method runs.
        Store store = StoreModel.storeSelectedFromFavourites;
        String storeName = store.getName();
        String storeStreet = store.getStreet();
        String storeCity = store.getLocation();
        if (name == null) {
            name = "";
        }
        if (discount == null) {
            discount = "";
        }
        if (description == null) {
            description = "";
        }
        String formattedDate2 = context.getString(R.string.share_coupon_email_text).replace("{title}", name).replace("{discount}", discount).replace("{desc}", description).replace("{storeName}", storeName).replace("{storeStreet}", storeStreet).replace("{storeCity}", storeCity);
        // {date} is filled only when both formatted dates exist; otherwise the placeholder is
        // removed.
        if (vf == null || vt == null) {
            formattedDate = formattedDate2.replace("{date}", "");
        } else {
            // The start date is cut just after its last '.', so the dot is kept. A dot at index 0,
            // or no dot at all, leaves the date unchanged.
            int tick = vf.lastIndexOf(46);
            if (tick > 0) {
                vf = vf.substring(0, tick + 1);
            }
            formattedDate = formattedDate2.replace("{date}", vf + " - " + vt);
        }
        return formattedDate;
    }

    @Override
    public final FacebookAttachment getFacebookAttachment(Context context) {
        String imgUri = PaymentModel.getImageManager(context).buildUrl(2, this.shopId);
        String name = this.title;
        String discount = getFormattedValue();
        String vf = PaymentModel.formatDate(this.validFrom);
        String vt = PaymentModel.formatDate(this.validTo);
        if (name == null) {
            name = "";
        }
        if (discount == null) {
            discount = "";
        }
        String formattedTitle = context.getString(R.string.share_coupon_facebook_title).replace("{title}", name).replace("{discount}", discount);
        String caption = context.getString(R.string.share_coupon_facebook_caption);
        String formattedCaption;
        if (vf == null || vt == null) {
            formattedCaption = caption.replace("{date}", "");
        } else {
            // Unlike the e-mail text, the Facebook caption cuts the start date before its last
            // '.', so the dot is dropped.
            int tick = vf.lastIndexOf(46);
            if (tick > 0) {
                vf = vf.substring(0, tick);
            }
            formattedCaption = caption.replace("{date}", vf + " - " + vt);
        }
        String description = context.getString(R.string.share_coupon_facebook_desc).replace("{title}", name);
        String link = context.getString(R.string.share_app_facebook_link);
        // The same app link string fills both link arguments of the attachment.
        return new FacebookAttachment(formattedTitle, link, formattedCaption, imgUri, link, description);
    }

    @Override
    public final String getTwitterText(Context context) {
        String name = this.title;
        if (name == null) {
            name = "";
        }
        return context.getString(R.string.share_coupon_twitter_text).replace("{title}", name);
    }

    public final String getLongText() {
        return this.longText;
    }

    public final String[] getRetailerShopIds() {
        return this.retailerShopIds;
    }

    public final String getHeadline() {
        return this.headline;
    }
}
