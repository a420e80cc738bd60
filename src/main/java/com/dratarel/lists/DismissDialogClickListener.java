/*
 * On click, closes the SuperList rename dialog, identified by DIALOG_RENAME_SL, through the
 * activity's managed-dialog mechanism.
 */
package com.dratarel.lists;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    DismissDialogClickListener(SuperList list) {
        this.list = list;
	}

	@Override
	public final void onClick(View view) {
	    list.dismissDialog(SuperList.DIALOG_RENAME_SL);
    }
    
    final SuperList list;
}
