/*
 * Shows the user's VP id with its remaining validity, and the TAN once the id is authorized. On
 * resume it either refreshes while PaymentModel's timer runs or requests a new id, handing
 * PaymentModel this activity's timerHandler and the reply code 214. onMessage then hides the
 * progress and refreshes the view. handleTimerMessage handles 215 by marking the id expired and
 * opening a dialog, 216 by updating the minute count and 217 by showing seconds. Destroying the
 * activity stops the timer.
 */
package com.dratarel.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.StoreSearchWithMapActivity;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public class VpNowId extends VpActivity
{

	/**
	 * These are sentinels for updateValidTime: only expiredCode is compared, and any other value,
	 * such as activeCode, shows the remaining minutes read from PaymentModel.
	 */
	private final int expiredCode = 0;
	private final int activeCode = -1;
	private final String valueKey = "vpid_value";
	private final String timeKey = "vpid_time";
	private final String widgetUpdateKey = "vpid_widget_update";
	private final String activeKey = "vpid_active";
	Handler timerHandler = new VpNowIdHandler(this);


	/**
	 * The seconds argument only selects a case and is never displayed; for an authorized id both
	 * validity views are hidden.
	 */
	private void updateValidTime(int seconds)
	{

		
		if (PaymentModel.vpIdPayment.isAuthorized())
		{
			(findViewById(R.id.valid_time)).setVisibility(View.GONE);
			(findViewById(R.id.minutes_valid_txt)).setVisibility(View.GONE);
		}
		else
		{
			if (seconds == expiredCode)
			{   
				(findViewById(R.id.valid_time)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.minutes_valid_txt)).setText(getString(R.string.user_id_expired));
			}
			else
			{
				(findViewById(R.id.valid_time)).setVisibility(View.VISIBLE);
				int minutes = PaymentModel.vpIdPayment.getRemainingMinutes();
				((TextView)findViewById(R.id.valid_time)).setText(getString(R.string.another) + " " + Integer.toString(minutes));
				// Example: 1 remaining minute picks the singular one_minute_valid text, while 0 or
				// 5 pick minutes_valid.
				if (minutes == 1)
					((TextView)findViewById(R.id.minutes_valid_txt)).setText(getString(R.string.one_minute_valid));
				else
					((TextView)findViewById(R.id.minutes_valid_txt)).setText(getString(R.string.minutes_valid));
			}
		}
	}

	private void refreshDisplay()
	{
		((TextView)findViewById(R.id.vpid_text)).setText(PaymentModel.vpIdPayment.getVpId());
		// An authorized id switches to the second-stage title, hides the store details and next
		// button, and shows the TAN.
		if (PaymentModel.vpIdPayment.isAuthorized())
		{
			setTitleRes(R.string.nfc_header_second_stage);
			((LinearLayout)findViewById(R.id.vpnow_store_detail)).setVisibility(View.GONE);
			findViewById(R.id.tan_text_box).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tan_text)).setText(PaymentModel.getTan());
			((TextView)findViewById(R.id.done_button)).setText(R.string.vpid_done);
			((TextView)findViewById(R.id.next_button)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.name_vpid_text)).setText(R.string.name_authid_text);
			(((TextView)findViewById(R.id.name_vpid_text_addon))).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tan_text_box).setVisibility(View.GONE);
			((TextView)findViewById(R.id.name_vpid_text)).setText(R.string.name_vpid_text);

			// The next button shows only for a PAYMENT product whose state is ENABLED, and then
			// only if registration is not asked for or the selected store has payment enabled;
			// getProduct and getPaymentState must not return null here.
			if (PaymentModel.vpIdPayment.getProduct().equals("PAYMENT") &&
					PaymentModel.vpIdPayment.getPaymentState().equals("ENABLED"))
			{
				if (!StoreModel.isAskForRegistration() ||
						StoreModel.storeSelectedFromFavourites.isPaymentEnabled())
				{
					((TextView)findViewById(R.id.done_button)).setText(R.string.use_coupons_only);
					((TextView)findViewById(R.id.next_button)).setVisibility(View.VISIBLE);
				}
				else
				{
					((TextView)findViewById(R.id.done_button)).setText(R.string.done);
					((TextView)findViewById(R.id.next_button)).setVisibility(View.GONE);
				}
			}
			else
			{
				((TextView)findViewById(R.id.done_button)).setText(R.string.done);
				((TextView)findViewById(R.id.next_button)).setVisibility(View.GONE);
			}
			
		}
		// Both branches end by re-rendering the validity text in its active form.
		updateValidTime(activeCode);
	}

	@Override
	protected final void applyTitle()
	{
		super.setTitleRes(R.string.nfc_header_first_stage);
		
	}

	@Override
	public final void showMessage(String message)
	{
        showSimpleDialog(getString(R.string.store_found_dlg_title), message, null);
	}

	@Override
	public final void showStoreFoundDialog(String message)
	{
        showSimpleDialog(getString(R.string.store_found_dlg_title), message, null);
	}

	@Override
	protected final void onMessage(Message msg)
	{
		switch(msg.what)
        {
        case 214:
        	hideProgress();
			refreshDisplay();
			// The hint dialog appears only when PaymentModel reports this as the first showing.
			if (PaymentModel.isVpNowIdFirstShown())
				showStoreFoundDialog(getString(R.string.message_vpnowid_hint));
			break;
		}

	}
	
	protected final void handleTimerMessage (Message msg)
	{

		switch(msg.what)
		{
		case 215:
			// The views switch to the expired state before the timeout dialog opens, with
			// VpNowIdCheckRunnable and VpNowIdFinishRunnable as its two actions.
			updateValidTime(expiredCode);

			String msg1 = getString(R.string.timeout_question);
			showConfirmDialog(getString(R.string.store_found_dlg_title), msg1, new VpNowIdCheckRunnable(this), new VpNowIdFinishRunnable(this));
			break;

    		
		case 216:
    			updateValidTime(activeCode);
    			break;
    		
		case 217:
			
			if (PaymentModel.vpIdPayment.isAuthorized())
			{
				
				(findViewById(R.id.valid_time)).setVisibility(View.GONE);
				(findViewById(R.id.minutes_valid_txt)).setVisibility(View.GONE);
			}
			else
			{
				// This is the seconds countdown; a value of 1 picks the singular text.
				int sec = PaymentModel.vpIdPayment.getRemainingSeconds();
				((TextView)findViewById(R.id.valid_time)).setText(getString(R.string.another) + " " + Integer.toString(sec));
				if (sec == 1)
					((TextView)findViewById(R.id.minutes_valid_txt)).setText(getString(R.string.one_second_valid));
				else
					((TextView)findViewById(R.id.minutes_valid_txt)).setText(getString(R.string.seconds_valid));
			}
		}
	}

	protected final void openPinTan()
	{

		Intent intent = new Intent(this, PinTanActivity.class);
		startActivity(intent);
	}
	
	protected final void requestVpId()
	{
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_nowid));

		// The handler is placed in PaymentModel before the request starts, and 214 is the code
		// onMessage matches to end the progress.
		PaymentModel.timerHandler = timerHandler;
		PaymentModel.startRequest(getApplicationContext(), syncCallback, 214);
	}

	public void startStoreSearch(View v)
	{
		Intent intent = new Intent(this, StoreSearchWithMapActivity.class);

		startActivityForResult(intent,17);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode)
		{
		case 17:
			// From the store search (request 17), result 21 closes this screen; 22 and any other
			// result leave it open.
			if (resultCode != 22)
				if (resultCode == 21)
					finish();
			break;


		default:
			break;
		}

		// The base class still receives every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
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

		setContentView(R.layout.act_vpnowid);

		// With exactly one favourite, the store at position -1 of the database adapter fills the
		// detail with its street and its zip code plus location; otherwise the detail is hidden.
		if (StoreModel.getFavouriteCount() == 1)
		{
			((LinearLayout)findViewById(R.id.vpnow_store_detail)).setVisibility(View.VISIBLE);
			Store storeSelected = StoreModel.getDbAdapter().getStoreByPosition(-1L);
			String adress = storeSelected.getStreet();
			String city =  storeSelected.getZipCode() +  " " + storeSelected.getLocation();
			TextView adressTextView = (TextView)findViewById(R.id.vpnow_store_adress);
			TextView cityTextView = (TextView)findViewById(R.id.vpnow_store_city);
			adressTextView.setText(adress);
			cityTextView.setText(city);
		}
		else
		{
			((LinearLayout)findViewById(R.id.vpnow_store_detail)).setVisibility(View.GONE);
		}
		final Button doit = (Button)findViewById(R.id.done_button);
		doit.setOnClickListener(new VpNowIdConfirmListener(this));
		
		final Button doit2 = (Button)findViewById(R.id.next_button);
		doit2.setOnClickListener(new VpNowIdActionListener(this));
	}
	
	@Override
	  public void onDestroy(){
		super.onDestroy();
		// The shared PaymentModel timer is stopped when this activity goes away.
		PaymentModel.stopVpIdTimer();
	 }

	@Override
	public void onResume()
	{
		super.onResume();
		// A running timer leads to a plain refresh; without one, a new id is requested behind a
		// progress dialog.
		if (PaymentModel.isVpIdTimerRunning())
			refreshDisplay();
			
		else
			requestVpId();
	}
}
