/*
 * Builds a newsletter from a ksoap2 SOAP node and supplies its content for sharing by email,
 * Facebook, Twitter and a common message. The constructor fills the id, title and validity
 * strings, and adds one NewsElement per child of the elements node. The email and Facebook methods
 * then scan that list for the first TEXT or IMAGE element. Several outputs differ by the brand
 * name returned by AppConfig.
 */
package com.dratarel.news.model;

import android.content.Context;

import com.dratarel.common.AppConfig;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Class representing a Newsletter.
 * A Newsletter can contain any number of
 * single {@link NewsElement}s.  
 */
public final class Newsletter implements ShareContentProvider {
	
	/**
	 *  "newsletter" root node tag label.
	 */
	private static final String TAG_NEWSLETTER = "newsletter";
	
	/**
	 *  "id" tag label.
	 */
	private static final String TAG_ID = "id";

	/**
	 * "title" tag label.
	 */
	private static final String TAG_TITLE = "title";

	/**
	 * "validFrom" tag label.
	 */
	private static final String TAG_VALID_FROM = "validFrom";

	/**
	 * "validTill" tag label.
	 */
	private static final String TAG_VALID_TILL = "validTill";

	/**
	 * "elements" tag label. 
	 */
	private static final String TAG_ELEMENTS = "elements";
	
	/**
	 * "element" tag label.
	 */
	private static final String TAG_ELEMENT = "element";

	/**
	 * "title" tag label. 
	 */
	private static final String TAG_ELEMENT_TITLE = "title";
	
	/**
	 * "contentType" tag label.
	 */
	private static final String TAG_ELEMENT_CONTENT_TYPE = "contentType";

	/**
	 * "content" tag label.
	 */
	private static final String TAG_ELEMENT_CONTENT = "content";
	
	/**
	 * A list of {@link NewsElement}s.
	 */
	public ArrayList elements = new ArrayList();

	/**
	 * The newsletter id.
	 */
	public String id = null;

	/**
	 * The newsletter's title.
	 */
	public String title = null;

	/**
	 * The newsletter valid from time.
	 */
	private String validFrom = null;

	/**
	 * The newsletter valid till time.
	 */
	private String validTill = null;
	
	/**
	 * Constructs a Newsletter from a root node.
	 * 
	 * @param xmlRoot The root node.
	 */
	public Newsletter(SoapObject xmlRoot) {
		// Each property is read only when its tag is present, so a missing tag leaves its field
		// null.
		if (xmlRoot.hasProperty(TAG_ID)) {
			id = xmlRoot.getPropertyAsString(TAG_ID);
		}
		
		if (xmlRoot.hasProperty(TAG_TITLE)) {
			title = xmlRoot.getPropertyAsString(TAG_TITLE);
		}
		
		if (xmlRoot.hasProperty(TAG_VALID_FROM)) {
			validFrom = xmlRoot.getPropertyAsString(TAG_VALID_FROM);
		}
		
		if (xmlRoot.hasProperty(TAG_VALID_TILL)) {
			validTill = xmlRoot.getPropertyAsString(TAG_VALID_TILL);
		}
		
		if (xmlRoot.hasProperty(TAG_ELEMENTS)) {
			// Children are taken by index whatever their tag name, and each must be a nested
			// SoapObject for the cast to succeed.
			SoapObject elementsNode = 	(SoapObject)xmlRoot.getProperty(TAG_ELEMENTS);
			for (int i = 0; i < elementsNode.getPropertyCount(); i++) {
				SoapObject elementNode = (SoapObject)elementsNode.getProperty(i);
				NewsElement element = new NewsElement();
					
				if (elementNode.hasProperty(TAG_ELEMENT_TITLE)) {
					element.title = elementNode.getPropertyAsString(TAG_ELEMENT_TITLE);
				}
				
				if (elementNode.hasProperty(TAG_ELEMENT_CONTENT_TYPE)) {
					// valueOf needs the exact constant name TEXT, IMAGE or VIDEO; any other value
					// throws IllegalArgumentException. An element without the tag keeps a null
					// type, which no share method matches.
					element.type = NewsElementType.valueOf(elementNode.getPropertyAsString(TAG_ELEMENT_CONTENT_TYPE));
				}
				
				if (elementNode.hasProperty(TAG_ELEMENT_CONTENT)) {
					element.content = elementNode.getPropertyAsString(TAG_ELEMENT_CONTENT);
				}
					
				// Elements keep their document order, and that order decides which TEXT or IMAGE
				// element the share methods pick first.
				elements.add(element);
			}
		}
	}

	@Override
	public final String getEmailImageUri(Context context) {
		return null;
	}

	@Override
	public final String getEmailSubject(Context context) {
		String subject = title;
		// Only the MPREIS brand gets the localized prefix plus a space before the title. Other
		// brands use the bare title, which may be null.
		if (AppConfig.getBrandName(context).equals("MPREIS")) {
			subject = context.getString(R.string.share_news_email_subject) + " " + title;
		}
		return subject;
	}

	@Override
	public final String getEmailText(Context context) {
		NewsElement text = null;
		// Only the first TEXT element feeds the email body; later TEXT elements are ignored.
		for (int i=0; i<elements.size(); i++) {
			NewsElement tmp = (NewsElement)elements.get(i);
			if (tmp.type == NewsElementType.TEXT) {
				text = (NewsElement)elements.get(i);
				break;
			}
		}
			
		String message = "";
		if(text != null){
			message = text.content;
		} else{
			message = "";
		}
		
		//shorten message if not mpreis
		boolean shorten = message.length() > 200 && !AppConfig.getBrandName(context).equals("MPREIS");
		// For brands other than MPREIS, text over 200 characters is cut to its first 200 and given
		// "...", so a 250-character text becomes 203 characters.
		if (shorten) {
			message = message.substring(0, 200);
			message += "...";
		}
		
		String footer = context.getString(R.string.news_recommend_footer);
		String appLinkUrl = context.getString(R.string.news_recommend_footer_link);
		String appName = context.getString(R.string.app_name);
		// TSG appends " App" and MPREIS appends "-App" to the app name; other brands keep it
		// unchanged.
		if (AppConfig.getBrandName(context).equals("TSG"))
			appName += " App";
				
		if (AppConfig.getBrandName(context).equals("MPREIS"))
			appName += "-App";
		
		// The [APP_NAME] placeholder becomes an HTML link, so the email body is HTML, joined to
		// the message by two br tags.
		footer = footer.replace("[APP_NAME]", "<a href=\""+appLinkUrl+"\">"+appName+"</a>");
		
		return message.concat("<br><br>").concat(footer);
	}
	
	@Override
	public final FacebookAttachment getFacebookAttachment(Context context) {
		NewsElement image = null;
		String imageId = null;
		for (int i=0; i<elements.size(); i++) {
			NewsElement tmp = (NewsElement)elements.get(i);
			if (tmp.type == NewsElementType.IMAGE) {
				image = (NewsElement)elements.get(i);
				imageId = image.content;
				break;
			}
		}
			
		String pictureUrl = null;
		// With no IMAGE element, only the TSG brand gets a fixed header picture; other brands pass
		// a null picture URL.
		if (imageId == null) {
			if (AppConfig.getBrandName(context).equals("TSG"))
				pictureUrl = "https://www.media.example/imgs/iPhone/brand_header.jpg";
		} else {
			// The image element's content is used as the pid in the download URL, which requests a
			// 533 by 300 image.
			pictureUrl = VersionChecker.getImageDownloadUrl() + "?pid={1}&pool=NEWSLETTER_IMAGE&height=300&width=533&quality=0.9";
			pictureUrl = pictureUrl.replace("{1}", imageId);
		}
		
		// Escapes double quotes as &quot;.
		String caption = title != null ? title.replace("\"", "&quot;") : null;
		// A null title yields an empty caption.
		if (caption == null) caption = "";
		
		String description = "";
		for (int i=0; i<elements.size(); i++) {
			NewsElement tmp = (NewsElement)elements.get(i);
			if (tmp.type == NewsElementType.TEXT) {
				description = ((NewsElement)elements.get(i)).content;
				break;
			}
		}
		
		//shorten description if needed
		if (description.length() > 200) {
			// The 200-character cut happens before tags are stripped below. Markup therefore
			// counts toward the limit, and the visible text can end up shorter than 200
			// characters.
			description = description.substring(0, 200);
			description += "... ";
		}
		
		String newsPageUrl = context.getString(R.string.news_recommend_footer_link);
		String footer = context.getString(R.string.news_recommend_footer);
		String appName = context.getString(R.string.app_name);
		if (AppConfig.getBrandName(context).equals("TSG")) appName += " App";
		// Unlike the email footer, the placeholder becomes the plain app name with no link, and
		// MPREIS gets no suffix.
		footer = footer.replace("[APP_NAME]", appName);

		// First removes everything from a < to the next >, then all newlines. It then halves runs
		// of spaces until none remain, so four spaces become two, then one.
		description = description.replaceAll("\\<[^>]*>", "");
		description = description.replaceAll("\n", "");
		while(description.contains("  ")) {
			description = description.replace("  ", " ");
		}
		// The footer follows the description directly, with no separator other than the trailing
		// space added by the cut.
		String postMessage = description + footer;
		
		// The news page link fills both link arguments.
		return new FacebookAttachment(caption, newsPageUrl, "", pictureUrl, newsPageUrl, postMessage);
	}

	@Override
	public final String getCommonText(Context context) {
	    String appName = context.getString(R.string.app_name);
	    if (AppConfig.getBrandName( context ).equals("TSG")) appName += " App";
	    // The common text ignores the newsletter's content and only fills the app name into a
	    // fixed string.
	    return context.getString(R.string.news_recommend_common).replace("[APP_NAME]", appName);
	}
	
	@Override
	public final String getTwitterText(Context context) {
	    String appName = context.getString(R.string.app_name);
		// Unlike the email, Facebook and common texts, no brand suffix is added here.
		return context.getString(R.string.news_recommend_twitter).replace("[APP_NAME]", appName);
	}
}
