/*
 * Holds one promotion's server fields and builds its display and sharing texts. The fields are set
 * once by the constructor and read through getters. Only image changes later:
 * PromotionBitmapHandler writes it when the QR builder started by loadBigImage reports back. The
 * ShareContentProvider methods fill {key} placeholders in localized coupon templates, and
 * GiftCertificate overrides them to use its own templates.
 */
package com.dratarel.promotions.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dratarel.common.VPApp;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.barcode.CodeBitmapBuilder;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.vpmpreis.R;

import java.util.Locale;

public class Promotion implements ShareContentProvider {

	/**
	 * Placeholder names; the templates hold them wrapped in braces, for example {title}.
	 */
	protected static final String KEY_TITLE = "title";
	protected static final String KEY_DESC = "desc";
	protected static final String KEY_DATE = "date";
	protected static final String KEY_DISCOUNT = "discount";

	private String id = null;
	private String name = null;
	private String title = null;
	private String description = null;
	private String headline = null;
	private String validTill = null;
	private String validFrom = null;
	private String value = null;
	private String unit = null;
	private boolean unitSymbolAtLeft = false;
	/**
	 * Protected, unlike the other fields, so subclasses can read it directly.
	 */
	protected String smallImageId = null;
	private String bigImageId = null;
	private String serialNumber = null;
	private String[] shopIds = null;
	/**
	 * Package-private cache of the QR bitmap, filled by PromotionBitmapHandler; it stays null
	 * until that handler receives code 41.
	 */
	Bitmap image = null;

	public Promotion(String id, String name, String title, String description, String headline,
			String validTill, String validFrom, String value, String unit, boolean unitSymbolAtLeft,
			String smallImageId, String bigImageId, String serialNumber, String[] shopIds) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.description = description;
		this.headline = headline;
		this.validTill = validTill;
		this.validFrom = validFrom;
		this.value = value;
		this.unit = unit;
		this.unitSymbolAtLeft = unitSymbolAtLeft;
		this.smallImageId = smallImageId;
		this.bigImageId = bigImageId;
		this.serialNumber = serialNumber;
		this.shopIds = shopIds;
	}

	public final String getId() {
		return id;
	}

	public final void loadImage(ImageView im) {
		// The handler is bound to the calling thread's looper, so this must be called on a looper
		// thread, normally the UI thread, where the view update will then run.
		ImageViewHandler h = new ImageViewHandler(this, im);
		// A QR bitmap is built from the serial number only while nothing is cached. The result
		// goes to the view and is not stored in image.
		if (image == null) {
			new CodeBitmapBuilder(h, serialNumber).makeQrBitmapWithMessage();
		}
	}

	public final String getSmallImageId() {
		return smallImageId;
	}

	public final String getFormattedValue() {
		String s = value;
		try {
			float fVal = Float.parseFloat(value);
			// The locale takes the client key as its language and the client id as its country, so
			// the decimal separator follows the registered client.
			Locale loc =
					new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId());
			// Two decimals: value "5" gives "5.00", or "5,00" in a locale that uses a comma.
			s = String.format(loc, "%1.2f", fVal);
		} catch (NumberFormatException e) {
			// not a number: the raw value is shown
		}

		// The unit is joined with no space: unit "€" gives "€5.00" when unitSymbolAtLeft is true,
		// and "5.00€" otherwise.
		if (unitSymbolAtLeft) {
			s = unit + s;
		} else {
			s = s + unit;
		}

		return s;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getValidTill() {
		return validTill;
	}

	public final String getValidFrom() {
		return validFrom;
	}

	public final String getBigImageId() {
		return bigImageId;
	}

	public final String getSerialNumber() {
		return serialNumber;
	}

	public final String getHeadline() {
		return headline;
	}

	public final String getValidity() {
		String desc = null;
		// Takes the first six characters of the formatted start date (dd.MM. from dd.MM.yyyy) and
		// the full end date, after the localized "from" string.
		desc =
				VPApp.getAppContext().getString(R.string.from) + " "
						+ PaymentModel.formatDate(validFrom).substring(0, 6) + " - "
						+ String.valueOf(PaymentModel.formatDate(validTill));

		return desc;
	}

	public final Bitmap getImage() {
		return image;
	}

	public final String[] getShopIds() {
		return shopIds;
	}

	public final void loadBigImage() {
		// Unlike loadImage, the result is cached in image through the handler, so once it arrives
		// neither loader builds again.
		PromotionBitmapHandler h = new PromotionBitmapHandler(this);
		if (image == null) {
			new CodeBitmapBuilder(h, serialNumber).makeQrBitmapWithMessage();
		}
	}

	@Override
	public String getCommonText(Context context) {
		return getTwitterText(context);
	}

	@Override
	public String getTwitterText(Context context) {
		String t = title == null ? "" : title;
		String text = context.getString(R.string.share_coupon_twitter_text);
		return text.replace("{" + KEY_TITLE + "}", t);
	}

	@Override
	public String getEmailImageUri(Context context) {
		// No image is offered for e-mail sharing.
		return null;
	}

	@Override
	public String getEmailText(Context context) {
		String t = getTitle();
		String v = getFormattedValue();
		String desc = getDescription();
		String validFrom = PaymentModel.formatDate(getValidFrom());
		String validTill = PaymentModel.formatDate(getValidTill());

		t = t == null ? "" : t;
		v = v == null ? "" : v;
		desc = desc == null ? "" : desc;

		String text = context.getString(R.string.share_coupon_email_text);
		text =
				text.replace("{" + KEY_TITLE + "}", t).replace("{" + KEY_DISCOUNT + "}", v)
						.replace("{" + KEY_DESC + "}", desc);

		if (validFrom != null && validTill != null) {
			// Keeps the start date only up to and including its last dot, so the year is shown
			// once, on the end date.
			int index = validFrom.lastIndexOf('.');
			if (index > 0) {
				validFrom = validFrom.substring(0, index + 1);
			}
			text = text.replace("{" + KEY_DATE + "}", validFrom + " - " + validTill);
		} else {
			text = text.replace("{" + KEY_DATE + "}", "");
		}

		return text;
	}

	@Override
	public String getEmailSubject(Context context) {
		String t = getTitle();
		t = t == null ? "" : t;
		String text = context.getString(R.string.share_coupon_email_subject);
		return text.replace("{" + KEY_TITLE + "}", t);
	}

	@Override
	public FacebookAttachment getFacebookAttachment(Context context) {
		// URL of the small image, used as the attachment's picture; the same app link below fills
		// both link slots.
		String url = PaymentModel.getImageManager(context).buildUrl(2, getSmallImageId());
		String title = getTitle();
		String value = getFormattedValue();
		String validFrom = PaymentModel.formatDate(getValidFrom());
		String validTill = PaymentModel.formatDate(getValidTill());

		title = title == null ? "" : title;
		value = value == null ? "" : value;
		String name = context.getString(R.string.share_coupon_facebook_title);
		name = name.replace("{" + KEY_TITLE + "}", title).replace("{" + KEY_DISCOUNT + "}", value);

		String caption = context.getString(R.string.share_coupon_facebook_caption);
		if (validFrom != null && validTill != null) {
			int index = validFrom.lastIndexOf('.');
			if (index > 0) {
				validFrom = validFrom.substring(0, index + 1);
			}
			caption = caption.replace("{" + KEY_DATE + "}", validFrom + " - " + validTill);
		} else {
			caption = caption.replace("{" + KEY_DATE + "}", "");
		}

		String desc = context.getString(R.string.share_coupon_facebook_desc);
		desc = desc.replace("{" + KEY_TITLE + "}", title);

		String link = context.getString(R.string.share_app_facebook_link);

		return new FacebookAttachment(name, link, caption, url, link, desc);
	}

}
