/*
 * Final step. It offers the result of PaymentModel.encryptUidWithTanPin() to the other device by
 * NFC push and waits for an "ACK" text reply. The push text is computed once in onCreate into
 * pushData, after FillData or SecondStage has stored the TAN. createNdefMessage wraps that text in
 * an English text record each time a push happens. An "ACK" replaces the active panel with the
 * done panel, whose button clears TAN and PIN and returns 12; a back press does the same.
 */
package com.dratarel.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcAdapter.CreateNdefMessageCallback;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.nfc.ndef.NdefHelper;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

import java.util.Locale;

public class ThirdStage extends VpActivity implements CreateNdefMessageCallback {
	private NfcAdapter nfcAdapter;
	private TextView infoText;
	private PendingIntent pendingIntent;

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.nfc_header_second_stage);
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		// Called by the NFC stack when a peer is in range; pushData is set in onCreate, before
		// onResume registers this callback.
		final NdefMessage msg = new NdefMessage(
				new NdefRecord[] { NdefHelper.createTextRecord(pushData, Locale.ENGLISH) });
		return msg;
	}

	String pushData;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(12);
		// Clearing TAN and PIN together with result 12 closes the whole chain: FillData sees 12
		// for request 38 and finishes with 12, then FirstStage sees 12 for request 5 and finishes.
		PaymentModel.setTanPin("", "");

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isActive()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		}
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		setContentView(R.layout.act_nfc_firststage);
		infoText = (TextView) findViewById(R.id.textInfo);
		{
			if (nfcAdapter != null) {
				infoText.setText(R.string.last_nfc_text);
			} else {
				infoText.setText(R.string.nfc_not_supported);
			}
		}
		// Computed once, so any TAN or PIN change made after this screen opens does not change
		// what is pushed.
		pushData = PaymentModel.encryptUidWithTanPin();

		// Handle intents that occur after the activity has already been
		// created.
		final Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// Intent filters for reading a note from a tag or exchanging over p2p.
		final IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			ndef.addDataType("text/plain");
		} catch (final MalformedMimeTypeException e) {
		}
		intentFilters = new IntentFilter[] { ndef, };

	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			final NdefMessage[] msgs = NdefHelper.getNdefMessages(intent);
			if (msgs != null) {
				final NdefRecord record = msgs[0].getRecords()[0];
				final byte[] payload = record.toByteArray();
				final String paymentDoneMsg = NdefHelper.extractText(payload);
				// Any reply other than "ACK" is ignored, and the screen stays on the active panel.
				if (paymentDoneMsg.equals("ACK")) {
					setTitleRes(R.string.pay_done_header);
					final RelativeLayout active = (RelativeLayout) findViewById(R.id.nfc_active);
					final RelativeLayout done = (RelativeLayout) findViewById(R.id.nfc_done);
					active.setVisibility(View.GONE);
					done.setVisibility(View.VISIBLE);
					final Button doneBtn = (Button) findViewById(R.id.nfc_done_btn);
					// A new listener is attached each time an ACK arrives; it ends this screen
					// with result 12.
					doneBtn.setOnClickListener(new ThirdStageDoneListener(this));
				}
			}
		}
	}

	/**
	 * Built in onCreate and used on every resume when foreground dispatch is turned on.
	 */
	private IntentFilter[] intentFilters;

	@Override
	public void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);

		}
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
			// push data to other celldevice
			// The callback is registered again on each resume, together with re-enabling
			// foreground dispatch.
			nfcAdapter.setNdefPushMessageCallback(this, this);
		}
	}
}
