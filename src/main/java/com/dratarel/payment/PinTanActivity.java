/*
 * Shows the VP id from PaymentModel and the chosen store's address, and attaches
 * PinTanButtonListener to the OK button and PinTanKeyListener to the TAN field. submitPinTan is
 * the static check that hands a 4-digit PIN and a 2-digit TAN to PaymentModel.confirmPinTan and
 * closes the screen.
 */
package com.dratarel.payment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public class PinTanActivity extends VpActivity
{

	// Checks the PIN (4 digits) and TAN (2 digits) lengths before passing them on
	static void submitPinTan(PinTanActivity activity)
	{
		String pin = ((EditText) activity.findViewById(R.id.pin_edit)).getText().toString();
		String tan = ((EditText) activity.findViewById(R.id.tan_edit)).getText().toString();
		// Both warnings can show for one submission; nothing is confirmed unless both lengths
		// match.
		if (pin.length() != 4)
			activity.showToast(R.string.pin_length_warn);
		if (tan.length() != 2)
			activity.showToast(R.string.tan_length_warn);
		if (pin.length() == 4 && tan.length() == 2)
		{
			PaymentModel.confirmPinTan(pin, tan);
			activity.finish();
		}
	}

	@Override
	protected final void applyTitle()
	{
		super.setTitleRes(R.string.pm_main_header_pin);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		if (!SessionState.isValid())
		{
	    	getSupportFragmentManager().popBackStack(null, getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
			finish();
			return;
		} else
		{
			setContentView(R.layout.pin_tan_activity);
			Store store;

			// With exactly one favourite, the store is loaded from the database adapter at
			// position -1; otherwise the store picked from the favourites is used.
			if (StoreModel.getFavouriteCount() == 1)
				store = StoreModel.getDbAdapter().getStoreByPosition(-1L);
			else
				store = StoreModel.storeSelectedFromFavourites;
			
			TextView vpid = (TextView) findViewById(R.id.pin_tan_vpid);
			vpid.setText(PaymentModel.vpIdPayment.getVpId());
			
			TextView adress = (TextView) findViewById(R.id.pintan_store_city);
			// Go by the view ids: zip code and location fill pintan_store_city, and the street
			// fills pintan_store_adress.
			adress.setText(store.getZipCode() +  " " + store.getLocation());
			
			TextView city = (TextView) findViewById(R.id.pintan_store_adress);
			city.setText(store.getStreet());

			Button button = (Button) findViewById(R.id.button_ok);
			button.setOnClickListener(new PinTanButtonListener(this));
			
			EditText tan = (EditText) findViewById(R.id.tan_edit);
			tan.setOnKeyListener(new PinTanKeyListener(this));
			return;
		}
	}
}
