/*
 * Cancels the given dialog when its button is clicked, without calling into SuperList.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
    DialogCancelClickListener(SuperList list, Dialog dialog) {
        this.list = list;
        this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
	    dialog.cancel();
    }
    
    final SuperList list;
    final Dialog dialog;
}
