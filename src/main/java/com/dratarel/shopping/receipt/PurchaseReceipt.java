package com.dratarel.shopping.receipt;

import android.content.Context;

import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.vpmpreis.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Shareable purchase summary. Every share method picks receipt wording or generic app wording
 * based on hasSavedSum().
 */
public final class  PurchaseReceipt implements ShareContentProvider
{

	/**
	 * Receipt id from server
	 */
	String receiptId = "26";
	
	/**
	 * Name of the retailer
	 */
	String retailerName = "ret";
	
	/**
	 * Name of the shop inside the retailer
	 */
	String shopName;
	
	/**
	 * String for the date when the purchase occurred
	 */
	String dateText;
	
	/**
	 * Date representation that will posteriorly generate different string formatting
	 */
	Date date;
	
	/**
	 * String for the phone model name
	 */
	String phoneName = "Handy";
	
	/**
	 * Sum of the purchase
	 */
	float sum = 2.50f;
	
	/**
	 * Value that client saved
	 */
	float savedSum = 2.50f;
	
	/**
	 * Pattern used to construct a formated currency text
	 */
	String pricePattern = " $";

	/**
	 * Keeps the field defaults and stamps the current time, because otherwise date is only set by
	 * parsing.
	 */
	public PurchaseReceipt()
	{
		date = new Date();
	}


	public PurchaseReceipt(SoapObject jrItem) 
	{

		receiptId = 					jrItem.getProperty("id").toString();
		retailerName = 				jrItem.getProperty("rn").toString();
		phoneName =  					jrItem.getProperty("pn").toString();
		sum =  								Float.parseFloat(jrItem.getProperty("s").toString());
		savedSum =  					Float.parseFloat(jrItem.getProperty("sa").toString());
		// Expects text in the form yyyy-MM-dd'T'HH:mm:ss with no zone part, so it is read in the
		// default time zone.
		SimpleDateFormat sdf = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId()));
		//Because exist cases where shopName is not included
		if(jrItem.hasProperty("sn"))
		{
			shopName = jrItem.getPropertyAsString("sn");
		}
		else
		{
			shopName = "";
		}

		dateText = jrItem.getProperty("d").toString();
		
		try
		{
			date = sdf.parse(dateText);
		} 
		catch(ParseException ex)
		{
		}

		//Retrieve currency format of price
		SoapObject hCurrency = (SoapObject)jrItem.getProperty("c");
		// The symbol text becomes the pattern, and "{0}" marks where the formatted amount goes.
		pricePattern = hCurrency.getProperty("s").toString();

		// Only the text "true", in any case, puts the symbol before the amount; any other value
		// puts it after. With symbol "€" this gives "€{0}" or "{0}€".
		if(hCurrency.getProperty("l").toString().equalsIgnoreCase("true"))
		{
			pricePattern += "{0}";
		}
		else
		{
			pricePattern= "{0}" + pricePattern;
		}

	}




	/**
	 * Returns the formated string for the sum price a purchase
	 * @return
	 */
	public String getFormattedSum()
	{
		//Format numeric value according to the client's locale
		String strSum = String.format(new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId()), "%1.2f", sum);

		//Get pattern of string, with proper currency display formatting
		String formated = pricePattern.replace("{0}", strSum);
		// Example: pattern "{0} €" and sum 2.5 give "2.50 €", or "2,50 €" where the locale uses a
		// decimal comma. %1.2f always rounds to two decimals.
		return formated;
	}

	/**
	 * Returns the formated string for the amount of money saved in a purchase
	 * @return
	 */
	public String getFormattedSavedSum()
	{
		//Format numeric value according to the client's locale
		String strSum = String.format(new Locale(RegistrationManager.getClientKey(), RegistrationManager.getClientId()), "%1.2f", savedSum);

		//Get pattern of string, with proper currency display formatting
		String formated = pricePattern.replace("{0}", strSum);
		// Uses the same pattern as the total, so both amounts carry the same currency layout.
		return formated;
	}


	/**
	 * Indicates if there is a saved sum or not
	 * @return true: It does has a saved sum or false: it hasn't a saved sum
	 */
	public boolean hasSavedSum()
	{
		// Zero or negative savings count as none, which switches every share text to the generic
		// app wording.
		return (savedSum > 0);
	}


	/**
	 * return this purchase receip ID
	 * @return
	 */
	public String getReceiptId()
	{
		return receiptId;
	}

	/**
	 * Common text for sharing, same as the Twitter text
	 * @param context context used to load the strings
	 * @return string with text proviced for sharing
	 */
	@Override
	public String getCommonText(Context context)
	{
		// Delegates to the Twitter text, so any change there also changes the common text.
		return getTwitterText(context);
	}

	@Override
	public String getTwitterText(Context context)
	{
		// The {sum} placeholder is filled with the saved amount, not the purchase total.
		if(hasSavedSum())
		{
			String text = context.getString(R.string.share_receipt_twitter_text);
			text = text.replace("{sum}", getFormattedSavedSum());
			return text;
		}
		else
		{
			return context.getString(R.string.share_app_twitter_text);
		}
	}

	@Override
	public String getEmailSubject(Context context)
	{
		if(hasSavedSum())
		{
			return context.getString(R.string.share_receipt_email_subject);
		}
		else
		{
			return context.getString(R.string.share_app_email_subject);
		}
	}

	@Override
	public String getEmailText(Context context)
	{
		if(hasSavedSum())
		{
			String emailText = context.getString(R.string.share_receipt_email_text);
			emailText = emailText.replace("{sum}", getFormattedSavedSum());
			return emailText;
		}
		else
		{
			return context.getString(R.string.share_app_email_text);
		}
	}

	@Override
	public String getEmailImageUri(Context context)
	{
		// Receipt e-mails are always shared without an image URI.
		return null;
	}

	@Override
	public FacebookAttachment getFacebookAttachment(Context context) 
	{
		String name = "";
		String caption = "";
		String description = "";
		String link = "";
		String picture = "";

		if(hasSavedSum())
		{
			name = context.getString(R.string.share_receipt_facebook_title);
			description = context.getString(R.string.share_receipt_facebook_desc);
			caption = context.getString(R.string.share_receipt_facebook_caption);
			caption = caption.replace("{sum}", getFormattedSavedSum());
		}
		else
		{
			name = context.getString(R.string.share_app_facebook_title);
			description = context.getString(R.string.share_app_facebook_desc);
			caption = context.getString(R.string.share_app_facebook_caption);
		}

		// link and picture get the same app link string in both branches. The picture is the
		// attachment's media source.
		link = picture = context.getString(R.string.share_app_facebook_link);
		FacebookAttachment fbAttachment = new FacebookAttachment(name, link, caption, picture, null, description);

		return fbAttachment;
	}

}
