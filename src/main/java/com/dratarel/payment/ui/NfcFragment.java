/*
 * Offers the one-step payment code over NFC. It pushes the code as an NDEF text record and uses
 * foreground dispatch to catch text/plain NDEF tags. onCreateView runs only if the activity is not
 * finishing and the user is logged in. It gets the default adapter, shows a hint that depends on
 * whether one exists, and builds the pending intent and the filter. It then passes the activity's
 * intent to handleIntent. OneStepPaymentActivity calls handleIntent again on every resume and
 * disableNfc on pause, so dispatch is on only while the activity is resumed. Reading the
 * MICRO_PAYMENT text finishes the activity with result 12.
 */
package com.dratarel.payment.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.nfc.ndef.NdefHelper;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

import java.util.Locale;

/**
 * In this fragment the nfc mode is prepared.
 *
 * @category UI
 */
@TargetApi(9)
@SuppressLint("NewApi")
public final class NfcFragment extends Fragment {

    // logging tag
    @SuppressWarnings("unused")
    private final static String LOG_TAG = "OneStepNFCFragment";

    /**
     * A tag whose first text record equals this value ends the payment screen.
     */
    private static final String MICRO_PAYMENT = "MICRO_PAYMENT";

    // NFC Adapter
    private NfcAdapter nfcAdapter = null;

    // Pending Intent
    private PendingIntent pendingIntent = null;

    // IntentFilter array
    private IntentFilter[] intentFilters = null;

    private String payload = null;

    private TextView infoText = null;

    /**
     * Disables the nfc listening.
     */
    public void disableNfc() {

        if (nfcAdapter != null) {
            // Android requires foreground dispatch to be disabled when the activity pauses, which
            // is why OneStepPaymentActivity calls this from onPause.
            nfcAdapter.disableForegroundDispatch(getActivity());
        }
    }

    public void handleIntent(Intent intent) {

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
                NdefMessage[] msgs = NdefHelper.getNdefMessages(intent);
                if (msgs != null) {
                    // Only the first record of the first message is read; an empty message or
                    // record array would throw.
                    payload = NdefHelper.extractText(msgs[0].getRecords()[0].toByteArray());
                    if (payload.equals(MICRO_PAYMENT)) {
                        getActivity().setResult(12);
                        // TAN and PIN are cleared with empty strings before the activity finishes.
                        PaymentModel.setTanPin("", "");
                        getActivity().finish();
                    }
                }
            }
        }

        if (nfcAdapter != null) {
            // The pending intent targets this same activity class with FLAG_ACTIVITY_SINGLE_TOP,
            // so matching tags come back to the running activity instead of other apps.
            nfcAdapter.enableForegroundDispatch(getActivity(), pendingIntent, intentFilters, null);
            // The code is read again on each call, so the current code of sOneStepPayment is
            // pushed after each resume.
            String text = PaymentModel.sOneStepPayment.getCode();
            NdefMessage nMessage = new NdefMessage(new NdefRecord[]{NdefHelper.createTextRecord(text, Locale.ENGLISH)});
            // setNdefPushMessage needs API 14, which the activity checks before it offers the NFC
            // menu item.
            nfcAdapter.setNdefPushMessage(nMessage, getActivity(), new Activity[]{getActivity()});
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.onestep_nfc, container, false);

        if (!getActivity().isFinishing() && SessionState.isLoggedIn()) {

            VPApp.applyFont(root);

            // This static flag is reset every time the view is created.
            NdefHelper.NfcResult = false;

            // Check for available NFC Adapter
            nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

            // show info
            infoText = (TextView) root.findViewById(R.id.textInfo);

            if (nfcAdapter != null) {
                infoText.setText(R.string.tap_the_phone);
            } else {
                infoText.setText(R.string.nfc_not_supported);
            }

            // Create a PendingIntent object so the Android system can
            // populate it with the details of the tag when it is scanned.
            pendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(), getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            // Intent filter for ACTION_NDEF_DISCOVERED so that the communication
            // can be handled in foreground mode.
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndef.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
            }
            intentFilters = new IntentFilter[]{ndef};

            // The intent that started or last resumed the activity is handled here, which also
            // turns on dispatch and the push message when an adapter exists.
            handleIntent(getActivity().getIntent());

        }

        return root;
    }

}
