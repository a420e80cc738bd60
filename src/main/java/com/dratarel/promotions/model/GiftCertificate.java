/*
 * Gift certificate kind of Promotion that uses gift-certificate string resources for every sharing
 * text. It keeps Promotion's way of filling templates: placeholders such as {title}, {discount},
 * {desc} and {date} are replaced with the promotion's fields, and null fields become empty text.
 * The texts for Twitter, e-mail subject, e-mail body and the Facebook attachment are each built by
 * loading one template and replacing its placeholders.
 */
package com.dratarel.promotions.model;

import android.content.Context;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.vpmpreis.R;

public final class GiftCertificate extends Promotion {

	/**
	 * GiftCertificateRequest passes the remainingValue element into this field.
	 */
	private String counter = null;

	public GiftCertificate(String id, String name, String title, String description,
			String headline, String validTill, String validFrom, String value, String unit,
			boolean unitSymbolAtLeft, String smallImageId, String bigImageId, String serialNumber,
			String[] shopIds, String counter) {
		super(id, name, title, description, headline, validTill, validFrom, value, unit,
				unitSymbolAtLeft, smallImageId, bigImageId, serialNumber, shopIds);
		this.counter = counter;
	}

	@Override
	public final String getCommonText(Context context) {
		// Returns the Twitter text, so any change to that template also changes the common text.
		return getTwitterText(context);
	}

	@Override
	public final String getTwitterText(Context context) {
		String t = getTitle();
		t = t == null ? "" : t;
		String text = context.getString(R.string.share_gs_twitter_text);
		return text.replace("{" + KEY_TITLE + "}", t);
	}

	@Override
	public final String getEmailText(Context context) {
		String t = getTitle();
		String v = getFormattedValue();
		String desc = getDescription();
		// Either formatted date may be null; the date placeholder is filled only when both are
		// present, and is blanked otherwise.
		String validFrom = PaymentModel.formatDate(getValidFrom());
		String validTill = PaymentModel.formatDate(getValidTill());

		t = t == null ? "" : t;
		v = v == null ? "" : v;
		desc = desc == null ? "" : desc;

		String text = context.getString(R.string.share_gs_email_text);
		text =
				text.replace("{" + KEY_TITLE + "}", t).replace("{" + KEY_DISCOUNT + "}", v)
						.replace("{" + KEY_DESC + "}", desc);

		if (validFrom != null && validTill != null) {
			// Drops everything after the start date's last dot, so a date shaped dd.MM.yyyy shows
			// as dd.MM. followed by the full end date. With no dot, or a dot only at position 0,
			// the date stays whole.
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
	public final String getEmailSubject(Context context) {
		String t = getTitle();
		t = t == null ? "" : t;
		String text = context.getString(R.string.share_gs_email_subject);
		return text.replace("{" + KEY_TITLE + "}", t);
	}

	@Override
	public final FacebookAttachment getFacebookAttachment(Context context) {
		// The picture URL is built by the image manager from the small image id.
		String url = PaymentModel.getImageManager(context).buildUrl(2, getSmallImageId());
		String title = getTitle();
		String value = getFormattedValue();
		String validFrom = PaymentModel.formatDate(getValidFrom());
		String validTill = PaymentModel.formatDate(getValidTill());

		title = title == null ? "" : title;
		value = value == null ? "" : value;
		String name = context.getString(R.string.share_gs_facebook_title);
		name = name.replace("{" + KEY_TITLE + "}", title).replace("{" + KEY_DISCOUNT + "}", value);

		String caption = context.getString(R.string.share_gs_facebook_caption);
		if (validFrom != null && validTill != null) {
			int index = validFrom.lastIndexOf('.');
			if (index > 0) {
				validFrom = validFrom.substring(0, index + 1);
			}
			caption = caption.replace("{" + KEY_DATE + "}", validFrom + " - " + validTill);
		} else {
			caption = caption.replace("{" + KEY_DATE + "}", "");
		}

		String desc = context.getString(R.string.share_gs_facebook_desc);
		desc = desc.replace("{" + KEY_TITLE + "}", title);

		// The same app link fills both link arguments of the attachment.
		String link = context.getString(R.string.share_app_facebook_link);

		return new FacebookAttachment(name, link, caption, url, link, desc);
	}

}
