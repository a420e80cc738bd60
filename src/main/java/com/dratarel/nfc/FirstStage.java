/*
 * First NFC payment screen. While resumed, it listens through foreground dispatch for an NDEF text
 * message and offers a freshly generated EAN as its push message. A received "MICRO_PAYMENT"
 * clears TAN and PIN and ends with result 12. Any other text is stored as the TAN, and FillData is
 * opened with request 5. The Next button opens FillData the same way, without setting a TAN.
 * RESULT_OK from any request, or 12 from request 5 or 11, closes this screen too.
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
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.nfc.ndef.NdefHelper;
import com.dratarel.payment.ScanFirstActvt;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.util.Locale;

public class FirstStage extends VpActivity {
	private static final String LOG_TAG = "FirstStage";
	private static final String MICRO_PAYMENT = "MICRO_PAYMENT";
	private NfcAdapter nfcAdapter;
	/**
	 * Relaunches this same activity with SINGLE_TOP, so a tag found while it is in front arrives
	 * through onNewIntent instead of starting a new instance.
	 */
	PendingIntent pendingIntent;
	/**
	 * Text of the first record of the last NDEF message read in onResume.
	 */
	String receivedData;
	IntentFilter[] intentFilters;
	private TextView infoText;
	boolean resultPending = false;

	@Override
	protected final void applyTitle() {
		final String title = getResources().getString(R.string.nfc_header_first_stage);
		super.showTitle(title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK finishes this screen whatever the request code; the checks below may then also
		// set result 12 and call finish again.
		if (resultCode == RESULT_OK) {
			finish();
		}

		if (requestCode == 11 && resultCode == 12) {
			setResult(12);
			finish();
		}
		if (requestCode == 5 && resultCode == 12) {

			setResult(12);
			finish();

		}
	}

	@Override
	public void onBackPressed() {
		setResult(12);
		finish();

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
		// The static flag is read by NfcResult; it is reset here, after the session check, each
		// time this screen is created.
		NdefHelper.NfcResult = false;
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		setContentView(R.layout.act_nfc_firststage);
		infoText = (TextView) findViewById(R.id.textInfo);
		{
			if (nfcAdapter != null) {
				infoText.setText(R.string.tap_the_phone);
			} else {
				infoText.setText(R.string.nfc_not_supported);
			}
		}
		final Button button = (Button) findViewById(R.id.buttonContinue);
		button.setText(R.string.next);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new FirstStageClickListener(this));
		final Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// Intent filters for reading a note from a tag or exchanging over p2p.
		final IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

		try {
			// Limits dispatch to NDEF data typed text/plain, so other NDEF content is not
			// delivered to this activity.
			ndef.addDataType("text/plain");
		} catch (final MalformedMimeTypeException e) {
		}

		intentFilters = new IntentFilter[] { ndef, };
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		super.onCreateOptionsMenu(m);
		final MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.menu_migros_nfc, m);
		return true;
	}

	@Override
	protected void onNewIntent(Intent i) {
		// Android calls onResume after onNewIntent, and onResume reads the tag from getIntent(),
		// so the new intent must be stored here.
		setIntent(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A value of -1 means no barcode screen was picked. The three menu items map to modes 1, 0
		// and 2 for StoreModel.openPaymentActivity.
		int newBarcodeActivity = -1;
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.itemQRCode:
			newBarcodeActivity = 1;
			break;
		case R.id.itemVpId:
			newBarcodeActivity = 0;
			break;
		case R.id.itemEAN:
			newBarcodeActivity = 2;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		if (newBarcodeActivity > -1) {
			StoreModel.openPaymentActivity(newBarcodeActivity, this);
		}
		return result;
	}

	@Override
	public void onPause() {
		if (nfcAdapter != null) {
			// Foreground dispatch must be turned off before the activity pauses; it is turned back
			// on in onResume.
			nfcAdapter.disableForegroundDispatch(this);

		}
		super.onPause();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu m) {
		boolean nfcPayment = PaymentModel.hasTanAndPin() || StoreModel.getBarcodeActivity().equals(ScanFirstActvt.class);
		if (!nfcPayment) {
			return super.onPrepareOptionsMenu(m);
		}
		return super.onPrepareOptionsMenu(m);
	}

	@Override
	public void onResume() {
		super.onResume();
		final String action = getIntent().getAction();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			final Intent intent2 = getIntent();
			// The tag intent is consumed here so a later resume does not handle it again.
			setIntent(new Intent());

			final String action2 = intent2.getAction();
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action2)) {
				// A null result leaves the screen unchanged. Only the first record of the first
				// message is read; any further records are ignored.
				final NdefMessage[] msgs = NdefHelper.getNdefMessages(intent2);
				if (msgs != null) {
					final NdefRecord record = msgs[0].getRecords()[0];
					final byte[] payload = record.toByteArray();
					receivedData = NdefHelper.extractText(payload);
					// An exact, case-sensitive match. For example "07" does not match, so
					// setTan("07") runs and FillData opens with request 5.
					if (receivedData.equals(MICRO_PAYMENT)) {
						setResult(12);
						// TAN and PIN are cleared so the ended flow leaves no values behind in
						// PaymentModel.
						PaymentModel.setTanPin("", "");
						finish();

					} else {
						PaymentModel.setTan(receivedData);
						final Intent intentFillData = new Intent(this, FillData.class);
						startActivityForResult(intentFillData, 5);
					}
				}
			}
		}
		// Each resume generates a new EAN and sets it as this activity's push message, so a peer
		// may get a different value after every resume.
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);

			// push data to other celldevice
			final String text = PaymentModel.generateNewEan();
			final NdefMessage msg = new NdefMessage(new NdefRecord[] { NdefHelper.createTextRecord(text, Locale.ENGLISH) });
			nfcAdapter.setNdefPushMessage(msg, this, new Activity[] { this });
		}
	}
}
