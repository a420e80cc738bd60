package com.dratarel.lists;

import android.app.AlertDialog;
import android.view.View;

import com.dratarel.vpmpreis.R;

/**
	 * The button listener to call the camera and do the scanning
	 */
	final class ShoppingListScanClickListener implements View.OnClickListener {
	
	final ShoppingList list;
	
	ShoppingListScanClickListener(ShoppingList list) {
		this.list = list;
	}
	/**
	 * The scan launches only when a camera is present; otherwise an explanatory alert is shown.
	 */
	public void onClick(View v) {
		
		//Does this device have a camera?
		if (ShoppingList.hasCamera()) {
			
			//Yes proceed as normal
			list.dismissDialog(ShoppingList.DIALOG_NEW_ITEM);
	    	list.launchScan();
		}
		else {
			
			//Show an explanation
            AlertDialog.Builder builder = new AlertDialog.Builder(list);
            builder.setMessage(R.string.scan_not_available);
 		    builder.setPositiveButton(R.string.ok, new NoOpDialogListener(this));
 		    builder.show();
		}
	}
}
