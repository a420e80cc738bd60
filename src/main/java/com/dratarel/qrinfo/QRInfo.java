/*
 * Drives the scan screen: it starts the scanner and then reacts to numbered messages posted back
 * through syncCallback, which is registered as the ScanStore handler. A scanned product code goes
 * to ProductInfoCaller, and its result either hands eight-digit codes to EAN8Actvt, asks to put
 * the first proposal on a shopping list, or asks the user for a proposal. Other codes start a QR
 * lookup whose type opens a web page, recipe, offer or news page, while vCard text opens
 * VCardParser. ScanStore carries the scanned code, proposals and QR content between these steps.
 */
package com.dratarel.qrinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.CommonWebView;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.offers.OfferDetailPager;
import com.dratarel.offers.model.Offer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.webservice.DownloadOffersCall;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.ProductInfoCaller;
import com.dratarel.qrinfo.service.QrCodeCaller;
import com.dratarel.recipies.RecipiesPagerDetail;
import com.dratarel.recipies.api.RecipeDetailTask;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.FavStoreSelection;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public class QRInfo extends VpActivity {
	private static final int ENTER_CODE_DIALOG = 0;

	private static final int PROPOSAL_DIALOG = 1;

	private static final int ENTER_SL_DIALOG = 2;

	private static final String TYPE_OFFER = "OFFER";

	private static final String TYPE_URL = "URL";
	private static final String TYPE_URL_EXTERN = "URL_EXTERN";

	private static final String TYPE_URL_INTERN = "URL_INTERN";

	private static final String TYPE_RECIPE = "RECIPE";

	private static final String TYPE_NEWS = "NEWS";

	private static final String TYPE_CONTENT = "CONTENT";

	private final String TAG = "QRInfo";
	/**
	 * Set in onCreate when the stored auto_focus flag is false and the device lacks camera
	 * autofocus; scanCode then shows a notice instead of scanning.
	 */
	boolean noAutofocus;

	private boolean similarSearch = false;

	final void startScan() {
		// The handler is registered again before each scan so the results reach this activity's
		// onMessage.
		ScanStore.setHandler(syncCallback);
		Intent scan = new Intent("com.dratarel.vpmpreis.qrinfo.SCAN");
		startActivity(scan);
	}

	private void showProposalDialog() {
		Dialog dlg = new Dialog(this, R.style.DialogEx);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dlg_simple_dialog);
		TextView title = (TextView) dlg.findViewById(R.id.dlg_simple_title);
		// The title carries the scanned code so the dialog names the code the proposal is for.
		title.setText(getString(R.string.qrinfo) + " " + ScanStore.getScannedEan());
		TextView msgView = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
		msgView.setText(getString(R.string.make_proposal));
		// Add the edit view
		LinearLayout ll = (LinearLayout) dlg.findViewById(R.id.dlg_simple_container);
		ll.setVisibility(View.VISIBLE);

		// Inflating against the container without attaching lets its layout attributes resolve,
		// which is why the field is added by hand below.
		final EditText proposal = (EditText) LayoutInflater.from(this).inflate(R.layout.styled_edit, ll, false);
		proposal.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		proposal.setImeOptions(524288);
		proposal.setOnFocusChangeListener(new DialogFocusListener(this, dlg));

		ll.addView(proposal);



		Button saveButton = (Button) dlg.findViewById(R.id.dlg_simple_yes);
		Button cancelButton = (Button) dlg.findViewById(R.id.dlg_simple_no);
		saveButton.setOnClickListener(new EanSaveListener(this, dlg, proposal));
		saveButton.setText(getString(R.string.ok));
		cancelButton.setOnClickListener(new DialogDismissListener(this, dlg));
		cancelButton.setText(getString(R.string.cancel));

		dlg.show();
		proposal.requestFocus();
	}

	private void askInsertIntoList() {

		String firstProposal = ScanStore.getFirstProposal();
		// A null or blank first proposal leaves nothing to offer, so an error text is shown
		// instead. Otherwise the proposal is trimmed and quoted into {0}, so "  Milk " appears as
		// "Milk" in quotes.
		if (firstProposal != null && firstProposal.trim().length() != 0) {
			String msg = similarSearch ? getString(R.string.insert_into_lists_similar_question).replace("{0}", "\"" + firstProposal.trim() + "\"") : getString(R.string.insert_into_lists_question).replace("{0}", "\"" + firstProposal.trim() + "\"");

			showConfirmDialog(getString(R.string.store_found_dlg_title), msg, new ClearContentRunnable(this),
				new NoOpRunnable(this));
		} else {
			showErrorMessage(getString(R.string.ean_error_txt));
		}
	}

	private void loadQRInfo() {
		String waitMsg = getResources().getString(R.string.qrinfo_loading);
		showProgress(getString(R.string.progress_title_connecting), waitMsg);
		// Called from message 503 once a retailer is known and from message 704; QR_FOUND and
		// ERROR_NO_QR_FOUND hide the progress shown here.
		new QrCodeCaller(this, syncCallback).scheduleTask();
	}

	private void loadOffers() {
		// storeSelectedFromFavourites must already be set when this runs; the single-favourite
		// branch of the OFFER case sets it just before calling.
		ScanStore.qrCodeOfferStoreId = StoreModel.storeSelectedFromFavourites.getStoreId();
		new DownloadOffersCall(this, syncCallback, RegistrationManager.userName, RegistrationManager.password).scheduleTask();
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_offers));
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.qrinfo_header_content);
	}

	@Override
	protected final void onMessage(Message msg) {
		Intent intent;
		// Each case reacts to one message code posted to syncCallback; codes that are not listed
		// are ignored.
		switch (msg.what) {
		case 503:

			String eancode = ScanStore.getScannedEan();
			// A vCard scan skips the product lookup entirely and goes to VCardParser, with the
			// text left in ScanStore.
			if (eancode.startsWith("BEGIN:VCARD")) {
				ScanStore.setVCardContents(eancode);
				Intent vCardIntent = new Intent(this, VCardParser.class);
				startActivity(vCardIntent);
				break;
			}
			// Without a known retailer the retailer is loaded first; otherwise the QR lookup
			// starts at once.
			if (StoreModel.currentRetailer == null) {
				showProgress(getString(R.string.progress_title_connecting), "");
				StoreModel.loadRetailerAndAg(this, syncCallback);
			} else {
				loadQRInfo();
			}
			break;

		case 411:
			// The shared RecipeModel flag is set before the pager starts, since this intent
			// carries no extras.
			RecipeModel.detailForRecipies = 1;
			Intent recipiesIntent = new Intent(this, RecipiesPagerDetail.class);
			startActivity(recipiesIntent);

			hideProgress();
			break;

		case 412:
			hideProgress();
			break;

		case 702:
			Offer scannedOffer = null;
			// The loop does not stop at a match, so with duplicate ids the last match wins; ids
			// are compared as text, so offer id 42 matches the stored "42".
			for (Object offer : OffersModel.getAllOffers()) {
				if (String.valueOf(((Offer) offer).getId()).equals(ScanStore.qrCodeOfferId)) {
					scannedOffer = (Offer) offer;
				}
			}
			// An offer that the store's list does not hold is not found, as in 701.
			if (scannedOffer != null) {
				hideProgress();
				OffersModel.isSearchResult = true;
				OffersModel.selectedOffer = scannedOffer;
				Intent detailIntent = new Intent(this, OfferDetailPager.class);
				startActivity(detailIntent);
				break;
			}
		case 701:
			hideProgress();
			Toast.makeText(this, R.string.offer_not_found, Toast.LENGTH_LONG).show();
			break;

		case ProductInfoCaller.SUCCESS:
			similarSearch = false;
			// An eight-digit code opens the proposal list and closes this screen; a code of any
			// other length gets the list question here instead.
			if (ScanStore.getScannedEan().length() == 8) {
				startActivity(new Intent(this, EAN8Actvt.class));
				finish();
			} else {
				askInsertIntoList();
			}
			break;
		case ProductInfoCaller.ERROR:
			Toast.makeText(this, R.string.ean_error_txt, Toast.LENGTH_LONG).show();
			break;
		case ProductInfoCaller.NOT_FOUND:
		case ProductInfoCaller.LOCKED:
			// An unknown product and a locked one both lead to the proposal dialog.
			showProposalDialog();
			break;
		case ProductInfoCaller.SIMILAR:
			// similarSearch is set here and cleared again by an exact match (SUCCESS), so only this
			// result's question uses the "similar" wording.
			similarSearch = true;
			if (ScanStore.getScannedEan().length() == 8) {
				Intent searchIntent = new Intent(this, EAN8Actvt.class);
				searchIntent.putExtra("SIMILAR", true);
				startActivity(searchIntent);
				finish();
			} else {
				askInsertIntoList();
			}
			break;
		case ProductInfoCaller.QR_FOUND:
			hideProgress();
			String objectContent = ScanStore.getQrCodeContent();
			String objectType = ScanStore.getQrCodeType();
			// Types are checked in order and each match breaks out; an unknown type only hides the
			// progress.
			if (objectType.equals(TYPE_URL_EXTERN)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(objectContent));
				startActivity(intent);
				break;
			}
			// Both internal URL types open in the app's web view, while URL_EXTERN goes to
			// whatever app handles ACTION_VIEW for it.
			if (objectType.equals(TYPE_URL) || objectType.equals(TYPE_URL_INTERN)) {
				intent = new Intent(this, CommonWebView.class);
				intent.putExtra("title", "Webseite");
				intent.putExtra("url", objectContent);
				startActivity(intent);
				break;
			}
			if (objectType.equals(TYPE_RECIPE)) {
				RecipeModel.setRecipeIdForSearch(objectContent);
				new RecipeDetailTask(this, syncCallback, RegistrationManager.userName, RegistrationManager.password).scheduleTask();
				String waitMsg = getResources().getString(R.string.recipies_loading);
				showProgress(getString(R.string.progress_title_connecting), waitMsg);
				break;
			}
			if (objectType.equals(TYPE_OFFER)) {
				ScanStore.qrCodeOfferId = objectContent;
				// With more than one favourite the user picks a store, and onActivityResult goes
				// on to loadOffers on result 31. With at most one favourite the first stored id is
				// used directly, and nothing happens if getStoreIds returns null.
				if (StoreModel.getFavouriteCount() > 1) {
					StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_FOR_QROFFERS;
					Intent chooseStoreIntent = new Intent(this, FavStoreSelection.class);
					startActivityForResult(chooseStoreIntent, 32);
				} else {
					String[] favouriteStores = StoreModel.getStoreIds();
					if (favouriteStores != null) {
						StoreModel.storeSelectedFromFavourites = StoreModel.getStoreById(favouriteStores[0]);
						loadOffers();
					}
				}
				break;
			}
			if (objectType.equals(TYPE_NEWS) || objectType.equals(TYPE_CONTENT)) {
				// Builds the portal page address; content 7 gives the prefix followed by
				// /mobile/news.xhtml?id=7&screenwidth=320.
				StringBuilder url = new StringBuilder(VersionChecker.getPortalUrlPrefix());
				url.append("/mobile/news.xhtml?id=").append(objectContent).append("&screenwidth=").append("320");
				intent = new Intent(this, CommonWebView.class);
				String TITLE;
				if (objectType.equals(TYPE_NEWS))
					TITLE = "Neues";
				else
					TITLE = "Info";
				intent.putExtra("title", TITLE);
				intent.putExtra("url", url.toString());
				startActivity(intent);
				break;
			}
			break;
		case ProductInfoCaller.ERROR_NO_QR_FOUND:
			hideProgress();
			showErrorMessage(getString(R.string.qrinfo_error));
			break;
		case 704:
			hideProgress();
			loadQRInfo();
			break;

		case 502:
			String artNum = ScanStore.getScannedEan();
			String scanFormat = ScanStore.getScanFormat();

			if (ScanStore.isSupportedFormat(scanFormat)) {
				ScanStore.setScannedEan(artNum);
				new ProductInfoCaller(this, syncCallback).scheduleTask();
			} else {
				String errorMsg = getResources().getString(R.string.scan_format_not_supported);
				Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	public final void addToShoppingList(String shoppingListName) {
		// The parameter holds article text, not a list name, and null means the first proposal is
		// used. The app-named list is selected or created first, and unlike the EAN8Actvt version
		// this screen stays open afterwards.
		String article = shoppingListName == null ? ScanStore.getFirstProposal() : shoppingListName;
		ListsManager.selectOrCreateList(RegistrationManager.registrationInfoMobile.appName);
		if (ListsManager.isItemAbsent(ListsManager.getSelectedListId(),
			article)) {
			ListsManager.insertItem(article, false);
			Toast.makeText(this, "\"" + article + "\" " + getResources().getString(R.string.article_added),
				Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.scanned_article_exists_in_sl),
				Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds the same dialog layout as the proposal dialog, but with the app font applied and
	 * EanSubmitListener on OK, which gets the typed code field.
	 */
	public void enterCode(View view) {

		Dialog dlg = new Dialog(this, R.style.DialogEx);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dlg_simple_dialog);
		TextView title = (TextView) dlg.findViewById(R.id.dlg_simple_title);
		title.setText(getString(R.string.qrinfo));
		VPApp.applyFont((View) title);
		TextView msgView = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
		VPApp.applyFont((View) msgView);
		msgView.setText(getString(R.string.enter_ean));
		// Add the edit view
		LinearLayout ll = (LinearLayout) dlg.findViewById(R.id.dlg_simple_container);
		ll.setVisibility(View.VISIBLE);

		final EditText code = (EditText) LayoutInflater.from(this).inflate(R.layout.styled_edit, ll, false);
		VPApp.applyFont((View) code);
		code.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		code.setImeOptions(524288);
		code.setOnFocusChangeListener(new EditFocusListener(this, dlg));

		ll.addView(code);

		Button saveButton = (Button) dlg.findViewById(R.id.dlg_simple_yes);
		VPApp.applyFont((View) saveButton);
		saveButton.setText(getString(R.string.ok));
		Button cancelButton = (Button) dlg.findViewById(R.id.dlg_simple_no);
		cancelButton.setText(getString(R.string.cancel));
		VPApp.applyFont((View) cancelButton);
		saveButton.setOnClickListener(new EanSubmitListener(this, dlg, code));
		cancelButton.setOnClickListener(new DialogCancelListener(this, dlg));

		dlg.show();
		code.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 32 is the store picker started for a QR offer; only result 31 goes on to
		// loadOffers, and any other result leaves the offer unloaded.
		if (requestCode == 32 && resultCode == 31) {
			loadOffers();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SessionState.isLoggedIn()) {

			disableBack();
			setContentView(R.layout.act_qrinfo);
			ScanStore.setHandler(syncCallback);
			if (!AppPreferences.getBoolean2(this, "auto_focus") && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
				noAutofocus = true;
			}
		} else {
			// Without a session the layout is never set and the whole fragment back stack is
			// popped.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SessionState.isLoggedIn()) {

			// Clears the flag that message 702 sets before opening an offer detail, each time this
			// screen comes back to the front.
			OffersModel.isSearchResult = false;
			System.gc();
			System.gc();
		}
	}

	public void scanCode(View view) {
		// Without a camera a notice appears; with a camera but noAutofocus set, an alert appears
		// whose OK goes to AutoFocusClickListener; otherwise scanning starts.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			if (noAutofocus) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.scan_not_available_no_autofocus);
				builder.setPositiveButton(R.string.ok, new AutoFocusClickListener(this));
				builder.show();
			} else {
				startScan();
			}
		} else {
			String errMsg = getString(R.string.scan_not_available);
			showStoreFoundDialog(errMsg);
		}

	}
}
