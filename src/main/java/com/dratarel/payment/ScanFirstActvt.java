/*
 * Renders either the uid encrypted with the TAN and PIN or a new EAN as an EAN-13 barcode through
 * CodeBitmapBuilder. It then sends a SettingsRequest and shows progress until message 210 or 211
 * rebuilds the next button, while messages 44 and 45 load the barcode from ScanStore or report
 * failure. An animation and today's day and month are shown whenever window focus changes. Back
 * sets result 12, a result of 6 for request 5 becomes 12 and closes the screen, and every pause
 * clears the TAN and PIN.
 */
package com.dratarel.payment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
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

import java.util.Calendar;
import java.util.Date;

public class ScanFirstActvt extends VpActivity
{

	private AnimationDrawable animation = null;
	ImageView animationImage =  null;
	private ImageView barcodeImage = null;
	private boolean skipFirstStage = false;
	
	Handler handler = new ScanFirstHandler(this);
	
	private void setNextButton(boolean show)
	{
		Button b = (Button) findViewById(R.id.button_next_bc);
		// Once set to finish, the text is never changed back by a later call with show false.
		if (show)
			b.setText(R.string.finish);
		b.setOnClickListener(new ScanFirstButtonListener(this, show));
	}

	@Override
	public final void onMessage(Message msg){
		switch (msg.what)
		{
		case 210:
		{
			hideProgress();
			// Unlike 211, a payment state other than exactly "ENABLED", or null, also shows the
			// button as finish.
			boolean paymentEnabled = "ENABLED".equals(PaymentModel.paymentStateUser);
			setNextButton(skipFirstStage || PaymentModel.hasTanAndPin() || !paymentEnabled);
			break;
		}

		case 45:
			Toast.makeText(this, "Barcode konnte nicht generiert werden.", Toast.LENGTH_SHORT).show();
			break;

		case 44:
			barcodeImage.setImageBitmap(ScanStore.getBarcodeBitmap());
			break;

		case 211:
			hideProgress();
			setNextButton(skipFirstStage || PaymentModel.hasTanAndPin());
			break;

		default:
			break;
		}
	}

	@Override
	protected final void applyTitle()
	{
		super.setTitleRes(R.string.nfc_header_first_stage);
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
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (!SessionState.isValid())
		{
	    	getSupportFragmentManager().popBackStack(null, getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		}

		// The default payment activity becomes the scan target kept in PaymentModel, the one
		// AutorizeActvt later starts.
		PaymentModel.setScanActivity(StoreModel.getDefaultPaymentActivity());
		setContentView(R.layout.act_scan);

	    // The animation_bc background must be an AnimationDrawable, or the cast below fails;
	    // onWindowFocusChanged relies on this field.
	    animationImage = (ImageView) findViewById(R.id.animation_image); 
		animationImage.setBackgroundResource(R.drawable.animation_bc); 
		animation = (AnimationDrawable) animationImage.getBackground();
		
		String hashCode;
		skipFirstStage = !StoreModel.storeSelectedFromFavourites.isPaymentEnabled() &&
				StoreModel.isAskForRegistration();
		if (PaymentModel.hasTanAndPin())
		{
			setTitleRes(R.string.nfc_header_second_stage);
			hashCode = PaymentModel.encryptUidWithTanPin();
		}
		else
			hashCode = PaymentModel.generateNewEan();
		
		CodeBitmapBuilder bc = new CodeBitmapBuilder(handler, hashCode);
		bc.makeEan13Bitmap();

		barcodeImage = (ImageView) findViewById(R.id.barcode_image);
		barcodeImage.setImageBitmap(ScanStore.getBarcodeBitmap());
		setNextButton(skipFirstStage || PaymentModel.hasTanAndPin());
		
		new SettingsRequest(this, syncCallback).send();
		
		showProgressDialog();
	}


	@Override
	public void onPause()
	{
		super.onPause();
		// clear the TAN, PIN
		PaymentModel.setTanPin("", "");

	}


	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	  {
	     final TextView animationText = (TextView) findViewById(R.id.animation_image_text);
	     final Date dNow = Calendar.getInstance().getTime();
	     DateFormat dt = new DateFormat();

	     // Day and month, two digits each and each followed by a dot, are written on every focus
	     // change, gained or lost, and the animation is started.
	     animationText.setText((String)dt.format("dd.MM.",dNow));
	     animation.start();

	     super.onWindowFocusChanged(hasFocus);
	  }
	
}
