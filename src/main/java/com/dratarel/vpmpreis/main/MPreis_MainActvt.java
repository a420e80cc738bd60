/*
 * Drives the retailer app's main screen: it sets up app configuration and session state,
 * initializes the shared models, and reacts to numbered messages from background requests in
 * onMessage. refreshContent configures AppConfig and SessionState and hands messageHandler to
 * RegistrationManager. initializeModels sets up the store, payment, offer, list, recipe and news
 * models and sends message 23. Handling that message sets loadPending, which onResume needs before
 * it loads retailer data and news or starts an automatic store search with no favourite store.
 * Menu items, feature tiles and button callbacks open other activities, and onActivationNeeded
 * steers payment activation from PaymentModel's state strings and activationPhase.
 */
package com.dratarel.vpmpreis.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.dratarel.common.About;
import com.dratarel.common.AppConfig;
import com.dratarel.common.CommonWebView;
import com.dratarel.common.Help;
import com.dratarel.common.LogCatSender;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.NotifyPostLoginCaller;
import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.common.calls.UpdateLevel;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.common.ui.BackgroundWorkTask;
import com.dratarel.common.ui.MainActivity;
import com.dratarel.coupons.CardListActvt;
import com.dratarel.coupons.requests.SubscribedCountriesRequest;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.news.model.NewsManager;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.QRInfo;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.recipies.CarouselActivity;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationDbAdapter;
import com.dratarel.registration.service.PaymentSecureCodesRequest;
import com.dratarel.shopping.PointsActvt;
import com.dratarel.shopping.requests.GetPointsRequest;
import com.dratarel.stores.FavStoreSelection;
import com.dratarel.stores.StorePaymentDetail;
import com.dratarel.stores.locator.PositionLoader;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreListener;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.sync.SyncAppListener;
import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.main.animation.MPreisTile;

import java.util.ArrayList;

public class MPreis_MainActvt extends MainActivity implements StoreListener {

	/**
	 * Passed to SessionState in refreshContent before the session is initialized.
	 */
	private static final String DATABASE_NAME = "vpDbMPREIS";
	private static final int DATABASE_VERSION = 2;
	private PositionLoader storeFinder = null;
	/**
	 * Message code checked in onMessage to see whether the automatic store search ended without
	 * finding a favourite store.
	 */
	private static final int STARTUP_STORE_FINDER_TIMEOUT_CHECK = 56431;
	long lastStoreId = -1;

	boolean pendingRefresh = false;
	/**
	 * Set when message 511 has already shown the no-store dialog, so the timeout check does not
	 * show a second one.
	 */
	private boolean noStoreFound = false;

	/**
	 * Handed to RegistrationManager.initialize in refreshContent.
	 */
	Handler messageHandler = new MainMessageHandler(this);

	/**
	 * Returned by loadQrInfo; it stays null until setCurrentTile is called.
	 */
	private MPreisTile currentTile = null;
	/**
	 * Raw list that addTile creates on first use and fills only with MPreisTile objects; it is
	 * null until then, which is why both animation methods check it first.
	 */
	private ArrayList tiles = null;

	protected final void initializeModels(Context context) {
		StoreModel.initStoreModel(context);
		// Scanned data is cleared on every model setup, so a restart of this screen begins with an
		// empty scan store.
		ScanStore.clear();

		PaymentModel.initialize(context);
		OffersModel.initialize(context);
		ListsManager.initialize(context);
		RecipeModel.init(context);
		NewsManager.initialize();

		StoreModel.setAskForRegistration();

		PhoneRegistration.setPushActivity(MPreis_MainActvt.class);
		PhoneRegistration.setSettingsActivity(MPreis_SettingsActvt.class);
		// Debug mode follows the manifest's debuggable bit: any nonzero result of the mask means a
		// debuggable build.
		PhoneRegistration.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		// Credentials are loaded only while no user name is present, so values already in
		// RegistrationManager are not read again.
		if (RegistrationManager.userName == null) {
			RegistrationManager.loadCredentials();
		}

		NotifyPostLoginCaller notifyCaller = new NotifyPostLoginCaller(VPApp.getAppContext(), new Handler());
		notifyCaller.scheduleTask();
		// Message 23 is what later shows the registration fragment and the push prompt, and it
		// turns on loading in onResume.
		syncCallback.sendEmptyMessage(23);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "MPreis_MainActvt";
		// While loadPending is false, onResume skips all loading; message 23 sets it back to true.
		loadPending = false;
		initLayout();
	}

	/** The first content: the frame that the main menu fills once the session is set up (message 23). */
	private void initLayout() {
		setContentView(R.layout.act_registration);
	}

	/** Settings were opened for the activation: the activation check is not repeated until they return. */
	final void startSettingsForResultFlow() {
		// In onActivationNeeded, phase 4 acts like phase 0 when deciding whether to open the
		// settings screen with request code 13.
		activationPhase = 4;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 47 opens store search whatever the request code was.
		if (resultCode == 47) {
			startActivity(new Intent(this, StoreSearchActivity.class));
		}
		// Only request 26 that returns 27 opens points; the base class still sees every result
		// afterwards.
		if (requestCode == 26 && resultCode == 27) {
			openPoints();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// keep the main screen in portrait
		setRequestedOrientation(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		new MenuInflater(this).inflate(R.menu.menu_oaa_main, menu);
		// the log sender is only offered when the app may read the logs
		menu.findItem(R.id.oaa_menu_sendLog).setVisible(
				getPackageManager().checkPermission("android.permission.READ_LOGS", getPackageName()) == 0);
		// The submenu is found again only by this title in onOptionsItemSelected, so both strings
		// must stay identical.
		menu.addSubMenu("Saisonkalender");
		return true;
	}

	public void startHistory(View sender) {
		// startActivity throws when no app handles the vnd.youtube scheme, and the catch then
		// opens the same video id as a web URL.
		try {
			// Launch the YouTube PlayerActivity with the videoId to be played
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + "XPYUfg4q_nQ")));
		} catch (Exception ex) {
			// Playing video in youtube failed so open it in browser
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v="
					+ "XPYUfg4q_nQ")));
		}
	}

	@Override
	public void startRecipies(View sender) {
		startActivity(new Intent(this, CarouselActivity.class));
	}

	@Override
	public void startYoutubeVideo(View sender) {
		try {
			// Launch the YouTube PlayerActivity with the videoId to be played
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + "kppZOtWf6kc")));
		} catch (Exception ex) {
			// Playing video in youtube failed so open it in browser
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v="
					+ "kppZOtWf6kc")));
		}
	}

	public void startWLS(View sender) {
	}

	public void startWsWrap(View sender) {
		// Clearing the cached shopping id and history means request 207 starts without earlier
		// shopping data.
		PaymentModel.lastShoppingsID = null;
		PaymentModel.shoppingHistory = null;
		startProgressRequest(getString(R.string.progress_title_connecting), 207);
	}

	@Override
	public final void onRefresh() {
	}

	/**
	 * Reports busy whenever the current content holds a view with id image_center; it does not
	 * check for running work.
	 */
	@Override
	public final boolean isBusy() {
		ImageView mImageV = (ImageView) findViewById(R.id.image_center);
		return mImageV != null;
	}

	@Override
	protected final boolean isAllowed() {
		if (StoreModel.getFavouriteStores() != null && StoreModel.getFavouriteStores().hasStores()) {
			for (Store store : StoreModel.getFavouriteStores().getStores()) {
				if (store == null) {
					return false;
				}
				if (store.isPaymentEnabled()) {
					if (!AppPreferences.getBoolean2(this, "anyStoreHasPaymentFlag")) {
						AppPreferences.setBoolean(this, "anyStoreHasPaymentFlag", true);
						if (!RegistrationManager.loadCredentials() || RegistrationManager.isAndroidUser()) {
							Intent paymentIntent = new Intent(this, StorePaymentDetail.class);
							paymentIntent.putExtra("store_payment_detail_from_auto", true);
							paymentIntent.putExtra("last_store_added_id", store.getId());
							startActivityForResult(paymentIntent, 0);
							return true;
						} else {
							Intent paymentIntent = new Intent(this, StorePaymentDetail.class);
							paymentIntent.putExtra("store_payment_detail_from_auto", true);
							paymentIntent.putExtra("last_store_added_id", store.getId());
							startActivityForResult(paymentIntent, 0);
							return true;
						}
					}
				} else if (store.isLoyaltyEnabled()
						&& !AppPreferences.getBoolean2(this, "mainScreenCouponingFlag")) {
					AppPreferences.setBoolean(this, "mainScreenCouponingFlag", true);
					if (!AppPreferences.getBoolean2(this, "anyStoreHasPaymentFlag")) {
						if (!RegistrationManager.loadCredentials() || RegistrationManager.isAndroidUser()) {
							Intent couponingIntent = new Intent(this, StorePaymentDetail.class);
							couponingIntent.putExtra("store_payment_detail_from_auto", true);
							couponingIntent.putExtra("last_store_added_id", store.getId());
							startActivityForResult(couponingIntent, 0);
							return true;
						} else {
							Intent couponingIntent = new Intent(this, StorePaymentDetail.class);
							couponingIntent.putExtra("store_payment_detail_from_auto", true);
							couponingIntent.putExtra("last_store_added_id", store.getId());
							startActivityForResult(couponingIntent, 0);
							return true;
						}

					}
				}
			}
		}
		return false;
	}

	@Override
	public final void openPoints() {
		if (PhoneRegistration.isRegistered() && !RegistrationManager.isAndroidUser()) {
			if (AppPreferences.getString2(this, "germanyCard") == null) {
				connectionErrorPending = true;
				RegistrationDbAdapter rm = RegistrationManager.getDbAdapter();
				MobileRegistration mr = rm.getMobileRegistration();

				showProgress(getString(R.string.progress_title_connecting), getString(R.string.points_loading));
				SubscribedCountriesRequest countrieCaller = new SubscribedCountriesRequest(this, syncCallback,
						mr.getUserName(), mr.getPassword());
				countrieCaller.scheduleTask();
			} else {
				showProgress(getString(R.string.progress_title_connecting), getString(R.string.points_loading));
				GetPointsRequest pointsCaller = new GetPointsRequest(this, syncCallback);
				pointsCaller.scheduleTask();
			}
		} else {
			showCustomDialog(getString(R.string.dcard_not_reg_title), getString(R.string.dcard_not_reg_msg),
					new LoginPaymentRunnable(this), new NoopRunnable(this), getString(R.string.yes),
					getString(R.string.no));
		}
	}

	/**
	 * Returns the tile last passed to setCurrentTile, or null if none has been set.
	 */
	public final MPreisTile loadQrInfo() {
		return currentTile;
	}

	public final void stopTileAnimations() {
		if (tiles != null) {
			// The unchecked cast holds because addTile is the only method that adds to the list.
			for (MPreisTile tile : (ArrayList<MPreisTile>) tiles) {
				tile.stopAnimating();
			}
		}
	}

	public final void startTileAnimations() {
		if (tiles != null) {
			for (MPreisTile tile : (ArrayList<MPreisTile>) tiles) {
				tile.startAnimating();
			}
		}
	}

	@Override
	protected final void onMessage(android.os.Message msg) {
		// The progress indicator is hidden for every message before the code is dispatched.
		hideProgress();

		switch (msg.what) {
			case STARTUP_STORE_FINDER_TIMEOUT_CHECK: {
				// The hint appears only if the search has stopped, there is still no favourite
				// store, and message 511 has not already shown its dialog.
				if (!storeFinder.isRunning() && StoreModel.getFavouriteCount() == 0 && !noStoreFound) {
					dismissProgress();
					showConfirmDialog("Hinweis", getString(R.string.no_auto_store_found),
							new StoreSearchAltRunnable(this), null);
				}
				super.onMessage(msg);
				break;
			}

			case 201: {
				// This flag is true only after openPoints asked for subscribed countries, so this
				// reply is finished as a points request.
				if (super.connectionErrorPending) {
					dismissProgress();
					connectionErrorPending = false;
					if (AppPreferences.getString2(this, "germanyCard") == null) {
						startActivity(new Intent(this, PointsActvt.class));
					} else {
						showProgress(getString(R.string.progress_title_connecting), getString(R.string.points_loading));
						GetPointsRequest pointsCaller = new GetPointsRequest(this, syncCallback);
						pointsCaller.scheduleTask();
					}
				} else {
					// Otherwise this is a card-list reply: several cards open the list, one card
					// either loads coupons (when afterCardLoaded is 206) or opens store search,
					// and zero cards shows an error.
					int numCards = PaymentModel.cardList.getCount();
					if (numCards > 0) {
						if (numCards > 1) {
							startActivity(new Intent(this, CardListActvt.class));
						} else {
							if (PaymentModel.afterCardLoaded == 206) {
								showProgress(getString(R.string.progress_title_connecting),
										getString(R.string.progress_text_loading_coupons));
								PaymentModel.startRequest(getApplicationContext(), syncCallback, 206);
							} else {
								startActivity(new Intent(this, StoreSearchActivity.class));
							}
						}
					} else {
						showStoreFoundDialog(getString(R.string.error_no_card));
					}

				}

				break;
			}
			// After the base handling, pending payment or couponing prompts are checked, and news
			// is loaded if none is present, automatic loading has not been turned off, and no
			// critical update is required.
			case 510: {
				super.onMessage(msg);
				if (StoreModel.getFavouriteStores() == null) {
					String m = logTag;
				}

				isAllowed();
				if (NewsManager.hasNews() == false
						&& AppPreferences.getString2(this, "automatic_news_loading_disabled") == null
						&& VersionChecker.getInstance().getUpdateLevel() != UpdateLevel.CRITICAL) {
					NewsManager.loadNews(this, new NewsRefreshHandler(this), false);
				}
				break;
			}
			// The store search reported back; with still no favourite store, the manual search
			// dialog is offered and noStoreFound blocks the duplicate hint from the timeout check.
			case 511: {
				dismissProgress();
				if (StoreModel.getFavouriteCount() == 0) {
					noStoreFound = true;
					showConfirmDialog(getString(R.string.store_found_dlg_title),
							getString(R.string.no_auto_store_found), new StoreSearchRunnable(this), null);
				}
				break;
			}
			case 23: {
				// Turns on onResume's loading. When push_notifications has never been stored, the
				// three-button push dialog is shown first; otherwise onResume is called directly
				// so loading starts at once.
				loadPending = true;
				showRegistrationFragment();
				if (AppPreferences.getString2(this, "push_notifications") == null) {
					showThreeButtonDialog(getString(R.string.push_msg_dlg_title), getString(R.string.push_msg_dlg_msg),
							new PushAcceptListener(this), new DisablePushNotificationsRunnable(this),
							new DisablePushRefreshRunnable(this), new RefreshRunnable(this));
				} else {
					onResume();
				}
				break;
			}
			default:
				super.onMessage(msg);
				break;
		}
	}

	public final void setCurrentTile(MPreisTile qrInfo) {
		this.currentTile = qrInfo;
	}

	/**
	 * Replaces a tile that has the same id in its current position, or else appends it. Example:
	 * ids [1, 2] plus a new tile with id 2 replace index 1, while id 3 is appended as the third
	 * entry.
	 */
	public final void addTile(MPreisTile tile) {

		if (tiles == null) {
			tiles = new ArrayList();
		}

		for (int i = 0; i < tiles.size(); i++) {
			MPreisTile t = (MPreisTile) tiles.get(i);
			if (t.getId() == tile.getId()) {
				tiles.set(i, tile);
				return;
			}
		}

		this.tiles.add(tile);
	}

	@Override
	public final void showRegistrationScreen(boolean noRegistration) {
		Intent mSettingsIntent = new Intent(this, MPreis_SettingsActvt.class);
		// Settings open unless noRegistration is true while activationPhase is nonzero; for
		// example, noRegistration true with phase 4 opens nothing.
		if (!noRegistration || activationPhase == 0) {
			startActivity(mSettingsIntent);
		}
	}

	/**
	 * Maps tile positions 1 to 8 to features; any other position does nothing.
	 */
	public final void openFeature(final int pos) {
		switch (pos) {
			case 1: {
				startOfferFinder(null);
				break;
			}
			case 2: {
				startRecipies(null);
				break;
			}
			case 3: {
				startShoppingList(null);
				break;
			}
			case 4: {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("https://www.retailer.example/angebote/reisen/aktuelle-reiseaktionen/index.htm?type=4"));
				startActivity(intent);
				break;
			}
			case 5: {
				startNewsReader(null);
				break;
			}
			case 6: {
				startStoreSearch(null);
				break;
			}
			case 7: {
				String url = "https://www.vendor.example/shop-static/lunch/";
				Intent i = new Intent(this, CommonWebView.class);
				i.putExtra("title", "Mittags-Gerichte");
				i.putExtra("url", url);
				startActivity(i);
				break;
			}

			case 8: {
				startActivity(new Intent(this, QRInfo.class));		
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		// The title check runs before the id switch, so the season calendar item is recognized by
		// its text alone.
		if (item.getTitle().equals("Saisonkalender")) {
			startActivity(new Intent(this, SeasonCalendarActivity.class));
		} else {
			switch (itemId) {
			case (R.id.oaa_menu_dcard): {
				startPoints(null);
				break;
			}
			case (R.id.oaa_menu_settings):{
				// With a registered non-Android user and a network, phase 0 makes
				// onActivationNeeded always schedule a fresh SettingsRequest; otherwise settings
				// open with request code 13.
				if (PhoneRegistration.isRegistered() &&
					!RegistrationManager.isAndroidUser() &&
					isNetworkAvailable()){
						this.activationPhase = 0;
						onActivationNeeded();
				   } else {
					   startActivityForResult(new Intent(this, MPreis_SettingsActvt.class), 13);
	               }
				break;
			}
			case (R.id.oaa_menu_about):{
	    		Intent aboutIntent = new Intent(this, About.class);
	    		startActivity(aboutIntent);
	    		break;
	    	}
			case (R.id.oaa_menu_sendLog):{
	    		new LogCatSender(this).run();
	    		// The log is sent first, and the base class still receives the item and supplies
	    		// the result.
	    		result = super.onOptionsItemSelected(item);
	    		break;
	    	}
			case (R.id.oaa_menu_help):{
	    		Intent helpIntent = new Intent(this, Help.class);
	    		startActivity(helpIntent);
	    		break;
	    	}
			default:{
	    		result = super.onOptionsItemSelected(item);
	    	}
			}
		}
		return result;
	}

	@Override
	protected final void onActivationNeeded() {
		if ((PaymentModel.paymentStateUser == null && PaymentModel.paymentSettingloaded == null)
				|| activationPhase == 0) {
			PaymentModel.paymentSettingloaded = true;
			final RegistrationDbAdapter dbAdapter = RegistrationManager.getDbAdapter();
			MobileRegistration _mr = dbAdapter.getMobileRegistration();
			SettingsRedirectHandler h = new SettingsRedirectHandler(this);
			SettingsRequest s = new SettingsRequest(this, h);
			s.scheduleTask();
		} else {
			if (activationPhase == 1) {
				AppPreferences.setString(this, "activation_state", "activation_ok");
			}
			boolean _paymentForAgActive = "PAYMENT".equals(PaymentModel.paymentStateRetailer);
			// When favourites exist, their payment flag replaces the retailer state string
			// completely, even if it is false.
			if (StoreModel.getFavouriteStores() != null) {
				_paymentForAgActive = StoreModel.getFavouriteStores().isPaymentActive();
			}

			if (_paymentForAgActive) {
				if ("ENABLED".equals(PaymentModel.paymentStateUser) || "PENDING".equals(PaymentModel.paymentStateUser)) {
					// check if activation period expired
					String _regEndDate = AppPreferences.getString2(this, "paymentRegistrationEndDate");
					boolean _isExpired = PaymentModel.isExpired(_regEndDate);
					if (_isExpired) {
						// Only phases 0 and 4 open settings. Phase 2 clears both stored
						// registration dates instead, and other phases do nothing for an expired
						// registration.
						if (activationPhase == 0 || activationPhase == 4) {
							Intent intent = new Intent(this, MPreis_SettingsActvt.class);
							startActivityForResult(intent, 13);
						} else if (activationPhase == 2) {
							AppPreferences.setString(this, "paymentRegistrationDate", null);
							AppPreferences.setString(this, "paymentRegistrationEndDate", null);
						}
					} else {

						// A registration still inside its period refreshes the payment secure
						// codes with the stored credentials.
						final RegistrationDbAdapter dbAdapter = RegistrationManager.getDbAdapter();
						MobileRegistration mr = dbAdapter.getMobileRegistration();
						String userName = mr.getUserName();
						String password = mr.getPassword();
						PaymentStatusHandler h = new PaymentStatusHandler(this);
						PaymentSecureCodesRequest p = new PaymentSecureCodesRequest(this, h, userName, password);
						p.scheduleTask();
					}
				} else if ("NOT_AVAILABLE".equals(PaymentModel.paymentStateUser)
						|| "DISABLED".equals(PaymentModel.paymentStateUser)) {
					AppPreferences.setString(this, "paymentActivation", "REGISTER_PAYMENT");
					if (activationPhase == 0 || activationPhase == 4) {
						Intent intent = new Intent(this, MPreis_SettingsActvt.class);
						startActivityForResult(intent, 13);
					} else {
						// The question is shown only while nextActionDialogShown is still null.
						if (PaymentModel.nextActionDialogShown == null) {
							showPaymentQuestion();
						}
					}
				} 
			} else {
				if ("ENABLED".equals(PaymentModel.paymentStateUser) || "PENDING".equals(PaymentModel.paymentStateUser)) {
					AppPreferences.setString(this, "paymentActivation", "PAYMENT_OK");
				} else if ("NOT_AVAILABLE".equals(PaymentModel.paymentStateUser)
						|| "DISABLED".equals(PaymentModel.paymentStateUser)) {
					AppPreferences.setString(this, "paymentActivation", "REGISTER_PAYMENT");
				} else {
					AppPreferences.setString(this, "paymentActivation", "NO_PAYMENT");
				}
				// Without active payment the activation value is still stored, but settings open
				// only in phases 0 and 4.
				if (activationPhase == 0 || activationPhase == 4) {
					Intent intent = new Intent(this, MPreis_SettingsActvt.class);
					startActivityForResult(intent, 13);
				}
			}
		}
	}

	public void useValuephone(View sender) {
		// Registered non-Android users go on by number of favourite stores: none shows a dialog,
		// exactly one opens payment directly, and more open a selection screen for request code
		// 11. Others are asked to register.
		if (PhoneRegistration.isRegistered() && !RegistrationManager.isAndroidUser()) {
			int numOfStores = StoreModel.getFavouriteCount();
			if (numOfStores == 0) {
				showEmptyStoreListDialog();
			} else if (numOfStores == 1) {
				StoreModel.getPaymentMethodById(-1);
				if (!StoreModel.storeSelectedFromFavourites.isLoyaltyEnabled()
						&& !StoreModel.storeSelectedFromFavourites.isPaymentEnabled()) {
					Toast.makeText(this, getResources().getString(R.string.payment_couponing_one_store_not_available),
							Toast.LENGTH_LONG).show();
				} else {
					// A fixed payment method wins over the store's default. If both are -1, no
					// payment method is available and a toast explains why.
					int paymentMethod = StoreModel.getFixedPaymentMethod();
					if (paymentMethod == -1) {
						paymentMethod = StoreModel.storeSelectedFromFavourites.getDefaultPaymentMethod();
					}
					if (paymentMethod == -1) {
						Toast.makeText(this,
								getResources().getString(R.string.payment_method_one_store_not_available),
								Toast.LENGTH_LONG).show();
					} else {
						StoreModel.openPaymentActivity(paymentMethod, this);
					}
				}
			} else {
				StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT;
				Intent intent = new Intent(this, FavStoreSelection.class);
				startActivityForResult(intent, 11);
			}
		} else {
			String text = getString(R.string.reg_question_payment);
			UpdateRunnable update = new UpdateRunnable(this);
			showConfirmDialog(getString(R.string.store_found_dlg_title), text, update, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing happens until message 23 has set loadPending. An expired session is refreshed in
		// the background instead of loading the screen.
		if (SessionState.isLoggedIn() && loadPending) {
			if (SessionState.isSessionExpired()) {
				SessionState.setRefreshNeeded(null);
				BackgroundWorkTask bgTask = new BackgroundWorkTask(this);
				bgTask.execute(null, null, null);
			} else {
				VpActivity.forceFinish = false;
				OffersModel.prevActivity = null;
				ImageView mImageV = (ImageView) findViewById(R.id.image_center);
				mImageV.setOnClickListener(new DebouncedClickListener(this));

				StoreModel.loadRetailerAndAg(this, new Handler());
				/* prüfe & starte ggf. refresh von News */
				if (!NewsManager.hasNews()
						&& AppPreferences.getString2(this, "automatic_news_loading_disabled") == null
						&& VersionChecker.getInstance().getUpdateLevel() != UpdateLevel.CRITICAL) {
					NewsManager.loadNews(this, new RefreshStatusHandler(this), true);
				}

				checkActivationState();

				// The automatic search starts only with a network, no critical update and no
				// favourite store. autoSearchStarted is set before the search, so later resumes do
				// not start it again while the flag stays true.
				if (isNetworkAvailable()
						&& VersionChecker.getInstance().getUpdateLevel() != UpdateLevel.CRITICAL
						&& StoreModel.getFavouriteCount() == 0 && !StoreModel.autoSearchStarted) {

					StoreModel.autoSearchStarted = true;
					showProgress(getString(R.string.progress_title_connecting),
							getResources().getString(R.string.store_search_auto));
					storeFinder = new PositionLoader(this, syncCallback);
					// Ten seconds (10000 ms) after the search starts, a status check is posted on
					// the same handler that receives the search results.
					syncCallback.postDelayed(new StatusMessageRunnable(this), 10000L);
				}

				// The sync alarms are scheduled again on every resume that reaches this branch.
				WakefulIntentService.scheduleAlarms(new SyncAppListener(), this, true);
			}
		}
	}

	@Override
	protected final void refreshContent() {
		Context context = getApplicationContext();
		new AppConfig(context, "1", "MPREIS", "OVERALL");
		AppConfig.setMainActivity(this.getClass());
		AppConfig.setCountry("AT");
		AppConfig.setLanguage("de");
		SessionState.setDatabaseName(DATABASE_NAME);
		SessionState.initialize();
		SessionState.setContext(context);

		RegistrationManager.initialize(context, messageHandler);
	}

	@Override
	protected final void showRatingPromptIfDue() {
	}
}
