/*
 * Hosts ReceiptItemsFragment under a fixed tag, so a recreated activity reuses the existing
 * fragment instead of adding a second one. Both onCreate and onResume check SessionState first. On
 * an invalid session, onCreate pops the whole back stack and returns before any layout is set.
 */
package com.dratarel.shopping.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class ReceiptToListActivity extends VpActivity {

	private final static String FRAGMENT_RECEIPT_TO_LIST 	= "receipt_to_list";

	ReceiptItemsFragment receiptListFragment = null;
	
	
	@Override
	protected final void applyTitle() {
		this.setTitleRes(R.string.receipt_items_header);		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!SessionState.isValid())
		{
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}
		
		// The registration layout is reused here and must contain fragment_container for the add
		// below.
		setContentView(R.layout.act_registration);
						
		
		// Check if the fragment is already on stack
		receiptListFragment = (ReceiptItemsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_RECEIPT_TO_LIST);
		
		// A fragment found by tag that is still attached is shown again; otherwise a new one is
		// added to fragment_container.
		if (receiptListFragment != null && !receiptListFragment.isDetached()) {
			    getSupportFragmentManager().beginTransaction().show(receiptListFragment).commit();
		} else {		
			
			receiptListFragment = new ReceiptItemsFragment(); 
			getSupportFragmentManager().beginTransaction()
							.add(R.id.fragment_container, receiptListFragment,
									FRAGMENT_RECEIPT_TO_LIST).commit();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (!SessionState.isValid())
		{
			return;
		}
		
	}

}
