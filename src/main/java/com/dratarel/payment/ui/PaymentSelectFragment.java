/*
 * Collects a PIN and starts a one-step payment request. onCreateView wires the pay and coupon
 * buttons, keeps the pay button hidden and disabled, and adds StoreInfoFragment and a PinFragment
 * that reports each change to onPinChanged. Once the PIN reaches four characters, or the coupon
 * button is clicked, submitPayment shows the activity's progress dialog and schedules
 * OneStepNowIdRequest.
 */
package com.dratarel.payment.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.payment.request.OneStepNowIdRequest;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.PinChangeListener;
import com.dratarel.widgets.PinFragment;

public final class PaymentSelectFragment extends Fragment implements View.OnClickListener, PinChangeListener {
    private PinFragment pinWidget = null;
    private Button payButton = null;
    private Button couponButton = null;
    private String pin = null;
    boolean pinComplete = false;

    private void submitPayment(boolean savePin) {
        // Only a saving call with a non-empty PIN stores it: the PIN and its hash go on
        // PaymentModel.sOneStepPayment and the activity's pinPending is set. A coupon click skips
        // this and still sends the request.
        if (savePin && !this.pin.equals("")) {
            PaymentModel.sOneStepPayment.pin = this.pin;
            PaymentModel.sOneStepPayment.pinData = PaymentModel.sOneStepPayment.hashPin();
            ((OneStepPaymentActivity) getActivity()).pinPending = true;
        }
        ((OneStepPaymentActivity) getActivity()).showProgressDialog();
        // The result goes to the activity's syncCallback, not to this fragment.
        new OneStepNowIdRequest(getActivity(), ((OneStepPaymentActivity) getActivity()).syncCallback).scheduleTask();
    }

    /**
     * Clears the widget and the model's PIN and hash, and disables the pay button; pinPending on
     * the activity is left as it was.
     */
    public final void reset() {
        this.pinWidget.clearPin();
        PaymentModel.sOneStepPayment.pin = null;
        PaymentModel.sOneStepPayment.pinData = null;
        this.payButton.setEnabled(false);
    }

    @Override
    public final void onPinChanged(String pinCode) {
        this.pin = pinCode;
        // Four characters is the trigger, e.g. "123" only stores the text while "1234" submits;
        // each later change while the length stays 4 or more submits again.
        if (pinCode.length() >= 4) {
            submitPayment(true);
        }
        this.pin = pinCode;
    }

    @Override
    public final void onClick(View v) {
        boolean savePin = false;
        // Only the pay button saves the PIN; the coupon button and any other id submit without it.
        switch (v.getId()) {
            case R.id.onestep_select_pay:
                savePin = true;
                break;
        }
        submitPayment(savePin);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.onestep_select, container, false);
        if (getActivity().isFinishing() || !SessionState.isReady()) {
            return v;
        }
        this.payButton = (Button) v.findViewById(R.id.onestep_select_pay);
        this.couponButton = (Button) v.findViewById(R.id.onestep_select_coupon);
        this.payButton.setOnClickListener(this);
        this.couponButton.setOnClickListener(this);
        // The coupon button stays visible only for NETTO, EDEKA and MIGROS.
        if (!AppConfig.getBrandName(getActivity()).equals("NETTO") && !AppConfig.getBrandName(getActivity()).equals("EDEKA") && !AppConfig.getBrandName(getActivity()).equals("MIGROS")) {
            this.couponButton.setVisibility(View.GONE);
        }
        // With the pay button hidden and disabled, a PIN submit comes from onPinChanged rather
        // than from a click.
        this.payButton.setEnabled(false);
        this.payButton.setVisibility(View.GONE);
        Fragment storeInfoFragment = new StoreInfoFragment();
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.add(R.id.onestep_stores_container, storeInfoFragment);
        // Both child fragments go in one transaction; the PinFragment gets this fragment as its
        // listener.
        this.pinWidget = new PinFragment(this, true);
        tx.add(R.id.onestep_pin_container, this.pinWidget);
        tx.commit();
        VPApp.applyFont(v);
        return v;
    }
}
