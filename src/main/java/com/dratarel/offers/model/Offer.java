/*
 * Holds the display data of one offer and turns it into share texts for email, Facebook and
 * Twitter by filling placeholders in string resources. The constructor wraps priceFormat around a
 * "{0}" slot, which getFormattedPrice and getFormattedOldPrice fill with a two-decimal number
 * formatted in a locale built from registration data. Each share method replaces a null title,
 * unit or price with "", puts the currency before the price, and fills {store} and {city} from the
 * static store selection in StoreModel. Store name, category, logo URL, share URL and showDuration
 * are set through setters after construction, and getCommonText reuses the Twitter text.
 */
package com.dratarel.offers.model;

import android.content.Context;

import com.dratarel.common.AppConfig;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.util.Locale;

/**
 * Offer Class is used to complete details of the offers
 * category, description, id, image id, price, validity, currency, unit and store name are
 * some details of the offers
 */
public final class Offer implements ShareContentProvider {
	private static final String LOG_TAG = "Offer";

	private int id;
	
	private int count;
	private int position;
	private String imageId;
	private String storeName;
	private String logoUrl;
	
	private String title;
	private String price;
	private String oldPrice;
	private String priceFormat;
	private boolean symbolAtLeft;
	private String currency;
	private String discount;
	private String	unit;
	private String note;
	private String	badge;
	private String validFrom;
	private String validTill;
	private String description;
	private String info;
	private String category;
	private String extraText;
	private String shareUrl;
	
	/**
	 * Defaults to true, so the email text shows the validity line unless setShowDuration(false) is
	 * called.
	 */
	private boolean showDuration = true;
	
	public Offer(int id, int count, String imageId, String title, String price,
			String oldPrice, String priceFormat, boolean symbolAtLeft, String currency, String discount,
			String extraText, String unit, String note, String badge, String validFrom,
			String validTill, String description, String info) {
		this.id = id;
		this.count = count;
		this.position = -1;
		this.imageId = imageId; 
		this.title = title;
		this.price = price;
		this.oldPrice = oldPrice;
		this.priceFormat = priceFormat;
		this.symbolAtLeft = symbolAtLeft;
		// The currency affix goes on the side set by symbolAtLeft; for example, an affix of "€"
		// becomes "€{0}" when symbolAtLeft is true and "{0}€" when it is false.
		if (symbolAtLeft) {
			this.priceFormat = priceFormat+"{0}";
		} else {
			this.priceFormat = "{0}"+priceFormat;
		}
		this.currency = currency;
		this.discount = discount;
		this.extraText = extraText;
		this.unit= unit;
		this.note = note;
		this.badge = badge;
		this.validFrom = validFrom;
		this.validTill = validTill;
		this.description = description;
		this.info = info;
	}

	public final int getId() {
		return id;
	}
	
	public final void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	
	public final void setShowDuration(boolean showDuration) {
		this.showDuration = showDuration;
	}
	
	
	public final int getCount() {
		return count;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getImageId() {
		return imageId;
	}

	public final void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	/**
	 * Parses price as a float and formats it with "%1.2f" in a Locale whose language is the client
	 * key and whose country is the client id, so the decimal separator follows that locale. For
	 * example, "1.5" becomes "1,50" in a comma locale, and with "{0}€" the result is "1,50€". Text
	 * that does not parse is put into the slot unchanged.
	 */
	public final String getFormattedPrice() {
		String result;
		
		try {
			float p = Float.parseFloat(price);
			Locale l = new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId());
			String formatedPrice = String.format(l, "%1.2f", new Object[] {new Float(p)});
			result = priceFormat.replace("{0}", formatedPrice);
		} catch (NumberFormatException e1) {
			result = priceFormat.replace("{0}", price);
		}		
		return result;
	}
	
	public final String getCurrency() {
		return currency;
	}

	public final String getDiscount() {
		return discount;
	}

	@Override
	public final String getCommonText(Context ctx) {
		return getTwitterText(ctx);
	}

	@Override
	public final String getEmailImageUri(Context ctx) {
		return null;
	}

	@Override
	public final String getEmailSubject(Context ctx) {
		return ctx.getString(R.string.share_offer_email_subject);
	}

	/**
	 * getEmailText is a function which returns string of the email to be sent
	 * it is the text part of the email 
	 * @param ctx context of the string
	 * @return it returns string message that has to be sent via email
	 */
	@Override
	public final String getEmailText(Context ctx) {
		String title = this.title;
		String description = this.description;
		String unit = this.unit;
		String price = getFormattedPrice();
		String currency = this.currency;
		String validFrom = this.validFrom;
		String validTill = this.validTill;
		// String.replace throws NullPointerException on a null replacement, so each value is
		// defaulted to "" in a local copy, leaving the fields untouched.
		if (title == null) {
			title = "";
		}
		if (unit == null) {
			unit = "";
		}
		if(description == null) {
			description = "";
		}
		if (price == null) {
			price = "";
		} else {
			// The currency goes before the formatted price with a space, for example "EUR" and
			// "1,50€" give "EUR 1,50€".
			if (currency != null) {
				price = currency + " " + price;
			}
		}
		
		String message = ctx.getString(R.string.share_offer_email_text).replace("{title}", title).replace("{unit}", unit).
				replace("{price}", price).replace("{desc}", description);
		// The validity text is inserted before {date} is replaced, so a {date} inside that
		// resource text is filled by the replacement that follows.
		if(showDuration) {
			message = message.replace("{durationOFValidity}", ctx.getString(R.string.offer_valid_from));
			if (validFrom != null && validTill != null) {
				String validF = OffersModel.formatDate(validFrom);
				// The start date is cut before its last dot, which drops the part after that dot.
				// The check lasIndexOfDot > 0 skips the cut when there is no dot (-1) or the dot
				// is the first character.
				int lasIndexOfDot = validF.lastIndexOf('.');
				if(lasIndexOfDot > 0)
					validF = validF.substring(0, lasIndexOfDot);
				String validT = OffersModel.formatDate(validTill);
				message = message.replace("{date}", validF+" - "+validT);
			} else {
				message = message.replace("{date}", "");
			}
		} else {
			message = message.replace("{durationOFValidity}", "");
		}
		
		// {store} and {city} are filled only when the template contains {store}. Both come from
		// the static favourite-store selection and become "" when nothing is selected.
		if(message.contains("{store}")) {
			String store = null;
			String city = null;
			if(StoreModel.storeSelectedFromFavourites!=null) {
				store = StoreModel.storeSelectedFromFavourites.getName();
				city = StoreModel.storeSelectedFromFavourites.getLocation();
			}
			if(city == null) 
				city = "";
			if(store == null) 
				store = "";
			message = message.replace("{store}", store).replace("{city}", city);
		} 
		
		return message;
	}

	@Override
	public final FacebookAttachment getFacebookAttachment(Context ctx) {
		// The fixed pool, size and quality parameters are appended with "&" only when the URL does
		// not already name the offer image pool, so they are never added twice.
		String imageUrl = OffersModel.getImageManager(ctx).buildUrl(6, imageId);
		if(imageUrl !=null && !imageUrl.contains("RETAILER_OFFER_IMAGE")) {
			imageUrl = imageUrl + "&pool=RETAILER_OFFER_IMAGE&height=200&width=200&quality=0.5";
		}
		String link = ctx.getString(R.string.share_app_facebook_link);
		// Double quotes are escaped as &quot; so the title can be embedded in markup.
		String title = this.title != null ? this.title.replace("\"", "&quot;") : null;
		String unit = this.unit;
		String price = getFormattedPrice();
		String currency = this.currency;
		// For this one brand name the currency is left out, so the price appears without a prefix.
		if(AppConfig.getBrandName(ctx).equals("TSG"))
			currency = null;
		
		String validFrom = this.validFrom;
		String validTill = this.validTill;
		if (title == null) {
			title = "";
		}
		if (unit == null) {
			unit = "";
		}
		if (price == null) {
			price = "";
		} else {
			if (currency != null) {
				price = currency + " " + price;
			}
		}
		
		String mainTitle = ctx.getString(R.string.share_offer_facebook_title).replace("{title}", title).replace("{price}", price);
		// A title template that ends up blank is passed to the attachment as null instead of as an
		// empty string.
		if(mainTitle.trim().length() <= 0) 
			mainTitle = null;
		String caption = ctx.getString(R.string.share_offer_facebook_caption);
		String desc = ctx.getString(R.string.share_offer_facebook_desc);
		if (validFrom != null && validTill != null) {
			String validF = OffersModel.formatDate(validFrom);
			int lasIndexOfDot = validF.lastIndexOf('.');
			// Unlike the email text, this keeps the last dot, because the substring ends at
			// lasIndexOfDot+1.
			if(lasIndexOfDot > 0)
				validF = validF.substring(0, lasIndexOfDot+1);
			String validT = OffersModel.formatDate(validTill);
			// The caption's {date}, {unit} and {price} are filled only when both validity dates
			// exist; otherwise only the description's {date} is cleared.
			caption = caption.replace("{date}", validF+" - "+validT).replace("{unit}", unit).replace("{price}", price);
			desc = desc.replace("{date}", validF+" - "+validT);
		} else {
			desc = desc.replace("{date}", "");
		}
		
		if(desc.contains("{store}")) {
			String store = null;
			String city = null;
			if(StoreModel.storeSelectedFromFavourites!=null) {
				store = StoreModel.storeSelectedFromFavourites.getName();
				city = StoreModel.storeSelectedFromFavourites.getLocation();
			}
			if(city == null) 
				city = "";
			if(store == null) 
				store = "";
			desc = desc.replace("{store}", store).replace("{city}", city);
		} 
		return new FacebookAttachment(mainTitle, link, caption, imageUrl, link, desc);
	}

	@Override
	public final String getTwitterText(Context ctx) {
		String title = this.title;
		String unit = this.unit;
		String currency = this.currency;
		String price = getFormattedPrice();
		// The Twitter text uses only the end of validity, formatted by OffersModel.formatDate, as
		// its {date}.
		String date = this.validTill;
		if (title == null) {
			title = "";
		}
		if (unit == null) {
			unit = "";
		}
		if (price == null) {
			price = "";
		} else {
			if (currency != null) {
				price = currency + " " + price;
			}
		}
		if (date != null) {
			date = OffersModel.formatDate(date);
		} else {
			date= "";
		}
		String message = ctx.getString(R.string.share_offer_twitter_text).replace("{title}", title).replace("{unit}", unit).
				replace("{price}", price).replace("{date}", date);
		
		if(message.contains("{store}")) {
			String store = null;
			String city = null;
			if(StoreModel.storeSelectedFromFavourites!=null) {
				store = StoreModel.storeSelectedFromFavourites.getName();
				city = StoreModel.storeSelectedFromFavourites.getLocation();
			}
			if(city == null) 
				city = "";
			if(store == null) 
				store = "";
			message = message.replace("{store}", store).replace("{city}", city);
		} 		
		return message;
	}

	public final String getUnit() {
		return unit;
	}

	public final String getValidFrom() {
		return validFrom;
	}

	public final String getValidTill() {
		return validTill;
	}

	public final String getDescription() {
		return description;
	}

	public final String getInfo() {
		return info;
	}
	
	public final String getStoreName() {
		return storeName;
	}

	/**
	 * A null or empty oldPrice is returned as it is. Otherwise it goes through the same parse,
	 * locale formatting and priceFormat slot as getFormattedPrice, and text that does not parse is
	 * put into the slot unchanged.
	 */
	public final String getFormattedOldPrice() {
		String result;
		
		if(oldPrice != null && !oldPrice.equals(""))
			try {
				float p = Float.parseFloat(oldPrice);
				Locale l = new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId());
				String formatedPrice = String.format(l, "%1.2f", new Object[] {new Float(p)});
				result = priceFormat.replace("{0}", formatedPrice);
			} catch (NumberFormatException e1) {
				result = priceFormat.replace("{0}", oldPrice);
			}		
		else
			result = oldPrice;

		return result;
	}
	
	/**
	 * Returns false for a null or empty title without calling ListsManager. Otherwise it returns
	 * the result of addListEntry for the registered app name and this title.
	 */
	public final boolean isListed() {
		if(title == null || title.length() == 0)
			return false;
		return ListsManager.addListEntry(RegistrationManager.registrationInfoMobile.appName,title);
	}
	
	public final String getCategory() {
		return category;
	}

	
	public final String getLogoUrl() {
		return logoUrl;
	}

	public final String getShareUrl() {
		return shareUrl;
	}
	
	public final boolean getShowDuration() {
		return showDuration;
	}
}
