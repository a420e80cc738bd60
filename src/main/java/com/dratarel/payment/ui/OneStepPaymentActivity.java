/*
 * Runs the one-step payment screen. For a logged-in user, onCreate creates a fresh
 * OneStepPaymentTimer and schedules a SettingsRequest, both bound to syncCallback. onMessage then
 * reacts to result codes. On 210 it runs checkPaymentState, which shows the selection page or asks
 * for a now ID at once. On 214 it shows the payment page, on 211 it finishes with a toast, and on
 * 218, 223 and 219 it handles wrong PINs. showPage swaps the single fragment in fragment_container
 * and refreshes the menu, whose items depend on currentPage and on the favourite store's methods.
 * onResume and onPause pass NFC start and stop on to the NfcFragment inside
 * OneStepPaymentFragment.
 */
package com.dratarel.payment.ui;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.OneStepPaymentTimer;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.payment.request.OneStepNowIdRequest;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

/**
 * One step payment.
 *
 * @category UI
 */
public class OneStepPaymentActivity extends VpActivity {

    // intent extra keys
    public static final String FORCE_COUPONING = "force_couponing";

    // page references
    private final int PAGE_PIN = 0;
    /**
     * The page constants are also the values stored in currentPage.
     */
    private final int PAGE_PAYMENT = 1;

    // fragment tags
    private static final String TAG_PIN = "pin";
    private static final String TAG_PAYMENT = "payment";

    private Fragment currentFragment = null;
    /**
     * -1 means no page shown yet; the menu and the resume and pause hooks act only on
     * PAGE_PAYMENT.
     */
    private int currentPage = -1;
    /**
     * This is public so other classes can read or set it; onMessage clears it on codes 218, 223
     * and 219.
     */
    public boolean pinPending = false;
    /**
     * Holds the last dialog from showCustomDialog, so showVpIdExpiredDialog can avoid stacking a
     * second one.
     */
    private Dialog dialog = null;
    /**
     * When true, checkPaymentState always skips the selection page and asks for a now ID directly.
     */
    private boolean forceCouponing = false;

    /**
     * Shows the page with the given id.
     *
     * @param page Page to show.
     */
    private void showPage(int page) {

        FrameLayout d = (FrameLayout) findViewById(R.id.fragment_container);
        // The container's views are cleared before the old fragment is detached and a new instance
        // is added.
        d.removeAllViews();

        if (currentFragment != null) {
            // The old fragment is detached, not removed, so it stays known to the FragmentManager;
            // each page change builds a new fragment.
            getSupportFragmentManager().beginTransaction().detach(currentFragment).commit();
        }

        currentPage = page;

        String tag = null;

        switch (page) {
            case PAGE_PIN:
                tag = TAG_PIN;
                showTitle(getString(R.string.onestep_select));
                currentFragment = new PaymentSelectFragment();
                break;
            case PAGE_PAYMENT:
                tag = TAG_PAYMENT;
                showTitle(getString(R.string.onestep_your_authId));
                currentFragment = new OneStepPaymentFragment();
                break;
        }

        // refresh menu
        supportInvalidateOptionsMenu();

        // add fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commit is asynchronous, so the new fragment's views appear only after the transaction
        // runs.
        fragmentTransaction.add(R.id.fragment_container, currentFragment, tag).commit();

    }

    /**
     * Shows the pin page if payment is enabled, otherwise requests a nowId.
     */
    final void checkPaymentState() {
        boolean payment_disabled = AppPreferences.getBoolean2(this, "payment_disabled");

        // Any one condition skips the selection page. Examples are a user state other than
        // "ENABLED", a store without payment, the preference flag or forced couponing. With
        // "ENABLED", payment on the store, the flag false and no forcing, the selection page is
        // shown instead.
        if (!"ENABLED".equals(PaymentModel.paymentStateUser) || !StoreModel.storeSelectedFromFavourites.isPaymentEnabled() || payment_disabled || forceCouponing) {
            // show dialog
            showProgressDialog();
            // request a nowId, if this was successful the payment page will appear
            new OneStepNowIdRequest(this, syncCallback).scheduleTask();
        } else {
            // This closes the progress dialog opened in onCreate, because no request follows on
            // this branch.
            hideProgress();
            showPage(PAGE_PIN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // leave if the user is not logged in
        if (!SessionState.isLoggedIn()) {
            // The method returns before any layout, timer or request is set up; onResume and the
            // menu check login again on their own.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }

        if (getIntent().hasExtra(FORCE_COUPONING)) {
            // Without the extra, forceCouponing keeps its false default.
            forceCouponing = getIntent().getBooleanExtra(FORCE_COUPONING, false);
        }

        // show content
        setContentView(R.layout.act_registration);

        // empty title
        showTitle("");

        // prepare the timer
        PaymentModel.sOneStepPayment = new OneStepPaymentTimer(syncCallback);

        // request the payment settings
        new SettingsRequest(this, syncCallback).scheduleTask();
        // The progress dialog stays up until a reply code hides it or the activity finishes.
        showProgressDialog();

    }

    /**
     * Left empty because titles are set through showTitle in showPage.
     */
    @Override
    protected void applyTitle() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = false;

        // The menu is inflated only on the payment page; returning false elsewhere shows no menu.
        if (currentPage == PAGE_PAYMENT) {
            super.onCreateOptionsMenu(menu);
            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(R.menu.menu_onestep_payment, menu);
            res = true;
        }

        return res;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean res = true;

        if (!SessionState.isLoggedIn()) {
            res = super.onPrepareOptionsMenu(menu);
        } else {
            if (currentPage == PAGE_PAYMENT) {

                MenuItem item_vpid = menu.findItem(R.id.itemVpId);
                MenuItem item_qr = menu.findItem(R.id.itemQrCode);
                MenuItem item_ean = menu.findItem(R.id.itemEAN);
                MenuItem item_nfc = menu.findItem(R.id.itemNFC);

                // Each item is visible only when the store supports its payment method.
                if (StoreModel.storeSelectedFromFavourites.supportsPaymentMethod(Store.PAYMENT_METHOD_VPID)) {
                    item_vpid.setVisible(true);
                } else {
                    item_vpid.setVisible(false);
                }

                if (StoreModel.storeSelectedFromFavourites.supportsPaymentMethod(Store.PAYMENT_METHOD_QRCODE)) {
                    item_qr.setVisible(true);
                } else {
                    item_qr.setVisible(false);
                }

                if (StoreModel.storeSelectedFromFavourites.supportsPaymentMethod(Store.PAYMENT_METHOD_BARCODE)) {
                    item_ean.setVisible(true);
                } else {
                    item_ean.setVisible(false);
                }

                PackageManager pm = getPackageManager();

                // NFC also needs the device feature, API 14 or later and the NFC permission; if
                // any is missing the item stays hidden.
                if (StoreModel.storeSelectedFromFavourites.supportsPaymentMethod(Store.PAYMENT_METHOD_NFC)) {

                    // NFC also needs the device feature, API 14 or later for setNdefPushMessage,
                    // and the NFC permission.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) && android.os.Build.VERSION.SDK_INT >= 14 && pm.checkPermission("android.permission.NFC", this.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        item_nfc.setVisible(true);
                    } else {
                        item_nfc.setVisible(false);
                    }

                } else {
                    item_nfc.setVisible(false);
                }

            } else {
                // Pages other than the payment page return false so no menu is displayed.
                res = false;
            }
        }

        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // -1 marks an item not in the switch; such items reach no fragment.
        int mode = -1;

        switch (item.getItemId()) {
            case R.id.itemVpId:
                mode = Store.PAYMENT_METHOD_VPID;
                break;
            case R.id.itemQrCode:
                mode = Store.PAYMENT_METHOD_QRCODE;
                break;
            case R.id.itemEAN:
                mode = Store.PAYMENT_METHOD_BARCODE;
                break;
            case R.id.itemNFC:
                mode = Store.PAYMENT_METHOD_NFC;
                break;
        }

        // The cast holds because these items are inflated only when currentPage is PAGE_PAYMENT.
        if (mode != -1) {
            ((OneStepPaymentFragment) currentFragment).selectMethod(mode);
        }

        // true is returned for every item, including unknown ones, so none is passed on.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!SessionState.isLoggedIn()) {
            return;
        }
        if (PaymentModel.sOneStepPayment != null) {
            // On each resume the current timer, possibly replaced by OneStepNowIdRequest, is asked
            // to check at once.
            PaymentModel.sOneStepPayment.forceCheck();
        }

        if (currentPage == PAGE_PAYMENT) {
            int nMethod = ((OneStepPaymentFragment) currentFragment).getMethod();
            // The NFC fragment re-reads the activity intent and re-enables
            // foreground dispatch on every resume.
            if (nMethod == Store.PAYMENT_METHOD_NFC) {
                ((NfcFragment) ((OneStepPaymentFragment) currentFragment).getMethodFragment()).handleIntent(getIntent());
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (currentPage == PAGE_PAYMENT) {
            // This mirrors onResume: NFC dispatch is stopped only if the payment page currently
            // shows the NFC method.
            int nMethod = ((OneStepPaymentFragment) currentFragment).getMethod();
            if (nMethod == Store.PAYMENT_METHOD_NFC) {
                ((NfcFragment) ((OneStepPaymentFragment) currentFragment).getMethodFragment()).disableNfc();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always ends the activity with result 12, whatever page is shown.
        setResult(12);
        finish();
    }

    @Override
    public void setTitleRes(int titleResId) {
        super.setTitleRes(titleResId);
    }

    @Override
    protected void onMessage(Message msg) {

        switch (msg.what) {
            // 210 leads into the payment-state decision, which shows a page or starts a now-ID
            // request.
            case 210:
                this.checkPaymentState();
                break;
            case 211:
                hideProgress();
                Toast.makeText(this, "Fehler beim Laden der Payment Einstellungen.", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 214:
                hideProgress();
                showPage(PAGE_PAYMENT);
                break;
            case 218:
                hideProgress();
                showSimpleDialog(this.getString(R.string.onestep_pin_mismatch1_header), this.getString(R.string.onestep_pin_mismatch1_text), null);
                // OneStepNowIdRequest sends 218 by default for a wrong PIN, 223 on FailureCount 2
                // and 219 on FailureCount 3. Each case clears pinPending and resets the selection
                // fragment, and assumes the PIN page is current.
                pinPending = false;
                ((PaymentSelectFragment) currentFragment).reset();
                break;
            case 223:
                hideProgress();
                pinPending = false;
                showSimpleDialog(this.getString(R.string.onestep_pin_mismatch2_header), this.getString(R.string.onestep_pin_mismatch2_text), null);
                ((PaymentSelectFragment) currentFragment).reset();
                break;
            case 219:
                hideProgress();
                pinPending = false;
                // After the third failure, the dialog's action reloads the settings with a handler
                // that ends the activity with result 12 on any reply.
                Handler h = new ActivityFinishHandler(this);
                final Runnable r = new SettingsReloadRunnable(this, h);
                showSimpleDialog(this.getString(R.string.onestep_pin_mismatch3_header), this.getString(R.string.onestep_pin_mismatch3_text), r);
                ((PaymentSelectFragment) currentFragment).reset();
                break;
        }
    }

    @Override
    public void showCustomDialog(String strTitle, String strMessage, Runnable yesAction, Runnable noAction, String yesText, String noText) {

        Dialog dlg = new Dialog(this, R.style.DialogEx);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dlg_simple_dialog);

        TextView title = (TextView) dlg.findViewById(R.id.dlg_simple_title);
        title.setText(strTitle);
        VPApp.applyFont(title);

        TextView msg = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
        // The message text is parsed as HTML, so callers may pass markup in it.
        msg.setText(Html.fromHtml(strMessage));
        VPApp.applyFont(msg);

        Button yes = (Button) dlg.findViewById(R.id.dlg_simple_yes);
        yes.setText(yesText);
        VPApp.applyFont(yes);

        Button no = (Button) dlg.findViewById(R.id.dlg_simple_no);
        VPApp.applyFont(no);
        no.setText(noText);

        // set the click actions
        yes.setOnClickListener(new DismissDialogListener(this, dlg, yesAction));
        no.setOnClickListener(new DismissDialogAndRunListener(this, dlg, noAction));

        try {
            dlg.show();
        } catch (Exception ex) {
        }

        // The dialog is stored even if show threw; its isShowing is then false, so a later
        // expired-ID dialog can still appear.
        dialog = dlg;
    }

    /**
     * Nothing happens if a dialog is already showing or the PIN page is current. Yes runs
     * ExitOrCheckPaymentRunnable, which finishes the activity when there is more than one
     * favourite store and otherwise rechecks the payment state. No finishes the activity with
     * result 12.
     */
    public final void showVpIdExpiredDialog() {
        if (dialog == null || !dialog.isShowing()) {
            if (currentPage != PAGE_PIN) {
                Runnable run2 = new FinishActivityRunnable(this);
                Runnable run = new ExitOrCheckPaymentRunnable(this);
                showCustomDialog(getString(R.string.onestep_vpid_expired_title), getString(R.string.onestep_vpid_expired_message), run, run2, getString(R.string.yes), getString(R.string.no));
            }
        }
    }
}
