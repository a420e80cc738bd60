/*
 * Sets the StyledDialog's window to keep the soft keyboard visible as soon as the watched view
 * takes focus; losing focus leaves that mode unchanged.
 */
package com.dratarel.lists;

import android.view.View;
import android.view.WindowManager;

import com.dratarel.common.StyledDialog;

final class WindowFocusListener implements View.OnFocusChangeListener {
	
	final ShoppingList list;
	final StyledDialog dialog;

	WindowFocusListener(ShoppingList list, StyledDialog dialog) {
     
		this.list = list;
		this.dialog = dialog;
	}

	public void onFocusChange(final View view, boolean in) {
     
		if(in) {
    	 
			//Show the keyboard	
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
