/*
 * Abstract home screen whose menu handlers start scans, store searches, news, offers, receipts and
 * payment. Requests such as QrCodeCaller and PaymentModel.startRequest are handed syncCallback,
 * and the Message codes that reach onMessage are dispatched to a follow-up: opening a screen,
 * showing a toast or dialog, or starting the next request with the same callback. Flows therefore
 * chain from one code to the next. Shared state lives in static model classes such as ScanStore,
 * StoreModel and PaymentModel, plus this activity's pending flags. Subclasses supply the
 * registration screen, activation handling, busy state and refresh.
 */
package com.dratarel.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SetupState;
import com.dratarel.coupons.CouponPager;
import com.dratarel.coupons.CouponsListActvt;
import com.dratarel.coupons.VoucherPager;
import com.dratarel.lists.SuperList;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.news.NewsActivity;
import com.dratarel.news.model.NewsManager;
import com.dratarel.offers.OfferDetailPager;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.EAN8Actvt;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.ProductInfoCaller;
import com.dratarel.qrinfo.service.QrCodeCaller;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.payment.PaymentInfo;
import com.dratarel.registration.service.GlobalPaymentLimitsRequest;
import com.dratarel.registration.service.RegistrationOptionsRequest;
import com.dratarel.shopping.PointsActvt;
import com.dratarel.shopping.ShoppingHistoryActvt;
import com.dratarel.stores.FavStoreSelection;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.request.StoreInfoRequest;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;

import java.util.Calendar;

/**
 * Basic activity
 */

public abstract class MainActivity extends VpActivity {

    /**
     * Set by code 23 when the menu fragment is shown. While it is set, setup is still required and
     * the activity is not busy, onResume sends code 23 again.
     */
    protected boolean loadPending;
    /**
     * When true, startScanIt asks the user before scanning instead of starting the scan at once;
     * AutoFocusScanRunnable clears it.
     */
    protected boolean noAutoFocus;
    public String logTag = "MainActivity";
    /**
     * The fragment placed last by showRegistrationFragment.
     */
    private Fragment currentFragment = null;
    /**
     * Gates the toast for code 202. The toast shows only while this is true, and the flag is
     * cleared at once, so one pending error gives one toast.
     */
    protected boolean connectionErrorPending = false;
    /**
     * Read by code 732 for the second brand group. If set, it is cleared and the secure codes
     * dialog may follow; if not set, the registration screen opens.
     */
    protected boolean secureCodesPending = false;
    protected Boolean dialogShownFlag = null;
    /**
     * Stays 0 until checkActivationState finds a stored activation state other than activation_ok
     * and sets it to 1. Code 732 launches the activation screen only in phase 0.
     */
    public int activationPhase = 0;

    /**
     * Shows the progress dialog and starts loading the QR code info
     */
    private void startQrCodeRequest() {
        // The progress display is shown before the caller starts; later message cases hide or
        // dismiss it.
        showProgress(getString(R.string.progress_title_connecting), getResources().getString(R.string.qrinfo_loading));
        new QrCodeCaller(this, syncCallback).start();
    }

    @Override
    protected final void applyTitle() {
    }

    public final void onLocation(double latitude, double longitude) {
    }

    public final void onPostalCode(String postalCode) {
    }


    @Override
    protected void onMessage(Message msg) {
        // Every incoming code first hides the progress display; cases that start another request
        // show it again.
        Log.i(logTag, "msg.what = " + msg.what);
        hideProgress();
        switch (msg.what) {
            case 23:
                // Marks the load as pending so that onResume can send this code again while setup
                // is still required.
                loadPending = true;
                showRegistrationFragment();
                break;

            case 202:
                if (connectionErrorPending) {
                    dismissProgress();
                    connectionErrorPending = false;
                    Toast.makeText(this, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
                }
                break;

            case 203:
                showMessage(getString(R.string.warning_no_receipt));
                break;

            case 204:
                dismissProgress();
                Toast.makeText(this, R.string.points_not_loaded, Toast.LENGTH_LONG).show();
                break;

            case 206:
                // Starts the coupon and voucher load with command 221; case 221 below chooses
                // between the empty dialog and the coupon list.
                showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_gs));
                PaymentModel.startRequest(getApplicationContext(), syncCallback, 221);
                break;

            case 207:
                Intent intent = new Intent(this, ShoppingHistoryActvt.class);
                startActivity(intent);
                break;

            case 210:
                dismissProgress();
                onActivationNeeded();
                break;

            case 211:
                dismissProgress();
                showRegistrationScreen(true);
                break;

            case 221:

                /*
                 * in case no coupons and no vouchers are available print a popup message
                 */
                if (PaymentModel.infinitCoupons.getCount() == 0 && PaymentModel.coupons.getCount() == 0 && PaymentModel.vouchers.getCount() == 0) {
                    showStoreFoundDialog(getString(R.string.warning_no_coupons));
                } else {
                    /*
                     * in case there are coupons call list dialog
                     */
                    Intent couponListIntent = new Intent(this, CouponsListActvt.class);
                    startActivity(couponListIntent);
                }
                break;

            // Coupon and voucher QR results open their pagers; cases 238 and 240 only toast when
            // nothing was found.
            case 234:
                hideProgress();
                PaymentModel.infinitCouponsSelected = false;
                Intent couponPagerIntent = new Intent(this, CouponPager.class);
                startActivity(couponPagerIntent);
                break;

            case 236:
                hideProgress();
                Intent voucherPagerIntent = new Intent(this, VoucherPager.class);
                startActivity(voucherPagerIntent);
                break;

            case 238:
                hideProgress();
                Toast.makeText(this, R.string.qr_coupon_not_found, Toast.LENGTH_LONG).show();
                break;

            case 240:
                hideProgress();
                Toast.makeText(this, R.string.qr_voucher_not_found, Toast.LENGTH_LONG).show();
                break;

            // More than one proposal opens the chooser screen EAN8Actvt. With one or none, the
            // first proposal is offered, and a null or blank proposal counts as an error.
            case ProductInfoCaller.SUCCESS: {
                int max = ScanStore.getQrProposals().size();
                if (max > 1) {
                    Intent proposalsIntent = new Intent(this, EAN8Actvt.class);
                    startActivity(proposalsIntent);
                } else {
                    String article = ScanStore.getFirstProposal();
                    if (article == null || article.trim().length() == 0) {
                        showErrorMessage(getString(R.string.ean_error_txt));
                    } else {
                        article = article.trim();
                        String message = getString(R.string.insert_into_lists_question);
                        // The {0} in the resource text is replaced by the quoted, trimmed article,
                        // so a proposal Milk appears as "Milk" in the question. Yes runs
                        // AddScannedArticleRunnable, which reads the first proposal again through
                        // addScannedArticle(null).
                        showConfirmDialog(getString(R.string.store_found_dlg_title), message.replace("{0}", "\"" + article + "\""), new AddScannedArticleRunnable(this), new ActivityFieldRunnable(this));
                    }
                }
            }
            break;

            case ProductInfoCaller.ERROR:
                Toast.makeText(this, R.string.ean_error_txt, Toast.LENGTH_LONG).show();
                break;

            case ProductInfoCaller.NOT_FOUND:

                // No product info for the EAN. A dialog titled with the scanned EAN lets the user
                // type a product name, which EanSubmitClickListener adds to the list and uploads.
                Dialog dialog = new Dialog(this, R.style.DialogEx);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //disable title

                dialog.setContentView(R.layout.dlg_simple_dialog);
                TextView title = (TextView) dialog.findViewById(R.id.dlg_simple_title);
                title.setText("EAN - " + ScanStore.getScannedEan());
                TextView txt = (TextView) dialog.findViewById(R.id.dlg_simple_msg);
                txt.setText(getString(R.string.make_proposal));
                LinearLayout container = (LinearLayout)dialog.findViewById(R.id.dlg_simple_container);
                // Made visible so that the text field added below shows in the dialog.
                container.setVisibility(View.VISIBLE);
                EditText edittext = new EditText(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                edittext.setLayoutParams(lp);
                edittext.setImeOptions(524288);
                // Gaining focus makes the dialog window keep the soft keyboard visible.
                edittext.setOnFocusChangeListener(new DialogFocusListener(this, dialog));
                container.addView(edittext);
                Button yes = (Button) dialog.findViewById(R.id.dlg_simple_yes);
                Button no = (Button) dialog.findViewById(R.id.dlg_simple_no);
                yes.setOnClickListener(new EanSubmitClickListener(this, dialog, edittext));
                no.setOnClickListener(new CancelDialogClickListener(this, dialog));

                // The field is focused right after the dialog shows, which fires
                // DialogFocusListener and brings up the keyboard.
                dialog.show();
                // show keyboard
                edittext.requestFocus();
                break;

            case ProductInfoCaller.LOCKED:
                Toast.makeText(this, R.string.ean_locked_txt, Toast.LENGTH_LONG).show();
                break;

            case ProductInfoCaller.QR_FOUND:
                hideProgress();
                break;

            // Both codes show the same QR info error message.
            case ProductInfoCaller.ERROR_NO_QR_FOUND:
            case 411:
                hideProgress();
                showMessage(getString(R.string.qrinfo_error));
                break;

            case 412:
                hideProgress();
                break;

            case 500:
                dismissProgress();
                startActivity(new Intent(this, PointsActvt.class));
                break;

            case 502: {
                String ean = ScanStore.getScannedEan();
                String format = ScanStore.getScanFormat();
                Log.i(logTag, "Contents = " + ean + " format = " + format);
                // Only formats that ScanStore supports go on to the product lookup; any other
                // format just gets a toast.
                if (ScanStore.isSupportedFormat(format)) {
                    ScanStore.setScannedEan(ean);
                    new ProductInfoCaller(this, syncCallback).start();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.scan_format_not_supported), Toast.LENGTH_LONG).show();
                }
                break;
            }

            case 503: {
                String ean = ScanStore.getScannedEan();
                String format = ScanStore.getScanFormat();
                Log.i(logTag, "Contents = " + ean + " format = " + format);
                // Without a known retailer, the retailer is loaded first behind a progress display
                // with empty text. Case 704 also starts the QR request after hiding progress.
                if (StoreModel.currentRetailer != null) {
                    startQrCodeRequest();
                } else {
                    showProgress(getString(R.string.progress_title_connecting), "");
                    StoreModel.loadRetailerAndAg(this, syncCallback);
                }
                break;
            }

            case 510: {
                dismissProgress();
                // Takes the first found store, so foundStores must hold at least one entry. Its ID
                // and the credentials in RegistrationManager go to StoreInfoRequest.
                StoreModel.selectFoundStore(0);
                String storeId = StoreModel.foundStores.getStore(0).getStoreId();
                new StoreInfoRequest(this, syncCallback, RegistrationManager.userName, RegistrationManager.password, storeId).start();
                break;
            }

            case 511: {
                dismissProgress();
                Dialog storeDialog = new Dialog(this, R.style.DialogEx);
                storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                storeDialog.setContentView(R.layout.dlg_store_found);
                TextView msgPart = (TextView) storeDialog.findViewById(R.id.store_found_dlg_msg_part1);
                TextView street = (TextView) storeDialog.findViewById(R.id.store_found_dlg_street);
                TextView city = (TextView) storeDialog.findViewById(R.id.store_found_dlg_city);
                TextView storeName = (TextView) storeDialog.findViewById(R.id.store_found_dlg_name);
                // Every detail line is hidden, leaving only the button, whose listener is given
                // the dialog.
                msgPart.setVisibility(View.GONE);
                street.setVisibility(View.GONE);
                city.setVisibility(View.GONE);
                storeName.setVisibility(View.GONE);
                ((Button) storeDialog.findViewById(R.id.store_found_dlg_btn)).setOnClickListener(new DialogDismissListener(this, storeDialog));
                storeDialog.show();
                break;
            }

            case 512:
                dismissProgress();
                break;

            case 704:
                hideProgress();
                startQrCodeRequest();
                break;

            /*
             * Load news section
             */
            case 710:
                startActivity(new Intent(this, NewsActivity.class));
                break;

            case 711:
                Toast.makeText(this, getString(R.string.news_reading_error), Toast.LENGTH_SHORT).show();
                break;

            case 720:
                hideProgress();
                // Marks the offers as a search result before OfferDetailPager opens.
                OffersModel.isSearchResult = true;
                startActivity(new Intent(this, OfferDetailPager.class));
                break;

            case 721:
                hideProgress();
                Toast.makeText(this, R.string.qr_offer_not_found, Toast.LENGTH_LONG).show();
                break;

            case 725:
                hideProgress();

                // Credentials come from the stored mobile registration, not from the
                // RegistrationManager fields that case 510 uses.
                MobileRegistration reg = RegistrationManager.getDbAdapter().getMobileRegistration();
                String username = reg.getUserName();
                String password = reg.getPassword();
                showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_check_registration));
                new RegistrationOptionsRequest(this, syncCallback, username, password).start();
                break;

            case 732: {
                String variant = AppConfig.getBrandName(this);
                // Two brand groups are checked by exact string match. A brand in neither group
                // leaves this case without any action, not even dismissing progress.
                if (variant.equals("NETTO") || variant.equals("EDEKA") || variant.equals("TSG") || variant.equals("MPREIS")) {
                    dismissProgress();
                    // Phase 0 starts the activation screen for result 13 when PhoneRegistration
                    // supplies one; if it returns null, nothing starts.
                    if (activationPhase == 0) {
                        Class<?> activationActivity = com.dratarel.common.model.PhoneRegistration.getActivationActivity();
                        if (activationActivity != null) {
                            startActivityForResult(new Intent(this, activationActivity), 13);
                        }
                    } else if (!AppPreferences.getString2(this, "paymentActivation").equals("PAYMENT_OK")
                            && PaymentModel.secureCodeMessageShown == null
                            && (StoreModel.getSelectedStore() != null && StoreModel.getSelectedStore().isEnabled())) {
                        // Reached only outside phase 0, when the payment activation preference is
                        // not PAYMENT_OK, the secure codes message has not been shown yet
                        // (showSecureCodesDialog sets that flag), and a selected store exists and
                        // is enabled.
                        showSecureCodesDialog();
                    }
                }
                if (variant.equals("ROSSMANN") || variant.equals("MIGROS") || variant.equals("VALUEPHONE")) {
                    dismissProgress();
                    if (secureCodesPending) {
                        secureCodesPending = false;
                        // Even when a dialog is pending, it is skipped if the secure codes are
                        // already verified.
                        if (!RegistrationModel.secureCodes.isVerified()) {
                            showSecureCodesDialog();
                        }
                    } else {
                        showRegistrationScreen(false);
                    }
                }
                break;
            }

            case 733:
                dismissProgress();
                showRegistrationScreen(true);
                break;

            case 738:
                hideProgress();

                // Same credential source as case 725, but this case starts
                // GlobalPaymentLimitsRequest.
                MobileRegistration reg2 = RegistrationManager.getDbAdapter().getMobileRegistration();
                String username2 = reg2.getUserName();
                String password2 = reg2.getPassword();
                showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_check_registration));
                new GlobalPaymentLimitsRequest(this, syncCallback, username2, password2).start();
                break;

            case 745:
                hideProgress();

                Intent loadPaymentInfo2 = new Intent(this, PaymentInfo.class);
                startActivity(loadPaymentInfo2);
                // finish closes this screen, so leaving PaymentInfo does not return here.
                finish();
                break;

            case 746:
                hideProgress();
                break;

            case 948:
                hideProgress();
                showEmptyStoreListDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Only registered users who are not Android users may start payment requests; anyone else gets
     * the not-registered hint. The address argument is shown as the progress text, and the command
     * code is handed to PaymentModel together with this activity's callback.
     */
    protected final void startProgressRequest(String address, int command) {
        if (com.dratarel.common.model.PhoneRegistration.isRegistered() && !com.dratarel.registration.model.RegistrationManager.isAndroidUser()) {
            showProgress(getString(R.string.progress_title_connecting), address);
            PaymentModel.startRequest(getApplicationContext(), syncCallback, command);
        } else {
            showNotRegisteredHint();
        }
    }

    public abstract void showRegistrationScreen(boolean noRegistration);

    /**
     * A null title means the first scan proposal, trimmed. The list named after the registered app
     * name is selected or created first. The title is inserted only if that list does not hold it
     * yet; a duplicate only produces a toast.
     */
    public final void addScannedArticle(String title) {
        if (title == null) {
            title = ScanStore.getFirstProposal().trim();
        }
        ListsManager.selectOrCreateList(RegistrationManager.registrationInfoMobile.appName);

        if (ListsManager.isItemAbsent(ListsManager.getSelectedListId(), title)) {
            ListsManager.insertItem(title, false);
            Toast.makeText(this, "\"" + title + "\" " + getResources().getString(R.string.article_added), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.scanned_article_exists_in_sl), Toast.LENGTH_LONG).show();
        }
    }

    public final void onScanResult(String url) {
    }

    /**
     * Replaces the whole content view with the MainMenuFragment. commitAllowingStateLoss avoids the
     * exception plain commit throws when this runs after the state was saved.
     */
    public final void showRegistrationFragment() {
        setContentView(R.layout.act_registration);
        setInnerPadding(0);
        this.currentFragment = new MainMenuFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, currentFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Yes runs LoginWithPaymentLauncher; no has no action.
     */
    public final void showNotRegisteredHint() {
        LoginWithPaymentLauncher action = new LoginWithPaymentLauncher(this);
        showConfirmDialog(getString(R.string.not_registered_hint_title), getString(R.string.not_registered_hint), action, null);
    }

    /**
     * For registered non-Android users, this starts the notifier and then branches on the
     * favourite store count. None opens the empty list dialog, one loads cards at once with
     * command 201, and several open FavStoreSelection for result 11 with the loyalty selection
     * type. afterCardLoaded is set to 206, the code whose case loads coupons.
     */
    public final void startPaymentFlow() {
        if (com.dratarel.common.model.PhoneRegistration.isRegistered() && !com.dratarel.registration.model.RegistrationManager.isAndroidUser()) {
            PaymentModel.startNotifier(this);
            int favShops = StoreModel.getFavoriteStoreCount();
            if (favShops == 0) {
                showEmptyStoreListDialog();
            } else {
                PaymentModel.afterCardLoaded = 206;
                if (favShops == 1) {
                    StoreModel.getPaymentMethodById(-1L);
                    startProgressRequest(getString(R.string.progress_text_loading_cards), 201);
                } else {
                    StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_FOR_LOYALITIES;
                    startActivityForResult(new Intent(this, FavStoreSelection.class), 11);
                }
            }
        } else {
            showNotRegisteredHint();
        }
    }

    /**
     * Returns true whenever getActiveNetworkInfo reports a network at all; its connection state is
     * not checked.
     */
    protected final boolean isNetworkAvailable() {
        ConnectivityManager con = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = con.getActiveNetworkInfo();
        return info != null;
    }

    protected abstract void onActivationNeeded();

    /**
     * Checks if the app is activated
     */
    protected final void checkActivationState() {
        if (com.dratarel.common.model.PhoneRegistration.isRegistered() && !com.dratarel.registration.model.RegistrationManager.isAndroidUser()) {
            String actState = AppPreferences.getString2(this, "activation_state");
            Log.i(logTag, "ACTIVATION_STATE" + actState);
            // A missing (null) state does not trigger activation. Any stored value other than
            // activation_ok sets phase 1 and calls the subclass hook.
            if (actState != null && !actState.equals("activation_ok")) {
                this.activationPhase = 1 ;
                this.onActivationNeeded();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPending = false;

        disableBack();

        // When setup is still required, code 23 is sent through syncCallback, and its case in
        // onMessage shows the menu fragment.
        if (SetupState.isRequired()) {
            Message dbready = new Message();
            dbready.what = 23;
            syncCallback.sendMessage(dbready);
        }
    }

    @Override
    protected void onPause() {
        // Open error displays are dismissed before the base class pauses.
        dismissError();
        super.onPause();
    }

    /**
     * This event occurs after on create
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Sends code 23 again only when the activity is not busy and a load is pending.
        // loadPending is cleared first, and case 23 sets it again, so each later resume repeats
        // this for as long as setup remains required.
        if (!this.isBusy() && loadPending) {
            if (SetupState.isRequired()) {
                loadPending = false;
                Message msg = new Message();
                msg.what = 23;
                syncCallback.sendMessage(msg);
            }
        }
    }

    protected final void showPaymentQuestion() {
        // Shown only while PaymentModel.nextActionDialogShown is null, and the flag is set before
        // the dialog appears. The text is HTML with the success line in bold. Yes opens
        // PaymentInfo for result 33; no does nothing.
        if (PaymentModel.nextActionDialogShown == null) {
            PaymentModel.nextActionDialogShown = true;
            String info = getString(R.string.reg_sucess);
            String question = getString(R.string.payment_question);
            showConfirmDialog(getString(R.string.store_found_dlg_title), "<html><body><p><b>" + info + "</b></p><p>" + question + "</p></body></html>", new OpenPaymentInfoTask(this), new PaymentDismissRunnable(this));
        }

	}

    protected boolean isAllowed() {
        return true;
    }

    public final void refresh() {
        // Checks the rating prompt, then reruns the pending-load check from onResume by calling it
        // directly.
        showRatingPromptIfDue();
        onResume();
    }

    /**
     * Shows rating automatically in 2 weeks from the app first start
     */
    protected void showRatingPromptIfDue() {


        // Times are in seconds. With no stored start time (read as -1), the current time is saved
        // and nothing shows. Later calls prompt once more than 2*7*24*60*60 = 1,209,600 seconds
        // (14 days) have passed; a start saved at 1,000,000 prompts after 2,209,600. app_rated is
        // set as soon as the prompt shows, whatever the answer, so later calls skip the check.
        if (!AppPreferences.getBoolean2(getApplicationContext(), "app_rated")) {
            long currentTime = (Calendar.getInstance().getTimeInMillis() / 1000);

            Log.i(logTag, "Current Time=" + currentTime);

            long savedTime = AppPreferences.getLong2(getApplicationContext(), "first_start_time");
            Log.i(logTag, "saved_Time=" + savedTime);

            if (savedTime == -1) {
                AppPreferences.setLong(getApplicationContext(), "first_start_time", currentTime);
            } else {
                if ((currentTime - savedTime) > (2 * 7 * 24 * 60 * 60)) {
                    showConfirmDialog(getString(R.string.automatic_app_rating_title), getString(R.string.automatic_app_rating_msg), new RateAppRunnable(this), new RatingDismissRunnable(this));
                    AppPreferences.setBoolean(getApplicationContext(), "app_rated", true);
                }

            }

        }
    }


    public void startCNM(View v) {

    }

    public void startErnaehrung(View v) {
    }

    public void startNewsReader(View v) {
        // Cases 710 and 711 in onMessage open NewsActivity or show the reading error.
        NewsManager.loadNews(this, syncCallback, true);
        showProgress(getString(R.string.progress_title_connecting), getString(R.string.news_reading));
    }

    public void startOfferFinder(View v) {
        // No favourites opens the empty list dialog, and one opens offers directly. Several open
        // FavStoreSelection for result 15 with the offers selection type.
        int favShops = StoreModel.getFavoriteStoreCount();
        if (favShops == 0) {
            showEmptyStoreListDialog();
        } else if (favShops == 1) {
            StoreModel.getPaymentMethodById(-1L);
            StoreModel.openOffers(this);
        } else {
            StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_FOR_OFFERS;
            startActivityForResult(new Intent(this, FavStoreSelection.class), 15);
        }
    }

    public void startPoints(View v) {
        openPoints();
    }

    public void startQRInfo(View v) {

    }

    public void startReceipts(View v) {
        // Clears the cached shopping ID and history first so that no earlier history is kept.
        // Command 207 matches the case that opens ShoppingHistoryActvt.
        PaymentModel.lastShoppingsID = null;
        PaymentModel.shoppingHistory = null;
        startProgressRequest(getString(R.string.progress_title_connecting), 207);
    }

    public void startRecipies(View v) {
    }

    public void startScanIt(View v) {
        // Without a camera, a message dialog shows. With noAutoFocus set, the user must confirm
        // through AutoFocusScanRunnable before the scan starts.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (this.noAutoFocus) {
                showSimpleDialog(getString(R.string.store_found_dlg_title), getString(R.string.scan_not_available_no_autofocus), new AutoFocusScanRunnable(this));
            } else {
                startQrScan();
            }
        } else {
            showStoreFoundDialog(getString(R.string.scan_not_available));
        }
    }

    public void startScanVideo(View v) {

    }

    public void startShoppingList(View v) {
        startActivity(new Intent(this, SuperList.class));
    }

    public void startStoreSearch(View v) {
        if (StoreModel.getFavoriteStoreCount() > 0) {
            StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_DEFAULT;
            startActivity(new Intent(this, FavStoreSelection.class));
        } else {
            startActivity(new Intent(this, StoreSearchActivity.class));
        }
    }

    public void startWurstSpielActivity(View v) {
    }

    public void startYoutubeVideo(View v) {
        try {
            // The app-specific video URI is tried first. If starting it throws, for example when
            // no app handles that scheme, the same video opens as a web address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:kppZOtWf6kc")));
        } catch (Exception ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=kppZOtWf6kc")));
        }
    }

    protected final void showEmptyStoreListDialog() {
        String message = getString(R.string.empty_store_list_question);
        // Yes opens the store search and no has no action; the last two arguments are the button
        // labels.
        showCustomDialog(getString(R.string.store_found_dlg_title), message, new OpenStoreSearchRunnable(this), null, getString(R.string.yes), getString(R.string.no));
    }

    protected void openPoints() {
    }

    protected final void startQrScan() {
        // The callback is registered with ScanStore before the scan intent starts, so it is
        // already in place while the scan screen runs.
        ScanStore.setHandler(syncCallback);
        this.startActivity(new Intent("com.dratarel.qrinfo.SCAN"));
    }

    protected abstract void refreshContent();

    /**
     * onResume sends code 23 again only when this returns false.
     */
    public abstract boolean isBusy();

    public abstract void onRefresh();


    /**
     * Marks the message as shown first, which stops code 732 from showing it again. For two
     * brands, the resource is formatted with the number of days until the stored payment
     * registration end date, so an end date 5 days away puts 5 into the text. Yes opens
     * SecurityCodesActivity; no does nothing.
     */
    public final void showSecureCodesDialog() {

        PaymentModel.secureCodeMessageShown = true;
        String secureCodesMessage = getString(R.string.secure_codes_dialog_message);

        String com = AppConfig.getBrandName(this);

        if (com.equals("EDEKA") || com.equals("NETTO")) {
            String endDateString = AppPreferences.getString2(this, "paymentRegistrationEndDate");
            int days = PaymentModel.getDaysUntil(endDateString);
            secureCodesMessage = String.format(getString(R.string.secure_codes_dialog_message), days);
        }
        showConfirmDialog(getString(R.string.secure_codes_dialog_title), secureCodesMessage, new OpenSecurityCodesRunnable(this), new SecureCodesDismissRunnable(this));
    }


}
