/*
 * Parses one gift voucher from a ksoap2 SoapObject and renders it as text for the voucher pager
 * and for sharing by e-mail, Facebook and Twitter. The constructor reads every field at once and
 * tolerates an absent headline and a failed imageId read. Values are shown with two decimals in a
 * locale taken from RegistrationManager, with the currency symbol placed before or after the
 * amount. Dates pass through PaymentModel.formatDate before they are trimmed. The sharing methods
 * fill {title}, {discount}, {date} and store placeholders in the share_gs string resources, and
 * the e-mail text reads the store held in StoreModel.storeSelectedFromFavourites.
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

public final class Gift extends VoucherBase implements ShareContentProvider {
    String exclusivity;
    String[] retailerShopIds;
    String longDescription;
    String currency;
    String group;
    String validTo;
    String validFrom;
    String minSale;
    String imageId;
    boolean currencyBefore;
    boolean alwaysConsumable;
    private final String headlineKey = "headline";
    /**
     * This is null when the source has no headline, or only an empty or "anyType{}" value;
     * VoucherPagerAdapter then shows the formatted value instead.
     */
    String headline;

    public Gift(SoapObject jsonObject, String group) {
        this.group = group;
        this.id = jsonObject.getProperty("id").toString();
        this.validTo = jsonObject.getProperty("vt").toString();
        this.validFrom = jsonObject.getProperty("vf").toString();
        this.title = jsonObject.getProperty("title").toString();
        if (jsonObject.hasProperty("headline")) {
            this.headline = jsonObject.getPropertySafelyAsString("headline");
            if (this.headline.equals("") || this.headline.contains("anyType{}")) {
                this.headline = null;
            }
        }
        this.longDescription = jsonObject.getProperty("longDescription").toString();
        this.value = jsonObject.getProperty("v").toString();
        // Any exception while reading imageId is swallowed, which leaves imageId null; getImageId
        // then hands that null to the pager's image load.
        try {
            this.imageId = jsonObject.getProperty("imageId").toString();
        } catch (Exception e) {
        }
        // The currency object is read from "c" here. "s" is the symbol and "l" is the
        // before-amount flag, which is true only for "true" in any letter case.
        SoapObject c = (SoapObject) jsonObject.getProperty("c");
        this.currency = c.getProperty("s").toString();
        this.currencyBefore = c.getProperty("l").toString().equalsIgnoreCase("true");
        this.minSale = jsonObject.getProperty("minSale").toString();
        this.exclusivity = jsonObject.getProperty("exclusivity").toString();
        // alwaysConsumable decides whether the pager shows the gs_hint_always text or the
        // gs_hint_once text.
        this.alwaysConsumable = jsonObject.getProperty("alwaysConsumable").toString().equalsIgnoreCase("true");
        SoapObject jsonArray = (SoapObject) jsonObject.getProperty("retailerShopIds");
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
            // The value is parsed as a float and printed with two decimals in a Locale whose
            // language is the client key and whose country is the client id; a value that doesn't
            // parse is kept raw. With value "12.5" and currencyBefore true, the result is the
            // symbol followed by "12.50", using the locale's decimal mark.
            str = String.format(new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId()), "%1.2f", new Object[]{Float.valueOf(Float.parseFloat(this.value))});
        } catch (NumberFormatException e) {
        }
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
        // When a '.' is found, the cut at index plus one keeps the dot, so a last '.' at index 5
        // leaves 6 characters. When only a ',' is found, the comma is dropped, and with neither
        // the text stays whole.
        if (removeTimeFrom == 0) {
            removeTimeFrom = string.lastIndexOf(44);
        }
        if (removeTimeFrom > 0) {
            string = string.substring(0, removeTimeFrom);
        }
        return string;
    }

    public final String[] getRetailerShopIds() {
        return this.retailerShopIds;
    }

    public final String getLongDescription() {
        return this.longDescription;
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
        return context.getString(R.string.share_gs_email_subject).replace("{title}", name);
    }

    @Override
    public final String getEmailText(Context context) {
        String formattedDate;
        String name = this.title;
        String discount = getFormattedValue();
        String description = this.longDescription;
        String vf = PaymentModel.formatDate(this.validFrom);
        String vt = PaymentModel.formatDate(this.validTo);
        PaymentModel.getImageManager(context).buildUrl(3, this.imageId);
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
        String formattedDate2 = context.getString(R.string.share_gs_email_text).replace("{title}", name).replace("{discount}", discount).replace("{desc}", description).replace("{storeName}", storeName).replace("{storeStreet}", storeStreet).replace("{storeCity}", storeCity);
        // {date} is filled only when both dates exist; otherwise the placeholder is removed.
        if (vf == null || vt == null) {
            formattedDate = formattedDate2.replace("{date}", "");
        } else {
            // The start date is cut before its last '.', so the dot is dropped. A dot at index 0,
            // or no dot at all, leaves the date whole.
            int tick = vf.lastIndexOf(46);
            if (tick > 0) {
                vf = vf.substring(0, tick);
            }
            formattedDate = formattedDate2.replace("{date}", vf + " - " + vt);
        }
        return formattedDate;
    }

    @Override
    public final FacebookAttachment getFacebookAttachment(Context context) {
        // The attachment image URL is built from imageId, which stays null when the constructor
        // could not read it.
        String imgUri = PaymentModel.getImageManager(context).buildUrl(4, this.imageId);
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
        String formattedTitle = context.getString(R.string.share_gs_facebook_title).replace("{title}", name).replace("{discount}", discount);
        String caption = context.getString(R.string.share_gs_facebook_caption);
        String formattedCaption;
        if (vf == null || vt == null) {
            formattedCaption = caption.replace("{date}", "");
        } else {
            int tick = vf.lastIndexOf(46);
            if (tick > 0) {
                vf = vf.substring(0, tick);
            }
            formattedCaption = caption.replace("{date}", vf + " - " + vt);
        }
        String description = context.getString(R.string.share_gs_facebook_desc).replace("{title}", name);
        String link = context.getString(R.string.share_app_facebook_link);
        // The app link string fills both link slots of the attachment.
        return new FacebookAttachment(formattedTitle, link, formattedCaption, imgUri, link, description);
    }

    @Override
    public final String getTwitterText(Context context) {
        String name = this.title;
        if (name == null) {
            name = "";
        }
        return context.getString(R.string.share_gs_twitter_text).replace("{title}", name);
    }

    public final String getImageId() {
        return this.imageId;
    }

    public final boolean isAlwaysConsumable() {
        return this.alwaysConsumable;
    }

    public final String getHeadline() {
        return this.headline;
    }
}
