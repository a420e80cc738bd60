/*
 * Shows a QR code for either the uid encrypted with the TAN and PIN or a freshly generated EAN. It
 * also sends a SettingsRequest behind a progress dialog that messages 210 and 211 in onMessage
 * hide while rebuilding the next button. Messages 41 and 42 load the QR bitmap from ScanStore or
 * report failure. Back presses set result 12, a result of 6 for request 5 becomes 12 and closes
 * the screen, and every pause clears the TAN and PIN in PaymentModel.
 */
package com.dratarel.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.barcode.CodeBitmapBuilder;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public class QRCodeActivity extends VpActivity {

	private ImageView qrCodeImage = null;
	boolean skipFirstStage = false;

	Handler handler = new QRCodeHandler(this);

	@Override
	public final void onMessage(Message msg){
		switch (msg.what)
		{
		// Unlike 211, this case also marks the button done when the user's payment state is
		// anything but exactly "ENABLED", null included.
		case 210:
		{
			hideProgress();
			boolean paymentEnabled = "ENABLED".equals(PaymentModel.paymentStateUser);
			setNextButton(skipFirstStage || PaymentModel.hasTanAndPin() || !paymentEnabled);
			break;
		}

		case 42:
			Toast.makeText(this, "QR-Code konnte nicht generiert werden.", Toast.LENGTH_SHORT).show();
			break;

		case 41:
			qrCodeImage.setImageBitmap(ScanStore.getQrBitmap());
			break;

		case 211:
			hideProgress();
			setNextButton(skipFirstStage || PaymentModel.hasTanAndPin());
			break;

		default:
			break;
		}
	}

	private void setNextButton(boolean show)
	{
		Button b = (Button) findViewById(R.id.button_next_bc);
		// A new listener replaces the old one on every call, so it carries the latest flag; the
		// text changes only when show is true and is never switched back.
		b.setOnClickListener(new QRCodeButtonListener(this, show));
		if (show)
			b.setText(R.string.done);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 5)
		{
			if (resultCode == 6)
			{
				setResult(12);
				finish();
			}
			
		}
	}
	
	@Override
	public void onBackPressed()
	{
  		setResult(12);
  	    super.onBackPressed();
	}

	@Override
	protected final void applyTitle()
	{
		super.setTitleRes(R.string.nfc_header_first_stage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!SessionState.isValid())
		{
	    	getSupportFragmentManager().popBackStack(null, getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		}
		PaymentModel.setScanActivity(StoreModel.getQrcodeActivity());
		
		
		// The first stage is skipped only when the selected store has payment off and registration
		// is asked for.
		skipFirstStage = !StoreModel.storeSelectedFromFavourites.isPaymentEnabled() &&
				StoreModel.isAskForRegistration();
		
		new SettingsRequest(this, syncCallback).send();
		
		showProgressDialog();

		setContentView(R.layout.act_scan_qrcode);
		setTitle(R.string.usevp);

		setNextButton(skipFirstStage || PaymentModel.hasTanAndPin());

		String hashCode;

		// With TAN and PIN the code carries the uid signed with them and the title moves to the
		// second stage; otherwise a new EAN is used.
		if(PaymentModel.hasTanAndPin())
		{
			setTitleRes(R.string.nfc_header_second_stage);
			hashCode = PaymentModel.encryptUidWithTanPin();
		} else
		{
			hashCode = PaymentModel.generateNewEan();
		}

		CodeBitmapBuilder bc = new CodeBitmapBuilder(handler, hashCode);
		bc.makeQrBitmap();

		TextView refKeyHashText = (TextView) findViewById(R.id.qr_scan_hash_text);
		refKeyHashText.setText(hashCode);
		qrCodeImage = (ImageView) findViewById(R.id.qrcode_image);
		qrCodeImage.setImageBitmap(ScanStore.getQrBitmap());
		
	}


	@Override
	protected void onPause()
	{
		// clear the TAN, PIN
		PaymentModel.setTanPin("", "");

		super.onPause();
	}
}
