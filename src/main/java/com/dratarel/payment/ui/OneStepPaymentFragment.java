/*
 * Shows the active one-step payment code and how long it stays valid. onCreateView loads the
 * labels and views, picks a method (the fixed one, else the favourite store's default with an NFC
 * fallback to VPID), adds StoreInfoFragment and registers a ValidityHandler with
 * PaymentModel.sOneStepPayment. selectMethod puts the matching child fragment into the method
 * container and builds timeTemplate, whose {0} holds the method wording. ValidityHandler later
 * calls showExpired, updateMinutes or updateCountdown, which fill {1}. These methods use views and
 * strings that are set only in onCreateView, so they rely on it having run past its early return.
 */
package com.dratarel.payment.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public final class OneStepPaymentFragment extends Fragment {
    private static final String LOG_TAG = "OneStepPaymentFragment";
    private TextView timeView = null;
    private Button doneButton = null;
    /**
     * Validity text for the current method: validTemplate with {0} already replaced, and {1} still
     * open for the remaining time.
     */
    private String timeTemplate = null;
    private String oneMinuteLabel = null;
    private String minutesLabel = null;
    private String secondsLabel = null;
    private String oneSecondLabel = null;
    private String expiredMessage = null;
    private String validLabel = null;
    private Fragment methodFragment = null;
    private ScrollView scrollContainer = null;
    private FrameLayout methodContainer = null;
    private TextView headerView = null;
    private String validTemplate = null;
    /**
     * Stays 0 until selectMethod runs; getMethod returns it.
     */
    private int selectedMethod = 0;
    /**
     * Created with the fragment, but registered with the payment model only in onCreateView.
     */
    private Handler handler = new ValidityHandler(this);

    /**
     * Replaces the time text with the expired message. The dialog is requested only while
     * getActivity() is non-null, since it returns null once the fragment is detached.
     */
    public final void showExpired() {
        this.timeView.setText(this.expiredMessage);
        if (getActivity() != null) {
            ((OneStepPaymentActivity) getActivity()).showVpIdExpiredDialog();
        }
    }

    /**
     * Swaps in the child fragment for a payment method.
     */
    final void selectMethod(int method) {
        // Old method views are cleared and the previous child fragment is detached before the new
        // one is added to the same container.
        this.methodContainer.removeAllViews();
        if (this.methodFragment != null) {
            getChildFragmentManager().beginTransaction().detach(this.methodFragment).commit();
        }
        this.selectedMethod = method;
        // Restarting from validTemplate keeps {0} available; reusing timeTemplate would find {0}
        // already replaced by the previous method's wording.
        this.timeTemplate = this.validTemplate;
        // Each case sets the activity title, the {0} wording, a new child fragment and the header
        // text for that method.
        switch (method) {
            case Store.PAYMENT_METHOD_VPID:
                ((OneStepPaymentActivity) getActivity()).setTitleRes(R.string.onestep_your_vpid);
                this.timeTemplate = this.timeTemplate.replace("{0}", getString(R.string.onestep_valid_vpid));
                this.methodFragment = new VpidFragment();
                // The VPID header reads pinPending on the activity, which PaymentSelectFragment
                // sets once a PIN is stored: the hint text if true, the plain prepay text
                // otherwise.
                if (((OneStepPaymentActivity) getActivity()).pinPending) {
                    this.headerView.setText(getString(R.string.onestep_prepay_hint));
                    break;
                } else {
                    this.headerView.setText(getString(R.string.onestep_prepay));
                    break;
                }
            case Store.PAYMENT_METHOD_QRCODE:
                ((OneStepPaymentActivity) getActivity()).setTitleRes(R.string.onestep_your_qrcode);
                this.timeTemplate = this.timeTemplate.replace("{0}", getString(R.string.onestep_valid_qr));
                this.methodFragment = new QrCodeFragment();
                this.headerView.setText(getString(R.string.onestep_prepay_qrcode));
                break;
            case Store.PAYMENT_METHOD_BARCODE:
                ((OneStepPaymentActivity) getActivity()).setTitleRes(R.string.onestep_your_barcode);
                this.timeTemplate = this.timeTemplate.replace("{0}", getString(R.string.onestep_valid_ean));
                this.methodFragment = new BarcodeFragment();
                this.headerView.setText(getString(R.string.onestep_prepay_barcode));
                break;
            case Store.PAYMENT_METHOD_NFC:
                ((OneStepPaymentActivity) getActivity()).setTitleRes(R.string.onestep_your_nfc);
                this.timeTemplate = this.timeTemplate.replace("{0}", getString(R.string.onestep_valid_nfc));
                this.methodFragment = new NfcFragment();
                this.headerView.setText(getString(R.string.onestep_prepay_nfc));
                break;
        }
        getChildFragmentManager().beginTransaction().add(R.id.onestep_method_container, this.methodFragment).commit();
        // Asks the model to check again right after the method changes, as onCreateView also does
        // after registering the handler.
        PaymentModel.sOneStepPayment.forceCheck();
    }

    public final int getMethod() {
        return this.selectedMethod;
    }

    /**
     * Values above 1 take the plural label, e.g. 5 gives "5 " plus minutesLabel; 1, 0 and
     * negatives take oneMinuteLabel.
     */
    public final void updateMinutes(int minutesLeft) {
        if (minutesLeft > 1) {
            this.timeView.setText(this.timeTemplate.replace("{1}", minutesLeft + " " + this.minutesLabel));
            return;
        }
        this.timeView.setText(this.timeTemplate.replace("{1}", minutesLeft + " " + this.oneMinuteLabel));
    }

    public final Fragment getMethodFragment() {
        return this.methodFragment;
    }

    /**
     * Above 60 seconds the time shows as m:ss with validLabel, e.g. 125 gives 125/60 = 2 and
     * 125%60 = 5, so "2:05". From 60 down to 2 it shows the raw count with secondsLabel, and 1 or
     * less uses oneSecondLabel.
     */
    public final void updateCountdown(int secondsLeft) {
        if (secondsLeft > 60) {
            int seconds = secondsLeft % 60;
            int minutes = secondsLeft / 60;
            String txtSeconds = seconds + "";
            // Zero-pads single-digit seconds, so 61 shows "1:01" rather than "1:1".
            if (seconds < 10) {
                txtSeconds = "0" + txtSeconds;
            }
            this.timeView.setText(this.timeTemplate.replace("{1}", minutes + ":" + txtSeconds + " " + this.validLabel));
        } else if (secondsLeft > 1) {
            this.timeView.setText(this.timeTemplate.replace("{1}", secondsLeft + " " + this.secondsLabel));
        } else {
            this.timeView.setText(this.timeTemplate.replace("{1}", secondsLeft + " " + this.oneSecondLabel));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int disabledVisibility;
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.onestep_pay, container, false);
        // On early return none of the fields are set, no method fragment is added and the handler
        // is never registered with the model.
        if (getActivity().isFinishing() || !SessionState.isReady()) {
            return v;
        }
        this.secondsLabel = getString(R.string.seconds_valid);
        this.oneSecondLabel = getString(R.string.one_second_valid);
        this.minutesLabel = getString(R.string.minutes_valid);
        this.oneMinuteLabel = getString(R.string.one_minute_valid);
        this.validLabel = getString(R.string.valid);
        this.expiredMessage = getString(R.string.user_id_expired);
        this.timeView = (TextView) v.findViewById(R.id.onestep_payment_time);
        this.headerView = (TextView) v.findViewById(R.id.onestep_payment_header);
        this.doneButton = (Button) v.findViewById(R.id.onestep_payment_done);
        this.scrollContainer = (ScrollView) v.findViewById(R.id.onestep_payment_container);
        this.methodContainer = (FrameLayout) v.findViewById(R.id.onestep_method_container);
        this.validTemplate = getString(R.string.onestep_valid);
        // -1 marks that no fixed method is set; only then does the favourite store's default
        // decide.
        int paymentMethod = StoreModel.getFixedPaymentMethod();
        if (paymentMethod != -1) {
            selectMethod(paymentMethod);
        } else if (StoreModel.storeSelectedFromFavourites.getDefaultPaymentMethod() == Store.PAYMENT_METHOD_NFC) {
            PackageManager pm = getActivity().getPackageManager();
            // NFC falls back to VPID when the device lacks the NFC feature or runs below API
            // level 14.
            if (!getActivity().getPackageManager().hasSystemFeature("android.hardware.nfc") || Build.VERSION.SDK_INT < 14) {
                selectMethod(Store.PAYMENT_METHOD_VPID);
            } else if (pm.checkPermission("android.permission.NFC", getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                selectMethod(StoreModel.storeSelectedFromFavourites.getDefaultPaymentMethod());
            } else {
                selectMethod(Store.PAYMENT_METHOD_VPID);
            }
        } else {
            selectMethod(StoreModel.storeSelectedFromFavourites.getDefaultPaymentMethod());
        }
        if (AppConfig.getBrandName(getActivity()).equals("NETTO")) {
            TextView tvPaymentDisabled = (TextView) v.findViewById(R.id.onestep_payment_disabled);
            // The disabled notice is VISIBLE when the "payment_disabled" preference is set,
            // and GONE otherwise.
            if (AppPreferences.getBoolean2(getActivity(), "payment_disabled")) {
                disabledVisibility = View.VISIBLE;
            } else {
                disabledVisibility = View.GONE;
            }
            tvPaymentDisabled.setVisibility(disabledVisibility);
        }
        // The store info fragment goes into its own container, separate from the method container.
        Fragment storeInfoFragment = new StoreInfoFragment();
        getChildFragmentManager().beginTransaction().add(R.id.onestep_stores_container, storeInfoFragment).commit();
        // From here on, ValidityHandler messages drive showExpired, updateMinutes and
        // updateCountdown on this fragment.
        PaymentModel.sOneStepPayment.addToLists(this.handler);
        PaymentModel.sOneStepPayment.forceCheck();
        // Every return path below calls VPApp.applyFont(v) before returning the view.
        if (!AppConfig.getBrandName(getActivity()).equals("NETTO")) {
            VPApp.applyFont(v);
            return v;
        }
        // Only NETTO reaches here, and it ends in one of three states: payment disabled, no PIN
        // pending, or PIN pending with a card indicator.
        TextView infoView = (TextView) v.findViewById(R.id.onestep_payment_header);
        TextView descView = (TextView) v.findViewById(R.id.onestep_payment_disabled);
        TextView titleView = (TextView) v.findViewById(R.id.onestep_payment_title);
        ImageView paymentIcon = (ImageView) v.findViewById(R.id.onestep_payment_image_payment);
        RelativeLayout container2 = (RelativeLayout) v.findViewById(R.id.onestep_pay_container);
        RelativeLayout btnPayContainer = (RelativeLayout) v.findViewById(R.id.onestep_info_container);
        ImageView cNMIcon = (ImageView) v.findViewById(R.id.onestep_payment_cNm_logo);
        ImageView acHook = (ImageView) v.findViewById(R.id.onestep_payment_cNm_acHook);
        TextView cNmText = (TextView) v.findViewById(R.id.onestep_payment_cNm_text);
        // Reads the same payment_disabled preference as the notice above, here to choose the
        // disabled state.
        int status = AppPreferences.getBoolean2(getActivity(), "payment_disabled") ? View.VISIBLE : View.GONE;
        if (status == View.VISIBLE) {
            // The disabled and no-PIN states use the same pair of background colours; the
            // PIN-pending state uses another pair.
            btnPayContainer.setBackgroundColor(-1252608);
            container2.setBackgroundColor(-592462);
            descView.setVisibility(View.VISIBLE);
            paymentIcon.setVisibility(View.GONE);
            titleView.setText(getString(R.string.vpid_coupons_only_title));
            VPApp.applyFont(v);
            return v;
        }
        descView.setVisibility(View.GONE);
        // Without a pending PIN, the title and header fall back to the coupons-only and plain
        // prepay texts, overriding the header that selectMethod set.
        if (!((OneStepPaymentActivity) getActivity()).pinPending) {
            titleView.setText(getString(R.string.vpid_coupons_only_title));
            infoView.setText(getString(R.string.onestep_prepay));
            paymentIcon.setVisibility(View.GONE);
            btnPayContainer.setBackgroundColor(-1252608);
            container2.setBackgroundColor(-592462);
            VPApp.applyFont(v);
            return v;
        }
        infoView.setText(getString(R.string.onestep_prepay_hint));
        titleView.setText(getString(R.string.vpid_coupon_payment));
        btnPayContainer.setBackgroundColor(-11286997);
        container2.setBackgroundColor(-4002125);
        cNMIcon.setVisibility(View.VISIBLE);
        cNmText.setVisibility(View.VISIBLE);
        // A null germanyCard preference shows the no-card text and hides acHook; any stored value
        // shows the yes text and acHook.
        if (AppPreferences.getString2(getActivity(), "germanyCard") == null) {
            cNmText.setText(R.string.onestep_have_cNm_no);
            acHook.setVisibility(View.GONE);
            VPApp.applyFont(v);
            return v;
        }
        cNmText.setText(R.string.onestep_have_cNm_yes);
        acHook.setVisibility(View.VISIBLE);
        VPApp.applyFont(v);
        return v;
    }
}
