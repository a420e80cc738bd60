/*
 * Receives an NDEF text message while in the foreground, stores its text as the TAN and starts
 * ThirdStage with request code 38. Foreground dispatch is turned on in onResume and off in
 * onPause, using a SINGLE_TOP pending intent so tags arrive through onNewIntent. It registers
 * itself as the push callback, but createNdefMessage returns null, so nothing is offered to the
 * peer. Any result from ThirdStage closes this screen: RESULT_OK is passed on, and every other
 * code becomes RESULT_CANCELED.
 */
package com.dratarel.nfc;

import android.app.Activity;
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
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.nfc.ndef.NdefHelper;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public class SecondStage extends VpActivity implements CreateNdefMessageCallback {
	private NfcAdapter nfcAdapter;
	private TextView infoText;
	PendingIntent pendingIntent;
	String receivedData;

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.app_name_sm);
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 12 from ThirdStage is not passed on as 12; like every code other than
		// RESULT_OK, it becomes RESULT_CANCELED.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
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
				infoText.setText("Second Stage");
			} else {
				infoText.setText(R.string.nfc_not_supported);
			}
		}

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
		if (nfcAdapter != null) {
			// Registered once for this activity here, while ThirdStage registers its callback
			// again on every resume.
			nfcAdapter.setNdefPushMessageCallback(this, this, this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		final String msg = "received intent:" + intent.toString();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			// Only the first record of the first message is used, and a null array is ignored.
			final NdefMessage[] msgs = NdefHelper.getNdefMessages(intent);
			if (msgs != null) {
				final NdefRecord record = msgs[0].getRecords()[0];
				final byte[] payload = record.toByteArray();
				receivedData = NdefHelper.extractText(payload);
				// The received text goes to ThirdStage directly, without passing through FillData.
				PaymentModel.setTan(receivedData);
				final Intent intent2 = new Intent(this, ThirdStage.class);
				startActivityForResult(intent2, 38);

			}
		}
	}

	/**
	 * Set in onCreate and passed to enableForegroundDispatch on each resume.
	 */
	IntentFilter[] intentFilters;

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
		}
	}
}
