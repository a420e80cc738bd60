package com.dratarel.lists;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ShoppingEditorActionListener implements TextView.OnEditorActionListener {

	final ShoppingList slist;

	ShoppingEditorActionListener(ShoppingList slist) {
		this.slist = slist;
	}

	/**
	 * The Next action and the Enter key both save the current item.
	 */
	public boolean onEditorAction(final TextView view, int actionId, KeyEvent event) {

		boolean ret = false;

		/*
		 * The Next action or the Enter key saves the item
		 */
		if (actionId == EditorInfo.IME_ACTION_NEXT) {

			ret = true;
			// Save the item
			slist.saveItem();
		} 
		else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { 
			
			// Both the down and the up event of Enter are consumed, but the item is saved only
			// once, on the down event.
			ret = true;
			//Save on the key down only
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				
				slist.saveItem();	
			}
		}
		else {
			ret=false;
		}
		return ret;
	}
}
