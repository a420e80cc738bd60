/*
 * Holds the store locator's shared static state: the search results in foundStores, the stores
 * picked for detail and payment, the retailer lists, and a lazily created StoreDbAdapter that
 * holds the favourites. Favourite changes are written to the adapter first, and then the Store's
 * selected flag is flipped, so the flag mirrors what is stored. Store's constructor reads that
 * same adapter through isFavourite. initStoreModel creates the adapter, loads the retailer groups
 * and registers one listener whose reset clears the adapter's data. openPaymentActivity maps a
 * payment method code to the activity that handles it.
 */
package com.dratarel.stores.locator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.nfc.FirstStage;
import com.dratarel.offers.OffersMain;
import com.dratarel.offers.ui.OfferMainActivity;
import com.dratarel.payment.QRCodeActivity;
import com.dratarel.payment.ScanFirstActvt;
import com.dratarel.payment.VpNowId;
import com.dratarel.payment.ui.OneStepPaymentActivity;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.requests.AddFavoriteShopRequest;
import com.dratarel.stores.requests.GetSubscribedRetailerCountriesRequest;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public final class StoreModel implements ModelListener {

	/**
	 * Logging hinweise
	 */
	private static final String LOG_TAG = "StoreModel";

	/**
	 * fehlermeldungen, fuer die activity die etwas damit anfaengt
	 */
	public static String errorMessage = "";

	/**
	 * suchstring
	 */
	public static String storeSearchString = null;

	/**
	 * Merkt sich die gefundeno Stores.
	 */
	public static StoreList foundStores = null;

	/**
	 * gewaehlter Laden, in der Detail-Ansicht anzuzeigen.
	 */
	public static Store storeSelectedFromFavourites = null;

	/**
	 * gewaehlter Laden in der Suche, in der Detail-Ansicht anzuzeigen. Die
	 * Methode #selectStoreForDetail(int) setzt diesen Wert.
	 */
	public static Store storeSelectedForDetail = null;

	public static boolean storeSearchLocationStarted = false;

	public static boolean storeSearchMapLocationStarted = false;

	public static double currentLat;
	public static double currentLong;
	public static ImageManager imageManager;
	public static final int STORE_LIST_SELECTION_DEFAULT = 0;
	public static final int STORE_LIST_SELECTION_FOR_PAYMENT = 1;
	public static final int STORE_LIST_SELECTION_FOR_LOYALITIES = 2;
	public static final int STORE_LIST_SELECTION_FOR_OFFERS = 3;
	public static final int STORE_LIST_SELECTION_FOR_QROFFERS = 4;
	public static final int STORE_LIST_SELECTION_FOR_QRCOUPON = 5;
	public static final int STORE_LIST_SELECTION_FOR_FLYERS = 6;
	public static final int STORE_LIST_SELECTION_FOR_PROMOTION = 7;
	public static final int STORE_LIST_SELECTION_FOR_QRCAMPAIGN_GC = 8;
	public static final int STORE_LIST_SELECTION_FOR_QRCAMPAIGN_COUPON = 9;
	public static final int STORE_LIST_SELECTION_FOR_FLYER_SELECTION = 10;
	public static final int STORE_LIST_SELECTION_FOR_PAYMENT_COUPON_ONLY = 11;

	/**
	 * List of all available retailers.
	 */
	public static RetailerGroupList retailers = null;
	public static Retailer currentRetailer = null;
	public static Retailer defaultRetailer = new Retailer(
			AppConfig.getDefaultRetailerId(), "NETTO", 0);
	private static Class barcodeActivity = ScanFirstActvt.class;
	static Class vpidActivity = VpNowId.class;
	private static Class qrcodeActivity = QRCodeActivity.class;
	private static StoreDbAdapter dbAdapter = null;
	public static int storeListSelectionType = STORE_LIST_SELECTION_DEFAULT;
	public static int storeOffset = 0;
	public static boolean oneStoreForMap = false;
	public static Store storeForMap = null;
	private static int fixedPaymentMethod = -1;
	private static ArrayList storesById = null;
	private static boolean askForRegWhenStoreWithPaymentAdded = false;
	public static boolean autoSearchStarted = false;
	public static boolean sFromZip = false;
	public static ArrayList missingStores = null;
	private static boolean listenerRegistered = false;

	/**
	 * Looks up a favourite by its position in the adapter and, as a side effect, makes it the
	 * selected store that the one-step branch of openPaymentActivity checks. It returns -1 when no
	 * store is at that position, the same value Store uses when no method is known.
	 */
	public static int getPaymentMethodById(long id) {
		storeSelectedFromFavourites = getDbAdapter().getStoreByPosition(id);
		if (null != storeSelectedFromFavourites) {
			return storeSelectedFromFavourites.getDefaultPaymentMethod();
		} else {
			return -1;
		}
	}

	/**
	 * The position indexes foundStores, which must be filled first. The adapter and the Store's
	 * flag are changed together so that they stay in step.
	 */
	public static void toggleStoreSelection(int selectedShopNumber) {
		boolean selected = foundStores.stores[selectedShopNumber].isSelected();
		if (selected) {
			StoreModel.getDbAdapter().removeFavStore(
					foundStores.stores[selectedShopNumber].getId());
		} else {
			StoreModel.getDbAdapter().addFavStore(
					foundStores.stores[selectedShopNumber]);
		}
		foundStores.stores[selectedShopNumber].setSelected(!selected);

	}

	public static void openPaymentActivity(int method, Activity parent) {
		openPaymentActivity(method, parent, false);
	}

	public static void openPaymentActivity(int method, Activity parent,
			boolean payOnly) {
		// Per-method routing applies only for two configured brand names and only while the
		// one_step_payment preference is off. Every other case takes the one-step path, which
		// needs a selected favourite with a known default method.
		if (((AppConfig.getBrandName(parent)
				.equals("VALUEPHONE")) || (AppConfig
				.getBrandName(parent).equals("ROSSMANN")))
				&& !AppPreferences.getBoolean2(parent, "one_step_payment")) {
			// -1, meaning no fixed or known method, falls back to the ID payment activity.
			if (method == Store.PAYMENT_METHOD_VPID || method == -1) {
				parent.startActivityForResult(
						new Intent(parent, vpidActivity), 11);
			} else if (method == Store.PAYMENT_METHOD_BARCODE) {
				parent.startActivityForResult(
						new Intent(parent, barcodeActivity), 11);
			} else if (method == Store.PAYMENT_METHOD_NFC) {
				// if NFC available
				PackageManager pm = parent.getPackageManager();
				// NFC starts only if the permission is granted. Otherwise the dialog gets a
				// VpidStarter, which opens the ID payment activity, and parent must be a
				// VpActivity for the cast.
				if (pm.checkPermission("android.permission.NFC",
						parent.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					parent.startActivityForResult(new Intent(parent,
							FirstStage.class), 11);
				} else {
					VpidStarter vpidStarter = new VpidStarter(parent);
					((VpActivity) parent)
							.showSimpleDialog(
									"Hinweis",
									"Leider hat die App derzeit keine Berechtigung um auf NFC zuzugreifen.",
									vpidStarter);
				}

			} else if (method == Store.PAYMENT_METHOD_QRCODE) {
				parent.startActivityForResult(new Intent(parent,
						qrcodeActivity), 11);
			}
			// Clears a method fixed by setFixedPaymentMethodToVpid, but only on this branch.
			StoreModel.fixedPaymentMethod = -1;
		} else {
			// oneStepPayment
			if (storeSelectedFromFavourites == null
					|| storeSelectedFromFavourites.getDefaultPaymentMethod() == -1) {
				Toast.makeText(parent,
						parent.getString(R.string.store_without_methods), Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(parent, OneStepPaymentActivity.class);
				// The extra is added only when payOnly is true, so the receiver sees no extra at
				// all for false.
				if (payOnly) {
					i.putExtra("force_couponing", payOnly);
				}
				parent.startActivityForResult(i, 11);
			}
		}
	}

	public static void openOffers(Activity parent) {
		Class offersActivity = OffersMain.class;
		// Three configured brand names switch to OfferMainActivity. All other brands open
		// OffersMain.
		if (AppConfig.getBrandName(parent).equals("EDEKA")
				|| AppConfig.getBrandName(parent)
						.equals("NETTO")
				|| AppConfig.getBrandName(parent).equals("MPREIS")) {
			offersActivity = OfferMainActivity.class;
		} 
		parent.startActivity(new Intent(parent, offersActivity));
	}

	public static void initStoreModel(Context lastActivity) {
		// getDbAdapter makes the same check, so whichever runs first creates and registers the
		// single adapter.
		if (dbAdapter == null) {
			dbAdapter = new StoreDbAdapter();
			SessionState.register(dbAdapter);
		}
		dbAdapter = getDbAdapter();
		imageManager = ImageManager.getInstance(lastActivity);
		retailers = dbAdapter.loadRetailerGroups();
		// A missing result becomes an empty list so later code can use retailers without a null
		// check. currentRetailer is set to the first group only when groups exist and no retailer
		// was chosen before, so an earlier choice is kept.
		if (retailers == null) {
			retailers = new RetailerGroupList();
		} else if (retailers != null && retailers.items.size() > 0
				&& currentRetailer == null) {
			currentRetailer = retailers.getFirst();
		}
		// The StoreModel listener is added only on the first call.
		if (!listenerRegistered) {
			// reset works on the static adapter, so one instance is enough. The flag stops repeat
			// calls from adding duplicate listeners.
			AppRefresher.addListener(new StoreModel());
			listenerRegistered = true;
		}
	}

	/**
	 * Initialises the model, then loads the retailers; the request answers 704 (or 920) to
	 * forwardMessagesTo.
	 */
	public static void initStoreModel(Context lastActivity, Handler forwardMessagesTo) {
		initStoreModel(lastActivity);
		loadRetailerAndAg(lastActivity, forwardMessagesTo);
	}

	public static void loadRetailerAndAg(Context mParent,
			Handler forwardMessagesTo) {
		// The request takes the credentials held statically in RegistrationManager, so they must
		// be set before this call.
		GetSubscribedRetailerCountriesRequest retailerCountries = new GetSubscribedRetailerCountriesRequest(
				mParent, forwardMessagesTo, RegistrationManager.userName,
				RegistrationManager.password);
		retailerCountries.execute();

	}

	/**
	 * Same toggle as toggleStoreSelection, but for any Store instance, not only one from the
	 * search results.
	 */
	public static void toggleFavourite(Store store) {
		boolean selected = store.isSelected();
		if (selected) {
			StoreModel.getDbAdapter().removeFavStore(store.getId());
		} else {
			StoreModel.getDbAdapter().addFavStore(store);
		}
		store.setSelected(!selected);

	}

	/**
	 * selected is the store's current state, not the wanted one: true removes the favourite and
	 * clears the flag. storeId must be in foundStores, otherwise store is null and setSelected
	 * throws NullPointerException.
	 */
	public static void setFavouriteStore(String storeId, boolean selected) {
		Store store = foundStores.findStoreById(storeId);
		if (selected) {
			StoreModel.getDbAdapter().removeFavStore(storeId);
		} else {
			StoreModel.getDbAdapter().addFavStore(store);
		}
		store.setSelected(!selected);
	}

	/**
	 * Store's constructor calls this, so building any Store creates the adapter if it does not
	 * exist yet.
	 */
	public static boolean isFavourite(String id) {
		return getDbAdapter().hasFavStore(id);
	}

	public static StoreDbAdapter getDbAdapter() {
		if (dbAdapter == null) {
			dbAdapter = new StoreDbAdapter();
			SessionState.register(dbAdapter);
		}

		return dbAdapter;
	}

	public static String getStoreIdAt(int position) {
		return foundStores.stores[position].getId();
	}

	public static void removeFavourite(String id) {
		getDbAdapter().removeFavStore(id);
	}

	public static boolean removeFavouriteStore(Store updateStore) {
		// Writes updateStore back through updateFavStore. It then reloads storeSelectedForDetail
		// from the adapter by numeric id so the detail view shows the stored copy, and getIdNumber
		// throws NumberFormatException on a non-numeric id.
		boolean r = getDbAdapter().updateFavStore(updateStore);
		if (storeSelectedForDetail != null) {
			storeSelectedForDetail = getDbAdapter().getStore(
					storeSelectedForDetail.getIdNumber());
		}
		return r;
	}

	public static Store getStoreById(String id) {
		Store s = getDbAdapter().getStoreByPortalId(id);
		return s;
	}

	public static StoreList getFavouriteStores() {
		return getDbAdapter().getStores();
	}

	/**
	 * The callers' other name for getFavouriteStores.
	 */
	public static StoreList getStoreList() {
		return getFavouriteStores();
	}

	public static void selectStoreForDetail(int position) {
		storeSelectedForDetail = foundStores.stores[position];
	}

	/**
	 * Takes a found store, e.g. the nearest one of the automatic search, as the user's store: it
	 * becomes a favourite, here and on the server, unless it is one already, and the selected store.
	 */
	public static void selectFoundStore(int position) {
		// Only a store that is not yet a favourite triggers the server request and the local
		// toggle. In both cases the store becomes the selected store.
		if (!foundStores.stores[position].isSelected()) {
			new AddFavoriteShopRequest(VPApp.getAppContext(), new Handler(), RegistrationManager.userName,
					RegistrationManager.password, foundStores.stores[position].getId()).scheduleTask();
			toggleStoreSelection(position);
		}
		storeSelectedFromFavourites = foundStores.stores[position];
	}

	public static Store getSelectedStore() {
		return storeSelectedFromFavourites;
	}

	public static void selectStoreForDetailById(String id) {
		storeSelectedForDetail = foundStores.findStoreById(id);
	}

	public static String[] getStoreIds() {
		// Reads the favourites from the adapter, not the search results, and this local shadows
		// the static foundStores. The method returns null when the adapter gives no list, and an
		// empty array when the list holds no stores.
		StoreList foundStores = getDbAdapter().getStores();
		if (foundStores == null) {

			return null;
		}

		int amountOfStores = foundStores.getStoreCount();
		String[] res = new String[amountOfStores];
		for (int i = 0; i < amountOfStores; i++) {
			res[i] = foundStores.stores[i].getId();
		}
		return res;
	}

	public static void removeSelectedFavourite() {
		// Requires a selected store. Only the adapter entry is removed, while
		// storeSelectedFromFavourites and its selected flag stay unchanged.
		getDbAdapter().removeFavStore(storeSelectedFromFavourites.getId());
	}

	public static void addStoreId(String storeId) {
		// Created on first use. The list keeps duplicates and insertion order.
		if (storesById == null) {
			storesById = new ArrayList();
		}
		storesById.add(storeId);
	}

	/**
	 * AppRefresher callback. It clears adapter data only if an adapter already exists, and never
	 * creates one.
	 */
	@Override
	public void reset() {
		if (dbAdapter != null) {
			dbAdapter.resetData();
		}
	}

	public static int getFavouriteCount() {
		return getDbAdapter().countFavStores();
	}

	/**
	 * The callers' other name for getFavouriteCount.
	 */
	public static int getFavoriteStoreCount() {
		return getFavouriteCount();
	}

	public static void selectFavouriteForDetail() {
		storeSelectedForDetail = storeSelectedFromFavourites;
	}

	public static int getFixedPaymentMethod() {
		return fixedPaymentMethod;
	}

	public static void setFixedPaymentMethodToVpid() {
		// Stays set until a per-method payment screen is opened in openPaymentActivity.
		fixedPaymentMethod = Store.PAYMENT_METHOD_VPID;
	}

	public static void clearStoreIds() {
		// Requires addStoreId or getStoreIdList to have created the list first.
		storesById.clear();
	}

	public static ArrayList getStoreIdList() {
		if (storesById == null) {
			storesById = new ArrayList();
		}
		return storesById;
	}

	public static Class getBarcodeActivity() {
		return StoreModel.barcodeActivity;
	}

	public static Class getQrcodeActivity() {
		return StoreModel.qrcodeActivity;
	}

	/**
	 * The barcode activity serves as the default payment activity.
	 */
	public static Class getDefaultPaymentActivity() {
		return barcodeActivity;
	}

	public static void resetRetailers() {
		retailers = new RetailerGroupList();
	}

	public static boolean isAskForRegistration() {
		return askForRegWhenStoreWithPaymentAdded;
	}

	public static void setAskForRegistration() {
		// One-way flag: nothing in this class clears it.
		askForRegWhenStoreWithPaymentAdded = true;
	}

}
