package com.dratarel.lists;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    DismissDialogClickListener(SuperList list) {
        this.list = list;
	}

	@Override
	public final void onClick(View view) {
	    // 6 must match the managed dialog id under which SuperList created the dialog.
	    list.dismissDialog(6);
    }
    
    final SuperList list;
}
