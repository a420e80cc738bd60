/*
 * Lets the user pick items from the retailer options of the current shopping history and add them
 * to a named list. onCreateView reads the options from PaymentModel.shoppingHistory, so that
 * history must already be loaded; it also wires up the adapter and the add button. Adding needs a
 * name and at least one checked option. The list is then selected or created, reset and filled,
 * and a dialog finishes the activity.
 */
package com.dratarel.shopping.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dratarel.common.VpActivity;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.shopping.receipt.RetailerOption;
import com.dratarel.vpmpreis.R;

public final class ReceiptItemsFragment extends Fragment implements View.OnClickListener {

	private ListView listView 	= null;
	
	private ReceiptItemAdapter adapter = null;
	
	private OnItemCheckedListener checkedListener = null;
	
	RetailerOption[] receipts = null;
	
	private EditText listNameEdit = null;

	private Button addButton = null;	
	
	public ReceiptItemsFragment() {
		
		super();
	}
	

	
	@Override
	public final void onClick(View v) {
		
		if (v.getId() == R.id.receipt_items_add) {
				
			// Only an exactly empty name is rejected; a name made only of spaces passes this
			// check.
			if (listNameEdit.getText().toString().equals("")) {
			
				((VpActivity)this.getActivity()).showMessage(getString(R.string.receipt_items_error_empty_title));								
			} else {
				
				// Counts the selections first, so ListsManager is not touched when nothing is
				// checked.
				int cnt = 0;
				for (RetailerOption ro: receipts) {
					
					if (ro.isSelected())
						cnt++;
				}
				
				if (cnt == 0) {
					
					((VpActivity)this.getActivity()).showMessage(getString(R.string.receipt_items_error_empty_list));
				} else {
					
					String currName = listNameEdit.getText().toString();
		        	
		        	// Each checked option is inserted by its name; for example, 3 of 5 checked
		        	// gives 3 insertItem calls.
		        	ListsManager.selectOrCreateList(currName);
		        	ListsManager.resetSelectedList();
		        		
		        	for (RetailerOption ro: receipts) {
						
						if (ro.isSelected())
							ListsManager.insertItem(ro.getName(), false);
					}
		        	
					((VpActivity)this.getActivity()).showSimpleDialog(
								getString(R.string.store_found_dlg_title), 
								getString(R.string.receipt_items_success), 
								new FinishActivityRunnable(this));
				}
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ViewGroup insertPoint = (ViewGroup) inflater.inflate(R.layout.receipt_items, container,
				false);
		
		listView = (ListView) insertPoint.findViewById(R.id.receipt_items_list);
		
		listNameEdit = (EditText) insertPoint.findViewById(R.id.receipt_items_edit);
		addButton = (Button) insertPoint.findViewById(R.id.receipt_items_add);
		
		// Requires PaymentModel.shoppingHistory to be non-null; the returned array is shared with
		// the adapter and with FragmentCheckListener.
		receipts = PaymentModel.shoppingHistory.getRetailerOptions();
		checkedListener = new FragmentCheckListener(this);
		
		addButton.setOnClickListener(this);
		
		adapter = new ReceiptItemAdapter(getActivity(), receipts, checkedListener);
		listView.setAdapter(adapter);
				
		return insertPoint;
	}

}
