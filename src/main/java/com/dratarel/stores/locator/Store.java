package com.dratarel.stores.locator;

import java.io.Serializable;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Stellt einen Shop dar
 * 
 */
public final class Store implements Serializable {

	/**
	 * Logger TAG
	 */
	private static final String LOG_TAG = "Store";

	/**
	 * Bedeutung: Store-Id
	 */
	private static final String TAG_ID = "id";

	/**
	 * Bedeutung: Shopname
	 */
	private static final String TAG_NAME = "name";

	/**
	 * Bedeutung: Location
	 */
	private static final String TAG_LOC = "loc";

	/**
	 * Bedeutung: Street
	 */
	private static final String TAG_STR = "str";

	/**
	 * Bedeutung: Plz
	 */
	private static final String TAG_ZIP = "zip";

	/**
	 * Bedeutung: Plz
	 */
	private static final String TAG_ZIP_CODE = "zipCode";

	/**
	 * Bedeutung: Telephone
	 */
	private static final String TAG_PHONE = "phone";

	/**
	 * Bedeutung: Latitude
	 */
	private static final String TAG_LATITUDE = "latitude";

	/**
	 * Bedeutung: Longitude
	 */
	private static final String TAG_LONGITUDE = "longitude";

	/**
	 * Bedeutung: Coordinate (Latitude/Longitude)
	 */
	private static final String TAG_COORDINATE = "coordinate";

	/**
	 * Bedeutung: LOCATION
	 */
	private static final String TAG_LOCATION = "location";

	/**
	 * Bedeutung: landing page
	 */
	private static final String TAG_WWW = "www";

	/**
	 * Bedeutung: StreetName
	 */
	private static final String TAG_STREET = "street";

	/**
	 * Bedeutung: BOOLEAN
	 */
	private static final String TAG_VPPAYMENT = "paymentEnabled";

	/**
	 * Bedeutung: BOOLEAN
	 */
	private static final String TAG_VPCOUPONING = "loyaltyEnabled";

	/**
	 * Bedeutung: OpeningHours
	 */
	private static final String TAG_OPENING_HOURS = "openingHours";

	/**
	 * Bedeutung: Beschreibung
	 */
	private static final String TAG_DESCRIPTION = "description";

	/**
	 * Bedeutung: Faxnummer des Ladens
	 */
	private static final String TAG_FAX = "fax";

	/**
	 * Bedeutung: Logo Bild Id
	 */
	private static final String TAG_LOGO_IMAGE_ID = "logoImageId";
	
	/**
	 * Bedeutung: Distanz vom aktuellen Standpunkt
	 */
	private static final String TAG_DISTANCE = "distance";

	/**
	 * Bedeutung: Bild Ids
	 */
	private static final String TAG_IMAGE_IDS = "imageIds";

	/**
	 * Bedeutung: Zahlungsmethoden
	 */
	private static final String TAG_PAYMENT_METHODS = "paymentMethods";

	/**
	 * Bedeutung: capabilities
	 */
	private static final String TAG_CAPABILITIES = "capabilities";

	/**
	 * Bedeutung: capability name
	 */
	private static final String TAG_CAP_NAME = "name";

	/**
	 * Bedeutung: description
	 */
	private static final String TAG_CAP_DESC = "description";

	/**
	 * Koordinaten in Mikrograd
	 */
	private int longitude;
	/**
	 * Both coordinates hold degrees times 1,000,000, cut toward zero by the int cast: "8.5" gives
	 * 8500000. They stay 0 when the record has no coordinate or the text will not parse.
	 */
	private int latitude;

	/**
	 * A unique id of this store.
	 */
	private String id;

	/**
	 * Name of the store.
	 */
	private String name;

	/**
	 * Street + location
	 */
	private String street, location;

	/**
	 * ZIP, e.g. 94114
	 */
	private String zip;

	/**
	 * A phone number from the store.
	 */
	private String phone;

	/**
	 * A longitude from the store.
	 */
	private String longitudeText;

	/**
	 * A latitude from the store.
	 */
	private String latitudeText;

	/**
	 * The available payment methods in this store.
	 */
	private int[] paymentMethods;

	/**
	 * The "preferred" payment method, that is used, when starting a payment
	 * transaction.
	 */
	private int defaultPaymentMethod;

	/**
	 * Is a store selected?
	 */
	private boolean selected;

	/**
	 * Distance of this store to the current position.
	 */
	private String distance;

	/**
	 * Id of the logo image
	 */
	private String logoImageId;

	/**
	 * Ids of other retailer images
	 */
	private String[] imageIds;

	/**
	 * Fax number of the store.
	 */
	private String fax;

	/**
	 * The landing page of the store.
	 */
	private String www;

	/**
	 * List of all openings from the store.
	 */
	private String openingHours;
	
	/**
	 * Store capabilities.
	 */
	private ArrayList capabilities;

	/**
	 * Textual description
	 */
	private String description;

	/**
	 * Support for vp payment?
	 */
	private boolean paymentEnabled = false;

	/**
	 * Support for loyalty?
	 */
	private boolean loyaltyEnabled = false;

	/**
	 * Serial Nummer, um die Klasse exportieren zu koennen
	 */
	private static final long serialVersionUID = 5368064947822243987L;

	/**
	 * The constructor picks the highest code in a store's list as its default, so these values
	 * also rank the methods: NFC before BARCODE before QRCODE before VPID.
	 */
	public final static int PAYMENT_METHOD_VPID = 0x00;
	public final static int PAYMENT_METHOD_QRCODE = 0x01;
	public final static int PAYMENT_METHOD_BARCODE = 0x02;
	public final static int PAYMENT_METHOD_NFC = 0x03;

	/**
	 * Fuellt ein Store-Objekt aus einer Zeile der Stores-Liste.
	 * 
	 * @param storeRecord
	 *          Die Zeile in der Stores-Liste, deren 'Werte' in diese Instanz
	 *          kopiert werden.
	 */
	public Store(SoapObject storeRecord) {
		// id
		if (storeRecord.hasProperty(TAG_ID)) {
			// The store is marked selected below from this id, so id has to be set before that
			// lookup.
			id = storeRecord.getPropertyAsString(TAG_ID);
		}

		// Store-Name
		if (storeRecord.hasProperty(TAG_NAME)) {
			name = storeRecord.getPropertyAsString(TAG_NAME);
		}

		// street
		if (storeRecord.hasProperty(TAG_STREET)) {
			street = storeRecord.getPropertyAsString(TAG_STREET);
		}
		// "str" is read after "street", so when a record has both, "str" wins. The same holds for
		// "loc" over "location" and "zipCode" over "zip".
		if (storeRecord.hasProperty(TAG_STR)) {
			street = storeRecord.getPropertyAsString(TAG_STR);
		}

		// Location
		if (storeRecord.hasProperty(TAG_LOCATION)) {
			location = storeRecord.getPropertyAsString(TAG_LOCATION);
		}
		if (storeRecord.hasProperty(TAG_LOC)) {
			location = storeRecord.getPropertyAsString(TAG_LOC);
		}
		if (storeRecord.hasProperty(TAG_ZIP)) {
			zip = storeRecord.getPropertyAsString(TAG_ZIP);
		}
		if (storeRecord.hasProperty(TAG_ZIP_CODE)) {
			zip = storeRecord.getPropertyAsString(TAG_ZIP_CODE);
		}

		// Phone der Filiale
		if (storeRecord.hasProperty(TAG_PHONE)) {
			phone = storeRecord.getPropertyAsString(TAG_PHONE);
			// A phone value starting with "anyType" is treated as no number at all.
			if (phone.startsWith("anyType")) {
				phone = null;
			}
		}

		if (storeRecord.hasProperty(TAG_COORDINATE)) {
			SoapObject coords = (SoapObject) storeRecord.getProperty(TAG_COORDINATE);
			if (coords.hasProperty(TAG_LONGITUDE)) {
				try {
					// The raw text is kept before parsing. If the parse fails, longitudeText still
					// holds that text while longitude stays 0.
					longitudeText = coords.getPropertyAsString(TAG_LONGITUDE);
					longitude = (int) (Double
							.parseDouble(coords.getPropertyAsString(TAG_LONGITUDE)) * 1E6);
				} catch (NumberFormatException e) {
					// invalid longitude is ignored
				}
			}

			if (coords.hasProperty(TAG_LATITUDE)) {
				try {
					latitudeText = coords.getPropertyAsString(TAG_LATITUDE);
					latitude = (int) (Double
							.parseDouble(coords.getPropertyAsString(TAG_LATITUDE)) * 1E6);
				} catch (NumberFormatException e) {
					// invalid latitude is ignored
				}
			}
		}

		if (storeRecord.hasProperty(TAG_CAPABILITIES)) {
			capabilities = new ArrayList<String>();
			SoapObject caps = (SoapObject) storeRecord
					.getProperty(TAG_CAPABILITIES);
			// Names and descriptions go into one flat list, name first and then description for
			// each entry. Values that are null or contain "anyType{}" are left out, so entries do
			// not pair up by index.
			for (int i = 0; i < caps.getPropertyCount(); i++) {
				SoapObject cap = (SoapObject) caps.getProperty(i);
				if (cap.hasProperty(TAG_CAP_NAME)) {
					String value = cap.getPropertyAsString(TAG_CAP_NAME);
					if (value != null && !value.contains("anyType{}")) {
						capabilities.add(value);
					}
				}
				if (cap.hasProperty(TAG_CAP_DESC)) {
					String value = cap.getPropertyAsString(TAG_CAP_DESC);
					if (value != null && !value.contains("anyType{}")) {
						capabilities.add(value);
					}
				}
			}
		}

		if (storeRecord.hasProperty(TAG_PAYMENT_METHODS)) {
			SoapObject payElms = (SoapObject) storeRecord
					.getProperty(TAG_PAYMENT_METHODS);
			// A name not matched below leaves its slot at 0, which is the same value as
			// PAYMENT_METHOD_VPID.
			paymentMethods = new int[payElms.getPropertyCount()];
			for (int i = 0; i < payElms.getPropertyCount(); i++) {
				String pMeth = payElms.getPropertyAsString(i);
				if (pMeth.equals("BARCODE")) {
					paymentMethods[i] = PAYMENT_METHOD_BARCODE;
				} else if (pMeth.equals("NOW_ID")) {
					paymentMethods[i] = PAYMENT_METHOD_VPID;
				} else if (pMeth.equals("NFC")) {
					paymentMethods[i] = PAYMENT_METHOD_NFC;
				} else if (pMeth.equals("QR_CODE")) {
					paymentMethods[i] = PAYMENT_METHOD_QRCODE;
				}
			}

			// Default payment method: get the one with the highest code
			int x = -1;
			// Example: BARCODE and QR_CODE give 2. An empty list leaves -1. Without a
			// paymentMethods key this block never runs, so defaultPaymentMethod stays 0 and
			// paymentMethods stays null.
			for (int m : paymentMethods) {
				x = m <= x ? x : m;
			}
			defaultPaymentMethod = x;
		}

		// Get the logo image id
		if (storeRecord.hasProperty(TAG_LOGO_IMAGE_ID)) {
			logoImageId = parseValidId(storeRecord
					.getPropertyAsString(TAG_LOGO_IMAGE_ID));
		}

		// Distance from current position
		if (storeRecord.hasProperty(TAG_DISTANCE)) {
			String dist = storeRecord
					.getPropertyAsString(TAG_DISTANCE);
			// A dot is looked for first and a comma only when there is no dot. Text without either
			// is kept unchanged.
			int komma = dist.indexOf(".");
			if (komma < 0) {
				komma = dist.indexOf(",");
			}
			if (komma >= 0) {
				if (dist.startsWith("0")) {
					// only numbers like 0,xx
					if (dist.length() >= 5) {
						// Keeps at most five characters: "0.12345" becomes "0.123".
						dist = dist.substring(0, 5);
					}
				} else {
					if (komma >= 3) {
						// more than 2 digits before comma
						dist = dist.substring(0, komma);
					} else {
						// two digits at max
						if (dist.length() >= 4) {
							// Keeps at most four characters: "12.345" becomes "12.3" and "1.234"
							// becomes "1.23".
							dist = dist.substring(0, 4);
						}
					}
				}
			}
			distance = dist;
		}

		// Get Fax of store
		if (storeRecord.hasProperty(TAG_FAX)) {
			fax = storeRecord.getPropertyAsString(TAG_FAX);
		}

		// Get portal link of store
		if (storeRecord.hasProperty(TAG_WWW)) {
			www = storeRecord.getPropertyAsString(TAG_WWW);
		}

		// Get openings
		if (storeRecord.hasProperty(TAG_OPENING_HOURS)) {
			openingHours = storeRecord
					.getPropertyAsString(TAG_OPENING_HOURS);
		}

		// Get textual description
		if (storeRecord.hasProperty(TAG_DESCRIPTION)) {
			description = storeRecord
					.getPropertyAsString(TAG_DESCRIPTION);
		}

		// Get all other image ids
		if (storeRecord.hasProperty(TAG_IMAGE_IDS)) {
			SoapObject imgElms = (SoapObject) storeRecord
					.getProperty(TAG_IMAGE_IDS);
			// Each id is checked by parseValidId, so the array keeps its full length but may hold
			// null entries.
			imageIds = new String[imgElms.getPropertyCount()];
			for (int i = 0; i < imageIds.length; i++) {
				String id = imgElms.getPropertyAsString(i);
				id = parseValidId(id);
				imageIds[i] = id;
			}
		}

		// Has the store VP payment and/or couponing enabled?
		if (storeRecord.hasProperty(TAG_VPPAYMENT)) {
			// Only the exact text "true" counts. Any other value, including "TRUE", gives false.
			paymentEnabled = storeRecord
					.getPropertyAsString(TAG_VPPAYMENT).equals("true") ? true : false;
		}
		if (storeRecord.hasProperty(TAG_VPCOUPONING)) {
			loyaltyEnabled = storeRecord
					.getPropertyAsString(TAG_VPCOUPONING).equals("true") ? true : false;
		}

		// This looks the id up in the favourites database, so building a Store creates and
		// registers the database adapter if that has not happened yet.
		selected = StoreModel.isFavourite(id);

	}

	/**
	 * Keeps only ids that parse as a positive int: "42" stays "42", while "0", "-3", "abc", null
	 * and values beyond int range all become null.
	 */
	private static String parseValidId(String imgId) {
		try {
			int x = Integer.parseInt(imgId);
			if (x <= 0) {
				imgId = null;
			}
		} catch (Exception e) {
			imgId = null;
		}

		return imgId;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * The callers' other name for getId.
	 */
	public String getStoreId() {
		return id;
	}

	
	/**
	 * Setzt die selektierte Eigenschaft, der Flag, der anzeigt, ob ein Store
	 * als Favorit gespeichert ist.
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Requires that the record had paymentMethods. Otherwise the array is null and reading its
	 * length throws.
	 */
	public boolean supportsPaymentMethod(int method) {
		boolean suppports = false;
		int[] methods = paymentMethods;
		int count = methods.length;
		for (int index = 0; index < count; index++) {
			int pMeth = methods[index];
			if (pMeth == method) {
				suppports = true;
				break;
			}
		}
		return suppports;
	}

	/**
	 * Throws NumberFormatException when the id is null or not a decimal int.
	 */
	public int getIdNumber() {
		return Integer.parseInt(id);
	}

	/**
	 * Determines the street name of this store
	 * 
	 * @return String containing the street name of the store
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * Determines the phone number of this store
	 * 
	 * @return String containing the phone number of the store
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * Returns the name of the store.
	 * 
	 * @return Name of the store.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the location name of the store.
	 * 
	 * @return Location name of the store.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Returns the locations' zip code of this store.
	 * 
	 * @return Zip (PLZ) of the store.
	 */
	public String getZipCode() {
		return zip;
	}

	/**
	 * Returns a textual description of this store.
	 * 
	 * @return Description of the store.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Determines the longitude of the store
	 * 
	 * @return longitude value
	 */
	public int getLongitude() {
		return longitude;
	}

	/**
	 * Determines the latitude of the store
	 * 
	 * @return latitude value
	 */
	public int getLatitude() {
		return latitude;
	}

	/**
	 * Determines the longitude of the store as text.
	 * 
	 * @return longitude value
	 */
	public String getLongitudeText() {
		return longitudeText;
	}

	/**
	 * Returns the most preferred payment method code in this store. If this
	 * code is -1 no available methods are known within this store.
	 * 
	 * @return Most preferred payment method code in this store.
	 */
	public int getDefaultPaymentMethod() {
		return defaultPaymentMethod;
	}

	/**
	 * Selected?
	 * 
	 * @return Ture if selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Gets the distance from current position to this store. May be null, if no
	 * information about this as yet.
	 * 
	 * @return Distance from current position to store or null
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @return the logoImageId
	 */
	public String getLogoImageId() {
		return logoImageId;
	}

	public String[] getImageIds() {
		return imageIds;
	}

	/**
	 * Gets the Fax number of the store
	 * 
	 * @return Fax number of the store or null, if not set.
	 */
	public String getFax() {
		return fax;
	}

	/**
	 * Gets the landing page of the store
	 * 
	 * @return Landing page of the store, or null if not set.
	 */
	public String getWww() {
		return www;
	}

	/**
	 * Returns all opening times as text, or null, if no data from server
	 * available.
	 * 
	 * @return Opening times of this store.
	 */
	public String getOpeningHours() {
		return openingHours;
	}
	
	
	public ArrayList getCapabilities() {
		return capabilities;
	}

	@Override
	public String toString() {
		return "Store [id=" + id + ", name=" + name + "]";
	}

	public String getLatitudeText() {
		return latitudeText;
	}

	public boolean isPaymentEnabled() {
		return paymentEnabled;
	}

	/**
	 * A store is enabled when it takes vp payments.
	 */
	public boolean isEnabled() {
		return paymentEnabled;
	}

	public boolean isLoyaltyEnabled() {
		return loyaltyEnabled;
	}
}
