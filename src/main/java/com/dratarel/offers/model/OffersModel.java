/*
 * Holds the app-wide static state for offers, teasers and flyers, and starts the web-service calls
 * that fetch or report them. Each start method puts a new call into the single webService field
 * and schedules it. Downloaded offers live in the offers table, keyed by store-group id, with one
 * Vector of Offer per group. Searches, index lookups and the flattened lists all read that table,
 * and the flyer helpers treat the pages of all flyers as one ordered sequence. An instance is
 * created only to receive reset() from AppRefresher, which clears the database, offers and
 * teasers.
 */
package com.dratarel.offers.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.offers.webservice.DownloadOffersCall;
import com.dratarel.offers.webservice.GetTeasersCall;
import com.dratarel.offers.webservice.NotifyFlyerPageVisitedCall;
import com.dratarel.offers.webservice.NotifyFlyerVisitedCall;
import com.dratarel.offers.webservice.NotifyOfferGroupVisitedCall;
import com.dratarel.offers.webservice.NotifyOfferVisitedCall;
import com.dratarel.offers.webservice.OfferServiceCall;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.stores.locator.StoreModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Diese Klasse stellt die Funktionalitäten bereit, die Platformkomponenten
 * (Activities) für Angebote, Teaser und Flyer benötigen.
 */
public final class OffersModel implements ModelListener{
    public static final String PREFS_NAME = "vpPMPrefs";

	private static final String LOG_TAG = "OffersModel";
	private static final String CONFIG_PREFERRED_RETAILER = "preferredRetailer";
	private static final String CONFIG_LAST_OFFER_ID = "lastOfferId";
	public static int[] registeredPhoneIds = null;
	public static String[] registeredPhoneNames = null;	

	private static Context appContext;

	//Wird verwendet, um Bilder zu cachen oder vom Cache zu laden
	private static ImageManager imageManager;
	
	private static OffersDbAdapter dbAdapter;

	//Kommunikations-Objekt für die serverseitigen WebServices
	private static OfferServiceCall webService;

	/**
	 * Last teaser returned by nextTeaser(); it is left unchanged when there are no teasers.
	 */
	private static Teaser currentTeaser;
	/**
	 * Flyer objects whose pages are read in list order by getFlyerItem, getFlyerPageCount and
	 * getFlyerImageIds.
	 */
	public static ArrayList flyers;
	public static Vector teasers;
	public static String searchedPlace;
	public static int currentListPosition;
	
	/**
	 * Full display size in pixels, filled by loadViewSize.
	 */
	public static int currentViewWidth;
	public static int currentViewHeight;
	public static Activity prevActivity;
	
	public static boolean isSearchResult = false;
	public static String searchText = "";
	public static int currentOfferPos = -1;
	public static int currentOfferId = -1;

	/**
	 * Maps a store-group id to a Vector of that group's Offer objects; emptied by clearOffers()
	 * and reset().
	 */
	public static Hashtable offers = new Hashtable();
	public static Offer selectedOffer = null;
	
	public static int currentGroupId = -1;
	public static boolean offersDownloaded = false;
	public static String lastDownloadShopId = "";
	public static int currentGalleryPosition = 0;
	/**
	 * Index of the teaser nextTeaser() returns next; set back to 0 by startGroupOffers() and
	 * reset().
	 */
	public static int currentTeaserIndex = 0;
	
	
	//Aktuell ausgewählter Flyer
	public static Flyer currentFlyer = null;
	
	/**
	 * Reads the year from characters 0-3, the month from 5-6 and the day from 8-9, so a yyyy-MM-dd
	 * string fits. Any separator is ignored. Returns null when the string is short, null or not
	 * numeric, because the exception is swallowed.
	 */
	public static String formatDate(String date) {
		String formatedDate = null;
		
		try {
			int year = Integer.parseInt(date.substring(0, 4));
			int month = Integer.parseInt(date.substring(5, 7));
			int day = Integer.parseInt(date.substring(8, 10));
		
			// The month is also zero-based here, so a parsed month of 5 becomes 4.
			Date d = new Date(year - 1900, month - 1, day);//year reduced by 1900 because java dates get a base as 1900
			
			// Uses the default locale's default date style, so the output differs between devices.
			DateFormat format = DateFormat.getDateInstance(); 
						
			formatedDate = format.format(d);
		}catch(Exception ex){
			
		}
		
		return formatedDate;
	}
	
	public static void setCurrentOfferPos(int offerPos){
		currentOfferPos = offerPos;
	}
	
	public static void loadViewSize(Activity activity){		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		currentViewWidth = dm.widthPixels;
		currentViewHeight = dm.heightPixels;
	}

	/**
	 * Safe to call repeatedly: the db adapter, its AppRefresher listener and the image manager are
	 * created only once.
	 */
	public static void initialize(Context c){
		// The context is replaced on every call, even though the objects below are built only
		// once.
		appContext = c;
		
		// dbAdapter also acts as the first-call flag, so SessionState and AppRefresher receive
		// their listeners a single time.
		if (dbAdapter == null){
		    dbAdapter = new OffersDbAdapter();
		    SessionState.register(dbAdapter);
		    AppRefresher.register(new OffersModel());
		}
		
		// Runs on every call, before the image manager block reads the stored registration.
		RegistrationManager.reloadMobileInfo();
		
		
		//Initialisiere den Bildermanager falls er noch nicht besteht
		if (imageManager == null){
			imageManager = ImageManager.getInstance(appContext);
			
			MobileRegistration mInfo = RegistrationManager.getDbAdapter().getMobileRegistration();
			// Without a stored registration, the image manager is left without credentials.
			if(mInfo!=null){
				String name=mInfo.getUserName();
				String pw   =mInfo.getPassword();
				imageManager.setCredentials(name, pw);
			}
		}
	}
	
	/**
	 * This and the other start methods overwrite webService with a fresh call, so the field always
	 * refers to the call scheduled most recently.
	 */
	public static void startShopOffers(Context activity, Handler callback){
		webService = new DownloadOffersCall(activity, callback, RegistrationManager.userName, RegistrationManager.password);
		webService.scheduleTask();		
	}
	
	public static void startOfferSearch(Context activity, String searchText){
		webService = new NotifyOfferGroupVisitedCall(activity, searchText);
		webService.scheduleTask();		
	}
	
	public static void startFlyerOffers(Flyer flyer, Context activity){
		webService = new NotifyFlyerVisitedCall(flyer, activity, RegistrationManager.userName, RegistrationManager.password);
		webService.scheduleTask();		
	}
	
	/**
	 * Selects the list named after the app, creating it if needed, then inserts the offer's title
	 * into it.
	 */
	public static void addOfferToList(Offer selectedOffer) {
		ListsManager.selectOrCreateList(RegistrationManager.registrationInfoMobile.appName);
		ListsManager.insertItem(selectedOffer.getTitle(), false);
	}
	
	public static void startOfferDownload(String flyerId, int pageIndex, Context activity){
		webService = new NotifyFlyerPageVisitedCall(flyerId, pageIndex, activity);
		webService.scheduleTask();		
	}
	
    public static void noOp(){}


	/**
	 * Same lazy setup as initialize(), for callers that reach the image manager before
	 * initialize() has created it.
	 */
	public static ImageManager getImageManager(final Context context){
		
		if (imageManager != null)
			return imageManager;
		else {
			imageManager = ImageManager.getInstance(context);
			MobileRegistration mInfo = RegistrationManager.getDbAdapter().getMobileRegistration();
			if(mInfo!=null){
				String name=mInfo.getUserName();
				String pw   =mInfo.getPassword();
				imageManager.setCredentials(name, pw);
			}
			return imageManager;
		}
	}
	
	public static void startGroupOffers(final Context activity, Handler callback){
		// Resets the index so the first nextTeaser() after the new teasers arrive starts at the
		// first one.
		currentTeaserIndex = 0;
		
		webService = new GetTeasersCall(activity, callback, RegistrationManager.userName, RegistrationManager.password);
		webService.scheduleTask();		
	}
	
	/**
	 * Checks only the current retailer's groups. A null text gives an empty list. Title and
	 * description match as case-insensitive substrings. The price matches after commas become dots
	 * on both sides, so "1,99" finds "1.99".
	 */
	public static ArrayList searchOffers(String searchText){
		
		ArrayList searchResult = new ArrayList();
		
		if (searchText != null){
			Vector children = StoreModel.currentRetailer.getGroups();

			String searchPointedText = null;
			String title = null;
			String formattedPrice = null;
			String description = null;
			
			searchText = searchText.toLowerCase();
			// The lowered text with commas turned into dots is used only for the price comparison.
			searchPointedText = searchText.replace(',', '.');
			
			Vector storeOffers = null;
			
			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				StoreGroup storeGroup = (StoreGroup) iterator.next();
				
				storeOffers = (Vector)offers.get(storeGroup.getId());
				
				if (storeOffers != null){
					for (Iterator iterator2 = storeOffers.iterator(); iterator2.hasNext();) {
						Offer offer = (Offer) iterator2.next();
						
						title = offer.getTitle();
						formattedPrice = offer.getFormattedPrice();
						description = offer.getDescription();
						
						if (((title != null) && ((title.toLowerCase()).contains(searchText))) ||
								((formattedPrice != null) && ((formattedPrice.replace(',', '.')).contains(searchPointedText))) || 
								((description != null) && ((description.toLowerCase()).contains(searchText))))						{
							searchResult.add(offer);
						}
						
					}
				}
			}
		}
		
		return searchResult;
	}
	
	
	public static void removeOfferFromList(Offer selectedOffer){
		ListsManager.deleteItemFromList(selectedOffer.getTitle(), RegistrationManager.registrationInfoMobile.appName);
	}

	public static void setCurrentOfferId(int offerId) {
		currentOfferId = offerId;
	}
	
	/**
	 * Removes non-favourite groups from the retailer's own group vector, in place. It walks
	 * backwards so a removal does not shift indices still to be visited: with three groups,
	 * removing index 1 leaves index 0 where it was.
	 */
	public static void pruneRetailers() {
		if (StoreModel.currentRetailer != null) {
			Vector children = StoreModel.currentRetailer.getGroups();
			for (int i = (children.size() - 1); i >= 0; i--) {
				StoreGroup group = (StoreGroup)children.get(i);
				if (!group.isFavourite()) {
					children.remove(i);
				}
			}
		}
	}

	public static void startFavouriteOffers(Context activity){
		webService = new NotifyOfferGroupVisitedCall(activity);
		webService.scheduleTask();		
	}
	
	/**
	 * Returns null when no group is selected, the group has no entry, or the index is outside
	 * 0..size-1.
	 */
	public static Offer getOfferAt(int index) {
		Offer offer = null;
		
		if (currentGroupId != -1) {		
			Vector groupOffers = getCurrentGroupOffers();
			if (groupOffers != null && index >= 0 && index < groupOffers.size()) {
				offer = (Offer)groupOffers.get(index);
			}
		}
		
		return offer;
	}
	
	/**
	 * An entry holding an empty vector still counts as an offer.
	 */
	public static boolean hasNoOffers() {
		return (offers.isEmpty());
	}
	
	public static void startFlyerDownload(Context activity){
		webService = new NotifyOfferVisitedCall(activity, RegistrationManager.userName, RegistrationManager.password);
		webService.scheduleTask();		
	}
	
	/**
	 * Counts pages across flyers in order. With flyers of 3 and 2 pages, position 4 gives page 1
	 * of the second flyer. Positions past the total give null. The flyers list must already be
	 * set.
	 */
	public static FlyerPage getFlyerItem(int position) {
		int count = 0;
		
		for (int i = 0; i < flyers.size(); i++) {
			for (int j = 0; j < ((Flyer)flyers.get(i)).getPageCount(); j++) {
				if (count == position) {
					return ((Flyer)flyers.get(i)).getPage(j);
				}
				count++;
			}
		}
		return null;
	}
	
	/**
	 * Unlike reset(), this keeps the database, the teasers and currentGroupId.
	 */
	public static void clearOffers() {
		offers.clear();
		currentOfferPos = -1;
		offersDownloaded = false;
	}

	public static int getCurrentOfferId() {
		return currentOfferId;
	}
	
	public static Vector getCurrentGroupOffers() {
		// The lookup key is an Integer built from currentGroupId.
		return (currentGroupId == -1) ? null : (Vector) offers.get(new Integer(currentGroupId));
	}

	/**
	 * StoreModel.storeSelectedFromFavourites must be non-null. Its id is recorded, then the
	 * retailer's groups are cut down to favourites.
	 */
	public static void markOffersDownloaded() {
		offersDownloaded = true;
		lastDownloadShopId = StoreModel.storeSelectedFromFavourites.getId();
		pruneRetailers();
	}
	
	/**
	 * Cycles through the teasers: with three, successive calls return indices 0, 1, 2, 0 and so
	 * on. The wrap happens before reading, so the index stays valid if the list shrinks. Returns
	 * null for a null or empty list.
	 */
	public static Teaser nextTeaser() {
		Teaser teaser = null;
		if (teasers != null && !teasers.isEmpty()) {
			if (currentTeaserIndex >= teasers.size()) {
				currentTeaserIndex = 0;
			}
			teaser = (Teaser) teasers.get(currentTeaserIndex++);
			currentTeaser = teaser;
		}
		return teaser;
	}
	
	public static Teaser getCurrentTeaser() {
		return currentTeaser;
	}
	
	/**
	 * Only a null list counts; reset() sets it to null after clearing it.
	 */
	public static boolean hasNoTeasers() {
		return (teasers == null);
	}

	/**
	 * Total pages over all flyers; 0 when flyers is null.
	 */
	public static int getFlyerPageCount() {
		int pageCount = 0;
		
		if (flyers != null) {
			for (int i = 0; i < flyers.size(); i++) {
				pageCount += ((Flyer)flyers.get(i)).getPageCount();
			}
		}
		
		return pageCount;
	}
	
	/**
	 * Uses the same order as getFlyerItem, so entry i belongs to getFlyerItem(i). Null when flyers
	 * is null.
	 */
	public static String[] getFlyerImageIds() {
		
		String[] imageIds = null;
		
		if (flyers != null) {
			ArrayList list = new ArrayList();
			
			for (int i = 0; i < flyers.size(); i++) {
				for (int j = 0; j < ((Flyer)flyers.get(i)).getPageCount(); j++) {
					list.add(((Flyer)flyers.get(i)).getPage(j).imageId);					
				}
			}
			
			imageIds = (String[])list.toArray(new String[list.size()]);
		}
		
		return imageIds;
	}
	
	public static Vector getAllOffers() {
		
		Vector offerVector = new Vector();
		
		Enumeration keys = offers.keys();
		
		// A TreeSet sorts the Integer keys, so the result is grouped by ascending group id, with
		// each group's vector order kept.
		TreeSet treeSet = new TreeSet();
		
		Integer key = null;
		while (keys.hasMoreElements()) {
			key = (Integer)keys.nextElement();
			treeSet.add(key);
		}
		
		Iterator iterator = treeSet.iterator();
		
		while (iterator.hasNext()) {
			key = (Integer)iterator.next();
			Vector tempVector = (Vector)offers.get(key);
			
			for (int i = 0; i < tempVector.size(); i++) {
				offerVector.add(tempVector.get(i));
			}
		}
		
		return offerVector;
	}
	
	
	/**
	 * Ids of the current retailer's groups that have an offers entry, in the retailer's group
	 * order. Empty when there is no retailer or no group vector.
	 */
	public static String[] getOfferStoreIds() {
		
		String[] ids = null;
		
		if (StoreModel.currentRetailer != null && StoreModel.currentRetailer.getGroups() != null) {
			
			Vector vector = new Vector();
			
			Vector children = StoreModel.currentRetailer.getGroups();
			
			StoreGroup storeGroup;
			for (int i=0; i < children.size(); i++) {
				storeGroup = (StoreGroup)children.get(i);
				
				if (offers.containsKey(storeGroup.getId())) {
					vector.add(storeGroup);
				}
			}
			
			ids = new String[vector.size()];
			
			for (int i=0; i < vector.size(); i++) {
	    		ids[i]=((StoreGroup)vector.get(i)).getId() + "";
	    	}
			
		} else {
			ids = new String[0];
		}
		return ids;
	}
		
	@Override
	public final void reset(){
		//Lösche die Datenbank
		if(dbAdapter!=null){
			dbAdapter.resetData();
		}
		searchText = "";
		
		if (offers != null) {
			offers.clear();
		}
		
		offersDownloaded = false;
		
		searchText = "";
		
		if (teasers != null) {
			teasers.clear();
		}
		teasers = null;
		currentTeaserIndex = 0;
		
		RegistrationManager.reloadMobileInfo();
	}
}
