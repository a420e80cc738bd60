/*
 * Downloads a version and service-directory XML document over HTTPS and keeps what it finds in
 * static fields that the web-service callers read later. checkVersion fetches the document from
 * WSCaller.getCheckVersionUrl, records an HTTP status and passes the stream to parseXml. parseXml
 * reads, in a fixed order, the current version, the update level, the portal URL prefix, the image
 * servlet URLs and the web-service endpoints keyed by their id attribute. The static getters
 * return null until a parse has set the matching field, so checkVersion must run before, for
 * example, the registration requests pick their endpoint. Only updateLevel belongs to the
 * singleton instance; everything else is shared static state.
 */
package com.dratarel.common.calls;

import com.dratarel.common.VPApp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VersionChecker {

	private static final String ATT_PAYMENT_SERVICE = "PAYMENT_SERVICE";
	private static final String ATT_MERCHANT_PAYMENT_SERVICE = "MERCHANT_PAYMENT_SERVICE";
	private static final String ATT_LOYALTY_SERVICE = "LOYALTY_SERVICE";
	private static final String ATT_USER_SERVICE = "USER_SERVICE";
	private static final String ATT_SHOPPING_LIST_SERVICE = "SHOPPING_LIST_SERVICE";
	private static final String ATT_RETAILER_SERVICE = "RETAILER_SERVICE";
	private static final String ATT_REGISTRATION_SERVICE = "REGISTRATION_SERVICE";
	private static final String ATT_RECIPE_SERVICE = "RECIPE_SERVICE";
	private static final String ATT_PROVISIONING_SERVICE = "PROVISIONING_SERVICE";
	private static final String ATT_OFFER_FINDER_SERVICE = "OFFER_FINDER_SERVICE";
	private static final String ATT_MOBILE_DEVICE_REGISTRATION_SERVICE = "MOBILE_DEVICE_REGISTRATION_SERVICE";
	private static final String ATT_IMAGE_DOWNLOAD = "IMAGE_DOWNLOAD";
	private static final String ATT_COMMON_SERVICE = "COMMON_SERVICE";
	private static final String ATT_CAMPAIGN_SERVICE = "CAMPAIGN_SERVICE";
	private static final String ATT_INFO_SAFE_SERVICE = "INFO_SAFE_SERVICE";
	private static final String ATT_VP_FRIENDS_SERVICE = "VP_FRIENDS_SERVICE";
	private static final String ATT_IMAGE_UPLOAD = "IMAGE_UPLOAD";
	private static final String ATT_VERSION = "version";

	private static final String TAG_WS_ENDPOINT = "wsEndpoint";
	private static final String ATT_ID = "id";
	private static final String TAG_URL = "url";
	private static final String TAG_SYSTEM_SERVLET = "systemServlet";
	private static final String TAG_PORTAL_URL_PREFIX = "portalURLPrefix";
	private static final String TAG_MOBILE_APPLICATION_WEB_SERVICE = "mobileApplicationWebService";
	private static final String TAG_UPDATE_LEVEL = "updateLevel";
	private static final String TAG_CURRENT_VERSION = "currentVersion";
	private static final String VALUE_TEXT = "text";
	private static final String LOG_TAG = "CheckVer";

	public static final int SERVICE_UPDATER_CHECKED = 999;
	public static final int SERVICE_UPDATER_ERROR = -999;
	public static final int SERVICE_UPDATER_UNREACHABLE = 401;

	private static String currentVersion = null;
	private static String portalURLPrefix = null;
	private static String imageDownloadURL = null;
	private static String imageUploadURL = null;
	private static String commonServiceURL = null;
	private static String loyaltyServiceURL = null;
	private static String openMobileDeviceServiceUrl = null;

	private static String offerFinderServiceURL = null;
	private static String paymentServiceURL = null;
	private static String provisioningServiceURL = null;
	private static String recipeServiceURL = null;
	private static String registrationServiceURL = null;
	private static String retailerServiceURL = null;
	private static String shoppingListServiceURL = null;
	private static String userServiceURL = null;
	private static String campaignServiceURL = null;
	private static String infoSafeServiceURL = null;
	private static String friendsServiceURL = null;
	private static String merchantPaymentServiceURL = null;

	/**
	 * Set false at the start of each checkVersion and set true only when parseXml finishes without
	 * an exception.
	 */
	private static boolean isChecked = false;

	/**
	 * Unlike the parsed URLs this is instance state, so it is only meaningful on the object
	 * returned by getInstance.
	 */
	public UpdateLevel updateLevel = null;

	/**
	 * Only setUpdateLevel sets this; parsing a new level leaves it untouched.
	 */
	protected static boolean levelChanged = false;
	private static String mMethod = null;
	private static int mStatus = -1;

	private static VersionChecker instance = null;

	private VersionChecker() {

	}

	public static VersionChecker getInstance() {
		if (instance == null)
			instance = new VersionChecker();
		return instance;
	}

	/**
	 * Scans the node's attributes for an exact name match and returns its text. It returns null
	 * when no attribute matches, and the callers call equals on the result, so an element without
	 * an id throws and ends the whole parse.
	 */
	private static String getAttributeValue(String attribute, Node node) {
		String value = null;
		if (node.hasAttributes()) {
			NamedNodeMap attr = node.getAttributes();
			for (int i = 0; i < attr.getLength(); i++) {
				Node valueNode = attr.item(i);
				if (valueNode.getNodeName().equals(attribute)) {
					value = valueNode.getTextContent();
					break;
				}
			}
		}
		return value;
	}

	private void parseUpdateLevel(NodeList nList) {
		for (int i = 0; i < nList.getLength(); i++) {
			Node node = nList.item(i);
			if (node.getNodeName().endsWith(TAG_UPDATE_LEVEL)) {
				// valueOf needs the exact text NONE, OPTIONAL or CRITICAL, with no whitespace or
				// lower case. Any other text throws IllegalArgumentException, which parseXml
				// catches, so the portal prefix and the service URLs are then not read. When there
				// are several updateLevel elements, the last one wins.
				updateLevel = UpdateLevel.valueOf(node.getTextContent());
			}
		}
	}

	/**
	 * Returns true only if every section parsed without an exception. A field is overwritten only
	 * when a matching element is found, so values from an earlier check survive if the new
	 * document omits them. A failure part way leaves the sections already read updated.
	 */
	private boolean parseXml(InputStream inStream) {
		boolean result = false;
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		// keep external entities out of the downloaded document
		try {
			// Turns off external general and parameter entities; a parser that rejects these
			// features is still used with its defaults.
			fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		Document doc;
		try {
			DocumentBuilder ibuilder = fac.newDocumentBuilder();

			doc = ibuilder.parse(inStream);
			Element element = doc.getDocumentElement();

			// getElementsByTagName finds matching elements at any depth in document order, so when
			// a tag repeats, the last element's text is kept; the portal prefix is read the same
			// way.
			NodeList nList = element.getElementsByTagName(TAG_CURRENT_VERSION);

			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeName().endsWith(TAG_CURRENT_VERSION)) {
					currentVersion = node.getTextContent();
				}
			}

			nList = element.getElementsByTagName(TAG_UPDATE_LEVEL);

			parseUpdateLevel(nList);

			nList = element.getElementsByTagName(TAG_PORTAL_URL_PREFIX);

			parsePortalUrl(nList);

			nList = element.getElementsByTagName(TAG_SYSTEM_SERVLET);

			parseSystemServlet(nList);

			nList = element
					.getElementsByTagName(TAG_MOBILE_APPLICATION_WEB_SERVICE);

			parseWebServices(nList);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks only at direct children and returns the first exact match, or null. The parse methods
	 * call getTextContent on the result, so an entry without its url or wsEndpoint child throws
	 * and ends parseXml.
	 */
	private static Node getChildNode(String nodeName, Node rootNode) {
		NodeList childList = rootNode.getChildNodes();
		Node result = null;
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (node.getNodeName().equals(nodeName)) {
				result = node;
				break;
			}
		}
		return result;
	}

	private static void parsePortalUrl(NodeList nList) {
		for (int i = 0; i < nList.getLength(); i++) {
			Node node = nList.item(i);
			if (node.getNodeName().endsWith(TAG_PORTAL_URL_PREFIX)) {
				portalURLPrefix = node.getTextContent();
			}
		}
	}

	public static String getCurrentVersion(){
		return currentVersion;
	}

	private static void parseSystemServlet(NodeList nList) {
		for (int i = 0; i < nList.getLength(); i++) {
			Node node = nList.item(i);
			String id = getAttributeValue(ATT_ID, node);
			// Only the IMAGE_UPLOAD and IMAGE_DOWNLOAD ids are used; other systemServlet entries
			// are ignored.
			if (id.equals(ATT_IMAGE_UPLOAD)) {
				imageUploadURL = getChildNode(TAG_URL, node).getTextContent();
			} else if (id.equals(ATT_IMAGE_DOWNLOAD)) {
				imageDownloadURL = getChildNode(TAG_URL, node).getTextContent();
			}
		}
	}

	public static String getImageDownloadUrl() {
		return imageDownloadURL;
	}

	/**
	 * Maps each mobileApplicationWebService entry's id to one static field through its wsEndpoint
	 * child. Unknown ids are skipped, and a repeated id keeps the later endpoint.
	 */
	private static void parseWebServices(NodeList nList) {
		for (int i = 0; i < nList.getLength(); i++) {
			Node node = nList.item(i);
			String id = getAttributeValue(ATT_ID, node);
			if (id.equals(ATT_COMMON_SERVICE)) {
				commonServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_LOYALTY_SERVICE)) {
				loyaltyServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_MOBILE_DEVICE_REGISTRATION_SERVICE)) {
				openMobileDeviceServiceUrl = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_OFFER_FINDER_SERVICE)) {
				offerFinderServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_PAYMENT_SERVICE)) {
				paymentServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_PROVISIONING_SERVICE)) {
				provisioningServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_RECIPE_SERVICE)) {
				recipeServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_REGISTRATION_SERVICE)) {
				registrationServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_RETAILER_SERVICE)) {
				retailerServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_SHOPPING_LIST_SERVICE)) {
				shoppingListServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_USER_SERVICE)) {
				userServiceURL = getChildNode(TAG_WS_ENDPOINT, node)
						.getTextContent();
			} else if (id.equals(ATT_CAMPAIGN_SERVICE)) {
				campaignServiceURL = getChildNode(TAG_WS_ENDPOINT, node).getTextContent();
			} else if (id.equals(ATT_INFO_SAFE_SERVICE)) {
				infoSafeServiceURL = getChildNode(TAG_WS_ENDPOINT, node).getTextContent();
			} else if (id.equals(ATT_VP_FRIENDS_SERVICE)) {
				friendsServiceURL = getChildNode(TAG_WS_ENDPOINT, node).getTextContent();
			} else if (id.equals(ATT_MERCHANT_PAYMENT_SERVICE)) {
				merchantPaymentServiceURL = getChildNode(TAG_WS_ENDPOINT, node).getTextContent();
			}

		}
	}

	/**
	 * Replaces a missing prefix with an empty string and stores it, so callers get a non-null
	 * value; a later successful parse can still overwrite it.
	 */
	public static String getPortalUrlPrefix() {
		if (portalURLPrefix == null) {
			portalURLPrefix = "";
		}
		return portalURLPrefix;

	}

	public static String getCommonServiceUrl() {
		return commonServiceURL;
	}

	public static String getLoyaltyServiceUrl() {
		return loyaltyServiceURL;
	}

	public static String getCampaignServiceUrl() {
		return campaignServiceURL;
	}

	public static boolean isChecked() {
		return isChecked;
	}

	public static String getOpenMobileDeviceServiceUrl() {
		return openMobileDeviceServiceUrl;
	}

	public static String getOfferFinderServiceUrl() {
		return offerFinderServiceURL;
	}

	public static String getPaymentServiceUrl() {
		return paymentServiceURL;
	}

	public static String getProvisioningServiceUrl() {
		return provisioningServiceURL;
	}

	public static String getRecipeServiceUrl() {
		return recipeServiceURL;
	}

	public static String getRegistrationServiceUrl() {
		return registrationServiceURL;
	}

	public static String getRetailerServiceUrl() {
		return retailerServiceURL;
	}

	public static String getShoppingListServiceUrl() {
		return shoppingListServiceURL;
	}

	public static String getUserServiceUrl() {
		return userServiceURL;
	}

	/**
	 * Records that a caller set the level, as opposed to the parse setting it.
	 */
	public final void setUpdateLevel(UpdateLevel level) {
		levelChanged = true;
		this.updateLevel = level;
	}

	/**
	 * An IOException or NumberFormatException is swallowed, which leaves isChecked false and the
	 * earlier URLs in place.
	 */
	public final void checkVersion() {
		isChecked = false;
		HttpsURLConnection mHttpsURLConnection = null;
		try {
			// mMethod keeps the URL used by the latest check; the context comes from VPApp, so
			// this needs no caller context.
			mMethod = WSCaller.getCheckVersionUrl(VPApp.getAppContext());

			URL url = new URL(mMethod);

			mHttpsURLConnection = (HttpsURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(
					mHttpsURLConnection.getInputStream());

			// HTTP 200 maps to SERVICE_UPDATER_CHECKED, 401 to SERVICE_UPDATER_UNREACHABLE and any
			// other code to SERVICE_UPDATER_ERROR. The status is recorded before parsing, and
			// parsing is attempted whatever the code.
			int resCode = mHttpsURLConnection.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK) {
				mStatus = SERVICE_UPDATER_CHECKED;
			} else if (resCode == SERVICE_UPDATER_UNREACHABLE) {
				mStatus = SERVICE_UPDATER_UNREACHABLE;
			} else {
				mStatus = SERVICE_UPDATER_ERROR;
			}

			isChecked = parseXml(in);

		} catch (IOException e) {

		} catch (NumberFormatException e) {
		} finally {
			// Disconnect has its own try because the connection is still null when building or
			// opening the URL failed.
			try {
				mHttpsURLConnection.disconnect();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Returns the level parsed into this instance or set by setUpdateLevel, or null if neither has
	 * happened.
	 */
	public final UpdateLevel getUpdateLevel() {
		return this.updateLevel;
	}
}
