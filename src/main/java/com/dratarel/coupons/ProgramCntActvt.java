/*
 * Lists the entry categories of the card selected in PaymentModel.cardList and loads data before
 * opening CouponsListActvt. Tapping the coupon category starts request 206, and its reply chains
 * request 221 for vouchers. Tapping the gift category starts 221 directly, and the 221 reply opens
 * the list. Each request shows a progress dialog, which onMessage hides for any reply.
 */
package com.dratarel.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratarel.common.VpActivity;
import com.dratarel.coupons.adapters.EntryCategory;
import com.dratarel.coupons.adapters.ProgramEntryAdapter;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public class ProgramCntActvt extends VpActivity implements AdapterView.OnItemClickListener {

	@Override
	protected final void applyTitle(){
		super.setTitleRes(R.string.header_sm_programcntactvt);
	}

	@Override
	protected final void onMessage(Message msg) {
		// Progress is hidden first so that even an unhandled message code dismisses the dialog.
		hideProgress();
		
		switch (msg.what) {
		case 206:
			// coupons loaded, now load the vouchers
			showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_gs));
			PaymentModel.startRequest(getApplicationContext(),  syncCallback,  221);
			break;
		// CouponsListActvt opens after the voucher load, whichever category was tapped.
		case 221:
			startActivity( new Intent(this, CouponsListActvt.class) );
			break;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!SessionState.isLoggedIn()) {
			getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			disableBack();		
			setContentView(R.layout.program_list);
			listView = (ListView)findViewById(R.id.item_list);
			setTitle(PaymentModel.cardList.getSelected().getTitle());
			
			// The title, the adapter and onItemClick all read the card selected before this
			// activity started, and getCategory maps a row position to its category.
			adapter = new ProgramEntryAdapter( PaymentModel.cardList.getSelected(), this);
			listView.setAdapter(adapter);
			listView.setSelection(0);
			listView.setOnItemClickListener(this);
		}
	}
	
	ListView listView;
	ProgramEntryAdapter adapter;

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		EntryCategory category = PaymentModel.cardList.getSelected().getCategory(position); 
		// Categories other than coupons and gifts start no request.
		if( category == EntryCategory.COUPONS) {
			showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_coupons));
			PaymentModel.startRequest(getApplicationContext(),  syncCallback,  206);
		} else if(category == EntryCategory.GIFTS){//gutscheine
			showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_gs));
			PaymentModel.startRequest(getApplicationContext(),  syncCallback,  221);
		}
		
	}

}// Activity
